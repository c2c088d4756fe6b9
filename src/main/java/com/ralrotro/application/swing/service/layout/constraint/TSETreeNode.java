/*
 * Provides the base tree node of a constraints dialog: it holds the owning dialog and a stored
 * tooltip string, and it leaves to subclasses what selection does, which popup menu to show and
 * how the tooltip is built. The base constructor never calls createTooltip, so tooltip stays null
 * unless a subclass assigns it, as the category node does in its constructor.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the tree of a layout constraints dialog. When selected it sets up the dialog's
 * toolbar; it offers a popup menu and a tooltip.
 */
public abstract class TSETreeNode extends DefaultMutableTreeNode {

    /**
     * The dialog whose tree holds this node.
     */
    protected TSEBaseLayoutConstraintsDialog dialog;

    /**
     * The tooltip shown for this node; subclasses build it with {@link #createTooltip()}.
     */
    protected String tooltip;

    /**
     * Creates a node with the given user object, shown as its label.
     *
     * @param userObject the user object.
     * @param dialog the dialog whose tree holds the node.
     */
    public TSETreeNode(Object userObject, TSEBaseLayoutConstraintsDialog dialog) {
        super(userObject);
        // dialog is assigned only after super(userObject) returns, so subclass constructors can
        // use it once their own super call is done.
        this.dialog = dialog;
    }

    /**
     * Called when the node is selected in the tree.
     */
    public abstract void onSelect();

    /**
     * Returns the popup menu of the node, or null.
     */
    public abstract JPopupMenu getPopupMenu();

    /**
     * Builds the tooltip of the node.
     *
     * @return the tooltip, or null for none.
     */
    protected abstract String createTooltip();

    /**
     * Returns the tooltip of the node, or null.
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Returns the children of this node, in order.
     */
    public List getChildren() {
        // DefaultMutableTreeNode creates children lazily, so a leaf gets the shared immutable
        // empty list; otherwise the live children vector is returned, not a copy, and changing it
        // changes the tree.
        return children != null ? children : Collections.EMPTY_LIST;
    }
}
