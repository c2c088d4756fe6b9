package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * UI object for a text label.
 */
public class TSETextLabelUI extends TSELabelUI {

    /**
     * Draws the text label.
     *
     * @param g The graphics device to draw into.
     */
    public void draw(TSEGraphics g) {
        TSConstRect rect = getOwnerLabel().getLocalBounds();
        
        // Fill, then border, then text, then highlight: each later step paints over the earlier
        // ones.
        if (!isTransparent()) {
            g.setColor(getFillColor());
            g.fillRect(rect);
        }
        
        if (isBorderDrawn()) {
            drawBorder(g, rect, getBorderColor());
        }
        
        drawText(g);
        
        drawHighlight(g);
    }
}
