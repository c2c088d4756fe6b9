/*
 * Reads image data through ImageIO and, when a transparent color is set, copies the pixels into a
 * new ARGB image with every pixel of that color cleared.
 */
package com.ralrotro.graphicaldrawing.xml.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes BMP data into an image. Pixels of the transparent color, when one is given, become
 * fully transparent.
 */
public class BMPImageDecoder {

    private final Color transparentColor;

    /**
     * @param transparentColor the color to make transparent, or null to keep every pixel.
     */
    public BMPImageDecoder(Color transparentColor) {
        this.transparentColor = transparentColor;
    }

    /**
     * Decodes the BMP data of the stream.
     *
     * @return the image, or null when the data is not a BMP image the decoder can read.
     */
    public Image decode(InputStream in) {
        BufferedImage bmp;
        try {
            bmp = ImageIO.read(in);
        } catch (IOException e) {
            // A read failure is reported as null, just like data that ImageIO does not recognize.
            return null;
        }
        // Without a transparent color the decoded image is returned as it is, with no copy.
        if (bmp == null || transparentColor == null) {
            return bmp;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Alpha is masked off both the key and each pixel, so only red, green and blue are
        // compared.
        int key = transparentColor.getRGB() & 0xFFFFFF;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = bmp.getRGB(x, y);
                // A matching pixel becomes 0, which is fully transparent; every other pixel keeps
                // its ARGB value.
                result.setRGB(x, y, (rgb & 0xFFFFFF) == key ? 0 : rgb);
            }
        }
        return result;
    }
}
