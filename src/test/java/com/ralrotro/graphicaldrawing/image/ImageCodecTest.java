package com.ralrotro.graphicaldrawing.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralrotro.graphicaldrawing.xml.util.BMPImageDecoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageCodecTest {

    private static BufferedImage twoColors() {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            image.setRGB(x, 0, Color.red.getRGB());
            image.setRGB(x, 1, Color.blue.getRGB());
        }
        return image;
    }

    @Test
    public void bmpDecodingMakesTheTransparentColorTransparent() throws Exception {
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(twoColors(), "bmp", bmp);

        BufferedImage decoded = (BufferedImage) new BMPImageDecoder(Color.red)
            .decode(new ByteArrayInputStream(bmp.toByteArray()));

        assertEquals(0, decoded.getRGB(1, 0) >>> 24);
        assertEquals(Color.blue.getRGB(), decoded.getRGB(1, 1));
        // Data that is not a BMP gives no image.
        assertNull(new BMPImageDecoder(null).decode(new ByteArrayInputStream(new byte[] {1, 2, 3})));
    }

    @Test
    public void encodedImagesDecodeToTheSamePixels() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageCodec.writePNG(png, twoColors());
        BufferedImage fromPng = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(Color.blue.getRGB(), fromPng.getRGB(3, 1));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageCodec.writeJPEG(jpeg, twoColors(), 1.0f);
        assertEquals(4, ImageIO.read(new ByteArrayInputStream(jpeg.toByteArray())).getWidth());

        // Only indexed images are taken for GIF data.
        assertNull(ImageCodec.getGifData(twoColors()));
        BufferedImage indexed = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_INDEXED);
        byte[] gif = ImageCodec.getGifData(indexed);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(gif)));
    }

    @Test
    public void holderCarriesImageThroughSerialization() throws Exception {
        ImageHolder holder = new ImageHolder();
        holder.setImage(twoColors());
        holder.setImageType("png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(holder);

        ImageHolder read = (ImageHolder) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("png", read.getImageType());
        assertEquals(Color.red.getRGB(), ((BufferedImage) read.getImage()).getRGB(0, 0));
    }
}
