package com.ralrotro.util.event;

/**
 * An event source whose events are also delivered to the listeners of its
 * parent source.
 */
public interface TSChildEventSource {

    /**
     * Returns the source whose listeners also receive this source's events,
     * or <code>null</code> if there is none.
     */
    public Object getParentEventSource();
}
