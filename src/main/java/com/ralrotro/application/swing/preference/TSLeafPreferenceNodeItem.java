package com.ralrotro.application.swing.preference;

/**
 * Base for preference leaves, which carry a property name in addition to the display name.
 */
public abstract class TSLeafPreferenceNodeItem extends TSPreferenceNodeItem {
    
    private String propertyName;
    
    /** 
     * Getter for propertyName.
     *  
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }
    
    /** 
     * Setter for propertyName.
     *  
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    
}
