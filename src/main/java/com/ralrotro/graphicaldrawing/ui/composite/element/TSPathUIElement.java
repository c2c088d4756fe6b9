/*
 * Turns the UI data's points into a line shape in device coordinates, through an affine transform,
 * or in world units. It also holds the settings that path elements share: how far the line stops
 * short of each end, and whether its width follows the zoom. These settings are stored through
 * getProperties and setProperty, which write only values that differ from their defaults.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSProperty;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.List;
import java.util.Vector;

/**
 * The base of the UI elements drawn along the points of a path (the points of the UI data). A
 * path can stop short of its source and target ends, by the source and target distances, to
 * leave room for the shapes drawn there, such as arrows.
 */
public abstract class TSPathUIElement extends TSUIElement
{
    /**
     * The property name under which the source distance is written and read; the next two
     * constants name the other settings the same way.
     */
    public static final String SOURCE_DISTANCE = "sourceDistance";

    public static final String TARGET_DISTANCE = "targetDistance";

    public static final String LINE_WIDTH_TRANSFORM_ENABLED = "lineWidthTransformEnabled";

    /**
     * World distance by which the path stops short of its first point.
     */
    private int sourceDistance;

    /**
     * World distance by which the path stops short of its last point.
     */
    private int targetDistance;

    /**
     * Whether the line width follows the zoom level.
     */
    protected boolean lineWidthTransformEnabled = true;

    /**
     * Default constructor for a path element.
     */
    public TSPathUIElement()
    {
    }

    /**
     * Creates a path element with the given name.
     */
    public TSPathUIElement(String name)
    {
        super(name);
    }

    /**
     * Returns the line through the points of the data, in device coordinates when a TSTransform
     * is given, else through the affine transform when one is given, else in world coordinates.
     * The path elements that are drawn override this to stop short of the ends.
     *
     * @param isClosed whether the shape is built for the closed outline used for bounds and hits.
     */
    public Shape getShape(TSUIData data, TSTransform tsTransform, AffineTransform transform,
        boolean isClosed)
    {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        Vector points = data.getPoints();
        // An empty point list gives an empty path, and a single point gives only a moveTo, so
        // nothing is drawn.
        for (int i = 0; i < points.size(); i++)
        {
            TSConstPoint p = (TSConstPoint) points.elementAt(i);
            // With a TSTransform each coordinate is mapped to device units separately; otherwise
            // the world value is only narrowed to float.
            float x = tsTransform != null ? tsTransform.xToDevice(p.getX()) : (float) p.getX();
            float y = tsTransform != null ? tsTransform.yToDevice(p.getY()) : (float) p.getY();
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        // The affine transform applies only when no TSTransform was given, so points are never
        // transformed twice.
        if (tsTransform == null && transform != null)
            path.transform(transform);
        return path;
    }

    /**
     * Returns the outline used for bounds and hits: here the line through the points.
     */
    public Shape getClosedShape(TSUIData data, TSTransform tsTransform, AffineTransform transform)
    {
        // Passing true marks an outline request, so an overriding getShape can build it
        // differently from the drawn line.
        return getShape(data, tsTransform, transform, true);
    }

    /**
     * Returns the distance by which the path stops short of one of its ends.
     *
     * @param isClosed whether the points are those of a closed outline, which runs from the
     *        source to the target and back, so that both of its ends are the source end.
     * @param isSource whether the end is the first point.
     */
    protected double getSourceOrTargetDistance(TSUIData data, boolean isClosed, boolean isSource)
    {
        // A closed outline uses the source distance at both ends. With source 5 and target 8,
        // isClosed true and isSource false still give 5; only the target end of an open path gives
        // 8.
        return (isSource || isClosed) ? sourceDistance : targetDistance;
    }

    /**
     * Returns how far the drawn line reaches beyond the points: half the style's line width, or
     * all of it when asked for the full width, and zero when the line width does not follow the
     * zoom level and so has no world size.
     */
    protected double getLineWidthAllowance(TSUIData data, boolean halfWidth)
    {
        if (!lineWidthTransformEnabled)
        {
            return 0;
        }
        // The width is read at scale 1.0, so it is the world width; a width of 4 gives 2 when
        // halfWidth is true.
        double width = TSUIStyleHelper.getLineWidth(this, TSUIStyleHelper.getStyle(data),
            data.getOwner(), 1.0);
        return halfWidth ? width / 2 : width;
    }

    /**
     * Sets the world distance by which the path stops short of its last point.
     */
    public void setTargetDistance(int distance)
    {
        // Stored as given; any int is accepted, negative values included.
        targetDistance = distance;
    }

    /**
     * Returns whether the line width follows the zoom level.
     */
    public boolean getLineWidthTransformEnabled()
    {
        return lineWidthTransformEnabled;
    }

    /**
     * Sets whether the line width follows the zoom level.
     */
    public void setLineWidthTransformEnabled(boolean flag)
    {
        lineWidthTransformEnabled = flag;
    }

    /**
     * Returns the properties, each written only when it differs from its default.
     */
    public List getProperties()
    {
        // Starts from the base element's list and appends to it, so the base properties come
        // first.
        List properties = super.getProperties();
        // Zero distances and an enabled width transform are the defaults and are left out, so a
        // saved element lists only what was changed.
        if (sourceDistance != 0)
            properties.add(new TSProperty(SOURCE_DISTANCE, Integer.valueOf(sourceDistance)));
        if (targetDistance != 0)
            properties.add(new TSProperty(TARGET_DISTANCE, Integer.valueOf(targetDistance)));
        // The flag is written only as false, its non-default value; setProperty reads any text
        // other than "true", in any case, as false.
        if (!lineWidthTransformEnabled)
            properties.add(new TSProperty(LINE_WIDTH_TRANSFORM_ENABLED, Boolean.FALSE));
        return properties;
    }

    /**
     * Sets the given property; the distances may be given as numbers or as their text.
     */
    public void setProperty(TSProperty property)
    {
        // Values may arrive as numbers or, from XML, as their text.
        if (SOURCE_DISTANCE.equals(property.getName()))
            sourceDistance = (int) Double.parseDouble(property.getValue().toString());
        else if (TARGET_DISTANCE.equals(property.getName()))
            setTargetDistance((int) Double.parseDouble(property.getValue().toString()));
        else if (LINE_WIDTH_TRANSFORM_ENABLED.equals(property.getName()))
            setLineWidthTransformEnabled("true".equalsIgnoreCase(property.getValue().toString()));
        else
            super.setProperty(property);
    }
}
