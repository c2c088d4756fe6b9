package com.ralrotro.interactive.command.editing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * <p>
 * This class is used to set and query preference options used by editing
 * commands.
 * </p>
 */
public class TSEditingCommandPreferenceTailor extends TSPreferenceTailor
{
    /**
     * Constructor.
     * 
     * @param data the preference data for this tailor.
     */
    public TSEditingCommandPreferenceTailor(TSPreferenceData data) {
        // This class adds no fields; every getter and setter goes through the given preference
        // data, so tailors built on the same data see each other's changes.
        super(data);
    }

    /**
     * This method returns the preference definition file associated with this tailor.
     * 
     * @return The preference definition file associated with this tailor.
     */
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/interactive/command/editing/preferences.xml";
    }

    /**
     * Set the "Apply geometric adjustment" option.
     * 
     * @param b <code>true</code> to enable the "Apply geometric adjustment" option,
     *          <code>false</code> otherwise.
     */
    public void setApplyGeometricAdjustment(boolean b) {
        // Each setter and its getter must use the same key from EditingCommandKeys and the same
        // null first argument, or a value written here is not the one read back.
        getPreferenceData().setOption(
                null,
                EditingCommandKeys.applyGeometricAdjustmentKey, b);
    }

    /**
     * Returns true if the "Apply geometric adjustment" option is enabled, otherwise returns false.
     * 
     * @return <code>true</code> if the "Apply geometric adjustment" option is enabled, otherwise
     *         <code>false</code>.
     */
    public boolean isApplyGeometricAdjustment() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(),
                null, EditingCommandKeys.applyGeometricAdjustmentKey);
    }

    /**
     * Set the "Compress Metaedges" option.
     * 
     * @param b <code>true</code> to enable the "Compress Metaedges" option, <code>false</code> otherwise.
     */
    public void setCompressMetaEdges(boolean b) {
        // The view-parent command writes this option back at the end of doAction and undoAction,
        // so a change made while one of those runs does not last.
        getPreferenceData().setOption(null,
                EditingCommandKeys.compressMetaEdgesKey, b);
    }

    /**
     * Returns true if the "Compress Metaedges" option is enabled, otherwise returns false.
     * 
     * @return <code>true</code> if the "Compress Metaedges" option is enabled, otherwise
     *         <code>false</code>.
     */
    public boolean isCompressMetaEdges() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(),
                null, EditingCommandKeys.compressMetaEdgesKey);
    }
}
