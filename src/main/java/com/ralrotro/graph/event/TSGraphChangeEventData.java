/*
 * Carries one graph change to listeners by passing the changed object and its old and new values
 * to TSSingleEventData.
 */
package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSSingleEventData;

/**
 * The data of one graph change: the changed object, and its old and new
 * owner or value.
 */
public class TSGraphChangeEventData extends TSSingleEventData {

    public TSGraphChangeEventData(Object source, Object oldObject, Object newObject) {
        super(source, oldObject, newObject);
    }
}
