package com.ralrotro.drawing.awt;

import java.awt.Font;

/**
 * A font of the drawing, which follows the zoom level when scaled.
 */
public interface TSFont {

    /**
     * Returns the font at its own size.
     */
    Font getFont();

    /**
     * Returns the font scaled by the zoom factor and, where the text would then be wider than
     * the given device width, shrunk so that it fits.
     */
    Font getScaledFont(double scale, String text, int deviceWidth);
}
