/*
 * Defines a tab with no widgets whose only effect is to choose the symmetric style through
 * getLayoutStyle. The inherited init, reset, apply and refresh logic still run, with nothing to
 * show or store.
 */
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * The tab of the symmetric layout style. The style has no options of its own for a graph (the
 * desired length is set per edge, and the options common to all styles are on their own tab), so
 * the tab holds no widgets: choosing it makes the dialog's Layout button run the symmetric style.
 */
public class TSESymmetricTab extends TSETabComponent {

    /**
     * Creates the tab for the given graph and input data, in the given layout dialog.
     */
    public TSESymmetricTab(TSSwingCanvas swingCanvas, TSEGraph graph,
                           TSServiceInputData inputData, JDialog layoutDialog) {
        // The superclass constructor calls init and, when both graph and input data are given,
        // onReset, which reaches the empty setValues below.
        super(swingCanvas, graph, inputData, layoutDialog);
    }

    /**
     * There is no widget to fill.
     */
    public void setValues(TSServiceInputData inputData) {
    }

    /**
     * There is no widget to act on the dialog.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Returns 3, the symmetric style.
     */
    public int getLayoutStyle() {
        return 3;
    }
}
