/*
 * Keeps two node lists on opposite sides. The first is the inherited node list, exposed again
 * under first-list names, and the second is a list owned here. Orientation and spacing come
 * through the inherited setters.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Separates two lists of nodes horizontally (orientation 1) or vertically (0) by the
 * spacing. The first list is the constraint's list of nodes.
 */
public class TSSeparationConstraint extends TSLayoutConstraint
    implements TSHasTwoNodeListsConstraint, TSHasOrientationConstraint, TSHasSpacingConstraint {

    /**
     * Starts empty, so a new constraint is invalid until both lists gain a node.
     */
    private List secondNodeList = new ArrayList();

    /**
     * Creates a separation constraint.
     *
     * @param style The flags of the layout styles it applies to; -1 for all.
     * @param priority The priority of the constraint.
     * @param orientation 1 to separate the lists horizontally, 0 vertically.
     */
    public TSSeparationConstraint(int style, int priority, int orientation) {
        super(style, priority);
        // Orientation is passed on through the inherited setter rather than kept in a field here.
        setOrientation(orientation);
    }

    /**
     * Returns the nodes kept on the first side.
     */
    public List getFirstNodeList() {
        return getNodeList();
    }

    /**
     * Returns the nodes kept on the second side.
     */
    public List getSecondNodeList() {
        return secondNodeList;
    }

    /**
     * Inserts a node into the first list at the given index.
     */
    public void addNodeToFirstList(int index, TSDNode node) {
        addNode(index, node);
    }

    /**
     * Inserts a node into the second list at the given index.
     */
    public void addNodeToSecondList(int index, TSDNode node) {
        add(secondNodeList, index, node);
    }

    /**
     * Takes a node out of the first list.
     */
    public void removeNodeFromFirstList(TSDNode node) {
        // The first list is the inherited node list, so removal goes through the inherited
        // onNodeRemoved, while the second list uses the generic remove helper.
        onNodeRemoved(node);
    }

    /**
     * Takes a node out of the second list.
     */
    public void removeNodeFromSecondList(TSDNode node) {
        remove(secondNodeList, node);
    }

    /**
     * Tells whether both lists hold a node.
     */
    public boolean checkValidity() {
        // One empty side makes it invalid, for example 3 nodes against 0.
        return !getNodeList().isEmpty() && !secondNodeList.isEmpty();
    }
}
