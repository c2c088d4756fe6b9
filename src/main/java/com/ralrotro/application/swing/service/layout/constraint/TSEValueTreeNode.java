package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 * This class represents a value within the Constraints dialog tree.
 * 
 */
public class TSEValueTreeNode extends TSELayoutConstraintTreeNode {

    protected String label;

    protected String value;

    protected String action; // used for Tooltips


    /**
     * Creates a label and value node under this node.
     * 
     * @param c
     * @param action
     *            used to get a tooltip for the action eg Edit Location.
     * @param name
     *            for the label.
     * @param value
     *            The value.
     * @param d
     *            The GUI for the tree.
     */
    public TSEValueTreeNode(TSLayoutConstraint c, String action, String name,
            String value, TSEBaseLayoutConstraintsDialog d) {
        super(c, d);
        label = name;
        // setValue calls reset, which builds the text from label and value, so label must be
        // assigned first.
        setValue(value);
        // Tooltip text only depends on action, not value.
        this.action = action;

        // Built once, after action is set; later setValue calls keep this tooltip.
        tooltip = createTooltip();
    }

    @Override
    public void onSelect () {
        dialog.resetToolBar();
        if (dialog.supportMultipleStyles()) {
        	dialog.stylesDialog.showConstraint(getConstraint());
        }
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    
    /**
     * Always a leaf; a value node has no children.
     */
    public boolean isLeaf () {
        return true;
    }

    public void setValue (String v) {
        value = v;
        reset();
    }

    public String getValue () {
        return value;
    }

    public void reset () {
        // Shown text is "label: value"; for example, label "Priority" and value "3" give
        // "Priority: 3", and a null value shows as "null".
        setUserObject(getLabel() + ": " + getValue());
    }

    public String getAction () {
        return action;
    }

    /**
     * Returns the label.
     * 
     * @return The label
     */
    public String getLabel () {
        return label;
    }
      

    @Override
    public JPopupMenu getPopupMenu () {
        // Value nodes offer no popup menu.
        return null;
    }


    @Override
    protected String createTooltip () {
        // The key joins the action and the constraint's fully qualified class name with "$", so
        // the same action can be described per constraint type.
        return dialog.getDescriptionForType(action + "$" + 
                getConstraint().getClass().getName());
    }





    /**
     * Action names passed as action; each also forms the first part of a tooltip key.
     */
    public static final String EDIT_PRIORITY  = "Edit Priority";

    public static final String EDIT_LEVEL     = "Edit Level";

    public static final String EDIT_DISTANCE  = "Edit Distance";

    public static final String EDIT_RADIUS    = "Edit Radius";

    public static final String FULFILLED      = "Fulfilled";

    public static final String EDIT_ORIENTATION = "Edit Orientation";

    public static final String EDIT_DIRECTION = "Edit Direction";

    public static final String EDIT_ALIGNMENT = "Edit Alignment";

    public static final String EDIT_SPACING   = "Edit Spacing";

    public static final String EDIT_X         = "Edit X";

    public static final String EDIT_Y         = "Edit Y";
}
