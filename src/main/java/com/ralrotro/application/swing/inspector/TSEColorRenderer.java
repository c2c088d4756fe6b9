/*
 * Draws a table cell for a TSEColor as a small filled swatch next to the default text; any other
 * value gets the default text alone. The single swatch icon paints the color kept in the
 * renderer's color field, which each call to getTableCellRendererComponent sets just before the
 * cell is painted.
 */
package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a TSEColor table cell as a swatch of the color followed by its RGB values.
 */
public class TSEColorRenderer extends DefaultTableCellRenderer {

    /**
     * The color of the cell being rendered, painted by the swatch; null for no color.
     */
    Color color;

    /**
     * The swatch shown before the RGB text.
     */
    final Icon swatch = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Without a color the swatch is left unfilled and only its border is drawn.
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
            }
            g.setColor(Color.black);
            // One pixel is taken off the width and height so the 24 by 10 border stays inside the
            // swatch area.
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        public int getIconWidth() {
            return 24;
        }

        public int getIconHeight() {
            return 10;
        }
    };

    /**
     * Shows the swatch and the RGB values of the given TSEColor; other values are shown as text
     * only.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The default renderer first sets the text and colors of the cell; only the icon is
        // decided below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof TSEColor) {
            // The renderer is shared by all cells, so the field is set for each cell just before
            // that cell is painted.
            color = ((TSEColor) value).getColor();
            setIcon(swatch);
        } else {
            // Clearing the color and icon keeps the previous cell's swatch off cells that are not
            // TSEColor values.
            color = null;
            setIcon(null);
        }
        return this;
    }
}
