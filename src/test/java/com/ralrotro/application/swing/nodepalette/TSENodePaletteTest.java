/*
 * Tests the node palette window and is skipped without a display. Three items fill two per row,
 * each row starting with an inset component, and the window size follows from the 40 by 30 cell
 * size plus fixed margins. A drag is checked by giving the palette a drag source that records the
 * transferable instead of starting a platform drag, then pressing and dragging the mouse on an
 * item.
 */
package com.ralrotro.application.swing.nodepalette;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The node palette lays its items out row by row; dragging an item hands on its node
 * description as text. It needs a display.
 */
public class TSENodePaletteTest {

    @Test
    public void itemsFillTheRowsAndADragCarriesTheNodeDescription() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TSENodePaletteItem sphere = new TSENodePaletteItem(
            "/com/ralrotro/graphicaldrawing/builder/images/blueSphere.png", "sphere", "Sphere");
        // These two point at no image; box is checked for its text, sphere for its icon.
        TSENodePaletteItem box = new TSENodePaletteItem("/none.png", "box", "Box");
        TSENodePaletteItem oval = new TSENodePaletteItem("/none.png", "oval", "Oval");
        TSENodePalette palette = new TSENodePalette((Frame) null, "Palette",
            new TSENodePaletteItem[] { sphere, box, oval }, 2, 2, 40, 30);
        try {
            // after the left inset of each row
            assertSame(box, ((Container) palette.nodePanel.getComponent(0)).getComponent(2));
            // Oval is the third item, so it opens the second row, after that row's inset.
            assertSame(oval, ((Container) palette.nodePanel.getComponent(1)).getComponent(1));
            // Each item is capped at the cell size, 40 by 30.
            assertEquals(new Dimension(40, 30), oval.getMaximumSize());
            assertEquals("Sphere", sphere.getToolTipText());
            assertNotNull(sphere.getIcon());
            assertEquals("Box", box.getText());
            // Two cells of 40 plus 15 make 95 wide; two cells of 30 plus 10 and 25 make 95 high.
            assertEquals(new Dimension(2 * 40 + 15, 2 * 30 + 10 + 25), palette.getSize());

            // the drag the platform would start
            Transferable[] dragged = new Transferable[1];
            // Replaced before the events are sent; this startDrag only records the transferable,
            // so no platform drag starts.
            palette.dragSource = new DragSource() {
                public void startDrag(DragGestureEvent e, Cursor cursor, Transferable t, DragSourceListener l) {
                    dragged[0] = t;
                }
            };
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                5, 5, 1, false, MouseEvent.BUTTON1));
            // Moving 25 pixels from the press with button 1 held is the drag gesture.
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                30, 5, 0, false, MouseEvent.NOBUTTON));
            // The transferable carries the item's second constructor argument, "box", as a string.
            assertEquals("box", dragged[0].getTransferData(DataFlavor.stringFlavor));
        } finally {
            palette.dispose();
        }
    }
}
