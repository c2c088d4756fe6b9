/*
 * Records one change as a source, an old object and a new object. The type stays 0 until a TSEvent
 * is built around the data.
 */
package com.ralrotro.util.event;

import java.io.Serializable;

/**
 * The data of one change: its source, and the old and new objects.
 * The type is that of the event the data is fired with.
 */
public class TSSingleEventData implements Serializable {

    protected Object source;

    protected Object oldObject;

    protected Object newObject;

    private long type;

    public TSSingleEventData(Object source, Object oldObject, Object newObject) {
        this.source = source;
        this.oldObject = oldObject;
        this.newObject = newObject;
    }

    /**
     * Returns the object that changed.
     */
    public Object getSource() {
        return source;
    }

    /**
     * Returns the type of the event this data was created for.
     */
    public long getType() {
        return type;
    }

    /**
     * This setter is package-private, and the TSEvent constructor calls it with the event's type.
     */
    void setType(long type) {
        this.type = type;
    }
}
