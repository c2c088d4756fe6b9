/*
 * Unpacks property change events into individual data items and hands each to one overridable
 * method, so a subclass need not tell grouped events from single ones.
 */
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.List;

/**
 * Use to dispatch to one method for relevant single-like events.
 */
public class TSEPropertyChangeAdapter implements TSEPropertyChangeListener,
		Serializable {
	public void propertyChanged(TSEPropertyChangeEvent theEvent) {
		if (theEvent.isGroupEvent()) {
			List<TSEPropertyChangeEventData> propertyDatas = (List<TSEPropertyChangeEventData>) ((TSGroupEventData)theEvent.getData()).getDataList();
			for (TSEPropertyChangeEventData data : propertyDatas) {
				// An empty group list yields no calls.
				propertyChanged(data);
			}
		} else {
			propertyChanged((TSEPropertyChangeEventData)theEvent.getData());
		}
	}

	public void propertyChanged(TSEPropertyChangeEventData theData) {
	
	}

}
