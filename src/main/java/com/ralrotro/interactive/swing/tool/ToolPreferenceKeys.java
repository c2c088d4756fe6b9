package com.ralrotro.interactive.swing.tool;

import com.ralrotro.util.preference.PreferenceKeys;

/**
 * Keys of the preference options that affect tools.
 * <p/>
 */
public class ToolPreferenceKeys {

    /**
     * This option allows or disallows nested graph editing for navigating through a
     * complex diagram.
     */
    public static String nestedGraphInteractionKey = "tool:nestedGraphInteractionEnabled";

    /**
     * This option allows or disallows in-place text editing.
     */
    public static String inPlaceTextEditingKey = "tool:inPlaceTextEditingEnabled";

    /**
     * This option is used to specify the mouse wheel scrolling factor.
     */
    public static String mouseWheelScrollingFactorKey = PreferenceKeys.mouseWheelScrollingFactorKey;
    
}
