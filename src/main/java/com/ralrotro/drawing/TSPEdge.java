/*
 * Resolves a path segment's end nodes and end points from its bends, falling back to the owning
 * edge's source or target when a bend field is null. The owning edge comes from getOwner and is
 * null when the owner is not a drawing edge. In that case the node getters return null and the
 * point getters return the origin.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSNode;

/**
 * A segment of the path of an edge. It runs from the source of its edge or a bend to a bend or
 * the target of its edge.
 */
public class TSPEdge extends TSGEdge {

    /**
     * The bend this segment starts at, or null when it starts at the source of its edge.
     */
    TSPNode sourceBend;

    /**
     * The bend this segment ends at, or null when it ends at the target of its edge.
     */
    TSPNode targetBend;

    protected TSPEdge() {
    }

    /**
     * Null when the segment has no owner or its owner is not a drawing edge.
     */
    TSDEdge ownerEdge() {
        return getOwner() instanceof TSDEdge ? (TSDEdge) getOwner() : null;
    }

    /**
     * Returns the bend this segment starts at, or the source node of its edge for the first
     * segment.
     */
    public TSNode getSourceNode() {
        // A bend takes precedence, and only a segment with no source bend asks the edge.
        if (sourceBend != null) {
            return sourceBend;
        }
        TSDEdge edge = ownerEdge();
        return edge == null ? null : edge.getSourceNode();
    }

    /**
     * Returns the bend this segment ends at, or the target node of its edge for the last segment.
     */
    public TSNode getTargetNode() {
        if (targetBend != null) {
            return targetBend;
        }
        TSDEdge edge = ownerEdge();
        return edge == null ? null : edge.getTargetNode();
    }

    /**
     * Returns the graph whose local coordinates the edge of this segment uses.
     */
    public TSDGraph getTransformGraph() {
        TSDEdge edge = ownerEdge();
        return edge == null ? null : edge.getTransformGraph();
    }

    /**
     * Returns the point where this segment starts, in local coordinates.
     */
    public TSConstPoint getLocalSourcePoint() {
        // A bend's center is in the transform graph coordinates of the edge, the same local system
        // as the edge's source point.
        if (sourceBend != null) {
            return sourceBend.getLocalCenter();
        }
        TSDEdge edge = ownerEdge();
        // A first segment with no owning edge reports the origin rather than null.
        return edge == null ? new TSPoint(0, 0) : edge.getLocalSourcePoint();
    }

    /**
     * Returns the point where this segment ends, in local coordinates.
     */
    public TSConstPoint getLocalTargetPoint() {
        if (targetBend != null) {
            return targetBend.getLocalCenter();
        }
        TSDEdge edge = ownerEdge();
        return edge == null ? new TSPoint(0, 0) : edge.getLocalTargetPoint();
    }
}
