/*
 * Draws a pie-shaped slice of an oval and keeps the two angles of the slice as element properties,
 * so they survive being written out and read back. getDeviceShape builds the slice inside the
 * given device rectangle, and getProperties and setProperty carry the angles by name.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.util.TSProperty;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * A UI element that draws a slice of the oval inscribed in the rectangle its corner points
 * span: the slice from the start angle over the extent, both in degrees counterclockwise from
 * three o'clock. By default the slice is the whole oval.
 */
public class TSPieUIElement extends TSOvalUIElement
{
    public static final String START_ANGLE = "startAngle";

    public static final String EXTENT = "extent";

    private double startAngle = 0;

    /**
     * A full turn, so an element with no extent property draws the whole oval; a negative extent
     * sweeps clockwise, as Arc2D measures it.
     */
    private double extent = 360;

    /**
     * Returns the slice of the oval inscribed in the given device rectangle.
     */
    protected Shape getDeviceShape(Rectangle deviceRect)
    {
        // Arc2D.PIE closes the arc with two lines to the center; for example start 90 and extent
        // 90 give the upper-left quarter.
        return new Arc2D.Double(deviceRect.x, deviceRect.y, deviceRect.width, deviceRect.height,
            startAngle, extent, Arc2D.PIE);
    }

    /**
     * Returns the properties; the angles are written only when they differ from the defaults.
     */
    public List getProperties()
    {
        List properties = super.getProperties();
        // An angle left out here is read back as its field initializer, so default elements add
        // nothing to the superclass list.
        if (startAngle != 0)
            properties.add(new TSProperty(START_ANGLE, Double.valueOf(startAngle)));
        if (extent != 360)
            properties.add(new TSProperty(EXTENT, Double.valueOf(extent)));
        return properties;
    }

    /**
     * Sets the given property; the angles may be given as numbers or as their text.
     */
    public void setProperty(TSProperty property)
    {
        // toString then parseDouble accepts both a Double and text such as "45"; text that is not
        // a number throws NumberFormatException.
        if (START_ANGLE.equals(property.getName()))
            startAngle = Double.parseDouble(property.getValue().toString());
        else if (EXTENT.equals(property.getName()))
            extent = Double.parseDouble(property.getValue().toString());
        else
            super.setProperty(property);
    }
}
