package com.ralrotro.application.swing.preference;

/**
 * Base of all preference tree items, holding the shown name and its reference. Both stay null
 * until set, and a null name appears as "null" in label text built by concatenation.
 */
public abstract class TSPreferenceNodeItem {
    
    String displayNameReference;
    
    String displayName;

    /** 
     * Getter for displayNameReference.
     *  
     * @return the displayNameReference
     */
    public String getDisplayNameReference() {
        return displayNameReference;
    }
    
    /** 
     * Setter for displayNameReference.
     *  
     * @param displayNameReference the displayNameReference to set
     */
    public void setDisplayNameReference(String displayNameReference) {
        this.displayNameReference = displayNameReference;
    }
    
    /** 
     * Getter for displayName.
     *  
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /** 
     * Setter for displayName.
     *  
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    
}
