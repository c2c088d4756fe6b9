/*
 * Base of all service constraints: it stores a name, priority, style flags and two status flags,
 * and reports edits upward. The name and priority setters, and the setters of subclasses, call
 * changed(), which forwards through the holding ConstraintManager with change type 4 only when a
 * manager is attached; a detached constraint changes silently. The fulfilled and valid flags are
 * plain records that never announce, and getParentEventSource links the constraint to its
 * manager's graph manager.
 */
package com.ralrotro.service;

import com.ralrotro.util.event.TSChildEventSource;

import java.io.Serializable;

/**
 * A constraint that a service is asked to respect. It has a name, a priority, the flags of the
 * styles it applies to, and the state the service reported for it: whether it was fulfilled.
 * Whether it is complete enough to be used is kept as its validity. Changes are announced
 * through the constraint manager that holds it, to the listeners of its graph manager.
 */
public abstract class TSConstraint implements Serializable, TSChildEventSource {

    /**
     * The last ID handed out by {@link #nextID()}.
     */
    private static int lastID;

    private String name;

    private int priority;

    private int style;

    private boolean fulfilled;

    private boolean valid;

    /**
     * The manager holding this constraint, or null.
     */
    ConstraintManager manager;

    /**
     * Creates a constraint.
     *
     * @param style The flags of the styles the constraint applies to; -1 for all.
     * @param priority The priority of the constraint.
     */
    protected TSConstraint(int style, int priority) {
        // -1 has every bit set in two's complement, so it covers every style flag at once.
        this.style = style;
        this.priority = priority;
    }

    /**
     * Returns a new ID, one higher than the last one handed out.
     *
     * @return The ID.
     */
    public static synchronized int nextID() {
        // Pre-increment under the class lock: the first call returns 1, and no two concurrent
        // calls get the same ID; past Integer.MAX_VALUE the counter wraps to negative values.
        return ++lastID;
    }

    /**
     * Returns the name shown for the constraint, or null.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name shown for the constraint and announces the change.
     */
    public void setName(String name) {
        this.name = name;
        changed();
    }

    /**
     * Returns the priority of the constraint.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority of the constraint and announces the change.
     */
    public void setPriority(int priority) {
        this.priority = priority;
        changed();
    }

    /**
     * Returns the flags of the styles this constraint applies to.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Tells whether the service reported the constraint fulfilled in its last run.
     */
    public boolean isFulfilled() {
        return fulfilled;
    }

    /**
     * Records whether the service fulfilled the constraint.
     */
    public void setFulfilled(boolean fulfilled) {
        // Unlike setName and setPriority this does not call changed(), so listeners are not told.
        this.fulfilled = fulfilled;
    }

    /**
     * Returns the validity last recorded for the constraint.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Records whether the constraint is complete enough to be used.
     */
    public void setValid(boolean valid) {
        // Also silent, and it does not run checkValidity(), so callers record that result here
        // themselves.
        this.valid = valid;
    }

    /**
     * Tells whether the constraint holds what it needs to be used.
     *
     * @return true if it does.
     */
    public abstract boolean checkValidity();

    /**
     * Announces a change of this constraint through its manager.
     */
    protected void changed() {
        if (manager != null) {
            // 4L is the "changed" type of TSConstraintChangeEvent.
            manager.fireChange(this, 4L);
        }
    }

    /**
     * Returns the graph manager whose constraint manager holds this constraint, or null.
     */
    public Object getParentEventSource() {
        // Reads graphManager straight off the manager field; null while no manager holds the
        // constraint.
        return manager != null ? manager.graphManager : null;
    }
}
