/*
 * Reads and writes layout results in a TSServiceOutputData, storing each value with its object as
 * owner under a short key. Every setter writes the key its getter reads, so a getter returns what
 * the matching setter stored. Points, sizes and bend lists are returned by a plain cast with no
 * default. Only the margins and the boolean flags have a fallback when nothing was stored.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceOutputData;

import java.util.List;

/**
 * Typed access to the results of the layout service: centers of nodes, connectors and labels,
 * sizes of nodes, the route of each edge (bend points and clipping points), the margins of
 * each graph, and whether each constraint was fulfilled.
 */
public class TSLayoutOutputTailor {

    private TSServiceOutputData outputData;

    /**
     * Creates a tailor of the given results.
     */
    public TSLayoutOutputTailor(TSServiceOutputData outputData) {
        // The output data is kept as given, so every result written through this tailor goes into
        // that same object.
        this.outputData = outputData;
    }

    /**
     * Returns the center of a node, connector or label, or null when the results give none.
     */
    public TSConstPoint getCenter(Object object) {
        // The cast throws ClassCastException if anything other than a TSConstPoint was stored
        // under "center" for this object.
        return (TSConstPoint) outputData.getValue(object, "center");
    }

    /**
     * Sets the center of a node, connector or label.
     */
    public void setCenter(Object object, TSConstPoint center) {
        // Nodes, connectors and labels all use one key, so each object keeps its own center only
        // because it is the owner.
        outputData.setOption(object, "center", center);
    }

    /**
     * Returns the size of the node, or null when the results give none.
     */
    public TSConstSize getSize(TSDNode node) {
        // Like getCenter, this returns whatever setSize stored for the node, cast to TSConstSize.
        return (TSConstSize) outputData.getValue(node, "size");
    }

    /**
     * Sets the size of the node.
     */
    public void setSize(TSDNode node, TSConstSize size) {
        outputData.setOption(node, "size", size);
    }

    /**
     * Returns the bend points of the edge from source to target, or null when the results
     * give none.
     */
    public List getBendPoints(TSDEdge edge) {
        // The element type is not checked; whatever list setBendPoints stored is returned through
        // a raw cast.
        return (List) outputData.getValue(edge, "bendPoints");
    }

    /**
     * Sets the bend points of the edge, from source to target.
     */
    public void setBendPoints(TSDEdge edge, List bendPoints) {
        outputData.setOption(edge, "bendPoints", bendPoints);
    }

    /**
     * Returns the point where the edge leaves its source, or null.
     */
    public TSConstPoint getSourceClippingPoint(TSDEdge edge) {
        // Paired with isCalculatedSourceClippingPoint, which records under a separate key whether
        // this point was calculated by the service.
        return (TSConstPoint) outputData.getValue(edge, "sourceClippingPoint");
    }

    /**
     * Sets the point where the edge leaves its source.
     */
    public void setSourceClippingPoint(TSDEdge edge, TSConstPoint point) {
        outputData.setOption(edge, "sourceClippingPoint", point);
    }

    /**
     * Returns the point where the edge reaches its target, or null.
     */
    public TSConstPoint getTargetClippingPoint(TSDEdge edge) {
        return (TSConstPoint) outputData.getValue(edge, "targetClippingPoint");
    }

    /**
     * Sets the point where the edge reaches its target.
     */
    public void setTargetClippingPoint(TSDEdge edge, TSConstPoint point) {
        outputData.setOption(edge, "targetClippingPoint", point);
    }

    /**
     * Tells whether the source clipping point of the edge was calculated by the service.
     */
    public boolean isCalculatedSourceClippingPoint(TSDEdge edge) {
        // This flag uses a different key from the point itself, so a stored point can be marked as
        // calculated or not independently of its value.
        return outputData.getValueAsBoolean(edge, "calculatedSourceClippingPoint");
    }

    /**
     * Records whether the source clipping point of the edge was calculated by the service.
     */
    public void setCalculatedSourceClippingPoint(TSDEdge edge, boolean calculated) {
        outputData.setOption(edge, "calculatedSourceClippingPoint", calculated);
    }

    /**
     * Tells whether the target clipping point of the edge was calculated by the service.
     */
    public boolean isCalculatedTargetClippingPoint(TSDEdge edge) {
        // Mirrors the source-side flag on the target end, under its own key.
        return outputData.getValueAsBoolean(edge, "calculatedTargetClippingPoint");
    }

    /**
     * Records whether the target clipping point of the edge was calculated by the service.
     */
    public void setCalculatedTargetClippingPoint(TSDEdge edge, boolean calculated) {
        outputData.setOption(edge, "calculatedTargetClippingPoint", calculated);
    }

    /**
     * Returns the left margin of the graph, 0 when the results give none.
     */
    public double getLeftGraphMargin(TSGraph graph) {
        // All four margins go through getMargin, each under its own key, so a graph can have some
        // sides set and read 0 for the others.
        return getMargin(graph, "leftGraphMargin");
    }

    /**
     * Sets the left margin of the graph.
     */
    public void setLeftGraphMargin(TSGraph graph, double margin) {
        // The double is boxed to Double, which getMargin reads back through Number.
        outputData.setOption(graph, "leftGraphMargin", margin);
    }

    /**
     * Returns the right margin of the graph, 0 when the results give none.
     */
    public double getRightGraphMargin(TSGraph graph) {
        return getMargin(graph, "rightGraphMargin");
    }

    /**
     * Sets the right margin of the graph.
     */
    public void setRightGraphMargin(TSGraph graph, double margin) {
        outputData.setOption(graph, "rightGraphMargin", margin);
    }

    /**
     * Returns the top margin of the graph, 0 when the results give none.
     */
    public double getTopGraphMargin(TSGraph graph) {
        return getMargin(graph, "topGraphMargin");
    }

    /**
     * Sets the top margin of the graph.
     */
    public void setTopGraphMargin(TSGraph graph, double margin) {
        outputData.setOption(graph, "topGraphMargin", margin);
    }

    /**
     * Returns the bottom margin of the graph, 0 when the results give none.
     */
    public double getBottomGraphMargin(TSGraph graph) {
        return getMargin(graph, "bottomGraphMargin");
    }

    /**
     * Sets the bottom margin of the graph.
     */
    public void setBottomGraphMargin(TSGraph graph, double margin) {
        outputData.setOption(graph, "bottomGraphMargin", margin);
    }

    /**
     * Returns a margin of the graph, 0 when the results give none.
     */
    private double getMargin(TSGraph graph, String key) {
        Object value = outputData.getValue(graph, key);
        // Any value that is not a Number, including a missing one, gives 0.0. For example, a
        // stored 12.5 reads as 12.5, while a stored string reads as 0.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Tells whether the service fulfilled the constraint; false when the results do not say.
     */
    public boolean getFulfilled(TSConstraint constraint) {
        // Uses the constraint object itself as owner, so each constraint's result is stored and
        // read separately.
        return outputData.getValueAsBoolean(constraint, "fulfilled");
    }

    /**
     * Records whether the service fulfilled the constraint.
     */
    public void setFulfilled(TSConstraint constraint, boolean fulfilled) {
        // Stores the flag under the key getFulfilled reads, with the constraint as owner.
        outputData.setOption(constraint, "fulfilled", fulfilled);
    }
}
