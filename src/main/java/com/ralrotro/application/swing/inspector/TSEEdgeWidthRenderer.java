package com.ralrotro.application.swing.inspector;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class serves to display the different options for line widths within combo boxes.
 *
 */
public class TSEEdgeWidthRenderer
    extends DefaultListCellRenderer {
    /**
     * Saves the currently set line width.
     */
    int lineWidth;

    /**
     * Paints a line with the current line width.
     * @param g The current graphics object this component is rendered on.
     */
    protected void paintComponent(Graphics g) {
        // Call base class.
        super.paintComponent(g);
        // -1 marks a value that was not an Integer, so only the cell background is drawn.
        if (lineWidth == -1) {
            return;
        } else {
            // Cast graphics.
            Graphics2D g2d = (Graphics2D) g;

            BasicStroke basicStroke = null;

            // The value is used directly as the stroke width in pixels. Butt caps end the line
            // exactly at the insets instead of extending it by half the width.
            basicStroke = new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);


            // The caller's stroke is saved and restored so the thick stroke does not leak into
            // later painting.
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(basicStroke);
            // Create offsets, height and length to draw the line.
            int xOffset = 3;
            // The line runs 3 px in from each side at the centre of the 2 px inset band. A 100x20
            // cell gives x=3..97 at y=10.
            int yOffset = 2;

            int xStart = xOffset;
            int yStart = yOffset;

            int width = getSize().width - 2 * xOffset;
            int height = getSize().height - 2 * yOffset;

            int yLine = yStart + (height) / 2;

            // Draw the basic line.
            g2d.drawLine(xStart, yLine, xStart + width, yLine);

            // restore the stroke
            g2d.setStroke(stroke);
        }
    }

    /**
     * Stores the line width of the given value and returns the renderer component.
     * @param list The list component.
     * @param value The line width as an Integer.
     * @param index The index of the cell.
     * @param isSelected Whether this item is currently selected.
     * @param hasFocus Whether this item currently has focus.
     * @return The renderer component for this cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean hasFocus) {
        // Get the value.
        if (value instanceof Integer) {
            // Only Integer values are accepted, so a String width shows as an empty cell, unlike
            // the style renderers.
            lineWidth = ((Integer) value).intValue();
        } else {
            lineWidth = -1;
        }

        // Let base class render the border effect.
        return super.getListCellRendererComponent(list, " ", index, isSelected, hasFocus);
    }
}
