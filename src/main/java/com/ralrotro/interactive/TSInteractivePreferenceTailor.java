package com.ralrotro.interactive;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

// Preference tailor for the interactive settings.
public class TSInteractivePreferenceTailor extends TSPreferenceTailor
{

    // Constructor
    public TSInteractivePreferenceTailor(TSPreferenceData preferenceData)
    {
        super(preferenceData);
    }

    // Gets the description file path of current preferences.
    protected String getDescriptionFilePath()
    {
        // This file is shared with TSInteractiveLayoutPreferenceTailor.
        return "/com/ralrotro/interactive/preferences.xml";
    }

    // Sets the hit tolerance.
    public void setHitTolerance(int tolerance)
    {
        // Each setter and its getter use the same key constant from InteractivePreferenceKeys, so
        // they stay paired only while both refer to that constant.
        getPreferenceData().setOption(null, InteractivePreferenceKeys.HIT_TOLERANCE, tolerance);
    }

    // Gets the hit tolerance.
    public int getHitTolerance()
    {
        return getPreferenceHelper().getIntOption(
            getPreferenceData(), null, InteractivePreferenceKeys.HIT_TOLERANCE);
    }

    // Sets the threshold for the hit tolerance.
    public void setHitToleranceThreshold(int threshold)
    {
        // No relation to the hit tolerance is enforced. Both values are stored exactly as given.
        getPreferenceData().setOption(
            null, InteractivePreferenceKeys.HIT_TOLERANCE_THRESHOLD, threshold);
    }

    // Gets the threshold for the hit tolerance.
    public int getHitToleranceThreshold()
    {
        return getPreferenceHelper().getIntOption(
            getPreferenceData(), null, InteractivePreferenceKeys.HIT_TOLERANCE_THRESHOLD);
    }

    // Sets the maximum number of undo information.
    public void setUndoLimit(int limit)
    {
        // There is no range check, so zero or negative limits are stored unchanged.
        getPreferenceData().setOption(null, InteractivePreferenceKeys.UNDO_LIMIT, limit);
    }

    // Gets the maximum number of undo information.
    public int getUndoLimit()
    {
        return getPreferenceHelper().getIntOption(
            getPreferenceData(), null, InteractivePreferenceKeys.UNDO_LIMIT);
    }

    // Sets the flag for whether to show the layout progress.
    public void setShowLayoutProgress(boolean flag)
    {
        // Only the flag is stored here. Nothing in this class reads it back except
        // isShowLayoutProgress.
        getPreferenceData().setOption(null, InteractivePreferenceKeys.SHOW_LAYOUT_PROGRESS, flag);
    }

    // Checks if the flag for whether to show the layout progress is true.
    public boolean isShowLayoutProgress()
    {
        return getPreferenceHelper().getBooleanOption(
            getPreferenceData(), null, InteractivePreferenceKeys.SHOW_LAYOUT_PROGRESS);
    }

    // Sets the delay after which a running layout can be cancelled.
    public void setLayoutCancelDelay(int delay)
    {
        // Stored without a unit or range check. The unit is whatever the readers of the key
        // assume.
        getPreferenceData().setOption(null, InteractivePreferenceKeys.LAYOUT_CANCEL_DELAY, delay);
    }

    // Gets the delay after which a running layout can be cancelled.
    public int getLayoutCancelDelay()
    {
        return getPreferenceHelper().getIntOption(
            getPreferenceData(), null, InteractivePreferenceKeys.LAYOUT_CANCEL_DELAY);
    }

    // Sets the flag for whether to preserve focus elements after layout
    public void setLayoutPreserveFocus(boolean preserve)
    {
        getPreferenceData().setOption(
            null, InteractivePreferenceKeys.LAYOUT_PRESERVE_FOCUS, preserve);
    }

    // Gets the flag for whether to preserve focus elements after layout
    public boolean getLayoutPreserveFocus()
    {
        // This getter is named get rather than is, unlike isShowLayoutProgress. Callers must use
        // this exact name.
        return getPreferenceHelper().getBooleanOption(
            getPreferenceData(), null, InteractivePreferenceKeys.LAYOUT_PRESERVE_FOCUS);
    }
}
