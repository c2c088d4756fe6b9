/*
 * Groups a list of nodes without keeping other nodes out of the group. It is built for every style
 * with priority 0, and is valid once the list holds at least one node.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSHasNodeListConstraint;

/**
 * Places a list of nodes in the same group; other nodes may be placed among them.
 */
public class TSOpenGroupConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint {

    /**
     * Creates an open group constraint for all layout styles.
     */
    public TSOpenGroupConstraint() {
        // Style -1 has every flag bit set, so the constraint applies to each style.
        // TSLayoutConstraints lists this class for all four styles, so every style supports it.
        super(-1, 0);
    }

    /**
     * Tells whether the constraint holds a node.
     */
    public boolean checkValidity() {
        return !getNodeList().isEmpty();
    }
}
