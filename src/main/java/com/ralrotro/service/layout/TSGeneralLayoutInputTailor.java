/*
 * Base tailor for layout options shared by all styles: it wraps a service input data and
 * optionally a graph, and turns string keys of the form layout:all:ownerType:name into typed
 * getters and setters. Graph-level methods read the stored graph; node and connector methods take
 * their owner as an argument. Subclasses such as the circular tailor add style-specific keys on
 * the same pattern and rely on the protected graph field set here.
 */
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

    /**
     * Creates a tailor of the given input data.
     */
    public TSGeneralLayoutInputTailor(TSServiceInputData inputData) {
        // Leaves graph null, so the graph-level getters below pass null as the owner; use the
        // two-argument constructor when reading one graph's options.
        super(inputData);
    }

    /**
     * Creates a tailor of the given input data for the given graph.
     */
    public TSGeneralLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData);
        this.graph = graph;
    }

    /**
     * Returns the layout style of the graph.
     */
    public int getLayoutStyle() {
        // Delegates to the inherited getLayoutStyle(TSGraph) with the stored graph, so it follows
        // the same null rule.
        return getLayoutStyle(graph);
    }

    /**
     * Returns the detect components option of the graph, or its default value.
     */
    public boolean getDetectComponents() {
        // Component options come as a boolean flag followed by a constant and a proportional
        // spacing read as doubles.
        return getBoolean(graph, "layout:all:graph:detectComponents");
    }

    /**
     * Returns the component constant spacing option of the graph, or its default value.
     */
    public double getComponentConstantSpacing() {
        return getDouble(graph, "layout:all:graph:componentConstantSpacing");
    }

    /**
     * Returns the component proportional spacing option of the graph, or its default value.
     */
    public double getComponentProportionalSpacing() {
        return getDouble(graph, "layout:all:graph:componentProportionalSpacing");
    }

    /**
     * Returns the detect disconnected nodes option of the graph, or its default value.
     */
    public boolean getDetectDisconnectedNodes() {
        return getBoolean(graph, "layout:all:graph:detectDisconnectedNodes");
    }

    /**
     * Returns the disconnected node constant spacing option of the graph, or its default value.
     */
    public double getDisconnectedNodeConstantSpacing() {
        // The key spells disconnectedNodes in the plural although the method name does not, so
        // search by the key text when tracing this option.
        return getDouble(graph, "layout:all:graph:disconnectedNodesConstantSpacing");
    }

    /**
     * Returns the disconnected node proportional spacing option of the graph, or its default value.
     */
    public double getDisconnectedNodeProportionalSpacing() {
        return getDouble(graph, "layout:all:graph:disconnectedNodesProportionalSpacing");
    }

    /**
     * Returns the embedded option of the node, or its default value.
     */
    public boolean getEmbedded(TSDNode node) {
        return getBoolean(node, "layout:all:node:embedded");
    }

    /**
     * Sets the embedded option of the node.
     */
    public void setEmbedded(TSDNode node, boolean value) {
        set(node, "layout:all:node:embedded", value);
    }

    /**
     * Returns the movable option of the connector, or its default value.
     */
    public boolean getMovable(TSConnector connector) {
        // Connector options use the "connector" owner type with the connector itself as owner.
        return getBoolean(connector, "layout:all:connector:movable");
    }

    /**
     * Sets the movable option of the connector.
     */
    public void setMovable(TSConnector connector, boolean value) {
        set(connector, "layout:all:connector:movable", value);
    }
}
