/*
 * Places an edge label relative to the polyline that its owner edge returns from pathPoints. The
 * label is pinned to the point that lies at the fraction distanceFromSource of the total path
 * length, and its center sits offsetX, offsetY away from that point. getLocalAttachmentPoint walks
 * the path to find the pinned point, and getLocalCenter adds the offset to it. assignCenter runs
 * the reverse: it projects a wanted center onto the nearest path point to recover both the
 * fraction and the offset.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;

import java.util.List;

/**
 * A label of an edge. It is attached to the point of the path of its edge that lies at a
 * fraction of the path length from the source, its distance from source, and sits at an offset
 * from that point.
 */
public class TSEdgeLabel extends TSLabel {

    /**
     * Fraction of the path length measured from the first path point, 0.5 for a new label; offsetX
     * and offsetY are the displacement of the center from the attachment point, in local
     * coordinates.
     */
    double distanceFromSource;
    double offsetX;
    double offsetY;

    protected TSEdgeLabel() {
    }

    protected TSEdgeLabel(TSGraphObject owner) {
        super(owner);
    }

    /**
     * Sets the label to the state of a new one, attached halfway along its edge.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        distanceFromSource = 0.5;
    }

    /**
     * Null whenever the owner is not a TSDEdge, and also when there is no owner, so the label then
     * falls back to an attachment point at the origin.
     */
    List pathPoints() {
        TSGraphObject owner = getOwner();
        return owner instanceof TSDEdge ? ((TSDEdge) owner).pathPoints() : null;
    }

    TSConstPoint getLocalAttachmentPoint() {
        List points = pathPoints();
        // Without a path the offset alone is the center, which is why assignCenter stores the
        // wanted center directly as the offset in that case.
        if (points == null) {
            return new TSPoint(0, 0);
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += ((TSConstPoint) points.get(i - 1)).distance((TSConstPoint) points.get(i));
        }
        // Example: the path (0,0),(3,0),(3,4) has length 7, so at 0.5 the remaining 3.5 passes the
        // first segment of length 3, leaves 0.5, and lands at t 0.125 on the second segment,
        // giving (3,0.5).
        double remaining = length * distanceFromSource;
        for (int i = 1; i < points.size(); i++) {
            TSConstPoint p = (TSConstPoint) points.get(i - 1);
            TSConstPoint q = (TSConstPoint) points.get(i);
            double segment = p.distance(q);
            // The last-segment test catches rounding and fractions above 1, and the min caps t at
            // 1 so the point stops at the target; a zero-length segment yields its start point.
            if (remaining <= segment || i == points.size() - 1) {
                double t = segment == 0 ? 0 : Math.min(1, remaining / segment);
                return new TSPoint(p.getX() + t * (q.getX() - p.getX()),
                    p.getY() + t * (q.getY() - p.getY()));
            }
            remaining -= segment;
        }
        // Reached only for a one-point path, whose single point is returned.
        return (TSConstPoint) points.get(0);
    }

    /**
     * Returns the center of this label in local coordinates: its offset from its attachment point.
     */
    public TSConstPoint getLocalCenter() {
        TSConstPoint attachment = getLocalAttachmentPoint();
        return new TSPoint(attachment.getX() + offsetX, attachment.getY() + offsetY);
    }

    /**
     * Attaches this label to the point of the path nearest to the given center, and keeps the
     * rest as the offset.
     */
    public void assignCenter(double x, double y) {
        List points = pathPoints();
        if (points == null) {
            offsetX = x;
            offsetY = y;
            return;
        }
        double length = 0;
        double best = Double.MAX_VALUE;
        double bestLength = 0;
        TSConstPoint bestPoint = (TSConstPoint) points.get(0);
        for (int i = 1; i < points.size(); i++) {
            TSConstPoint p = (TSConstPoint) points.get(i - 1);
            TSConstPoint q = (TSConstPoint) points.get(i);
            double segment = p.distance(q);
            // Projects the center onto segment p-q and clamps t to [0,1]. Example: for segment
            // (0,0)-(10,0) and center (4,3), t is 0.4 and the nearest point is (4,0) at distance
            // 3, so the fraction becomes 4/10 and the offset (0,3).
            double t = segment == 0 ? 0 : Math.max(0, Math.min(1,
                ((x - p.getX()) * (q.getX() - p.getX()) + (y - p.getY()) * (q.getY() - p.getY()))
                    / (segment * segment)));
            TSConstPoint nearest = new TSPoint(p.getX() + t * (q.getX() - p.getX()),
                p.getY() + t * (q.getY() - p.getY()));
            double d = nearest.distance(x, y);
            // The strict comparison keeps the earliest segment on ties, so a center equally near
            // two segments is pinned on the one nearer the source in path order.
            if (d < best) {
                best = d;
                bestPoint = nearest;
                bestLength = length + t * segment;
            }
            length += segment;
        }
        // A path of zero length pins the label at fraction 0.
        distanceFromSource = length == 0 ? 0 : bestLength / length;
        offsetX = x - bestPoint.getX();
        offsetY = y - bestPoint.getY();
    }

    /**
     * Returns where this label is attached, as the fraction of the path length from the source.
     */
    public double getDistanceFromSource() {
        return distanceFromSource;
    }

    /**
     * Attaches this label at the given fraction of the path length from the source.
     */
    public void setDistanceFromSource(double distance) {
        TSConstPoint oldCenter = getLocalCenter();
        distanceFromSource = distance;
        moved(oldCenter);
    }

    /**
     * Returns the x offset of the center of this label from its attachment point.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the y offset of the center of this label from its attachment point.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets the x offset of the center of this label from its attachment point.
     */
    public void setOffsetX(double x) {
        TSConstPoint oldCenter = getLocalCenter();
        offsetX = x;
        moved(oldCenter);
    }

    /**
     * Sets the y offset of the center of this label from its attachment point.
     */
    public void setOffsetY(double y) {
        TSConstPoint oldCenter = getLocalCenter();
        offsetY = y;
        moved(oldCenter);
    }

    /**
     * Returns the offset of the center of this label from its attachment point, in local
     * coordinates.
     */
    public TSConstSize getLocalOffset() {
        return new TSConstSize(offsetX, offsetY);
    }

    /**
     * Sets the offset of the center of this label from its attachment point, in local coordinates.
     */
    public void setLocalOffset(TSConstSize offset) {
        TSConstPoint oldCenter = getLocalCenter();
        offsetX = offset.getWidth();
        offsetY = offset.getHeight();
        moved(oldCenter);
    }

    /**
     * Comparing centers rather than fields means that changes with no visible effect fire nothing;
     * for example, changing the fraction on a path of zero length always yields the first point,
     * so the center stays the same.
     */
    private void moved(TSConstPoint oldCenter) {
        TSConstPoint center = getLocalCenter();
        if (!center.equals(oldCenter)) {
            geometryChanged(TSDrawingChangeEvent.LABEL_MOVED, oldCenter, center);
        }
    }

    /**
     * Makes this label like the source label: its place on the edge as well.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // Position fields are copied only from another edge label; for any other source only
        // super.copy applies.
        if (source instanceof TSEdgeLabel) {
            TSEdgeLabel label = (TSEdgeLabel) source;
            distanceFromSource = label.distanceFromSource;
            offsetX = label.offsetX;
            offsetY = label.offsetY;
        }
    }
}
