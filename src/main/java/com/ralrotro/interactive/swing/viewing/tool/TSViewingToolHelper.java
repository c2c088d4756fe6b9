/*
 * Registers, unregisters and fetches the viewing tools on a tool manager under fixed string ids.
 * registerAll builds each tool only when its feature is licensed, and the SELECT feature covers
 * both the select and select-region tools. unregisterAll drops all six ids with no license check.
 * The typed getters look an id up and cast the result, so they return null when nothing is
 * registered and throw when another type sits under that id.
 */
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.interactive.swing.tool.ToolNames;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

/**
 * The TSViewingToolHelper is a helper utility class for registering tools related to
 * graph viewing tasks such as the pan tool, the zoom tool, etc.
 */
public class TSViewingToolHelper
  extends ToolNames {
  /**
   * A tool is constructed only after its isLicensed check passes, so a constructor that checks its
   * own license, as the zoom tool's does, runs only for licensed features. Calling this again
   * replaces each registered tool with a new instance and detaches the old one from the manager.
   */
  public static void registerAll( TSToolManager toolManager )
    {
    TSESelectTool select = new TSESelectTool();
    if( LicenseGate.isLicensed(ToolFeatureKeys.INTERACTIVE_ZOOM) )
    toolManager.register( "INTERACTIVE_ZOOM_TOOL", new TSEInteractiveZoomTool() );
    if( LicenseGate.isLicensed(ToolFeatureKeys.LINK_NAVIGATION) )
    toolManager.register( "LINK_NAVIGATION_TOOL", new TSELinkNavigationTool() );
    if( LicenseGate.isLicensed(ToolFeatureKeys.PAN) )
    toolManager.register( "PAN_TOOL", new TSEPanTool() );
    if( LicenseGate.isLicensed(ToolFeatureKeys.SELECT) )
    {
      // One license flag governs both ids, so an application licensed for SELECT gets the pair.
      toolManager.register( "SELECT_TOOL", select );
      toolManager.register( "SELECT_REGION_TOOL", new TSESelectRegionTool() );
    }
    if( LicenseGate.isLicensed(ToolFeatureKeys.ZOOM) )
    toolManager.register( "ZOOM_TOOL", new TSEZoomTool() );
    }

  /**
   * Removing an id with nothing under it has no effect, so this also works after a partial
   * registerAll; each tool that is removed has its manager reference cleared.
   */
  public static void unregisterAll( TSToolManager toolManager )
    {
    toolManager.unregister( "INTERACTIVE_ZOOM_TOOL" );
    toolManager.unregister( "LINK_NAVIGATION_TOOL" );
    toolManager.unregister( "PAN_TOOL" );
    toolManager.unregister( "SELECT_TOOL" );
    toolManager.unregister( "SELECT_REGION_TOOL" );
    toolManager.unregister( "ZOOM_TOOL" );
    }

  public static void registerInteractiveZoomTool( TSToolManager toolManager, TSEInteractiveZoomTool tool )
    {
    // A null tool unregisters this id instead, because the manager treats null that way; a tool
    // already registered here loses its manager link.
    toolManager.register( "INTERACTIVE_ZOOM_TOOL", tool );
    }

  public static TSEInteractiveZoomTool getInteractiveZoomTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "INTERACTIVE_ZOOM_TOOL" );

    // A null lookup passes this check and reaches the cast, so callers must handle a null result;
    // only a tool of the wrong type throws.
    if( tool != null && !( tool instanceof TSEInteractiveZoomTool ) )
      throw new IllegalStateException( "Tool registered as INTERACTIVE_ZOOM_TOOL is not the expected type." );

    return (TSEInteractiveZoomTool)tool;
    }

  public static void registerLinkNavigationTool( TSToolManager toolManager, TSELinkNavigationTool tool )
    {
    toolManager.register( "LINK_NAVIGATION_TOOL", tool );
    }

  public static TSELinkNavigationTool getLinkNavigationTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "LINK_NAVIGATION_TOOL" );

    if( tool != null && !( tool instanceof TSELinkNavigationTool ) )
      throw new IllegalStateException( "Tool registered as LINK_NAVIGATION_TOOL is not the expected type." );

    return (TSELinkNavigationTool)tool;
    }

  public static void registerPanTool( TSToolManager toolManager, TSEPanTool tool )
    {
    toolManager.register( "PAN_TOOL", tool );
    }

  public static TSEPanTool getPanTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "PAN_TOOL" );

    if( tool != null && !( tool instanceof TSEPanTool ) )
      throw new IllegalStateException( "Tool registered as PAN_TOOL is not the expected type." );

    return (TSEPanTool)tool;
    }

  public static void registerSelectRegionTool( TSToolManager toolManager, TSESelectRegionTool tool )
    {
    toolManager.register( "SELECT_REGION_TOOL", tool );
    }

  public static TSESelectRegionTool getSelectRegionTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "SELECT_REGION_TOOL" );

    if( tool != null && !( tool instanceof TSESelectRegionTool ) )
      throw new IllegalStateException( "Tool registered as SELECT_REGION_TOOL is not the expected type." );

    return (TSESelectRegionTool)tool;
    }

  public static void registerSelectTool( TSToolManager toolManager, TSESelectTool tool )
    {
    toolManager.register( "SELECT_TOOL", tool );
    }

  public static TSESelectTool getSelectTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "SELECT_TOOL" );

    if( tool != null && !( tool instanceof TSESelectTool ) )
      throw new IllegalStateException( "Tool registered as SELECT_TOOL is not the expected type." );

    return (TSESelectTool)tool;
    }

  public static void registerZoomTool( TSToolManager toolManager, TSEZoomTool tool )
    {
    toolManager.register( "ZOOM_TOOL", tool );
    }

  public static TSEZoomTool getZoomTool( TSToolManager toolManager )
    {
    TSTool tool = toolManager.getTool( "ZOOM_TOOL" );

    if( tool != null && !( tool instanceof TSEZoomTool ) )
      throw new IllegalStateException( "Tool registered as ZOOM_TOOL is not the expected type." );

    // Casting null is legal in Java, so an empty ZOOM_TOOL slot gives null rather than an
    // exception.
    return (TSEZoomTool)tool;
    }
  }
