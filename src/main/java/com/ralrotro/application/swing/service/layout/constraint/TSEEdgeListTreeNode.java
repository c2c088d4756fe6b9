package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents a list of edges in the Constraints dialog tree. It is
 * used in constraints that hold a list of edges. The user can add and remove
 * edges.
 * 
 */
public class TSEEdgeListTreeNode extends TSEListTreeNode {

    /**
     * Creates a tree node to represent a list of edges.
     * 
     * @param constraint
     *            The constraint whose list of edges it contains.
     * @param d
     *            The GUI for the tree.
     */
    public TSEEdgeListTreeNode(TSLayoutConstraint constraint,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, d);
        // For other constraint types list stays null, and getList() returns null.
        if (constraint instanceof TSHasEdgeListConstraint) {
            list = ((TSHasEdgeListConstraint) constraint).getEdgeList();
        }
        setUserObject(dialog.translateText("Edge_List"));
    }


    
    /**
     * Only edges are accepted, which keeps the TSEEdge cast in add and remove valid.
     */
    public boolean canAdd (TSEObject obj) {
        if (obj instanceof TSEEdge) {
            return true;
        }
        return false;
    }


    
    public void add (int index, TSEObject e) {
        // Constraints without an edge list are ignored, so add and remove do nothing for them.
        if (getConstraint() instanceof TSHasEdgeListConstraint) {
            TSHasEdgeListConstraint c =
                (TSHasEdgeListConstraint) getConstraint();
            // A negative index, or any index on an empty list, inserts at the front; for example,
            // index -1 becomes 0.
            if (index < 0 || c.getEdgeList().size() == 0) {
                index = 0;
            }
            else if (index > c.getEdgeList().size()) {
                index = c.getEdgeList().size() - 1;
            }
            ((TSHasEdgeListConstraint) getConstraint()).addEdge(index,
                    (TSEEdge) e);
        }
    }


    
    public void remove (TSEObject e) {
        if (getConstraint() instanceof TSHasEdgeListConstraint) {
            ((TSHasEdgeListConstraint) getConstraint()).removeEdge((TSEEdge)
                    e);
        }
    }


    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(dialog.translateText("Edge_List"));
    }
    
}
