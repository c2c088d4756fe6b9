package com.ralrotro.canvas.rendering.svg;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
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

import org.apache.batik.svggen.DOMTreeManager;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class that represents the operating context for an SVG rendering pass.
 */
public class SvgGraphics extends TSEGraphics {

	/**
	 * The SVGGraphics2D object used to generate the SVG content.
	 */
	SVGGraphics2D svgGraphics;

	/**
	 * The transform to use while rendering the object.
	 */
	TSTransform transform;

	/**
	 * The current DOM document.
	 */
	Document document;

	/**
	 * Default constructor for SvgGraphics.
	 */
	public SvgGraphics() {
		// Leaves document and svgGraphics null, so any method that delegates to svgGraphics throws
		// NullPointerException on an instance built this way. Use the Document constructor for a
		// working context.
		super();
	}

	/**
	 * Creates an SVG graphics context that writes into the given DOM document.
	 */
	public SvgGraphics(Document document) {
		super();

		this.document=document;
		// Each instance owns exactly one SVGGraphics2D bound to the document, and all drawing and
		// graphics state calls below go to it.
		this.svgGraphics = new SVGGraphics2D(this.document);
	}

	/**
	 * Returns the root of the SVG document tree.
	 * 
	 * @see SVGGraphics2D#getRoot()
	 */
	public Element getRoot(){
		// The root belongs to this instance's generator. A context made by deriveGraphics has its
		// own SVGGraphics2D and therefore its own root.
		return svgGraphics.getRoot();
	}

	/**
	 * Sets the element to be treated as the top-level group of the SVG generator.
	 *
	 * @param  topLevelGroup - an Element which is from the SVG namespace
	 *
	 * @see SVGGraphics2D#setTopLevelGroup(Element)
	 */
	public void setTopLevelGroup(Element topLevelGroup){
		svgGraphics.setTopLevelGroup(topLevelGroup);
	}

	/**
	 * Returns an instance of org.apache.batik.svggen.SVGGeneratorContext describing the context in
	 * which this instance of org.apache.batik.svggen.SVGGraphics2D generates SVG.
	 * @see SVGGraphics2D#getGeneratorContext()
	 */
	public SVGGeneratorContext getGeneratorContext() {
		return svgGraphics.getGeneratorContext();
	}

	/**
	 * Returns the DOMTreeManager that is managing
	 * 	the SVGDOM tree for this SVGGraphics2D instance.
	 * 
	 * @see SVGGraphics2D#getDOMTreeManager()
	 */
	public DOMTreeManager getDOMTreeManager(){
		// The tree manager is per generator as well, so it is not shared with contexts created by
		// deriveGraphics.
		return svgGraphics.getDOMTreeManager();
	}


	/**
	 * Creates a new TSEGraphics object on the same document that uses the given transform.
	 */
	public TSEGraphics deriveGraphics(TSTransform transform) {
		// A null transform is rejected here, although setTSTransform accepts one, because drawRect
		// on the derived context would dereference it.
		if (transform == null) {
			throw new IllegalArgumentException("null transform");
		}

		// The derived context gets its own SVGGraphics2D on the shared document. Color, font,
		// stroke, clip and the Graphics2D transform of this context are not carried over; only the
		// TSTransform is set. Both contexts write into the same DOM document.
		SvgGraphics graphics = new SvgGraphics(this.document);
		graphics.setTSTransform(transform);

		return graphics;
	}

	/**
	 * @see TSEGraphics#getCanvas()
	 */
	public Object getCanvas() {
		// Always null, since this context writes into a DOM document rather than onto a canvas
		// object.
		return null;
	}

	/**
	 * Gets the Graphics2D object.
	 *
	 * @return The Graphics2D object.
	 */
	public final Graphics2D getGraphics() {
		// Exposes the generator itself. Drawing on it directly skips the world-to-device
		// conversion that drawRect(TSConstRect) performs here.
		return svgGraphics;
	}

	/**
	 * Gets the TSTransform object used by the Graphics2D object. Used to convert between device coordinates and world
	 * coordinates.
	 *
	 * @return The TSTransform object.
	 */
	public TSTransform getTSTransform() {
		// Null until setTSTransform or deriveGraphics supplies a transform.
		return transform;
	}

	/**
	 * @param transform
	 * @see TSEGraphics#setTSTransform(TSTransform)
	 */
	public void setTSTransform(TSTransform transform) {
		// Stores the reference as given and accepts null. Later changes to the same TSTransform
		// object affect subsequent drawRect(TSConstRect) calls.
		this.transform=transform;
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param dx
	 * @param dy
	 * @see Graphics#copyArea(int, int, int, int, int, int)
	 */
	public void copyArea(int x, int y, int width, int height, int dx,
			int dy) {
		svgGraphics.copyArea(x, y, width, height, dx, dy);
	}

	/**
	 * @return
	 * @see Graphics#create()
	 */
	public Graphics create() {
		// Returns the generator's own copy rather than an SvgGraphics. The result has no
		// TSTransform and does not offer drawRect(TSConstRect).
		return svgGraphics.create();
	}

	/**
	 * @see Graphics#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @return
	 * @see Graphics#getClip()
	 */
	public Shape getClip() {
		return svgGraphics.getClip();
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#setClip(int, int, int, int)
	 */
	public void setClip(int x, int y, int width, int height) {
		svgGraphics.setClip(x, y, width, height);
	}

	/**
	 * @param clip
	 * @see Graphics#setClip(Shape)
	 */
	public void setClip(Shape clip) {
		svgGraphics.setClip(clip);
	}

	/**
	 * @param s
	 * @see Graphics2D#draw(Shape)
	 */
	public void draw(Shape s) {
		svgGraphics.draw(s);
	}

	/**
	 * @param g
	 * @param x
	 * @param y
	 * @see Graphics2D#drawGlyphVector(GlyphVector, float, float)
	 */
	public void drawGlyphVector(GlyphVector g, float x, float y) {
		svgGraphics.drawGlyphVector(g, x, y);
	}

	/**
	 * Draws the rectangle using device coords.
	 * @param rect
	 * @see com.ralrotro.graphicaldrawing.awt.TSEGraphics#drawRect(TSConstRect)
	 */
	public void drawRect(TSConstRect rect) {
		// Converts world to device coordinates through the TSTransform, which setTSTransform or
		// deriveGraphics must have supplied. Otherwise t is null and this throws
		// NullPointerException. The corner and the sizes are converted separately, and the
		// generator's own Graphics2D transform then applies to the resulting device rectangle as
		// well.
		TSBaseTransform t = getTSTransform();
		int deviceLeft = t.xToDevice(rect.getLeft());
		int deviceTop = t.yToDevice(rect.getTop());
		int deviceWidth = t.widthToDevice(rect.getWidth());
		int deviceHeight = t.heightToDevice(rect.getHeight());

		svgGraphics.drawRect(deviceLeft, deviceTop, deviceWidth, deviceHeight);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param arcWidth
	 * @param arcHeight
	 * @see Graphics#drawRoundRect(int, int, int, int, int, int)
	 */
	public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight) {
		svgGraphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @see Graphics#drawLine(int, int, int, int)
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		svgGraphics.drawLine(x1, y1, x2, y2);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#drawOval(int, int, int, int)
	 */
	public void drawOval(int x, int y, int width, int height) {
		svgGraphics.drawOval(x, y, width, height);
	}

	/**
	 * @param xPoints
	 * @param yPoints
	 * @param nPoints
	 * @see Graphics#drawPolygon(int[], int[], int)
	 */
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		svgGraphics.drawPolygon(xPoints, yPoints, nPoints);
	}

	/**
	 * @param xPoints
	 * @param yPoints
	 * @param nPoints
	 * @see Graphics#drawPolyline(int[], int[], int)
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		svgGraphics.drawPolyline(xPoints, yPoints, nPoints);
	}

	/**
	 * @param iterator
	 * @param x
	 * @param y
	 * @see Graphics2D#drawString(AttributedCharacterIterator, float, float)
	 */
	public void drawString(AttributedCharacterIterator iterator,
			float x, float y) {
		svgGraphics.drawString(iterator, x, y);
	}

	/**
	 * @param iterator
	 * @param x
	 * @param y
	 * @see Graphics2D#drawString(AttributedCharacterIterator, int, int)
	 */
	public void drawString(AttributedCharacterIterator iterator,
			int x, int y) {
		// The int coordinates go to the float overload. Every int of magnitude up to 16,777,216
		// converts exactly; larger ones may round to a nearby float.
		svgGraphics.drawString(iterator, (float) x, (float) y);
	}

	/**
	 * @param s
	 * @param x
	 * @param y
	 * @see Graphics2D#drawString(String, float, float)
	 */
	public void drawString(String s, float x, float y) {
		svgGraphics.drawString(s, x, y);
	}

	/**
	 * @param s
	 * @param x
	 * @param y
	 * @see Graphics#drawString(String, int, int)
	 */
	public void drawString(String s, int x, int y) {
		// Uses the same float routing as the iterator variant, so for example 16,777,217 arrives
		// as 16,777,216.
		svgGraphics.drawString(s, (float) x, (float) y);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param startAngle
	 * @param arcAngle
	 * @see Graphics#drawArc(int, int, int, int, int, int)
	 */
	public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle) {
		svgGraphics.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	/**
	 * @param img
	 * @param xform
	 * @see Graphics2D#drawRenderableImage(RenderableImage, AffineTransform)
	 */
	public void drawRenderableImage(RenderableImage img,
			AffineTransform xform) {
		svgGraphics.drawRenderableImage(img, xform);
	}

	/**
	 * @param img
	 * @param xform
	 * @see Graphics2D#drawRenderedImage(RenderedImage, AffineTransform)
	 */
	public void drawRenderedImage(RenderedImage img,
			AffineTransform xform) {
		svgGraphics.drawRenderedImage(img, xform);
	}

	/**
	 * @param img
	 * @param xform
	 * @param obs
	 * @return
	 * @see Graphics2D#drawImage(Image, AffineTransform, ImageObserver)
	 */
	public boolean drawImage(Image img, AffineTransform xform,
			ImageObserver obs) {
		return svgGraphics.drawImage(img, xform, obs);
	}

	/**
	 * @param img
	 * @param op
	 * @param x
	 * @param y
	 * @see Graphics2D#drawImage(BufferedImage, BufferedImageOp, int, int)
	 */
	public void drawImage(BufferedImage img, BufferedImageOp op,
			int x, int y) {
		svgGraphics.drawImage(img, op, x, y);
	}

	/**
	 * @param img
	 * @param x
	 * @param y
	 * @param bgcolor
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, Color, ImageObserver)
	 */
	public boolean drawImage(Image img, int x, int y, Color bgcolor,
			ImageObserver observer) {
		return svgGraphics.drawImage(img, x, y, bgcolor, observer);
	}

	/**
	 * @param img
	 * @param x
	 * @param y
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, ImageObserver)
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return svgGraphics.drawImage(img, x, y, observer);
	}

	/**
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param bgcolor
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, int, int, Color, ImageObserver)
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
			ImageObserver observer) {
		return svgGraphics.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	/**
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, int, int, ImageObserver)
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height,
			ImageObserver observer) {
		return svgGraphics.drawImage(img, x, y, width, height, observer);
	}

	/**
	 * @param img
	 * @param dx1
	 * @param dy1
	 * @param dx2
	 * @param dy2
	 * @param sx1
	 * @param sy1
	 * @param sx2
	 * @param sy2
	 * @param color
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, int, int, int, int, int, int, Color, ImageObserver)
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1,
			int sy1, int sx2, int sy2, Color color, ImageObserver observer) {
		return svgGraphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, color, observer);
	}

	/**
	 * @param img
	 * @param dx1
	 * @param dy1
	 * @param dx2
	 * @param dy2
	 * @param sx1
	 * @param sy1
	 * @param sx2
	 * @param sy2
	 * @param observer
	 * @return
	 * @see Graphics#drawImage(Image, int, int, int, int, int, int, int, int, ImageObserver)
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
			int sx2, int sy2, ImageObserver observer) {
		return svgGraphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#fillOval(int, int, int, int)
	 */
	public void fillOval(int x, int y, int width, int height) {
		svgGraphics.fillOval(x, y, width, height);
	}

	/**
	 * @param xPoints
	 * @param yPoints
	 * @param nPoints
	 * @see Graphics#fillPolygon(int[], int[], int)
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		svgGraphics.fillPolygon(xPoints, yPoints, nPoints);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#fillRect(int, int, int, int)
	 */
	public void fillRect(int x, int y, int width, int height) {
		svgGraphics.fillRect(x, y, width, height);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param arcWidth
	 * @param arcHeight
	 * @see Graphics#fillRoundRect(int, int, int, int, int, int)
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		svgGraphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * @param s
	 * @see Graphics2D#fill(Shape)
	 */
	public void fill(Shape s) {
		svgGraphics.fill(s);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param startAngle
	 * @param arcAngle
	 * @see Graphics#fillArc(int, int, int, int, int, int)
	 */
	public void fillArc(int x, int y, int width, int height, int startAngle,
			int arcAngle) {
		svgGraphics.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	/**
	 * @param key
	 * @return
	 * @see Graphics2D#getRenderingHint(RenderingHints.Key)
	 */
	public Object getRenderingHint(RenderingHints.Key key) {
		return svgGraphics.getRenderingHint(key);
	}

	/**
	 * @return
	 * @see Graphics2D#getRenderingHints()
	 */
	public RenderingHints getRenderingHints() {
		return svgGraphics.getRenderingHints();
	}

	/**
	 * @param key
	 * @param value
	 * @see Graphics2D#setRenderingHint(RenderingHints.Key, Object)
	 */
	public void setRenderingHint(RenderingHints.Key key, Object value) {
		svgGraphics.setRenderingHint(key, value);
	}

	/**
	 * @param hints
	 * @see Graphics2D#setRenderingHints(Map)
	 */
	public void setRenderingHints(Map<?, ?> hints) {
		svgGraphics.setRenderingHints(hints);
	}

	/**
	 * @param hints
	 * @see Graphics2D#addRenderingHints(Map)
	 */
	public void addRenderingHints(Map<?, ?> hints) {
		svgGraphics.addRenderingHints(hints);
	}

	/**
	 * @param font
	 * @see Graphics#setFont(Font)
	 */
	public void setFont(Font font) {
		svgGraphics.setFont(font);
	}

	/**
	 * @see Graphics#setPaintMode()
	 */
	public void setPaintMode() {
		svgGraphics.setPaintMode();
	}

	/**
	 * @param color
	 * @see Graphics#setXORMode(Color)
	 */
	public void setXORMode(Color color) {
		svgGraphics.setXORMode(color);
	}

	/**
	 * @param rect
	 * @param s
	 * @param onStroke
	 * @return
	 * @see Graphics2D#hit(Rectangle, Shape, boolean)
	 */
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return svgGraphics.hit(rect, s, onStroke);
	}

	/**
	 * @return
	 * @see Graphics#getClipBounds()
	 */
	public Rectangle getClipBounds() {
		return svgGraphics.getClipBounds();
	}

	/**
	 * @param theta
	 * @see Graphics2D#rotate(double)
	 */
	public void rotate(double theta) {
		svgGraphics.rotate(theta);
	}

	/**
	 * @param theta
	 * @param x
	 * @param y
	 * @see Graphics2D#rotate(double, double, double)
	 */
	public void rotate(double theta, double x, double y) {
		svgGraphics.rotate(theta, x, y);
	}

	/**
	 * @param sx
	 * @param sy
	 * @see Graphics2D#scale(double, double)
	 */
	public void scale(double sx, double sy) {
		svgGraphics.scale(sx, sy);
	}

	/**
	 * @return
	 * @see Graphics2D#getBackground()
	 */
	public Color getBackground() {
		return svgGraphics.getBackground();
	}

	/**
	 * @param color
	 * @see Graphics2D#setBackground(Color)
	 */
	public void setBackground(Color color) {
		svgGraphics.setBackground(color);
	}

	/**
	 * @return
	 * @see Graphics2D#getComposite()
	 */
	public Composite getComposite() {
		return svgGraphics.getComposite();
	}

	/**
	 * @param composite
	 * @see Graphics2D#setComposite(Composite)
	 */
	public void setComposite(Composite composite) {
		svgGraphics.setComposite(composite);
	}

	/**
	 * @param shx
	 * @param shy
	 * @see Graphics2D#shear(double, double)
	 */
	public void shear(double shx, double shy) {
		svgGraphics.shear(shx, shy);
	}

	/**
	 * @return
	 * @see Graphics2D#getTransform()
	 */
	public AffineTransform getTransform() {
		return svgGraphics.getTransform();
	}

	/**
	 * @param transform
	 * @see Graphics2D#setTransform(AffineTransform)
	 */
	public void setTransform(AffineTransform transform) {
		// Replaces only the generator's AffineTransform. The TSTransform returned by
		// getTSTransform is a separate object and keeps its value.
		svgGraphics.setTransform(transform);
	}

	/**
	 * @param transform
	 * @see Graphics2D#transform(AffineTransform)
	 */
	public void transform(AffineTransform transform) {
		svgGraphics.transform(transform);
	}

	/**
	 * @param tx
	 * @param ty
	 * @see Graphics2D#translate(double, double)
	 */
	public void translate(double tx, double ty) {
		svgGraphics.translate(tx, ty);
	}

	/**
	 * @param x
	 * @param y
	 * @see Graphics#translate(int, int)
	 */
	public void translate(int x, int y) {
		// Integer translation goes straight to the generator's Graphics2D transform and leaves the
		// TSTransform used by drawRect(TSConstRect) unchanged.
		svgGraphics.translate(x, y);
	}

	/**
	 * @return
	 * @see Graphics2D#getStroke()
	 */
	public Stroke getStroke() {
		return svgGraphics.getStroke();
	}

	/**
	 * @param stroke
	 * @see Graphics2D#setStroke(Stroke)
	 */
	public void setStroke(Stroke stroke) {
		svgGraphics.setStroke(stroke);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#clearRect(int, int, int, int)
	 */
	public void clearRect(int x, int y, int width, int height) {
		svgGraphics.clearRect(x, y, width, height);
	}

	/**
	 * @param s
	 * @see Graphics2D#clip(Shape)
	 */
	public void clip(Shape s) {
		svgGraphics.clip(s);
	}

	/**
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @see Graphics#clipRect(int, int, int, int)
	 */
	public void clipRect(int x, int y, int width, int height) {
		svgGraphics.clipRect(x, y, width, height);
	}

	/**
	 * @return
	 * @see Graphics#getColor()
	 */
	public Color getColor() {
		return svgGraphics.getColor();
	}

	/**
	 * @param color
	 * @see Graphics#setColor(Color)
	 */
	public void setColor(Color color) {
		svgGraphics.setColor(color);
	}

	/**
	 * @return
	 * @see Graphics2D#getFontRenderContext()
	 */
	public FontRenderContext getFontRenderContext() {
		return svgGraphics.getFontRenderContext();
	}

	/**
	 * @return
	 * @see Graphics#getFont()
	 */
	public Font getFont() {
		return svgGraphics.getFont();
	}

	/**
	 * @param f
	 * @return
	 * @see Graphics#getFontMetrics(Font)
	 */
	public FontMetrics getFontMetrics(Font f) {
		return svgGraphics.getFontMetrics(f);
	}

	/**
	 * @return
	 * @see Graphics2D#getPaint()
	 */
	public Paint getPaint() {
		return svgGraphics.getPaint();
	}

	/**
	 * @param paint
	 * @see Graphics2D#setPaint(Paint)
	 */
	public void setPaint(Paint paint) {
		svgGraphics.setPaint(paint);
	}

	/**
	 * @return
	 * @see Graphics2D#getDeviceConfiguration()
	 */
	public GraphicsConfiguration getDeviceConfiguration() {
		return svgGraphics.getDeviceConfiguration();
	}

}
