package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSDGraphManager;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable element that can hold graphs for the purpose of copy-cut-paste.
 * The internal representation is a graph manager.
 */
public class GraphTransferable implements Transferable, ClipboardOwner {
    /**
     * getTransferData hands this out as is; no copy is made here.
     */
    TSDGraphManager graphManager;

    /**
     * Creates the transferable element using a graph manager.
     * 
     * @param graphManager the graph manager containing the graph to be placed
     *            in the transferable element
     */
    public GraphTransferable(final TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Implements the lostOwnership method of ClipboardOwner
     */
    public void lostOwnership(final Clipboard clipboard,
            final Transferable contents) {
    }

    /**
     * Obtains the stored object in the required format.
     * 
     * @param flavor the format in which the data is required
     */
    public synchronized Object getTransferData(final DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // flavor must not be null here, whereas isDataFlavorSupported calls equals on graphFlavor
        // and accepts null.
        if (flavor.equals(TSCutCopyPasteControl.graphFlavor)) {
            return graphManager;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Obtains the supported data flavor for this object. Since the object is
     * considered a graph, the internal representation is a graph manager.
     * 
     * @return the supported data flavors
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        // A new array is built on each call, so a caller altering it does not affect later calls.
        DataFlavor[] flavors = new DataFlavor[] { TSCutCopyPasteControl.graphFlavor };
        return flavors;
    }

    /**
     * Obtains true if the specified data flavor is supported for this object.
     * 
     * @param flavor the format in which the data is required
     * @return <code>true</code> if the specified data flavor is supported;
     *         <code>false</code> otherwise
     */
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        boolean answer = false;
        if (TSCutCopyPasteControl.graphFlavor.equals(flavor)) {
            answer = true;
        }
        return answer;
    }
}
