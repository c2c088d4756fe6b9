package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents the second list of nodes in a constraint that has two
 * node lists in the Constraints dialog tree. The user can add nodes and remove
 * nodes from the list.
 * 
 */
public class TSESecondNodeListTreeNode extends TSENodeListTreeNode {

    /**
     * Creates a tree node to represent the second list of nodes.
     * 
     * @param constraint
     *            The constraint whose second list of nodes the node represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSESecondNodeListTreeNode(TSLayoutConstraint constraint,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, d);
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            // Replaces the list chosen by the superclass constructor, and the label below replaces
            // its "Node_List" text, so this node shows the second list.
            list = ((TSHasTwoNodeListsConstraint) constraint).getSecondNodeList();
        }
        setUserObject(dialog.translateText("Second_Node_List"));
    }


    
    public void add (int index, TSEObject e) {
        // The index is passed on unchanged, without clamping. canAdd is inherited, so only nodes
        // reach the cast.
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            ((TSHasTwoNodeListsConstraint) constraint).addNodeToSecondList(
                    index, (TSENode) e);
        }
    }


    
    public void remove (TSEObject e) {
        if (constraint instanceof TSHasTwoNodeListsConstraint) {
            ((TSHasTwoNodeListsConstraint) constraint).removeNodeFromSecondList(
                    (TSENode) e);
        }
    }


    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(dialog.translateText("Second_Node_List"));

    }
    
}
