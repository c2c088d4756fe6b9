package com.ralrotro.application.swing.service.layout.constraint;

import javax.swing.JPopupMenu;

/**
 * A category in the tree of a layout constraints dialog, such as "Geometric", grouping
 * constraint types and other categories. It offers no action.
 */
public class TSEConstraintCategoryTreeNode extends TSETreeNode {

    public TSEConstraintCategoryTreeNode(String label, TSEBaseLayoutConstraintsDialog d) {
        super(label, d);
        tooltip = createTooltip();
    }

    public void onSelect() {
        dialog.resetToolBar();
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    protected String createTooltip() {
        return dialog.getDescriptionForType(toString());
    }
}
