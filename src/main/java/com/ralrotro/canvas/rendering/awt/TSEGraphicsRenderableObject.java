package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * A renderable object that draws itself on the graphics of the rendering context.
 */
public interface TSEGraphicsRenderableObject extends TSERenderableObject {

    /**
     * Draws this object.
     *
     * @param graphics the graphics of the rendering context, whose transform maps world
     *     coordinates to the device.
     */
    void draw(TSEGraphics graphics);
}
