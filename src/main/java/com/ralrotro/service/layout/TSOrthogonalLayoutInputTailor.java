package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the orthogonal layout style of one graph, its nodes and
 * edges.
 */
public class TSOrthogonalLayoutInputTailor extends TSGeneralLayoutInputTailor {

    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    public double getHorizontalSpacingBetweenNodes() {
        return getDouble(graph, "layout:orthogonal:graph:horizontalSpacingBetweenNodes");
    }

    public double getVerticalSpacingBetweenNodes() {
        return getDouble(graph, "layout:orthogonal:graph:verticalSpacingBetweenNodes");
    }

    public double getHorizontalSpacingBetweenEdges() {
        return getDouble(graph, "layout:orthogonal:graph:horizontalSpacingBetweenEdges");
    }

    public double getVerticalSpacingBetweenEdges() {
        return getDouble(graph, "layout:orthogonal:graph:verticalSpacingBetweenEdges");
    }

    public int getQuality() {
        return getInt(graph, "layout:orthogonal:graph:quality");
    }

    public boolean getKeepNodeSizes() {
        return getBoolean(graph, "layout:orthogonal:graph:keepNodeSizes");
    }

    public int getAttachmentSide(TSDNode node) {
        return getInt(node, "layout:orthogonal:node:attachmentSide");
    }

    public void setAttachmentSide(TSDNode node, int value) {
        set(node, "layout:orthogonal:node:attachmentSide", value);
    }

    public int getSourceAttachmentSide(TSDEdge edge) {
        return getInt(edge, "layout:orthogonal:edge:sourceAttachmentSide");
    }

    public void setSourceAttachmentSide(TSDEdge edge, int value) {
        set(edge, "layout:orthogonal:edge:sourceAttachmentSide", value);
    }

    public int getTargetAttachmentSide(TSDEdge edge) {
        return getInt(edge, "layout:orthogonal:edge:targetAttachmentSide");
    }

    public void setTargetAttachmentSide(TSDEdge edge, int value) {
        set(edge, "layout:orthogonal:edge:targetAttachmentSide", value);
    }
}
