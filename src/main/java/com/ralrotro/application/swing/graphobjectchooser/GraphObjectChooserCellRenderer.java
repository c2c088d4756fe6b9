/*
 * Renders the drop-down button's current item: an item with its own renderer component is shown
 * through that component, and any other item is shown as its name by the default list renderer.
 */
package com.ralrotro.application.swing.graphobjectchooser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the selected item of a {@link TSGraphObjectChooserDropDownButton}: its small icon when
 * it has one, else its name.
 */
public class GraphObjectChooserCellRenderer extends DefaultListCellRenderer {

    /**
     * Returns the item's own cell renderer when it has one, else a label with its name.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (value instanceof TSGraphObjectChooserItem) {
            TSGraphObjectChooserItem item = (TSGraphObjectChooserItem) value;
            if (item.getCellRenderer() != null) {
                // The item's own component is returned as it is, so the default renderer's
                // selection and focus colors are not applied to it.
                return item.getCellRenderer();
            }
            // Passing the name to the default renderer means it is shown as text, with the usual
            // selection colors.
            value = item.getName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
