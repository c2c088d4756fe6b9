/*
 * A node-list constraint with no state of its own; it is valid once it holds any node.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Places each node of a list in a group apart from the others.
 */
public class TSSeparateGroupConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint {

    /**
     * Creates a separate group constraint for all layout styles.
     */
    public TSSeparateGroupConstraint() {
        // -1 applies it to every layout style, and the priority starts at 0.
        super(-1, 0);
    }

    /**
     * Tells whether the constraint holds a node.
     */
    public boolean checkValidity() {
        return !getNodeList().isEmpty();
    }
}
