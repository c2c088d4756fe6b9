package com.ralrotro.application.swing.service.layout.constraint;

import javax.swing.JPopupMenu;

/**
 * This class represents the top-level branches in the Constraints dialog tree.
 * It is used to group constraints of the same type together.
 * 
 */
public class TSEConstraintTypeTreeNode extends TSETreeNode {

    /**
     * Builds the tooltip once, keyed by this node's toString(), so a later change of label keeps
     * the old tooltip.
     */
    public TSEConstraintTypeTreeNode(String node1Label, TSEBaseLayoutConstraintsDialog d) {
        super(node1Label, d);

        tooltip = createTooltip();
    }

    @Override
    public void onSelect () {
        dialog.resetToolBar();
        dialog.addToToolbar(dialog.getNewButton());
        // User objects hold translated labels, so the check compares against the translated
        // "Point"; only that type also offers New Set.
        if (getUserObject().equals(dialog.translateText("Point"))) {
            dialog.addToToolbar(dialog.getNewSetButton());
        }
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    
    public JPopupMenu getPopupMenu () {
        return dialog.getConstraintTypeMenu();
    }


    @Override
    protected String createTooltip () {
        return dialog.getDescriptionForType(toString());
    }
    
    public static final String NEW           = "New";
    public static final String NEW_SET       = "New Set";

}
