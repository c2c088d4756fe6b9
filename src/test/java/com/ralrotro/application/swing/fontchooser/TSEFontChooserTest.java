/*
 * Drives the font editor's dialog as a user would. A Swing timer polls the open windows, and on
 * the first showing one that holds an option pane it records the dialog's title, picks size 20 in
 * the chooser and confirms with OK. The mouse release runs on the event thread through
 * invokeAndWait, which returns only after the editor has handled the release, dialog included, so
 * the editor's value can then be checked.
 */
package com.ralrotro.application.swing.fontchooser;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.ralrotro.application.swing.inspector.TSEFontEditor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class TSEFontChooserTest {

    /**
     * Depth-first search returning the first component of the given type, checking each child
     * before that child's own children, or null when none is found.
     */
    static Component find(Container container, Class type) {
        for (Component child : container.getComponents()) {
            Component found = type.isInstance(child) ? child
                : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The inspector's font cell opens the chooser in a dialog when the mouse is released on it; a
     * size chosen there and confirmed with OK becomes the cell's value. It needs a display.
     */
    @Test(timeout = 20000)
    public void fontEditorTakesTheFontChosenInTheDialog() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TSEFontEditor editor = new TSEFontEditor();
        // The editor starts on a 12-point Dialog font, so the change to size 20 shows in the
        // result.
        Component cell = editor.getTableCellEditorComponent(new JTable(),
            new TSEFont(new Font("Dialog", Font.PLAIN, 12)), true, 0, 0);
        // A one-element array lets the timer's lambda pass out the title it saw.
        String[] title = new String[1];
        // the user, once the dialog shows
        Timer user = new Timer(50, e -> {
            // Runs on the event thread every 50 ms, which keeps dispatching while the dialog is
            // showing, so these steps act on the open dialog.
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window.isShowing() ? (JOptionPane) find((Container) window, JOptionPane.class) : null;
                // Checking title[0] makes the steps run once, even if the timer fires again before
                // the dialog closes.
                if (pane != null && title[0] == null) {
                    title[0] = ((JDialog) window).getTitle();
                    ((TSEFontChooser) find(pane, TSEFontChooser.class)).sizeBox.setSelectedItem("20");
                    // Setting the pane's value closes its dialog as a click on OK would.
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        // Started before the release, so it is already ticking when the dialog opens.
        user.start();
        SwingUtilities.invokeAndWait(() -> editor.mouseReleased(
            new MouseEvent(cell, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false)));
        // Stopped once the release has been handled, so no later tick acts on other windows.
        user.stop();

        assertEquals("Choose Font", title[0]);
        Font chosen = ((TSEFont) editor.getCellEditorValue()).getFont();
        assertEquals(20, chosen.getSize());
        // Only the size changes; the family stays Dialog.
        assertEquals("Dialog", chosen.getFamily());
    }
}
