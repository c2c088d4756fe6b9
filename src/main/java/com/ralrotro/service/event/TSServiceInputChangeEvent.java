package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Announces that an option of a service input data changed (type 1).
 */
public class TSServiceInputChangeEvent extends TSEvent {

    public TSServiceInputChangeEvent(long type, Object data) {
        super(type, data);
    }
}
