/*
 * Wraps an AWT font and adds zoom-aware derivation and text measurement. getScaledFont multiplies
 * the point size by a zoom factor and can shrink it further so that text fits a device width.
 * getSizeToFitText measures text of several lines against a screen-independent render context.
 * toString and the String constructor round-trip through Font.decode's name-style-size form.
 * Equality and hashing both delegate to the wrapped font.
 */
package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.drawing.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstSize;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.Serializable;

/**
 * This class wraps a {@link java.awt.Font}. For rendering, use font.getFont() or one of the
 * scaled fonts, which follow the zoom level of the drawing.
 */
public class TSEFont implements TSFont, Serializable {

    /**
     * These constants are shared by every user. The wrapped font is final and never changed here,
     * so sharing them carries no state between drawings.
     */
    public static final TSEFont SANS_SERIF_8 = new TSEFont("SansSerif-plain-8");

    public static final TSEFont SANS_SERIF_10 = new TSEFont("SansSerif-plain-10");

    public static final TSEFont SANS_SERIF_12 = new TSEFont("SansSerif-plain-12");

    /**
     * Measures text independently of any screen.
     */
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, false);

    /**
     * Never replaced after construction. Every scaled font is derived from it, so zooming never
     * alters it.
     */
    private final Font font;

    /**
     * Creates a font that wraps the given font.
     */
    public TSEFont(Font font) {
        this.font = font;
    }

    /**
     * Creates a font that wraps the same font as the given one.
     */
    public TSEFont(TSEFont font) {
        // Shares the other wrapper's Font object. A null argument throws NullPointerException.
        this(font.getFont());
    }

    /**
     * Creates a font from a description such as "SansSerif-bold-10", the form
     * {@link #toString()} writes; see {@link Font#decode(String)}.
     */
    public TSEFont(String description) {
        // A description missing its style or size gets Font.decode's defaults, plain and 12
        // points.
        this(Font.decode(description));
    }

    /**
     * Returns the wrapped font, at its own size.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Returns the font with its size multiplied by the given zoom factor.
     */
    public Font getScaledFont(double scale) {
        // deriveFont(float) keeps the family and style and changes only the size. For example, a
        // 10-point font at zoom 1.5 gives a 15-point font.
        return font.deriveFont((float) (font.getSize2D() * scale));
    }

    /**
     * Returns the font scaled by the zoom factor and, where the given text would then be wider
     * than the given device width, shrunk further so that the text fits that width.
     */
    public Font getScaledFont(double scale, String text, int deviceWidth) {
        Font scaled = getScaledFont(scale);
        // Fitting is skipped for null or empty text and for a width of zero or less. These cases
        // get the plain scaled font.
        if (text != null && text.length() > 0 && deviceWidth > 0) {
            double width = scaled.getStringBounds(text, RENDER_CONTEXT).getWidth();
            if (width > deviceWidth) {
                // Example: a 10-point font at zoom 2 is 20 points. If the text is then 150 wide
                // and deviceWidth is 100, the size becomes 20 * 100 / 150, about 13.3.
                scaled = scaled.deriveFont((float) (scaled.getSize2D() * deviceWidth / width));
            }
        }
        return scaled;
    }

    /**
     * Returns the size the text takes in this font: the width of its widest line and the height
     * of all its lines.
     */
    public TSConstSize getSizeToFitText(String text) {
        // The limit -1 keeps trailing empty strings, so "a\n" counts as two lines and a final
        // newline adds a line's height. text must not be null.
        String[] lines = text.split("\n", -1);
        double width = 0;
        for (String line : lines) {
            width = Math.max(width, font.getStringBounds(line, RENDER_CONTEXT).getWidth());
        }
        // One line height serves every line. It is taken from the metrics of the whole text.
        double lineHeight = font.getLineMetrics(text, RENDER_CONTEXT).getHeight();
        // Both sides round up to whole units. For example, two lines of height 12.3 give 24.6,
        // which is returned as 25.
        return new TSConstSize(Math.ceil(width), Math.ceil(lineHeight * lines.length));
    }

    /**
     * Returns whether the other object is a TSEFont that wraps an equal font.
     */
    public boolean equals(Object obj) {
        // Font.equals compares the fonts by value, so two wrappers of separately decoded but
        // identical descriptions are equal.
        return obj instanceof TSEFont && font.equals(((TSEFont) obj).font);
    }

    /**
     * Returns the hash code of the wrapped font.
     */
    public int hashCode() {
        // Hashing the same font that equals compares keeps equal TSEFonts at equal hash codes, so
        // they work as map keys.
        return font.hashCode();
    }

    /**
     * Returns the description of the font, such as "SansSerif-bold-10", that
     * {@link #TSEFont(String)} reads back.
     */
    public String toString() {
        String style;
        // Bold and italic together must be tested first, since either single test would also match
        // such a font.
        if (font.isBold() && font.isItalic()) {
            style = "bolditalic";
        } else if (font.isBold()) {
            style = "bold";
        } else if (font.isItalic()) {
            style = "italic";
        } else {
            style = "plain";
        }
        // getSize is the point size rounded to a whole number. A font derived at 13.3 points
        // therefore prints, and reads back, as 13.
        return font.getName() + "-" + style + "-" + font.getSize();
    }
}
