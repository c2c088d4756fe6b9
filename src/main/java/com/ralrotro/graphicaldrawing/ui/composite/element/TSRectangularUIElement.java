package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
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
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * <tt>TSRectangularUIElement</tt> represents the rectangular elements of node painters. Rectangular
 * elements have opposite corners specified. It is parametrized by two points: the top-left corner
 * and bottom-right corner of the rectangle. These can be specified as absolute values, or relative
 * to the width and height of the owner.
 */
public class TSRectangularUIElement extends TSBoundsUIElement
{
    /**
     * The top-left corner of the rectangular element.
     */
    private TSUIElementPoint leftTopPoint;
    /**
     * The bottom-right corner of the rectangular element.
     */
    private TSUIElementPoint rightBottomPoint;
    /**
     * <tt>true</tt> if the line width needs to be transformed based on the transformation; otherwise
     * the line width is not adjusted based on transformation.
     */
    private boolean lineWidthTransformEnabled = true;
    /**
     * <tt>true</tt> if the border should be painted rounded (default is <tt>false</tt>).
     */
    private boolean roundedBorderEnabled = false;
    // the fields below are transient, so that they are recalculated 
    // when UI data is deserialized.
    /**
     * Temporary rectangle for drawing a UI element. This field is transient, so that it's initialized
     * to null during deserialization, and re-created as needed.
     */
    protected transient TSRect temporaryRect = new TSRect();
    /**
     * Transient temporary polygon that represents the bounding box of this ui element, including its
     * view transformations. It is used to hit-detect painted UI elements.
     */
    protected transient GeneralPath temporaryPolygon = null;

    /**
     * Default border width unless redefined by UI style constants and parameters.
     */
    public static final double DEFAULT_BORDER_WIDTH = 1.0;
    /**
     * Default border color unless redefined by UI style constants and parameters.
     */
    public static final Color DEFAULT_BORDER_COLOR = Color.black;

    /**
     * Default fill color unless redefined by UI style constants and parameters.
     */
    public static final Color DEFAULT_FILL_COLOR = Color.gray;
    /**
     * Internal serialization field name for reading/writing the top-left corner of the rectangle.
     */
    public static final String LEFT_TOP_POINT = "leftTopPoint";
    /**
     * Internal serialization field name for reading/writing the bottom-right corner of the rectangle.
     */
    public static final String RIGHT_BOTTOM_POINT = "rightBottomPoint";
    /**
     * Internal serialization field name for reading/writing the line width transformation flag.
     */
    public static final String LINE_WIDTH_TRANSFORM_ENABLED = "lineWidthTransformEnabled";
    /**
     * Internal serialization field name for reading/writing the rounded border flag.
     */
    public static final String ROUNDED_BORDER_ENABLED = "roundedBorderEnabled";

    /**
     * Default constructor for rectangular element.
     */
    public TSRectangularUIElement()
    {
        // These coordinates must stay equal to the defaults that getProperties skips writing. If
        // either changes alone, saved data reloads with different corners.
        leftTopPoint = new TSUIElementPoint(-0.5, 0, 0.5, 0);
        rightBottomPoint = new TSUIElementPoint(0.5, 0, -0.5, 0);
    }

    /**
     * Parameterized constructor for rectangular element.
     *
     * @param name            Name of this element.
     * @param leftTopPoint    Top-left point of this element.
     * @param rightBottomPoint Bottom-right point of this element.
     */
    public TSRectangularUIElement(String name, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint)
    {
        // The points are stored as given, not copied, so later changes to them move this element.
        super(name);
        setLeftTopPoint(leftTopPoint);
        setRightBottomPoint(rightBottomPoint);
    }

    /**
     * Draws this element according to the UI data.
     *
     * @param graphics Graphics to use for drawing.
     * @param data     UI data to use for drawing the element.
     */
    public void draw(TSEGraphics graphics, TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        TSTransform transform = graphics.getTSTransform();
        // get the bounds of the element in world coordinates.
        TSConstRect bounds = data.getBounds();
        // adjust the bounds so as to ensure that they do not reach into bounds of other 
        // elements.
        double allowance = getBorderWidthAllowance(data, false);
        if (temporaryRect == null)
            temporaryRect = new TSRect();
        // The rectangle is inset by the allowance on every side so that a stroke centred on the
        // edge stays inside the element. Top has the larger Y here, so top moves down by
        // subtracting and bottom moves up by adding. Example: a line width of 2 gives an allowance
        // of 1, so left 0 and right 100 become 1 and 99.
        temporaryRect.setBounds(
            leftTopPoint.getX(bounds) + allowance, leftTopPoint.getY(bounds) - allowance,
            rightBottomPoint.getX(bounds) - allowance, rightBottomPoint.getY(bounds) + allowance);
        // compute the device rectangle for drawing
        Rectangle deviceRect = transform.boundsToDevice(temporaryRect);
        // remember previous paint and set the new one.
        Paint prevPaint = graphics.getPaint();
        // The fill paint is derived from the inset world rectangle rather than the device
        // rectangle.
        Paint paint = TSUIStyleHelper.getFillPaint(this, style, owner, transform, temporaryRect, DEFAULT_FILL_COLOR);
        // change antialiasing if modifiable and necessary.
        Object antialiasMode = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The hint is changed only if the graphics reports one, and the same test guards restoring
        // it at the end.
        if (antialiasMode != null)
            graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                TSUIStyleHelper.getAntiAliasingEnabled(this, style, owner) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // The fill is painted before the border so the stroke lies on top of it.
        graphics.setPaint(paint);
        graphics.fill(deviceRect);
        // now paint the border
        Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, owner, transform, 1.0, lineWidthTransformEnabled, roundedBorderEnabled);
        // A null stroke means no border is painted.
        if (lineStroke != null)
        {
            // save graphics state
            Stroke oldStroke = graphics.getStroke();
            Paint color = TSUIStyleHelper.getLinePaint(this, style, owner, DEFAULT_BORDER_COLOR);
            graphics.setPaint(color);
            graphics.setStroke(lineStroke);
            graphics.draw(deviceRect);
            // restore graphics state
            graphics.setPaint(prevPaint);
            graphics.setStroke(oldStroke);
        }
        // change antialiasing mode back.
        if (antialiasMode != null)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasMode);
    }

    /**
     * Implementation of the layout algorithm that positions this element relative to the given one.
     * Notice that element is a wildcard here and can be either this or external element.
     *
     * @param data    UI data to which this element belongs.
     * @param element Element to relative to which this element is positioned.
     * @return Left X-coordinate.
     */
    public double getLeft(TSUIData data, TSUIElement element)
    {
        // Each sentinel is the value that loses in a min/max over elements. Left and bottom start
        // at MAX_VALUE and right and top at -MAX_VALUE, so another element's query ignores this
        // one.
        double left = Double.MAX_VALUE;

        // check that the element is this element OR
        // it is NULL which means it will check with everything and to do that
        // it has to calculate the position.
        if (element == this || element == null)
        {
            TSConstRect bounds = data.getBounds();
            left = leftTopPoint.getX(bounds);
        }
        return left;
    }

    /**
     * Gets the right X-coordinate of this element.
     *
     * @see #getLeft
     */
    public double getRight(TSUIData data, TSUIElement element)
    {
        double right = -Double.MAX_VALUE;

        if (element == this || element == null)
        {
            TSConstRect bounds = data.getBounds();
            right = rightBottomPoint.getX(bounds);
        }
        return right;
    }

    /**
     * Gets the top Y-coordinate of this element.
     *
     * @see #getLeft
     */
    public double getTop(TSUIData data, TSUIElement element)
    {
        double top = -Double.MAX_VALUE;

        if (element == this || element == null)
        {
            TSConstRect bounds = data.getBounds();
            top = leftTopPoint.getY(bounds);
        }
        return top;
    }

    /**
     * Gets the bottom Y-coordinate of this element.
     *
     * @see #getLeft
     */
    public double getBottom(TSUIData data, TSUIElement element)
    {
        double bottom = Double.MAX_VALUE;

        if (element == this || element == null)
        {
            TSConstRect bounds = data.getBounds();
            bottom = rightBottomPoint.getY(bounds);
        }
        return bottom;
    }

    /**
     * Returns the bounding rectangle of the UI element, if applicable (if defined with respect to
     * owner).
     *
     * @param data    UI data that hosts this UI element.
     * @param element UI element whose bounds are requested.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement element)
    {
        // This returns the shared temporaryRect, which the next draw, intersects or getLocalBounds
        // call overwrites. Callers must copy it to keep it. For any other element the result is
        // null.
        TSRect rect = null;
        if (element == this || element == null)
        {
            TSConstRect bounds = data.getBounds();
            double left = leftTopPoint.getX(bounds);
            double top = leftTopPoint.getY(bounds);
            double right = rightBottomPoint.getX(bounds);
            double bottom = rightBottomPoint.getY(bounds);
            if (temporaryRect == null)
                temporaryRect = new TSRect();
            temporaryRect.setBounds(left, top, right, bottom);
            rect = temporaryRect;
        }
        return rect;
    }

    /**
     * Determines whether a partial area intersects this UI element.
     *
     * @param x1        x-coordinate of one corner of partial area.
     * @param y1        y-coordinate of one corner of partial area.
     * @param x2        x-coordinate of opposite corner.
     * @param y2        y-coordinate of opposite corner.
     * @param data      UI data that hosts this UI element.
     * @param transform Transformation matrix of the coordinate system in which the other arguments
     *                  for the partial area represent. Can be <code>null</code> if the coordinate system
     *                  is device coordinates.
     * @return <code>true</code> if the specified area intersects this UI element.
     */
    public boolean intersects(double x1, double y1, double x2, double y2, TSUIData data, AffineTransform transform)
    {
        boolean result;

        // get the points that define this rectangular element
        TSConstRect bounds = data.getBounds();
        double left = leftTopPoint.getX(bounds);
        double top = leftTopPoint.getY(bounds);
        double right = rightBottomPoint.getX(bounds);
        double bottom = rightBottomPoint.getY(bounds);
        // transform the rectangular element points
        if (transform != null)
        {
            // The array holds four interleaved x,y pairs, despite its name: (left,bottom),
            // (left,top), (right,top), (right,bottom). It is transformed in place, so after the
            // next call it holds transformed coordinates.
            double[] xPoints = new double[]{left, bottom, left, top, right, top, right, bottom};
            transform.transform(xPoints, 0, xPoints, 0, 4);
            // Construct a polygon out of the points. Re-use the existing polygon if it's around and 
            // just add the points to it.
            if (temporaryPolygon == null)
                temporaryPolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            // The path is reused between calls and must be reset, or corners from the previous
            // query would accumulate.
            temporaryPolygon.reset();
            temporaryPolygon.moveTo((float)xPoints[0], (float)xPoints[1]);
            temporaryPolygon.lineTo((float)xPoints[2], (float)xPoints[3]);
            temporaryPolygon.lineTo((float)xPoints[4], (float)xPoints[5]);
            // The path is left open, but intersects treats it as closed. Width and height of the
            // query are floored at 0.1 because Shape.intersects returns false for an empty
            // rectangle, so a point query with x1 == x2 would otherwise never hit.
            temporaryPolygon.lineTo((float)xPoints[6], (float)xPoints[7]);
            // check if the partial area intersects the rectangular element
            result = temporaryPolygon.intersects(Math.min(x1, x2), Math.min(y2, y1),
                Math.max(0.1, Math.abs(x2 - x1)),
                Math.max(0.1, Math.abs(y2 - y1)));
        }
        else
        {
            // With no transform, the point or area is tested against the untransformed rectangle.
            // getUIElementAt relies on this path.
            if (temporaryRect == null)
                temporaryRect = new TSRect();
            temporaryRect.setBounds(left, top, right, bottom);
            // check if the partial area intersects the rectangular element
            result = temporaryRect.intersects(x1, y1, x2, y2);
        }

        // return
        return result;
    }

    /**
     * Determines if this element contains the specified point, and returns this element if so.
     *
     * @param px   x-coordinate of the point.
     * @param py   y-coordinate of the point.
     * @param data UI data that hosts this UI element.
     * @return this element if it contains the specified point; <code>null</code> otherwise.
     */
    public TSUIElement getUIElementAt(double px, double py, TSUIData data)
    {
        TSRectangularUIElement result;

        // see if we contain the point 
        if (intersects(px, py, px, py, data, null))
            result = this;
        else
            result = null;

        // return result
        return result;
    }

    /**
     * Determines if this element contains the specified point at the requested level, and returns
     * this element if so.
     *
     * @param elementClass The class of the level of the element to retrieve.
     * @param px           x-coordinate of the point to retrieve element at.
     * @param py           y-coordinate of the point to retrieve element at.
     * @param data         UI data that hosts this UI element.
     * @return this element if it matches the class and contains the specified point;
     * <code>null</code> otherwise.
     */
    public TSUIElement getUIElementAt(Class elementClass, double px, double py, TSUIData data)
    {
        TSRectangularUIElement result;

        // see if this element fulfills the level contract
        if (elementClass == TSRectangularUIElement.class && getUIElementAt(px, py, data) != null)
            result = this;
        else
            result = null;

        // return result
        return result;
    }

    /**
     * Computes the minimum width of the owner by analyzing the minimum width style and elements.
     *
     * @param data UI data for an owner, for which the width is requested.
     * @return Minimum required owner width.
     */
    public double getMinimumOwnerWidth(TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getMinimumWidth(this, style, owner);
        // A non-positive minimum is returned as is, without conversion to an owner width.
        if (result > 0)
            result = getTightOwnerWidth(data, result);
        return result;
    }

    /**
     * Computes the minimum height of the owner by analyzing the minimum height style and elements.
     *
     * @param data UI data for an owner, for which the height is requested.
     * @return Minimum required owner height.
     */
    public double getMinimumOwnerHeight(TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getMinimumHeight(this, style, owner);
        if (result > 0)
            result = getTightOwnerHeight(data, result);
        return result;
    }

    /**
     * Returns the width with minimum white space. This property indicates the width of the owner
     * that'll contain a minimum whitespace when laying out elements.
     *
     * @param data UI data for an owner, for which the width is requested.
     * @return Double value for the tight width.
     */
    public double getTightOwnerWidth(TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getTightWidth(this, style, owner);
        // This follows the same rule as getMinimumOwnerWidth: only a positive tight width is
        // converted.
        if (result > 0)
            result = getTightOwnerWidth(data, result);
        return result;
    }

    /**
     * Returns the height with minimum white space. This property indicates the height of the owner
     * that'll contain a minimum whitespace when laying out elements.
     *
     * @param data UI data for an owner, for which the height is requested.
     * @return Double value for the tight height.
     */
    public double getTightOwnerHeight(TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getTightHeight(this, style, owner);
        if (result > 0)
            result = getTightOwnerHeight(data, result);
        return result;
    }

    /**
     * Computes the minimum or tight width of the owner based on the width and UI point minimums.
     *
     * @param data       UI data for an owner, for which the width is requested.
     * @param minWidth   The minimum element width.
     * @return Minimum required owner width.
     */
    protected double getTightOwnerWidth(TSUIData data, double minWidth)
    {
        // This inverts width = minWidthProp * ownerWidth + minWidthConst to find the owner width.
        // With the default points (prop 1, const 0) a minimum width of 50 gives 50. Constants of 5
        // and -5 give const -10, so the result is (50 + 10) / 1 = 60. When prop is 0 the result is
        // not divided.
        double minWidthConst = rightBottomPoint.getConstantX() - leftTopPoint.getConstantX();
        double minWidthProp = rightBottomPoint.getProportionalX() - leftTopPoint.getProportionalX();
        // first try simple width
        double result = minWidth - minWidthConst;
        if (minWidthProp != 0)
            result /= minWidthProp;
        // if that didn't work, try the inverse proportional scale 
        if (result < 0)
        {
            result = minWidth + minWidthConst;
            if (minWidthProp != 0)
                result /= -minWidthProp;
        }
        return result;
    }

    /**
     * Computes the minimum or tight height of the owner based on the height and UI point minimums.
     *
     * @param data       UI data for an owner, for which the height is requested.
     * @param minHeight  The minimum element height.
     * @return Minimum required owner height.
     */
    protected double getTightOwnerHeight(TSUIData data, double minHeight)
    {
        // Top minus bottom, because Y grows upward here. Otherwise this is the same inversion and
        // fallback as the width version.
        double minHeightConst = leftTopPoint.getConstantY() - rightBottomPoint.getConstantY();
        double minHeightProp = leftTopPoint.getProportionalY() - rightBottomPoint.getProportionalY();
        // first try simple height
        double result = minHeight - minHeightConst;
        if (minHeightProp != 0)
            result /= minHeightProp;
        // if that didn't work, try the inverse proportional scale 
        if (result < 0)
        {
            result = minHeight + minHeightConst;
            if (minHeightProp != 0)
                result /= -minHeightProp;
        }
        return result;
    }

    ///
    /// Attributes
    ///

    /**
     * Gets the top-left point.
     *
     * @return Top-left corner of the element.
     */
    public TSUIElementPoint getLeftTopPoint()
    {
        return leftTopPoint;
    }

    /**
     * Sets the top-left point.
     *
     * @param point Top-left corner of the element.
     */
    public void setLeftTopPoint(TSUIElementPoint point)
    {
        // The point is stored by reference and must not be null, since draw and every bounds
        // method dereference it.
        leftTopPoint = point;
    }

    /**
     * Gets the bottom-right point.
     *
     * @return Bottom-right corner of the element.
     */
    public TSUIElementPoint getRightBottomPoint()
    {
        return rightBottomPoint;
    }

    /**
     * Sets the bottom-right point.
     *
     * @param point Bottom-right corner of the element.
     */
    public void setRightBottomPoint(TSUIElementPoint point)
    {
        rightBottomPoint = point;
    }

    /**
     * Gets whether the line width of the border is to be automatically transformed when transformation
     * changes.
     *
     * @return <code>true</code> if the width is transformed; <code>false</code> if the line width
     * stays fixed regardless of the transformation.
     */
    public boolean getLineWidthTransformEnabled()
    {
        return lineWidthTransformEnabled;
    }

    /**
     * Sets whether the line width of the border is to be automatically transformed when
     * transformation changes.
     *
     * @param flag <code>true</code> if the line width is to be transformed; <code>false</code> if the
     *             line width stays fixed regardless of the transformation.
     */
    public void setLineWidthTransformEnabled(boolean flag)
    {
        lineWidthTransformEnabled = flag;
    }

    /**
     * Gets the <code>true</code> if the border should be painted rounded; <code>false</code> otherwise.
     *
     * @return <code>true</code> if the border should be painted rounded; <code>false</code> otherwise.
     */
    public boolean getRoundedBorderEnabled()
    {
        return roundedBorderEnabled;
    }

    /**
     * Sets the <code>true</code> if the border should be painted rounded; <code>false</code> otherwise.
     *
     * @param enabled Whether the border should be painted rounded.
     */
    public void setRoundedBorderEnabled(boolean enabled)
    {
        roundedBorderEnabled = enabled;
    }

    /**
     * Gets whether this rectangular element paints a rectangular border around the content.
     *
     * @return <code>true</code> if border is to be painted; <code>false</code> otherwise.
     */
    protected boolean hasBorder()
    {
        // Subclasses return false to drop the border. That makes the allowance zero and suppresses
        // writing the border flags.
        return true;
    }

    /**
     * Computes the adjustment allowance for bounds of content of the owner to ensure that bounds of
     * the element do not intersect bounds of other elements. This method returns zero if there is no
     * border or if line width transformation is disabled.
     *
     * @param data      UI data to get the style of drawing attributes.
     * @param isHighlighted
     *                  <code>true</code> if element is highlighted; <code>false</code> otherwise.
     * @return Allowance to subtract from left and top, or add to right and bottom, coordinates of the
     * element to ensure that the bounds do not intersect with bounds of another elements.
     */
    protected double getBorderWidthAllowance(TSUIData data, boolean isHighlighted)
    {
        double allowance = 0;
        // The allowance stays 0 with no border, or when line width is not transformed.
        if (hasBorder())
            if (lineWidthTransformEnabled)
            {
                if (isHighlighted)
                {
                    // A highlighted element gets a fixed allowance of 4, whatever the style's line
                    // width.
                    allowance = 4;
                }
                else
                {
                    TSUIStyle style = TSUIStyleHelper.getStyle(data);
                    TSAttributedObject owner = data.getOwner();
                    // add default border width.
                    allowance = TSUIStyleHelper.getLineWidth(this, style, owner, 1.0);
                    if (allowance > 0)
                        allowance /= 2;
                }
            }
        return allowance;
    }

    ///
    /// Serialization
    ///

    /**
     * Clones this object and returns the clone.
     *
     * @return A clone of this object.
     */
    public Object clone()
    {
        TSRectangularUIElement clone = (TSRectangularUIElement)super.clone();
        // The points are deep-copied so that editing the clone's corners does not move the
        // original.
        clone.setLeftTopPoint((TSUIElementPoint)leftTopPoint.clone());
        clone.setRightBottomPoint((TSUIElementPoint)rightBottomPoint.clone());
        clone.setLineWidthTransformEnabled(lineWidthTransformEnabled);
        clone.setRoundedBorderEnabled(roundedBorderEnabled);
        return clone;
    }

    /**
     * Returns a list of the properties of this object.
     *
     * @return List of properties for this object.
     */
    public List getProperties()
    {
        List properties = super.getProperties();
        // A corner is written only when it differs from the constructor defaults, in the order
        // proportional X, constant X, proportional Y, constant Y.
        if (leftTopPoint.getProportionalX() != -0.5 || leftTopPoint.getConstantX() != 0 || leftTopPoint.getProportionalY() != 0.5 || leftTopPoint.getConstantY() != 0)
            properties.add(new TSProperty(LEFT_TOP_POINT, leftTopPoint.toString()));
        if (rightBottomPoint.getProportionalX() != 0.5 || rightBottomPoint.getConstantX() != 0 || rightBottomPoint.getProportionalY() != -0.5 || rightBottomPoint.getConstantY() != 0)
            properties.add(new TSProperty(RIGHT_BOTTOM_POINT, rightBottomPoint.toString()));
        // Each flag is written only when it differs from its default and a border exists. On
        // reading, a missing flag keeps the current value.
        if (hasBorder() && !lineWidthTransformEnabled)
            properties.add(new TSProperty(LINE_WIDTH_TRANSFORM_ENABLED, Boolean.FALSE));
        if (hasBorder() && roundedBorderEnabled)
            properties.add(new TSProperty(ROUNDED_BORDER_ENABLED, Boolean.TRUE));
        return properties;
    }

    /**
     * Sets the value of the specified property in this object.
     *
     * @param property Property with the name and value.
     */
    public void setProperty(TSProperty property)
    {
        // Corner properties are accepted only as strings. Any other value type falls through to
        // super.setProperty.
        if (LEFT_TOP_POINT.equals(property.getName()) && (property.getValue() instanceof String))
            setLeftTopPoint(new TSUIElementPoint((String)property.getValue()));
        else if (RIGHT_BOTTOM_POINT.equals(property.getName()) && (property.getValue() instanceof String))
            setRightBottomPoint(new TSUIElementPoint((String)property.getValue()));
        else if (LINE_WIDTH_TRANSFORM_ENABLED.equals(property.getName()))
        {
            // Any value whose text is "true" in any case enables the flag, so both Boolean.TRUE
            // and the string "TRUE" work. Any other value disables it.
            String value = property.getValue().toString();
            setLineWidthTransformEnabled(value != null && value.equalsIgnoreCase("true"));
        }
        else if (ROUNDED_BORDER_ENABLED.equals(property.getName()))
        {
            String value = property.getValue().toString();
            setRoundedBorderEnabled(value != null && value.equalsIgnoreCase("true"));
        }
        else
            super.setProperty(property);
    }

}
