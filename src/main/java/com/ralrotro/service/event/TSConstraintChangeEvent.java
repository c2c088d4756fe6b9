package com.ralrotro.service.event;

import com.ralrotro.util.event.TSEvent;

/**
 * Announces that a constraint was added (type 1), removed (type 2) or changed (type 4).
 */
public class TSConstraintChangeEvent extends TSEvent {

    public TSConstraintChangeEvent(long type, Object data) {
        super(type, data);
    }
}
