package com.ralrotro.interactive;

/**
 * Defines the preference keys and values used for interactive layout.
 */
public class TSInteractiveLayoutPreferenceConstants
{
    // Drawing Fitting:
    public static final String DRAWING_FITTING = "interactive:layoutDrawingFitting";

    // Apply Layout Style Deeply:
    public static final String APPLY_LAYOUT_STYLE_DEEPLY = "interactive:applyLayoutStyleDeeply";

    /**
     * Drawing fitting value: disabled.
     */
    public static final int DISABLED = 0;

    /**
     * Drawing fitting value: fit to the canvas.
     */
    public static final int FIT_CANVAS = 1;

    /**
     * Drawing fitting value: fit to the printed page.
     */
    public static final int FIT_PRINT = 2;

    /**
     * Drawing fitting value: custom.
     */
    public static final int CUSTOM = 3;

}
