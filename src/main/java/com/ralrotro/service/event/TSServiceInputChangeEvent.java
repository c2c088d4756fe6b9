/*
 * Event for option edits of a service input data; type 1 is its only documented kind, and its data
 * carries the option's owner, key and values.
 */
package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Announces that an option of a service input data changed (type 1).
 */
public class TSServiceInputChangeEvent extends TSEvent {

    /**
     * Creates a service input change event.
     *
     * @param type 1, an option changed.
     * @param data The {@link TSServiceInputChangeEventData} naming the option.
     */
    public TSServiceInputChangeEvent(long type, Object data) {
        super(type, data);
    }
}
