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
public class TSEEdgeStyleRenderer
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
        // -1 marks a value that was neither an Integer nor a numeric String, so only the cell
        // background shows.
        if (lineStyle == -1) {
            return;
        } else {
            // Cast graphics.
            Graphics2D g2d = (Graphics2D) g;

            BasicStroke basicStroke = null;

            // The style is used directly as an index into LINE_STYLES. A non-null entry is used as
            // the dash array starting at phase 0, and a null entry gives an undashed stroke.
            if (TSEPolylineEdgeUI.LINE_STYLES[lineStyle] != null) {


                // Add in the new line style
                basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, (float) 0,
                    TSEPolylineEdgeUI.LINE_STYLES[lineStyle], 0.0f);
            } else {
                basicStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
            }


            // The current stroke is saved and restored after drawing so that later painting on
            // this Graphics is not affected.
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(basicStroke);
            // Create offsets, height and length to draw the line.
            int xOffset = 3;
            // The line is inset 3 px horizontally and centred in the band left after 2 px top and
            // bottom. For example, a 100x20 cell draws from x=3 to x=97 at y=10.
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
            // The value is kept in a field that paintComponent reads; each call replaces the style
            // of the previously rendered cell.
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
