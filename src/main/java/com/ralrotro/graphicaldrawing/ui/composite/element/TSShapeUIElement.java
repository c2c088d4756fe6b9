package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A specific instance of the realized osgp UI element which
 * renders the owner's shape: a rectangle, an oval or a polygon.
 */
public class TSShapeUIElement extends TSRectangularUIElement {

    /*
    * Default constructor.
    */
    public TSShapeUIElement() {

    }

    /**
     * Constructor to construct with given id and positions.
     * <p></p>
     * @param id id for the element.
     * @param leftTopPoint left top point for the element.
     * @param rightBottomPoint right bottom point for the element.
     */
    public TSShapeUIElement(String id, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint){
        super(id, leftTopPoint, rightBottomPoint);
    }

    /**
     * Implementation of the draw interface used to render the shape.
     * @param graphics it is used by the draw method to draw to a canvas.
     * @param data the data associated with this composite.
     */
    public void draw(TSEGraphics graphics, TSUIData data){

        // The shape call below also leaves its inset bounds in temporaryRect, and the fill-paint
        // lookup reads that field, so the shape must be built before the paint is fetched.
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject object = data.getOwner();
        TSTransform transform = graphics.getTSTransform();

        // set up shape
        Shape polygon = getShape(data, transform, null, true);

        // save original settings
        Paint oldPaint = graphics.getPaint();

        // retrieve fill paint
        Paint paint = TSUIStyleHelper.getFillPaint(this, style, object, transform, temporaryRect, TSPolygonUIElement.DEFAULT_FILL_COLOR);

        // The anti-aliasing hint is changed only when the graphics already reports one; when it
        // reports none, the hint is left alone here and is not restored at the end.
        Object oldAntiAliasingHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if(oldAntiAliasingHint != null){
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, TSUIStyleHelper.getAntiAliasingEnabled(this, style, object) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // set the paint
        graphics.setPaint(paint);
        // The fill goes first so that the border, when there is one, is painted over its inner
        // edge.
        graphics.fill(polygon);

        Stroke oldStroke;

        // apply line style
        Stroke stroke = TSUIStyleHelper.getLineStroke(this, style, object, transform, 1.0, getLineWidthTransformEnabled(), getRoundedBorderEnabled());
        // not null stroke means coloring defined
        if (stroke != null){

            // set up border stroke
            oldStroke = graphics.getStroke();
            // retrieve line paint
            Paint linePaint = TSUIStyleHelper.getLinePaint(this, style, object, TSPolygonUIElement.DEFAULT_BORDER_COLOR);
            // draw border lines
            graphics.setPaint(linePaint);
            // The outline is the same inset shape as the fill, so the border is drawn inside the
            // element bounds rather than around them.
            graphics.setStroke(stroke);
            graphics.draw(polygon);
            graphics.setPaint(oldPaint);
            graphics.setStroke(oldStroke);
        }

        // This restores the anti-aliasing hint captured above, so the setting does not carry over
        // to whatever is drawn next.
        if (oldAntiAliasingHint != null){
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasingHint);
        }
    }

    /**
     * Return infinity if container is not the receiver or null, which indicates
     * that the receiver floats within the parent and is not limited by its borders.
     * Otherwise, return the receiver's actual left coordinate as a double within the
     * container.
     * <p></p>
     * @param data            the data associated with this composite.
     * @param container       the container object.  Used within the UI only.
     */
    public double getLeft(TSUIData data, TSUIElement container) {
        // Double.MAX_VALUE is the "floats freely" answer when another container asks. Otherwise
        // the shape must be a rect, oval or polygon; for any other kind getShape returns null and
        // getBounds2D throws.
        double result = Double.MAX_VALUE;

        if (container == this || container == null) {
            result = getShape(data, null, null, false).getBounds2D().getMinX();
        }

        return result;
    }

    /**
     * Return -(infinity) if container is not the receiver or null, which indicates
     * that the receiver floats within the parent and is not limited by its borders.
     * Otherwise, return the receiver's actual right coordinate as a double within
     * the container.
     * <p></p>
     * @param data            the data associated with this composite.
     * @param container       the container object.  Used within the UI only.
     */
    public double getRight(TSUIData data, TSUIElement container) {
        double result = -Double.MAX_VALUE;

        if (container == this || container == null) {
            result = getShape(data, null, null, false).getBounds2D().getMaxX();
        }

        return result;
    }

    /**
     * Return -(infinity) if container is not the receiver or null, which indicates
     * that the receiver floats within the parent and is not limited by its borders.
     * Otherwise, return the receiver's actual top coordinate as a double within
     * the container.
     * <p></p>
     * @param data            the data associated with this composite.
     * @param container       the container object.  Used within the UI only.
     */
    public double getTop(TSUIData data, TSUIElement container) {
        double result = -Double.MAX_VALUE;

        if (container == this || container == null) {
            // Top is the largest Y because world Y grows upward here; getBottom correspondingly
            // uses the smallest Y.
            result = getShape(data, null, null, false).getBounds2D().getMaxY();
        }

        return result;
    }

    /**
     * Return infinity if container is not the receiver or null, which indicates
     * that the receiver floats within the parent and is not limited by its borders.
     * Otherwise, return the receiver's actual bottom coordinate as a double within
     * the container.
     * <p></p>
     * @param data            the data associated with this composite.
     * @param container       the container object.  Used within the UI only.
     */
    public double getBottom(TSUIData data, TSUIElement container) {
        double result = Double.MAX_VALUE;

        if (container == this || container == null) {
            result = getShape(data, null, null, false).getBounds2D().getMinY();
        }

        return result;
    }

    /**
     * Return the receiver's virtual bounds which indicates the actual bounds
     * of the receiver coordinates within the container as a read-only rect.
     * The returned rect is a reused temporary instance, returned as a
     * constant, thus providing read-only access to clients.  The method
     * returns null whenever the container is neither the receiver nor null.
     * <p></p>
     * @param data            the data associated with this composite.
     * @param container       the container object.  Used within the UI only.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement container) {
        TSRect result = null;

        if (container == this || container == null) {
            Rectangle2D bounds = getShape(data, null, null, false).getBounds2D();
            // The returned rect is this shared field, so the next getShape or getLocalBounds call
            // overwrites what a caller holds.
            if (temporaryRect == null){
                temporaryRect = new TSRect();
            }
            // TSRect takes left, top, right, bottom, so top receives maxY. For bounds x 0..20 and
            // y 0..10, the rect is (0, 10, 20, 0).
            temporaryRect.setBounds(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
            result = temporaryRect;
        }

        return result;
    }

    /**
     * Check if given rect intersects the element or not.
     * <p></p>
     * @param x1                           the x-coordinate of the start point of the line.
     * @param y1                           the y-coordinate of the start point of the line.
     * @param x2                           the x-coordinate of the end point of the line.
     * @param y2                           the y-coordinate of the end point of the line.
     * @param data                         the data associated with this composite.
     * @param transform                    the transform to the screen coordinates.
     */
    public boolean intersects(double x1, double y1,
                              double x2, double y2,
                              TSUIData data, AffineTransform transform) {
        // Width and height are kept at no less than 0.1 because Shape.intersects is false for an
        // empty rectangle. A zero-length probe at (5,5) is tested as (5, 5, 0.1, 0.1).
        return getShape(data, null, transform, false).intersects(Math.min(x1, x2), Math.min(y2, y1), Math.max(0.1, Math.abs(x2 - x1)), Math.max(0.1, Math.abs(y2 - y1)));
    }

    /**
     * Return the composite containing the actual point.  This method is used
     * by <code>TSUIElement</code> to determine if a mouse click is within
     * the bounds of a composite.  It is also used to determine the smallest
     * composite such that an event may be dispatched to the composite.
     * <p></p>
     * @param elementType    the element that a click is performed on. It is used to
     *                       check if the selection is filtered by type or not.
     * @param x             the x-coordinate of the actual point.
     * @param y             the y-coordinate of the actual point.
     * @param data          the data.
     */
    public TSUIElement getUIElementAt(Class elementType, double x, double y, TSUIData data) {
        TSUIElement result = null;

        // Only a request for exactly TSShapeUIElement.class matches; a null type or a subclass
        // type yields null.
        if (elementType == TSShapeUIElement.class && getUIElementAt(x, y, data) != null) {
            result = this;
        }

        return result;
    }

    /**
     * Gets shape.
     * @param data the data to get shape from.
     */
    protected TSShape getShape(TSUIData data) {

        TSShape shape = null;

        // Only node and connector owners have a shape; any other owner gives null.
        if (data.getOwner() instanceof TSENode){

            shape = ((TSENode)data.getOwner()).getShape();
            TSDChildGraphForestEdge childGraphForestEdge =
                ((TSENode)data.getOwner()).getChildGraphForestEdge();
            // For a node with an expanded node extension, the shape it had before expansion is
            // drawn instead of its current shape.
            if (childGraphForestEdge != null && childGraphForestEdge.getExpandedNodeExtension() != null){
                shape = childGraphForestEdge.getExpandedNodeExtension().getPreExpandShape();
            }
        } else if (data.getOwner() instanceof TSEConnector){
            shape = ((TSEConnector)data.getOwner()).getShape();
        }

        return shape;
    }


    /**
     * Gets shape.
     * @param data          the data.
     * @param transform     the transform to the screen coordinates.
     */
    protected Shape getShape(TSUIData data, TSTransform transform, AffineTransform affineTransform, boolean useStrokeWidth) {

        Shape shape = null;


        TSConstRect bounds = data.getBounds();

        TSShape polygonShape = getShape(data);

        if (temporaryRect == null){
            temporaryRect = new TSRect();
        }
        // use border width allowance
        if (useStrokeWidth){

            // Each side moves inward by the allowance. World Y grows upward, so top goes down and
            // bottom goes up. Bounds (0, 10, 20, 0) with allowance 1 become (1, 9, 19, 1).
            double allowance = getBorderWidthAllowance(data, false);
            temporaryRect.setBounds(getLeftTopPoint().getX(bounds) + allowance, getLeftTopPoint().getY(bounds) - allowance, getRightBottomPoint().getX(bounds) - allowance, getRightBottomPoint().getY(bounds) + allowance);

        } else {
            temporaryRect.setBounds(getLeftTopPoint().getX(bounds), getLeftTopPoint().getY(bounds), getRightBottomPoint().getX(bounds), getRightBottomPoint().getY(bounds));
        }
        // The path is created once and reused with even-odd winding.
        if (temporaryPolygon == null) {
            temporaryPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        }

        // The path is cleared on every call, so a returned rect or polygon shape is only valid
        // until the next call.
        temporaryPolygon.reset();

        if (polygonShape instanceof TSRectShape) {
            // The corners run bottom-left, top-left, top-right, bottom-right. They are transformed
            // together before the path is built.
            double[] coords = new double[8];
            coords[0] = temporaryRect.getLeft();
            coords[1] = temporaryRect.getBottom();
            coords[2] = temporaryRect.getLeft();
            coords[3] = temporaryRect.getTop();
            coords[4] = temporaryRect.getRight();
            coords[5] = temporaryRect.getTop();
            coords[6] = temporaryRect.getRight();
            coords[7] = temporaryRect.getBottom();
            transformPoints(coords, transform, affineTransform, 4);
            temporaryPolygon.moveTo((float) coords[0], (float) coords[1]);
            temporaryPolygon.lineTo((float) coords[2], (float) coords[3]);
            temporaryPolygon.lineTo((float) coords[4], (float) coords[5]);
            temporaryPolygon.lineTo((float) coords[6], (float) coords[7]);
            temporaryPolygon.closePath();
            shape = temporaryPolygon;
        } else if (polygonShape instanceof TSOvalShape) {

            double[] coords = new double[4];
            coords[0] = temporaryRect.getLeft();
            coords[1] = temporaryRect.getBottom();
            coords[2] = temporaryRect.getRight();
            coords[3] = temporaryRect.getTop();
            transformPoints(coords, transform, affineTransform, 2);
            // Min and abs are used because the device transform can flip Y, mapping top below
            // bottom. The ellipse then still gets a non-negative size.
            shape = new Ellipse2D.Double(Math.min(coords[0], coords[2]), Math.min(coords[1], coords[3]), Math.abs(coords[0] - coords[2]), Math.abs(coords[1] - coords[3]));

        } else if (polygonShape instanceof TSPolygonShape) {

            TSPolygonShape polygon = (TSPolygonShape) polygonShape;
            double boundWidth = temporaryRect.getWidth();
            double boundHeight = temporaryRect.getHeight();
            double boundX = temporaryRect.getLeft();
            double boundY = temporaryRect.getBottom();

            // Polygon points are percentages of the bounds, measured from the bottom-left. With
            // width 200 and left 10, a point x of 50 maps to 10 + 2*50 = 110.
            double stepX = boundWidth/100.0;
            double stepY = boundHeight/100.0;

            int i=0;

            double[] coords = new double[2];

            for (TSConstPoint point : polygon.points()) {

                coords[0] = boundX + stepX*point.getX();
                coords[1] = boundY + stepY*point.getY();

                transformPoints(coords, transform, affineTransform, 1);
                if (i == 0) {
                    temporaryPolygon.moveTo((float) coords[0], (float) coords[1]);
                } else {
                    temporaryPolygon.lineTo((float) coords[0], (float) coords[1]);
                }
                i++;
            }
            // An empty point list leaves the path empty, and an empty path is not closed.
            if (i > 0) {
                temporaryPolygon.closePath();
            }
            shape = temporaryPolygon;

        }

        // This is null when the owner has no shape or the shape is none of the three handled
        // kinds.
        return shape;
    }

    /**
     * Transform given list of points from local coordinate system to a world coordinate.
     * <br>
     * @param coords coordinates to transform what are given in local coordinate system.
     *               resulted values will be saved in this array.
     * @param transform transformation to be used.
     * @param alternativeTransform transformation used when transform is null.
     * @param pointCount the points count species number of points in coordinates passed.
     */
    protected void transformPoints(double[] coords, TSTransform transform, AffineTransform alternativeTransform, int pointCount) {
        // TSTransform takes precedence over the affine transform. With neither one, the
        // coordinates are left in world units.
        if (transform != null) {
            for (int i = 0; i < pointCount * 2; i += 2) {
                coords[i] = transform.xToDevice(coords[i]);
                coords[i + 1] = transform.yToDevice(coords[i + 1]);
            }
        } else if (alternativeTransform != null){
            // pointCount counts x,y pairs, so coords must hold at least 2 * pointCount values.
            alternativeTransform.transform(coords, 0, coords, 0, pointCount);
        }
    }
}
