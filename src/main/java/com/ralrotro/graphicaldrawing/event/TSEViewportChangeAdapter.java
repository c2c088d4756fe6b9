/*
 * Splits viewport change events into their data items and passes each to one overridable hook,
 * whether the event was grouped or single.
 */
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.List;

/**
 * Use to dispatch to one method for relevant single-like events.
 */
public class TSEViewportChangeAdapter implements TSEViewportChangeListener, Serializable {
	public void viewportChanged(TSEViewportChangeEvent theEvent) {
		if (theEvent.isGroupEvent()) {
			List<TSEViewportChangeEventData> viewportDatas = (List<TSEViewportChangeEventData>) ((TSGroupEventData)theEvent.getData()).getDataList();
			for (TSEViewportChangeEventData data : viewportDatas) {
				viewportChanged(data);
			}
		} else {
			// A single event's own data is the one item passed.
			viewportChanged((TSEViewportChangeEventData)theEvent.getData());
		}
	}

	public void viewportChanged(TSEViewportChangeEventData theData) {
	
	}
}
