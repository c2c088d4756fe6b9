package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

import java.util.List;

/**
 * A constraint on the layout of a graph.
 */
public abstract class TSLayoutConstraint extends TSConstraint {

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
        if (list.remove(object)) {
            changed();
        }
    }
}
