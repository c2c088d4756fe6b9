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

    public TSCircularLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    public double getClusterSizeFactor() {
        return getDouble(graph, "layout:circular:graph:clusterSizeFactor");
    }

    public int getMinNumberOfClusters() {
        return getInt(graph, "layout:circular:graph:minNumberOfClusters");
    }

    public int getMaxNumberOfClusters() {
        return getInt(graph, "layout:circular:graph:maxNumberOfClusters");
    }

    public double getNodeSpacing() {
        return getDouble(graph, "layout:circular:graph:nodeSpacing");
    }

    public double getClusterSpacing() {
        return getDouble(graph, "layout:circular:graph:clusterSpacing");
    }

    public int getQuality() {
        return getInt(graph, "layout:circular:graph:quality");
    }

    public int getClusterLayoutStyle() {
        return getInt(graph, "layout:circular:graph:clusterLayoutStyle");
    }

    public int getWeight(TSDNode node) {
        return getInt(node, "layout:circular:node:weight");
    }

    public void setWeight(TSDNode node, int value) {
        set(node, "layout:circular:node:weight", value);
    }

    public int getCost(TSDEdge edge) {
        return getInt(edge, "layout:circular:edge:cost");
    }

    public void setCost(TSDEdge edge, int value) {
        set(edge, "layout:circular:edge:cost", value);
    }
}
