/*
 * Draws a polygon whose vertices are TSUIElementPoint entries resolved against the owner's bounds.
 * getShape builds the outline in one reused even-odd path, optionally moved into device space.
 * draw fills that path with the style's fill paint and then strokes it when the style yields a
 * stroke, restoring paint, stroke and antialiasing afterwards. Edge queries, local bounds and hit
 * tests all use the untransformed path's bounding box. The tight and minimum width and height
 * methods turn a desired polygon size into an owner size from the points' constant and
 * proportional parts. The point list and both border flags are written to and read back from
 * TSProperty lists.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Polygon UI element used to create UI styles.
 * <p>
 * A polygon is defined by specifying a set of points (see {@link
 * TSUIElementPoint}).
 */
public class TSPolygonUIElement
        extends TSBoundsUIElement {

    /**
     * Vertex order is drawing order. The list may be null after setPoints(null); getShape,
     * getPoints(TSConstRect) and getProperties skip a null list, but the tight width and height
     * helpers read element 0 directly, so they need a non-null, non-empty list.
     */
    private Vector points;


    /**
     * When true, the border's half width is inset from the bounds, and the flag is passed to
     * getLineStroke. getProperties writes it only when false.
     */
    private boolean lineWidthTransformEnabled = true;

    /**
     * Passed to getLineStroke when the border stroke is built; getProperties writes it only when
     * true.
     */
    private boolean roundedBorderEnabled = false;

    /**
     * Temporary rectangle used for speed.
     */
    protected transient TSRect temporaryRect = null;

    /**
     * Temporary path used for speed.
     */
    protected transient GeneralPath temporaryPath = null;


    /**
     * The default border width.
     */
    public static final double DEFAULT_BORDER_WIDTH = 1;

    /**
     * The default border color.
     */
    public static final Color DEFAULT_BORDER_COLOR = Color.black;

    /**
     * The default fill color.
     */
    public static final Color DEFAULT_FILL_COLOR = Color.gray;


    /**
     * The name used for representing the point property. This property is
     * represented as a string in the format "<i>x proportion, x constant, y
     * proportion, y constant</i>".
     */
    public static final String POINT = "point";

    /**
     * The name used for representing the lineWidthTransformEnabled property.
     */
    public static final String LINE_WIDTH_TRANSFORM_ENABLED = "lineWidthTransformEnabled";

    /**
     * The name used for representing the roundedBorderEnabled property.
     */
    public static final String ROUNDED_BORDER_ENABLED = "roundedBorderEnabled";


    /**
     * Default constructor.
     */
    public TSPolygonUIElement() {
        super();

        points = new Vector();
    }

    /**
     * Constructor.
     */
    public TSPolygonUIElement(String name) {
        super(name);

        points = new Vector();
    }



    /**
     * Draws this ui element.
     */
    public void draw(TSEGraphics g, TSUIData uiData) {
        TSUIStyle style = TSUIStyleHelper.getStyle(uiData);
        TSAttributedObject owner = uiData.getOwner();
        TSTransform transform = g.getTSTransform();
        // Must run before getShape: getLocalBounds calls getShape itself in local space and resets
        // the shared path. Swapping the two lines would leave shape in local rather than device
        // coordinates.
        TSConstRect bounds = getLocalBounds(uiData, null);
        Shape shape = getShape(uiData, transform, null, true);

        Paint oldPaint = g.getPaint();
        Paint paint = TSUIStyleHelper.getFillPaint(this, style, owner, transform, bounds, DEFAULT_FILL_COLOR);

        // The hint is changed only when the graphics already reports one, and it is restored under
        // the same condition at the end.
        Object oldAntiAliasingHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        if (oldAntiAliasingHint != null) {
            boolean antialiasing = TSUIStyleHelper.getAntiAliasingEnabled(this, style, owner);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // Fill comes before the border, so the stroke is painted over the fill's edge.
        g.setPaint(paint);
        g.fill(shape);

        Stroke stroke = TSUIStyleHelper.getLineStroke(this, style, owner, transform, DEFAULT_BORDER_WIDTH, lineWidthTransformEnabled, roundedBorderEnabled);

        if (stroke != null) {
            Stroke oldStroke = g.getStroke();
            g.setPaint(TSUIStyleHelper.getLinePaint(this, style, owner, DEFAULT_BORDER_COLOR));
            g.setStroke(stroke);
            g.draw(shape);
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }

        if (oldAntiAliasingHint != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasingHint);
        }
    }

    /**
     * Gets this ui element as a shape.
     */
    protected Shape getShape(TSUIData uiData, TSTransform transform, AffineTransform affineTransform, boolean includeBorder) {
        // Bounds use a y-up convention: top is the larger y, which is why the inset subtracts from
        // top and adds to bottom.
        TSConstRect bounds = uiData.getBounds();

        if (includeBorder) {
            double borderWidthAllowance = getBorderWidthAllowance(uiData, false);

            // Example: bounds left 0, top 10, right 20, bottom 0 with line width 2 give an
            // allowance of 1 and an inset box of 1, 9, 19, 1. The centred stroke then stays within
            // the original bounds.
            bounds = new TSConstRect(
                    bounds.getLeft() + borderWidthAllowance,
                    bounds.getTop() - borderWidthAllowance,
                    bounds.getRight() - borderWidthAllowance,
                    bounds.getBottom() + borderWidthAllowance
            );
        }

        // Holds a single x,y pair, reused for each vertex.
        double[] array = new double[2];

        if (temporaryPath == null) {
            // Even-odd winding makes self-crossing outlines fill in alternating regions.
            temporaryPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        }

        // Every call returns this same path object, so a Shape returned earlier is overwritten by
        // the next call.
        temporaryPath.reset();

        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                TSUIElementPoint point = (TSUIElementPoint)points.elementAt(i);
                array[0] = point.getX(bounds);
                array[1] = point.getY(bounds);
                // Converts to device space with transform or affineTransform if either is given;
                // otherwise the vertex stays in local coordinates.
                transformPoints(array, transform, affineTransform, 1);

                if (i == 0) {
                    temporaryPath.moveTo((float)array[0], (float)array[1]);
                } else {
                    temporaryPath.lineTo((float)array[0], (float)array[1]);
                }
            }

            // An empty list leaves an empty path, with nothing to close.
            if (points.size() > 0) {
                temporaryPath.closePath();
            }
        }

        return temporaryPath;
    }

    /**
     * Transforms the specfied points from user space to device space.
     */
    protected void transformPoints(double[] points, TSTransform transform, AffineTransform affineTransform, int numberOfPoints) {
        // When both transforms are given, only the TSTransform is used. The array is laid out x0,
        // y0, x1, y1 and so on.
        if (transform != null) {
            for (int i = 0; i < numberOfPoints * 2; i += 2) {
                points[i] = transform.xToDevice(points[i]);
                points[i + 1] = transform.yToDevice(points[i + 1]);
            }
        } else if (affineTransform != null) {
            affineTransform.transform(points, 0, points, 0, numberOfPoints);
        }
    }

    /**
     * Gets the left edge.
     */
    public double getLeft(TSUIData uiData, TSUIElement currentElement) {
        // When another element is asked for, an extreme sentinel is returned so that min/max
        // aggregation over elements ignores this one. Right and top use -Double.MAX_VALUE.
        double retVal = Double.MAX_VALUE;

        if (currentElement == this || currentElement == null) {
            retVal = getShape(uiData, null, null, false).getBounds2D().getMinX();
        }

        return retVal;
    }

    /**
     * Gets the right edge.
     */
    public double getRight(TSUIData uiData, TSUIElement currentElement) {
        double retVal = -Double.MAX_VALUE;

        if (currentElement == this || currentElement == null) {
            retVal = getShape(uiData, null, null, false).getBounds2D().getMaxX();
        }

        return retVal;
    }

    /**
     * Gets the top edge.
     */
    public double getTop(TSUIData uiData, TSUIElement currentElement) {
        double retVal = -Double.MAX_VALUE;

        if (currentElement == this || currentElement == null) {
            // Top is the maximum y because y grows upward here.
            retVal = getShape(uiData, null, null, false).getBounds2D().getMaxY();
        }

        return retVal;
    }

    /**
     * Gets the bottom edge.
     */
    public double getBottom(TSUIData uiData, TSUIElement currentElement) {
        double retVal = Double.MAX_VALUE;

        if (currentElement == this || currentElement == null) {
            retVal = getShape(uiData, null, null, false).getBounds2D().getMinY();
        }

        return retVal;
    }

    /**
     * Gets the minimum width.
     */
    public double getMinimumOwnerWidth(TSUIData uiData) {
        // The style's minimum polygon width is converted to an owner width. A zero or negative
        // value is returned unchanged.
        double retVal = TSUIStyleHelper.getMinimumWidth(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());

        if (retVal > 0) {
            retVal = getTightOwnerWidth(retVal);
        }

        return retVal;
    }

    /**
     * Gets the minimum height.
     */
    public double getMinimumOwnerHeight(TSUIData uiData) {
        double retVal = TSUIStyleHelper.getMinimumHeight(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());

        if (retVal > 0) {
            retVal = getTightOwnerHeight(retVal);
        }

        return retVal;
    }

    /**
     * Gets the tight width.
     */
    public double getTightOwnerWidth(TSUIData uiData) {
        double retVal = TSUIStyleHelper.getTightWidth(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());

        if (retVal > 0) {
            retVal = getTightOwnerWidth(retVal);
        }

        return retVal;
    }

    /**
     * Gets the tight height.
     */
    public double getTightOwnerHeight(TSUIData uiData) {
        double retVal = TSUIStyleHelper.getTightHeight(this, TSUIStyleHelper.getStyle(uiData), uiData.getOwner());

        if (retVal > 0) {
            retVal = getTightOwnerHeight(retVal);
        }

        return retVal;
    }

    /**
     * Gets the owner object's tight width.
     */
    protected double getTightOwnerWidth(double w) {
        // The name zero holds the span of proportional x values, and max ends up as the span of
        // constant x values.
        double retVal, minXPropG, zero, max, maxXPropG;

        // Get list of elementPoints.
        Vector currentElementPoints = getPoints();

        retVal = max = ((TSUIElementPoint)currentElementPoints.elementAt(0)).getConstantX();
        zero = minXPropG = maxXPropG = ((TSUIElementPoint)currentElementPoints.elementAt(0)).getProportionalX();

        // Starts at 0 although point 0 seeded the extremes; rechecking it changes nothing.
        for (int i = 0; i < currentElementPoints.size(); i++) {
            TSUIElementPoint point = (TSUIElementPoint)currentElementPoints.elementAt(i);
            double tempConstX = point.getConstantX();
            double tempXPropG = point.getProportionalX();

            if (retVal > tempConstX) {
                retVal = tempConstX;
            }
            if (max < tempConstX) {
                max = tempConstX;
            }
            if (minXPropG > tempXPropG) {
                minXPropG = tempXPropG;
            }
            if (maxXPropG < tempXPropG) {
                maxXPropG = tempXPropG;
            }
        }

        max = max - retVal;
        zero = maxXPropG - minXPropG;
        // Computes (w - constant span) / proportional span. Example: constants 5 and -5 with
        // proportions 0 and 1 give a constant span of 10 and a proportional span of 1, so w = 30
        // yields 20.
        retVal = w - max;

        if (zero != 0) {
            retVal /= zero;
        }
        // A negative first result is replaced by (w + constant span) / -(proportional span). With
        // a proportional span of 0, no division happens: a constant span of 10 and w = 4 give -6,
        // then 14.
        if (retVal < 0) {
            retVal = w + max;

            if (zero != 0) {
                retVal /= -zero;
            }
        }

        return retVal;
    }

    /**
     * Gets the owner object's height.
     */
    protected double getTightOwnerHeight(double h) {
        // Same computation as the width version, using the y constants and proportions.
        double retVal, minYPropG, zero, max, maxYPropG;

        // Get list of elementPoints.
        Vector currentElementPoints = getPoints();

        retVal = max = ((TSUIElementPoint)currentElementPoints.elementAt(0)).getConstantY();
        zero = minYPropG = maxYPropG = ((TSUIElementPoint)currentElementPoints.elementAt(0)).getProportionalY();

        for (int i = 0; i < currentElementPoints.size(); i++) {
            TSUIElementPoint point = (TSUIElementPoint)currentElementPoints.elementAt(i);
            double tempConstY = point.getConstantY();
            double tempYPropG = point.getProportionalY();

            if (retVal > tempConstY) {
                retVal = tempConstY;
            }
            if (max < tempConstY) {
                max = tempConstY;
            }
            if (minYPropG > tempYPropG) {
                minYPropG = tempYPropG;
            }
            if (maxYPropG < tempYPropG) {
                maxYPropG = tempYPropG;
            }
        }

        max = max - retVal;
        zero = maxYPropG - minYPropG;
        retVal = h - max;

        if (zero != 0) {
            retVal /= zero;
        }
        if (retVal < 0) {
            retVal = h + max;

            if (zero != 0) {
                retVal /= -zero;
            }
        }

        return retVal;
    }

    /**
     * Gets the local bounds.
     */
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement currentElement) {
        // Returns null when another element is asked for.
        TSConstRect retVal = null;

        if (currentElement == this || currentElement == null) {
            Rectangle2D bounds = getShape(uiData, null, null, false).getBounds2D();

            if (temporaryRect == null) {
                temporaryRect = new TSRect();
            }

            // setBounds takes left, top, right, bottom, so top is the maximum y. The returned
            // rectangle is shared and is overwritten by the next call.
            temporaryRect.setBounds(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());

            retVal = temporaryRect;
        }

        return retVal;
    }

    /**
     * Node processing method.
     */
    public boolean intersects(double x1, double y1, double x2, double y2, TSUIData uiData, AffineTransform worldToDeviceTransform) {
        // Builds a rectangle from two corner points. Width and height are at least 0.1, because
        // Shape.intersects reports false for an empty rectangle, which would make point queries
        // always miss. With worldToDeviceTransform the test runs in device space.
        return getShape(uiData, null, worldToDeviceTransform, false).intersects(Math.min(x1, x2), Math.min(y2, y1), Math.max(0.1, Math.abs(x2 - x1)), Math.max(0.1, Math.abs(y2 - y1)));
    }

    /**
     * Node processing method.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData) {
        TSPolygonUIElement uiElementAt = null;

        // A point query is passed as a degenerate rectangle, which intersects widens to a 0.1
        // square.
        if (intersects(x, y, x, y, uiData, null)) {
            uiElementAt = this;
        }

        return uiElementAt;
    }

    /**
     * Node processing method.
     */
    public TSUIElement getUIElementAt(Class klass, double x, double y, TSUIData uiData) {
        TSPolygonUIElement uiElementAt = null;

        // Compares class objects by identity, so a match needs exactly TSPolygonUIElement.class.
        // Asking for a superclass or subclass returns null.
        if (klass == TSPolygonUIElement.class && getUIElementAt(x, y, uiData) != null) {
            uiElementAt = this;
        }

        return uiElementAt;
    }

    /**
     * Gets the points of this polygon placed within the given bounds.
     */
    protected Vector getPoints(TSConstRect parentBounds) {
        // Resolves each vertex to an absolute TSPoint inside parentBounds, with no border inset
        // and no transform. A null list gives an empty vector.
        Vector retPoints = new Vector();

        if (getPoints() != null) {
            Iterator iter = getPoints().iterator();

            while (iter.hasNext()) {
                TSUIElementPoint pt = (TSUIElementPoint)iter.next();

                retPoints.add(new TSPoint(pt.getX(parentBounds), pt.getY(parentBounds)));
            }
        }

        return retPoints;
    }


    ////////
    ////////  public accessor methods
    ////////

    /**
     *	Returns list of points,if any, defining this polygon
     *  @return Vector <TSUIElementPoint>
     */
    public Vector getPoints() {
        return points;
    }

    /**
     *	Sets array of points defining this polygon.
     *  @param points Vector <TSUIElementPoint>
     */
    public void setPoints(Vector points) {
        // Stores the caller's vector itself, so later changes to that vector change this polygon.
        this.points = points;
    }

    public boolean getLineWidthTransformEnabled() {
        return lineWidthTransformEnabled;
    }

    public void setLineWidthTransformEnabled(boolean lineWidthTransformEnabled) {
        this.lineWidthTransformEnabled = lineWidthTransformEnabled;
    }

    public boolean getRoundedBorderEnabled() {
        return roundedBorderEnabled;
    }

    public void setRoundedBorderEnabled(boolean roundedBorderEnabled) {
        this.roundedBorderEnabled = roundedBorderEnabled;
    }

    ////////
    ////////  serialization methods
    ////////

    /**
     * Indicates if we are going to draw a border.
     */
    protected boolean hasBorder() {
        // Consulted by getBorderWidthAllowance and getProperties; returning true here keeps both
        // border flags active.
        return true;
    }

    /**
     * Gets the border width allowance.
     */
    protected double getBorderWidthAllowance(TSUIData data, boolean maxAllowance) {
        // Zero when there is no border or line width transforming is off.
        double retVal = 0;

        if (hasBorder() && lineWidthTransformEnabled) {
            if (maxAllowance) {
                // The maxAllowance case returns a fixed 4 regardless of the style.
                retVal = 4;
            } else {
                retVal = TSUIStyleHelper.getLineWidth(this, TSUIStyleHelper.getStyle(data), data.getOwner(), DEFAULT_BORDER_WIDTH) ;

                if (retVal > 0) {
                    // Half the style line width, since a stroke extends half its width on each
                    // side of the path. Width 3 gives 1.5. Zero or negative widths are returned as
                    // they are.
                    retVal /= 2.0;
                }
            }
        }

        return retVal;
    }

    /**
     * Creates a clone copy of the object.
     */
    public Object clone() {
        TSPolygonUIElement newUIElement = (TSPolygonUIElement)super.clone();

        if (getPoints() != null) {
            // Vector.clone copies the list but not its elements, so the clone shares the same
            // TSUIElementPoint objects.
            newUIElement.setPoints((Vector)getPoints().clone());
        }

        newUIElement.setLineWidthTransformEnabled(lineWidthTransformEnabled);
        newUIElement.setRoundedBorderEnabled(roundedBorderEnabled);

        return newUIElement;
    }

    public List getProperties() {
        List retVal = super.getProperties();

        if (getPoints() != null) {
            Iterator iter = getPoints().iterator();

            while (iter.hasNext()) {
                // One property per vertex, in list order, written with the point's toString.
                // setProperty appends in the same order, so the vertex order survives a round
                // trip.
                retVal.add(new TSProperty(POINT, iter.next().toString()));
            }
        }

        // Flags are written only when they differ from their field defaults.
        if (hasBorder() && !lineWidthTransformEnabled) {
            retVal.add(new TSProperty(LINE_WIDTH_TRANSFORM_ENABLED, Boolean.FALSE));
        }

        if (hasBorder() && roundedBorderEnabled) {
            retVal.add(new TSProperty(ROUNDED_BORDER_ENABLED, Boolean.TRUE));
        }

        return retVal;
    }

    public void setProperty(TSProperty property) {
        // A POINT property whose value is not a String fails this test, matches neither flag name
        // and goes to the superclass.
        if (POINT.equals(property.getName()) && property.getValue() instanceof String) {
            if (getPoints() == null) {
                setPoints(new Vector());
            }

            // Appends rather than replaces, so applying a property list to an element that already
            // has points adds them after the existing ones.
            getPoints().add(new TSUIElementPoint((String)property.getValue()));
        } else if (LINE_WIDTH_TRANSFORM_ENABLED.equals(property.getName())) {
            String value = property.getValue().toString();
            // Any value other than a case-insensitive "true" sets the flag to false.
            setLineWidthTransformEnabled(value != null && value.equalsIgnoreCase("true"));
        } else if (ROUNDED_BORDER_ENABLED.equals(property.getName())) {
            String value = property.getValue().toString();
            setRoundedBorderEnabled(value != null && value.equalsIgnoreCase("true"));
        } else {
            super.setProperty(property);
        }
    }
}
