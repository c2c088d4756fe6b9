package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Color;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Vector;

/**
 * A path UI element that draws its path as a curved line segment. It retains the same points as in a path UI element,
 * however it draws the line segment with curves instead. The curves act to smooth out the path.
 */
public class TSCurvedPathUIElement extends TSPathUIElement {

    /**
     * Scratch objects reused across calls, so every shape or rect returned by this element is
     * overwritten by the next call. They are transient, so they are rebuilt lazily after
     * deserialization.
     */
    protected transient TSUIData temporaryData = null;
    protected transient TSRect temporaryRect = null;
    protected transient GeneralPath temporaryPath = null;

    /** The default line width for curve path elements. */
    public static final double DEFAULT_LINE_WIDTH = 1.0;
    /** The default line color for curve path elements. */
    public static final Color DEFAULT_LINE_COLOR = Color.black;

    /**
     * Constructs an instance of this object.
     */
    public TSCurvedPathUIElement() {
        super();
    }

    /**
     * Constructs an instance of this object.
     *
     * @param elementID The unique identifier that is to be assigned to this element.
     */
    public TSCurvedPathUIElement(String elementID) {
        super(elementID);
    }

    /**
     * Draws the element described by this UI element. Essentially, any drawable UI element needs to implement this
     * method for drawing.
     *
     * @param graphics An instance of <code>TSEGraphics</code>.
     * @param uiData   Contains the information on how the UI element should be drawn (i.e. the bounding rectangle,
     *                 dynamic data, etc.).
     */
    @Override
    public void draw(TSEGraphics graphics, TSUIData uiData) {
        // Nothing is drawn for an empty point list, a null stroke, or a single point.
        if (!uiData.getPoints().isEmpty()) {
            TSUIStyle rawStyle = TSUIStyleHelper.getStyle(uiData);

            // Retrieve the attribute owner and the transform to provide to the helper methods.
            TSAttributedObject owner = uiData.getOwner();
            // The graphics transform is passed to getShape, so the path is built directly in
            // device space.
            TSTransform transform = graphics.getTSTransform();

            // Attempt to evaluate a stroke based on the line width provided.
            Stroke stroke = TSUIStyleHelper.getLineStroke(this, rawStyle, owner, transform, DEFAULT_LINE_WIDTH, lineWidthTransformEnabled, true);

            // A null stroke means no line should be drawn, so the graphics state is left
            // untouched.
            if (stroke != null) {
                // Ensure that there are at least two points in the line to draw.
                if (uiData.getPoints().size() >= 2) {
                    // If a valid stroke was provided or is to be used, then continue drawing with it.
                    Shape path = getShape(uiData, transform, null, false);
                    // The stroke, paint and anti-aliasing hint are saved here and restored after
                    // drawing, so later elements drawn with the same graphics are unaffected.
                    Stroke oldStroke = graphics.getStroke();
                    Paint oldColor = graphics.getPaint();

                    // Retrieve the line paint from the style and owner, falling back to the default color.
                    Paint paint = TSUIStyleHelper.getLinePaint(this, rawStyle, owner, DEFAULT_LINE_COLOR);

                    // Enable or disable anti-aliasing based on the provided style or owner.
                    Object oldRenderHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

                    // The hint is only changed when the graphics already holds a value, so the
                    // restore below always has a non-null value to put back.
                    if (oldRenderHint != null) {
                        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, TSUIStyleHelper.getAntiAliasingEnabled(this, rawStyle, owner) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
                    }

                    // draw the line.
                    graphics.setStroke(stroke);
                    graphics.setPaint(paint);
                    graphics.draw(path);

                    if (oldRenderHint != null) {
                        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderHint);
                    }

                    // and reset the graphics paint.
                    graphics.setStroke(oldStroke);
                    graphics.setPaint(oldColor);
                }
            }
        }
    }

    /**
     * Gets the geometrical shape of the element described by this UI element. It uses the e-transform to transform the
     * points to device space if set.
     *
     * @param uiData        Contains the information on how the UI element should be drawn (i.e. the bounding rectangle,
     *                      dynamic data, etc.).
     * @param tsTransform   A graphical object's TSTransform.
     * @param atTransform   A graphical object's AffineTransform to be applied to the shape.
     * @param closeTheShape true if the path shape should be closed; false otherwise.
     * @return The shape of the UI element.
     */
    @Override
    public Shape getShape(TSUIData uiData, TSTransform tsTransform, AffineTransform atTransform, boolean closeTheShape) {
        // With fewer than two points the method returns an empty, reset path.
        Vector points = uiData.getPoints();

        // Instantiate and fill the lines to be drawn.
        if (temporaryPath == null) {
            temporaryPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        }

        // The path is shared with getClosedShape and the bounds methods, so it must be cleared
        // before it is refilled.
        temporaryPath.reset();

        // Verify that a valid shape exists to draw.
        if (points.size() >= 2) {
            double[] doublePoints = new double[2 * points.size()];

            for (int i = 0; i < points.size(); i++) {
                // The neighbours used for trimming are read from this vector, not from
                // doublePoints, because earlier entries of the array may already be trimmed or
                // transformed.
                TSConstPoint currPoint = (TSPoint) points.elementAt(i);

                doublePoints[2 * i] = currPoint.getX();
                doublePoints[2 * i + 1] = currPoint.getY();

                // Adjust the start and end points of the line by the source and target distance provided.
                if (i == 0 || i == (points.size() - 1)) {
                    // Only the two end points are moved. A positive distance pulls the end point
                    // towards its neighbour along the segment. For example, end (10,0), neighbour
                    // (0,0) and distance 2 give length 10, unit vector (1,0) and a new end of
                    // (8,0). A negative distance pushes the end point outward.
                    double distance = getSourceOrTargetDistance(uiData, closeTheShape, i == 0);
                    double currentX = doublePoints[2 * i];
                    double currentY = doublePoints[2 * i + 1];
                    TSConstPoint nextPoint;

                    if (i == 0) {
                        nextPoint = (TSPoint) points.elementAt(i + 1);
                    } else {
                        nextPoint = (TSPoint) points.elementAt(i - 1);
                    }

                    double nextX = nextPoint.getX();
                    double nextY = nextPoint.getY();

                    // Verify that the points differ.
                    if ((nextX != currentX) || (nextY != currentY)) {
                        // And adjust the current point by the distance set.
                        double length = Math.sqrt((currentX - nextX) * (currentX - nextX) + (currentY - nextY) * (currentY - nextY));
                        // The check above keeps length from being zero, which would make these
                        // NaN.
                        double normX = (currentX - nextX) / length;
                        double normY = (currentY - nextY) / length;
                        double adjustX = distance * normX;
                        double adjustY = distance * normY;
                        double newX = currentX - adjustX;
                        double newY = currentY - adjustY;

                        doublePoints[2 * i] = newX;
                        doublePoints[2 * i + 1] = newY;
                    }
                }

                // Transform to device space if a TSTransform is given.
                if (tsTransform != null) {
                    // Trimming is done in world units before conversion, so the distance does not
                    // scale with zoom.
                    doublePoints[2 * i] = tsTransform.xToDevice(doublePoints[2 * i]);
                    doublePoints[2 * i + 1] = tsTransform.yToDevice(doublePoints[2 * i + 1]);
                }
            }

            // Use the e-transform to transform to graphics space.
            if (tsTransform == null && atTransform != null) {
                // The affine transform is applied only when no TSTransform is given, and never on
                // top of one. The count is in point pairs, not array entries.
                atTransform.transform(doublePoints, 0, doublePoints, 0, points.size());
            }

            // Snake the points through moves and curves to generate the path.
            temporaryPath.moveTo((float) doublePoints[0], (float) doublePoints[1]);

            // Each inner point becomes the second control point of a cubic that runs between the
            // midpoints of its two adjacent segments. For (0,0),(10,0),(10,10) this gives
            // moveTo(0,0), curveTo((5,0),(10,0),(10,5)), and then the final lineTo(10,10). With
            // exactly two points the loop does not run and the result is a straight line.
            for (int i = 2; i < points.size(); i++) {
                double x1 = doublePoints[2 * i - 4];
                double y1 = doublePoints[2 * i - 3];
                double x2 = doublePoints[2 * i - 2];
                double y2 = doublePoints[2 * i - 1];
                double x3 = doublePoints[2 * i];
                double y3 = doublePoints[2 * i + 1];

                // Trace the path.
                temporaryPath.curveTo((float) (x1 + x2) / 2.0F, (float) (y1 + y2) / 2.0F, (float) (x2), (float) (y2), (float) (x2 + x3) / 2.0F, (float) (y2 + y3) / 2.0F);
            }

            // trace final line to end point.
            temporaryPath.lineTo((float) doublePoints[2 * (points.size() - 1)], (float) doublePoints[2 * (points.size() - 1) + 1]);
        }

        return temporaryPath;
    }

    private double interpolate(double a, double b) {
        return a + (b - a) / 2.0;
    }

    /**
     * And interface method for getting the 'left-most' position of a UI element relative to the given target. The
     * returned value depends on the actual shape of the UI element. In most cases it may be easier and quicker to use
     * the bounds of the UI element to obtain the value but if the UI element's actual shape needs to be accounted for
     * then the implementation of this method can fetch the shape from
     * <code>TSUIData</code> for that.
     *
     * @param uiData The UI data containing the UI element's data.
     * @param base   The target element of which the 'left-most' value is to be returned.
     * @return The 'left-most' value.
     */
    @Override
    public double getLeft(TSUIData uiData, TSUIElement base) {
        // MAX_VALUE is returned when the query does not apply to this element, so it is larger
        // than any real left edge.
        double returnValue = Double.MAX_VALUE;

        // Verify that base is this element, or that base is null and this curve has points.
        if ((base == this) || ((base == null) && !uiData.getPoints().isEmpty())) {
            // The closed shape is used so that its bounds cover both passes over the points.
            Shape curveShape = getClosedShape(uiData, null, null);
            double lineAllowance = getLineWidthAllowance(uiData, true);

            // The line width allowance widens the bounds so that the stroked line, not just its
            // centre, falls inside.
            returnValue = curveShape.getBounds2D().getMinX() - lineAllowance;
        }

        return returnValue;
    }

    /**
     * And interface method for getting the 'right-most' position of a UI element relative to the given target. The
     * returned value depends on the actual shape of the UI element. In most cases it may be easier and quicker to use
     * the bounds of the UI element to obtain the value but if the UI element's actual shape needs to be accounted for
     * then the implementation of this method can fetch the shape from
     * <code>TSUIData</code> for that.
     *
     * @param uiData The UI data containing the UI element's data.
     * @param base   The target element of which the 'right-most' value is to be returned.
     * @return The 'right-most' value.
     */
    @Override
    public double getRight(TSUIData uiData, TSUIElement base) {
        // -MAX_VALUE is returned when the query does not apply, so it is smaller than any real
        // right edge.
        double returnValue = -Double.MAX_VALUE;

        // Verify that base is this element, or that base is null and this curve has points.
        if ((base == this) || ((base == null) && !uiData.getPoints().isEmpty())) {
            Shape curveShape = getClosedShape(uiData, null, null);
            double lineAllowance = getLineWidthAllowance(uiData, true);

            returnValue = curveShape.getBounds2D().getMaxX() + lineAllowance;
        }

        return returnValue;
    }

    /**
     * And interface method for getting the 'top-most' position of a UI element relative to the given target. The
     * returned value depends on the actual shape of the UI element. In most cases it may be easier and quicker to use
     * the bounds of the UI element to obtain the value but if the UI element's actual shape needs to be accounted for
     * then the implementation of this method can fetch the shape from
     * <code>TSUIData</code> for that.
     *
     * @param uiData The UI data containing the UI element's data.
     * @param base   The target element of which the 'top-most' value is to be returned.
     * @return The 'top-most' value.
     */
    @Override
    public double getTop(TSUIData uiData, TSUIElement base) {
        // Top is taken from the largest Y, so Y grows upward in these coordinates.
        double returnValue = -Double.MAX_VALUE;

        // Verify that base is this element, or that base is null and this curve has points.
        if ((base == this) || ((base == null) && !uiData.getPoints().isEmpty())) {
            Shape curveShape = getClosedShape(uiData, null, null);
            double lineAllowance = getLineWidthAllowance(uiData, true);

            returnValue = curveShape.getBounds2D().getMaxY() + lineAllowance;
        }

        return returnValue;
    }

    /**
     * And interface method for getting the 'bottom-most' position of a UI element relative to the given target. The
     * returned value depends on the actual shape of the UI element. In most cases it may be easier and quicker to use
     * the bounds of the UI element to obtain the value but if the UI element's actual shape needs to be accounted for
     * then the implementation of this method can fetch the shape from
     * <code>TSUIData</code> for that.
     *
     * @param uiData The UI data containing the UI element's data.
     * @param base   The target element of which the 'bottom-most' value is to be returned.
     * @return The 'bottom-most' value.
     */
    @Override
    public double getBottom(TSUIData uiData, TSUIElement base) {
        // Bottom is taken from the smallest Y, and MAX_VALUE marks the case that does not apply.
        double returnValue = Double.MAX_VALUE;

        // Verify that base is this element, or that base is null and this curve has points.
        if ((base == this) || ((base == null) && !uiData.getPoints().isEmpty())) {
            Shape curveShape = getClosedShape(uiData, null, null);
            double lineAllowance = getLineWidthAllowance(uiData, true);

            returnValue = curveShape.getBounds2D().getMinY() - lineAllowance;
        }

        return returnValue;
    }

    /**
     * And interface method for getting the local bounding rectangle of a UI element relative to the given target. The
     * returned rect depends on the actual shape of the UI element. In most cases it may be easier and quicker to use
     * the bounds of the UI element to obtain the bounding rectangle but if the UI element's actual shape needs to be
     * accounted for then the implementation of this method can fetch the shape from
     * <code>TSUIData</code> for that.
     *
     * @param uiData The UI data containing the UI element's data.
     * @param base   The target element of which the local bounding rectangle is to be returned.
     * @return The local bounds of the element if a valid point array exists; null otherwise.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement base) {
        TSRect returnRect = null;

        // Verify that base is this element, or that base is null and this curve has points.
        if ((base == this) || ((base == null) && !uiData.getPoints().isEmpty())) {
            Rectangle2D bounds = getClosedShape(uiData, null, null).getBounds2D();
            double lineAllowance = getLineWidthAllowance(uiData, true);

            // The same rect instance is returned on every call, so callers must copy it if they
            // keep it.
            if (temporaryRect == null) {
                temporaryRect = new TSRect();
            }

            // Each side is pushed outward by the line width allowance.
            temporaryRect.setBounds(bounds.getMinX() - lineAllowance, bounds.getMaxY() + lineAllowance, bounds.getMaxX() + lineAllowance, bounds.getMinY() - lineAllowance);
            returnRect = temporaryRect;
        }

        return returnRect;
    }

    /**
     * Finds if this UI element intersects with a given rectangle. All points are specified in world coordinates. The
     * ui element will use its own shape methods to evaluate its interaction with the specified rectangle.
     *
     * @param left        the left of the rectangle to check for intersection.
     * @param bottom      the bottom of the rectangle to check for intersection.
     * @param right       the right of the rectangle to check for intersection.
     * @param top         the top of the rectangle to check for intersection.
     * @param uiData      the ui data for this curve path ui element.
     * @param eTransform  if non-null, the transformation that provide proper
     *                    scaling/positioning for the UI element.
     * @return <code>true</code> if the UI element and the specified rectangle intersect each other;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean intersects(
            double left,
            double bottom,
            double right,
            double top,
            TSUIData uiData,
            AffineTransform eTransform) {
        boolean doesIntersect = false;

        if (!uiData.getPoints().isEmpty()) {
            // Use the closed shape to gain a more accurate intersection.
            Shape curveShape = getClosedShape(uiData, null, eTransform);
            double allowance = getLineWidthAllowance(uiData, false);

            // Reversed edges are normalised with min and max. A point query (left equal to right)
            // would give a zero-width rect, which Shape.intersects never reports as hit, so width
            // and height are at least 0.1. The allowance is added on both sides. For example,
            // left=right=5 and allowance 1 give x=4 and width 2.1.
            doesIntersect = curveShape.intersects(Math.min(left, right) - allowance,
                    Math.min(top, bottom) - allowance,
                    Math.max(0.1, Math.abs(right - left)) + allowance * 2,
                    Math.max(0.1, Math.abs(top - bottom)) + allowance * 2);
        } else if (uiData.getOwner() instanceof TSEEdge) {
            // Given there are no path points, check if the rect contains
            // the source or target point.
            if (temporaryRect == null) {
                temporaryRect = new TSRect();
            }

            temporaryRect.setBounds(left, bottom, right, top);

            // With no path points the edge's local source and target points stand in for the line.
            TSDEdge edge = (TSEEdge) uiData.getOwner();

            if (temporaryRect.contains(edge.getLocalSourcePoint()) ||
                    temporaryRect.contains(edge.getLocalTargetPoint())) {
                doesIntersect = true;
            }
        }

        return doesIntersect;
    }

    /**
     * Gets the closed shape (a path that double takes on each of its points) of this curve path element. The shape's
     * points and bounds are transformed with the given transform. If no transform is provided, the points and bounds
     * are returned in raw form.
     *
     * @param data       The data associated with this UI element.
     * @param transform  The transform used to transform all the points and bounds.
     * @param aTransform The affine transform applied when no TSTransform is given.
     * @return A shape object representing the closed shape of this UI element.
     */
    @Override
    public Shape getClosedShape(TSUIData data, TSTransform transform, AffineTransform aTransform) {
        // The points are followed by their reverse, so the path goes out and comes back. For
        // example, [A,B,C] becomes [A,B,C,C,B,A], and the two ends of the doubled list are both A.
        Vector points = new Vector(data.getPoints());
        Collections.reverse(points);

        Vector pairs = new Vector(data.getPoints());
        pairs.addAll(points);

        // Cache the object if necessary.
        if (temporaryData == null) {
            // The scratch data is reused, so its points and bounds are overwritten on every call.
            temporaryData = new TSUIData();
        }

        temporaryData.setPoints(pairs);
        temporaryData.setBounds(data.getBounds());

        // getShape fills and returns the shared temporaryPath, so this assignment keeps the same
        // object.
        temporaryPath = (GeneralPath) getShape(temporaryData, transform, aTransform, true);

        return temporaryPath;
    }

    /**
     * Gets a UI element at the specified location.
     *
     * @param learnX the X coordinate of the point to get the UI element.
     * @param learnY the Y coordinate of the point to get the UI element.
     * @param uiData the ui data of this element.
     * @return The UI element at the point, or null if there is none.
     */
    @Override
    public TSUIElement getUIElementAt(double learnX, double learnY, TSUIData uiData) {
        TSUIElement uiElement = null;

        // Check whether the point hits this element's closed shape.
        if (intersects(learnX, learnY, learnX, learnY, uiData, null)) {
            uiElement = this;
        }

        return uiElement;
    }

    /**
     * Gets a UI element at the specified location with a matching class. This method checks whether the UI element
     * is of the class specified.
     *
     * @param targetClass the class that the resulting UI element should match.
     * @param retrieveX   the X coordinate of the point to get the UI element.
     * @param retrieveY   the Y coordinate of the point to get the UI element.
     * @param uiData      the ui data of this element.
     * @return The UI element at the point, matches the class specified.
     */
    @Override
    public TSUIElement getUIElementAt(Class targetClass, double retrieveX, double retrieveY, TSUIData uiData) {
        TSUIElement uiElement = null;

        // retrieve the UI element only if it matches this class and lies at the point.
        if ((targetClass == TSCurvedPathUIElement.class)
                && (getUIElementAt(retrieveX, retrieveY, uiData) != null)) {
            uiElement = this;
        }
        return uiElement;
    }

    /**
     * Clones this object.
     *
     * @return The clone of this object.
     */
    @Override
    public Object clone() {
        TSPathUIElement returnElement = (TSCurvedPathUIElement) super.clone();

        // Clone the line width transform setting.
        returnElement.setLineWidthTransformEnabled(getLineWidthTransformEnabled());

        return returnElement;
    }
}
