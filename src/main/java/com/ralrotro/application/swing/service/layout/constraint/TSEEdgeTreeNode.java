package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents an edge in the Constraints dialog tree. It is used in
 * constraints that hold edges.
 * 
 */
public class TSEEdgeTreeNode extends TSEObjectTreeNode {

    /**
     * Create an edge node.
     * 
     * @param constraint
     *            The constraint that uses this edge.
     * @param e
     *            The edge that is used within the constraint.
     * @param d
     *            The GUI for the tree.
     */
    public TSEEdgeTreeNode(TSLayoutConstraint constraint, TSEEdge e,
            TSEBaseLayoutConstraintsDialog d) {
        super(constraint, e, d);
    }


    
    public String getDefaultName () {
        return dialog.translateText("Edge");
    }


    @Override
    protected String createTooltip () {
        String desc = null;
        // Null when tooltips are off. The text holds the constraint name as it was when built;
        // renaming the constraint node rebuilds it.
        if (dialog.isShowingTooltips()) {
            desc =
                dialog.translateText("This_edge_belongs_to") + " " +
                        constraint.getName();
        }
        return desc;
    }
    
}
