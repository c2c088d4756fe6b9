package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;

/**
 * A node extension for a expanded node.
 *
 */
public class TSEExpandedNodeExtension extends TSExpandedNodeExtension {

    /**
     * Keeps track of the expanded node's resizability for when unexpanded.
     */
    int preExpandResizability;

    /**
     * Constructor for an expanded node extension.
     *
     * @param expandedNode The expanded node.
     * @param graphManager The graph manager instance.
     */
    public TSEExpandedNodeExtension(TSENode expandedNode,
            TSEGraphManager graphManager) {
        // A null node leaves preExpandResizability at its default of 0.
        super(expandedNode, graphManager);
        if (expandedNode != null) {
            preExpandResizability = expandedNode.getResizability();
        }
    }

    /**
     * Initialize fields to default values.
     */
    @Override
    public void init() {
        super.init();
        // Resets the stored value to 0 along with the base fields.
        preExpandResizability = 0;
    }

    /**
     * Gets the pre expand resizability.
     * @return The pre expand resizability.
     */
    public int getPreExpandResizability() {
        return preExpandResizability;
    }

    /**
     * Sets the pre expand resizability.
     * @param preExpandResizability The pre expand resizability for the expanded node.
     */
    public void setPreExpandResizability(int preExpandResizability) {
        this.preExpandResizability = preExpandResizability;
    }

    /**
     * Exchanges the contents of the expanded node, keeping track of its resizability.
     *
     * @param expand <code>true</code> if the node is in expanded state,
     *                  otherwise <code>false</code>.
     */
    @Override
    public void exchangeContents(boolean expand) {
        // When expanding, resizability is set to 0 before the base exchange runs. It is then set
        // back to the stored value afterward.
        TSENode expandedNode = (TSENode) getExpandedNode();
        if (expandedNode != null && expand) {
            // clear the resizability while the contents are exchanged
            expandedNode.setResizability(0);
        }
        super.exchangeContents(expand);
        // On collapse the current resizability is read before it is overwritten. Swapping these
        // two steps would store the fixed value, and the next expand would restore that instead.
        if (expandedNode != null) {
            if (expand) {
                // After expanding, set expanded node's resizability to stored value of pre expanded value
                expandedNode.setResizability(preExpandResizability);
            } else {
                // Store the pre expanded resizability value
                preExpandResizability = expandedNode.getResizability();
                // After collapsing, give the expanded node a fixed resizability
                expandedNode.setResizability(1 | 2);
            }
        }
    }

    /**
     * Copies the properties of another object to this.
     *
     * @param other Another object whose properties are copied to this.
     */
    @Override
    public void copy(Object other) {
        super.copy(other);
        // A source of another type falls back to the node's default. That branch casts
        // getExpandedNode() to TSENode, so it needs a non-null TSENode.
        if (other instanceof TSEExpandedNodeExtension) {
            setPreExpandResizability(((TSEExpandedNodeExtension)other).getPreExpandResizability());
        } else {
            // Set pre expand resizability to the node's default
            setPreExpandResizability(((TSENode) getExpandedNode()).getDefaultResizability());
        }
    }

}
