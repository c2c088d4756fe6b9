package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * This class represents a layout constraint in the Constraints dialog tree.
 * 
 */
public class TSELayoutConstraintTreeNode extends TSETreeNode {

    /**
     * Shared with list, object and value subclasses, so edits made through any of them reach the
     * same constraint.
     */
    TSLayoutConstraint              constraint;

    TSEListTreeNode         firstListTreeNode;

    TSEListTreeNode         secondListTreeNode;

    public static final String DISCARD = "Discard";

    public static final String STYLES = "Layout Styles";

    TSEValueTreeNode        fulfilledTreeNode;

    /**
     * Creates a tree node to represent the specified constraint.
     * 
     * @param node1Label
     *            The constraint the node represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSELayoutConstraintTreeNode(TSLayoutConstraint node1Label,
            TSEBaseLayoutConstraintsDialog d) {
        super(node1Label.getName(), d);
        constraint = node1Label;
    }

    @Override
    public void onSelect () {
        dialog.resetToolBar();
        if (dialog.supportMultipleStyles()) {
            dialog.addToToolbar(dialog.getStylesButton());
            dialog.stylesDialog.showConstraint(getConstraint());
        }
        dialog.addSeparatorToToolbar();
        dialog.addToToolbar(dialog.getDiscardButton());
        dialog.addSeparatorToToolbar();
        // Highlights the objects of both lists; the first list node must be set before a
        // constraint node is selected.
        dialog.highlightObjects(getAllChildTreeNodes());
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    
    public JPopupMenu getPopupMenu () {
        return dialog.getConstraintMenu();
    }

    public TSLayoutConstraint getConstraint () {
        return constraint;
    }

    public TSEListTreeNode getFirstListTreeNode () {
        return firstListTreeNode;
    }

    public void setFirstListTreeNode (TSEListTreeNode node1Label) {
        firstListTreeNode = node1Label;
    }

    public TSEListTreeNode getSecondListTreeNode () {
        return secondListTreeNode;
    }

    public void setSecondListTreeNode (TSEListTreeNode node1Label) {
        secondListTreeNode = node1Label;
    }


    @Override
    protected String createTooltip () {
        // Constraint nodes show no tooltip.
        return null;
    }

    // Override because the name of this node should also be
    // the name of the constraint.
    public void setUserObject (Object node1Label) {
        // Only plain constraint nodes rename the constraint. List, object and value subclasses set
        // their user object while being built, and that must not overwrite the constraint's name.
        if (!(this instanceof TSEValueTreeNode) &&
                !(this instanceof TSEListTreeNode) &&
                !(this instanceof TSEObjectTreeNode)) {
            // The event manager context is switched only for the rename and restored right after,
            // so later events run in the caller's context.
            int context =
                dialog.getCanvas().getGraphManager().getEventManager()
                        .getContext();
            dialog.getCanvas().getGraphManager().getEventManager().setContext(
                    TSEEventContext.LAYOUT_CONSTRAINTS_DIALOG);
            getConstraint().setName(node1Label.toString());
            dialog.getCanvas().getGraphManager().getEventManager().setContext(
                    context);
            
            // Update tooltips to reflect the new constraint name.
            for (Iterator iter = getAllChildTreeNodes().iterator(); iter.hasNext();) {
                // Every child of both lists is cast to TSEObjectTreeNode, so those lists may hold
                // only object nodes.
                TSEObjectTreeNode node = (TSEObjectTreeNode) iter.next();
                node.tooltip = node.createTooltip();
            }
        }
        super.setUserObject(node1Label);
    }

    /**
     * Returns all <code>TSEObjectTreeNode</code> children of this node.
     * 
     * @return All <code>TSEObjectTreeNode</code> children of this node.
     */
    public List getAllChildTreeNodes () {
        // firstListTreeNode must be set before this is called; the second list is optional and
        // skipped when null. A new list is returned on each call.
        List l = new LinkedList();
        l.addAll(getFirstListTreeNode().getChildren());
        if (getSecondListTreeNode() != null) {
            l.addAll(getSecondListTreeNode().getChildren());
        }
        return l;
    }

    /**
     * @return the fulfilledTreeNode
     */
    public TSEValueTreeNode getFulfilledTreeNode () {
        return fulfilledTreeNode;
    }

    /**
     * @param fulfilledTreeNode the fulfilledTreeNode to set
     */
    public void setFulfilledTreeNode (TSEValueTreeNode fulfilledTreeNode) {
        this.fulfilledTreeNode = fulfilledTreeNode;
    }


}
