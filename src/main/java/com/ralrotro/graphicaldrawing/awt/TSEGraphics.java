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
        this.graphics = graphics;
        this.transform = transform;
    }

    /**
     * Returns a graphics on the same surface, with a copy of this one's state, that converts
     * through the given transform.
     */
    public TSEGraphics deriveGraphics(TSTransform transform) {
        TSEGraphics derived = new TSEGraphics((Graphics2D) graphics.create(), transform);
        derived.canvas = canvas;
        return derived;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public TSTransform getTSTransform() {
        return transform;
    }

    public void setTSTransform(TSTransform transform) {
        this.transform = transform;
    }

    public Object getCanvas() {
        return canvas;
    }

    public void setCanvas(Object canvas) {
        this.canvas = canvas;
    }

    // World-coordinate drawing, converted through the TSTransform.

    private Rectangle toDevice(TSConstRect rect) {
        TSTransform t = getTSTransform();
        return new Rectangle(t.xToDevice(rect.getLeft()), t.yToDevice(rect.getTop()),
                t.widthToDevice(rect.getWidth()), t.heightToDevice(rect.getHeight()));
    }

    public void drawRect(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        drawRect(r.x, r.y, r.width, r.height);
    }

    public void fillRect(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        fillRect(r.x, r.y, r.width, r.height);
    }

    public void drawOval(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        drawOval(r.x, r.y, r.width, r.height);
    }

    public void fillOval(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        fillOval(r.x, r.y, r.width, r.height);
    }

    public void drawLine(TSConstPoint from, TSConstPoint to) {
        Point p1 = getTSTransform().pointToDevice(from);
        Point p2 = getTSTransform().pointToDevice(to);
        drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Intersects the clip with the device rectangle of the given world rectangle.
     */
    public void clipRect(TSConstRect rect) {
        Rectangle r = toDevice(rect);
        clipRect(r.x, r.y, r.width, r.height);
    }

    /**
     * Sets the clip to the device rectangle of the given world rectangle, or clears it for null.
     */
    public void setClip(TSConstRect rect) {
        setClip(rect == null ? null : toDevice(rect));
    }

    public void setColor(TSEColor color) {
        setColor(color.getColor());
    }

    public FontMetrics getFontMetrics(TSEFont font) {
        return getFontMetrics(font.getFont());
    }

    // Graphics2D, delegated to the wrapped graphics.

    public Graphics create() {
        return graphics.create();
    }

    public void dispose() {
        graphics.dispose();
    }

    public void draw(Shape s) {
        graphics.draw(s);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return graphics.drawImage(img, xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        graphics.drawImage(img, op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        graphics.drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        graphics.drawRenderableImage(img, xform);
    }

    public void drawString(String str, int x, int y) {
        graphics.drawString(str, x, y);
    }

    public void drawString(String str, float x, float y) {
        graphics.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        graphics.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        graphics.drawString(iterator, x, y);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        graphics.drawGlyphVector(g, x, y);
    }

    public void fill(Shape s) {
        graphics.fill(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return graphics.hit(rect, s, onStroke);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return graphics.getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
        graphics.setComposite(comp);
    }

    public void setPaint(Paint paint) {
        graphics.setPaint(paint);
    }

    public void setStroke(Stroke s) {
        graphics.setStroke(s);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        graphics.setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return graphics.getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map<?, ?> hints) {
        graphics.setRenderingHints(hints);
    }

    public void addRenderingHints(Map<?, ?> hints) {
        graphics.addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
        return graphics.getRenderingHints();
    }

    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public void translate(double tx, double ty) {
        graphics.translate(tx, ty);
    }

    public void rotate(double theta) {
        graphics.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        graphics.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        graphics.scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        graphics.shear(shx, shy);
    }

    public void transform(AffineTransform tx) {
        graphics.transform(tx);
    }

    public void setTransform(AffineTransform tx) {
        graphics.setTransform(tx);
    }

    public AffineTransform getTransform() {
        return graphics.getTransform();
    }

    public Paint getPaint() {
        return graphics.getPaint();
    }

    public Composite getComposite() {
        return graphics.getComposite();
    }

    public void setBackground(Color color) {
        graphics.setBackground(color);
    }

    public Color getBackground() {
        return graphics.getBackground();
    }

    public Stroke getStroke() {
        return graphics.getStroke();
    }

    public void clip(Shape s) {
        graphics.clip(s);
    }

    public FontRenderContext getFontRenderContext() {
        return graphics.getFontRenderContext();
    }

    public Color getColor() {
        return graphics.getColor();
    }

    public void setColor(Color c) {
        graphics.setColor(c);
    }

    public void setPaintMode() {
        graphics.setPaintMode();
    }

    public void setXORMode(Color c1) {
        graphics.setXORMode(c1);
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public void setFont(Font font) {
        graphics.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f) {
        return graphics.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return graphics.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return graphics.getClip();
    }

    public void setClip(Shape clip) {
        graphics.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        graphics.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        graphics.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        graphics.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return graphics.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
            ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }
}
