package com.ralrotro.graphicaldrawing.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TSEGraphicsTest {

    @Test
    public void worldShapesAreDrawnWhereTheTransformPutsThem() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        TSTransform transform = new TSTransform(0, 0, 100, 100);
        // World (0,0)-(50,50) fills the device, y pointing up: scale 2.
        transform.fitToDevice(new TSConstRect(0, 0, 50, 50));
        TSEGraphics g = new TSEGraphics(image.createGraphics(), transform);

        g.setColor(Color.red);
        g.fillRect(new TSConstRect(0, 40, 10, 50));   // world top left corner
        g.setColor(Color.green);
        g.drawLine(new TSConstPoint(0, 1), new TSConstPoint(50, 1)); // near the world bottom

        assertEquals(Color.red.getRGB(), image.getRGB(5, 5));
        assertEquals(Color.black.getRGB(), image.getRGB(5, 50));
        assertEquals(Color.green.getRGB(), image.getRGB(50, 98));

        // A derived graphics draws on the same surface through its own transform and leaves the
        // state of this one alone.
        TSTransform shifted = (TSTransform) transform.clone();
        shifted.setOffsetX(transform.getOffsetX() + 50);
        TSEGraphics derived = g.deriveGraphics(shifted);
        derived.setColor(Color.blue);
        derived.fillRect(new TSConstRect(0, 40, 10, 50));
        assertEquals(Color.blue.getRGB(), image.getRGB(55, 5));
        assertEquals(Color.green, g.getColor());
    }

    @Test
    public void fontsScaleWithTheZoomAndShrinkToFitAWidth() {
        TSEFont font = new TSEFont("SansSerif-bold-10");
        assertEquals(font, new TSEFont(font.toString()));
        assertEquals(20f, font.getScaledFont(2.0).getSize2D(), 0.001);

        Font fitted = font.getScaledFont(2.0, "a rather long line of text", 40);
        assertTrue(fitted.getSize2D() < 20f);
        assertEquals(20f, font.getScaledFont(2.0, "a", 400).getSize2D(), 0.001);

        assertNotEquals(font.getSizeToFitText("one").getHeight() * 2,
            font.getSizeToFitText("one\ntwo\nthree").getHeight(), 0.001);
    }
}
