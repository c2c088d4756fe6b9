/*
 * Copies a layout service's results back onto a drawing and, in the other direction, packs a
 * drawing's current geometry into service output data. apply walks the anchor graph and each graph
 * nested in it and sets node sizes and centers, nested-graph margins, connector and label centers,
 * and edge clippings and bends from a TSLayoutOutputTailor over the output data.
 * generateOutputData walks the same objects and writes those values. Both directions handle a
 * graph's own edges plus the intergraph edges whose transform graph is that graph, and both carry
 * constraint fulfilment flags. apply stores the output data in a field that applyGraph reads, so
 * that field must be set before any apply helper runs.
 */
package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSApplyServiceResults;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLabelingInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class TSApplyLayoutResults implements TSApplyServiceResults {
    /**
     * These fields are replaced on each apply call and read only by the apply helpers;
     * generateOutputData passes its own output data down instead.
     */
    private TSGeneralLayoutInputTailor layoutTailor;
    private TSLabelingInputTailor labelingTailor;
    private TSServiceOutputData outputData;
    private int operation;

    @Override // com.ralrotro.service.client.TSApplyServiceResults
    public void apply(TSServiceInputData inputData, TSServiceOutputData outputData) {
        this.outputData = outputData;
        this.layoutTailor = new TSGeneralLayoutInputTailor(inputData);
        this.labelingTailor = new TSLabelingInputTailor(inputData);
        // The graph manager comes from the option with no owner; if it is absent, apply does
        // nothing at all.
        TSDGraphManager graphManager = (TSDGraphManager) inputData.getValue(null, "all:all:none:graphManager");
        this.operation = inputData.getValueAsInteger(null, "all:all:none:operation");
        if (graphManager != null) {
            // The caller's event-firing state is remembered so it can be restored at the end
            // instead of being forced on.
            boolean firingEvents = graphManager.getEventManager().isFiringEvents();
            // Events, geometry-change notification and bounds updating stay off while many objects
            // move, so nothing reacts object by object; they are switched back on after all graphs
            // are applied, followed by a single drawing change event.
            graphManager.getEventManager().setFireEvents(false);
            graphManager.setGeometryChangeNotified(false);
            graphManager.setBoundsUpdatingEnabled(false);
            // If the anchor graph sits inside a node, that node's center is saved here and
            // restored after applying, so the new layout of its contents does not shift the node
            // itself.
            TSGNode parentNode = TSNestingManager.nestedWithinNode(graphManager.getAnchorGraph());
            TSConstPoint localCenter = null;
            if (parentNode != null) {
                localCenter = parentNode.getLocalCenter();
            }
            if (graphManager.getAnchorGraph() != null) {
                // The list starts with the anchor graph, and the nested graphs are appended after
                // it; walking it backward applies the nested graphs first and the anchor graph
                // last.
                ArrayList arrayList = new ArrayList();
                arrayList.add(graphManager.getAnchorGraph());
                TSNestingManager.buildAllNestedGraphList(graphManager.getAnchorGraph(), arrayList, false);
                ListIterator iterator = arrayList.listIterator(arrayList.size());
                while (iterator.hasPrevious()) {
                    applyGraph((TSDGraph) iterator.previous());
                }
            }
            if (parentNode != null) {
                parentNode.setLocalCenter(localCenter);
            }
            TSDGraph enclosingGraph = TSNestingManager.nestedWithinGraph(graphManager.getAnchorGraph());
            // Bounds updating was off during applying, so each graph enclosing the anchor graph is
            // updated here, moving outward one nesting level at a time until nestedWithinGraph
            // returns null.
            while (true) {
                TSDGraph graph = enclosingGraph;
                if (graph == null) {
                    break;
                }
                graph.updateBounds();
                enclosingGraph = TSNestingManager.nestedWithinGraph(graph);
            }
            graphManager.setGeometryChangeNotified(true);
            graphManager.setBoundsUpdatingEnabled(true);
            // Constraint fulfilment flags are copied back for every operation except 1002, the
            // value TSLayoutInputFilter maps to the labeling prefix.
            if (this.operation != 1002) {
                ConstraintManager constraintManager = (ConstraintManager) inputData.getValue(graphManager, "all:all:graphManager:constraintManager");
                TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(outputData);
                if (constraintManager != null) {
                    Iterator it = constraintManager.getConstraints().iterator();
                    while (it.hasNext()) {
                        TSConstraint constraint = (TSConstraint) it.next();
                        constraint.setFulfilled(outputTailor.getFulfilled(constraint));
                    }
                }
            }
            // The caller's firing state is restored before the change event is fired, so that
            // event follows the caller's original setting.
            graphManager.getEventManager().setFireEvents(firingEvents);
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L, new TSDrawingChangeEventData(graphManager, null, null)));
        }
    }

    @Override // com.ralrotro.service.client.TSApplyServiceResults
    public TSServiceOutputData generateOutputData(TSDGraphManager graphManager, TSServiceInputData inputData) {
        TSServiceOutputData outputData = null;
        if (graphManager != null) {
            outputData = new TSServiceOutputData();
            if (graphManager.getAnchorGraph() != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(graphManager.getAnchorGraph());
                TSNestingManager.buildAllNestedGraphList(graphManager.getAnchorGraph(), arrayList, false);
                ListIterator iterator = arrayList.listIterator(arrayList.size());
                while (iterator.hasPrevious()) {
                    collectGraph((TSDGraph) iterator.previous(), outputData);
                }
            }
            ConstraintManager constraintManager = (ConstraintManager) inputData.getValue(graphManager, "all:all:graphManager:constraintManager");
            if (constraintManager != null) {
                TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(outputData);
                Iterator it = constraintManager.getConstraints().iterator();
                while (it.hasNext()) {
                    TSConstraint constraint = (TSConstraint) it.next();
                    outputTailor.setFulfilled(constraint, constraint.isFulfilled());
                }
            }
        }
        return outputData;
    }

    @Override // com.ralrotro.service.client.TSApplyServiceResults
    public TSServiceOutputData generateOutputData(TSDGraph graph) {
        TSServiceOutputData outputData = null;
        if (graph != null) {
            outputData = new TSServiceOutputData();
            collectGraph(graph, outputData);
        }
        return outputData;
    }

    /**
     * Nodes are placed before edges. Intergraph edges come from the owner graph manager and are
     * applied only with the graph returned by their getTransformGraph, not with every graph
     * visited. Bounds are updated once, after all objects in this graph are placed.
     */
    private void applyGraph(TSDGraph graph) {
        TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(this.outputData);
        if (!graph.nodes().isEmpty()) {
            Iterator it = graph.nodes().iterator();
            while (it.hasNext()) {
                applyNode((TSDNode) it.next(), outputTailor);
            }
        }
        if (!graph.edges().isEmpty()) {
            Iterator it2 = graph.edges().iterator();
            while (it2.hasNext()) {
                applyEdge((TSDEdge) it2.next(), outputTailor);
            }
        }
        List intergraphEdges = graph.getOwnerGraphManager().intergraphEdges();
        if (!intergraphEdges.isEmpty()) {
            Iterator it3 = intergraphEdges.iterator();
            while (it3.hasNext()) {
                TSDEdge edge = (TSDEdge) it3.next();
                if (edge.getTransformGraph() == graph) {
                    applyEdge(edge, outputTailor);
                }
            }
        }
        graph.updateBounds();
    }

    /**
     * An expanded node takes its size from its nested graph, so only that graph's four margins are
     * set, and the nesting manager is told to recompute the node. A collapsed node takes its size
     * directly from the output. In both cases the center is set after the size.
     */
    private void applyNode(TSDNode node, TSLayoutOutputTailor outputTailor) {
        if (node.isExpanded()) {
            TSDGraph nestedGraph = TSNestingManager.getNestedGraph(node);
            TSGraphTailor tailor = nestedGraph.getTailor();
            tailor.setLeftMarginInternal(outputTailor.getLeftGraphMargin(nestedGraph));
            tailor.setRightMarginInternal(outputTailor.getRightGraphMargin(nestedGraph));
            tailor.setBottomMarginInternal(outputTailor.getBottomGraphMargin(nestedGraph));
            tailor.setTopMarginInternal(outputTailor.getTopGraphMargin(nestedGraph));
            TSNestingManager.getManager((TSDGraphManager) nestedGraph.getOwnerGraphManager()).updateOnNestedGraphBoundsChange(node);
        } else {
            node.setLocalSizeInternal(outputTailor.getSize(node));
        }
        node.setLocalCenter(outputTailor.getCenter(node));
        if (!node.connectors().isEmpty()) {
            Iterator it = node.connectors().iterator();
            while (it.hasNext()) {
                applyConnector((TSConnector) it.next(), outputTailor);
            }
        }
        if (!node.labels().isEmpty()) {
            Iterator it2 = node.labels().iterator();
            while (it2.hasNext()) {
                applyLabel((TSLabel) it2.next(), outputTailor);
            }
        }
    }

    /**
     * Existing bends and calculated clippings are dropped first, so the result replaces the old
     * route rather than adding to it. A null bend list leaves the edge with no bends.
     */
    private void applyEdge(TSDEdge edge, TSLayoutOutputTailor outputTailor) {
        edge.discardAllPathNodes();
        edge.discardCalculatedClippings();
        // A clipping point is set only if the output marks it as calculated; otherwise any
        // calculated clipping at that end is discarded.
        if (outputTailor.isCalculatedSourceClippingPoint(edge)) {
            edge.setLocalSourceClipping(outputTailor.getSourceClippingPoint(edge), true);
        } else {
            edge.discardCalculatedSourceClipping();
        }
        if (outputTailor.isCalculatedTargetClippingPoint(edge)) {
            edge.setLocalTargetClipping(outputTailor.getTargetClippingPoint(edge), true);
        } else {
            edge.discardCalculatedTargetClipping();
        }
        List bendPoints = outputTailor.getBendPoints(edge);
        if (bendPoints != null) {
            Iterator it = bendPoints.iterator();
            while (it.hasNext()) {
                // Each bend is added against the edge's current target-end path edge, in the order
                // the output lists them.
                edge.addLocalPathNode(edge.getTargetEdge(), (TSConstPoint) it.next());
            }
        }
        if (!edge.labels().isEmpty()) {
            Iterator it2 = edge.labels().iterator();
            while (it2.hasNext()) {
                applyLabel((TSLabel) it2.next(), outputTailor);
            }
        }
    }

    private void applyConnector(TSConnector connector, TSLayoutOutputTailor outputTailor) {
        // A connector moves only when the layout input marks it movable, but its labels are
        // applied either way.
        if (this.layoutTailor.getMovable(connector)) {
            connector.setLocalCenter(outputTailor.getCenter(connector));
        }
        if (!connector.labels().isEmpty()) {
            Iterator it = connector.labels().iterator();
            while (it.hasNext()) {
                applyLabel((TSLabel) it.next(), outputTailor);
            }
        }
    }

    /**
     * A label with no center in the output is left where it is.
     */
    private void applyLabel(TSLabel label, TSLayoutOutputTailor outputTailor) {
        TSConstPoint center = outputTailor.getCenter(label);
        if (center != null) {
            // A fixed edge label keeps its distance from the source and its offset across the
            // center change. If restoring them leaves the label more than one unit from the wanted
            // center (squared distance over 1.0), the output center is set once more.
            if ((label instanceof TSEdgeLabel) && this.labelingTailor.getFixed(label)) {
                TSEdgeLabel edgeLabel = (TSEdgeLabel) label;
                double distanceFromSource = edgeLabel.getDistanceFromSource();
                TSConstSize localOffset = edgeLabel.getLocalOffset();
                edgeLabel.setLocalCenter(center);
                edgeLabel.setDistanceFromSource(distanceFromSource);
                edgeLabel.setLocalOffset(localOffset);
                if (edgeLabel.getLocalCenter().distanceSquared(center) > 1.0d) {
                    edgeLabel.setLocalCenter(center);
                    return;
                }
                return;
            }
            label.setLocalCenter(center);
        }
    }

    /**
     * Mirrors applyGraph. It also writes the graph's four margins when the graph has a tailor;
     * applyNode reads those margins back for expanded nodes.
     */
    private void collectGraph(TSDGraph graph, TSServiceOutputData outputData) {
        TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(outputData);
        if (!graph.nodes().isEmpty()) {
            Iterator it = graph.nodes().iterator();
            while (it.hasNext()) {
                collectNode((TSDNode) it.next(), outputTailor);
            }
        }
        if (!graph.edges().isEmpty()) {
            Iterator it2 = graph.edges().iterator();
            while (it2.hasNext()) {
                collectEdge((TSDEdge) it2.next(), outputTailor);
            }
        }
        List intergraphEdges = graph.getOwnerGraphManager().intergraphEdges();
        if (!intergraphEdges.isEmpty()) {
            Iterator it3 = intergraphEdges.iterator();
            while (it3.hasNext()) {
                TSDEdge edge = (TSDEdge) it3.next();
                if (edge.getTransformGraph() == graph) {
                    collectEdge(edge, outputTailor);
                }
            }
        }
        TSGraphTailor tailor = graph.getTailor();
        if (tailor != null) {
            outputTailor.setLeftGraphMargin(graph, tailor.getLeftMargin());
            outputTailor.setRightGraphMargin(graph, tailor.getRightMargin());
            outputTailor.setBottomGraphMargin(graph, tailor.getBottomMargin());
            outputTailor.setTopGraphMargin(graph, tailor.getTopMargin());
        }
    }

    private void collectNode(TSDNode node, TSLayoutOutputTailor outputTailor) {
        outputTailor.setCenter(node, node.getLocalCenter());
        outputTailor.setSize(node, node.getLocalSize());
        if (!node.connectors().isEmpty()) {
            Iterator it = node.connectors().iterator();
            while (it.hasNext()) {
                collectConnector((TSConnector) it.next(), outputTailor);
            }
        }
        if (!node.labels().isEmpty()) {
            Iterator it2 = node.labels().iterator();
            while (it2.hasNext()) {
                collectLabel((TSLabel) it2.next(), outputTailor);
            }
        }
    }

    /**
     * Clipping points are written only for calculated clippings, taken from the edge's local
     * source and target points. The bend list is always written, and it is empty when the edge has
     * no path edges.
     */
    private void collectEdge(TSDEdge edge, TSLayoutOutputTailor outputTailor) {
        EdgeClipping sourceClipping = edge.getSourceClipping();
        if (sourceClipping != null && sourceClipping.isCalculated()) {
            outputTailor.setSourceClippingPoint(edge, new TSConstPoint(edge.getLocalSourcePoint()));
            outputTailor.setCalculatedSourceClippingPoint(edge, true);
        }
        EdgeClipping targetClipping = edge.getTargetClipping();
        if (targetClipping != null && targetClipping.isCalculated()) {
            outputTailor.setTargetClippingPoint(edge, new TSConstPoint(edge.getLocalTargetPoint()));
            outputTailor.setCalculatedTargetClippingPoint(edge, true);
        }
        ArrayList arrayList = new ArrayList();
        if (edge.numberOfPathEdges() > 0) {
            Iterator bendIterator = edge.bendIterator();
            while (bendIterator.hasNext()) {
                arrayList.add(((TSPNode) bendIterator.next()).getLocalCenter());
            }
        }
        outputTailor.setBendPoints(edge, arrayList);
        if (!edge.labels().isEmpty()) {
            Iterator it = edge.labels().iterator();
            while (it.hasNext()) {
                collectLabel((TSLabel) it.next(), outputTailor);
            }
        }
    }

    private void collectConnector(TSConnector connector, TSLayoutOutputTailor outputTailor) {
        outputTailor.setCenter(connector, connector.getLocalCenter());
        if (!connector.labels().isEmpty()) {
            Iterator it = connector.labels().iterator();
            while (it.hasNext()) {
                collectLabel((TSLabel) it.next(), outputTailor);
            }
        }
    }

    private void collectLabel(TSLabel label, TSLayoutOutputTailor outputTailor) {
        outputTailor.setCenter(label, label.getLocalCenter());
    }
}
