package com.ralrotro.interactive.swing.tool;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * This Preference tailor provides convenient access to the global preferences
 * that affect tools.
 * <p/>
 */
public class TSToolPreferenceTailor extends TSPreferenceTailor {
    /**
     * Constructor initializing preference data.
     *
     * @param aPreferenceData A preference data holder.
     */
    public TSToolPreferenceTailor(TSPreferenceData aPreferenceData) {
        super(aPreferenceData);
    }

    /**
     * Gets the file path containing the description of the preferences for the tools .
     *
     * @return the file path containing the description of the preferences.
     */
    protected String getDescriptionFilePath() {
        // Absolute resource path, starting at the classpath root.
        return "/com/ralrotro/interactive/swing/tool/preferences.xml";
    }

    /**
     * The option for setting the enabled state for nested editing.
     * <p/>
     *
     * @param enabled The enabling of nested editing.
     */
    public void setNestedGraphInteractionEnabled(boolean enabled) {
        // The setter and getter use the same null first argument and key, so they address the same
        // option.
        getPreferenceData().setOption(null, ToolPreferenceKeys.nestedGraphInteractionKey,
                enabled);
    }

    /**
     * The option for getting the enabled state for nested editing.
     * <p/>
     *
     * @return boolean The state of the enabling of nested editing.
     */
    public boolean isNestedGraphInteractionEnabled() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(),
                null, ToolPreferenceKeys.nestedGraphInteractionKey);
    }

    /**
     * The option for setting the enabled state of in-place text editing.
     * <p/>
     *
     * @param enabled The enabling of in-place text editing.
     */
    public void setInPlaceTextEditingEnabled(boolean enabled) {
        getPreferenceData().setOption(null, ToolPreferenceKeys.inPlaceTextEditingKey,
                enabled);
    }

    /**
     * The option for getting the enabled state of in-place text editing.
     * <p/>
     *
     * @return boolean The state of the enabling of in-place text editing.
     */
    public boolean isInPlaceTextEditingEnabled() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(),
                      null, ToolPreferenceKeys.inPlaceTextEditingKey);
    }

    /**
     * The option for setting the mouse wheel scrolling factor.
     * Negative values are replaced by 10.
     * @param factor the mouse wheel scrolling factor.
     */
    public void setMouseWheelScrollingFactor(double factor) {
    	// Only values below zero become 10; zero is kept. A factor stored through this setter is
    	// therefore never negative.
    	if (factor < 0) {
    		factor = 10;
    	}
        getPreferenceData().setOption(null, ToolPreferenceKeys.mouseWheelScrollingFactorKey, factor);
    }

    /**
     * The option for getting the mouse wheel scrolling factor.
     * @return the mouse wheel scrolling factor.
     */
    public double getMouseWheelScrollingFactor() {
    	// Returns whatever is stored, including values written to the preference data without this
    	// setter.
    	return getPreferenceHelper().getDoubleOption(getPreferenceData(),
                null, ToolPreferenceKeys.mouseWheelScrollingFactorKey);
    }    

}
