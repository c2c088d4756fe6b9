/*
 * Adds to the general layout tailor of one graph a typed getter and setter for the symmetric
 * style's per-edge desired length, keyed with the edge as owner.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the symmetric layout style of one graph's edges.
 */
public class TSSymmetricLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /**
     * Creates a tailor of the given input data for the given graph.
     */
    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    /**
     * Returns the desired length option of the edge, or its default value.
     */
    public double getDesiredLength(TSDEdge edge) {
        // Uses the key that setDesiredLength writes, so a value set there for this edge is
        // returned here.
        return getDouble(edge, "layout:symmetric:edge:desiredLength");
    }

    /**
     * Sets the desired length option of the edge.
     */
    public void setDesiredLength(TSDEdge edge, double value) {
        set(edge, "layout:symmetric:edge:desiredLength", value);
    }
}
