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
 * General arrow composite to be included with a connector at some
 * fixed point along a bent or straight line.  The TSInteractivity
 * layer may invoke the method applyTransform to transform the shape
 * at the current point to the line segment based on the angle.
 */
public class TSSourceArrowUIElement extends TSArrowUIElement {

    /** Temporary data associated with applied transform. **/
    protected transient TSUIData temporaryData = null;

    /**
     * Default constructor.
     *
    */
    public TSSourceArrowUIElement() {
        super();
        
    }

    /**
     * Construct element with given id.
     * <br>
     * @param id id to name element.
     */
    public TSSourceArrowUIElement(String id) {
        super(id);
    }
    
    /**
     * Implementation of the transform interface, used to manipulate the
     * rotation matrix for the arrow such that it always follows complex
     * bent lines to other nodes.  Receives auxiliary information about
     * the containing osgp via the generic data object and should never
     * receive null.
     * <p></p>
     * @param data               the data associated with this composite.
     * @param transform          the transform to which the arrow's translation
     *                           and rotation are applied.
     * @param worldTransform     the transform to the screen coordinates.
     */
    public TSUIData applyTransform(TSUIData data, AffineTransform transform, TSTransform worldTransform) {

        Vector points = data.getPoints();
        TSPoint p1,p2;

        // With fewer than two points, the transform is left untouched and the input data is
        // returned as is.
        if ( points.size() < 2 ) {
            return data;
        }

        // The segment is taken from point 1 toward point 0, so the tip sits on the first point of
        // the line.
        p1 = (TSPoint) points.get(1);
        p2 = (TSPoint) points.get(0);

        double x1 = p1.getX(), y1 = p1.getY(), x2 = p2.getX(), y2 = p2.getY();

        int w = getWidth(data, worldTransform), h = getHeight(data, worldTransform);

        if (worldTransform != null){

            // The angle is measured in device space, so the arrow matches the on-screen direction
            // even when the transform scales or flips an axis.
            Point point1 = worldTransform.pointToDevice(p1);
            Point point2 = worldTransform.pointToDevice(p2);
            x1 = point1.getX();
            y1 = point1.getY();
            x2 = point2.getX();
            y2 = point2.getY();
        }
        double dx = x2 - x1, dy = y2 - y1;
        double angle = 0;

        // A vertical segment is handled apart because dy / dx would divide by zero.
        if ( dx == 0 ) {
            if ( dy >= 0 )
                angle = Math.PI / 2.0;
            else
                angle = - Math.PI / 2.0;
        } else {
            // atan only covers -pi/2..pi/2. Segments running leftward get pi added, so dx = -1, dy
            // = 0 gives an angle of pi.
            angle = Math.atan(dy / dx);

            if ( dx <= 0 )
                angle += Math.PI;
        }

        // now just perform transform and draw shape.
        transform.translate(x2, y2);
        // Translating before rotating makes the rotation turn about the tip at (x2, y2).
        transform.rotate(angle);

        // The same data object is reused and returned on every call, so its bounds and owner are
        // overwritten by the next call.
        if ( temporaryData == null ) {
            temporaryData = new TSUIData();
            temporaryData.setBounds(new TSRect());
        }

        temporaryData.setOwner(data.getOwner());

        // The bounds are in the rotated arrow frame, with the tip at the origin. They reach h back
        // along the segment and w/2 to each side. For w = 10 and h = 6 this gives (-6, -5, 0, 5);
        // w/2 is integer division.
        if (worldTransform != null){
            ((TSRect)temporaryData.getBounds()).setBounds(worldTransform.xToWorld(-h),
                                                          worldTransform.yToWorld(-w/2),
                                                          worldTransform.xToWorld(0),
                                                          worldTransform.yToWorld(w/2));

        } else {
            ((TSRect)temporaryData.getBounds()).setBounds(-h, -w/2, 0, w/2);
        }

        return temporaryData;

    }
}
