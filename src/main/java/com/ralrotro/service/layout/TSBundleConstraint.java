/*
 * Layout constraint holding its own ordered edge list, edited through the inherited add and remove
 * helpers, and valid once two edges share the bundle.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.service.TSHasEdgeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a list of edges together as a bundle.
 */
public class TSBundleConstraint extends TSLayoutConstraint
    implements TSHasEdgeListConstraint {

    private List edgeList = new ArrayList();

    /**
     * Creates a bundle constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    public TSBundleConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Returns the edges of the bundle, in order.
     */
    public List getEdgeList() {
        // Returns the live list, not a copy, so edits made through it skip the helpers used by
        // addEdge and removeEdge.
        return edgeList;
    }

    /**
     * Inserts an edge into the bundle at the given index.
     */
    public void addEdge(int index, TSDEdge edge) {
        add(edgeList, index, edge);
    }

    /**
     * Takes an edge out of the bundle.
     */
    public void removeEdge(TSDEdge edge) {
        remove(edgeList, edge);
    }

    /**
     * Tells whether the bundle holds at least two edges.
     */
    public boolean checkValidity() {
        // A single edge cannot form a bundle: size 1 gives false, 2 gives true.
        return edgeList.size() > 1;
    }
}
