/*
 * Draws an oval inside the rectangle given by its two corner points, inset so that the border
 * stroke stays within the element. The world rectangle is mapped to a device rectangle, and the
 * ellipse in it is filled. It is then outlined when the style yields a stroke. Afterwards the
 * paint, stroke and antialiasing hint are put back, so later elements draw with the graphics state
 * they expect.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * A UI element that draws the oval inscribed in the rectangle its two corner points span,
 * filled and bordered as its style says.
 */
public class TSOvalUIElement extends TSRectangularUIElement
{
    /**
     * Default constructor for the oval element.
     */
    public TSOvalUIElement()
    {
    }

    /**
     * Creates an oval element with the given name, inscribed in the rectangle the two points span.
     */
    public TSOvalUIElement(String name, TSUIElementPoint leftTopPoint, TSUIElementPoint rightBottomPoint)
    {
        super(name, leftTopPoint, rightBottomPoint);
    }

    /**
     * Draws the oval, filled and bordered as the style of the UI data says.
     */
    public void draw(TSEGraphics graphics, TSUIData data)
    {
        TSUIStyle style = TSUIStyleHelper.getStyle(data);
        TSAttributedObject owner = data.getOwner();
        TSTransform transform = graphics.getTSTransform();
        TSConstRect bounds = data.getBounds();
        // As for the rectangle, the oval is inset by the border allowance so the stroke stays
        // inside the element.
        double allowance = getBorderWidthAllowance(data, false);
        // Top is lowered and bottom raised, so world y grows upward. For example, corner points at
        // left 0, top 10, right 20, bottom 0 with an allowance of 1 give left 1, top 9, right 19,
        // bottom 1.
        TSRect rect = new TSRect(
            getLeftTopPoint().getX(bounds) + allowance, getLeftTopPoint().getY(bounds) - allowance,
            getRightBottomPoint().getX(bounds) - allowance, getRightBottomPoint().getY(bounds) + allowance);
        Rectangle deviceRect = transform.boundsToDevice(rect);
        // getDeviceShape is where a subclass can swap in another shape for the same rectangle,
        // with the same fill and border.
        Shape oval = getDeviceShape(deviceRect);

        Paint prevPaint = graphics.getPaint();
        Object antialiasMode = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The hint is changed only when the graphics already has one, since only then is there a
        // value to restore at the end.
        if (antialiasMode != null)
            graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                TSUIStyleHelper.getAntiAliasingEnabled(this, style, owner) ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // The fill comes first, so the border stroke is painted over its edge.
        graphics.setPaint(TSUIStyleHelper.getFillPaint(this, style, owner, transform, rect, DEFAULT_FILL_COLOR));
        graphics.fill(oval);
        Stroke lineStroke = TSUIStyleHelper.getLineStroke(this, style, owner, transform, 1.0,
            getLineWidthTransformEnabled(), getRoundedBorderEnabled());
        // A null stroke means no border, and only the fill is drawn.
        if (lineStroke != null)
        {
            Stroke oldStroke = graphics.getStroke();
            graphics.setPaint(TSUIStyleHelper.getLinePaint(this, style, owner, DEFAULT_BORDER_COLOR));
            graphics.setStroke(lineStroke);
            graphics.draw(oval);
            graphics.setStroke(oldStroke);
        }
        graphics.setPaint(prevPaint);
        if (antialiasMode != null)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasMode);
    }

    /**
     * Returns the shape drawn in the given device rectangle: the oval inscribed in it.
     */
    protected Shape getDeviceShape(Rectangle deviceRect)
    {
        return new Ellipse2D.Double(deviceRect.x, deviceRect.y, deviceRect.width, deviceRect.height);
    }
}
