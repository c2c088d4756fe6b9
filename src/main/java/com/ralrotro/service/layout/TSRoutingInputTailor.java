/*
 * Gives typed getters and setters over the routing options held in the wrapped service input data,
 * each bound to one fixed option key. Graph-manager options are read with the inherited
 * getGraphManager() as their owner, so there is one value per graph manager. Node options are read
 * and written with the node itself as owner. Values come back through the inherited getDouble and
 * getBoolean, which fall back to the default when nothing was set.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of routing (operation 1001): those of the graph manager and
 * of nodes.
 */
public class TSRoutingInputTailor extends TSLayoutInputTailor {

    /**
     * Creates a tailor of the given input data.
     */
    public TSRoutingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Returns the horizontal spacing between nodes option of the graph manager, or its default value.
     */
    public double getHorizontalSpacingBetweenNodes() {
        // No setter exists here for the graph-manager options, so this tailor can only read them.
        return getDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes");
    }

    /**
     * Returns the vertical spacing between nodes option of the graph manager, or its default value.
     */
    public double getVerticalSpacingBetweenNodes() {
        return getDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes");
    }

    /**
     * Returns the horizontal spacing between edges option of the graph manager, or its default value.
     */
    public double getHorizontalSpacingBetweenEdges() {
        return getDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges");
    }

    /**
     * Returns the vertical spacing between edges option of the graph manager, or its default value.
     */
    public double getVerticalSpacingBetweenEdges() {
        return getDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges");
    }

    /**
     * Returns the fixed positions option of the graph manager, or its default value.
     */
    public boolean getFixedPositions() {
        // This key also ends in fixedPosition, singular, like the node key below. The two stay
        // distinct only by their graphManager and node segments.
        return getBoolean(getGraphManager(), "routing:all:graphManager:fixedPosition");
    }

    /**
     * Returns the fixed sizes option of the graph manager, or its default value.
     */
    public boolean getFixedSizes() {
        return getBoolean(getGraphManager(), "routing:all:graphManager:fixedSize");
    }

    /**
     * Returns the fixed position option of the node, or its default value.
     */
    public boolean getFixedPosition(TSDNode node) {
        // Reads the key that setFixedPosition writes with the node as owner, so a value set there
        // is returned here for that node only.
        return getBoolean(node, "routing:all:node:fixedPosition");
    }

    /**
     * Sets the fixed position option of the node.
     */
    public void setFixedPosition(TSDNode node, boolean value) {
        set(node, "routing:all:node:fixedPosition", value);
    }

    /**
     * Returns the fixed size option of the node, or its default value.
     */
    public boolean getFixedSize(TSDNode node) {
        return getBoolean(node, "routing:all:node:fixedSize");
    }

    /**
     * Sets the fixed size option of the node.
     */
    public void setFixedSize(TSDNode node, boolean value) {
        set(node, "routing:all:node:fixedSize", value);
    }
}
