package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * The Class TSEZoomTool represents a tool which zooms to a region swept out by the user's mouse.
 */
public class TSEZoomTool extends TSEWindowInputTool
  {
  /**
   * The first point in the swept region.
   */
  TSConstPoint startPoint;

  /**
   * The current end point in the swept region.
   */
  TSConstPoint currentPoint;

  /**
   * Determines if the user is currently sweeping out a marquee.
   */
  boolean dragging;

  /**
   * A rectangle representing the bounds of the swept region.
   */
  TSConstRect marqueeBounds;


  /**
   * Instantiates a new TSEZoomTool object and its cursors.
   */
  public TSEZoomTool()
    {
    super();

    LicenseGate.checkLicense(ToolFeatureKeys.ZOOM);

    // initialize the default and action cursors
    setDefaultCursor(TSECursorManager.getCursor("MarqueeZoom.32x32", 13));
    // Both cursors are the same image, so the cursor does not change when a sweep begins.
    setActionCursor(TSECursorManager.getCursor("MarqueeZoom.32x32", 13));
    }


   /**
   * When the mouse is pressed.
   *
   * @param event The mouse event.
   */
  @Override
  public void onMousePressed( MouseEvent event )
    {
    // If this is a drag-marquee, then begin the zoom.
    if ( ( event.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 && !event.isPopupTrigger() )
      {
      // Points are kept in world coordinates, so the marquee stays on the same graph area while
      // updateVisibleArea moves the view during the drag.
      startPoint = getWorldPoint( event );
      // Starting with currentPoint equal to startPoint means a press and release without any drag
      // gives a region with no area, which zoomToBounds cancels.
      currentPoint = startPoint;

      // Indicate the marquee is now being swept out.
      dragging = true;

      // Mark the dirty region so that the swing canvas knows to call
      // this tool's paint method when drawing is finished.
      addDirtyRegion( startPoint );
      }

    // Allow other tools to process mouse-presses.
    else
      {
      super.onMousePressed(event);
      }
    }


  /**
   * When the mouse is moved.
   *
   * @param event The mouse event.
   */
  @Override
  public void onMouseMoved( MouseEvent event )
  {}


  /**
   * When the mouse is dragged.
   *
   * @param event The mouse event.
   */
  @Override
  public void onMouseDragged( MouseEvent event )
    {
    // If the marquee is being swept out, then update its end point.
    if ( dragging )
      {
      currentPoint = getWorldPoint( event );

      // Mark the dirty region so that the swing canvas knows to call
      // this tool's paint method when drawing is finished.
      addDirtyRegion( currentPoint );

      // Update the visible area; if it did not change, repaint the dirty region.
      if ( !updateVisibleArea( currentPoint, true ) )
        {
        paintDirtyRegion( false );
        }
      }
    }


  /**
   * When the mouse is released.
   *
   * @param event The mouse event.
   */
  @Override
  public void onMouseReleased( MouseEvent event )
    {
    // If this is a drag-marquee, then determine zoom region.
    if ( ( event.getModifiers() & InputEvent.BUTTON1_MASK ) != 0 && !event.isPopupTrigger() )
      {
      // If the marquee is being swept out, then end it.
      if ( dragging )
        {
        // The flag is cleared before zooming so that paint no longer draws the marquee over the
        // zoomed view.
        dragging = false;

        // Marquee is complete, so turn off the dirty region.
        setDirtyRegion( null );

        // Zoom to the swept region; a region without area cancels the zoom.
        marqueeBounds = new TSConstRect( startPoint, currentPoint );

        // marqueeBounds keeps the last swept region even when the zoom is cancelled, so
        // getMarqueeBounds still returns it.
        zoomToBounds( marqueeBounds );
        }
      }

    // If this is a BUTTON3 click while the marquee zoom is being held
    // down by the user, then cancel the zoom.
    else if ( ( event.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 && dragging )
      {
      // A right-button release during a left drag ends the sweep without zooming; startPoint and
      // currentPoint keep their last values.
      cancelAction();
      }

    // Allow other tools to process the click-release.
    else
      {
      super.onMouseReleased(event);
      }
    }


  /**
   * Paints the tool.
   *
   * @param g The specified graphics.
   */
  @Override
  public void paint( TSEGraphics g )
    {
    // Paint the rectangle representing the marquee zoom.
    if ( dragging )
      {
      // A dash pattern of 1 on and 1 off gives a dotted outline one unit wide.
      float[] dash = new float[] {1.0f, 1.0f};
      Stroke stroke = new BasicStroke(
        1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, dash, 0 );
      Stroke oldStroke = g.getStroke();
      g.setStroke( stroke );
      // In XOR mode, drawing the same rectangle again erases it and restores the pixels under it.
      g.setXORMode( new Color( 0xAA, 0xAA, 0xAA ) );

      g.drawRect( new TSConstRect( startPoint, currentPoint ) );

      // Stroke and paint mode are put back so later drawing on this graphics object is neither
      // dotted nor XORed.
      g.setStroke( oldStroke );
      g.setPaintMode();
      }
    }


  /**
   * Cancel the zoom operation which is already started.
   */
  @Override
  public void cancelAction()
    {
    dragging = false;
    // The repaint removes the marquee outline, because paint draws nothing once dragging is false.
    getSwingCanvas().fastRepaint();
    }


  /**
   * Zooms to the selected region.
   *
   * @param bounds The bounds of the region to which the canvas is to be zoomed to.
   */
  public void zoomToBounds( TSConstRect bounds )
    {
    // If the swept region has no area, cancel the zoom.
    if ( startPoint.getX() == currentPoint.getX() || startPoint.getY() == currentPoint.getY() )
      {
      // The area test reads startPoint and currentPoint, not the bounds argument. Equal X or equal
      // Y values cancel even if bounds has area. Before any press, or after finalizeTool,
      // startPoint is null and the test throws NullPointerException.
      cancelAction();
      }

    // Zoom to the given bounds.
    else
      {
      // The event manager's context is set to this tool's context only for the fit, then set back
      // to its previous value.
      int oldContext = getEventManager().getContext();
      getEventManager().setContext( getEventContext() );

      getSwingCanvas().fitRectInCanvasInteractive( bounds );

      getEventManager().setContext( oldContext );
      }
    }


  /**
   * Returns the marquee bounds
   *
   * @return The <code>TSConstRect</code> defining the bounds of the marquee zoom.
   */
  public TSConstRect getMarqueeBounds()
    {
    // Null until the first completed sweep, and null again after finalizeTool.
    return marqueeBounds;
    }


  /**
   * Returns the start point of the marquee zoom
   *
   * @return The <code>TSConstPoint</code> defining the start point of the marquee zoom.
   */
  public TSConstPoint getStartPoint()
    {
    return startPoint;
    }


  /**
   * Returns the current end point of the marquee zoom
   *
   * @return The <code>TSConstPoint</code> defining the current end point of the marquee zoom.
   */
  public TSConstPoint getCurrentPoint()
    {
    return currentPoint;
    }


  /**
   * Returns the context of the active event listener.
   *
   * @return The context of the active event listener.
   */
  public int getEventContext()
    {
    return TSEEventContext.MARQUEE_ZOOM_TOOL;
    }


  /**
   * Handles tool finalization. <p>
   * Clears local references to ensure/facilitate subsequent gc step.
   */
  @Override
  public void finalizeTool()
    {
    super.finalizeTool();

    // These fields are cleared after super.finalizeTool(). Getters and zoomToBounds called later
    // see null points.
    currentPoint = null;
    marqueeBounds = null;
    startPoint = null;
    }

  }
