package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.algorithm.geometric.intersections.RectIntersector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.ListSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Adjusts node positions so that nodes keep the configured spacing, using
 * longest paths over horizontal and vertical neighbor constraints between
 * nodes whose spaced bounds overlap.
 */
class LongestPathCompactor extends AdjustmentAlgorithm {
    /**
     * We store a reference to the graph that is being adjusted so that we can
     * appropriately set the node centers for original nodes to their adjusted
     * positions.
     */
    private TSDGraph graph = null;
    /**
     * The minimum distance that will be allowed around any given node in the
     * graph.
     */
    private double spacing = 20;
    /**
     * This member is used to control which pairs of nodes get constraints
     * between them.
     */
    private NodePairFilter filter;
    /**
     * List of the nodes in the graph sorted by horizontal position. The final x
     * positions of the nodes are based on this ordering.
     */
    private ArrayList nodesSortedByX;
    /**
     * List of the nodes in the graph sorted by vertical position. The final y
     * positions are determined by this ordering.
     */
    private ArrayList nodesSortedByY;
    /**
     * Map for convenience in finding the ordinal position of the node along the
     * x-axis.
     */
    private Map xRanks;
    /**
     * Map for convenience in finding the ordinal position of the node along the
     * y-axis.
     */
    private Map yRanks;
    /**
     * Used to store the node to the right of the key node read off the
     * horizontal adjustment graph.
     */
    private Map rightNeighbors;
    /**
     * Used to store the node to the left of the key node read off the
     * horizontal adjustment graph.
     */
    private Map leftNeighbors;
    /**
     * Used to store the node to the top of the key node read off the vertical
     * adjustment graph.
     */
    private Map upperNeighbors;
    /**
     * Used to store the node to the bottom of the key node read off the
     * vertical adjustment graph.
     */
    private Map lowerNeighbors;

    /**
     * Lookup used to obtain the amount of space that must be left between a
     * given node and its left neighbors in the graph.
     */
    private Map leftExtents;
    /**
     * Lookup used to obtain the amount of space that must be left between a
     * given node and its right neighbors in the graph.
     */
    private Map rightExtents;
    /**
     * Lookup used to obtain the amount of space that must be left between a
     * given node and its neighbors above it.
     */
    private Map topExtents;
    /**
     * Lookup used to obtain the amount of space that must be left between a
     * given node and its neighbors below it.
     */
    private Map bottomExtents;
    /**
     * Backward lookup used to obtain a node from its offset rectangle (as used
     * in the calculation of required separation).
     */
    private Map rectNodes;

    /**
     * Identifier for the "direction" of resolution where horizontal means along
     * the x-axis and vertical means along the y-axis.
     */
    private static final int HORIZONTAL = 1;
    /**
     * Indicates an axis of compaction.
     */
    static final int VERTICAL = 2;

    /**
     * Reads the graph, spacing and filter from the state, then sorts the nodes
     * and adjusts their positions along both axes.
     */
    protected void adjust() throws CloneNotSupportedException {
        // The state must be a SpacingState or a subclass, or this cast fails.
        SpacingState state = (SpacingState) getState();
        graph = state.getGraph();
        spacing = state.getSpacing();
        filter = state.getFilter();

        // sort the nodes based on their location in the graph.
        sortNodes();

        // compute x and y constraints between the nodes based on their
        // locations in the graph.
        computeConstraints();
    }

    /**
     * Sort the nodes left-to-right, bottom-to-top.
     */
    private void sortNodes() {
        // sort the nodes for determining a left-to-right ordering.
        nodesSortedByX = new ArrayList(AdjustmentUtils.collectNodesAndPaths(graph));
        xRanks = new HashMap();
        // Ranks are positions in this order and decide which node of a pair counts as left. Equal
        // centers compare as 0, leaving their order to ListSorter.
        ListSorter.sort(nodesSortedByX, new Comparator() {
            public int compare(Object o, Object o1) {
                return AdjustmentUtils.signum(((TSGNode) o).getLocalCenterX()
                        - ((TSGNode) o1).getLocalCenterX());
            }
        });
        for (int i = 0; i < nodesSortedByX.size(); i++) {
            xRanks.put(nodesSortedByX.get(i), new Integer(i));
        }

        // sort the nodes for determining a top-to-bottom ordering.
        nodesSortedByY = new ArrayList(nodesSortedByX);
        // Copied from the x-sorted list, so both lists hold the same nodes. Y grows upward, so
        // rank 0 is the lowest node.
        yRanks = new HashMap();
        ListSorter.sort(nodesSortedByY, new Comparator() {
            public int compare(Object o, Object o1) {
                return AdjustmentUtils.signum(((TSGNode) o).getLocalCenterY()
                        - ((TSGNode) o1).getLocalCenterY());
            }
        });
        for (int i = 0; i < nodesSortedByY.size(); i++) {
            yRanks.put(nodesSortedByY.get(i), new Integer(i));
        }
    }

    /**
     * Calculates the constraints in the graph and applies them to the node
     * positions.
     */
    private void computeConstraints() throws CloneNotSupportedException {
        // Established the relative node placements within the graph in order
        // to determine constraints on compaction that assure node placement is
        // appropriately preserved.
        buildConstraintGraph();

        // Apply constraint graphs to generate the an adjusted graph based on
        // longest paths through the constraint graphs.
        applyLongestPaths();
    }

    /**
     * Store the relative positioning of the nodes in the graph (left-right and
     * up-down).
     */
    private void buildConstraintGraph() throws CloneNotSupportedException {
        // All maps are rebuilt on every call, so nothing carries over between runs.
        rightNeighbors = new HashMap();
        leftNeighbors = new HashMap();
        upperNeighbors = new HashMap();
        lowerNeighbors = new HashMap();

        leftExtents = new HashMap();
        rightExtents = new HashMap();
        topExtents = new HashMap();
        bottomExtents = new HashMap();
        rectNodes = new HashMap();

        // List<TSConstRect>
        List rects = new LinkedList();
        for (Iterator it = nodesSortedByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode) it.next();
            // Every extent starts at 0, so the Math.max updates and unboxing in addConstraint
            // never see null.
            leftExtents.put(node, new Double(0));
            rightExtents.put(node, new Double(0));
            topExtents.put(node, new Double(0));
            bottomExtents.put(node, new Double(0));

            // Each rect is grown by spacing on every side. Nodes closer than 2 * spacing on both
            // axes therefore give intersecting rects.
            TSConstRect rct = new TSConstRect(node.getLocalLeft() - spacing, node.getLocalBottom() - spacing, node
                    .getLocalRight()
                    + spacing, node.getLocalTop() + spacing);
            rects.add(rct);
            // Lets onIntersection map each rect back to its node.
            rectNodes.put(rct, node);
        }

        // We use the rectangle intersector to test for overlaps with extended
        // bounding boxes.
        new RectIntersector() {
            // If we've got an overlap, then go ahead and add a
            // constraint between the nodes.
            protected void onIntersection(TSConstRect r1, TSConstRect r2) {
                TSGNode n1 = (TSGNode) rectNodes.get(r1);
                TSGNode n2 = (TSGNode) rectNodes.get(r2);
                // The filter sees the pair in the order the intersector reports it, before any
                // rank swap.
                if (filter.accepts(n1, n2)) {
                    addConstraint(n1, n2);
                }
            }
        }.intersect(rects);
    }

    /**
     * Stores any vertical or horizontal relationships between the two nodes if
     * their is overlap when expanded by the spacing amount.
     */
    private void addConstraint(TSGNode n1, TSGNode n2) {
        // add constraints only along the axis that needs the smaller
        // separation to resolve the overlap.
        if (getDirection(n1, n2) == HORIZONTAL) {
            // Example: n1 spans 0..10, n2 spans 15..25, spacing 20. min(10 - 15, 25 - 0) + 40 =
            // 35, the shift that puts n2's left edge 40 past n1's right edge.
            double sep = getSeparation(HORIZONTAL, n1, n2);

            // set the left and right extents for the n1,n2 pair to be larger
            // than the current left and right extent of either node.
            if (((Integer) xRanks.get(n2)).intValue() < ((Integer) xRanks.get(n1)).intValue()) {
                TSGNode tmpNode = n1;
                n1 = n2;
                n2 = tmpNode;
            }
            leftExtents.put(n1, new Double(Math.max(((Double) leftExtents.get(n1)).doubleValue(), sep)));

            // Each node keeps one right neighbour, the one with the lowest x rank. Only that
            // neighbour receives the push in applyLongestPaths.
            TSGNode rightNgbr = (TSGNode) rightNeighbors.get(n1);
            if ((rightNgbr == null) || (((Integer) xRanks.get(rightNgbr)).intValue() > ((Integer) xRanks.get(n2))
                    .intValue())) {
                rightNeighbors.put(n1, n2);
            }

            // The mirror extent is held on the right node and used by the backward pass.
            rightExtents.put(n2, new Double(Math.max(((Double) rightExtents.get(n2)).doubleValue(), sep)));

            // Each node keeps one left neighbour, the one with the highest x rank.
            TSGNode leftNgbr = (TSGNode) leftNeighbors.get(n2);
            if ((leftNgbr == null) || (((Integer) xRanks.get(leftNgbr)).intValue() < ((Integer) xRanks.get(n1))
                    .intValue())) {
                leftNeighbors.put(n2, n1);
            }

        } else {
            double sep = getSeparation(VERTICAL, n1, n2);

            // set the top and bottom extents for the n1,n2 pair to be larger
            // than the current top and bottom extent of either node.
            if (((Integer) yRanks.get(n2)).intValue() < ((Integer) yRanks.get(n1)).intValue()) {
                TSGNode tmpNode = n1;
                n1 = n2;
                n2 = tmpNode;
            }
            topExtents.put(n1, new Double(Math.max(((Double) topExtents.get(n1)).doubleValue(), sep)));

            TSGNode topNgbr = (TSGNode) upperNeighbors.get(n1);
            if ((topNgbr == null) || (((Integer) yRanks.get(topNgbr)).intValue() > ((Integer) yRanks.get(n2))
                    .intValue())) {
                upperNeighbors.put(n1, n2);
            }

            bottomExtents.put(n2, new Double(Math.max(((Double) bottomExtents.get(n2)).doubleValue(), sep)));

            TSGNode bottomNgbr = (TSGNode) lowerNeighbors.get(n2);
            if ((bottomNgbr == null) || (((Integer) yRanks.get(bottomNgbr)).intValue() < ((Integer) yRanks.get(n1))
                    .intValue())) {
                lowerNeighbors.put(n2, n1);
            }
        }
    }

    /**
     * Determines the direction in which the given nodes need the smaller
     * separation.
     */
    private int getDirection(TSGNode n1, TSGNode n2) {
        // Ties go to HORIZONTAL, so the constraint lands on the axis needing less movement.
        if (getSeparation(HORIZONTAL, n1, n2) <= getSeparation(VERTICAL, n1, n2)) {
            return HORIZONTAL;
        } else {
            return VERTICAL;
        }
    }

    /**
     * Computes the smallest distance between two nodes in the given direction.
     * The direction depends on which of the two constants (HORIZONTAL or
     * VERTICAL) is provided.
     */
    private double getSeparation(int direction, TSGNode n1, TSGNode n2) {
        if (direction == HORIZONTAL) {
            return (Math.min(n1.getLocalRight() - n2.getLocalLeft(), n2.getLocalRight() - n1.getLocalLeft()) + (2 * spacing));
        } else {
            return (Math.min(n1.getLocalTop() - n2.getLocalBottom(), n2.getLocalTop() - n1.getLocalBottom()) + (2 * spacing));
        }
    }

    /**
     * Determine the longest forward and backward path lengths to each node
     * along both axes and shift each node by the difference between them.
     */
    private void applyLongestPaths() {
        Map forwardXLengths = new HashMap();
        Map backwardXLengths = new HashMap();
        Map forwardYLengths = new HashMap();
        Map backwardYLengths = new HashMap();
        for (Iterator it = nodesSortedByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode) it.next();
            forwardXLengths.put(node, new Double(0));
            backwardXLengths.put(node, new Double(0));
            forwardYLengths.put(node, new Double(0));
            backwardYLengths.put(node, new Double(0));
        }

        // put the longest paths into the forward rank and backward rank maps.
        double maxL = 0.0d;
        for (int i = 0; i < nodesSortedByX.size(); i++) {
            TSGNode node = (TSGNode) nodesSortedByX.get(i);
            maxL = Math.max(maxL, ((Double) forwardXLengths.get(node)).doubleValue());
            forwardXLengths.put(node, new Double(maxL));
            TSGNode rightNode = (TSGNode) rightNeighbors.get(node);
            if (rightNode != null) {
                double pathLen = maxL + (((Double) leftExtents.get(node)).doubleValue() / 2);
                forwardXLengths.put(rightNode, new Double(Math.max(pathLen, ((Double) forwardXLengths.get(rightNode))
                        .doubleValue())));
            }
        }

        maxL = 0.0d;
        // Backward pass from the right. The other half of each extent pushes the left node
        // leftward, so a pair with sep 35 moves apart by 17.5 + 17.5.
        for (int i = nodesSortedByX.size() - 1; i > -1; i--) {
            TSGNode node = (TSGNode) nodesSortedByX.get(i);
            maxL = Math.max(maxL, ((Double) backwardXLengths.get(node)).doubleValue());
            backwardXLengths.put(node, new Double(maxL));
            TSGNode leftNode = (TSGNode) leftNeighbors.get(node);
            if (leftNode != null) {
                double pathLen = maxL + (((Double) rightExtents.get(node)).doubleValue() / 2);
                backwardXLengths.put(leftNode, new Double(Math.max(pathLen, ((Double) backwardXLengths.get(leftNode))
                        .doubleValue())));
            }
        }

        maxL = 0.0d;
        // Same two passes on the y axis, upward then downward.
        for (int i = 0; i < nodesSortedByY.size(); i++) {
            TSGNode node = (TSGNode) nodesSortedByY.get(i);
            maxL = Math.max(maxL, ((Double) forwardYLengths.get(node)).doubleValue());
            forwardYLengths.put(node, new Double(maxL));
            TSGNode upperNode = (TSGNode) upperNeighbors.get(node);
            if (upperNode != null) {
                double pathLen = maxL + (((Double) topExtents.get(node)).doubleValue() / 2);
                forwardYLengths.put(upperNode, new Double(Math.max(pathLen, ((Double) forwardYLengths.get(upperNode))
                        .doubleValue())));
            }
        }

        maxL = 0.0d;
        for (int i = nodesSortedByY.size() - 1; i > -1; i--) {
            TSGNode node = (TSGNode) nodesSortedByY.get(i);
            maxL = Math.max(maxL, ((Double) backwardYLengths.get(node)).doubleValue());
            backwardYLengths.put(node, new Double(maxL));
            TSGNode lowerNode = (TSGNode) lowerNeighbors.get(node);
            if (lowerNode != null) {
                double pathLen = maxL + (((Double) bottomExtents.get(node)).doubleValue() / 2);
                backwardYLengths.put(lowerNode, new Double(Math.max(pathLen, ((Double) backwardYLengths.get(lowerNode))
                        .doubleValue())));
            }
        }

        for (Iterator it = nodesSortedByX.iterator(); it.hasNext();) {
            TSGNode node = (TSGNode) it.next();
            double forwardXLen = ((Double) forwardXLengths.get(node)).doubleValue();
            double backwardXLen = ((Double) backwardXLengths.get(node)).doubleValue();
            double forwardYLen = ((Double) forwardYLengths.get(node)).doubleValue();
            double backwardYLen = ((Double) backwardYLengths.get(node)).doubleValue();

            // All lengths come from positions before any move, so both axes are applied in this
            // single step. Example for one pair with sep 35: forward 0 and 17.5, backward 17.5 and
            // 0, so the nodes move by -17.5 and +17.5.
            node.setLocalCenter(node.getLocalCenterX() + forwardXLen - backwardXLen, node.getLocalCenterY()
                    + forwardYLen - backwardYLen);
        }
    }
}
