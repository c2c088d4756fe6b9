package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 * This class represents a single object that is an item within a constraint
 * object list. For example, if a constraint has a node list of nodes 'a', 'b',
 * and 'c', these nodes would be represented by 3 object nodes.
 * 
 */
public abstract class TSEObjectTreeNode extends TSELayoutConstraintTreeNode {

    // This object. Set in the constructor.
    TSEObject               object;

    // The parent node that contains this node.
    TSEListTreeNode         parentNode;

    /**
     * Creates the object tree node.
     * 
     * @param c
     *            The constraint that contains this object.
     * @param obj
     *            The object that the node represents.
     * @param d
     *            The GUI for the tree.
     */
    public TSEObjectTreeNode(TSLayoutConstraint c, TSEObject obj,
            TSEBaseLayoutConstraintsDialog d) {
        super(c, d);
        object = obj;
        // The tag becomes the label. A null or empty tag falls back to getDefaultName, for example
        // the translated "Node".
        Object name1Label = obj.getTag();
        if (name1Label == null || name1Label.equals("")) {
            // getDefaultName runs inside this constructor, so overrides may use only state set by
            // superclass constructors, such as dialog.
            name1Label = getDefaultName();
        }
        // Being an object node, this call leaves the constraint's name unchanged.
        setUserObject(name1Label);

        // Built after the label is set; renaming the owning constraint node rebuilds it.
        tooltip = createTooltip();
    }

    @Override
    public void onSelect () {
        dialog.resetToolBar();

        dialog.addToToolbar(dialog.getRemoveButton());
        dialog.highlightSelectedObjects();

        if (dialog.supportMultipleStyles()) {
            dialog.stylesDialog.showConstraint(getConstraint());
        }
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    
    public JPopupMenu getPopupMenu () {
        return dialog.getGraphObjectMenu();
    }

    
    /**
     * Always a leaf; an object node stands for one graph object and has no children.
     */
    public boolean isLeaf () {
        return true;
    }

    /**
     * Returns the associated object.
     * 
     * @return The associated object.
     */
    public TSEObject getObject () {
        return object;
    }

    /**
     * Returns the default name of this object node.
     * 
     * @return the default name of this object node.
     */
    public abstract String getDefaultName ();

    /**
     * Sets the parent node.
     * 
     * @param parent
     *            The parent node.
     */
    void setParentNode (TSEListTreeNode parent) {
        parentNode = parent;
    }

    /**
     * Returns the parent node.
     * 
     * @return The parent node.
     */
    public TSEListTreeNode getParentNode () {
        return parentNode;
    }


    @Override
    protected String createTooltip () {
        // Null when tooltips are off. Node and edge subclasses override this with their own
        // wording.
        if (dialog.isShowingTooltips()) {
            return dialog.translateText("This_object_belongs_to") + " " +
                    super.constraint.getName();
        }
        return null;
    }

    public static final String REMOVE          = "Remove";
}
