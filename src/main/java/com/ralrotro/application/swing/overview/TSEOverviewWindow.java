package com.ralrotro.application.swing.overview;

import com.ralrotro.application.swing.docking.TSEDockableDialog;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

/**
 * Add an overview window to a graph window to display an overview of the graph currently
 * loaded, as well as the current view bounds of the main graph displayed in the graph
 * window.
 * <p>
 * To control the <code>TSEOverviewWindow</code>, use the methods listed in the 
 * {@link com.ralrotro.application.swing.overview.TSEOverviewComponent TSEOverviewComponent}
 * layer.
 */
public class TSEOverviewWindow extends TSEDockableDialog implements KeyListener
{
    /**
     * Stores the default width of the overview
     */
    public static final int WIDTH = 200;

    /**
     * Stores the default height of the overview
     */
    public static final int HEIGHT = 200;

    /**
     * Stores the {@link com.ralrotro.application.swing.overview.TSEOverviewComponent TSEOverviewComponent} object of the overview window.
     */
    transient TSEOverviewComponent overviewComponent;


    /**
     * Creates an overview window with the given title.
     * @param parent parent frame to be used by the overview window
     * @param title the title of the overview window
     * @param canvas the canvas to be used as a content source for the overview.
     * @see com.ralrotro.application.swing.overview.TSEOverviewComponent TSEOverviewComponent
     */
    public TSEOverviewWindow( Frame parent, 
                                                String title, 
                                                TSSwingCanvas canvas )
    {
        // Builds a new component for the canvas and goes through the matching component
        // constructor below.
        this( parent, title, new TSEOverviewComponent( canvas ) );
    }
    
    
    public TSEOverviewWindow( JDialog parent, 
                                                String title, 
                                                TSSwingCanvas canvas )
    {
        // Same as the Frame overload, for a dialog parent.
        this( parent, title, new TSEOverviewComponent( canvas ) );
    }

    
    /**
     * Creates an overview window with the given title.
     * @param parent parent frame to be used by the overview window
     * @param title the title of the overview window
     * @param canvasPool the canvas pool whose active canvas is used 
     * as content source for the overview.
     * @see com.ralrotro.application.swing.overview.TSEOverviewComponent TSEOverviewComponent
     */
    public TSEOverviewWindow( Frame parent, String title, TSSwingCanvasPool canvasPool )
    {
        // The component follows the pool's active canvas, so this window changes with the active
        // graph window.
        this( parent, title, new TSEOverviewComponent( canvasPool ) );
    }
    
    
    public TSEOverviewWindow( Frame parent,
                                      String title,
                                      TSEOverviewComponent overviewComponent)
    {
        // Java requires the super call first, so the feature check can only follow it.
        super(parent, title);
        
        // The component constructor makes the same check; this one also covers components passed
        // in directly.
        LicenseGate.checkFeature(ToolFeatureKeys.OVERVIEW);

        this.overviewComponent = overviewComponent;
        getContentPane().add( overviewComponent, BorderLayout.CENTER );
        // Closing only hides the window, so it can be shown again with its state kept; dispose is
        // where the canvas is detached.
        setDefaultCloseOperation( HIDE_ON_CLOSE );
        
        // The window listens to its own keys for Escape and Control; isFocusable returns true so
        // it can take the focus that key events need.
        addKeyListener( this );
    }


    public TSEOverviewWindow( JDialog parent,
            String title,
            TSEOverviewComponent overviewComponent)
    {
// Same set-up as the Frame overload; the two constructors must be kept in step.
super(parent, title);

LicenseGate.checkFeature(ToolFeatureKeys.OVERVIEW);

this.overviewComponent = overviewComponent;
getContentPane().add( overviewComponent, BorderLayout.CENTER );
setDefaultCloseOperation( HIDE_ON_CLOSE );

addKeyListener( this );
    }


    /**
     * Returns the <code>TSEOverviewComponent</code> which is being used by this overview
     * window.
     * @return the overviewComponent.
     */
    public TSEOverviewComponent getOverviewComponent()
    {
        return overviewComponent;
    }


    /**
     * Same as {@link #setCanvas(TSSwingCanvas)}.
     */
    public void setGraphWindow(TSSwingCanvas graphWindow)
    {
        setCanvas(graphWindow);
    }
    
    /**
     * Associates a canvas of a main graph window with the overview. This canvas is typically 
     * returned by the method 
     * {@link com.ralrotro.interactive.swing.TSSwingCanvasPool#getActiveCanvas()}.
     * @param canvas the canvas belonging to the active graph window.
     */
    public void setCanvas(TSSwingCanvas canvas)
    {
        overviewComponent.setCanvas(canvas);
    }
    
    /**
     * Same as {@link #getCanvas()}.
     */
    public TSSwingCanvas getGraphWindow()
    {
        return getCanvas();
    }

    /**
     * Return the canvas used by the overview to display a graph.
     * <p>
     * @return the canvas used by the overview.
     */
    public TSSwingCanvas getCanvas()
    {
        return overviewComponent.getCanvas();
    }
    
    public TSSwingCanvasPool getCanvasPool()
    {
        return overviewComponent.getCanvasPool();
    }

    /**
     * Forced to true so the dialog can hold keyboard focus and receive the key events handled
     * below.
     */
    public boolean isFocusable()
    {
        return true;
    }

    /**
     * Detaches the canvas from the overview and disposes the window.
     */
    public void dispose()
    {
        // The canvas is detached before the window is torn down.
        getOverviewComponent().setCanvas(null);
        super.dispose();
    }
    
    /**
     * Shows and hides the overview. When showing, the overview is first fitted
     * to its canvas.
     * @param visible <code>true</code> shows the overview.
     */
    public void setVisible( boolean visible )
    {
        // Only a real change of visibility acts, so a repeated show does not refit.
        if( visible != isVisible() )
        {
            if( visible && overviewComponent != null )
            {
                // The overview is fitted before the window appears, so the first frame shows the
                // fitted view.
                overviewComponent.fitInCanvas( true );
            }
            
            super.setVisible( visible );
        }
    }


    // Escape hides the window; Control switches the cursor to zoom.
    public void keyPressed( KeyEvent e )
    {
        int keyCode = e.getKeyCode();

        // Escape hides the window and does not dispose it.
        if( keyCode == KeyEvent.VK_ESCAPE )
            setVisible( false );
        else if( keyCode == KeyEvent.VK_CONTROL )
        {
            // The tool name must match the one registered by OverviewToolRegistrar and looked up
            // in TSOverview.attachMasterCanvas.
            TSOverview overview = (TSOverview)getOverviewComponent().getOverview();
            TSOverviewBaseTool overviewTool = (TSOverviewBaseTool)overview.
                getToolManager().getTool("OVERVIEW_BASE_TOOL");
            
            // The cursor is switched only while the overview base tool is active, so the cursors
            // of other tools are left alone.
            if( overview.getToolManager().getActiveTool() == overviewTool )
            {
                TSConstRect mainTransformRect = overviewTool.getMasterCanvas().getTransform().
                    getWorldBounds();
                TSConstRect overviewTransformRect = overview.getTransform().getWorldBounds();

                // This is the style-one marquee condition plus a check that the last point lies
                // inside the master's view bounds. keyReleased repeats the test, and both must
                // change together.
                if( !mainTransformRect.contains(overviewTransformRect) &&
                    mainTransformRect.contains(overviewTool.getLastPoint()) )
                {
                    Cursor cursor = TSECursorManager.getCursor( "OverviewMarqueeZoom.32x32", 
                        Cursor.DEFAULT_CURSOR );
                    overviewTool.setCursor( cursor );
                }
            }
        }
    }


    // Releasing Control switches the cursor back to pan.
    public void keyReleased( KeyEvent e )
    {
        int keyCode = e.getKeyCode();

        if( keyCode == KeyEvent.VK_CONTROL ) 
        {
            // Mirror of the Control branch in keyPressed, putting back the pan cursor under the
            // same conditions.
            TSOverview overview = (TSOverview)getOverviewComponent().getOverview();
            TSOverviewBaseTool overviewTool = (TSOverviewBaseTool)overview.
                getToolManager().getTool("OVERVIEW_BASE_TOOL");
            
            if( overview.getToolManager().getActiveTool() == overviewTool )
            {
                TSConstRect mainTransformRect = overviewTool.getMasterCanvas().getTransform().
                    getWorldBounds();
                TSConstRect overviewTransformRect = overview.getTransform().getWorldBounds();

                if( !mainTransformRect.contains(overviewTransformRect) &&
                    mainTransformRect.contains(overviewTool.getLastPoint()) )
                {
                    Cursor cursor = TSECursorManager.getCursor( "OverviewPan.32x32", 
                        Cursor.MOVE_CURSOR );
                    overviewTool.setCursor( cursor );
                }
            }
        }
    }


    /**
     * Required by KeyListener; typed keys are not used.
     */
    public void keyTyped( KeyEvent e ) {}
}
