package com.ralrotro.util.event;

import java.util.EventListener;

/**
 * Receives the changes made to preference data.
 */
public interface TSPreferenceChangeListener extends EventListener {

    /**
     * Called when preferences change. The data of the event is a
     * {@link TSPreferenceChangeEventData}, or a {@link TSGroupEventData} of them when the
     * changes were coalesced.
     *
     * @param event The event.
     */
    void preferenceChanged(TSPreferenceChangeEvent event);
}
