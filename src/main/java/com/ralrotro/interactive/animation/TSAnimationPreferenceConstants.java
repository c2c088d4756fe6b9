package com.ralrotro.interactive.animation;

// Constants for preference keys for Preference classes related to animation.
public class TSAnimationPreferenceConstants
{
    // Duration of the layout animation.
    public static final String LAYOUT_ANIMATION_DURATION = "animation:layoutAnimationDuration";
    
    // True if layout interpolation animation should be enabled.
    public static final String LAYOUT_INTERPOLATION_ANIMATION = 
        "animation:layoutInterpolationAnimation";
    
    // True if layout fade animation should be enabled.
    public static final String LAYOUT_FADE_ANIMATION = "animation:layoutFadeAnimation";
    
    // Duration of the viewport animation when the viewport is being changed.
    public static final String VIEWPORT_CHANGE_ANIMATION_DURATION = 
        "animation:viewportChangeAnimationDuration";

    // true if viewport change animation is enabled
    public static final String VIEWPORT_CHANGE_ANIMATION = "animation:viewportChangeAnimation";
}
