package com.ralrotro.service.layout.server;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.service.ConstraintManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.OperationTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.util.option.OptionItem;
import com.ralrotro.util.option.TSOptionDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the layout server's layout service, which is another program. It lets the
 * toolkit's service proxies run: it places nodes by a simple rule computed from the input and
 * writes the results the way the layout client reads them back.
 * <p>
 * Layout (operation 1000) places the nodes of each graph in rows, in the order the graph holds
 * them: as many columns as make the rows about as wide as the aspect ratio option asks (square
 * when it is 0), each cell as large as the largest node plus the graph's disconnected node
 * spacing, the first node centered at (0, 0) and each row below the last (toward negative y).
 * A node with a point constraint is put on its point instead, and the constraint is reported
 * fulfilled. A connector keeps its place on its node. Routing (1001) keeps the nodes and gives
 * an edge whose ends differ in both x and y one bend, straight above or below its source and
 * level with its target. Labelling (1002) keeps the nodes and the bends of the edges. Edges are
 * otherwise straight. Any other operation, or an input without a graph manager, is reported as
 * error code 1.
 */
public class TSLayoutService implements TSService {

    /**
     * Describes the stand-in in one sentence.
     */
    public String getTextDescription() {
        return "Layout service stand-in: places the nodes of each graph in rows, in their order.";
    }

    /**
     * Returns the description of the layout service's options.
     */
    public TSOptionDescription getInputDescription() {
        return TSLayoutServiceName.TYPE.getServiceDescription();
    }

    /**
     * Describes the one result every run gives: the error code, 0 when the run succeeded.
     */
    public TSOptionDescription getOutputDescription() {
        TSOptionDescription description = new TSOptionDescription();
        description.addOption(new OptionItem("errorCode", 0));
        return description;
    }

    /**
     * Runs the operation the input names on its graph manager and writes the centers of nodes
     * and connectors, sizes, bends, margins and fulfilled constraints, and error code 0, into the
     * output.
     */
    public void run(TSServiceInputData input, TSServiceOutputData output) throws TSServiceException {
        int operation = input.getValueAsInteger(null, "all:all:none:operation");
        TSDGraphManager manager = (TSDGraphManager) input.getValue(null, "all:all:none:graphManager");
        if (manager == null || operation < 1000 || operation > 1002) {
            output.setOption(null, "errorCode", 1);
            return;
        }
        TSLayoutOutputTailor tailor = new TSLayoutOutputTailor(output);
        Map centers = new HashMap();
        Map fixed = pointConstraints(input, manager, tailor);

        List graphs = new ArrayList();
        graphs.add(manager.getAnchorGraph());
        TSNestingManager.buildAllNestedGraphList(manager.getAnchorGraph(), graphs, false);
        Iterator it = graphs.iterator();
        while (it.hasNext()) {
            TSDGraph graph = (TSDGraph) it.next();
            if (operation == 1000) {
                placeInRows(input, manager, graph, centers);
            }
            Iterator nodes = graph.nodes().iterator();
            while (nodes.hasNext()) {
                TSDNode node = (TSDNode) nodes.next();
                TSConstPoint center = (TSConstPoint) fixed.get(node);
                if (center == null) {
                    center = centers.containsKey(node) ? (TSConstPoint) centers.get(node) :
                        new TSConstPoint(node.getLocalCenterX(), node.getLocalCenterY());
                }
                centers.put(node, center);
                tailor.setCenter(node, center);
                tailor.setSize(node, node.getLocalSize());
                Iterator connectors = node.connectors().iterator();
                while (connectors.hasNext()) {
                    TSConnector connector = (TSConnector) connectors.next();
                    tailor.setCenter(connector, new TSConstPoint(
                        center.getX() + connector.getLocalCenterX() - node.getLocalCenterX(),
                        center.getY() + connector.getLocalCenterY() - node.getLocalCenterY()));
                }
            }
            TSGraphTailor graphTailor = graph.getTailor();
            if (graphTailor != null) {
                tailor.setLeftGraphMargin(graph, graphTailor.getLeftMargin());
                tailor.setRightGraphMargin(graph, graphTailor.getRightMargin());
                tailor.setTopGraphMargin(graph, graphTailor.getTopMargin());
                tailor.setBottomGraphMargin(graph, graphTailor.getBottomMargin());
            }
        }
        List edges = new ArrayList(manager.intergraphEdges());
        it = graphs.iterator();
        while (it.hasNext()) {
            edges.addAll(((TSDGraph) it.next()).edges());
        }
        it = edges.iterator();
        while (it.hasNext()) {
            TSDEdge edge = (TSDEdge) it.next();
            List bends = operation == 1002 ? edge.localBendPoints() : new ArrayList();
            TSConstPoint source = (TSConstPoint) centers.get(edge.getSourceNode());
            TSConstPoint target = (TSConstPoint) centers.get(edge.getTargetNode());
            if (operation == 1001 && source != null && target != null &&
                source.getX() != target.getX() && source.getY() != target.getY()) {
                bends.add(new TSConstPoint(source.getX(), target.getY()));
            }
            tailor.setBendPoints(edge, bends);
        }
        output.setOption(null, "errorCode", 0);
    }

    /**
     * Places the nodes of the graph in rows and records their centers.
     */
    private void placeInRows(TSServiceInputData input,
        TSDGraphManager manager,
        TSDGraph graph,
        Map centers) {
        List nodes = graph.nodes();
        if (nodes.isEmpty()) {
            return;
        }
        double spacing = new TSGeneralLayoutInputTailor(input, graph).getDisconnectedNodeConstantSpacing();
        double ratio = new OperationTailor().getDoubleValue(input, manager, "layout:all:graphManager:aspectRatio");
        double width = 0.0;
        double height = 0.0;
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            width = Math.max(width, node.getLocalWidth());
            height = Math.max(height, node.getLocalHeight());
        }
        width += spacing;
        height += spacing;
        // columns * width / (rows * height) is near the ratio: columns = sqrt(n * ratio * h / w).
        int columns = (int) Math.ceil(Math.sqrt(nodes.size() * (ratio > 0.0 ? ratio : 1.0) * height / width));
        columns = Math.max(1, Math.min(columns, nodes.size()));
        for (int i = 0; i < nodes.size(); i++) {
            centers.put(nodes.get(i), new TSConstPoint((i % columns) * width, -(i / columns) * height));
        }
    }

    /**
     * Returns the points of the nodes that have point constraints, and reports those
     * constraints fulfilled and the others not.
     */
    private Map pointConstraints(TSServiceInputData input,
        TSDGraphManager manager,
        TSLayoutOutputTailor tailor) {
        Map points = new HashMap();
        Object value = input.getValue(manager, "all:all:graphManager:constraintManager");
        List constraints = value instanceof ConstraintManager ?
            ((ConstraintManager) value).getConstraints() : Collections.EMPTY_LIST;
        Iterator it = constraints.iterator();
        while (it.hasNext()) {
            Object constraint = it.next();
            boolean fulfilled = false;
            if (constraint instanceof TSPointFixedRegionConstraint) {
                TSPointFixedRegionConstraint point = (TSPointFixedRegionConstraint) constraint;
                if (point.getNode() != null) {
                    points.put(point.getNode(), new TSConstPoint(point.getX(), point.getY()));
                    fulfilled = true;
                }
            }
            tailor.setFulfilled((TSConstraint) constraint, fulfilled);
        }
        return points;
    }
}
