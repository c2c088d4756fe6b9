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

    public abstract TSDGraph getTransformGraph();

    public abstract TSConstPoint getLocalSourcePoint();

    public abstract TSConstPoint getLocalTargetPoint();

    /**
     * Geometric edges do not show child graphs.
     */
    public boolean isExpanded() {
        return false;
    }

    public TSConstPoint getSourcePoint() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalSourcePoint());
    }

    public TSConstPoint getTargetPoint() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalTargetPoint());
    }

    public double getLocalSourceX() {
        return getLocalSourcePoint().getX();
    }

    public double getLocalSourceY() {
        return getLocalSourcePoint().getY();
    }

    public double getLocalTargetX() {
        return getLocalTargetPoint().getX();
    }

    public double getLocalTargetY() {
        return getLocalTargetPoint().getY();
    }

    public double getSourceX() {
        return getSourcePoint().getX();
    }

    public double getSourceY() {
        return getSourcePoint().getY();
    }

    public double getTargetX() {
        return getTargetPoint().getX();
    }

    public double getTargetY() {
        return getTargetPoint().getY();
    }

    /**
     * Returns the local distance from the source point to the target point.
     */
    public double length() {
        return getLocalSourcePoint().distance(getLocalTargetPoint());
    }

    public TSConstRect getLocalBounds() {
        return new TSConstRect(getLocalSourcePoint(), getLocalTargetPoint());
    }

    public TSConstRect getBounds() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds());
    }

    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        return TSGNode.segmentIntersects(getLocalSourcePoint(), getLocalTargetPoint(),
            new TSConstRect(x1, y1, x2, y2));
    }

    public boolean intersects(double x1, double y1, double x2, double y2) {
        TSConstRect local = TSDGraph.toLocal(getTransformGraph(), new TSConstRect(x1, y1, x2, y2));
        return locallyIntersects(local.getLeft(), local.getBottom(), local.getRight(),
            local.getTop());
    }

    public double distanceTo(double x1, double y1, double x2, double y2) {
        return TSGNode.segmentDistance(getSourcePoint(), getTargetPoint(),
            new TSConstRect(x1, y1, x2, y2));
    }
}
