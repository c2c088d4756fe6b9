package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * Represents an arrowhead at the target end of directed edges.
 */
public class TSTargetArrowUIElement extends TSArrowUIElement
{

    /**
     * Temporary ui data.
     */
    protected transient TSUIData temporaryData = null;


    /**
     * Constructs the element with no name.
     */
    public TSTargetArrowUIElement()
    {
        super();
    }


    /**
     * Constructs the element with a given name.
     *
     * @param name The name of the ui element.
     */
    public TSTargetArrowUIElement(String name)
    {
        super(name);
    }


    /**
     * Applies the transformation to an arrowhead.
     *
     * @param data the data that contain information about UI element to which
     *          the transform should be applied.
     * @param transform the transform to concatenate to the transform matrix
     * @param tsTransform the transform to device coordinates, or null to work
     *          in world coordinates
     */
    public TSUIData applyTransform(
        TSUIData data,
        AffineTransform transform,
        TSTransform tsTransform)
    {
        // Orient the arrow along the last segment of the polyline.
        Vector points = data.getPoints();

        // Fewer than two points give no direction. The data is then returned as is and the
        // transform is left unchanged.
        if (points.size() < 2)
        {
            // No source or target point to set.
            return data;
        }

        // Get the second to last position (used for the angle calculation).
        TSConstPoint startPoint =
            (TSPoint) points.get(points.size() - 2);

        // Get the last position.
        TSConstPoint endPoint =
            (TSPoint) points.get(points.size() - 1);

        double startX = startPoint.getX();
        double startY = startPoint.getY();

        double endX = endPoint.getX();
        double endY = endPoint.getY();

        int width = this.getWidth(data, tsTransform);

        // The element's height is used as the arrow's length along the edge, and its width as the
        // size across it.
        int length = this.getHeight(data, tsTransform);

        if (tsTransform != null)
        {
            Point p = tsTransform.pointToDevice(startPoint);
            startX = p.getX();
            startY = p.getY();

            p = tsTransform.pointToDevice(endPoint);
            endX = p.getX();
            endY = p.getY();
        }

        // Calculate the angle for the arrowhead rotation.
        double x = endX - startX;
        double y = endY - startY;
        double angle = 0;
        // A vertical segment is handled separately to avoid dividing by zero. Math.atan only
        // covers -PI/2 to PI/2, so PI is added when the segment points left. Example: (0, 0) to
        // (-1, 1) gives atan(-1) = -PI/4, which becomes 3PI/4.
        if (x == 0.0)
        {
            if (y >= 0.0)
            {
                angle = Math.PI / 2;
            }
            else
            {
                angle = -Math.PI / 2;
            }
        }
        else
        {
            angle = Math.atan(y / x);
            if (x <= 0.0)
            {
                angle += Math.PI;
            }
        }

        // Translate the arrowhead to 'endPoint'.
        transform.translate(endX, endY);
        // Translating before rotating puts the origin at the tip with +x along the segment, so the
        // arrow lies in negative x, behind the tip.
        transform.rotate(angle);

        // Reuse the existing temporary TSUIData object if it exists.
        if (temporaryData == null)
        {
            // temporaryData is reused, so the returned object is rewritten on the next call.
            temporaryData = new TSUIData();
            temporaryData.setBounds(new TSRect());
        }

        // Initialize the temporary ui data.
        temporaryData.setOwner(data.getOwner());

        // Initialize the temporary ui data bounds.
        if (tsTransform != null)
        {
            ((TSRect) temporaryData.getBounds()).setBounds(
                tsTransform.xToWorld(-length),
                tsTransform.yToWorld(-(width / 2)),
                tsTransform.xToWorld(0),
                tsTransform.yToWorld(width / 2));
        }
        else
        {
            ((TSRect) temporaryData.getBounds()).setBounds(
                -length,
                -(width / 2),
                0,
                width / 2);
        }

        // The bounds set above span x from -length to 0 and y from -width/2 to width/2, using
        // integer division. For example, a width of 7 gives -3 to 3.
        return temporaryData;
    }


}
