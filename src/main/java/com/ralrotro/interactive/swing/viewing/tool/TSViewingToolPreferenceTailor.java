/*
 * Reads and writes the viewing tools' options in a preference data object under the keys from
 * ViewingToolKeys, and supplies its description file path to the base tailor. Setters store values
 * through getPreferenceData().setOption, and getters read them back through the preference helper.
 * Three setters replace out-of-range input with a fixed default instead of rejecting it, and the
 * rest store whatever they are given.
 */
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The TSViewingToolPreferenceTailor class is used for tailoring the viewing tool preferences of each layer.
 */
public class TSViewingToolPreferenceTailor
  extends TSToolPreferenceTailor
  {
  public TSViewingToolPreferenceTailor( TSPreferenceData data )
    {
    super( data );
    }

  /**
   * @see com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor#getDescriptionFilePath()
   */
  @Override
  protected String getDescriptionFilePath()
    {
    return "/com/ralrotro/interactive/swing/viewing/tool/preferences.xml";
    }

  //Viewing Tool

  public void setInteractiveZoomSensitivity( double zoomSensitivity )
    {
    // Zero and negative sensitivities fall back to 200, so -5 is stored as 200, while any positive
    // value, however small, is kept.
    if( zoomSensitivity <= 0 )
      zoomSensitivity = 200;
    getPreferenceData().setOption( null, ViewingToolKeys.interactiveZoomSensitivity, zoomSensitivity );
    }

  public double getInteractiveZoomSensitivity()
    {
    // Returns whatever the helper reads under the key; the setter's fallback applies only to
    // values written through it.
    return getPreferenceHelper().getDoubleOption( getPreferenceData(), null, ViewingToolKeys.interactiveZoomSensitivity );
    }

  public void setLinkNavigationBlinkDuration( int blinkDuration )
    {
    // There is no range check, so zero or negative durations are stored as given.
    getPreferenceData().setOption( null, ViewingToolKeys.linkNavigationBlinkDuration, blinkDuration );
    }

  public int getLinkNavigationBlinkDuration()
    {
    return getPreferenceHelper().getIntOption( getPreferenceData(), null, ViewingToolKeys.linkNavigationBlinkDuration );
    }

  public void setLinkNavigationFrameInterval( int frameInterval )
    {
    // Accepts 10 through 200 inclusive: 5 or 250 is stored as 40, while 10 and 200 are kept.
    if( frameInterval < 10 || frameInterval > 200 )
      frameInterval = 40;
    getPreferenceData().setOption( null, ViewingToolKeys.linkNavigationFrameInterval, frameInterval );
    }

  public int getLinkNavigationFrameInterval()
    {
    return getPreferenceHelper().getIntOption( getPreferenceData(), null, ViewingToolKeys.linkNavigationFrameInterval );
    }

  public void setLinkNavigationSpeed( int linkNavigationSpeed )
    {
    // Accepts 10 through 5000 inclusive; anything else, such as 0 or 6000, becomes 1000.
    if( linkNavigationSpeed < 10 || linkNavigationSpeed > 5000 )
      linkNavigationSpeed = 1000;
    getPreferenceData().setOption( null, ViewingToolKeys.linkNavigationSpeed, linkNavigationSpeed );
    }

  public int getLinkNavigationSpeed()
    {
    return getPreferenceHelper().getIntOption( getPreferenceData(), null, ViewingToolKeys.linkNavigationSpeed );
    }

  public void setLinkNavigationBlinkCount( int blinkCount )
    {
    // Stored without validation, unlike the frame interval and speed.
    getPreferenceData().setOption( null, ViewingToolKeys.linkNavigationBlinkCount, blinkCount );
    }

  public int getLinkNavigationBlinkCount()
    {
    return getPreferenceHelper().getIntOption( getPreferenceData(), null, ViewingToolKeys.linkNavigationBlinkCount );
    }

  /**
   * Has no effect.
   */
  public void setLinkNavigationTripDuration( int tripDuration )
    {
    }

  /**
   * Always returns 0.
   */
  public int getLinkNavigationTripDuration()
    {
    return 0;
    }

  /**
   * Has no effect.
   */
  public void setLinkNavigationFrameCount( int frameCount )
    {
    }

  /**
   * Always returns 0.
   */
  public int getLinkNavigationFrameCount()
    {
    return 0;
    }

  public void setPanningSensitivity( double panningSensitivity )
    {
    // Stored as given; only the zoom sensitivity setter guards against non-positive values.
    getPreferenceData().setOption( null, ViewingToolKeys.panningSensitivity, panningSensitivity );
    }

  public double getPanningSensitivity()
    {
    return getPreferenceHelper().getDoubleOption( getPreferenceData(), null, ViewingToolKeys.panningSensitivity );
    }

  public void setPartialSelection( boolean partialSelection )
    {
    getPreferenceData().setOption( null, ViewingToolKeys.partialSelection, partialSelection );
    }

  public boolean isPartialSelection()
    {
    return getPreferenceHelper().getBooleanOption( getPreferenceData(), null, ViewingToolKeys.partialSelection );
    }

  }
