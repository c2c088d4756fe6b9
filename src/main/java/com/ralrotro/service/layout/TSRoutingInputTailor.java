package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of routing (operation 1001): those of the graph manager and
 * of nodes.
 */
public class TSRoutingInputTailor extends TSLayoutInputTailor {

    public TSRoutingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    public double getHorizontalSpacingBetweenNodes() {
        return getDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenNodes");
    }

    public double getVerticalSpacingBetweenNodes() {
        return getDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenNodes");
    }

    public double getHorizontalSpacingBetweenEdges() {
        return getDouble(getGraphManager(), "routing:all:graphManager:horizontalSpacingBetweenEdges");
    }

    public double getVerticalSpacingBetweenEdges() {
        return getDouble(getGraphManager(), "routing:all:graphManager:verticalSpacingBetweenEdges");
    }

    public boolean getFixedPositions() {
        return getBoolean(getGraphManager(), "routing:all:graphManager:fixedPosition");
    }

    public boolean getFixedSizes() {
        return getBoolean(getGraphManager(), "routing:all:graphManager:fixedSize");
    }

    public boolean getFixedPosition(TSDNode node) {
        return getBoolean(node, "routing:all:node:fixedPosition");
    }

    public void setFixedPosition(TSDNode node, boolean value) {
        set(node, "routing:all:node:fixedPosition", value);
    }

    public boolean getFixedSize(TSDNode node) {
        return getBoolean(node, "routing:all:node:fixedSize");
    }

    public void setFixedSize(TSDNode node, boolean value) {
        set(node, "routing:all:node:fixedSize", value);
    }
}
