package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * This class represents a list (of nodes or edges) in the Constraints dialog
 * tree. It is used in constraints with lists of nodes or edges. The user can
 * add and remove objects.
 * 
 */
public abstract class TSEListTreeNode extends TSELayoutConstraintTreeNode {

    // The list that this node represents.
    protected List          list;

    /**
     * Creates a tree node to represent an object list parameter.
     * 
     * @param c
     *            The constraint whose node it represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSEListTreeNode(TSLayoutConstraint c, TSEBaseLayoutConstraintsDialog d) {
        super(c, d);

        // Runs before subclass constructors assign list, so createTooltip overrides must not use
        // list.
        tooltip = createTooltip();
    }

    @Override
    public void onSelect () {
        dialog.resetToolBar();

        dialog.addToToolbar(dialog.getAddSelectedButton());
        dialog.addToToolbar(dialog.getAssignSelectedButton());
        dialog.addSeparatorToToolbar();
        dialog.addToToolbar(dialog.getDeleteAllButton());
        dialog.addSeparatorToToolbar();

        if (dialog.supportMultipleStyles()) {
            dialog.stylesDialog.showConstraint(getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
        dialog.highlightChildren(this);
    }

    
    public JPopupMenu getPopupMenu () {
        return dialog.getListMenu();
    }

    /**
     * May be null when the constraint lacks the kind of list the subclass expects.
     */
    public List getList () {
        return list;
    }

    /**
     * Accepts any object. Subclasses narrow this to nodes or edges, and callers must check it
     * before add so the casts in add hold.
     */
    public boolean canAdd (TSEObject obj) {
        return true;
    }

    /**
     * Adds the specified object to the list within this node at the specified
     * index.
     * 
     * @param index
     * @param obj
     */
    public abstract void add (int index, TSEObject obj);

    /**
     * Removes the specified object from the list within this node.
     * 
     * @param obj
     */
    public abstract void remove (TSEObject obj);

    public static final String ADD_SELECTED    = "Add Selected";

    /**
     * Action names for the list toolbar; DELETE_ALL sits after a separator, apart from the two add
     * actions.
     */
    public static final String ASSIGN_SELECTED = "Assign Selected";

    public static final String DELETE_ALL      = "Delete All";
}
