package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents a list of nodes in the Constraints dialog tree. It is
 * used in constraints that hold a list of nodes. The user can add and remove
 * nodes.
 * 
 */
public class TSENodeListTreeNode extends TSEListTreeNode {

    /**
     * Creates a tree node to represent a list of nodes.
     * 
     * @param c
     *            The constraint whose list of nodes it represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSENodeListTreeNode(TSLayoutConstraint c, TSEBaseLayoutConstraintsDialog d) {
        super(c, d);
        // For other constraint types list stays null, and getList() returns null.
        if (c instanceof TSHasNodeListConstraint) {
            list = ((TSHasNodeListConstraint) c).getNodeList();
        }
        setUserObject(dialog.translateText("Node_List"));
    }


    @Override
    public boolean canAdd (TSEObject obj) {
        // Only nodes pass, which keeps the TSENode casts in add and remove valid.
        return obj instanceof TSENode;
    }


    @Override
    public void add (int index, TSEObject e) {
        if (constraint instanceof TSHasNodeListConstraint) {
            TSHasNodeListConstraint c = (TSHasNodeListConstraint) constraint;
            // A negative index, or any index on an empty list, inserts at position 0; for example,
            // index -1 on any list becomes 0.
            if (index < 0 || c.getNodeList().size() == 0) {
                index = 0;
            }
            else if (index > c.getNodeList().size()) {
                index = c.getNodeList().size() - 1;
            }
            ((TSHasNodeListConstraint) constraint).addNode(index, (TSENode) e);
        }
    }


    @Override
    public void remove (TSEObject e) {
        // Removal goes through onNodeRemoved on the constraint; constraints without a node list
        // are ignored.
        if (constraint instanceof TSHasNodeListConstraint) {
            ((TSHasNodeListConstraint) constraint).onNodeRemoved((TSENode) e);
        }
    }


    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(dialog.translateText("Node_List"));
    }
}
