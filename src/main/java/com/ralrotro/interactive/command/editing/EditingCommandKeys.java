package com.ralrotro.interactive.command.editing;

/**
 * <p>
 * Defines the preference keys used by editing command classes.
 * </p>
 */
public class EditingCommandKeys
{
    /**
     * Preference key for applying geometric adjustment.
     */
    public static String applyGeometricAdjustmentKey = "editingCommand:applyGeometricAdjustment";

    /**
     * Preference key for compressing meta edges.
     */
    public static String compressMetaEdgesKey = "editingCommand:compressMetaEdges";

}
