package com.ralrotro.interactive;

// Preference keys used by TSInteractivePreferenceTailor.
public class InteractivePreferenceKeys
{
    
    // Hit tolerance for mouse events.
    public static String HIT_TOLERANCE = "interactive:hitTolerance";
    
    // Threshold for the hit tolerance.
    public static String HIT_TOLERANCE_THRESHOLD = "interactive:hitToleranceThreshold";
    
    // Number of operations that can be undone.
    public static String UNDO_LIMIT = "interactive:undoLimit";
    
    // True if the progress of layout should be shown. False otherwise.
    public static String SHOW_LAYOUT_PROGRESS = "interactive:showLayoutProgress";
    
    // Delay after which a running layout can be cancelled.
    public static String LAYOUT_CANCEL_DELAY = "interactive:layoutCancelDelay";
    
    // True to preserve focus elements after a layout operation.  False otherwise.
    public static final String LAYOUT_PRESERVE_FOCUS = "interactive:layoutPreserveFocus";
}
