package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class serves to display the different options for line styles within combo boxes.
 *
 */
public class TSEControlLineStyleRenderer
    extends DefaultListCellRenderer {
    /**
     * Saves the currently set line style.
     */
    int lineStyle;

    /**
     * Paints a line in the current line style.
     * @param g The current graphics object this component is rendered on.
     */
    protected void paintComponent(Graphics g) {
        // Call base class.
        super.paintComponent(g);
        // -1 marks a value that was neither an Integer nor a numeric String, so nothing is drawn
        // beyond the cell background.
        if (lineStyle == -1) {
            return;
        } else {
            // Cast graphics.
            Graphics2D g2d = (Graphics2D) g;

            BasicStroke basicStroke = null;

            // lineStyle indexes LINE_STYLES directly. A non-null entry becomes the dash pattern
            // with phase 0, so every sample starts at the beginning of the pattern. A null entry
            // gives a stroke without dashes.
            if (TSEPolylineEdgeUI.LINE_STYLES[lineStyle] != null) {


                // Add in the new line style
                basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, (float) 0,
                    TSEPolylineEdgeUI.LINE_STYLES[lineStyle], 0.0f);
            } else {
                basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
            }


            // The caller's stroke is saved here and put back after drawing, so the shared Graphics
            // keeps its original stroke.
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(basicStroke);
            // Create offsets, height and length to draw the line.
            int xOffset = 3;
            // Same geometry as the other renderers: in a 100x20 cell the line spans x=3..97 at
            // y=10.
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
     * Stores the line style of the given value and returns the renderer component.
     * @param list The list component.
     * @param value The line style, as an Integer or a String.
     * @param index The index of the cell.
     * @param isSelected Whether this item is currently selected.
     * @param hasFocus Whether this item currently has focus.
     * @return The renderer component for this cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean hasFocus) {
        // Get the value.
        if (value instanceof Integer) {
            // The style is stored for paintComponent, and the shared renderer overwrites it on
            // every call before painting.
            lineStyle = ((Integer) value).intValue();
        } else if (value instanceof String) {
            try {
                lineStyle = Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                lineStyle = -1;
            }
        } else {
            lineStyle = -1;
        }

        // Let base class render the border effect.
        return super.getListCellRendererComponent(list, " ", index, isSelected, hasFocus);
    }
}
