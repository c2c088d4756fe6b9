/*
 * Carries an event's type, its data (one change or a group of coalesced changes) and the event
 * manager's context. The constructor stamps the type onto single data, and newGroupEvent clones an
 * event to wrap group data while keeping its subclass.
 */
package com.ralrotro.util.event;

import java.io.Serializable;

/**
 * An event of a given type with its data: a {@link TSSingleEventData} for
 * one change, or a {@link TSGroupEventData} for changes delivered together.
 * Subclasses give the kind of the event.
 */
public class TSEvent implements Cloneable, Serializable {

    private long type;

    private Object data;

    /**
     * Stays 0 until code in this package calls setContext when the event is fired.
     */
    private int context;

    public TSEvent(long type, Object data) {
        this.type = type;
        this.data = data;
        // The data takes this event's type, so data later passed to an event of another type is
        // retyped.
        if (data instanceof TSSingleEventData) {
            ((TSSingleEventData) data).setType(type);
        }
    }

    /**
     * Returns the type of the event.
     */
    public long getType() {
        return type;
    }

    /**
     * Returns the data of the event.
     */
    public Object getData() {
        return data;
    }

    /**
     * Returns whether the event carries changes delivered together.
     */
    public boolean isGroupEvent() {
        return data instanceof TSGroupEventData;
    }

    /**
     * Returns the context of the event manager when the event was fired.
     */
    public int getContext() {
        return context;
    }

    void setContext(int context) {
        this.context = context;
    }

    /**
     * Returns an event of the same class holding the given group data.
     */
    TSEvent newGroupEvent(long groupType, TSGroupEventData groupData) {
        try {
            // The clone keeps the subclass and the context. Since TSEvent implements Cloneable,
            // Object.clone does not throw here.
            TSEvent event = (TSEvent) clone();
            event.type = groupType;
            event.data = groupData;
            return event;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
