/*
 * Turns AWT images into JPEG, GIF or PNG bytes with javax.imageio, and reads whole streams into
 * arrays. Every writer first brings the image to a BufferedImage through toBufferedImage. JPEG
 * asks for opaque RGB and so redraws anything else over white. GIF and PNG ask for ARGB, which any
 * BufferedImage passes as is. getGifData checks for an indexed color model before encoding and
 * turns failure into null, while the write methods throw IOException instead.
 */
package com.ralrotro.graphicaldrawing.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes images as JPEG, GIF and PNG through javax.imageio, and reads raw image bytes.
 */
public final class ImageCodec {

    private ImageCodec() {
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            // Holds the whole stream in memory. The finally closes the stream even when reading
            // throws.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /**
     * Returns the indexed color model of the image, or null when its pixels are not indexed.
     */
    public static IndexColorModel getIndexedColorModel(Image image) {
        if (image == null) {
            return null;
        }
        ColorModel model;
        if (image instanceof BufferedImage) {
            model = ((BufferedImage) image).getColorModel();
        } else {
            // For images that are not BufferedImages, grabbing a single pixel with forceRGB false
            // is enough to learn the image's own color model without converting all its pixels.
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, 1, 1, false);
            try {
                grabber.grabPixels();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the exception cleared, so callers still see the
                // interruption. The image then counts as not indexed.
                Thread.currentThread().interrupt();
                return null;
            }
            model = grabber.getColorModel();
        }
        // Direct, component and other non-indexed models all give null.
        return model instanceof IndexColorModel ? (IndexColorModel) model : null;
    }

    /**
     * Returns the image encoded as GIF when its pixels are indexed, otherwise (or when the
     * encoding fails) null.
     */
    public static byte[] getGifData(Image image) {
        // Non-indexed images return null here without any encoding.
        if (getIndexedColorModel(image) == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeGIF(out, image);
        } catch (IOException e) {
            // Any write failure, including a missing GIF writer, becomes null.
            return null;
        }
        return out.toByteArray();
    }

    /**
     * Writes the image as JPEG with the given quality, from 0 to 1.
     */
    public static void writeJPEG(OutputStream out, Image image, float quality) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        // The first registered JPEG writer is used. NoSuchElementException is thrown when none is
        // registered.
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Explicit mode is needed for setCompressionQuality to take effect. Quality lies in 0 to
        // 1, for example 0.75.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            // JPEG has no alpha channel, so the pixels are drawn onto an opaque RGB image.
            writer.write(null, new IIOImage(toBufferedImage(image, BufferedImage.TYPE_INT_RGB), null, null), param);
        } finally {
            // Runs even when writing fails. It disposes the writer and closes ios, which flushes
            // what was written into out; out itself is not closed here.
            writer.dispose();
            ios.close();
        }
    }

    /**
     * Writes the image as JPEG with the given quality.
     */
    public static void write(OutputStream out, BufferedImage image, float quality) throws IOException {
        // Only BufferedImages come through here, and the JPEG path still redraws any that are not
        // TYPE_INT_RGB.
        writeJPEG(out, image, quality);
    }

    /**
     * Writes the image as GIF.
     */
    public static void writeGIF(OutputStream out, Image image) throws IOException {
        writeImage(out, image, "gif");
    }

    /**
     * Writes the image as GIF.
     */
    public static void encode(OutputStream out, Image image) throws IOException {
        writeGIF(out, image);
    }

    /**
     * Writes the image as PNG.
     */
    public static void writePNG(OutputStream out, Image image) throws IOException {
        writeImage(out, image, "png");
    }

    private static void writeImage(OutputStream out, Image image, String format) throws IOException {
        BufferedImage buffered = toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
        // ImageIO.write returns false, rather than throwing, when no writer takes the format and
        // image. That case is turned into an IOException here.
        if (!ImageIO.write(buffered, format, out)) {
            throw new IOException("No " + format + " writer for this image");
        }
    }

    private static BufferedImage toBufferedImage(Image image, int type) {
        // Any BufferedImage passes as is when ARGB is requested, so a TYPE_BYTE_INDEXED image
        // reaches the GIF writer with its palette intact. JPEG asks for RGB, so even an ARGB
        // BufferedImage is copied.
        if (image instanceof BufferedImage && (((BufferedImage) image).getType() == type
                || type == BufferedImage.TYPE_INT_ARGB)) {
            return (BufferedImage) image;
        }
        // getWidth(null) and getHeight(null) are -1 until the image has loaded, which makes this
        // constructor throw. The image must be fully loaded.
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics2D g = result.createGraphics();
        // Opaque targets get a white background where the image is transparent.
        g.drawImage(image, 0, 0, type == BufferedImage.TYPE_INT_RGB ? java.awt.Color.white : null, null);
        // Frees the drawing context; the drawn pixels stay in result.
        g.dispose();
        return result;
    }
}
