package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 * This class represents a node in the Constraints dialog tree. It is used in
 * constraints that hold nodes.
 * 
 */
public class TSENodeTreeNode extends TSEObjectTreeNode {

    /**
     * Creates a node for the associated nodes in the constraints dialog.
     * 
     * @param c
     *            The associated constraint.
     * @param n
     *            The node.
     * @param d
     *            The layout constraints dialog.
     */
    public TSENodeTreeNode(TSLayoutConstraint c, TSENode n,
            TSEBaseLayoutConstraintsDialog d) {
        super(c, n, d);
    }


    @Override
    public String getDefaultName () {
        return dialog.translateText("Node");
    }


    @Override
    protected String createTooltip () {
        String desc = null;
        // Null when tooltips are off. The constraint name is taken when built; renaming the
        // constraint node rebuilds this text.
        if (dialog.isShowingTooltips()) {
            desc =
                dialog.translateText("This_node_belongs_to") + " " +
                        constraint.getName();
        }
        return desc;
    }
}
