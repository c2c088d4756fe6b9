/*
 * Tests the docking manager on a content pane whose centre holds either the desktop or a tree of
 * split panes with internal frames docked around it. checkDividerLocation sets divider positions
 * from the frames' preferred sizes or, for two frames, halves the pane. replaceInternalFrame takes
 * a frame out, and the frame's sibling takes the place of the split pane that held them.
 */
package com.ralrotro.application.swing.docking;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;

import org.junit.Test;

public class TSEDockingManagerTest {

    /**
     * Only the preferred size matters to the divider positions checked below.
     */
    static JInternalFrame frame(int width, int height) {
        JInternalFrame frame = new JInternalFrame();
        frame.setPreferredSize(new Dimension(width, height));
        return frame;
    }

    @Test
    public void undockingAFrameGivesItsPlaceToItsSibling() {
        JRootPane root = new JRootPane();
        Container content = root.getContentPane();
        JDesktopPane desktop = new JDesktopPane();
        content.add(desktop, BorderLayout.CENTER);
        TSEDockingManager manager = new TSEDockingManager(content);
        assertFalse(manager.hasDockedWindows());

        // Docked: a on the left of (b above the desktop).
        JInternalFrame a = frame(100, 50);
        JInternalFrame b = frame(80, 60);
        JSplitPane inner = new JSplitPane(JSplitPane.VERTICAL_SPLIT, b, desktop);
        JSplitPane outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, a, inner);
        // The docked tree goes in at index 0, where the desktop was, because the assertions read
        // the centre as component 0.
        content.remove(desktop);
        content.add(outer, BorderLayout.CENTER, 0);
        // With a frame beside the desktop, the outer divider goes to a's preferred width, 100, and
        // the inner vertical one to b's preferred height, 60; the call returns 1 here, against 0
        // for two frames below.
        assertEquals(1, manager.checkDividerLocation(outer));
        assertEquals(100, outer.getDividerLocation());
        assertEquals(60, inner.getDividerLocation());

        // Undocking a leaves inner as the centre; undocking b then leaves the desktop alone as the
        // only component.
        manager.replaceInternalFrame(a);
        assertSame(inner, content.getComponent(0));
        manager.replaceInternalFrame(b);
        assertSame(desktop, content.getComponent(0));
        assertEquals(1, content.getComponentCount());
    }

    @Test
    public void twoFramesShareTheirSplitPane() {
        JRootPane root = new JRootPane();
        Container content = root.getContentPane();
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, frame(100, 50), frame(80, 50));
        content.add(pane, BorderLayout.CENTER);
        TSEDockingManager manager = new TSEDockingManager(content);
        // The pane is given a size because half its width is used: 600 wide gives a divider at
        // 300.
        pane.setSize(600, 400);
        assertEquals(0, manager.checkDividerLocation(pane));
        assertEquals(300, pane.getDividerLocation());
        // With null, no frame is found.
        assertNull(manager.findInternalFrame(null));
    }
}
