package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.List;

/**
 * TSGraphChangeAdapter is an adapter class that implements the
 * TSGraphChangeListener interface and defines empty method bodies
 * for its callback methods.  Inheriting classes should override any
 * callback method they are interested in.
 */
public class TSGraphChangeAdapter
    implements TSGraphChangeListener, Serializable
{
    /**
     * Accepts a graph change event, splitting group events into
     * their individual data items.
     *
     * @param event Event that has occurred in the graph
     */
    public void graphChanged(TSGraphChangeEvent event)
    {
        // A group event's data is a TSGroupEventData whose list holds the single changes. Each
        // change goes to the per-data callback in list order, so a subclass that overrides only
        // that callback sees every change.
        if (event.isGroupEvent())
        {
            // The list cast is unchecked, so an element of another type fails with
            // ClassCastException here.
            for (TSGraphChangeEventData data : (List<TSGraphChangeEventData>) ((TSGroupEventData) event.getData()).getDataList())
            {
                graphChanged(data);
            }
        }
        else
        {
            // For a non-group event, the data itself must be a TSGraphChangeEventData.
            graphChanged((TSGraphChangeEventData) event.getData());
        }
    }
    /**
     * Accepts a graph change event.
     *
     * @param data Object containing the graph change
     */
    public void graphChanged(TSGraphChangeEventData data)
    {
    }
}
