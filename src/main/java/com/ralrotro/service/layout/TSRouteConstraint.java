/*
 * A layout constraint that ties one edge to the inherited list of nodes it must pass through. The
 * edge is the only state kept here, and checkValidity needs both the edge and at least one node.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;

/**
 * Routes one edge through a list of nodes.
 */
public class TSRouteConstraint extends TSLayoutConstraint
    implements TSHasSingleEdgeConstraint, TSHasNodeListConstraint {

    private TSDEdge edge;

    /**
     * Creates a route constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    public TSRouteConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Returns the edge routed through the nodes, or null.
     */
    public TSDEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge routed through the nodes.
     */
    public void setEdge(TSDEdge edge) {
        this.edge = edge;
        // Reports the change through the inherited changed(), as the other setters of these
        // constraints do.
        changed();
    }

    /**
     * Tells whether the constraint has an edge and a node.
     */
    public boolean checkValidity() {
        return edge != null && !getNodeList().isEmpty();
    }
}
