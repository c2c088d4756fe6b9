package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Similar to a {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement}, but sizes itself so it can
 * be placed entirely within the holding shape.
 */
public class TSShapeTextUIElement extends TSTextUIElement {

    /**
     * Instantiates an element with no arguments.
     */
    public TSShapeTextUIElement() {
        super();
    }

    /**
     * Instantiates an element with the given arguments.
     *
     * @param name        The name of the element.
     * @param text        The text of the element.
     * @param leftTop     The left top point of the element.
     * @param rightBottom The right bottom point of the element.
     */
    public TSShapeTextUIElement(String name, String text,
            TSUIElementPoint leftTop, TSUIElementPoint rightBottom) {
        super(name, text, leftTop, rightBottom);
    }

    /**
     * Instantiates an element with the given arguments.
     *
     * @param name        The name of the element.
     * @param text        The text of the element.
     * @param leftTop     The left top point of the element.
     * @param rightBottom The right bottom point of the element.
     * @param clippable   The clippable display of the element.
     */
    public TSShapeTextUIElement(String name, String text,
            TSUIElementPoint leftTop, TSUIElementPoint rightBottom,
            boolean clippable) {
        super(name, text, leftTop, rightBottom, clippable);
    }

    /**
     * Returns the local bounds of the element.
     *
     * @param data - The UI data for the element.
     * @return The local bounds of the element.
     */
    protected TSConstRect calculateBounds(TSUIData data) {
        // Returns null when the owner has no shape, meaning it is neither a node nor a connector.
        TSConstRect bounds = null;

        TSShape shape = getShape(data);
        if (shape != null) {
            TSConstRect translucentBounds = data.getBounds();

            // First resolve the element's corner points against the owner bounds, then ask the
            // shape for the largest inner rectangle about that box's centre so the text stays
            // inside the shape outline.
            if (temporaryRect == null) {
                temporaryRect = new TSRect();
            }
            temporaryRect.setBounds(getLeftTopPoint().getX(translucentBounds),
                    getLeftTopPoint().getY(translucentBounds),
                    getRightBottomPoint().getX(translucentBounds),
                    getRightBottomPoint().getY(translucentBounds));

            bounds = shape.getCurrentInnerRect(temporaryRect.getCenterX(), temporaryRect.getCenterY(),
                            temporaryRect.getWidth(), temporaryRect.getHeight());
        }

        return bounds;
    }

    /**
     * Gets the shape of the element.
     *
     * @param data - The UI data for the element.
     * @return The shape of the element.
     */
    protected TSShape getShape(TSUIData data) {
        TSShape shape = null;
        // For an expanded node, the pre-expansion shape replaces the node's current shape, so the
        // text is fitted to the shape as it was before expansion.
        if (data.getOwner() instanceof TSENode) {
            shape = ((TSENode)data.getOwner()).getShape();
            TSDChildGraphForestEdge childGraphForestEdge =
                    ((TSENode)data.getOwner()).getChildGraphForestEdge();
            if (childGraphForestEdge != null &&
                    childGraphForestEdge.getExpandedNodeExtension() != null) {
                shape = childGraphForestEdge.getExpandedNodeExtension().getPreExpandShape();
            }
        } else if (data.getOwner() instanceof TSEConnector) {
            shape = ((TSEConnector)data.getOwner()).getShape();
        }

        return shape;
    }

    /**
     * Gets the absolute pixel location of the left edge of this element.
     *
     * @param data - The UI data for the element.
     *
     * @return The left absolute coordinate of this element.
     */
    public double getLeft(TSUIData data, TSUIElement boundsElement) {
        double left = Double.MAX_VALUE;

        // The bounds are computed only when the traversal starts at this element or is
        // unrestricted. Otherwise Double.MAX_VALUE is returned so minimum-based merging ignores
        // this element.
        if (boundsElement == this || boundsElement == null) {
            TSConstRect bounds = calculateBounds(data);
            if (bounds != null) {
                left = bounds.getLeft();
            }
        }

        return left;
    }

    /**
     * Gets the absolute pixel location of the right edge of this element.
     *
     * @param data - The UI data for the element.
     *
     * @return The right absolute coordinate of this element.
     */
    public double getRight(TSUIData data, TSUIElement boundsElement) {
        double right = -Double.MAX_VALUE;

        if (boundsElement == this || boundsElement == null) {
            TSConstRect bounds = calculateBounds(data);
            if (bounds != null) {
                right = bounds.getRight();
            }
        }

        return right;
    }

    /**
     * Gets the absolute pixel location of the top edge of this element.
     *
     * @param data - The UI data for the element.
     *
     * @return The top absolute coordinate of this element.
     */
    public double getTop(TSUIData data, TSUIElement boundsElement) {
        double top = -Double.MAX_VALUE;

        if (boundsElement == this || boundsElement == null) {
            TSConstRect bounds = calculateBounds(data);
            if (bounds != null) {
                top = bounds.getTop();
            }
        }

        return top;
    }

    /**
     * Gets the absolute pixel location of the bottom edge of this element.
     *
     * @param data - The UI data for the element.
     *
     * @return The bottom absolute coordinate of this element.
     */
    public double getBottom(TSUIData data, TSUIElement boundsElement) {
        double bottom = Double.MAX_VALUE;

        if (boundsElement == this || boundsElement == null) {
            TSConstRect bounds = calculateBounds(data);
            if (bounds != null) {
                bottom = bounds.getBottom();
            }
        }

        return bottom;
    }

    /**
     * Gets the local bounds of the element.
     *
     * @param data - The UI data for the element.
     *
     * @return The local bounds of the element.
     */
    public TSConstRect getLocalBounds(TSUIData data,
            TSUIElement boundsElement) {
        TSConstRect bounds = null;

        if (boundsElement == this || boundsElement == null) {
            bounds = calculateBounds(data);
        }

        return bounds;
    }

    /**
     * Determines whether this element intersects the given region.
     *
     * @param x1 The X coordinate of the upper left corner of the region.
     * @param y1 The Y coordinate of the upper left corner of the region.
     * @param x2 The X coordinate of the lower right corner of the region.
     * @param y2 The Y coordinate of the lower right corner of the region.
     * @param data - The UI data for the element.
     * @param at - An affine transform that modifies the area in device-space
     *             where the element is drawn.
     * @return <code>true</code> if this element intersects the given region.
     */
    public boolean intersects(double x1, double y1, double x2, double y2,
                              TSUIData data, AffineTransform at) {
        boolean intersects = false;

        TSConstRect bounds = calculateBounds(data);
        // With a transform, the bounds may no longer be axis-aligned, so they are tested as a
        // polygon. Without one, a plain rectangle test is used.
        if (at != null && bounds != null) {
            double[] array = new double[8];

            // Corners in order: bottom-left, top-left, top-right, bottom-right.
            array[0] = bounds.getLeft();
            array[1] = bounds.getBottom();
            array[2] = bounds.getLeft();
            array[3] = bounds.getTop();
            array[4] = bounds.getRight();
            array[5] = bounds.getTop();
            array[6] = bounds.getRight();
            array[7] = bounds.getBottom();

            at.transform(array, 0, array, 0, 4);

            if (temporaryPolygon == null) {
                // The polygon is created once and reset on each call. The even-odd rule decides
                // what counts as inside the path.
                temporaryPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            }
            temporaryPolygon.reset();

            temporaryPolygon.moveTo((float)array[0], (float)array[1]);
            temporaryPolygon.lineTo((float)array[2], (float)array[3]);
            temporaryPolygon.lineTo((float)array[4], (float)array[5]);
            temporaryPolygon.lineTo((float)array[6], (float)array[7]);

            // The query is normalised to a top-left corner with positive size, and each side is at
            // least 0.1 so a point-like query still has area. For example, x1 = x2 = 5 gives a
            // width of 0.1.
            intersects = temporaryPolygon.intersects(Math.min(x1, x2), Math.min(y2, y1),
                    Math.max(0.1, Math.abs(x2 - x1)),
                    Math.max(0.1, Math.abs(y2 - y1)));
        } else if (bounds != null) {
            intersects = bounds.intersects(x1, y1, x2, y2);
        }

        return intersects;
    }

    /**
     * Gets the element of the given type that contains the given screen point.
     *
     * @param elementClass The class to return.
     * @param x            X absolute coordinate of a given point.
     * @param y            Y absolute coordinate of a given point.
     * @param data - The UI data for the element.
     * @return TSUIElement An instance of the given class that contains the
     * given screen point.
     */
    public TSUIElement getUIElementAt(Class elementClass, double x, double y,
            TSUIData data) {
        TSShapeTextUIElement e = null;

        // Only the exact class TSShapeTextUIElement matches, not subclasses. The hit itself is
        // decided by the one-argument overload.
        if (elementClass == TSShapeTextUIElement.class &&
                this.getUIElementAt(x, y, data) != null) {
            e = this;
        }

        return e;
    }

    /**
     * Gets the smallest width of the owner of the element.
     *
     * @param data - The UI data for the element.
     * @param width The current owner width.
     * @return double This element's required width.
     */
    protected double getTightOwnerWidth(TSUIData data, double width) {
        TSShape shape = getShape(data);
        if (shape != null) {
            // The width is enlarged until the shape's inner rectangle is that wide. The height of
            // 1 is a placeholder because only the width is read. The parent class then applies its
            // own adjustment.
            width = shape.fitBoundingRectToInnerRect(new TSConstRect(0, 0, width, 1)).getWidth();
        }

        return super.getTightOwnerWidth(data, width);
    }

    /**
     * Gets the smallest height of the owner of the element.
     *
     * @param data - The UI data for the element.
     * @param height The current owner height.
     * @return double This element's required height.
     */
    protected double getTightOwnerHeight(TSUIData data, double height) {
        TSShape shape = getShape(data);
        if (shape != null) {
            // As for the width, this fits the shape around an inner rectangle of the given height,
            // and only the height of the result is used.
            height = shape.fitBoundingRectToInnerRect(new TSConstRect(0, 0, 1, height)).getHeight();
        }

        return super.getTightOwnerHeight(data, height);
    }
}
