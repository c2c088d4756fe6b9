package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the layout options common to all layout styles: those of one graph, and
 * those of nodes and connectors.
 */
public class TSGeneralLayoutInputTailor extends TSLayoutInputTailor {

    /**
     * The graph whose options are read, or null.
     */
    protected TSGraph graph;

    public TSGeneralLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    public TSGeneralLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData);
        this.graph = graph;
    }

    /**
     * Returns the layout style of the graph.
     */
    public int getLayoutStyle() {
        return getLayoutStyle(graph);
    }

    public boolean getDetectComponents() {
        return getBoolean(graph, "layout:all:graph:detectComponents");
    }

    public double getComponentConstantSpacing() {
        return getDouble(graph, "layout:all:graph:componentConstantSpacing");
    }

    public double getComponentProportionalSpacing() {
        return getDouble(graph, "layout:all:graph:componentProportionalSpacing");
    }

    public boolean getDetectDisconnectedNodes() {
        return getBoolean(graph, "layout:all:graph:detectDisconnectedNodes");
    }

    public double getDisconnectedNodeConstantSpacing() {
        return getDouble(graph, "layout:all:graph:disconnectedNodesConstantSpacing");
    }

    public double getDisconnectedNodeProportionalSpacing() {
        return getDouble(graph, "layout:all:graph:disconnectedNodesProportionalSpacing");
    }

    public boolean getEmbedded(TSDNode node) {
        return getBoolean(node, "layout:all:node:embedded");
    }

    public void setEmbedded(TSDNode node, boolean value) {
        set(node, "layout:all:node:embedded", value);
    }

    public boolean getMovable(TSConnector connector) {
        return getBoolean(connector, "layout:all:connector:movable");
    }

    public void setMovable(TSConnector connector, boolean value) {
        set(connector, "layout:all:connector:movable", value);
    }
}
