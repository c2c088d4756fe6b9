/*
 * A doubly linked cell that belongs to a SelectionManager, which alone sets its links and its
 * manager. Callers only read the object and walk forward with next().
 */
package com.ralrotro.util;

import java.io.Serializable;

/**
 * The cell that holds one object in a {@link SelectionManager}. The object
 * keeps its cell so that it can be taken out of the selection directly.
 */
public class SelectionState implements Serializable {

    /**
     * Replaced in place by the set method of the manager's iterator.
     */
    Object object;

    SelectionState previous;

    SelectionState next;

    /**
     * The manager that holds this cell, or <code>null</code> once removed.
     */
    SelectionManager manager;

    /**
     * Package-private, so only SelectionManager creates cells; insertBefore then fills in the
     * links.
     */
    SelectionState(SelectionManager manager, Object object) {
        this.manager = manager;
        this.object = object;
    }

    /**
     * Returns the object this cell holds.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the next cell in the manager, or <code>null</code> at the end.
     */
    public SelectionState next() {
        return next;
    }
}
