/*
 * Wraps an AWT graphics in a TSEGraphics with a world to device transform. All drawing goes to
 * that one underlying graphics.
 */
package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The graphics through which graph objects are drawn on an AWT surface: a screen buffer, an
 * image, a PDF template, an SVG generator or a printer page. It draws straight on the given
 * graphics, so a clip or color set on it is set on that graphics too.
 */
public class TSEDefaultGraphics extends TSEGraphics {

    /**
     * Creates a graphics that draws on the given AWT graphics through the given world to device
     * transform.
     *
     * @param graphics the AWT graphics to draw on; a <code>Graphics2D</code>, as all AWT
     *     graphics are.
     * @param transform the world to device transform.
     */
    public TSEDefaultGraphics(Graphics graphics, TSTransform transform) {
        // The cast throws ClassCastException for a graphics that is not a Graphics2D.
        super((Graphics2D) graphics, transform);
    }
}
