/*
 * Lets a subclass handle mode changes one data item at a time, whether the event is single or
 * grouped.
 */
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.List;

/**
 * Use to dispatch to one method for relevant single-like events.
 */
public class TSEModeChangeAdapter implements TSEModeChangeListener, Serializable {
	public void modeChanged(TSEModeChangeEvent theEvent) {
		if (theEvent.isGroupEvent()) {
			List<TSEModeChangeEventData> modeDatas = (List<TSEModeChangeEventData>) ((TSGroupEventData)theEvent.getData()).getDataList();
			for (TSEModeChangeEventData data : modeDatas) {
				modeChanged(data);
			}
		} else {
			modeChanged((TSEModeChangeEventData)theEvent.getData());
		}
	}

	/**
	 * Empty hook; override it, since every item from either branch ends up here.
	 */
	public void modeChanged(TSEModeChangeEventData theData) {
	
	}
}
