/*
 * Holds the string keys under which the preference tailor stores and reads each viewing-tool
 * option, all sharing the viewingTool: prefix.
 */
package com.ralrotro.interactive.swing.viewing.tool;

/**
 * The class ViewingToolKeys holds the keys for viewing tools.
 */
public class ViewingToolKeys
	{
  /**
   * The fields are mutable statics, so reassigning one changes the key that the tailor's setter
   * and getter use from then on.
   */
  public static String linkNavigationBlinkDuration = "viewingTool:linkNavigationBlinkDuration";
  public static String linkNavigationFrameInterval = "viewingTool:linkNavigationFrameInterval";
  public static String linkNavigationSpeed = "viewingTool:linkNavigationSpeed";
  public static String linkNavigationBlinkCount = "viewingTool:linkNavigationBlinkCount";
  public static String interactiveZoomSensitivity = "viewingTool:interactiveZoomSensitivity";
  public static String panningSensitivity = "viewingTool:panningSensitivity";
  public static String partialSelection = "viewingTool:partialSelection";
	}
