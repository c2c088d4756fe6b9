/*
 * Adapts a Graphics2D so graph UIs can draw in world coordinates as well as device ones. The world
 * overloads convert their points and rectangles through the TSTransform returned by
 * getTSTransform, then call this class's own device-coordinate methods. Every Graphics2D method is
 * forwarded unchanged to the wrapped graphics. The two transforms are separate: the TSTransform
 * maps world to device before drawing, and the Graphics2D transform set by translate, scale or
 * setTransform then applies to those device coordinates inside the wrapped graphics.
 * deriveGraphics gives a second view of the same surface with its own state and transform.
 */
package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The drawing surface every UI paints through. It wraps a {@link Graphics2D}, to which all
 * drawing in device coordinates goes, and a {@link TSTransform} that converts the world
 * coordinates of the graph objects to device coordinates for the world-coordinate overloads.
 */
public class TSEGraphics extends Graphics2D {

    /**
     * The wrapped graphics that receives every drawing call.
     */
    Graphics2D graphics;

    /**
     * The world to device transform.
     */
    TSTransform transform;

    /**
     * The canvas this graphics draws on, if any.
     */
    Object canvas;

    /**
     * Creates a graphics with nothing wrapped, for subclasses that draw elsewhere.
     */
    protected TSEGraphics() {
    }

    /**
     * Creates a graphics that draws on the given graphics through the given transform.
     */
    public TSEGraphics(Graphics2D graphics, TSTransform transform) {
        // Drawing through this object changes the state of the caller's Graphics2D. A null
        // transform fails only at the first world-coordinate call.
        this.graphics = graphics;
        this.transform = transform;
    }

    /**
     * Returns a graphics on the same surface, with a copy of this one's state, that converts
     * through the given transform.
     */
    public TSEGraphics deriveGraphics(TSTransform transform) {
        // create() gives an independent copy of the color, font, clip and device transform, so
        // changes on the derived graphics leave this one alone. The caller owns the copy, and
        // disposing it frees only the copy.
        TSEGraphics derived = new TSEGraphics((Graphics2D) graphics.create(), transform);
        // The canvas is shared, while the transform comes from the caller.
        derived.canvas = canvas;
        return derived;
    }

    /** Returns the wrapped graphics, which draws in device coordinates. */
    public Graphics2D getGraphics() {
        // Drawing straight on this bypasses both the world conversion and any override of this
        // class's methods.
        return graphics;
    }

    /** Returns the transform from world to device coordinates. */
    public TSTransform getTSTransform() {
        return transform;
    }

    /** Sets the transform from world to device coordinates. */
    public void setTSTransform(TSTransform transform) {
        // The new transform takes effect on the next world-coordinate call. Shapes already drawn
        // stay where they were.
        this.transform = transform;
    }

    /** Returns the canvas this graphics draws on, or null. */
    public Object getCanvas() {
        return canvas;
    }

    /** Sets the canvas this graphics draws on. */
    public void setCanvas(Object canvas) {
        this.canvas = canvas;
    }

    // World-coordinate drawing, converted through the TSTransform.

    private Rectangle toDevice(TSConstRect rect) {
        // Goes through getTSTransform rather than the field, so a subclass that overrides the
        // getter changes every world overload. The transform must be set by then, or this throws
        // NullPointerException.
        return getTSTransform().boundsToDevice(rect);
    }

    /** Draws the outline of the world rectangle. */
    public void drawRect(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        // drawRect(int...) is inherited from Graphics, not forwarded here, so its drawing reaches
        // the wrapped graphics through this class's other overrides.
        drawRect(r.x, r.y, r.width, r.height);
    }

    /** Fills the world rectangle. */
    public void fillRect(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        // Calls this class's fillRect(int...), which a subclass may override, rather than the
        // wrapped graphics directly.
        fillRect(r.x, r.y, r.width, r.height);
    }

    /** Draws the outline of the oval inscribed in the world rectangle. */
    public void drawOval(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        drawOval(r.x, r.y, r.width, r.height);
    }

    /** Fills the oval inscribed in the world rectangle. */
    public void fillOval(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        fillOval(r.x, r.y, r.width, r.height);
    }

    /** Draws a line between the two world points. */
    public void drawLine(TSConstPoint from, TSConstPoint to) {
        // Each end is converted on its own as a point, not as bounds, so the line keeps its
        // direction even when it runs up or to the left.
        Point p1 = getTSTransform().pointToDevice(from);
        Point p2 = getTSTransform().pointToDevice(to);
        drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Intersects the clip with the device rectangle of the given world rectangle.
     */
    public void clipRect(TSConstRect rect) {
        // The converted rectangle only narrows the existing clip and never widens it. setClip is
        // the way to replace it.
        Rectangle r = toDevice(rect);
        clipRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Sets the clip to the device rectangle of the given world rectangle, or clears it for null.
     */
    public void setClip(TSConstRect rect) {
        // The conditional has type Rectangle, so this resolves to setClip(Shape) and not to
        // itself. Null removes the clip altogether.
        setClip(rect == null ? null : toDevice(rect));
    }

    /** Sets the color to draw with. */
    public void setColor(TSEColor color) {
        // color must not be null. It is unwrapped and passed through setColor(Color), so an
        // override of that method sees it too.
        setColor(color.getColor());
    }

    /** Returns the metrics of the font on the wrapped graphics. */
    public FontMetrics getFontMetrics(TSEFont font) {
        // Uses the font at its own size, not scaled by the zoom, so the metrics match getFont()
        // rather than getScaledFont.
        return getFontMetrics(font.getFont());
    }

    // Graphics2D, delegated to the wrapped graphics.

    /** Returns a copy of the wrapped graphics. */
    public Graphics create() {
        // Returns a plain copy of the wrapped graphics, without the TSTransform or canvas.
        // deriveGraphics is the way to get a TSEGraphics copy.
        return graphics.create();
    }

    /** Releases the wrapped graphics. */
    public void dispose() {
        // Frees the wrapped graphics itself, so neither this object nor the caller's Graphics2D
        // may draw afterwards. Copies from create or deriveGraphics are disposed on their own.
        graphics.dispose();
    }

    /** Draws the outline of the device shape. */
    public void draw(Shape s) {
        // Shapes here are in device coordinates and are not converted by the TSTransform. Only the
        // wrapped graphics' device transform applies.
        graphics.draw(s);
    }

    /** Draws the image through the affine transform. */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        // xform maps image space onto device space on top of the device transform; the TSTransform
        // plays no part.
        return graphics.drawImage(img, xform, obs);
    }

    /** Draws the image, filtered through the operation, at the device point. */
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        graphics.drawImage(img, op, x, y);
    }

    /** Draws the image through the affine transform. */
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        graphics.drawRenderedImage(img, xform);
    }

    /** Draws the image through the affine transform. */
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        graphics.drawRenderableImage(img, xform);
    }

    /** Draws the text with its baseline starting at the device point. */
    public void drawString(String str, int x, int y) {
        // Text uses the font set on the wrapped graphics. For zoomed text, set a font from
        // TSEFont.getScaledFont first.
        graphics.drawString(str, x, y);
    }

    /** Draws the text with its baseline starting at the device point. */
    public void drawString(String str, float x, float y) {
        graphics.drawString(str, x, y);
    }

    /** Draws the styled text with its baseline starting at the device point. */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        graphics.drawString(iterator, x, y);
    }

    /** Draws the styled text with its baseline starting at the device point. */
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        graphics.drawString(iterator, x, y);
    }

    /** Draws the glyphs with their baseline starting at the device point. */
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        graphics.drawGlyphVector(g, x, y);
    }

    /** Fills the device shape. */
    public void fill(Shape s) {
        graphics.fill(s);
    }

    /** Returns whether the shape, or its outline, meets the device rectangle. */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // The shape and the rectangle are both in device coordinates. The stroked outline is
        // tested only when onStroke is true.
        return graphics.hit(rect, s, onStroke);
    }

    /** Returns the configuration of the device drawn on. */
    public GraphicsConfiguration getDeviceConfiguration() {
        return graphics.getDeviceConfiguration();
    }

    /** Sets how drawing is combined with what is already drawn. */
    public void setComposite(Composite comp) {
        // Like every setter here, this changes the wrapped graphics. The caller's Graphics2D sees
        // the change, but an earlier deriveGraphics copy does not.
        graphics.setComposite(comp);
    }

    /** Sets the paint to draw with. */
    public void setPaint(Paint paint) {
        graphics.setPaint(paint);
    }

    /** Sets the stroke outlines are drawn with. */
    public void setStroke(Stroke s) {
        graphics.setStroke(s);
    }

    /** Sets one rendering hint. */
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        graphics.setRenderingHint(hintKey, hintValue);
    }

    /** Returns the value of one rendering hint. */
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return graphics.getRenderingHint(hintKey);
    }

    /** Replaces the rendering hints. */
    public void setRenderingHints(Map<?, ?> hints) {
        graphics.setRenderingHints(hints);
    }

    /** Adds to the rendering hints. */
    public void addRenderingHints(Map<?, ?> hints) {
        graphics.addRenderingHints(hints);
    }

    /** Returns the rendering hints. */
    public RenderingHints getRenderingHints() {
        return graphics.getRenderingHints();
    }

    /** Moves the device origin to the given point. */
    public void translate(int x, int y) {
        // Moves only the device origin. World points still convert through the unchanged
        // TSTransform and are then shifted: after translate(10, 0), a world point mapped to device
        // (5, 5) draws at (15, 5).
        graphics.translate(x, y);
    }

    /** Moves the device origin by the given distances. */
    public void translate(double tx, double ty) {
        graphics.translate(tx, ty);
    }

    /** Rotates the device coordinates about the origin. */
    public void rotate(double theta) {
        // theta is in radians.
        graphics.rotate(theta);
    }

    /** Rotates the device coordinates about the given point. */
    public void rotate(double theta, double x, double y) {
        graphics.rotate(theta, x, y);
    }

    /** Scales the device coordinates. */
    public void scale(double sx, double sy) {
        // Scales device drawing after the TSTransform's conversion, so the two multiply. A world
        // length that converts to 10 device units draws as 20 after scale(2, 2).
        graphics.scale(sx, sy);
    }

    /** Shears the device coordinates. */
    public void shear(double shx, double shy) {
        graphics.shear(shx, shy);
    }

    /** Appends the affine transform to the device transform. */
    public void transform(AffineTransform tx) {
        graphics.transform(tx);
    }

    /** Replaces the device transform. */
    public void setTransform(AffineTransform tx) {
        // Replaces only the device transform, including any offset the surface itself set. Reading
        // getTransform first lets the old one be restored.
        graphics.setTransform(tx);
    }

    /** Returns the device transform. */
    public AffineTransform getTransform() {
        // The result is a copy, so changing it does not change drawing.
        return graphics.getTransform();
    }

    /** Returns the paint drawn with. */
    public Paint getPaint() {
        return graphics.getPaint();
    }

    /** Returns how drawing is combined with what is already drawn. */
    public Composite getComposite() {
        return graphics.getComposite();
    }

    /** Sets the color that clearRect fills with. */
    public void setBackground(Color color) {
        // Only clearRect uses this color. Ordinary fills use setColor or setPaint.
        graphics.setBackground(color);
    }

    /** Returns the color that clearRect fills with. */
    public Color getBackground() {
        return graphics.getBackground();
    }

    /** Returns the stroke outlines are drawn with. */
    public Stroke getStroke() {
        return graphics.getStroke();
    }

    /** Intersects the clip with the device shape. */
    public void clip(Shape s) {
        graphics.clip(s);
    }

    /** Returns the context text is measured in. */
    public FontRenderContext getFontRenderContext() {
        // TSEFont measures text with its own screen-independent context, so widths measured there
        // can differ from widths measured in this context.
        return graphics.getFontRenderContext();
    }

    /** Returns the color drawn with. */
    public Color getColor() {
        return graphics.getColor();
    }

    /** Sets the color to draw with. */
    public void setColor(Color c) {
        // The device setColor that setColor(TSEColor) ends in.
        graphics.setColor(c);
    }

    /** Draws over what is already drawn. */
    public void setPaintMode() {
        // Turns off the XOR mode set by setXORMode.
        graphics.setPaintMode();
    }

    /** Draws by exchanging the current color with the given color. */
    public void setXORMode(Color c1) {
        // In this mode, drawing the same shape twice with the same color restores the pixels
        // beneath.
        graphics.setXORMode(c1);
    }

    /** Returns the font text is drawn in. */
    public Font getFont() {
        return graphics.getFont();
    }

    /** Sets the font to draw text in. */
    public void setFont(Font font) {
        // A TSEFont plays no part here unless a caller sets one of its fonts.
        graphics.setFont(font);
    }

    /** Returns the metrics of the font on the wrapped graphics. */
    public FontMetrics getFontMetrics(Font f) {
        return graphics.getFontMetrics(f);
    }

    /** Returns the device bounds of the clip, or null when nothing is clipped. */
    public Rectangle getClipBounds() {
        return graphics.getClipBounds();
    }

    /** Intersects the clip with the device rectangle. */
    public void clipRect(int x, int y, int width, int height) {
        // The device counterpart of clipRect(TSConstRect), which ends here.
        graphics.clipRect(x, y, width, height);
    }

    /** Sets the clip to the device rectangle. */
    public void setClip(int x, int y, int width, int height) {
        // Replaces the clip, unlike clipRect, which only narrows it.
        graphics.setClip(x, y, width, height);
    }

    /** Returns the clip, in device coordinates, or null. */
    public Shape getClip() {
        return graphics.getClip();
    }

    /** Sets the clip to the device shape, or clears it for null. */
    public void setClip(Shape clip) {
        graphics.setClip(clip);
    }

    /** Copies a device area by the given distances. */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        // Both the area and the move are in device coordinates, under the wrapped graphics'
        // transform.
        graphics.copyArea(x, y, width, height, dx, dy);
    }

    /** Draws a line between the two device points. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        // The world drawLine ends here, and the inherited drawRect draws through here as well.
        graphics.drawLine(x1, y1, x2, y2);
    }

    /** Fills the device rectangle. */
    public void fillRect(int x, int y, int width, int height) {
        // The world fillRect ends here.
        graphics.fillRect(x, y, width, height);
    }

    /** Fills the device rectangle with the background color. */
    public void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }

    /** Draws the outline of the device rectangle with round corners. */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // arcWidth and arcHeight are the full diameters of the corner arcs, in device units.
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /** Fills the device rectangle with round corners. */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /** Draws the outline of the oval inscribed in the device rectangle. */
    public void drawOval(int x, int y, int width, int height) {
        // The world drawOval ends here.
        graphics.drawOval(x, y, width, height);
    }

    /** Fills the oval inscribed in the device rectangle. */
    public void fillOval(int x, int y, int width, int height) {
        // The world fillOval ends here.
        graphics.fillOval(x, y, width, height);
    }

    /** Draws an arc of the oval inscribed in the device rectangle. */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // Angles are in degrees, counterclockwise from three o'clock. A negative arcAngle runs
        // clockwise.
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    /** Fills a pie slice of the oval inscribed in the device rectangle. */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /** Draws the lines joining the device points. */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Only the first nPoints entries of each array are used. Unlike drawPolygon, the last
        // point is not joined back to the first.
        graphics.drawPolyline(xPoints, yPoints, nPoints);
    }

    /** Draws the outline of the polygon through the device points. */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolygon(xPoints, yPoints, nPoints);
    }

    /** Fills the polygon through the device points. */
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    /** Draws the image at its own size with its top left corner at the device point. */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Returns false while the image is still loading. The observer is then told as more of it
        // arrives.
        return graphics.drawImage(img, x, y, observer);
    }

    /** Draws the image scaled to the device rectangle. */
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        // The image is stretched to fill width by height device pixels, whatever its own size.
        return graphics.drawImage(img, x, y, width, height, observer);
    }

    /** Draws the image at its own size at the device point, over the given background color. */
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        // bgcolor shows through where the image is transparent, without changing the image.
        return graphics.drawImage(img, x, y, bgcolor, observer);
    }

    /** Draws the image scaled to the device rectangle, over the given background color. */
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
            ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    /** Draws the source area of the image scaled to the device area. */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, ImageObserver observer) {
        // The d corners give the device area and the s corners the area of the image. Swapping a
        // pair of corners flips the image along that axis.
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    /**
     * Draws the source area of the image scaled to the device area, over the given background color.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        // Uses the same corner mapping as the overload above, with bgcolor behind transparent
        // pixels.
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }
}
