/*
 * Shows a TSEFont cell in its own family and style but at the table's font size, so the rows keep
 * their height; other values keep the default renderer's font.
 */
package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a TSEFont table cell as its description ("SansSerif-bold-10"), written in that font's
 * family and style at the table's font size, so that the row height stays that of the table.
 */
public class TSEFontRenderer extends DefaultTableCellRenderer {

    /**
     * Shows the value as text; a TSEFont is written in its own family and style.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof TSEFont && table != null) {
            // deriveFont keeps the family and style and changes only the size; for example, a bold
            // 24-point font in a 12-point table is shown bold at 12 points.
            setFont(((TSEFont) value).getFont().deriveFont((float) table.getFont().getSize()));
        }
        return this;
    }
}
