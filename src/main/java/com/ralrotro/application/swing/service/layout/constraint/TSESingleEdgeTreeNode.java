package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.LinkedList;

/**
 * This node represents a single edge node list node in the Constraints dialog
 * tree in constraints that have single edges.
 * 
 */
public class TSESingleEdgeTreeNode extends TSEListTreeNode {

    /**
     * Creates a node to display a single edge in a node.
     * 
     * @param constraint
     *            The constraint whose list of edges it contains.
     * @param d
     *            The GUI for the tree.
     */
    public TSESingleEdgeTreeNode(TSLayoutConstraint constraint,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, d);
        if (constraint instanceof TSHasSingleEdgeConstraint) {
            // list is a one-entry mirror of the constraint's edge, not a list held by the
            // constraint. canAdd, add and remove use it, so they need a TSHasSingleEdgeConstraint.
            list = new LinkedList();
            if (((TSHasSingleEdgeConstraint) constraint).getEdge() != null) {
                list.add(((TSHasSingleEdgeConstraint) constraint).getEdge());
            }
        }
        setUserObject(dialog.translateText("Edge"));
    }


    
    public boolean canAdd (TSEObject obj) {
        // Holds at most one edge, so an edge is accepted only while the slot is empty.
        if (obj instanceof TSEEdge && getList().isEmpty()) {
            return true;
        }
        return false;
    }


    
    public void add (int index, TSEObject obj) {
        if (constraint instanceof TSHasSingleEdgeConstraint) {
            ((TSHasSingleEdgeConstraint) constraint).setEdge(((TSEEdge) obj));
        }
        // The index is ignored. The mirror is cleared and refilled so it always equals the
        // constraint's edge.
        getList().clear();
        getList().add(obj);
    }


    
    public void remove (TSEObject obj) {
        if (constraint instanceof TSHasSingleEdgeConstraint) {
            ((TSHasSingleEdgeConstraint) constraint).setEdge(null);
        }
        // Whatever object is passed, both the constraint's edge and the mirror are cleared.
        getList().clear();
    }

    /**
     * Returns true if this node is empty. In important instances of sub classes
     * it is important to know if the edge node is not empty before adding an
     * edge. However this generic behavior is just to see if the edge list is
     * empty(<code>super</code> does not know what it is supposed to hold).
     * 
     * @return True if this node is empty.
     */
    public boolean canAdd () {
        // An overload taking no argument, not an override; it reports only whether the slot is
        // free, whatever the object type.
        return getList().isEmpty();
    }

    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(dialog.translateText("Edge"));
    }
}
