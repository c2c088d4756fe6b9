package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Implements the canvas within the overview window.
 * This class caches a <code>TSENode</code> with the current view bounds
 * of the master canvas.
 * The attached listener listens for changes to the master canvas and
 * updates the overview accordingly.
 */
class TSOverview extends TSSwingCanvas implements TSCommandListener
{
    /**
     * Stores a <code>TSEOverviewComponent</code> object. This allows settings to
     * be passed between the <code>TSEOverviewComponent</code> and the <code>TSOverview</code>
     * object.
     */
    TSEOverviewComponent overviewComponent;

    /*
     * This is a reference to the current master canvas.
     */
    TSSwingCanvas masterCanvas;


    /**
     * The node which represents the current view of the master canvas.
     */
    transient TSENode worldNode;

    /**
     * Stores the width of the marquee in pixels.
     */
    private int marqueeLineWidth;


    /**
     * Stores a subclassed listener to listen for certain types of changes to the
     * master canvas, and updates the overview accordingly.
     */
    OverviewChangeListener overviewListener;

    /**
     * Wraps this canvas's preference data; the change listener reads it on each selection event.
     */
    TSRenderingPreferenceTailor renderingPreferences;


    /**
     * Initializes the overview canvas for the given master canvas
     * as well as the default marquee line width.
     * @param overviewComponent the component that holds this overview.
     * @param masterCanvas the canvas whose graph is shown in the overview.
     * @see #getDefaultMarqueeLineWidth
     * @see com.ralrotro.application.swing.overview.TSOverview TSOverview
     */
    TSOverview( TSEOverviewComponent overviewComponent, TSSwingCanvas masterCanvas )
    {
        // The owning component is stored before attachMasterCanvas, which reads its isToolEnabled.
        super( false );

        this.overviewComponent = overviewComponent;

        // registers the overview tools with the tool manager
        OverviewToolRegistrar.registerTools( getToolManager() );

        // set the master canvas
        attachMasterCanvas( masterCanvas );

        // Tooltips are disabled on the overview.
        new TSSwingCanvasPreferenceTailor( getPreferenceData() ).
            setTooltipsEnabled( false );
        
        // set the default marquee line width
        marqueeLineWidth = getDefaultMarqueeLineWidth();
        
        renderingPreferences = new TSRenderingPreferenceTailor( getPreferenceData() );
    }


    /**
     * Attaches the canvas passed in as the master canvas.
     * @param canvas the new master canvas to attach.
     */
    void attachMasterCanvas( TSSwingCanvas canvas )
    {
        // set the master canvas
        this.masterCanvas = canvas;
        // A new listener is made on every attach, so replaceCanvas must unregister the old one
        // before calling this method, or the old reference is lost.
        overviewListener = new OverviewChangeListener();

        if (masterCanvas != null) {
            TSOverviewBaseTool baseTool = (TSOverviewBaseTool)getToolManager().getTool(
                "OVERVIEW_BASE_TOOL");
            baseTool.setOverview( this );
            baseTool.setMasterCanvas( masterCanvas );

            // The overview shares the master's graph manager, so it shows the same graph. paint
            // draws the marquee only when both canvases have the same graph.
            super.setGraphManager( canvas.getGraphManager() );


            // make the "OverviewBaseTool" the active and default tool
            getToolManager().setActiveTool( baseTool );
            getToolManager().setDefaultTool( baseTool );

            if( !overviewComponent.isToolEnabled() )
            {
                // Disable the mouse tools if necessary.
                TSEWindowInputTool windowTool = (TSEWindowInputTool)getToolManager().getDefaultTool();
                // Stops mouse input as setToolEnabled(false) does, so a disabled component stays
                // disabled after a canvas change.
                windowTool.stopMouseInput();
                windowTool.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }

        // Events are off while the helper node is made, because the graph manager may be the
        // master's and its listeners would see the add and remove. The earlier state is restored,
        // not forced to true.
        boolean state = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        // create the node for the current view.
        worldNode = (TSENode)getGraph().addNode();
        // The node is made through the graph and removed at once, so it is never part of the drawn
        // graph; only its bounds and UI are used to paint grapples.
        worldNode.setTag( " ");
        getGraph().remove( worldNode );


        // Render a transparent rectangle.
        TSERectangularUI ui = new TSEWorldUI();
        // Transparent, so it covers nothing drawn below it.
        ui.setTransparent( true );

        worldNode.setUI( ui );

        getGraphManager().getEventManager().setFireEvents(state);

       // Hook into this new master canvas.
       registerListeners();
    }


    // Replaces the master canvas, releasing the listeners
    // of the current master canvas.
    void replaceCanvas( TSSwingCanvas canvas )
    {
        // release old canvas
        unregisterListeners();

        // if canvas is not null, attach the new canvas
        if( canvas != null )
        {
            // Listeners were released above; the new canvas is attached and fitted at once.
            attachMasterCanvas( canvas );
            fitInCanvas( true );
        }
    }


    // returns the associated master canvas
    TSSwingCanvas getMasterCanvas()
    {
        return this.masterCanvas;
    }


    /*
     * Refits the overview whenever the canvas is resized.
     */
    public void onResize(int x, int y) {
        // A resize refits with false, while command and change events refit with true.
        fitInCanvas( false );
    }
    
    
    /**
     * Paints the overview and the marquee of the master canvas's visible area.
     * @param g the <code>Graphics</code> context to draw with.
     * @see com.ralrotro.interactive.swing.TSSwingCanvas TSSwingCanvas
     */
    public void paint( Graphics g )
    {
        super.paint( g );
        // draw marquee of the current view of the master graph
        TSConstRect visibleWorld =
            masterCanvas.getTransform().getWorldBounds();

        // The clip reaches one pixel past the inner canvas because a drawRect outline covers width
        // plus one pixels, so an edge on the border is kept.
        g.setClip( 0, 0, getInnerCanvas().getWidth() + 1,
               getInnerCanvas().getHeight() + 1 );

        // the marquee is drawn only when both canvases show the same graph

        if (masterCanvas.getGraph() == getGraph() && isBoundsMarkerNeeded()) {
            TSBaseTransform tx = getTransform();
            int left = tx.xToDevice( visibleWorld.getLeft());
            int top = tx.yToDevice( visibleWorld.getTop());
            int width = tx.widthToDevice(visibleWorld.getWidth());
            int height = tx.heightToDevice( visibleWorld.getHeight());

            g.setColor( overviewComponent.boundsColor.getColor() );
            // Each pass draws one pixel further out. With width 3, left 10 and width 50, the
            // passes draw at x 10, 9 and 8 with widths 50, 52 and 54; width 0 draws nothing.
            for(int i = 0; i < marqueeLineWidth; i++){
                 g.drawRect(left - i, top - i, width + i*2, height + i*2);
            }

            // resizes world node to the visible area of the master canvas
            boolean state = getGraphManager().getEventManager().isFiringEvents();
            // The node's bounds follow the master's view on every paint, with events off so the
            // shared graph manager reports no change.
            getGraphManager().getEventManager().setFireEvents(false);
            worldNode.setBounds(visibleWorld);
            getGraphManager().getEventManager().setFireEvents(state);

            // do not draw grapples if the marquee is not visible
            if (getMarqueeLineWidth() > 0) {
                ((TSEWorldUI) worldNode.getUI()).drawGrapples(g, getTransform(),
                        overviewComponent.getBoundsColor());
            }
        }
    }



    /**
     * Allows a control on the drawing of selection states and grid.
     * @param g the graphics device to draw on.
     * @param drawGrid if <code>true</code>, draws the grid.
     * @param drawSelectionState if <code>true</code>, draws the selection state.
     * @param drawSelectedOnly if <code>true</code>, draws only selected objects.
     */
    public void drawGraph( Graphics g, boolean drawGrid, boolean drawSelectionState,
                           boolean drawSelectedOnly )
    {
        // The three flags are saved, set for this one draw and put back, so the arguments do not
        // stay in the preferences.
        TSRenderingPreferenceTailor prefer = new TSRenderingPreferenceTailor( getPreferenceData() );

        boolean drawGridSave = prefer.isDrawGrid();
        boolean drawSelectionStateSave = prefer.isDrawSelectionState();
        boolean drawSelectedOnlySave = prefer.isDrawSelectedOnly();

        prefer.setDrawGrid( drawGrid );
        prefer.setDrawSelectionState( drawSelectionState );
        prefer.setDrawSelectedOnly( drawSelectedOnly );

        super.drawGraph( g );

        prefer.setDrawGrid( drawGridSave );
        prefer.setDrawSelectionState( drawSelectionStateSave );
        prefer.setDrawSelectedOnly( drawSelectedOnlySave );
    }


    public boolean isOverview()
    {
        return true;
    }


    public boolean hasGrid()
    {
        // The grid comes from the master canvas, so the overview shows the master's grid.
        return getMasterCanvas().hasGrid();
    }


    public TSGrid getGrid()
    {
        return getMasterCanvas().getGrid();
    }
    
    
    /**
     * Returns <code>true</code> if the marquee of the master canvas's view bounds
     * should be drawn, according to the marquee display style.
     * @return <code>true</code> if the marquee is needed.
     */
    boolean isBoundsMarkerNeeded()
    {
        boolean boundsMarkerNeeded = false;

        TSConstRect masterWorldRect = masterCanvas.getTransform().getWorldBounds();
        TSConstRect overviewWorldRect = getTransform().getWorldBounds();
        
        if( overviewComponent.getMarqueeDisplayStyle() == TSEOverviewComponent.MARQUEE_STYLE_TWO )
        {
            // Style two: drawn only when the master is narrower and lower than the overview.
            // Master 100x80 within overview 200x150 is drawn; master 250x80 is not.
            if ((masterWorldRect.getWidth() >= overviewWorldRect.getWidth()) || 
                (masterWorldRect.getHeight() >= overviewWorldRect.getHeight()))
            {
                boundsMarkerNeeded = false;
            } else
            {
                boundsMarkerNeeded = true;
            }
        } else if( !masterWorldRect.contains( overviewWorldRect ) )
        {
            boundsMarkerNeeded = true;
        }
        
        return boundsMarkerNeeded;
    }


    /**
     * Changes the view bounds line width to the one passed in.
     * Negative values are ignored.
     * @param marqueeLineWidth the total width of the marquee.
     */
    void setMarqueeLineWidth( int marqueeLineWidth )
    {
        // Negative widths leave the old value; zero is kept and hides both marquee and grapples in
        // paint.
        if ( marqueeLineWidth >= 0)
            this.marqueeLineWidth = marqueeLineWidth;
    }


    /**
     * Returns the view bounds line width used by the overview.
     * @return the marqueeLineWidth.
     */
    int getMarqueeLineWidth()
    {
        return marqueeLineWidth;
    }


    /**
     * Returns the default view bounds line width, which is 3.
     * @return the default marquee line width.
     */
    int getDefaultMarqueeLineWidth()
    {
        return 3;
    }

    /**
     * Register the listeners with the master canvas.
     *
     */
    public void registerListeners()
    {
        if (getMasterCanvas() != null) {
            // Every command run on the master canvas refits the overview through listen.
            getMasterCanvas().getCommandManager().addCommandListener(this);
            TSGraphManager graphManager = getMasterCanvas().getGraphManager();

            //listen for graph and drawing change events
            TSEEventManager eventManager =
                    (TSEEventManager)graphManager.getEventManager();
            eventManager.addGraphChangeListener( graphManager,
                    overviewListener );
            eventManager.addDrawingChangeListener( graphManager,
                    overviewListener );

            //listen for complexity change events
            eventManager.addComplexityChangeListener( graphManager,
                    overviewListener );

            //listen for viewport change events for the master canvas
            eventManager.addViewportChangeListener( getMasterCanvas(),
                    overviewListener );

            //listen for selection change events, except those of type 1
            eventManager.addSelectionChangeListener( graphManager,
                    overviewListener );
            // Adding and then removing type 1 leaves the listener on every other selection change
            // type.
            eventManager.removeSelectionChangeListener( graphManager,
                    overviewListener,
                    TSESelectionChangeEvent.GRAPH_SELECTION_CHANGED );

            // Listen for the selected types of property change events.
            eventManager.addPropertyChangeListener( graphManager,
                    overviewListener,
                    489L );

            eventManager.addModeChangeListener( getMasterCanvas(),
                    overviewListener,
                    TSEModeChangeEvent.GRID_CHANGED );

            // Listen for selection changes when selection states are drawn.
            if ( new TSRenderingPreferenceTailor( getPreferenceData() ).isDrawSelectionState() ) {
            eventManager.addSelectionChangeListener(graphManager, overviewListener);
            eventManager.removeSelectionChangeListener(graphManager, overviewListener,
                                                       TSESelectionChangeEvent.GRAPH_SELECTION_CHANGED);
            }
        }
    }


    /**
     * Remove the listeners from the master canvas.
     *
     */
    public void unregisterListeners()
    {
        if (getMasterCanvas() != null) {
            // One call takes overviewListener off the master's event manager, so the listener
            // object must still be the one that was registered.
            getMasterCanvas().getCommandManager().removeCommandListener(this);
            getMasterCanvas().getGraphManager().getEventManager().removeListener(
                overviewListener );
        }
    }
    
   /**
    * Refits the overview after each command.
    * @see com.ralrotro.interactive.command.TSCommandListener#listen(com.ralrotro.interactive.command.TSCommand)
    */
   public int listen(TSCommand cmd) {
       fitInCanvas(true);
       return 1;
   }

    /**
     * Listens for changes to the master canvas and updates the overview accordingly.
     * @see com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter TSEAnyChangeAdapter
     */
    public class OverviewChangeListener extends TSEAnyChangeAdapter
    {
        private final TSOverview overview;
        
        OverviewChangeListener() {
            // The outer overview is kept in a field and used for every update.
            overview = TSOverview.this;
        }


        public void selectionChanged( TSESelectionChangeEvent e )
        {
            // Selection changes refit only while selection states are drawn; the setting is read
            // on each event.
            if ( overview.renderingPreferences.isDrawSelectionState() )
                overview.fitInCanvas( true );
        }


        /**
         * Update the view port accordingly, but do not resize the canvas.
         * @see com.ralrotro.interactive.swing.TSSwingCanvas#fastRepaint()
         */
        public void viewportChanged( TSEViewportChangeEvent e )
        {
            // Master scrolling or zooming only moves the marquee, so a repaint without a refit is
            // enough.
            overview.fastRepaint();
        }


        /**
         * After any property change, zoom and pan so that the entire
         * graph is in view.
         */
        public void propertyChanged( TSEPropertyChangeEvent e )
        {
            overview.fitInCanvas( true );
        }


        /**
         * For drawing changes of type 1, takes over the master canvas's graph
         * and zooms and pans so that the entire graph is in view.
         */
        public void drawingChanged (TSDrawingChangeEvent e )
        {
            if ( e.getType() == TSDrawingChangeEvent.MAIN_DISPLAY_GRAPH_CHANGED ) {
                // With the same graph manager, the master's current graph is taken over. Otherwise
                // the overview switches to the master's graph manager, and listeners are removed
                // and added again around the switch.
                if (overview.getGraphManager() == overview.masterCanvas.getGraphManager()) {
                    overview.setGraph(overview.masterCanvas.getGraph(), true);
                } else {
                    overview.unregisterListeners();
                    overview.setGraphManager(overview.masterCanvas.getGraphManager());
                    overview.registerListeners();
                }

                // Both paths end with a refit so the whole new graph is in view.
                overview.fitInCanvas( true );
            }
        }
        
        
        public void modeChanged( TSEModeChangeEvent e )
        {
            overview.fitInCanvas( true );
        }
    }        
}
