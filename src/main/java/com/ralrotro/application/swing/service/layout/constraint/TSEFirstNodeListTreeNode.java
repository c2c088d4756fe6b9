package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents the first list of nodes in a constraint that has two
 * node lists in the Constraints dialog tree. The user can add nodes and remove
 * nodes from the list.
 * 
 */
public class TSEFirstNodeListTreeNode extends TSENodeListTreeNode {

    /**
     * Creates a tree node to represent the first list of nodes.
     * 
     * @param constraint
     *            The constraint whose first list of nodes the node represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSEFirstNodeListTreeNode(TSLayoutConstraint constraint,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, d);
        // Replaces whatever list the superclass constructor picked, and the label below replaces
        // its "Node_List" text, so this node shows the first list.
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            list = ((TSHasTwoNodeListsConstraint) constraint).getFirstNodeList();
        }
        setUserObject(dialog.translateText("First_Node_List"));
    }


    
    public void add (int index, TSEObject e) {
        // The index is passed on as given, without the clamping a plain node list applies. canAdd
        // is inherited, so only nodes reach the cast.
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            ((TSHasTwoNodeListsConstraint) constraint).addNodeToFirstList(
                    index, (TSENode) e);
        }
    }


    
    public void remove (TSEObject e) {
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            ((TSHasTwoNodeListsConstraint) constraint).removeNodeFromFirstList(
                    (TSENode) e);
        }
    }


    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(
                dialog.translateText("First_Node_List"));
    }
}
