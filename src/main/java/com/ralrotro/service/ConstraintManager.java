/*
 * Keeps an ordered list of constraints and links each one back to this manager while it is listed.
 * Adding and removing go through fireChange, which notifies the graph manager's event manager when
 * there is one. fireChange is package-private, so other classes in the package can fire it with
 * another change type.
 */
package com.ralrotro.service;

import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.event.TSConstraintChangeEvent;
import com.ralrotro.service.event.TSConstraintChangeEventData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the constraints of the graphs of one graph manager. It is stored in the service input
 * data under "all:all:graphManager:constraintManager". Adding, removing and changing a
 * constraint fire a constraint change event (types 1, 2 and 4) at the graph manager's event
 * manager.
 */
public class ConstraintManager implements Serializable {

    TSGraphManager graphManager;

    private List constraints = new ArrayList();

    /**
     * Creates a manager for the constraints of the given graph manager.
     *
     * @param graphManager The graph manager.
     */
    public ConstraintManager(TSGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the constraints in the order they were added.
     */
    public List getConstraints() {
        // Returns the live list, so changes made through it skip the manager link and the events.
        return constraints;
    }

    /**
     * Returns the constraints in the order they were added.
     */
    public List getConstraintList() {
        return getConstraints();
    }

    /**
     * Adds a constraint.
     *
     * @param constraint The constraint.
     */
    public void addConstraint(TSConstraint constraint) {
        constraints.add(constraint);
        // Set before the event so listeners see the constraint already attached.
        constraint.manager = this;
        // Duplicates are not checked: adding the same constraint twice lists it twice and fires
        // twice.
        fireChange(constraint, 1L);
    }

    /**
     * Removes a constraint.
     *
     * @param constraint The constraint.
     */
    public void removeConstraint(TSConstraint constraint) {
        // Only a constraint found in the list, matched by equals, fires type 2.
        if (constraints.remove(constraint)) {
            fireChange(constraint, 2L);
            // Cleared after the event, so listeners to the removal still see the link.
            constraint.manager = null;
        }
    }

    void fireChange(TSConstraint constraint, long type) {
        // Without a graph manager or an event manager the change fires no event.
        if (graphManager != null && graphManager.getEventManager() != null) {
            graphManager.getEventManager().fireEvent(new TSConstraintChangeEvent(type,
                new TSConstraintChangeEventData(constraint)));
        }
    }
}
