package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Swing platform specific preference tailor.
 *
 *
 */
public class TSSwingCanvasPreferenceTailor extends TSBaseSwingCanvasPreferenceTailor
{

    /**
     * Constructor.
     * 
     * @param preferenceData_ the preference data to tailor.
     */
    public TSSwingCanvasPreferenceTailor(TSPreferenceData preferenceData_)
    {
        super(preferenceData_);
    }

    /**
     * Initializes the preference descriptor file to read.
     */
    protected String getDescriptionFilePath()
    {
        // The leading slash makes this path absolute within the classpath.
        return "/com/ralrotro/interactive/swing/preferences.xml";
    }    
    
    /**
     * Sets the tooltips enabled option.
     * 
     * @param   enabled_ If true, enables tooltips.
     */
    public void setTooltipsEnabled(boolean enabled_)
    {
        // isTooltipsEnabled reads the same key with a null object, so both must change together to
        // stay in step.
        getPreferenceData().setOption(null, 
                                      SwingCanvasPreferenceKeys.tooltipsEnabledKey, 
                                      enabled_);
    }

    /**
     * Gets the tooltips enabled option.
     * 
     * @return True if tooltips are enabled, and false otherwise.
     */
    public boolean isTooltipsEnabled()
    {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(),
                                            null,
                                            SwingCanvasPreferenceKeys.tooltipsEnabledKey);

    }
}
