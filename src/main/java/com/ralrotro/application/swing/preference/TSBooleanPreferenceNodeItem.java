package com.ralrotro.application.swing.preference;

/**
 * Implements an item for an interactable preference whose value is a boolean value.
 */
public class TSBooleanPreferenceNodeItem extends TSLeafPreferenceNodeItem {
    
    
    // Labels for setLabelPosition.
    public static final String LEFT = "Left";
    /**
     * LEFT and RIGHT are the only values setLabelPosition accepts.
     */
    public static final String RIGHT = "Right";
    
    
    private boolean selected;
    /**
     * Null until setLabelPosition is called; after that it is always LEFT or RIGHT.
     */
    private String labelPosition;
    
    
    /**
     * Responds whether this preference is selected.
     *
     * @return true if preference is selected;
     *         false, otherwise
     */
    public boolean isPreferenceSelected() {
        return selected;
    }
    
    /**
     * Sets whether this preference is selected.
     *
     * @param flag true if preference is selected;
     *             false, otherwise
     */
    public void setPreferenceSelected(boolean flag) {
        selected = flag;
    }
    
    /**
     * Sets the position of the label of this preference.
     *
     * @param position <code>LEFT</code> position the label on the left side of the <code>JCheckBox</code>;
     *                 <code>RIGHT</code> position the label on the right side of the <code>JCheckBox</code>.
     * @exception IllegalArgumentException if invalid position was specified
     */
    public void setLabelPosition(String position) {
        // The comparison is exact and case-sensitive, so "left" is rejected. A null position
        // throws NullPointerException from equals, not IllegalArgumentException.
        if(!(position.equals(LEFT) || position.equals(RIGHT))) {
            throw new IllegalArgumentException("Any value other than \"Left\" or \"Right\" is not allowed");
        }
        labelPosition = position;
    }
    
    /**
     * Responds the position of the label of this preference.
     *
     * @return position of the label
     */
    public String getLabelPosition() {
        return labelPosition;
    }
}
