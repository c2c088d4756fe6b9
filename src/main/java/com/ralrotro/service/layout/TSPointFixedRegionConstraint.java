/*
 * Pins one node's center to a point. The node is kept in its own field, and the point comes from
 * the x and y inherited from TSLayoutConstraint. Setting either the node or the point announces a
 * change. The constraint is valid only once a node is set, and TSLayoutConstraints supports it
 * only for the orthogonal and symmetric styles.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasSingleNodeConstraint;

/**
 * Keeps one node centered at a fixed point.
 */
public class TSPointFixedRegionConstraint extends TSLayoutConstraint
    implements TSHasSingleNodeConstraint, TSHasXConstraint, TSHasYConstraint {

    /**
     * Separate from the inherited node list; setNode does not touch that list.
     */
    private TSDNode node;

    /**
     * Creates a point constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    public TSPointFixedRegionConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Returns the node kept at the point, or null.
     */
    public TSDNode getNode() {
        return node;
    }

    /**
     * Sets the node kept at the point.
     */
    public void setNode(TSDNode node) {
        this.node = node;
        // The change is announced even when the node is set to null, which makes checkValidity
        // return false.
        changed();
    }

    /**
     * Tells whether the constraint has a node.
     */
    public boolean checkValidity() {
        return node != null;
    }
}
