package com.ralrotro.canvas.swing;

/**
 * Stores string keys associated with options for a base
 * swing canvas preference tailor.
 *
 */
public class CanvasPreferenceKeys {

	/**
	 * The key string for the option that determines whether or not
	 * the scrollable's scroll bars hide themselves when not in use.
	 */
	public static String autoHideScrollBars =
		"baseSwingCanvas:autoHideScrollBars";
	
	/**
	 * The key string for the option that controls the minimum zoom level.
	 */
	public static String minimumZoomLevel =
		"baseSwingCanvas:minimumZoomLevel";
	
	/**
	 * The key string for the option that controls the maximum zoom level.
	 */
	public static String maximumZoomLevel =
		"baseSwingCanvas:maximumZoomLevel";
	
	/**
	 * The key string for the option that determines whether or not growing of
	 * the scroll range is disabled.
	 */
	
	public static String disableScrollRangeGrowing =
		"baseSwingCanvas:disableScrollRangeGrowing";

}
