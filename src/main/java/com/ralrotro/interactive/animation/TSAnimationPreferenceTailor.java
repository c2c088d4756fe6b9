package com.ralrotro.interactive.animation;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

// Preference tailor for the animation settings.
public class TSAnimationPreferenceTailor extends TSPreferenceTailor
{
    
    // Constructor.
    public TSAnimationPreferenceTailor(TSPreferenceData preferenceData)
    {
        super(preferenceData);
    }
    
    // Sets the duration of the layout animation.
    public void setLayoutAnimationDuration(int duration)
    {
        // There is no range check, so a zero or negative duration is stored as given.
        getPreferenceData().setOption(null, TSAnimationPreferenceConstants.LAYOUT_ANIMATION_DURATION, duration);
    }
    
    // Gets the duration of the layout animation.
    public int getLayoutAnimationDuration()
    {
        return getPreferenceHelper().getIntOption(getPreferenceData(), null, TSAnimationPreferenceConstants.LAYOUT_ANIMATION_DURATION);
    }
    
    // Sets the duration of the animation when the viewport is being changed.
    public void setViewportChangeAnimationDuration(int duration)
    {
        // This duration lives under a separate key from the enabling flag. Setting one never
        // changes the other.
        getPreferenceData().setOption(null, TSAnimationPreferenceConstants.VIEWPORT_CHANGE_ANIMATION_DURATION, duration);
    }
    
    // Gets the duration of the animation when the viewport is being changed.
    public int getViewportChangeAnimationDuration()
    {
        return getPreferenceHelper().getIntOption(getPreferenceData(), null, TSAnimationPreferenceConstants.VIEWPORT_CHANGE_ANIMATION_DURATION);
    }
    
    // Sets the flag for viewport change animation.
    public void setViewportChangeAnimation(boolean enabled)
    {
        // Turning this flag off leaves the stored duration in place.
        getPreferenceData().setOption(null, TSAnimationPreferenceConstants.VIEWPORT_CHANGE_ANIMATION, enabled);
    }
    
    // Returns true if viewport change animation is enabled. False otherwise.
    public boolean getViewportChangeAnimation()
    {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, TSAnimationPreferenceConstants.VIEWPORT_CHANGE_ANIMATION);
    }
    
    // Sets the flag for layout interpolation animation.
    public void setLayoutInterpolationAnimation(boolean enabled)
    {
        // Interpolation and fade use independent keys. Nothing here stops both from being true at
        // the same time.
        getPreferenceData().setOption(null, TSAnimationPreferenceConstants.LAYOUT_INTERPOLATION_ANIMATION, enabled);
    }
    
    // Returns true if layout interpolation animation is enabled, false otherwise.
    public boolean getLayoutInterpolationAnimation()
    {
        // The boolean getters in this class are named get rather than is. Callers depend on these
        // exact names.
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, TSAnimationPreferenceConstants.LAYOUT_INTERPOLATION_ANIMATION);
    }

    // Sets the flag for layout fade animation.
    public void setLayoutFadeAnimation(boolean enabled)
    {
        getPreferenceData().setOption(null, TSAnimationPreferenceConstants.LAYOUT_FADE_ANIMATION, enabled);
    }
    
    // Returns true if layout fade animation is enabled, false otherwise.
    public boolean getLayoutFadeAnimation()
    {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, TSAnimationPreferenceConstants.LAYOUT_FADE_ANIMATION);
    }
    
    // Returns the path of the preference description file.
    protected String getDescriptionFilePath()
    {
        // Animation keys are described in their own file, separate from the interactive
        // preferences file.
        return "/com/ralrotro/interactive/animation/preferences.xml";
    }
    
}
