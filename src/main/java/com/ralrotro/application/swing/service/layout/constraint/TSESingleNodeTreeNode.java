package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.LinkedList;

/**
 * This node represents a single node node list node in the Constraints dialog
 * tree in constraints that have single nodes.
 * 
 */
public class TSESingleNodeTreeNode extends TSEListTreeNode {

    /**
     * Creates a node to display a single node in a node.
     * 
     * @param constraint
     *            The constraint whose list of nodes it contains.
     * @param d
     *            The GUI for the tree.
     */
    public TSESingleNodeTreeNode(TSLayoutConstraint constraint,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, d);
        if (constraint instanceof TSHasSingleNodeConstraint) {
            // list is a one-entry mirror of the constraint's node, not a list held by the
            // constraint. canAdd, add and remove use it, so they need a TSHasSingleNodeConstraint.
            list = new LinkedList();
            if (((TSHasSingleNodeConstraint) constraint).getNode() != null) {
                list.add(((TSHasSingleNodeConstraint) constraint).getNode());
            }
        }
        setUserObject(dialog.translateText("Node"));
    }


    
    public boolean canAdd (TSEObject obj) {
        // Holds at most one node, so a node is accepted only while the slot is empty.
        if (obj instanceof TSENode && getList().isEmpty()) {
            return true;
        }
        return false;
    }


    
    public void add (int index, TSEObject obj) {
        if (constraint instanceof TSHasSingleNodeConstraint) {
            ((TSHasSingleNodeConstraint) constraint).setNode(((TSENode) obj));
        }
        // The index is ignored. The mirror is cleared and refilled so it always equals the
        // constraint's node.
        getList().clear();
        getList().add(obj);
    }


    
    public void remove (TSEObject obj) {
        if (constraint instanceof TSHasSingleNodeConstraint) {
            ((TSHasSingleNodeConstraint) constraint).setNode(null);
        }
        // Whatever object is passed, both the constraint's node and the mirror are cleared.
        getList().clear();
    }
    
    /**
     * Returns true if this node is empty. In important instances of sub classes
     * it is important to know if the node list is not empty before adding a
     * node. However this generic behavior is just to see if the node list is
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
        return dialog.getDescriptionForType(dialog.translateText("Node"));
    }
}
