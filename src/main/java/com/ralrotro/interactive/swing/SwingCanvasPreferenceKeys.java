package com.ralrotro.interactive.swing;

/**
 * <p>Swing Canvas specific preference key holder for easier
 * retrieval of Swing Canvas Preference options.</p>
 */
public class SwingCanvasPreferenceKeys
{
    /**
     * Key for swing canvas tooltips enabled preferences option.
     */
    public static String tooltipsEnabledKey = "swingCanvas:tooltipsEnabled";
}
