/*
 * Loads SVG documents through Batik into graphics-node trees and paints them into a Graphics2D,
 * scaled to a requested size. The Batik machinery lives in static fields: the user agent, document
 * loader, node builder, renderer factory and one image renderer that every instance shares.
 * initBatik creates these fields once, and it must run before loadImage. Each instance holds only
 * its tree, its natural document width and height, and the name it was loaded from. The rectangle
 * draw reuses the shared renderer's offscreen image while the tree, transform, visible area and
 * hint flag stay unchanged. Rendering hints are static too, so a hint set through one image
 * affects all of them.
 */
package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.util.TSRuntimeException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.apache.batik.gvt.renderer.ImageRendererFactory;
import org.w3c.dom.svg.SVGDocument;

/**
 * An image in SVG format. Represents a tree of graphics nodes
 * obtained from a SVG document using Batik.
 *
 */
public class TSESVGImage implements TSEAbstractImage {
    /**
     * Batik node tree built from the loaded document; the copy constructor shares this same object
     * rather than rebuilding it.
     */
    GraphicsNode tree;
    /**
     * Name passed to loadImage; it is used in error messages and returned by getResource and
     * toString.
     */
    String resource;
    /**
     * Natural document size from the bridge context; draw divides the requested size by these to
     * get the scale.
     */
    double width, height;

    /**
     * Used by loadImage to create an empty instance whose fields it then fills in.
     */
    protected TSESVGImage() {
        // do nothing
    }

    /**
     * Copies the fields by reference, so both images draw the same node tree; a null argument
     * throws IllegalArgumentException.
     */
    public TSESVGImage(TSESVGImage image) {
        if (image != null) {
            resource = image.resource;
            tree = image.tree;
            width = image.width;
            height = image.height;
        } else {
            throw new IllegalArgumentException("null image");
        }
    }

    /**
     * Sets the shared renderer's hints to the values that favor speed, so it must run only after
     * initBatik has created the renderer.
     */
    protected static void initRenderer() {
        // set all rendering hints to their fastest values
        ImageRenderer r = renderer;
        r.getRenderingHints().put(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
        r.getRenderingHints().put(
            RenderingHints.KEY_ALPHA_INTERPOLATION,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        r.getRenderingHints().put(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_SPEED);
        r.getRenderingHints().put(
            RenderingHints.KEY_DITHERING,
            RenderingHints.VALUE_DITHER_DISABLE);
        r.getRenderingHints().put(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        r.getRenderingHints().put(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        r.getRenderingHints().put(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED);
        r.getRenderingHints().put(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        // prevent double buffering
        renderer.setDoubleBuffered(false);
    }

    /**
     * The change flag is set only when the key is absent or its value differs, so repeating the
     * current value does not force the next draw to re-render.
     */
    public void setRenderingHint(Object hintKey, Object hintValue) {
        ImageRenderer r = renderer;
        Object currentValue = r.getRenderingHints().get(hintKey);
        if (currentValue == null || !currentValue.equals(hintValue)) {
            r.getRenderingHints().put(hintKey, hintValue);
            renderingHintsChanged = true;
        }
    }

    /**
     * Reads from the shared renderer, so the result is the same for every image, and it is null
     * for a key that was never set.
     */
    public Object getRenderingHint(Object hintKey) {
        return renderer.getRenderingHints().get(hintKey);
    }

    /**
     * One-time setup guarded by userAgent being null, which is also what loadImage and
     * isBatikInitialized test; a second call throws IllegalStateException.
     */
    public static void initBatik() {
        if (userAgent == null) {
            userAgent = new UserAgentAdapter();
            documentLoader = new DocumentLoader(userAgent);
            gvtBuilder = new GVTBuilder();
            rendererFactory = new ConcreteImageRendererFactory();
            renderer = rendererFactory.createStaticImageRenderer();
            initRenderer();
            // With no recorded clip, the first rectangle draw always renders.
            lastClipBounds = null;
            renderingHintsChanged = false;

        } else {
            throw new IllegalStateException("Batik already initialized.");
        }
    }

    /**
     * A null clip means the whole target rectangle is visible.
     */
    public void draw(Graphics2D g, int x, int y, int width, int height) {
        draw(g, x, y, width, height, null);
    }

    public void draw(
        Graphics2D g,
        int x,
        int y,
        int width,
        int height,
        Rectangle clipBounds) {
        // Visible area of the target. For example, x=10, y=10, width=100, height=50 with clip
        // (30,0,200,200) gives rect (30,10,80,50).
        Rectangle rect = new Rectangle(x, y, width, height);
        if (clipBounds != null) {
            rect = rect.intersection(clipBounds);
        }

        // A disjoint clip gives an intersection with a width or height below 1, so nothing is
        // rendered or drawn.
        if (rect.width >= 1 && rect.height >= 1) {
            AffineTransform imageTransform = new AffineTransform();
            AffineTransform graphicsTransform = new AffineTransform();

            // When the clip cuts off the left side, the image is shifted so the offscreen buffer
            // starts at the visible part. With x=10 and rect.x=30, the image moves by -20 and the
            // buffer is drawn at 30.
            if (x < rect.x) {
                imageTransform.translate(x - rect.x, 0);
                graphicsTransform.translate(rect.x, 0);
            } else {
                graphicsTransform.translate(x, 0);
            }

            if (y < rect.y) {
                imageTransform.translate(0, y - rect.y);
                graphicsTransform.translate(0, rect.y);
            } else {
                graphicsTransform.translate(0, y);
            }

            // The translation is concatenated before the scale, so it stays in target pixels. A
            // 200 by 100 document drawn at 100 by 50 scales by 0.5 on both axes.
            imageTransform.scale(width / this.width, height / this.height);

            try {
                // Re-renders only when something changed; otherwise the buffer from the previous
                // call is drawn again. The cache belongs to the shared renderer, so alternating
                // between images re-renders each time.
                if ((renderer.getTree() != tree)
                    || (!imageTransform.equals(renderer.getTransform()))
                    || (!rect.equals(lastClipBounds))
                    || (renderingHintsChanged)) {
                    if (renderer.getTree() != tree) {
                        renderer.setTree(tree);
                    }
                    renderer.setTransform(imageTransform);

                    // The buffer only grows: it is reallocated when missing or smaller than the
                    // visible area, and a larger buffer is kept.
                    if ((renderer.getOffScreen() == null)
                        || (renderer.getOffScreen().getWidth() < rect.width)
                        || (renderer.getOffScreen().getHeight() < rect.height)) {
                        renderer.updateOffScreen(rect.width, rect.height);
                    }

                    // after a hint change, repaint once with a zoomed transform
                    if (renderingHintsChanged
                        && imageTransform.equals(renderer.getTransform())) {
                        AffineTransform zoomedTransform =
                            (AffineTransform) imageTransform.clone();
                        zoomedTransform.scale(1.1, 1.1);
                        renderer.setTransform(zoomedTransform);
                        renderer.repaint(
                            new Rectangle(0, 0, (int) this.width, (int) this.height));
                        // Restores the real transform so the final repaint below uses it.
                        renderer.setTransform(imageTransform);
                    }

                    // Clears leftover pixels from an earlier image or a larger buffer before
                    // repainting over the natural size, truncated to ints.
                    renderer.clearOffScreen();
                    renderer.repaint(
                        new Rectangle(0, 0, (int) this.width, (int) this.height));

                    // Recorded only after a successful repaint; if an exception is thrown, the
                    // next call still sees a change and renders again.
                    lastClipBounds = rect;
                    renderingHintsChanged = false;
                }

                // The buffer's top-left corner is placed at the visible area's corner by the
                // graphics transform.
                g.drawRenderedImage(renderer.getOffScreen(), graphicsTransform);
            } catch (Exception e) {
                // Wraps any failure with the resource name and the exception's message.
                throw new TSRuntimeException(
                    "Unable to draw resource \""
                        + resource
                        + "\": \""
                        + e.getMessage()
                        + "\".");
            }
        }
    }

    /**
     * Always re-renders, clears the cached clip so the next rectangle draw re-renders, and
     * leaves the hint flag alone. The clip
     * rectangle is in coordinates relative to x and y, because the image rect starts at 0,0.
     */
    public void draw(
        Graphics2D g,
        int x,
        int y,
        int width,
        int height,
        int clipX,
        int clipY,
        int clipWidth,
        int clipHeight) {
        AffineTransform imageTransform = new AffineTransform();
        // Unlike the rectangle draw, there is no offset here, only the natural-to-target scale.
        imageTransform.scale(width / this.width, height / this.height);

        // This method overwrites the shared buffer, so the cached clip must be cleared or the next
        // rectangle draw would reuse the wrong pixels.
        lastClipBounds = null;
        renderer.setTree(tree);
        renderer.setTransform(imageTransform);
        // Called on every invocation, sized to the full target, whatever the clip.
        renderer.updateOffScreen(width, height);
        renderer.clearOffScreen();

        // Moves the origin so the buffer, drawn with a null transform, lands at (x, y); it is
        // moved back after drawing.
        g.translate(x, y);
        Rectangle rect = new Rectangle(0, 0, width, height);
        try {
            // Only the part of the image area inside the clip is repainted; the rest of the
            // cleared buffer stays empty.
            renderer.repaint(
                rect.intersection(
                    new Rectangle(clipX, clipY, clipWidth, clipHeight)));
            g.drawRenderedImage(renderer.getOffScreen(), null);
        } catch (Exception e) {
            throw new TSRuntimeException(
                "Unable to draw resource \""
                    + resource
                    + "\": \""
                    + e.getMessage()
                    + "\".");
        }
        g.translate(-x, -y);
    }

    /**
     * Resolves names through the class set by setLoaderClass.
     */
    public static TSESVGImage loadImage(String loc) {
        return loadImage(getLoaderClass(), loc);
    }

    /**
     * Tries three sources in order: loc as an absolute URL, then as a resource of the loader
     * class, then as a file path.
     */
    public static TSESVGImage loadImage(Class loader, String loc) {
        if (userAgent != null) {
            InputStream is;
            SVGDocument doc = null;
            TSESVGImage svgImage = new TSESVGImage();

            try {
                URL url = null;
                try {
                    // A plain name such as "images/a.svg" makes this constructor throw. Any
                    // failure in this block, including a failed read from a valid URL, sets url to
                    // null and falls through to the other sources.
                    url = new URL(loc);
                    if (url != null) {
                        doc =
                            (SVGDocument) documentLoader.loadDocument(
                                url.toString(),
                                url.openStream());
                    }
                } catch (Exception e) {
                    url = null;
                }

                if (url == null) {
                    // By the Class.getResource rules, a name without a leading slash resolves
                    // relative to the loader class's package.
                    url = loader.getResource(loc);

                    if (url == null) {
                        // The last fallback: loc is treated as a file-system path and loaded from
                        // its URL string.
                        url = new File(loc).toURL();
                        doc =
                            (SVGDocument) documentLoader.loadDocument(
                                url.toString());
                    } else {
                        is = loader.getResourceAsStream(loc);
                        doc =
                            (SVGDocument) documentLoader.loadDocument(
                                url.toString(),
                                is);
                    }
                }

                // The document size is read from the context after build, because the build fills
                // it in.
                BridgeContext ctx = new BridgeContext(userAgent, documentLoader);
                svgImage.tree = gvtBuilder.build(ctx, doc);
                svgImage.width = ctx.getDocumentSize().getWidth();
                svgImage.height = ctx.getDocumentSize().getHeight();
                svgImage.resource = loc;
            } catch (Exception e) {
                throw new TSRuntimeException(
                    "Unable to load resource \""
                        + loc
                        + "\": \""
                        + e.getMessage()
                        + "\".");
            }

            return svgImage;
        } else {
            // Reached when initBatik has not been called.
            throw new IllegalStateException("Batik not initialized.");
        }
    }

    /**
     * Gets the resource for this image. The resource is the name that was used
     * to load the image. Cloned images return the resource of the images they
     * were cloned from.
     */
    public String getResource() {
        return resource;
    }

    /**
     * Defaults to this class; changing it affects every later loadImage(String) call.
     */
    static Class loaderClass = TSESVGImage.class;
    /**
     * Set by setRenderingHint and cleared by the rectangle draw after it re-renders.
     */
    static boolean renderingHintsChanged;
    /**
     * Non-null exactly when initBatik has run.
     */
    static UserAgent userAgent;
    static ImageRendererFactory rendererFactory;
    static DocumentLoader documentLoader;
    static GVTBuilder gvtBuilder;
    /**
     * The single renderer all images draw through; its offscreen buffer holds the most recent
     * rendering.
     */
    static ImageRenderer renderer;
    /**
     * Visible area of the last rectangle render; the rectangle draw compares against it, and null
     * forces a render.
     */
    static Rectangle lastClipBounds;

    /**
     * Gets the class used to load resources by name.
     */
    public static Class getLoaderClass() {
        return loaderClass;
    }

    /**
     * Sets the class used to load resources by name.
     */
    public static void setLoaderClass(Class cls) {
        loaderClass = cls;
    }

    /**
     * Gets the width of the image.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Gets the height of the image.
     */
    public double getHeight() {
        return height;

    }

    /**
     * Gets a string representation of this image, which is the image resource.
     */
    public String toString() {
        return getResource();
    }

    /**
     * Test whether Batik has been initialized
     */
    public static boolean isBatikInitialized() {
        return userAgent != null;
    }

}
