package com.ralrotro.interactive.swing.editing.tool;

/**
 * Provides access to constant values needed to dynamically and uniformly access
 * tool-related preferences.
 */
public class EditingToolOptionKeys
{

    /**
     * Every key carries the "editingTool:" prefix. A new key should follow it so it stays distinct
     * from other options held in the same preference data.
     */
    public static String drawInvisibleObjectsOnDragging = "editingTool:drawInvisibleObjectsOnDragging";

    public static String resizeInversionAllowed = "editingTool:resizeInversionAllowed";

    public static String reconnectEdgeSensitivity = "editingTool:reconnectEdgeSensitivity";
    
    public static String moveConnectorsEnabled = "editingTool:moveConnectorsEnabled";

}
