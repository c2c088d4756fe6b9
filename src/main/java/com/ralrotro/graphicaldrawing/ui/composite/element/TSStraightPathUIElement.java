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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The UI element for a straight line path that connects a series of points.
 */
public class TSStraightPathUIElement extends TSPathUIElement
{

    /**
     * Temporary ui data.
     */
    protected transient TSUIData temporaryData = null;

    /**
     * Temporary rectangle.
     */
    protected transient TSRect temporaryRect = null;

    /**
     * Temporary path.
     */
    protected transient GeneralPath temporaryPath = null;


    /**
     * Constant double, the default line thickness.
     */
    public static final double DEFAULT_LINE_WIDTH = 1.0;


    /**
     * Constant Color, the default line color.
     */
    public static final Color DEFAULT_LINE_COLOR = Color.black;


    /**
     * Constructs a straight path.
     */
    public TSStraightPathUIElement()
    {
    }


    /**
     * Constructs a straight path with given name.
     *
     * @param name the name of the straight path
     */
    public TSStraightPathUIElement(String name)
    {
        super(name);
    }


    /**
     * @see TSUIElement#draw(TSEGraphics, TSUIData)
     */
    public void draw(TSEGraphics g, TSUIData data)
    {

        // If the path does not have any vertices, we can't draw anything.
        if (data.getPoints().isEmpty())
        {
            // An empty point list returns before any style lookup or change to the graphics state.
            return;
        }

        TSUIStyle style = TSUIStyleHelper.getStyle(data);

        TSAttributedObject owner = data.getOwner();

        TSTransform tsTransform = g.getTSTransform();

        // Get the Stroke.  If it is null, then we are not to draw the line.
        Stroke lineStroke =
            TSUIStyleHelper.getLineStroke(
                this, style, owner,
                tsTransform, DEFAULT_LINE_WIDTH, lineWidthTransformEnabled,
                true);

        // A null stroke means the line is hidden. The graphics state is then left untouched.
        if (lineStroke != null)
        {

            // Get the shape of the path
            Shape shapeToDraw = this.getShape(data, tsTransform, null, false);

            // Store the old drawing properties.
            Stroke oldStroke = g.getStroke();
            // Stroke, paint and the antialiasing hint are saved here and restored after drawing.
            // Later elements drawn with the same graphics object therefore do not inherit this
            // line's settings.
            Paint oldPaint = g.getPaint();

            // Get the paint for the line.
            Paint linePaint =
                TSUIStyleHelper.getLinePaint(
                    this, style, owner, DEFAULT_LINE_COLOR);

            // Store the old antialiasing hint.
            Object oldAntialiasProperty =
                g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

            // In Java2D, rendering hints is an optional property. So we need
            // to check if the rendering destination supports the operation.
            // Only then we can access rendering hints.
            if (oldAntialiasProperty != null)
            {
                // Antialiasing follows the style for this element only. It is set only when the
                // old hint could be read, so the restore below always has a value to put back.
                g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    TSUIStyleHelper.getAntiAliasingEnabled(this, style, owner)
                    ? RenderingHints.VALUE_ANTIALIAS_ON
                    : RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            g.setStroke(lineStroke);

            g.setPaint(linePaint);

            // Draw the shape.
            g.draw(shapeToDraw);

            // Restore the old drawing properties.
            if (oldAntialiasProperty != null)
            {
                g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    oldAntialiasProperty);
            }

            g.setStroke(oldStroke);
            g.setPaint(oldPaint);
        }
    }


    /**
     * @param data the ui data to get the shape from
     * @param tsTransform If not null, then apply transform to a shape in the
     *          device coordinate system, otherwise the shape will be
     *                    constructed in the world coordinate system.
     * @param transform The transform to apply to the shape.
     * @param isClosed whether the shape is being built as a closed shape
     *
     * @return the shape of the path
     */
    public Shape getShape(
        TSUIData data,
        TSTransform tsTransform,
        AffineTransform transform,
        boolean isClosed)
    {
        // Get the list of vertices in the path.
        Vector vertices = data.getPoints();

        // Make sure there is a temporary path to use when generating the
        // shape.
        if (temporaryPath == null)
        {
            // The path is created lazily and reused across calls. The returned shape is this same
            // object, so it changes on the next call to getShape or getClosedShape; callers must
            // not keep it.
            temporaryPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        }

        // Reset the path.
        temporaryPath.reset();

        // Each end vertex is pulled back toward its neighbour by the source or target distance, so
        // the line stops short of any end shape. Inner vertices are used as given.
        for (int i = 0; i < vertices.size(); i++)
        {
            // Get the current vertex position.
            TSConstPoint vertex = (TSPoint) vertices.elementAt(i);

            // Copy the vertex coordinates.
            double[] point = new double[2];
            point[0] = vertex.getX();
            point[1] = vertex.getY();

            // If this is the first vertex and the start shape exists, then
            // cut back the path to avoid overlapping the start shape.
            // If this is the last vertex and the target shape exists, then
            // cut back the path to avoid overlapping the target shape.
            if (vertices.size() > 1
                && (i == 0 || i == (vertices.size() - 1)))
            {
                // Get this edge's source or target's distance from the center.
                double shapeDistance =
                    getSourceOrTargetDistance(data, isClosed, i == 0);

                // Adjust the end point to make room for the end's shape.
                double currX = point[0];
                double currY = point[1];
                TSConstPoint point2;
                if (i == 0)
                {
                    point2 = (TSPoint) vertices.elementAt(i + 1);
                }
                else
                {
                    point2 = (TSPoint) vertices.elementAt(i - 1);
                }
                double nextX = point2.getX();
                double nextY = point2.getY();
                // When the end vertex and its neighbour coincide, the segment length is zero, so
                // the end is left in place instead of dividing by zero. Example: end (10, 0),
                // neighbour (0, 0) and distance 2 give unit direction (1, 0) and a new end at (8,
                // 0).
                if (nextX != currX || nextY != currY)
                {
                    // The length of the end segment of the edge.
                    double segmentLength =
                        Math.sqrt(
                            (currX - nextX) * (currX - nextX)
                            + (currY - nextY) * (currY - nextY));

                    // The horizontal component of the slope of the last
                    // segment:
                    double horizontalComponent =
                        (currX - nextX) / segmentLength;

                    // The vertical component of the slope of the last segment:
                    double verticalComponent =
                        (currY - nextY) / segmentLength;

                    // The horizontal component of the requested difference
                    // vector:
                    double diffHorizontalComponent =
                        shapeDistance * horizontalComponent;

                    // The vertical component of the requested difference
                    // vector:
                    double diffVerticalComponent =
                        shapeDistance * verticalComponent;

                    currX = currX - diffHorizontalComponent;
                    currY = currY - diffVerticalComponent;
                    point[0] = currX;
                    point[1] = currY;
                }
            }

            // The cut-back is done in world coordinates before any conversion. A non-null
            // tsTransform wins; transform is applied only when tsTransform is null.
            if (tsTransform != null)
            {
                point[0] = tsTransform.xToDevice(point[0]);
                point[1] = tsTransform.yToDevice(point[1]);
            }
            else if (transform != null)
            {
                // Transforms the single point in place.
                transform.transform(point, 0, point, 0, 1);
            }

            if (i == 0)
            {
                // Move to the first point.
                temporaryPath.moveTo((float) point[0], (float) point[1]);
            }
            else
            {
                // Draw a line to the current point.
                temporaryPath.lineTo((float) point[0], (float) point[1]);
            }
        }

        return temporaryPath;
    }


    /**
     * @see TSUIElement#getLeft(TSUIData, TSUIElement)
     */
    public double getLeft(TSUIData data, TSUIElement ancestorElement)
    {
        // Double.MAX_VALUE is returned when nothing applies, so taking a minimum with other
        // elements' left edges ignores this one.
        double left = Double.MAX_VALUE;

        // && binds tighter than ||. The points are measured when asked about this element itself,
        // or when no ancestor is given and points exist.
        if (ancestorElement == this
            || ancestorElement == null && !data.getPoints().isEmpty())
        {
            List points = data.getPoints();
            double minXValue = Double.MAX_VALUE;
            // The line width allowance widens the result so it covers the stroke, not only the
            // vertices.
            double widthOffset = getLineWidthAllowance(data, true);

            Iterator iterator = points.iterator();

            while (iterator.hasNext())
            {
                TSPoint point = (TSPoint) iterator.next();

                minXValue = Math.min(minXValue, point.getX());
            }

            // Calculate the left coordinate of the element.
            left = minXValue - widthOffset;
        }

        return left;
    }


    /**
     * @see TSUIElement#getRight(TSUIData, TSUIElement)
     */
    public double getRight(TSUIData data, TSUIElement ancestorElement)
    {
        // -Double.MAX_VALUE is returned when nothing applies, so a maximum over several elements
        // ignores this one.
        double right = -Double.MAX_VALUE;

        // If the target element is this element or if the
        // ancestorElement is null and the element has vertices, then...
        if (ancestorElement == this
            || ancestorElement == null && !data.getPoints().isEmpty())
        {
            // Initialize points and set temporary variables.
            List<TSPoint> points = data.getPoints();
            double maxXValue = -Double.MAX_VALUE;
            double widthOffset = getLineWidthAllowance(data, true);

            Iterator iterator = points.iterator();

            // While there are points to process, then...
            while (iterator.hasNext())
            {
                TSPoint point = (TSPoint) iterator.next();

                // Calculate the maximum value of x coordinates.
                maxXValue = Math.max(maxXValue, point.getX());
            }

            // Calculate the right coordinate of the element.
            right = maxXValue + widthOffset;
        }

        return right;
    }


    /**
     * @see TSUIElement#getTop(TSUIData, TSUIElement)
     */
    public double getTop(TSUIData data, TSUIElement ancestorElement)
    {
        // Top is the largest y plus the allowance, so y grows upward here. -Double.MAX_VALUE is
        // returned when nothing applies.
        double top = -Double.MAX_VALUE;

        // If the target element is this element or if the
        // ancestorElement is null and the element has vertices, then...
        if (ancestorElement == this
            || ancestorElement == null && !data.getPoints().isEmpty())
        {
            // Initialize points and set temporary variables.
            List<TSPoint> points = data.getPoints();
            double maxYValue = -Double.MAX_VALUE;
            double heightOffset = getLineWidthAllowance(data, true);

            Iterator iterator = points.iterator();

            // While there are points to process, then...
            while (iterator.hasNext())
            {
                TSPoint point = (TSPoint) iterator.next();

                // Calculate the maximum value of y coordinates.
                maxYValue = Math.max(maxYValue, point.getY());
            }

            // Calculate the top coordinate of the element.
            top = maxYValue + heightOffset;
        }

        return top;
    }


    /**
     * @see TSUIElement#getBottom(TSUIData, TSUIElement)
     */
    public double getBottom(TSUIData data, TSUIElement ancestorElement)
    {
        // Bottom is the smallest y minus the allowance. Double.MAX_VALUE is returned when nothing
        // applies.
        double bottom = Double.MAX_VALUE;

        // If the target element is this element or if the
        // ancestorElement is null and the element has vertices, then...
        if (ancestorElement == this
            || ancestorElement == null && !data.getPoints().isEmpty())
        {
            // Initialize points and set temporary variables.
            List<TSPoint> points = data.getPoints();
            double minYValue = Double.MAX_VALUE;
            double heightOffset = getLineWidthAllowance(data, true);

            Iterator iterator = points.iterator();

            // While there are points to process, then...
            while (iterator.hasNext())
            {
                TSPoint point = (TSPoint) iterator.next();

                // Calculate the minimum value of y coordinates.
                minYValue = Math.min(minYValue, point.getY());
            }

            // Calculate the bottom coordinate of the element.
            bottom = minYValue - heightOffset;
        }

        return bottom;
    }


    /**
     * @see TSUIElement#getLocalBounds(TSUIData, TSUIElement)
     */
    public TSConstRect getLocalBounds(
        TSUIData data,
        TSUIElement ancestorElement)
    {
        TSRect bounds = null;

        // If the target element is this element or if the
        // ancestorElement is null and the element has vertices, then...
        if (ancestorElement == this
            || ancestorElement == null && !data.getPoints().isEmpty())
        {
            // Initialize points and set temporary variables.
            List<TSPoint> points = data.getPoints();
            // Each extreme starts at the opposite limit, so the first point sets all four.
            double leftBound = Double.MAX_VALUE;
            double rightBound = -Double.MAX_VALUE;
            double topBound = -Double.MAX_VALUE;
            double bottomBound = Double.MAX_VALUE;
            // Every side is pushed outward by the same allowance. Top uses the largest y and
            // bottom the smallest.
            double heightWidthOffset = getLineWidthAllowance(data, true);

            Iterator iterator = points.iterator();

            // While there are points to process, then...
            while (iterator.hasNext())
            {
                TSPoint point = (TSPoint) iterator.next();

                // Calculate the bound coordinates of the element.
                leftBound = Math.min(leftBound, point.getX());
                rightBound = Math.max(rightBound, point.getX());
                topBound = Math.max(topBound, point.getY());
                bottomBound = Math.min(bottomBound, point.getY());
            }

            // Create a new rectangle if it does not exist in the temporary
            // rectangle object. If it exists then reuse it.
            if (temporaryRect == null)
            {
                temporaryRect = new TSRect();
            }

            // Set the coordinate values of the temporary rectangle object.
            temporaryRect.setBounds(
                leftBound - heightWidthOffset,
                topBound + heightWidthOffset,
                rightBound + heightWidthOffset,
                bottomBound - heightWidthOffset);

            // The result is the shared temporaryRect, which intersects also rewrites, so copy it
            // if it must outlive the next call. Null is returned when nothing applies.
            bounds = temporaryRect;
        }

        return bounds;
    }


    /**
     * @see TSUIElement#intersects(double, double, double, double, TSUIData,
     *                              AffineTransform
     *           )
     */
    public boolean intersects(
        double x1,
        double y1,
        double x2,
        double y2,
        TSUIData data,
        AffineTransform transform)
    {
        // The query rectangle is normalised and padded by the line width on every side, with a
        // size of at least 0.1. For example, a point query (x1 == x2, y1 == y2) with line width 1
        // tests a 2.1 by 2.1 square.
        boolean intersects = false;

        // If the element has vertices, then...
        if (!data.getPoints().isEmpty())
        {
            // Shape.intersects treats a path as closed. Tracing the points forward and then back
            // keeps that closing from enclosing the area between the two ends, so only rectangles
            // near the segments hit.
            Shape shapeToCheck = getClosedShape(data, null, transform);

            // Get the width of the line used for drawing the path.
            double lineWidth = getLineWidthAllowance(data, false);

            // Check the intersection.
            intersects =
                shapeToCheck.intersects(
                    Math.min(x1, x2) - lineWidth,
                    Math.min(y2, y1) - lineWidth,
                    Math.max(0.1, Math.abs(x2 - x1)) + lineWidth * 2,
                    Math.max(0.1, Math.abs(y2 - y1)) + lineWidth * 2);
        }
        else if (data.getOwner() instanceof TSEEdge)
        {
            // Create a new rectangle if it does not exist in the temporary
            // rectangle object. If it exists then reuse it.
            if (temporaryRect == null)
            {
                temporaryRect = new TSRect();
            }

            // Set the bounds of the rectangle.
            temporaryRect.setBounds(x1, y1, x2, y2);
            // With no points, an edge owner is hit when its local source or target point lies in
            // the query rectangle. Any other owner with no points is never hit.
            TSDEdge edge = (TSEEdge) data.getOwner();

            // Check to see if the source or target point lies within the
            // temporary rectangle.
            if (temporaryRect.contains(edge.getLocalSourcePoint())
                || temporaryRect.contains(edge.getLocalTargetPoint()))
            {
                intersects = true;
            }
        }

        return intersects;
    }


    /**
     * Constructs and returns a closed shape of the path using the points in the
     * data param.
     *
     * @param data The ui data from which to get the shape.
     * @param tsTransform If not null, then apply transform to a shape in the
     *          device coordinate system, otherwise the shape will be
     *                    constructed in the world coordinate system.
     * @param transform The transform to apply to the shape.
     * @return the closed shape of the edge
     */
    public Shape getClosedShape(
        TSUIData data,
        TSTransform tsTransform,
        AffineTransform transform)
    {
        // Add all the points in the element to a new vector.
        Vector pointList = new Vector(data.getPoints());

        // Reverse the new vector.
        Collections.reverse(pointList);

        // Add all the points in the reverse vector to the original vector.
        Vector copyList = new Vector(data.getPoints());
        // Example: points A, B, C become A, B, C, C, B, A.
        copyList.addAll(pointList);

        // Make sure there is a temporary object for store the ui data.
        if (temporaryData == null)
        {
            // Create a new TSUIData if one does not already exist.
            temporaryData = new TSUIData();
        }

        // Add the vector to the temporary ui data.
        temporaryData.setPoints(copyList);

        // Copy the local bounds.
        temporaryData.setBounds(data.getBounds());

        // Create the shape of the element.
        temporaryPath =
            (GeneralPath) getShape(temporaryData, tsTransform, transform, true);

        // temporaryData and temporaryPath are reused. getShape receives isClosed true, which it
        // passes on when computing the end distances.
        return temporaryPath;
    }


    /**
     * @see TSUIElement#getUIElementAt(double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data)
    {
        TSStraightPathUIElement uiElement = null;

        // A point is tested as a zero-size rectangle, which intersects widens to at least 0.1.
        if (intersects(x, y, x, y, data, null))
        {
            uiElement = this;
        }

        return uiElement;
    }


    /**
     * @see TSUIElement#getUIElementAt(Class, double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(
        Class type,
        double x,
        double y,
        TSUIData data)
    {
        TSStraightPathUIElement uiElement = null;

        // The type must equal this class exactly; a superclass or interface does not match.
        if ((type == TSStraightPathUIElement.class)
            && getUIElementAt(x, y, data) != null)
        {
            uiElement = this;
        }

        return uiElement;
    }


    /**
     * @see TSUIElement#clone()
     */
    public Object clone()
    {
        TSStraightPathUIElement clone = (TSStraightPathUIElement) super.clone();

        // The line-width-transform flag is copied onto the clone explicitly.
        clone.setLineWidthTransformEnabled(getLineWidthTransformEnabled());

        return clone;
    }


}
