package com.ralrotro.graphicaldrawing.awt;

import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * Represents any image that is attached to the user interface.
 *
 */
public interface TSEAbstractImage extends Serializable {
        
    /**
     * Draws this <txalg>TSEAbstractImage</txalg> at the specified coordinates
     * using the given <txalg>Graphics2D</txalg> object.
     * 
     * @param graphics The <code>Graphics2D</code> object that is to be used to
     * draw this image.
     * @param x The x position at which to draw this image.
     * @param y The y position at which to draw this image.
     * @param w The width of this image.
     * @param h The height of this image.
     */
    public void draw(final Graphics2D graphics, final int x, final int y, final int w, final int h);

}
