package com.ralrotro.canvas.swing;

import com.ralrotro.graphicaldrawing.TSTransform;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Updates the canvas view when the scroll bars are used.
 *
 */
class TSEScrollBarListener implements AdjustmentListener {

	/**
	 * Maintains the canvas reference.
	 */
	TSBaseSwingCanvas canvas;
	
	/**
	 * Sets the canvas reference.
	 * @param o
	 */
	TSEScrollBarListener(TSBaseSwingCanvas o) {
		canvas = o;
	}
	/**
	 * @param e
	 * @see AdjustmentListener#adjustmentValueChanged(AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		TSTransform transform = canvas.getTransform();
		double leftWorld = transform.getWorldBounds().getLeft();
		double topWorld = transform.getWorldBounds().getTop();
		if (e.getAdjustable() == canvas.horizontalScrollBar) {
			// Scroll bar values are in device units, and dividing by the scale gives world units.
			// For example, value 300 at scaleX 2 gives left 150.
			leftWorld = ((double) canvas.horizontalScrollBar.getValue()) /
					transform.getScaleX();
		}
		if (e.getAdjustable() == canvas.verticalScrollBar) {
			topWorld = ((double) canvas.verticalScrollBar.getValue()) /
					transform.getScaleY();
		}

		// Skip scrolling while the canvas is updating the scroll bars itself.
		if (!canvas.updatingScrollBars) {
			double oldLeftWorld = transform.getWorldBounds().getLeft();
			double oldTopWorld = transform.getWorldBounds().getTop();
			// Scrolls only when a bound actually moved, and the vertical difference is negated
			// when converted to device units.
			if (oldLeftWorld != leftWorld || oldTopWorld != topWorld)
				canvas.scrollBy(transform.widthToDevice(leftWorld - oldLeftWorld), -transform.heightToDevice(topWorld - oldTopWorld), true);
		}
	}

}
