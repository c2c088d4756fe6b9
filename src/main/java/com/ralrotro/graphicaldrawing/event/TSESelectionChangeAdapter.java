/*
 * Routes every selection change, single or grouped, to a per-item hook that subclasses override;
 * the hook does nothing by default.
 */
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.List;

/**
 * Use to dispatch to one method for relevant single-like events.
 */
public class TSESelectionChangeAdapter implements TSESelectionChangeListener, Serializable {
	public void selectionChanged(TSESelectionChangeEvent theEvent) {
		if (theEvent.isGroupEvent()) {
			// For a group, the data is a TSGroupEventData; its list entries are delivered in
			// order, one hook call each.
			List<TSESelectionChangeEventData> selectionDatas = (List<TSESelectionChangeEventData>) ((TSGroupEventData)theEvent.getData()).getDataList();
			for (TSESelectionChangeEventData data : selectionDatas) {
				selectionChanged(data);
			}
		} else {
			selectionChanged((TSESelectionChangeEventData)theEvent.getData());
		}
	}

	public void selectionChanged(TSESelectionChangeEventData theData) {
	
	}
}
