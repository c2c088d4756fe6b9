/*
 * Keeps the center of a node in the local coordinates of its transform graph and derives the local
 * bounds from that center plus the width and height that subclasses return, with y growing from
 * bottom to top. Moves go through setLocalCenter, which changes the two center fields by way of
 * assignCenter and then calls the subclass hook onMoved with the old center. Getters and setters
 * in anchor coordinates convert through TSDGraph.toAnchor and toLocal. Static helpers measure
 * rectangle and segment geometry for nodes and for TSGEdge.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSNode;

import java.awt.geom.Line2D;

/**
 * A node with a place in the drawing: a center in the local coordinates of its transform graph,
 * and the width and height its subclasses give it. Drawing nodes ({@link TSDNode}) and the bends
 * of edges ({@link TSPNode}) are geometric nodes.
 */
public abstract class TSGNode extends TSNode implements TSGeometricObject {

    /**
     * The center is the only geometry stored here; width and height are read from the subclass on
     * each bounds call, so a size change moves the sides around a fixed center.
     */
    double localCenterX;
    double localCenterY;

    protected TSGNode() {
    }

    /**
     * Returns the graph whose local coordinates this node uses.
     */
    public abstract TSDGraph getTransformGraph();

    /**
     * Returns the width of this node in local coordinates.
     */
    public abstract double getLocalWidth();

    /**
     * Returns the height of this node in local coordinates.
     */
    public abstract double getLocalHeight();

    // local geometry

    /**
     * Returns the x coordinate of the center in local coordinates.
     */
    public double getLocalCenterX() {
        return localCenterX;
    }

    /**
     * Returns the y coordinate of the center in local coordinates.
     */
    public double getLocalCenterY() {
        return localCenterY;
    }

    /**
     * Returns the center in local coordinates.
     */
    public TSConstPoint getLocalCenter() {
        return new TSPoint(localCenterX, localCenterY);
    }

    /**
     * Puts the local center of this node into the given point.
     */
    public void getLocalCenter(TSPoint result) {
        // Fills the caller's point instead of allocating a new one.
        result.setLocation(localCenterX, localCenterY);
    }

    /**
     * Returns the left side of the local bounds.
     */
    public double getLocalLeft() {
        return localCenterX - getLocalWidth() / 2.0;
    }

    /**
     * Returns the right side of the local bounds.
     */
    public double getLocalRight() {
        return localCenterX + getLocalWidth() / 2.0;
    }

    /**
     * Returns the bottom side of the local bounds.
     */
    public double getLocalBottom() {
        // The bottom is the center minus half the height, so the bottom side has the smaller y;
        // for a center y of 10 and a height of 4, the bottom is 8 and the top is 12.
        return localCenterY - getLocalHeight() / 2.0;
    }

    /**
     * Returns the top side of the local bounds.
     */
    public double getLocalTop() {
        return localCenterY + getLocalHeight() / 2.0;
    }

    /**
     * Returns the bounds in local coordinates.
     */
    public TSConstRect getLocalBounds() {
        return new TSConstRect(getLocalLeft(), getLocalBottom(), getLocalRight(), getLocalTop());
    }

    /**
     * Moves this node without notifying anyone. Callers that drag nodes use it for the
     * intermediate positions, and set the final one with {@link #setLocalCenter(double, double)}.
     */
    public void assignCenter(double x, double y) {
        localCenterX = x;
        localCenterY = y;
    }

    /**
     * Moves this node, fires a drawing change event and updates the bounds of the graph.
     */
    public void setLocalCenter(double x, double y) {
        // Equal coordinates return early, so a move to the current place calls neither
        // assignCenter nor onMoved.
        if (x != localCenterX || y != localCenterY) {
            // The old center must be captured before assignCenter overwrites the fields, because
            // onMoved receives it.
            TSConstPoint oldCenter = getLocalCenter();
            assignCenter(x, y);
            onMoved(oldCenter);
        }
    }

    /**
     * Moves the center to the given point in local coordinates.
     */
    public void setLocalCenter(TSConstPoint center) {
        setLocalCenter(center.getX(), center.getY());
    }

    /**
     * Moves the center to the given x coordinate in local coordinates.
     */
    public void setLocalCenterX(double x) {
        setLocalCenter(x, localCenterY);
    }

    /**
     * Moves the center to the given y coordinate in local coordinates.
     */
    public void setLocalCenterY(double y) {
        setLocalCenter(localCenterX, y);
    }

    /**
     * Called after {@link #setLocalCenter(double, double)} moved this node.
     */
    abstract void onMoved(TSConstPoint oldCenter);

    // geometry in anchor graph coordinates

    /**
     * Returns the center in anchor graph coordinates.
     */
    public TSConstPoint getCenter() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalCenter());
    }

    /**
     * Returns the x coordinate of the center in anchor graph coordinates.
     */
    public double getCenterX() {
        return getCenter().getX();
    }

    /**
     * Returns the y coordinate of the center in anchor graph coordinates.
     */
    public double getCenterY() {
        return getCenter().getY();
    }

    /**
     * Returns the bounds in anchor graph coordinates.
     */
    public TSConstRect getBounds() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds());
    }

    /**
     * Moves the center to the given point in anchor graph coordinates.
     */
    public void setCenter(double x, double y) {
        // The change test in setLocalCenter compares local values, so an anchor point that
        // converts to the current local center fires nothing.
        setLocalCenter(TSDGraph.toLocal(getTransformGraph(), new TSPoint(x, y)));
    }

    /**
     * Moves the center to the given point in anchor graph coordinates.
     */
    public void setCenter(TSConstPoint center) {
        setCenter(center.getX(), center.getY());
    }

    // hit testing

    /**
     * Returns whether this node touches the rectangle given in anchor graph coordinates.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        // Converts the query rectangle rather than the node, then passes its left, bottom, right
        // and top to locallyIntersects.
        TSConstRect local = TSDGraph.toLocal(getTransformGraph(), new TSConstRect(x1, y1, x2, y2));
        return locallyIntersects(local.getLeft(), local.getBottom(), local.getRight(),
            local.getTop());
    }

    /**
     * Returns whether this node lies inside the given rectangle, in anchor graph coordinates.
     */
    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    // geometry helpers shared by the drawing classes

    /**
     * Distance between two rectangles, 0 when they touch.
     */
    static double distance(TSConstRect a, TSConstRect b) {
        // Computes the gap along each axis and clamps any overlap to 0. Example: a from (0,0) to
        // (1,1) and b from (4,5) to (6,7) give dx 3, dy 4 and a distance of 5.
        double dx = Math.max(0, Math.max(a.getLeft() - b.getRight(), b.getLeft() - a.getRight()));
        double dy = Math.max(0, Math.max(a.getBottom() - b.getTop(), b.getBottom() - a.getTop()));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns whether the segment from p to q touches the rectangle.
     */
    static boolean segmentIntersects(TSConstPoint p, TSConstPoint q, TSConstRect rect) {
        // Liang-Barsky clipping: t0 and t1 bound the range of t for which p + t(q - p) lies inside
        // all four sides, starting from the whole segment.
        double t0 = 0;
        double t1 = 1;
        double dx = q.getX() - p.getX();
        double dy = q.getY() - p.getY();
        double[] pk = {-dx, dx, -dy, dy};
        double[] qk = {p.getX() - rect.getLeft(), rect.getRight() - p.getX(),
            p.getY() - rect.getBottom(), rect.getTop() - p.getY()};
        for (int i = 0; i < 4; i++) {
            // A zero entry means the segment is parallel to that side, so the segment misses the
            // rectangle if p lies outside that side.
            if (pk[i] == 0) {
                if (qk[i] < 0) {
                    return false;
                }
            } else {
                double t = qk[i] / pk[i];
                // A negative pk means the segment enters through that side, which raises t0; a
                // positive pk means it leaves there, which lowers t1.
                if (pk[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        // Example: p (0,0), q (10,0) and a rectangle with left 2, bottom -1, right 4 and top 1
        // give t0 0.2 from the left side and t1 0.4 from the right side, so the segment crosses
        // the rectangle.
        return t0 <= t1;
    }

    /**
     * Distance between the segment from p to q and the rectangle, 0 when they touch.
     */
    static double segmentDistance(TSConstPoint p, TSConstPoint q, TSConstRect rect) {
        // Once the segment misses the rectangle, the nearest pair of points always includes a
        // segment end or a rectangle corner, so the six checks below suffice.
        if (segmentIntersects(p, q, rect)) {
            return 0;
        }
        // Each end point becomes a zero-size rectangle, so distance measures from that point to
        // the rectangle.
        double result = Math.min(distance(new TSConstRect(p, p), rect),
            distance(new TSConstRect(q, q), rect));
        double[][] corners = {{rect.getLeft(), rect.getBottom()}, {rect.getLeft(), rect.getTop()},
            {rect.getRight(), rect.getBottom()}, {rect.getRight(), rect.getTop()}};
        for (double[] c : corners) {
            result = Math.min(result,
                Line2D.ptSegDist(p.getX(), p.getY(), q.getX(), q.getY(), c[0], c[1]));
        }
        return result;
    }
}
