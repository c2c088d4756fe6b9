/*
 * Constraint manager for layout; it adds nothing beyond passing its graph manager to
 * ConstraintManager, whose fireChange announces constraint edits.
 */
package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.ConstraintManager;

/**
 * Holds the layout constraints of the graphs of one graph manager.
 */
public class LayoutConstraintManager extends ConstraintManager {

    /**
     * Creates a manager for the layout constraints of the given graph manager.
     *
     * @param graphManager The graph manager.
     */
    public LayoutConstraintManager(TSGraphManager graphManager) {
        super(graphManager);
    }
}
