package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * This utility class is used to read, write and update preferences for
 * the classes located in the editing tool package.
 */
public class TSEditingToolPreferenceTailor extends TSToolPreferenceTailor
{
    
    /**
     * Constructs and initializes this class.
     * 
     * @param preferenceData the data from which to read, write and update preferences, using the proper predefined
     * option keys.
     */
    public TSEditingToolPreferenceTailor(TSPreferenceData preferenceData)
    {
        super(preferenceData);
    }

   
    /**
     * Returns the classpath location of the editing tool preferences description file.
     * 
     * @return the classpath location of the editing tool preferences description file.
     */
    protected String getDescriptionFilePath()
    {
        // The leading slash makes this an absolute classpath resource path, so it resolves from
        // the classpath root and not relative to this package.
        return "/com/ralrotro/interactive/swing/editing/tool/preferences.xml";
    }
   
    
    /**
     * Sets whether invisible objects are drawn during drag operations.
     * 
     * @param value     <code>true</code> if the tool will draw invisible objects during drag operations,
     *                  <code>false</code> otherwise.
     */
    public void setDrawInvisibleObjectsOnDragging(boolean value) 
    {
        // The shared key constant ties this setter to isDrawInvisibleObjectsOnDragging. Both must
        // use the same key and the same boolean type, or the getter will not see the stored value.
        this.getPreferenceData().setOption(null, EditingToolOptionKeys.drawInvisibleObjectsOnDragging, value);
    }
    
    
    /**
     * Returns whether invisible objects are drawn during drag operations.
     * 
     * @return <code>true</code> if the tool will draw invisible objects during drag operations,
     *        <code>false</code> otherwise.
     */
    public boolean isDrawInvisibleObjectsOnDragging() 
    {
        // Read as a boolean through the preference helper, matching the boolean stored by the
        // setter.
        return this.getPreferenceHelper().getBooleanOption(this.getPreferenceData(), null, EditingToolOptionKeys.drawInvisibleObjectsOnDragging);
    }
    
    
    /**
     * Sets the "Reconnect Edge Sensitivity" option.
     * 
     * @param value     the "Reconnect Edge Sensitivity" option.
     */
    public void setReconnectEdgeSensitivity(double value)    
    {
        // The value is stored as given with no range check, so negative values or NaN are accepted
        // here. The stored type must stay double to match getReconnectEdgeSensitivity.
        this.getPreferenceData().setOption(null, EditingToolOptionKeys.reconnectEdgeSensitivity, value);
    }
    
    
    /**
     * Returns the "Reconnect Edge Sensitivity" option.
     * 
     * @return the "Reconnect Edge Sensitivity" option.
     */
    public double getReconnectEdgeSensitivity()   
    {
        // Read as a double, matching the type written by setReconnectEdgeSensitivity.
        return this.getPreferenceHelper().getDoubleOption(this.getPreferenceData(), null, EditingToolOptionKeys.reconnectEdgeSensitivity);
    }
    
    
    /**
     * Sets whether resizing may invert an object.
     * 
     * @param value     <code>true</code> if resize inversion is allowed, <code>false</code> otherwise.
     */
    public void setResizeInversionAllowed(boolean value) 
    {
        // Uses the same key as isResizeInversionAllowed. Changing either the key or the boolean
        // type on one side only breaks the round trip.
        this.getPreferenceData().setOption(null, EditingToolOptionKeys.resizeInversionAllowed, value);
    }
    
    
    /**
     * Returns whether resizing may invert an object.
     * 
     * @return <code>true</code> if resize inversion is allowed, <code>false</code> otherwise.
     */
    public boolean isResizeInversionAllowed() 
    {
        return this.getPreferenceHelper().getBooleanOption(this.getPreferenceData(), null, EditingToolOptionKeys.resizeInversionAllowed);
    }
    
    
    /**
     * Sets whether edge connectors can be moved.
     * 
     * @param value     <code>true</code> if edge connectors can be moved, <code>false</code> otherwise.
     */
    public void setMoveConnectorsEnabled(boolean value)
    {
        // Uses the same key as isMoveConnectorsEnabled. Changing either the key or the boolean
        // type on one side only breaks the round trip.
        this.getPreferenceData().setOption(null, EditingToolOptionKeys.moveConnectorsEnabled, value);
    }
    
    
    /**
     * Returns whether edge connectors can be moved.
     * 
     * @return <code>true</code> if edge connectors can be moved, <code>false</code> otherwise.
     */
    public boolean isMoveConnectorsEnabled()
    {
        return this.getPreferenceHelper().getBooleanOption(this.getPreferenceData(), null, EditingToolOptionKeys.moveConnectorsEnabled);
    }
    
}
