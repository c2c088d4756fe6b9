/*
 * Holds, in firing order, the single event data of changes coalesced into one event.
 */
package com.ralrotro.util.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of an event that stands for several changes collected while the
 * event manager was coalescing. Each entry keeps its own type and source.
 */
public class TSGroupEventData implements Serializable {

    private List dataList;

    public TSGroupEventData(List dataList) {
        // Copying the list means later changes to the caller's list do not reach this data.
        this.dataList = new ArrayList(dataList);
    }

    /**
     * Returns the single event data entries in the order they were fired.
     */
    public List getDataList() {
        return dataList;
    }
}
