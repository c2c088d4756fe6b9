/*
 * Typed reader and writer for circular layout options: graph-level getters use the graph set by
 * the constructor, while node and edge accessors take the element explicitly. Every key follows
 * layout:circular:ownerType:name, with the owner type matching the object passed, and values come
 * back through the inherited getInt and getDouble helpers; the general options stay available from
 * TSGeneralLayoutInputTailor.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the circular layout style of one graph, its nodes and
 * edges.
 */
public class TSCircularLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /**
     * Creates a tailor of the given input data for the given graph.
     */
    public TSCircularLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        // Always sets graph, so the graph-level getters here read that graph's options; passing
        // null makes them pass null as the owner.
        super(inputData, graph);
    }

    /**
     * Returns the cluster size factor option of the graph, or its default value.
     */
    public double getClusterSizeFactor() {
        return getDouble(graph, "layout:circular:graph:clusterSizeFactor");
    }

    /**
     * Returns the min number of clusters option of the graph, or its default value.
     */
    public int getMinNumberOfClusters() {
        // Min and max cluster counts are read separately; nothing in this class checks that the
        // min does not exceed the max.
        return getInt(graph, "layout:circular:graph:minNumberOfClusters");
    }

    /**
     * Returns the max number of clusters option of the graph, or its default value.
     */
    public int getMaxNumberOfClusters() {
        return getInt(graph, "layout:circular:graph:maxNumberOfClusters");
    }

    /**
     * Returns the node spacing option of the graph, or its default value.
     */
    public double getNodeSpacing() {
        return getDouble(graph, "layout:circular:graph:nodeSpacing");
    }

    /**
     * Returns the cluster spacing option of the graph, or its default value.
     */
    public double getClusterSpacing() {
        return getDouble(graph, "layout:circular:graph:clusterSpacing");
    }

    /**
     * Returns the quality option of the graph, or its default value.
     */
    public int getQuality() {
        return getInt(graph, "layout:circular:graph:quality");
    }

    /**
     * Returns the cluster layout style option of the graph, or its default value.
     */
    public int getClusterLayoutStyle() {
        return getInt(graph, "layout:circular:graph:clusterLayoutStyle");
    }

    /**
     * Returns the weight option of the node, or its default value.
     */
    public int getWeight(TSDNode node) {
        // Node options use the "node" owner type and the node itself as owner, so each node keeps
        // its own weight.
        return getInt(node, "layout:circular:node:weight");
    }

    /**
     * Sets the weight option of the node.
     */
    public void setWeight(TSDNode node, int value) {
        set(node, "layout:circular:node:weight", value);
    }

    /**
     * Returns the cost option of the edge, or its default value.
     */
    public int getCost(TSDEdge edge) {
        // Edge costs are keyed per edge in the same way.
        return getInt(edge, "layout:circular:edge:cost");
    }

    /**
     * Sets the cost option of the edge.
     */
    public void setCost(TSDEdge edge, int value) {
        set(edge, "layout:circular:edge:cost", value);
    }
}
