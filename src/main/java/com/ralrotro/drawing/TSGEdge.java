/*
 * Models an edge as one straight segment between a source point and a target point, which
 * subclasses supply in the local coordinates of a transform graph. Points, bounds and hit tests in
 * anchor coordinates are derived by passing local values through TSDGraph.toAnchor or toLocal with
 * that graph. The segment geometry itself is delegated to static helpers on TSGNode. Every
 * accessor recomputes its value from getLocalSourcePoint and getLocalTargetPoint, so nothing is
 * cached here.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;

/**
 * An edge with a place in the drawing: it runs from a source point to a target point, in the
 * local coordinates of its transform graph. Drawing edges ({@link TSDEdge}) and the segments of
 * their paths ({@link TSPEdge}) are geometric edges.
 */
public abstract class TSGEdge extends TSEdge implements TSGeometricObject {

    protected TSGEdge() {
    }

    /**
     * Returns the graph whose local coordinates this edge uses.
     */
    public abstract TSDGraph getTransformGraph();

    /**
     * Returns the point where this edge starts, in local coordinates.
     */
    public abstract TSConstPoint getLocalSourcePoint();

    /**
     * Returns the point where this edge ends, in local coordinates.
     */
    public abstract TSConstPoint getLocalTargetPoint();

    /**
     * Geometric edges do not show child graphs.
     */
    public boolean isExpanded() {
        // Returns false for every geometric edge unless a subclass overrides it.
        return false;
    }

    /**
     * Returns the point where this edge starts, in anchor graph coordinates.
     */
    public TSConstPoint getSourcePoint() {
        // The conversion runs on every call, and getSourceX and getSourceY each repeat it, so a
        // caller that needs both coordinates can fetch the point once instead.
        return TSDGraph.toAnchor(getTransformGraph(), getLocalSourcePoint());
    }

    /**
     * Returns the point where this edge ends, in anchor graph coordinates.
     */
    public TSConstPoint getTargetPoint() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalTargetPoint());
    }

    /**
     * Returns the x coordinate of the start, in local coordinates.
     */
    public double getLocalSourceX() {
        return getLocalSourcePoint().getX();
    }

    /**
     * Returns the y coordinate of the start, in local coordinates.
     */
    public double getLocalSourceY() {
        return getLocalSourcePoint().getY();
    }

    /**
     * Returns the x coordinate of the end, in local coordinates.
     */
    public double getLocalTargetX() {
        return getLocalTargetPoint().getX();
    }

    /**
     * Returns the y coordinate of the end, in local coordinates.
     */
    public double getLocalTargetY() {
        return getLocalTargetPoint().getY();
    }

    /**
     * Returns the x coordinate of the start, in anchor graph coordinates.
     */
    public double getSourceX() {
        return getSourcePoint().getX();
    }

    /**
     * Returns the y coordinate of the start, in anchor graph coordinates.
     */
    public double getSourceY() {
        return getSourcePoint().getY();
    }

    /**
     * Returns the x coordinate of the end, in anchor graph coordinates.
     */
    public double getTargetX() {
        return getTargetPoint().getX();
    }

    /**
     * Returns the y coordinate of the end, in anchor graph coordinates.
     */
    public double getTargetY() {
        return getTargetPoint().getY();
    }

    /**
     * Returns the local distance from the source point to the target point.
     */
    public double length() {
        // Measured between the local points, so the value is in the units of the transform graph,
        // not in anchor units.
        return getLocalSourcePoint().distance(getLocalTargetPoint());
    }

    /**
     * Returns the rectangle spanned by the start and the end, in local coordinates.
     */
    public TSConstRect getLocalBounds() {
        return new TSConstRect(getLocalSourcePoint(), getLocalTargetPoint());
    }

    /**
     * Returns the rectangle spanned by the start and the end, in anchor graph coordinates.
     */
    public TSConstRect getBounds() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds());
    }

    /**
     * Returns whether the segment from the start to the end touches the rectangle given in local
     * coordinates.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        return TSGNode.segmentIntersects(getLocalSourcePoint(), getLocalTargetPoint(),
            new TSConstRect(x1, y1, x2, y2));
    }

    /**
     * Returns whether the segment from the start to the end touches the rectangle given in anchor
     * graph coordinates.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        // The query rectangle is moved into local coordinates so the test runs against the
        // unconverted end points. Its left, bottom, right and top are passed in the x1, y1, x2, y2
        // order that locallyIntersects uses to rebuild the rectangle.
        TSConstRect local = TSDGraph.toLocal(getTransformGraph(), new TSConstRect(x1, y1, x2, y2));
        return locallyIntersects(local.getLeft(), local.getBottom(), local.getRight(),
            local.getTop());
    }

    /**
     * Returns the distance between the segment and the rectangle in anchor graph coordinates, 0
     * when they touch.
     */
    public double distanceTo(double x1, double y1, double x2, double y2) {
        // Unlike intersects, this works in anchor coordinates: it converts the end points instead
        // of the rectangle, so the returned distance is in anchor units.
        return TSGNode.segmentDistance(getSourcePoint(), getTargetPoint(),
            new TSConstRect(x1, y1, x2, y2));
    }
}
