package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;

import java.util.Iterator;
import java.util.List;

/**
 * Basic algorithm for assuring that a given node is not too close to any other
 * node in the diagram. The <code>NodeState</code> specifies which node is to
 * be given spacing; the other nodes of the graph are moved away from it.
 */
class NodeSpacingAdjuster extends AdjustmentAlgorithm {
    /**
     * Shared graph storage.
     */
    private TSDGraph graph = null;
    /**
     * This private member stores the node that is to be given special spacing in
     * the graph according to the <code>NodeState</code>.
     */
    private TSGNode node = null;
    /**
     * This linear measure of the distance that is to be used at the node for
     * spacing from other nodes.
     */
    private double margin = 20;
    /**
     * This filter is used to control which pairs of nodes are candidates for
     * being separated.
     */
    private NodePairFilter filter;
    /**
     * These constants provide a way in which to identify the four directions
     * around the node when considering separation from other nodes.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 3, BOTTOM = 4;

    /**
     * Initializes our member variables with values from the state and then
     * spaces the nodes around the given node.
     */
    protected void adjust() {
        // The state must be a NodeState, or this cast fails. The filter is only consulted for
        // overlapping pairs, so a null filter fails at the first such pair rather than here.
        NodeState state = (NodeState) getState();
        graph = state.getGraph();
        node = state.getNode();
        margin = state.getSpacing();
        filter = state.getFilter();
        // The node itself may be in this list. spaceNodes skips it by identity, so it never moves.
        List nodes = AdjustmentUtils.collectNodesAndPaths(graph);

        // move all nodes on all sides of the given node outwards to separate
        // from the node by the specified margin.
        spaceNodes(node, nodes);
    }

    /**
     * This method is used to space the nodes in the graph to assure that the
     * node of interest does not have any overlapping neighbors.
     * 
     * @param node
     *        The node that should receive exclusive spacing within a non-
     *        overlapping region.
     * @param nodes
     *        The nodes in the "graph" that should be considered as candidates
     *        for influencing the spacing.
     */
    private void spaceNodes(TSGNode node, List nodes) {
        // among the overlapping nodes in the LEFT direction, find the largest
        // gap and the node with the smallest local x-center.
        double leftGap = 0, leftXC = Double.MAX_VALUE;
        // LEFT is the smallest gap when the current node lies to the right of node. Such nodes are
        // later pushed right by leftGap. overlaps() makes every such gap positive, and the
        // smallest center x marks where the shifted range starts.
        TSGNode nearestLeftNode = null;
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode current = (TSGNode) it.next();
            if ((current != node) && overlaps(node, current)) {
                if ((getDirection(node, current) == LEFT) && filter.accepts(node, current)) {
                    leftGap = Math.max(leftGap, getGap(LEFT, node, current));
                    if ((nearestLeftNode == null) || (nearestLeftNode.getLocalCenterX() > current.getLocalCenterX())) {
                        nearestLeftNode = current;
                    }
                }
            }
        }
        // With no qualifying node, leftXC stays Double.MAX_VALUE. The "leftXC <= x" test below is
        // then false for every finite center, so nothing moves right.
        if (nearestLeftNode != null) {
            leftXC = nearestLeftNode.getLocalCenterX();
        }

        // among the overlapping nodes in the RIGHT direction, find the largest
        // gap and the node with the largest local x-center.
        double rightGap = 0, rightXC = -Double.MAX_VALUE;
        // Mirror of LEFT. RIGHT nodes lie to the left of node and are pushed left by rightGap. The
        // largest center x ends the shifted range.
        TSGNode nearestRightNode = null;
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode current = (TSGNode) it.next();
            if ((current != node) && overlaps(node, current)) {
                if ((getDirection(node, current) == RIGHT) && filter.accepts(node, current)) {
                    rightGap = Math.max(rightGap, getGap(RIGHT, node, current));
                    if ((nearestRightNode == null) || (nearestRightNode.getLocalCenterX() < current.getLocalCenterX())) {
                        nearestRightNode = current;
                    }
                }
            }
        }
        // With no qualifying node, rightXC stays -Double.MAX_VALUE, so no center passes the "x <=
        // rightXC" test.
        if (nearestRightNode != null) {
            rightXC = nearestRightNode.getLocalCenterX();
        }

        // among the overlapping nodes in the TOP direction, find the largest
        // gap and the node with the smallest local y-center.
        double upperGap = 0, topYC = Double.MAX_VALUE;
        // Y grows upward here, since overlaps() treats bottom as less than top. TOP nodes lie
        // above node and are pushed up by upperGap.
        TSGNode nearestTopNode = null;
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode current = (TSGNode) it.next();
            if ((current != node) && overlaps(node, current)) {
                if ((getDirection(node, current) == TOP) && filter.accepts(node, current)) {
                    upperGap = Math.max(upperGap, getGap(TOP, node, current));
                    if ((nearestTopNode == null) || (nearestTopNode.getLocalCenterY() > current.getLocalCenterY())) {
                        nearestTopNode = current;
                    }
                }
            }
        }
        // With no qualifying node, topYC stays Double.MAX_VALUE and nothing moves up.
        if (nearestTopNode != null) {
            topYC = nearestTopNode.getLocalCenterY();
        }

        // among the overlapping nodes in the BOTTOM direction, find the largest
        // gap and the node with the largest local y-center.
        double lowerGap = 0, bottomYC = -Double.MAX_VALUE;
        TSGNode nearestBottomNode = null;
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode current = (TSGNode) it.next();
            if ((current != node) && overlaps(node, current)) {
                if ((getDirection(node, current) == BOTTOM) && filter.accepts(node, current)) {
                    lowerGap = Math.max(lowerGap, getGap(BOTTOM, node, current));
                    if ((nearestBottomNode == null)
                            || (nearestBottomNode.getLocalCenterY() < current.getLocalCenterY())) {
                        nearestBottomNode = current;
                    }
                }
            }
        }
        // With no qualifying node, bottomYC stays -Double.MAX_VALUE and nothing moves down.
        if (nearestBottomNode != null) {
            bottomYC = nearestBottomNode.getLocalCenterY();
        }

        // loop over all nodes to alter their positions given the spacing around
        // the specified node.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSGNode current = (TSGNode) it.next();
            if (current != node) {

                // At most one shift per axis per node, and the LEFT test wins over the RIGHT one.
                // Every node past the nearest neighbour moves, not only overlapping ones, so order
                // along the axis is kept. Centers strictly between rightXC and leftXC stay put.
                if (leftXC <= current.getLocalCenterX()) {
                    // nodes at or beyond the nearest LEFT-direction neighbor
                    // are shifted by the LEFT gap.
                    current.setLocalCenter(current.getLocalCenterX() + leftGap, current.getLocalCenterY());
                } else if (current.getLocalCenterX() <= rightXC) {
                    // nodes at or before the nearest RIGHT-direction neighbor
                    // are shifted back by the RIGHT gap.
                    current.setLocalCenter(current.getLocalCenterX() - rightGap, current.getLocalCenterY());
                }

                // Same rule on the y axis, applied after the x shift of the same node.
                if (topYC <= current.getLocalCenterY()) {
                    // nodes at or beyond the nearest TOP-direction neighbor
                    // are shifted by the TOP gap.
                    current.setLocalCenter(current.getLocalCenterX(), current.getLocalCenterY() + upperGap);
                } else if (current.getLocalCenterY() <= bottomYC) {
                    // nodes at or before the nearest BOTTOM-direction neighbor
                    // are shifted back by the BOTTOM gap.
                    current.setLocalCenter(current.getLocalCenterX(), current.getLocalCenterY() - lowerGap);
                }
            }
        }
    }

    /**
     * Helper method to determine whether the two given nodes overlap one
     * another when expanded a distance equal to the margin.
     */
    private boolean overlaps(TSGNode node1, TSGNode node2) {
        // Both boxes are grown by margin, so nodes count as overlapping when closer than 2 *
        // margin on both axes. The test is strict: with margin 20, a right edge at 10 and a left
        // edge at 50 give 30 < 30, which is false.
        return (((node1.getLocalLeft() - margin) < (node2.getLocalRight() + margin))
                && ((node2.getLocalLeft() - margin) < (node1.getLocalRight() + margin))
                && ((node1.getLocalBottom() - margin) < (node2.getLocalTop() + margin)) && ((node2.getLocalBottom()
                - margin) < (node1.getLocalTop() + margin)));
    }

    /**
     * Determines the shortest manhattan-like direction between the two nodes.
     */
    private int getDirection(TSGNode n1, TSGNode n2) {
        int horizontalDirection, verticalDirection;
        double horizontalSize, verticalSize;

        // Ties prefer LEFT over RIGHT and TOP over BOTTOM. At the final comparison, horizontal
        // wins a tie with vertical.
        if (getGap(LEFT, n1, n2) <= getGap(RIGHT, n1, n2)) {
            horizontalSize = getGap(LEFT, n1, n2);
            horizontalDirection = LEFT;
        } else {
            horizontalSize = getGap(RIGHT, n1, n2);
            horizontalDirection = RIGHT;
        }

        if (getGap(TOP, n1, n2) <= getGap(BOTTOM, n1, n2)) {
            verticalSize = getGap(TOP, n1, n2);
            verticalDirection = TOP;
        } else {
            verticalSize = getGap(BOTTOM, n1, n2);
            verticalDirection = BOTTOM;
        }

        if (horizontalSize <= verticalSize) {
            return horizontalDirection;
        }
        return verticalDirection;
    }

    /**
     * Compute the gap needed between the two nodes provided a given direction
     * out of the first node.
     */
    private double getGap(int direction, TSGNode n1, TSGNode n2) {
        // The gap is how far n2 must move so its near edge sits 2 * margin past n1's far edge.
        // Example: n1 right 10, n2 left 15, margin 20 gives 10 - 15 + 40 = 35, moving n2's left
        // edge to 50.
        if (direction == LEFT) {
            return n1.getLocalRight() - n2.getLocalLeft() + (2 * margin);
        } else if (direction == TOP) {
            return n1.getLocalTop() - n2.getLocalBottom() + (2 * margin);
        } else if (direction == RIGHT) {
            return n2.getLocalRight() - n1.getLocalLeft() + (2 * margin);
        }

        // Any direction other than LEFT, TOP or RIGHT is treated as BOTTOM.
        return n2.getLocalTop() - n1.getLocalBottom() + (2 * margin);
    }
}
