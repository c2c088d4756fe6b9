package com.ralrotro.util.preference;

/**
 * Keys of preference options shared by several parts of the toolkit.
 */
public class PreferenceKeys {

    /**
     * The key of the factor by which turning the mouse wheel scrolls the view.
     */
    public static String mouseWheelScrollingFactorKey = "tool:mouseWheelScrollingFactor";
}
