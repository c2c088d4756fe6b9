/*
 * The event of a preference change. Passing its data to TSEvent stamps that data with
 * PREFERENCE_CHANGED.
 */
package com.ralrotro.util.event;

/**
 * The event fired when a preference changes.
 */
public class TSPreferenceChangeEvent extends TSEvent {

    /**
     * The type of a preference change event.
     */
    public static final long PREFERENCE_CHANGED = 0x1;

    /**
     * Creates the event for one preference change.
     *
     * @param data The change.
     */
    public TSPreferenceChangeEvent(TSPreferenceChangeEventData data) {
        super(PREFERENCE_CHANGED, data);
    }
}
