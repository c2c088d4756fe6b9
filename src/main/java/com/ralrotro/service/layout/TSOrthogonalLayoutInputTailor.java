/*
 * Reads the orthogonal layout options of one graph, and reads or writes those stored per node and
 * per edge. Graph-level options use the graph passed to the constructor as owner and are read-only
 * here. Attachment sides are stored with the node or edge as owner, so each object has its own
 * value. Unset values fall back to the option table: 20 for node spacing, 10 for edge spacing, 1
 * for quality, false for keeping node sizes and 0 for every attachment side.
 */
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

    /**
     * Creates a tailor of the given input data for the given graph.
     */
    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData, TSGraph graph) {
        super(inputData, graph);
    }

    /**
     * Returns the horizontal spacing between nodes option of the graph, or its default value.
     */
    public double getHorizontalSpacingBetweenNodes() {
        // Horizontal and vertical spacing are separate keys with separate defaults, so a value
        // stored for one does not change what the other reads.
        return getDouble(graph, "layout:orthogonal:graph:horizontalSpacingBetweenNodes");
    }

    /**
     * Returns the vertical spacing between nodes option of the graph, or its default value.
     */
    public double getVerticalSpacingBetweenNodes() {
        return getDouble(graph, "layout:orthogonal:graph:verticalSpacingBetweenNodes");
    }

    /**
     * Returns the horizontal spacing between edges option of the graph, or its default value.
     */
    public double getHorizontalSpacingBetweenEdges() {
        // Edge spacing defaults to 10, half the default node spacing of 20.
        return getDouble(graph, "layout:orthogonal:graph:horizontalSpacingBetweenEdges");
    }

    /**
     * Returns the vertical spacing between edges option of the graph, or its default value.
     */
    public double getVerticalSpacingBetweenEdges() {
        return getDouble(graph, "layout:orthogonal:graph:verticalSpacingBetweenEdges");
    }

    /**
     * Returns the quality option of the graph, or its default value.
     */
    public int getQuality() {
        // Read as an int; its default of 1 is boxed as Integer in the option table.
        return getInt(graph, "layout:orthogonal:graph:quality");
    }

    /**
     * Returns the keep node sizes option of the graph, or its default value.
     */
    public boolean getKeepNodeSizes() {
        // Returns false, the table default, unless a value has been stored for this graph.
        return getBoolean(graph, "layout:orthogonal:graph:keepNodeSizes");
    }

    /**
     * Returns the attachment side option of the node, or its default value.
     */
    public int getAttachmentSide(TSDNode node) {
        // The node's side and an edge's source and target sides are three separate keys, so
        // setting a node's side does not change what getSourceAttachmentSide returns for its
        // edges.
        return getInt(node, "layout:orthogonal:node:attachmentSide");
    }

    /**
     * Sets the attachment side option of the node.
     */
    public void setAttachmentSide(TSDNode node, int value) {
        set(node, "layout:orthogonal:node:attachmentSide", value);
    }

    /**
     * Returns the source attachment side option of the edge, or its default value.
     */
    public int getSourceAttachmentSide(TSDEdge edge) {
        // Each end of an edge has its own key, so the source and target sides are set and read
        // independently.
        return getInt(edge, "layout:orthogonal:edge:sourceAttachmentSide");
    }

    /**
     * Sets the source attachment side option of the edge.
     */
    public void setSourceAttachmentSide(TSDEdge edge, int value) {
        set(edge, "layout:orthogonal:edge:sourceAttachmentSide", value);
    }

    /**
     * Returns the target attachment side option of the edge, or its default value.
     */
    public int getTargetAttachmentSide(TSDEdge edge) {
        return getInt(edge, "layout:orthogonal:edge:targetAttachmentSide");
    }

    /**
     * Sets the target attachment side option of the edge.
     */
    public void setTargetAttachmentSide(TSDEdge edge, int value) {
        set(edge, "layout:orthogonal:edge:targetAttachmentSide", value);
    }
}
