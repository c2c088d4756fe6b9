/*
 * Represents a category in a constraints dialog tree: selecting it empties the dialog's toolbar,
 * it gives no popup menu, and its tooltip is looked up once, through the dialog, by the node's own
 * label.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import javax.swing.JPopupMenu;

/**
 * A category in the tree of a layout constraints dialog, such as "Geometric", grouping
 * constraint types and other categories. It offers no action.
 */
public class TSEConstraintCategoryTreeNode extends TSETreeNode {

    /**
     * Creates the node of a category with the given label, in the tree of the given dialog.
     */
    public TSEConstraintCategoryTreeNode(String label, TSEBaseLayoutConstraintsDialog d) {
        super(label, d);
        // The tooltip is computed once, after super has set dialog; a later change of the label
        // does not update it.
        tooltip = createTooltip();
    }

    /**
     * Empties the toolbar: a category offers no action.
     */
    public void onSelect() {
        dialog.resetToolBar();
        // Revalidating and then repainting lays out and redraws the emptied toolbar at once
        // instead of on a later pass.
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    /**
     * Returns null: a category has no popup menu.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Returns the description of the category, or null.
     */
    protected String createTooltip() {
        // toString() gives the label passed to the constructor, so the label is the key of the
        // description lookup.
        return dialog.getDescriptionForType(toString());
    }
}
