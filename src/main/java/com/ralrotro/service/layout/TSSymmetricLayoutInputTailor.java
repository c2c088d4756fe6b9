package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the symmetric layout style of one graph's edges.
 */
public class TSSymmetricLayoutInputTailor extends TSGeneralLayoutInputTailor {

    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    public double getDesiredLength(TSDEdge edge) {
        return getDouble(edge, "layout:symmetric:edge:desiredLength");
    }

    public void setDesiredLength(TSDEdge edge, double value) {
        set(edge, "layout:symmetric:edge:desiredLength", value);
    }
}
