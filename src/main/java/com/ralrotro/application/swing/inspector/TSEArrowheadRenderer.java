package com.ralrotro.application.swing.inspector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * This class serves to display the different options for arrowhead styles within combo boxes.
 *
 */
public class TSEArrowheadRenderer extends DefaultListCellRenderer {
    /**
     * Saves the currently set arrowhead style.
     */
    int arrowheadStyle;

    /**
     * Paints a line with the current arrowhead style.
     * @param g The current graphics object this component is rendered on.
     */
    protected void paintComponent(Graphics g) {
        // Call base class.
        super.paintComponent(g);

        // -1 marks a value that was neither an Integer nor a numeric String, so only the base cell
        // is painted.
        if (arrowheadStyle == -1) {
            return;
        }

        // Create offsets, height and length to draw the line.
        int xOffset = 3;
        // The line runs 3 px in from each side and sits at the vertical centre of the 2 px inset
        // band. For a 100x20 cell it spans x=3..97 at y=2+16/2=10.
        int yOffset = 2;

        int xStart = xOffset;
        int yStart = yOffset;
        int width = getSize().width - 2 * xOffset;
        int height = getSize().height - 2 * yOffset;

        int yLine = yStart + (height) / 2;

        // Compute the values for the shapes.
        int dx = 8;
        // Each head is a filled triangle 8 px long and 6 px tall, reaching dy above and below the
        // line.
        int dy = 3;

        // Draw the basic line.
        g.drawLine(xStart, yLine, xStart + width, yLine);

        // Draw the left shape (bit 1).
        Polygon arrow;

        // Bit 1 draws a left-pointing head at the left end and bit 2 a right-pointing head at the
        // right end. A style of 3 draws both and 0 draws none.
        if ((arrowheadStyle & 1) != 0) {
            arrow = new Polygon();
            arrow.addPoint(xStart, yLine);
            arrow.addPoint(xStart + dx, yLine - dy);
            arrow.addPoint(xStart + dx, yLine + dy);
            g.drawPolygon(arrow);
            g.fillPolygon(arrow);
        }

        // Draw the right shape (bit 2).
        if ((arrowheadStyle & 2) != 0) {
            arrow = new Polygon();
            arrow.addPoint(xStart + width, yLine);
            arrow.addPoint(xStart + width - dx, yLine - dy);
            arrow.addPoint(xStart + width - dx, yLine + dy);
            g.drawPolygon(arrow);
            g.fillPolygon(arrow);
        }
    }

    /**
     * Stores the arrowhead style of the given value and returns the renderer component.
     * @param list The list component.
     * @param value The arrowhead style, as an Integer or a String.
     * @param index The index of the cell.
     * @param isSelected Whether this item is currently selected.
     * @param hasFocus Whether this item currently has focus.
     * @return The renderer component for this cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean hasFocus) {
        // Get the value.
        if (value instanceof Integer) {
            // The style is kept in a field for paintComponent. Because the renderer is reused,
            // each call overwrites the previous cell's style before the cell is painted.
            arrowheadStyle = ((Integer) value).intValue();
        } else if (value instanceof String) {
            try {
                arrowheadStyle = Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                arrowheadStyle = -1;
            }
        } else {
            arrowheadStyle = -1;
        }

        // Let base class render the border effect.
        return super.getListCellRendererComponent(list, " ", index, isSelected, hasFocus);
    }
}
