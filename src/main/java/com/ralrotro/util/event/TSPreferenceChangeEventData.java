/*
 * One preference change, kept as old and new TSProperty objects in the fields of
 * TSSingleEventData. Only the new preference has a getter here.
 */
package com.ralrotro.util.event;

import com.ralrotro.util.TSProperty;

/**
 * The data of one preference change: the preference data changed, and the preference, as a
 * property holding its name and value, before and after the change.
 */
public class TSPreferenceChangeEventData extends TSSingleEventData {

    /**
     * Creates the data of a change.
     *
     * @param source The preference data that changed.
     * @param oldPreference The preference before the change, or null if it had no value.
     * @param newPreference The preference after the change.
     */
    public TSPreferenceChangeEventData(Object source, TSProperty oldPreference, TSProperty newPreference) {
        super(source, oldPreference, newPreference);
    }

    /**
     * Returns the preference after the change.
     */
    public TSProperty getNewPreference() {
        // The cast holds for data built through this constructor, which stores only a TSProperty
        // as the new object.
        return (TSProperty) newObject;
    }
}
