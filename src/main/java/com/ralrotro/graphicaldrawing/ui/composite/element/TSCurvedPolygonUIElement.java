package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * A polygon UI element whose line segments are drawn as curves. The points of the polygon still
 * provide the same boundary for this element but the actual shape of the curve represented by these points is smoothed
 * by the curves.
 */
public class TSCurvedPolygonUIElement extends TSPolygonUIElement {

    /**
     * Constructs an instance of this object.
     */
    public TSCurvedPolygonUIElement() {
        super();
    }

    /**
     * Constructs an instance of this object.
     *
     * @param elementID The unique identifier that is to be assigned to this element.
     */
    public TSCurvedPolygonUIElement(String elementID) {
        super(elementID);
    }

    /**
     * Gets the geometrical shape of the element described by this UI element. It uses the e-transform to transform the
     * points to device space if set.
     *
     * @param uiData        Contains the information on how the UI element should be drawn (i.e. the bounding rectangle,
     *                      dynamic data, etc.).
     * @param tsTransform   A graphical object's TSTransform.
     * @param atTransform   A graphical object's AffineTransform to be applied to the shape.
     * @param closeTheShape true if the bounds should be shrunk by the border width allowance.
     * @return The shape of the UI element.
     */
    @Override
    protected Shape getShape(TSUIData uiData, TSTransform tsTransform, AffineTransform atTransform, boolean closeTheShape) {
        // Y grows upward here, so shrinking moves the left and bottom edges up or right and the
        // top and right edges down or left. For example, (0,10,20,0) with allowance 1 becomes
        // (1,9,19,1).
        TSConstRect rect = uiData.getBounds();
        double borderAllowance = 0;

        // Add border space if necessary.
        if (closeTheShape) {
            borderAllowance = getBorderWidthAllowance(uiData, false);

            // Create a smaller rect if necessary.
            rect = new TSConstRect(rect.getLeft() + borderAllowance, rect.getTop() - borderAllowance, rect.getRight() - borderAllowance, rect.getBottom() + borderAllowance);
        }

        // Instantiate the graphics path.
        if (temporaryPath == null) {
            temporaryPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        }

        temporaryPath.reset();

        // At least two points are required, or elementAt(1) throws.
        Vector points = getPoints(rect);

        double[] doublePoints = new double[6];
        TSConstPoint firstPoint = (TSPoint) points.elementAt(0);
        TSConstPoint secondPoint = (TSPoint) points.elementAt(1);

        // Add the starting point of the curve to the start of the path.
        doublePoints[0] = (firstPoint.getX() + secondPoint.getX()) / 2.0;
        // The path starts at the midpoint of the first edge rather than at a vertex, so the last
        // curve ends exactly where the path began.
        doublePoints[1] = (firstPoint.getY() + secondPoint.getY()) / 2.0;

        // Translate the coords prior to drawing.
        transformPoints(doublePoints, tsTransform, atTransform, 1);

        // Start the path.
        temporaryPath.moveTo((float) doublePoints[0], (float) doublePoints[1]);

        // Circle around to the original polygon for the subsequent curves.
        points.add(firstPoint);
        // The first two points are appended again so that every vertex, including the first, gets
        // its own curve. A square of 4 points becomes a list of 6, giving 4 curves.
        points.add(secondPoint);

        // Continue the curve through the polygon points and back to the start.
        for (int i = 2; i < points.size(); i++) {
            TSConstPoint point1 = (TSPoint) points.elementAt(i - 2);
            TSConstPoint point2 = (TSPoint) points.elementAt(i - 1);
            TSConstPoint point3 = (TSPoint) points.elementAt(i);

            // Get the midpoint between the two prior points.
            doublePoints[0] = (point1.getX() + point2.getX()) / 2.0;
            doublePoints[1] = (point1.getY() + point2.getY()) / 2.0;
            doublePoints[2] = point2.getX();
            doublePoints[3] = point2.getY();
            // Get the potential midpoint between the current two points.

            doublePoints[4] = (point2.getX() + point3.getX()) / 2.0;
            doublePoints[5] = (point2.getY() + point3.getY()) / 2.0;

            // Translate the coords prior to drawing.
            transformPoints(doublePoints, tsTransform, atTransform, 3);

            // Create a curve from the prior two points through the current point.
            temporaryPath.curveTo((float) doublePoints[0],
                    (float) doublePoints[1],
                    (float) doublePoints[2],
                    (float) doublePoints[3],
                    (float) doublePoints[4],
                    (float) doublePoints[5]);
        }

        // Close off the shape.
        if (points.size() > 0) {
            temporaryPath.closePath();
        }

        // The shared path is returned and is reset on the next call.
        return temporaryPath;
    }
}
