package com.ralrotro.canvas.swing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * An object that initializes and provides access to the preferences of the
 * base swing canvas.
 *
 */
public class TSBaseSwingCanvasPreferenceTailor extends TSPreferenceTailor {
	
	/**
	 * Constructor for the <code>TSBaseSwingCanvasPreferenceTailor</code>.
	 * 
	 * @param data
	 *            the preference data for the object
	 */
	public TSBaseSwingCanvasPreferenceTailor(TSPreferenceData data) {
		super(data);
	}
	
	/** 
	 * Gets the path of the preference description file, starting at the classpath.
	 *  
	 * @return  the preference description file
	 * @exclude
	 */
	protected String getDescriptionFilePath() {
		// The path is given from the classpath root, hence the leading slash. It has to follow the
		// package if the file or this class is moved.
		return "/com/ralrotro/canvas/swing/preferences.xml";
	}
	
	/**
	 * Specify whether the scrollable's scrollbars hide themselves when not in use.
	 * 
	 * @param value     the new value
	 */
	public void setAutoHideScrollBars(boolean value) {
		// Every setter and getter here passes null as the first argument, so each pair reads and
		// writes the same entry under its key from CanvasPreferenceKeys.
		getPreferenceData().setOption(null, 
			CanvasPreferenceKeys.autoHideScrollBars, value);
	}

	/**
	 * @return      true if the scrollable's scrollbars hide themselves when not in use,
	 *              and false otherwise.
	 */
	public boolean isAutoHideScrollBars() {
		return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, 
			CanvasPreferenceKeys.autoHideScrollBars);
	}
	
	/**
	 * Specify the maximum zoom ratio for the canvas.
	 * 
	 * @param zoomLevel     the new value
	 */
	public void setMaximumZoomLevel(double zoomLevel) {
		getPreferenceData().setOption(null, 
			CanvasPreferenceKeys.maximumZoomLevel, zoomLevel);
	}
	
	/**
	 * @return      the maximum zoom level
	 */
	public double getMaximumZoomLevel() {
		return getPreferenceHelper().getDoubleOption(getPreferenceData(), null, 
			CanvasPreferenceKeys.maximumZoomLevel);
	}
	
	/**
	 * Specify the minimum zoom ratio for the canvas.
	 * 
	 * @param zoomLevel     the new value
	 */
	public void setMinimumZoomLevel(double zoomLevel) {
		// The value is stored as given. Neither this setter nor setMaximumZoomLevel compares the
		// two bounds, so callers keep the minimum at or below the maximum.
		getPreferenceData().setOption(null, 
			CanvasPreferenceKeys.minimumZoomLevel, zoomLevel);
	}
	
	/**
	 * @return      the minimum zoom level
	 */
	public double getMinimumZoomLevel() {
		return getPreferenceHelper().getDoubleOption(getPreferenceData(), null, 
			CanvasPreferenceKeys.minimumZoomLevel);
	}

	/**
	 * Indicates whether growing of the scroll range is disabled.
	 * 
	 * @param value     the new value
	 * @see #isDisableScrollRangeGrowing()
	 */
	public void setDisableScrollRangeGrowing(boolean value) {
		getPreferenceData().setOption(null, 
			CanvasPreferenceKeys.disableScrollRangeGrowing, value);
	}
	
	/**
	 * @return      <code>true</code> if growing of the scroll
	 *              range is disabled, <code>false</code> otherwise
	 * @see #setDisableScrollRangeGrowing(boolean)
	 */
	public boolean isDisableScrollRangeGrowing() {
		return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, 
			CanvasPreferenceKeys.disableScrollRangeGrowing);
	}
}
