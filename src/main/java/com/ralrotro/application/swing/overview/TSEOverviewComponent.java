package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Provides all of the functionality of the {@link com.ralrotro.application.swing.overview.TSEOverviewWindow TSEOverviewWindow}
 * in a component that can be added to other places. To control the <code>TSEOverviewComponent</code>
 * object, call the methods listed in the API below.
 */
public class TSEOverviewComponent extends JComponent implements TSSwingCanvasPoolListener
{
    /**
     * The default color of the "marquee" in the bounds region in the <code>TSEOverviewComponent</code>
     * object, a light blue color.
     * @see #setBoundsColor
     */
    public static final TSEColor BOUNDS_COLOR = new TSEColor("84 141 212"); //$NON-NLS-1$

    /**
     * Specifies that no restriction should be applied to the view bounds.
     * @see #setViewBoundRestriction
     */
    public static final int NO_RESTRICTION = 0;
    /**
     * Specifies that the overview view bounds should be restricted to the visible
     * area (specified by the scroll range) of the master canvas.
     * @see #setViewBoundRestriction
     */
    public static final int RESTRICT_TO_SCROLLRANGE = 1;
    /**
     * Specifies that the overview view bounds should be restricted to the size of
     * the canvas component of the overview.
     * @see #setViewBoundRestriction
     */
    public static final int RESTRICT_TO_COMPONENT = 2;

    /**
     * Marquee display style in which the marquee is drawn when the master canvas
     * view bounds do not contain the overview view bounds.
     */
    public static final int MARQUEE_STYLE_ONE = 1;
    /**
     * Marquee display style in which the marquee is drawn only when the master canvas
     * view bounds are narrower and lower than the overview view bounds.
     */
    public static final int MARQUEE_STYLE_TWO = 2;

    /**
     * Stores the <code>TSEOverviewComponent</code>'s <code>TSOverview</code> object.
     */
    transient TSOverview overview;

    /**
     * The color of the "marquee" in the bounds region in the overview.
     */
    TSEColor boundsColor;

    /**
     * Stores the restriction of the overview view bounds.
     */
    int viewBoundRestriction;

    /**
     * Stores the marquee display style.
     */
    int marqueeDisplayStyle;

      /**
     * If <code>true</code>, the overview tool is enabled.
     */
    boolean toolEnabled;
    
    /**
     * Changed only through setCanvasPool, so this component is registered as a listener on exactly
     * the pool held here and on no other.
     */
    private TSSwingCanvasPool canvasPool;

    /**
     * Creates an overview for a {@link com.ralrotro.interactive.swing.TSSwingCanvasPool TSSwingCanvasPool}.
     * This allows multiple graph windows to be supported by an overview.
     * @param canvasPool the canvas pool of the graphs for which this overview is used.
     */
    public TSEOverviewComponent(TSSwingCanvasPool canvasPool) {
        // The cast selects the canvas constructor; a bare null would match both one-argument
        // constructors and not compile. The overview starts with no master canvas, and
        // setCanvasPool then attaches the pool's active canvas.
        this((TSSwingCanvas) null);
        setCanvasPool(canvasPool);
    }


    /**
     * Initializes some default behavior such as:
     * <ul>
     * <li>No restriction on the view bounds of the overview.
     * <li><code>MARQUEE_STYLE_ONE</code> for the marquee display style.
     * <li>Selection states are not drawn.
     * </ul>
     * @param canvas the canvas to be used as a content source for the overview.
     * @see com.ralrotro.application.swing.overview.TSEOverviewComponent TSEOverviewComponent
     */
    public TSEOverviewComponent(TSSwingCanvas canvas)
    {
        // The feature check runs before any field, child or overview is built.
        LicenseGate.checkFeature(ToolFeatureKeys.OVERVIEW);
        setLayout(new BorderLayout());
        // These defaults must be set before the TSOverview is created, because its constructor
        // attaches the master canvas and reads isToolEnabled to decide whether mouse input starts
        // stopped.
        viewBoundRestriction = getDefaultViewBoundRestriction();
        marqueeDisplayStyle = getDefaultMarqueeDisplayStyle();
        toolEnabled = isToolEnabledByDefault();
        // The overview must exist before setBoundsColor and setSelectionStateDrawn below, since
        // both call into it.
        overview = new TSOverview(this, canvas);
        add(overview, BorderLayout.CENTER);
        setBoundsColor(getDefaultBoundsColor());
        setSelectionStateDrawn(isSelectionStateDrawnByDefault());
    }


    /**
     * Returns the overview's canvas pool, which contains the canvas used
     * by the overview to display a graph.
     * @return the overview's canvas pool.
     */
    public TSSwingCanvasPool getCanvasPool() {
        return canvasPool;
    }
    
    
    /**
     * Replacing the pool deregisters this component from the old pool first, so events from a pool
     * no longer held never reach activeCanvasChanged. A null value only deregisters and leaves the
     * current canvas in place.
     */
    public void setCanvasPool(TSSwingCanvasPool value) {
        if (canvasPool != null) {
            canvasPool.removeListener(this);
        }
        
        canvasPool = value;
        
        if (canvasPool != null) {
            canvasPool.addListener(this);
            // The active canvas may be null, in which case setCanvas takes the overview out of
            // this component.
            setCanvas(canvasPool.getActiveCanvas());
        }
    }
    
    
    public void activeCanvasChanged(TSSwingCanvasPool canvasPool,
        TSSwingCanvas removedCanvas, TSSwingCanvas addedCanvas) {
        // Events from any pool other than the one held now are ignored. A null addedCanvas removes
        // the overview from view.
        if (canvasPool == getCanvasPool()) {
            setCanvas(addedCanvas);
        }
    }
    
    
    /**
     * Sets the restriction of the view bounds of the overview. The restriction can be one of
     * the following:
     * <code>NO_RESTRICTION</code>,
     * <code>RESTRICT_TO_SCROLLRANGE</code>, or
     * <code>RESTRICT_TO_COMPONENT</code>.
     * @param viewBoundRestriction the restriction to the view bounds of the overview.
     * @see #getViewBoundRestriction
     */
    public void setViewBoundRestriction(int viewBoundRestriction) {
        // The value is stored as given; no range check is made against the three constants.
        this.viewBoundRestriction = viewBoundRestriction;
    }

    /**
     * Returns the restriction of the view bounds of the overview. The restriction can be one of
     * the following:
     * <code>NO_RESTRICTION</code>,
     * <code>RESTRICT_TO_SCROLLRANGE</code>, or
     * <code>RESTRICT_TO_COMPONENT</code>.
     * @return the restriction to the view bounds of the overview.
     * @see #setViewBoundRestriction
     * @see #getDefaultViewBoundRestriction
     */
    public int getViewBoundRestriction() {
        return viewBoundRestriction;
    }

    /**
     * Returns the default view bound restriction setting, which is <code>NO_RESTRICTION</code>.
     * @return the default view bound restriction.
     * @see #getViewBoundRestriction
     * @see #setViewBoundRestriction
     */
    public int getDefaultViewBoundRestriction() {
        return NO_RESTRICTION;
    }

    /**
     * Specifies whether the overview displays selection states.
     * @param drawSelectionState if <code>true</code>, selection states are drawn.
     * @see #isSelectionStateDrawn
     */
    public void setSelectionStateDrawn( boolean drawSelectionState )
    {
        // This writes to the overview's own preference data, which the overview's change listener
        // reads on every selection event to decide whether to refit.
        new TSRenderingPreferenceTailor(overview.getPreferenceData()).setDrawSelectionState(drawSelectionState);
    }


    /**
     * Returns whether or not selection states are drawn in the overview.
     * @return <code>true</code> if selection states are drawn.
     * @see #setSelectionStateDrawn
     * @see #isSelectionStateDrawnByDefault
     */
    public boolean isSelectionStateDrawn()
    {
        return new TSRenderingPreferenceTailor(overview.getPreferenceData()).isDrawSelectionState();
    }


    /**
     * Returns whether selection states are drawn by default.
     * By default, the drawing of selection states is disabled.
     * @return the default value of the selection state drawing setting.
     */
    public boolean isSelectionStateDrawnByDefault()
    {
        return false;
    }


    /**
     * Sets the presentation of the marquee in the overview window. The view bounds can be set to one of two styles.
     * @param marqueeDisplayStyle One of the following:<br>
     * <code>MARQUEE_STYLE_ONE</code>, or<br>
     * <code>MARQUEE_STYLE_TWO</code>.
     * @see #getMarqueeDisplayStyle()
     */
    public void setMarqueeDisplayStyle( int marqueeDisplayStyle )
    {
        // No check is made; isBoundsMarkerNeeded treats any value other than MARQUEE_STYLE_TWO as
        // style one.
        this.marqueeDisplayStyle = marqueeDisplayStyle;
    }


    /**
     * Returns the view bounds setting.
     * @return One of the following is returned:<br>
     * <code>MARQUEE_STYLE_ONE</code>, or<br>
     * <code>MARQUEE_STYLE_TWO</code>.
     * @see #setMarqueeDisplayStyle(int)
     * @see #getDefaultMarqueeDisplayStyle()
     */
    public int getMarqueeDisplayStyle()
    {
        return marqueeDisplayStyle;
    }


    /**
     * Returns the default view bounds setting, which is <code>MARQUEE_STYLE_ONE</code>.
     * @return the default marquee display style.
     * @see #getMarqueeDisplayStyle()
     * @see #setMarqueeDisplayStyle(int)
     */
    public int getDefaultMarqueeDisplayStyle()
    {
        return MARQUEE_STYLE_ONE;
    }


    /**
     * Sets the line width of the marquee in the overview window.
     * @param marqueeLineWidth the width of the marquee.
     * @see #getMarqueeLineWidth
     */
    public void setMarqueeLineWidth(int marqueeLineWidth)
    {
        // The overview ignores negative widths; zero is accepted and suppresses both the marquee
        // and its grapples.
        overview.setMarqueeLineWidth(marqueeLineWidth);
    }


    /**
     * Returns the view bounds line width.
     * @return the width of the marquee.
     * @see #setMarqueeLineWidth(int)
     * @see #getDefaultMarqueeLineWidth()
     */
    public int getMarqueeLineWidth()
    {
        return overview.getMarqueeLineWidth();
    }


    /**
     * Returns the default marquee line width in pixels.
     * @see #getMarqueeLineWidth()
     * @see #setMarqueeLineWidth(int)
     * @return the default marquee line width.
     */
    public int getDefaultMarqueeLineWidth()
    {
        return overview.getDefaultMarqueeLineWidth();
    }
    
    /**
     * Same as {@link #setToolEnabled(boolean)}.
     */
    public void setStateEnabled( boolean enabled )
    {
        setToolEnabled(enabled);
    }

    /**
     * If <code>true</code>, zoom and pan mode tasks in the Overview are enabled.
     * @see #isToolEnabled
     */
    public void setToolEnabled( boolean enabled )
    {
        // Only a real change touches the tool, so repeated calls with the same value do nothing.
        if( toolEnabled != enabled )
        {
            toolEnabled = enabled;

            // The flag is kept even without an overview, so it still applies if tools are set up
            // later.
            if( overview == null )
            {
                return;
            }

            // Set state of tool
            TSEWindowInputTool windowTool =
                (TSEWindowInputTool)overview.getToolManager().getDefaultTool();

            // This cast assumes the overview's default tool is a TSEWindowInputTool;
            // attachMasterCanvas installs the overview base tool as default.
            if( toolEnabled )
                windowTool.startMouseInput();
            else
            {
                windowTool.stopMouseInput();
                // Type 0 is the AWT default cursor; resetting it keeps a pan or zoom cursor from
                // staying after input stops.
                windowTool.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }
    
    /**
     * Same as {@link #isToolEnabled()}.
     */
    public boolean isStateEnabled()
    {
        return isToolEnabled();
    }

    /**
     *  If <code>true</code>, zoom and pan tasks in the Overview are enabled.
     */
    public boolean isToolEnabled()
    {
        return toolEnabled;
    }

    /**
     * Same as {@link #isToolEnabledByDefault()}.
     * @see #isToolEnabled
     */
    public boolean isStateEnabledByDefault()
    {
        return isToolEnabledByDefault();
    }

    /**
     * Returns whether zoom and pan tasks in the Overview are enabled by default.
     * The default value is <code>true</code>.
     * @see #isToolEnabled
     */
    public boolean isToolEnabledByDefault()
    {
        return true;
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
     * If the canvas is <code>null</code>, the overview is removed from this component.
     * @param canvas the canvas belonging to the active graph window.
     */
    public void setCanvas(TSSwingCanvas canvas)
    {
        // replaceCanvas drops the listeners on the old master canvas, attaches the new one and
        // refits before the overview is shown again.
        if (canvas != null) {
            overview.replaceCanvas(canvas);
            // Without a constraint BorderLayout places the overview in the center, as the
            // constructor did. revalidate and repaint are needed because the child list may have
            // changed.
            add(overview);
            revalidate();
            repaint();
        } else {
            // A null canvas only takes the overview out of this component; replaceCanvas is not
            // called on this path.
            remove(overview);
            revalidate();
            repaint();
        }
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
     * @return the canvas used by the overview.
     */
    public TSSwingCanvas getCanvas()
    {
        // This may be null when the overview was built with no canvas or from a pool with no
        // active canvas.
        return overview.getMasterCanvas();
    }

    /**
     * Adjusts the zoom parameters to keep the view bounds within the overview window.
     * @param fitWithoutExpanding passed on to the overview canvas.
     */
    public void fitInCanvas(boolean fitWithoutExpanding)
    {
        overview.fitInCanvas(fitWithoutExpanding);
    }

    /**
     * Returns the swing component that holds the overview canvas.
     * @return the overviewCanvas.
     */
    public JComponent getOverview()
    {
        return overview;
    }

    /**
     * Redraws the graph in the overview to display all current graph changes.
     */
    public void updateOverview()
    {
        // The graph is drawn first, and the repaint then shows the new drawing.
        overview.drawGraph();
        overview.fastRepaint();
    }



    /**
     *  Returns the color of the "marquee" in the view bounds region.
     *  @return the boundsColor.
     *  @see #setBoundsColor(com.ralrotro.graphicaldrawing.awt.TSEColor)
     */
    public TSEColor getBoundsColor()
    {
        return boundsColor;
    }


    /**
     * Sets the color of the "marquee" in the view bounds of the overview.
     * @param boundsColor the bounds color to set
     * @see #getBoundsColor
     */
    public void setBoundsColor( TSEColor boundsColor )
    {
        this.boundsColor = boundsColor;
        // paint reads boundsColor on each call, so a repaint is enough to show the new marquee
        // color.
        overview.fastRepaint();
    }


    /**
     * Returns the default color of the "marquee" in the view bounds of the overview,
     * which is a light blue color.
     * @return the default color of the "marquee" in the view bounds of the overview.
     * @see #setBoundsColor(com.ralrotro.graphicaldrawing.awt.TSEColor)
     */
    public TSEColor getDefaultBoundsColor()
    {
        return BOUNDS_COLOR;
    }
}
