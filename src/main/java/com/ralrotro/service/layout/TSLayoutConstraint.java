/*
 * Holds state shared by layout constraints: an ordered node list, an orientation, a spacing and a
 * point, and reports each change through changed(). Each subclass exposes only the values its
 * interfaces name, and may keep extra state of its own; the point constraint, for example, keeps
 * its single node apart from the list. List edits go through add and remove, so a change is
 * reported only when a list actually changes.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * A constraint on the layout of a graph. It holds the values that several kinds of layout
 * constraint share: a list of nodes, an orientation, a spacing and a point (a center). Each kind offers
 * those it uses through its interfaces, such as {@link com.ralrotro.service.TSHasNodeListConstraint}
 * and {@link TSHasOrientationConstraint}.
 */
public abstract class TSLayoutConstraint extends TSConstraint {

    /**
     * A raw, unchecked list that may hold the same node more than once, because addNode does not
     * look for duplicates.
     */
    private List nodeList = new ArrayList();

    /**
     * These fields read as 0 until set, so a new constraint is vertical, has zero spacing and sits
     * at point (0, 0).
     */
    private int orientation;

    private double spacing;

    private double x;

    private double y;

    /**
     * Creates a layout constraint.
     *
     * @param style The flags of the layout styles it applies to (see
     *        {@link TSLayoutConstraints#getStyleFlag(int)}); -1 for all.
     * @param priority The priority of the constraint.
     */
    protected TSLayoutConstraint(int style, int priority) {
        super(style, priority);
    }

    /**
     * Returns the nodes of the constraint, in order.
     */
    public List getNodeList() {
        // Returns the field itself, not a copy, so editing the list directly skips changed().
        return nodeList;
    }

    /**
     * Inserts a node into the list of nodes at the given index.
     */
    public void addNode(int index, TSDNode node) {
        // The index must be between 0 and the list size. Outside that range the list throws before
        // changed() runs, so no change is reported.
        add(nodeList, index, node);
    }

    /**
     * Takes a node out of the list of nodes, as when it is removed from its graph.
     */
    public void onNodeRemoved(TSDNode node) {
        // Only the first occurrence is removed, so a node added twice stays in the list once after
        // one call.
        remove(nodeList, node);
    }

    /**
     * Returns the orientation: 1 horizontal, 0 vertical.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation: 1 horizontal, 0 vertical.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Called after the assignment, so the new value is already in place when the change is
        // announced.
        changed();
    }

    /**
     * Returns the spacing the nodes are kept apart by.
     */
    public double getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing the nodes are kept apart by.
     */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
        changed();
    }

    /**
     * Returns the x coordinate of the constraint's point.
     */
    public double getX() {
        return x;
    }

    /**
     * Sets the x coordinate of the constraint's point.
     */
    public void setX(double x) {
        this.x = x;
        changed();
    }

    /**
     * Returns the y coordinate of the constraint's point.
     */
    public double getY() {
        return y;
    }

    /**
     * Sets the y coordinate of the constraint's point.
     */
    public void setY(double y) {
        this.y = y;
        changed();
    }

    /**
     * Sets the constraint's point, announced as one change.
     */
    public void setCenter(double x, double y) {
        // Both coordinates are written before the single changed() call, so no change is ever
        // announced with only x moved. Calling setX and then setY would announce twice.
        this.x = x;
        this.y = y;
        changed();
    }

    /**
     * Inserts an object into one of this constraint's lists and announces the change.
     */
    protected void add(List list, int index, Object object) {
        list.add(index, object);
        changed();
    }

    /**
     * Takes an object out of one of this constraint's lists and announces the change.
     */
    protected void remove(List list, Object object) {
        // List.remove returns false when the object is absent, and then nothing is announced.
        if (list.remove(object)) {
            changed();
        }
    }
}
