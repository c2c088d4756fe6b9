package com.ralrotro.canvas.swing;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.awt.TSEDefaultPrinterGraphics;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.editing.BaseLayoutOperation;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterGraphics;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * This is the base swing canvas implementation.
 */
public class TSBaseSwingCanvas extends JComponent implements
        TSViewportCanvas,
        TSPreferenceChangeListener,
        Serializable {

    /**
     * The list is created in the constructor and passed by reference to every rendering manager.
     * Entries are only ever added.
     */
    private List renderableObjects;

    /**
     * The placeholder to be replaced by the actual tooltip.
     */
    public static String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";

    /**
     * The format is shared by all canvases, and TOOLTIP_PLACEHOLDER marks where the tip text goes.
     */
    static String tooltipFormat = "<html>" + TOOLTIP_PLACEHOLDER + "</html>";

    /**
     * This is the maximum zoom level that can be reached by zooming in.
     */
    public static final double MAX_ZOOM = 50.0;

    /**
     * The minimum level to which the graph can be zoomed out.
     */
    public static final double MIN_ZOOM = 0.0001;

    /**
     * The mode string used to indicate that the current zoom level
     * should be used in drawEntireGraph().
     */
    public static final int CURRENT_ZOOM_LEVEL = 0;

    /**
     * The mode string used to indicate that the graph should be
     * drawn all, at a zoom level of 1:1 in drawEntireGraph().
     */
    public static final int ACTUAL_SIZE = 1;

    /**
     * The mode string used to indicate that the entire graph
     * should be fitted into the canvas area in drawEntireGraph().
     */
    public static final int FIT_IN_CANVAS = 2;

    /**
     * The mode string used to indicate that the canvas should
     * export the graph using the custom size height and width
     * information in drawEntireGraph().
     */
    public static final int CUSTOM_SIZE = 3;

    /**
     * This is where the graph information resides.
     */
    transient TSEGraphManager graphManager;

    /**
     * If there is a graph change that results in drawGraphs() having to
     * be called to update a section of the graph, then the following variable
     * keeps track of the union rectangle of the invalid regions. This way, the
     * canvas knows exactly which part of the graph needs to be updated.
     */
    protected transient TSRect invalidGraphRegion = null;

    /**
     * This "image" is painted to the screen most often.
     */
    public transient Image doubleBuffer;

    /**
     * This tells us how we're mapping from graph units to screen units.
     */

    public TSTransform transform = new TSTransform(0, 0, 100, 100);

    /**
     * This is the JComponent component that is responsible for painting on
     * the display.
     */
    transient TSEInnerCanvas innerCanvas;

    /**
     * This can be used to scroll the window horizontally so as to show
     * additional parts of the graph model that might not be in the visible
     * region.
     */
    transient JScrollBar horizontalScrollBar;

    /**
     * This can be used to scroll the window vertically so as to show additional
     * parts of the graph model that might not be in the visible region.
     */
    transient JScrollBar verticalScrollBar;

    /**
     * In order for the window to show portions of the graph model that
     * extend outside the visible region, it is necessary to translate the
     * graph model coordinates into scroll bar coordinates. The following
     * variables keep track of that mapping.
     */
    transient double xScrollRange, yScrollRange;

    /**
     * For when the canvas shouldn't be accessible to the user.
     */
    transient boolean userActionEnabled = true;

    /**
     * A flag to determine if the canvas is in the midst of
     * updating the scroll bars.
     */
    transient boolean updatingScrollBars = false;

    /**
     * The following rectangle keeps track of the maximum world bounds that the
     * canvas knows about.
     */
    transient TSRect workBounds = new TSRect();

    /**
     * Determines if the canvas is in run mode, and set to vice-versa.
     */
    boolean inRunMode;

    /**
     * Indicates whether we should show the wait cursor on the canvass
     * generally.
     */
    transient boolean waitCursorShownOnInnerCanvas;

    // preferences section start
    /**
     * The preference data associated with this canvas.
     */
    TSPreferenceData preferenceData;

    // preferences section end

    /**
     * This is the grid used to render grid information as well as 
     * do grid snapping on mouse operations.
     */
    protected TSGrid grid = null;

    /**
     * Constructs a Java Swing canvas.
     */
    public TSBaseSwingCanvas() {
        this(null, true);
    }

    /**
     * Constructs a Java Swing canvas with the given graph manager.
     * @param graphManager The graph manager to use.
     */
    public TSBaseSwingCanvas(TSEGraphManager graphManager) {
        this(graphManager, true);
    }

    /**
     * Constructs a Java Swing canvas, specifying if scroll bars are
     * going to be used or not.
     * @param withScrollBars specifies whether we need scroll bars.
     */
    public TSBaseSwingCanvas(boolean withScrollBars) {
        this(null, withScrollBars);
    }

    /**
     * Constructor for the TSEBaseSwingCanvas.
     * @param graphManager the graph manager to use.
     * @param withScrollBars whether to include scroll bars in the canvas.
     */
    public TSBaseSwingCanvas(
            TSEGraphManager graphManager,
            boolean withScrollBars) {
        // The license check comes first, so an unlicensed setup fails before any component is
        // built.
        LicenseGate.checkLicense(ToolFeatureKeys.SWING_CANVAS);
        // Preference data must exist before initLayout and before every later step that reads
        // preferences.
        preferenceData = newPreferenceData();
        // initLayout creates the inner canvas and both scroll bars, which the steps below need
        // even when withScrollBars is false.
        initLayout(withScrollBars);

        /**
         * Generate a graph manager if we use the default constructor.
         */
        if (graphManager == null) {
            this.graphManager = generateGraphManager();
        } else {
            // An overview canvas only refers to the manager. It does not become the current
            // canvas, take over the canvas transform or select the main display graph.
            if (isOverview()) {
                this.graphManager = graphManager;
            } else {
                this.graphManager = graphManager;
                this.graphManager.setCurrentCanvas(this);
                this.graphManager.setCanvasTransform(getTransform());
                ((TSEGraph) this.graphManager.getMainDisplayGraph()).
                        setSelected(true);
            }
        }

        /**
         * We start with showing the wait cursor.
         */
        setWaitCursorShownOnInnerCanvas(true);

        /**
         * Allow this view to generate and send scroll bar events.
         */
        TSEScrollBarListener scrollBarListener =
                new TSEScrollBarListener(this);
        // The listener is attached to both bars even when they are not part of the layout.
        verticalScrollBar.addAdjustmentListener(scrollBarListener);
        horizontalScrollBar.addAdjustmentListener(scrollBarListener);

        /**
         * Receive mouse and mouse motion events.
         */
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        /**
         * Register for any changes in the preferences.
         */
        getPreferenceData().
                getEventManager().
                addPreferenceChangeListener(
                getPreferenceData(),
                this);

        /**
         * Add the collection of renderable objects.
         */
        renderableObjects = new LinkedList();

        // This step needs the graph manager and the inner canvas, so it must follow both of them.
        setScrollRange(getDefaultScrollRange());

        // Run mode is applied only after the graph manager exists, because a change fires an event
        // through it.
        setInRunMode(isInRunModeByDefault());

        // The initial view is fitted without repainting; the visible world is only marked invalid.
        fitInCanvas(false);
    }


    /**
     * Sets whether events are coallesced by the graph manager and dispatched
     * when the current batch is ended.
     *
     * @param coalesce Whether to start or end the current event batch.
     */
    public void setCoalesce(boolean coalesce) {
        getGraphManager().getEventManager().setCoalesce(coalesce);
    }


    /**
     * Gets whether events are coallesced by the graph manager and dispatched
     * when the current batch is ended.
     *
     * @return Whether events are coallesced.
     */
    public boolean isCoalesce() {
        return getGraphManager().getEventManager().isCoalesce();
    }


    /**
     * Issues a repaint call on the canvas for which no actual redrawing of
     * the graph rectangle is performed.
     */
    public synchronized void fastRepaint() {
        getInnerCanvas().repaint();
    }

    /**
     * Issues a repaint call on the canvas for the given rectangle such
     * that no actual redrawing of the graph portion is performed. Note
     * that the rectangle is specified in world coordinates. If you wish to
     * use device coordinates, use the
     * {@linkplain JComponent#repaint(long, int,
     * int, int, int) repaint call} of the underlying toolkit component.
     *
     * @param x The x coordinate of the top-left corner of the rectangle.
     * @param y The y coordinate of the top-left corner of the rectangle.
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public synchronized void fastRepaint(
            double x,
            double y,
            double width,
            double height) {
        // The world rectangle is converted to device pixels, and only that area of the inner
        // canvas is scheduled for repaint.
        TSBaseTransform t = getTransform();
        getInnerCanvas()
                .repaint(0,
                t.xToDevice(x),
                t.yToDevice(y),
                t.widthToDevice(width),
                t.heightToDevice(height));
    }

    /**
     * The drawGraph() method will draw the
     * graphic forms in the graph model selected by the current transformation
     * and store the result in the "pre-image" double buffer. Putting it
     * differently, the method draws only a portion of the graph model,
     * specified by the current transformation and specified in terms of where
     * windows are in graph coordinates, and then this drawn portion is stored
     * for display.
     * <p>
     * Note that the method does not perform any drawing to the display; it
     * only stores a representation about what should be painted on the display
     * in the "pre-image" double buffer. Once you have stored this graph in the
     * double buffer, then you must execute the fastRepaint() method or the
     * fastRepaint(double, double, double, double) method in order for the
     * graphs stored in the double buffer to appear on the display.
     * <p>
     * This method does little more than invoke the one with the same name
     * by passing it the current world bounds.
     *
     * @see #fastRepaint()
     */
    public void drawGraph() {
        drawGraph(getTransform().getWorldBounds());
    }

    /**
     * The drawGraph method will draw the graphic forms in the graph model
     * selected by the current transformation and store the result in the
     * user provided graphics context. This method does not perform a
     * full graph rendering. It will not render anything outside the clip bounds
     * of the graphics context provided to the method.
     * <p>
     * Note that drawGraph method does not cause the graph to be
     * "redrawn" itself. Instead, drawGraph draws the current representation of
     * the graph into the receiving <code>Graphics</code> object.
     *
     * @param g The graphics context where the graph will be drawn.
     */
    public void drawGraph(Graphics g) {
        // Drawing needs the offscreen drawing license unless the canvas is visible and g is
        // already a TSEGraphics. A null g never passes the second test, so drawing into the double
        // buffer through this overload always needs the license.
        if (!(LicenseGate.isLicensed(ToolFeatureKeys.OFFSCREEN_DRAWING)
                || isVisible() && g instanceof TSEGraphics)) {
            return;
        }

        // With no double buffer and no target, there is nothing to draw into.
        if (doubleBuffer == null && g == null) {
            return;
        }

        if (g == null) {
            g = doubleBuffer.getGraphics();
        }

        TSEGraphics graphics = newGraphics(g);

        // The manager's current canvas is switched to this one only for the draw and is restored
        // afterwards. A manager shared with another canvas therefore keeps its setting.
        TSCanvas oldCanvas = getGraphManager().getCurrentCanvas();
        getGraphManager().setCurrentCanvas(this);


        TSRenderingManager renderingManager = newRenderingManager(graphics);
        renderingManager.draw();

        getGraphManager().setCurrentCanvas(oldCanvas);

        // A full draw covers whatever was pending, so the pending region is dropped. The clipped
        // overload below leaves it in place.
        invalidGraphRegion = null;
    }

    /**
     * Renders the current view to the provided graphics context, showing
     * the selection state of graph objects.
     *
     * @param graphics The graphics context to render to.
     * @param showGrid <code>true</code> <b>iff</b> the grid should be rendered.
     */
    public void drawGraph(
            Graphics graphics,
            boolean showGrid) {
        drawGraph(graphics, showGrid, true);
    }

    /**
     * This method renders the current view to the provided graphics context.
     * Before rendering the boolean flags specifying whether the selection
     * state of graph objects should visible and the grid should be visible
     * are set on the rendering mechnism. After rendering these has been
     * accomplished the preference are restored to their previous state.
     *
     * @param graphics The graphics context to render to.
     * @param showGrid <code>true</code> <b>iff</b> the grid should be rendered.
     * @param showSelectionState <code>true</code> <b>iff</b> any selected
     *            graph objects should be rendered in a selected state.
     */
    public void drawGraph(
            Graphics graphics,
            boolean showGrid,
            boolean showSelectionState) {
        drawGraph(graphics, showGrid, showSelectionState, false);
    }

    /**
     * @param graphics
     * @param showGrid
     * @param showSelectionState
     * @param onlyVisibleSelectedNodesAndEdges
     */
    public void drawGraph(
            Graphics graphics,
            boolean showGrid,
            boolean showSelectionState,
            boolean onlyVisibleSelectedNodesAndEdges) {
        // This overload always draws the background colour and background image.
        drawGraph(graphics, showGrid, true, true, showSelectionState, onlyVisibleSelectedNodesAndEdges);
    }

    /**
     * This method renders the current view to the provided graphics context.
     * Before rendering the boolean flags specifying whether the selection
     * state of graph objects should visible and the grid should be visible
     * are set on the rendering mechnism. After rendering these has been
     * accomplished the preference are restored to their previous state.
     *
     * @param graphics The graphics context to render to.
     * @param showGrid <code>true</code> <b>iff</b> the grid should be rendered.
     * @param showBackgroundColor <code>true</code>
     * <b>iff</b> the background color should be rendered.
     * @param showBackgroundImage <code>true</code>
     * <b>iff</b> the background image should be rendered.
     * @param showSelectionState <code>true</code> <b>iff</b> any selected
     *            graph objects should be rendered in a selected state.
     * @param onlyVisibleSelectedNodesAndEdges
     */
    public void drawGraph(
            Graphics graphics,
            boolean showGrid,
            boolean showBackgroundColor,
            boolean showBackgroundImage,
            boolean showSelectionState,
            boolean onlyVisibleSelectedNodesAndEdges) {
        // The tailor writes into this canvas's own preference data. Each flag is therefore saved,
        // overridden for this one draw, and put back afterwards.
        TSRenderingPreferenceTailor pt = new TSRenderingPreferenceTailor(
                getPreferenceData());
        boolean oldShowGrid = pt.isDrawGrid();
        boolean oldShowBackgroundColor = pt.isDrawGraphBackgroundColor();
        boolean oldShowBackgroundImage = pt.isDrawGraphBackgroundImage();
        boolean oldShowSelectionState = pt.isDrawSelectionState();
        boolean oldOnlyVisibleSelectedNodesAndEdges = pt.isDrawSelectedOnly();
        pt.setDrawGrid(showGrid);
        pt.setDrawGraphBackgroundColor(showBackgroundColor);
        pt.setDrawGraphBackgroundImage(showBackgroundImage);
        pt.setDrawSelectionState(showSelectionState);
        pt.setDrawSelectedOnly(onlyVisibleSelectedNodesAndEdges);
        drawGraph(graphics);
        pt.setDrawGrid(oldShowGrid);
        pt.setDrawGraphBackgroundColor(oldShowBackgroundColor);
        pt.setDrawGraphBackgroundImage(oldShowBackgroundImage);
        pt.setDrawSelectionState(oldShowSelectionState);
        pt.setDrawSelectedOnly(oldOnlyVisibleSelectedNodesAndEdges);
    }


    /**
     * The drawGraph(TSConstRect rect) method will draw the graphic
     * forms that intersect the graph model selection bounds by the current
     * transformation and store the result in the "pre-image" double buffer.
     * Putting it differently, the method draws only a portion of the graph
     * model, specified by the current transformation and specified in terms of
     * where windows are in graph coordinates, and then this drawn portion is
     * stored for display.
     * <p>
     * Note that the method does not perform any drawing to the display; it only
     * stores a representation about what should be painted on the display in
     * the "pre-image" double buffer. Once you have stored this graph in the
     * double buffer, then you must execute the fastRepaint() method or the
     * fastRepaint(double, double, double, double) method in order for the
     * graphs stored in the double buffer to appear on the display.
     * <p>
     * This method does not perform a full graph rendering.
     * It will not render anything outside the given rectangle bounds.
     *
     * @see #fastRepaint()
     * @param rect The rectangle in world coordinates that is used when
     * considering graph clipping.
     */
    public void drawGraph(TSConstRect rect) {
        // Without a double buffer there is nothing to render into, so the call does nothing.
        if (doubleBuffer == null) {
            return;
        }
        TSEGraphics graphics =
                newGraphics(doubleBuffer.getGraphics());

        TSCanvas oldCanvas = getGraphManager().getCurrentCanvas();
        getGraphManager().setCurrentCanvas(this);
        
        TSRenderingManager renderingManager = newRenderingManager(graphics);
        // Only content inside rect is rendered; the rest of the double buffer keeps its earlier
        // content.
        renderingManager.setClipBounds(rect);
        renderingManager.draw();
        
        getGraphManager().setCurrentCanvas(oldCanvas);
    }

    public void drawGraph(
            TSConstRect rect,
            boolean showBackground,
            boolean showBackgroundImage) {
        // Only the two background flags are overridden for the clipped draw and then restored.
        TSRenderingPreferenceTailor pt = new TSRenderingPreferenceTailor(
                getPreferenceData());
        boolean oldShowBackground = pt.isDrawGraphBackgroundColor();
        boolean oldShowBackgroundImage = pt.isDrawGraphBackgroundImage();
        pt.setDrawGraphBackgroundColor(showBackground);
        pt.setDrawGraphBackgroundImage(showBackgroundImage);
        drawGraph(rect);
        pt.setDrawGraphBackgroundColor(oldShowBackground);
        pt.setDrawGraphBackgroundImage(oldShowBackgroundImage);
    }

    /**
     * Hook for subclasses; does nothing here.
     *
     * @param g the graphics context that was rendered to.
     */
    protected void postRendering(TSEGraphics g) {
    }

    /**
     * Creates an instance of TSEDefaultGraphics from a Graphics object
     * and a TSTransform object.
     *
     * @param graphics A Graphics object
     * @param transform A TSTransform object
     * @return A TSEDefaultGraphics object
     */
    public TSEGraphics newGraphics(
            TSBaseSwingCanvas canvas,
            Graphics graphics,
            TSTransform transform) {
        // Both arguments are required; a null one throws at once.
        if (graphics == null || transform == null) {
            throw new IllegalArgumentException("null graphics or transform");
        }

        TSEDefaultGraphics tseg = null;

        // Printer contexts get the printer subclass, and every other context gets the default one.
        if (graphics instanceof PrinterGraphics) {
            tseg = new TSEDefaultPrinterGraphics(graphics, transform);
        } else {
            tseg = new TSEDefaultGraphics(graphics, transform);
        }

        tseg.setCanvas(this);

        return tseg;
    }


    /**
     * Creates an instance of TSEDefaultGraphics from a Graphics object
     * and a TSTransform object.
     *
     * @param graphics A Graphics object
     * @param transform A TSTransform object
     * @return A TSEDefaultGraphics object
     */
    public TSEGraphics newGraphics(
            Graphics graphics,
            TSTransform transform) {
        return newGraphics(this, graphics, transform);
    }

    /**
     * Creates an instance of TSEDefaultGraphics from a Graphics object
     * and a potentially default TSTransform object.
     *
     * @param graphics A Graphics object
     * @return A TSEDefaultGraphics object
     */
    public TSEGraphics newGraphics(
            Graphics graphics) {
        return newGraphics(this, graphics, getTransform());
    }


    /**
     * Creates a new TSRenderingManager using the given TSEGraphics object
     * as the rendering surface.
     *
     * @param tseg A TSEGraphics object.
     *
     * @return A TSRenderingManager object.
     */
    public TSRenderingManager newRenderingManager(
            TSEGraphics tseg) {

        // A new rendering manager is built for every draw. It shares the canvas's live renderable
        // object list, so objects added later appear in the next draw.
        TSRenderingManager renderingManager =
                new TSRenderingManager(
                        getGraphManager(),
                        new AwtRenderingContext(tseg));

        renderingManager.setGrid(getGrid());
        renderingManager.setTransform(tseg.getTSTransform());
        renderingManager.setPreferenceData(getPreferenceData());
        renderingManager.setRenderableObjects(renderableObjects);

        return renderingManager;
    }

    /**
     * This method renders the current view to the provided graphics context.
     * Before rendering the boolean flags specifying whether the selection
     * state of graph objects should visible and the grid should be visible
     * are set on the rendering mechanism. After rendering these has been
     * accomplished, the preferences are restored to their previous state.
     *
     * @param graphics The graphics context to render to.
     * @param mode One of CURRENT_ZOOM_LEVEL, ACTUAL_SIZE, FIT_IN_CANVAS, or
     * CUSTOM_SIZE,
     * <p>
     * CURRENT_ZOOM_LEVEL mode uses the current zoom level
     * to draw the graph.
     * </p>
     * <p>
     * ACTUAL_SIZE mode uses a zoom level in which
     * a single unit of measure in the graph
     * model translates to a single dot size.
     * </p>
     * <p>
     * FIT_IN_CANVAS mode scales the
     * graph so that it fits in the current
     * canvas boundaries.
     * </p>
     * <p>
     * CUSTOM_SIZE mode does nothing.
     * </p>
     * @param showGrid <code>true</code> <b>iff</b> the grid should be rendered.
     * @param showOnlySelectedNodesAndEdges the selection boolean flag.
     */
    public void drawEntireGraph(
            TSEGraphics graphics,
            int mode,
            boolean showGrid,
            boolean showOnlySelectedNodesAndEdges) {
        TSRenderingPreferenceTailor pt = new TSRenderingPreferenceTailor(
                getPreferenceData());
        // Grid and selected-only flags are overridden around the draw and restored, leaving the
        // canvas preferences as they were.
        boolean oldShowGrid = pt.isDrawGrid();
        boolean oldOnlyVisibleSelectedNodesAndEdges = pt.isDrawSelectedOnly();
        pt.setDrawGrid(showGrid);
        pt.setDrawSelectedOnly(showOnlySelectedNodesAndEdges);
        drawEntireGraph(graphics, mode);
        pt.setDrawGrid(oldShowGrid);
        pt.setDrawSelectedOnly(oldOnlyVisibleSelectedNodesAndEdges);
    }

    /**
     * Renders the entire graph to the given rendering surface using the
     * given mode. CUSTOM_SIZE mode does nothing.
     *
     * @param graphics The context to which to render.
     * @param mode One of CURRENT_ZOOM_LEVEL, ACTUAL_SIZE, FIT_IN_CANVAS, or
     * CUSTOM_SIZE.
     */
    public void drawEntireGraph(
            TSEGraphics graphics,
            int mode) {
        // This overload has no size for CUSTOM_SIZE, so that mode renders nothing.
        if (mode != CUSTOM_SIZE) {
            drawEntireGraph(graphics, mode, 0, 0);
        }
    }

    /**
     * Renders the entire graph to the given rendering surface.
     *
     * @param graphics The context to which to render. Must not be null.
     * @param showGrid <code>true</code> <b>iff</b> the grid should be rendered.
     * @param showOnlySelectedNodesAndEdges the selection boolean flag.
     * @param mode One of CURRENT_ZOOM_LEVEL, ACTUAL_SIZE, FIT_IN_CANVAS, or
     * CUSTOM_SIZE.
     * <p>
     * CURRENT_ZOOM_LEVEL mode uses the current zoom level
     * to draw the graph.
     * </p>
     * <p>
     * FIT_IN_CANVAS mode scales the
     * graph so that it fits in the current
     * canvas boundaries.
     * </p>
     * <p>
     * CUSTOM_SIZE mode scales the graph to the given width and height.
     * </p>
     *
     * @param width The width to which the image is scaled.
     * @param height The height to which the image is scaled.
     */
    public void drawEntireGraph(
            TSEGraphics graphics,
            int mode,
            boolean showGrid,
            boolean showOnlySelectedNodesAndEdges,
            int width,
            int height) {
        TSRenderingPreferenceTailor pt = new TSRenderingPreferenceTailor(
                getPreferenceData());
        // The same save, override and restore is done around the sized draw.
        boolean oldShowGrid = pt.isDrawGrid();
        boolean oldOnlyVisibleSelectedNodesAndEdges = pt.isDrawSelectedOnly();
        pt.setDrawGrid(showGrid);
        pt.setDrawSelectedOnly(showOnlySelectedNodesAndEdges);
        drawEntireGraph(graphics, mode, width, height);
        pt.setDrawGrid(oldShowGrid);
        pt.setDrawSelectedOnly(oldOnlyVisibleSelectedNodesAndEdges);
    }

    /**
     * Renders the entire graph to the given rendering surface.
     *
     * @param graphics The context to which to render. If null, nothing
     * is rendered.
     * @param mode One of CURRENT_ZOOM_LEVEL, ACTUAL_SIZE, FIT_IN_CANVAS, or
     * CUSTOM_SIZE.
     * <p>
     * CURRENT_ZOOM_LEVEL mode uses the current zoom level
     * to draw the graph.
     * </p>
     * <p>
     * FIT_IN_CANVAS mode scales the
     * graph so that it fits in the current
     * canvas boundaries.
     * </p>
     * <p>
     * CUSTOM_SIZE mode scales the graph to the given width and height.
     * </p>
     *
     * @param width The width to which the image is scaled.
     * @param height The height to which the image is scaled.
     */
    public void drawEntireGraph(
            TSEGraphics graphics,
            int mode,
            int width,
            int height) {

        // argument check
        if (graphics == null) {
            // A null target is ignored.
            return;
        }

        //Now preset the export settings before creating the net exporter
        ExportPreferenceTailor exPrefs =
                new ExportPreferenceTailor((TSPreferenceData) getPreferenceData().clone());

        exPrefs.setWidth(width);
        exPrefs.setHeight(height);
        exPrefs.setExportAll();

        if (mode == ACTUAL_SIZE) {
            exPrefs.setScaleByZoomLevel();
            exPrefs.setScalingZoomLevel(1.0);

            exPrefs.setWidth(-1);
            exPrefs.setHeight(-1);
        } else if (mode == CURRENT_ZOOM_LEVEL) {
            exPrefs.setScaleByZoomLevel();
            exPrefs.setScalingZoomLevel(getZoomLevel());

            exPrefs.setWidth(-1);
            exPrefs.setHeight(-1);
        } else if (mode == FIT_IN_CANVAS) {
            exPrefs.setScaleByPages();
            exPrefs.setImageColumns(1);
            exPrefs.setImageRows(1);

            // Set width and height to be that of the canvas
            exPrefs.setWidth(getInnerCanvas().getWidth());
            exPrefs.setHeight(getInnerCanvas().getHeight());
        } else {
            exPrefs.setScaleByPages();
            exPrefs.setImageColumns(1);
            exPrefs.setImageRows(1);
        }

        // The previous cursor comes back whether or not the wait cursor appeared, so it can always
        // be restored after the export.
        Cursor cursor = showWaitCursorOnCanvas();

        // The exporter gets no output stream, and its encodeImage does nothing. Output therefore
        // goes only to the given graphics.
        ImageExporter exporter = new ImageExporter(getGraphManager(), null);
        exporter.setPreferenceData(getPreferenceData());
        exporter.pt = exPrefs;

        exporter.renderTo(graphics);

        setCursorOnCanvas(cursor);
    }

    /**
     * The updateInvalidRegion method tells the canvas to update all
     * the special regions of the graph that were invalidated. The point of
     * doing this work is that it allows the canvas to avoid having to repaint
     * the entire canvas if only part of the canvas was affected by a change
     * in the graph.
     */

    public synchronized void updateInvalidRegions(boolean now) {
        updateInvalidRegion(now);
    }

    /**
     * @see #updateInvalidRegions(boolean)
     *
     * @param now
     */
    public synchronized void updateInvalidRegion(boolean now) {
        TSConstRect rect = null;
        if (invalidGraphRegion != null) {
            /**
             * It seems that some cases need to invalidate an extra area. An example
             * would be the rendering of edge bends. So outset the invalid region
             * by a number of pixels on each side.
             */
            double xAdditional = transform.widthToWorld(5);
            // Five device pixels per side are converted to world units. At a scale of 2 device
            // pixels per world unit, this adds 2.5 world units on each side.
            double yAdditional = transform.heightToWorld(5);

            invalidGraphRegion = new TSRect(
                    invalidGraphRegion.getLeft() - xAdditional,
                    invalidGraphRegion.getBottom() - yAdditional,
                    invalidGraphRegion.getRight() + xAdditional,
                    invalidGraphRegion.getTop() + yAdditional);

            rect = invalidGraphRegion;
        } else {
            // With nothing pending, the whole visible world is invalidated, so the call redraws
            // the full view.
            addInvalidRegion(transform.getWorldBounds());
            rect = invalidGraphRegion;
        }

        // Update the double buffer in whatever region we specified
        drawGraph(rect);

        // Only with now set is the region copied to the screen. Otherwise it is drawn into the
        // double buffer and waits for a later repaint.
        if (now) {
            // Now repaint the canvas for the edges contained in the
            // array list.
            fastRepaint(
                    rect.getLeft(),
                    rect.getTop(),
                    rect.getWidth(),
                    rect.getHeight());
        }

        // The region is cleared once drawn, so the next addition starts a fresh union.
        invalidGraphRegion = null;
    }

    /**
     * The updateInvalidRegion method tells the canvas to update all
     * the special regions of the graph that were invalidated. The point of
     * doing this work is that it allows the canvas to avoid having to repaint
     * the entire canvas if only part of the canvas was affected by a change
     * in the graph.
     */
    public void updateInvalidRegions() {
        updateInvalidRegion();
    }

    /**
     * @see #updateInvalidRegions
     */
    public void updateInvalidRegion() {
        updateInvalidRegion(false);
    }


    /**
     * Adds a new rectangle to the current list of invalid regions
     * on the canvas. In certain situations calling this method
     * will cause the invalid region of the entire canvas to be
     * eventually redrawn.
     *
     * @param rect The new rectangle to add.
     */
    public void addInvalidRegion(TSConstRect rect) {
        // Null rectangles and rectangles wholly outside the current view are dropped. The rest
        // merge into one bounding rectangle, so two small distant regions become one large region.
        if (rect != null
                && rect.intersects(transform.getWorldBounds())) {
            if (invalidGraphRegion == null) {
                invalidGraphRegion = new TSRect(rect);
            } else {
                invalidGraphRegion.merge(rect);
            }
        }
    }

    /**
     * This method will merge the existing bounds of invalidated region with
     * the bounds of the specified object. This method properly accounts for
     * those objects that are contained in graphs that are hidden from and
     * merged with the current display graph.
     *
     * @param object The object to account for in the invalid region.
     */
    public void addInvalidRegion(TSEObject object) {
        TSEGraph graph = null;

        // A graph is easy to handle
        if (object instanceof TSEGraph) {
            // A graph contributes its own bounds directly.
            addInvalidRegion((object).getBounds());
            return;
        } else if (object.getOwnerGraph() != null) {
            graph = (TSEGraph) object.getOwnerGraph();

            // An object in an intergraph is an edge or is owned by one. A non-viewable edge adds
            // nothing, and a viewable edge is measured in its transform graph.
            if (graph.isIntergraph()) {
                TSEEdge edge = (object instanceof TSEEdge) ?
                        (TSEEdge) object :
                        (TSEEdge) object.getOwner();
                if (!edge.isViewable()) {
                    return;
                } else {
                    graph = (TSEGraph) edge.getTransformGraph();
                }
            } else if (graph.isHideGraph()) {
                // Objects of a hide graph are measured in the graph returned by hideFromGraph.
                graph = (TSEGraph) graph.hideFromGraph();
            }
        } else {
            // Objects with no owner graph are measured against the main display graph.
            graph = getGraph();
        }

        if (graph != null) {
            TSExpTransform xform = graph.getLocalToAnchorGraphTransform();
            // The UI reports its region through both the canvas transform and the local-to-anchor
            // transform. Without the transform or the UI, nothing is added.
            if (xform != null && object.getUI() != null) {
                addInvalidRegion(
                        object.getUI().getInvalidRegion(getTransform(), xform));
            }
        }
    }

    /**
     * Adds an array of invalid regions to the total pool of
     * invalid regions associated with the canvas. If any member of the
     * array is an TSEObject then the bounds of those objects are accounted
     * for.
     *
     * @param invalidRegions The invalid regions to add.
     *
     * @see #addInvalidRegion(TSConstRect)
     */
    public void addInvalidRegion(List invalidRegions) {
        Iterator iter = invalidRegions.iterator();
        while (iter.hasNext()) {
            Object region = iter.next();
            // Rectangles and graph objects may be mixed in the list; elements of any other type
            // are skipped.
            if (region instanceof TSConstRect) {
                this.addInvalidRegion((TSConstRect) region);
            } else if (region instanceof TSEObject) {
                this.addInvalidRegion((TSEObject) region);
            }
        }
    }

    /**
     * This identifies whether the canvas graph may have changed without
     * updating the canvas graph representation itself.
     *
     */
    public boolean isGraphInvalid() {
        // The pending region is null exactly when nothing is waiting to be redrawn.
        return invalidGraphRegion != null;
    }

    /**
     * This is an alias for the getInvalidRegion method found a bit lower.
     */
    public TSRect getInvalidRegions() {
        return getInvalidRegion();
    }

    /**
     * Returns the invalid region for the canvas if it is defined.
     * <p>
     * Otherwise, it returns null.
     * </p>
     *
     * @return The invalid region for the canvas if it is defined or
     * <code>null</code> otherwise.
     */
    public TSRect getInvalidRegion() {
        return invalidGraphRegion;
    }

    /**
     * This method may be overridden to respond to resizes of the canvas.
     *
     * @param newWidth The new pixel width of the current canvas.
     * @param newHeight The new pixel height of the current canvas.
     */
    public void onResize(int newWidth, int newHeight) {
    }

    /**
     * This will specify in greater detail whether the wait cursor should be
     * shown on the canvas.
     *
     * @param waitCursorShownOnInnerCanvas Determines whether to show the wait
     * cursor on the canvas
     *
     * @see #isWaitCursorShownOnInnerCanvas()
     */
    public void setWaitCursorShownOnCanvas(
            boolean waitCursorShownOnInnerCanvas) {
        setWaitCursorShownOnInnerCanvas(waitCursorShownOnInnerCanvas);
    }

    /**
     * This will specify in greater detail whether the wait cursor should be
     * shown on the canvas.
     *
     * @param waitCursorShownOnInnerCanvas Determines whether to show the wait
     * cursor on the canvas
     *
     * @see #isWaitCursorShownOnInnerCanvas()
     */
    public void setWaitCursorShownOnInnerCanvas(
            boolean waitCursorShownOnInnerCanvas) {
        this.waitCursorShownOnInnerCanvas = waitCursorShownOnInnerCanvas;
    }

    /**
     * This allows us to determine whether the wait cursor should be shown
     * on the canvas.
     */
    public boolean isWaitCursorShownOnCanvas() {
        return isWaitCursorShownOnInnerCanvas();
    }

    /**
     * This allows us to more specifically determine whether the wait cursor
     * should be shown on the canvas.
     */
    public boolean isWaitCursorShownOnInnerCanvas() {
        return waitCursorShownOnInnerCanvas;
    }

    /**
     * This will set the wait cursor, if we can remember the current cursor.
     */
    public Cursor showWaitCursorOnCanvas() {
        return showWaitCursorOnInnerCanvas();
    }

    /**
     * This will set the wait cursor, if we can remember the current cursor.
     */
    public Cursor showWaitCursorOnInnerCanvas() {
        // The current cursor is captured before any change and returned even when the wait cursor
        // is turned off. Callers can therefore restore it unconditionally.
        Cursor c = getInnerCanvas().getCursor();

        if (isWaitCursorShownOnInnerCanvas()) {
            getInnerCanvas()
                    .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        return c;
    }

    /**
     * Sets the cursor on the canvas associated with this canvas.
     *
     * @param cursor the cursor to set.
     */
    public void setCursorOnCanvas(Cursor cursor) {
        setCursorOnInnerCanvas(cursor);
    }

    /**
     * Sets the cursor on the inner canvas associated with this canvas.
     *
     * @param cursor the cursor to set.
     */
    public void setCursorOnInnerCanvas(Cursor cursor) {
        // The comparison is by reference, so setting the same Cursor object again is skipped.
        if (cursor != getCursorOnInnerCanvas()) {
            getInnerCanvas().setCursor(cursor);
        }
    }


    /**
     * Returns the cursor associated with this canvas. It is just a call
     * to <code>getInnerCanvas().getCursor()</code>.
     *
     * @return The cursor associated with the underlying native toolkit object
     *            canvas.
     */
    public Cursor getCursorOnCanvas() {
        return getCursorOnInnerCanvas();
    }

    /**
     * Returns the cursor associated with the inner canvas.
     * It is just a call to <code>getInnerCanvas().getCursor()</code>.
     *
     * @return The cursor associated with the underlying native toolkit object
     *            inner canvas.
     */
    public Cursor getCursorOnInnerCanvas() {
        return getInnerCanvas().getCursor();
    }

    /**
     * Checks if the canvas is in run mode. Run mode is generally used to
     * show the graph at execution time. Hence, any features that are related
     * to editing might be disabled.
     *
     * @return <code>true</code> <b>iff</b> the canvas is in run mode.
     * @see #setInRunMode(boolean)
     */
    public boolean isInRunMode() {
        return inRunMode;
    }

    /**
     * Sets the flag determining whether the canvas is in run mode. Run mode
     * is generally used to show the graph at execution time. Hence, any
     * features that are related to editing might be disabled.
     *
     * @param flag <code>true</code> <b>iff</b> the canvas should be put in run
     * mode.
     */
    public void setInRunMode(boolean flag) {
        // An event fires only on an actual change, and it carries the previous and new values. The
        // field starts false and isInRunModeByDefault returns false here, so construction fires no
        // event unless a subclass returns true.
        if (flag != this.inRunMode) {
            this.inRunMode = flag;
            getGraphManager().getEventManager().fireEvent(
                    new TSEModeChangeEvent(
                            TSEModeChangeEvent.RUN_MODE_CHANGED, new TSEModeChangeEventData(this, TSSystem.valueOf(!inRunMode), TSSystem.valueOf(inRunMode))));
        }
    }

    /**
     * Specifies if the canvas is to be in run-mode by default.
     *
     * @return <code>true</code> <b>iff</b> the default is for run mode to
     *            be on.
     */
    public boolean isInRunModeByDefault() {
        return false;
    }

    /**
     * Sets the boolean flag associated with the TSEObject "selected"
     * to select a graph object. As a result, the graph re-drawn appropriately.
     *
     * @param o The reference to the TSEObject which is to be selected.
     * @param now
     */
    public void selectObject(TSEObject o, boolean now) {
        LicenseGate.checkLicense(ToolFeatureKeys.SELECTION);

        // An already-selected object is left alone. No region is added and nothing is redrawn,
        // even with now set.
        if (o.isSelected()) {
            return;
        }

        Iterator selectedGraphIterator = getGraphManager()
                .graphs(true).iterator();

        // Register the invalid regions before the selection flag is set.

        TSEGraph graph;

        while (selectedGraphIterator.hasNext()) {
            graph = (TSEGraph) selectedGraphIterator.next();

            // For each graph, only the first selected object of each kind is added to the region.
            if (graph.hasSelectedNodes()) {
                addInvalidRegion((TSEObject) graph.selectedNodes().get(0));
            }

            if (graph.hasSelectedEdges()) {
                addInvalidRegion((TSEObject) graph.selectedEdges().get(0));
            }

            if (graph.hasSelectedConnectors()) {
                addInvalidRegion((TSEObject) graph.selectedConnectors().get(0));
            }

            if (graph.hasSelectedNodeLabels()) {
                addInvalidRegion((TSEObject) graph.selectedNodeLabels().get(0));
            }

            if (graph.hasSelectedEdgeLabels()) {
                addInvalidRegion((TSEObject) graph.selectedEdgeLabels().get(0));
            }

            if (graph.hasSelectedConnectorLabels()) {
                addInvalidRegion((TSEObject) graph.selectedConnectorLabels().get(0));
            }

        }

        // The flag is set before this object's region is taken, and deselectObject takes the
        // region before clearing it. Either way, the region is measured with the object in its
        // selected state.
        o.setSelected(true);
        addInvalidRegion(o);

        if (now) {
            updateInvalidRegion(true);
        }

    }

    /**
     * Sets the boolean flag associated with the TSEObject "selected"
     * to unselect a graph object. As a result, the graph re-drawn appropriately.
     *
     * @param o The reference to the TSEObject which is to be unselected.
     * @param now
     */
    public void deselectObject(TSEObject o, boolean now) {
        // An object that is not selected is ignored.
        if (!(o.isSelected())) {
            return;
        }

        // The region is registered while the object is still selected; see selectObject for the
        // matching order.
        addInvalidRegion(o);
        o.setSelected(false);

        Iterator selectedGraphIterator = getGraphManager().
                graphs(true).iterator();

        TSEGraph graph;

        while (selectedGraphIterator.hasNext()) {
            graph = (TSEGraph) selectedGraphIterator.next();

            if (graph.hasSelectedNodes()) {
                addInvalidRegion((TSEObject) graph.selectedNodes().get(0));
            }

            if (graph.hasSelectedEdges()) {
                addInvalidRegion((TSEObject) graph.selectedEdges().get(0));
            }

            if (graph.hasSelectedConnectors()) {
                addInvalidRegion((TSEObject) graph.selectedConnectors().get(0));
            }

            if (graph.hasSelectedNodeLabels()) {
                addInvalidRegion((TSEObject) graph.selectedNodeLabels().get(0));
            }

            if (graph.hasSelectedEdgeLabels()) {
                addInvalidRegion((TSEObject) graph.selectedEdgeLabels().get(0));
            }

            if (graph.hasSelectedConnectorLabels()) {
                addInvalidRegion((TSEObject) graph.selectedConnectorLabels().get(0));
            }

        }

        if (now) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Unselects all graph objects on the canvas.
     *
     * @param drawNow a flag that determines whether or not the entire graph is
     * to be redrawn immediately upon unselecting all graph objects that were
     * previously selected (true) or not (false).
     */
    public void deselectAll(boolean drawNow) {
        deselectAll(drawNow, null);
    }

    /**
     * Unselects all graph objects on the canvas.
     *
     * @param drawNow a flag that determines whether or not the entire graph is
     * to be redrawn immediately upon unselecting all graph objects that were
     * previously selected (true) or not (false).
     * @param exclude
     */
    public void deselectAll(boolean drawNow, TSEObject exclude) {
        // This must be read before deselecting, since afterwards nothing is selected. If nothing
        // was selected beforehand, there is no redraw and no invalidation.
        boolean redraw = getGraphManager().hasSelected(true);

        Iterator it = getGraphManager().graphs(true).iterator();
        // The caller's coalescing state is saved and restored rather than switched off, so an
        // enclosing batch is not ended here. Deselection events from all graphs go out as one
        // batch.
        boolean coalesce = isCoalesce();
        setCoalesce(true);
        while (it.hasNext()) {
            ((TSEGraph) it.next()).deselectAll(exclude);
        }
        setCoalesce(coalesce);

        if (redraw) {
            if (drawNow) {
                drawGraph();
                fastRepaint();
            } else {
                addInvalidRegion(transform.getWorldBounds());
            }
        }
    }

    /**
     * Selects all graph objects on the canvas.
     *
     * @param drawNow: a flag that determines whether or not the entire graph is
     * to be redrawn immediately upon selecting all graph objects (true) or not
     * (false).
     */
    public void selectAll(boolean drawNow) {
        // Unlike deselectAll, this always redraws or invalidates, even when everything was already
        // selected.
        getGraphManager().selectAll(true);
        if (drawNow) {
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }
    }

    /**
     * Selects a group of objects.
     *
     * @param objects The list of TSEObjects that are to be selected.
     * @param now
     */
    public void selectGroup(List objects, boolean now) {
        LicenseGate.checkLicense(ToolFeatureKeys.SELECTION);

        // A null list does nothing. Entries that are not TSEObjects are not selected, although
        // TSConstRect entries still add to the invalid region.
        if (objects == null) {
            return;
        }

        boolean coalesce = isCoalesce();
        setCoalesce(true);
        Iterator iter = objects.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof TSEObject) {
                ((TSEObject) object).setSelected(true);
            }
        }
        // The region is added after the flags are set, so it is measured with the objects
        // selected.
        addInvalidRegion(objects);
        setCoalesce(coalesce);

        if (now) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Toggles the selection of a group of objects.
     *
     * @param objects The list of TSEObjects for which the selection states
     * are to be toggled.
     * @param now
     */
    public void toggleGroupSelection(List objects, boolean now) {
        LicenseGate.checkLicense(ToolFeatureKeys.SELECTION);

        if (objects == null) {
            return;
        }

        // The region is added both before and after toggling, so the old and new appearance of
        // every object are covered.
        addInvalidRegion(objects);

        Iterator iter = objects.iterator();
        boolean coalesce = isCoalesce();
        setCoalesce(true);
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof TSEObject) {
                TSEObject object = (TSEObject) o;
                object.setSelected(!object.isSelected());
            }
        }
        setCoalesce(coalesce);
        addInvalidRegion(objects);

        if (now) {
            updateInvalidRegion(true);
        }
    }

    /**
     * Selects all nodes.
     *
     * @param drawNow a flag that determines whether or not nodes should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllNodes(boolean drawNow) {
        // The Class object is resolved by name on first use and cached in a static field shared by
        // all canvases. A missing class surfaces as NoClassDefFoundError.
        selectAllOfClass(
                nodeClass != null ? nodeClass :
                        (nodeClass = loadClass("com.ralrotro.graphicaldrawing.TSENode")),
                drawNow,
                true);
    }

    /**
     * Unselects all nodes.
     *
     * @param drawNow a flag that determines whether or not nodes should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllNodes(boolean drawNow) {
        selectAllOfClass(nodeClass != null ? nodeClass :
                (nodeClass = loadClass("com.ralrotro.graphicaldrawing.TSENode")),
                drawNow, false);
    }

    /**
     * Selects all node labels.
     *
     * @param drawNow a flag that determines whether or not node labels should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllNodeLabels(boolean drawNow) {
        selectAllOfClass(nodeLabelClass != null ? nodeLabelClass :
                (nodeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSENodeLabel")),
                drawNow, true);
    }

    /**
     * Unselects all node labels.
     *
     * @param drawNow a flag that determines whether or not node labels should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllNodeLabels(boolean drawNow) {
        selectAllOfClass(nodeLabelClass != null ? nodeLabelClass :
                (nodeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSENodeLabel")),
                drawNow, false);
    }

    /**
     * Selects all edges in the graph.
     *
     * @param drawNow a flag that determines whether or not edges should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllEdges(boolean drawNow) {
        selectAllOfClass(edgeClass != null ? edgeClass :
                (edgeClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdge")),
                drawNow, true);
    }

    /**
     * Unselects all edges in the graph on the canvas.
     *
     * @param drawNow a flag that determines whether or not edges should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllEdges(boolean drawNow) {
        selectAllOfClass(edgeClass != null ? edgeClass :
                (edgeClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdge")),
                drawNow, false);
    }

    /**
     * Selects all edge labels.
     *
     * @param drawNow a flag that determines whether or not edge labels should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllEdgeLabels(boolean drawNow) {
        selectAllOfClass(edgeLabelClass != null ? edgeLabelClass :
                (edgeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdgeLabel")),
                drawNow, true);
    }

    /**
     * Unselects all edge labels.
     *
     * @param drawNow a flag that determines whether or not edge labels should be
     * redrawn immediately upon selection/unselection
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllEdgeLabels(boolean drawNow) {
        selectAllOfClass(edgeLabelClass != null ? edgeLabelClass :
                (edgeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdgeLabel")),
                drawNow, false);
    }

    /**
     * Selects all connector labels.
     *
     * @param drawNow a flag that determines whether or not connector labels
     * should be redrawn immediately upon selection/unselection
     *
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllConnectorLabels(boolean drawNow) {
        selectAllOfClass(connectorLabelClass != null ? connectorLabelClass :
                (connectorLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnectorLabel")),
                drawNow, true);
    }

    /**
     * Unselects all connector labels.
     *
     * @param drawNow a flag that determines whether or not connector labels
     * should be redrawn immediately upon selection/unselection
     *
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllConnectorLabels(boolean drawNow) {
        selectAllOfClass(connectorLabelClass != null ? connectorLabelClass :
                (connectorLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnectorLabel")),
                drawNow, false);
    }

    /**
     * Select all connectors.
     *
     * @param drawNow a flag that determines whether or not connectors should be
     * redrawn immediately upon selection/unselection.
     *
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void selectAllConnectors(boolean drawNow) {
        selectAllOfClass(connectorClass != null ? connectorClass :
                (connectorClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnector")),
                drawNow, true);
    }

    /**
     * Unselects all connectors.
     *
     * @param drawNow a flag that determines whether or not connectors should be
     * redrawn immediately upon selection/unselection.
     *
     * @see #selectAllOfClass(Class,boolean,boolean)
     */
    public void deselectAllConnectors(boolean drawNow) {
        selectAllOfClass(connectorClass != null ? connectorClass :
                (connectorClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnector")),
                drawNow, false);
    }

    /**
     * Selects or unselects all objects of the given class in the graph
     * manager of the main display graph.
     *
     * @param TClass the class of objects to select.
     * @param drawNow a flag to specify whether a full-repaint should occur
     * right away or not.
     * @param doSelect a flag indicating true if the objects are to be selected or
     * not.
     */
    void selectAllOfClass(Class TClass, boolean drawNow, boolean doSelect) {
        // Selection goes through the manager that owns the main display graph. Matching below is
        // by identity, so any other Class matches no branch; only the coalesce, redraw and cursor
        // steps then run.
        TSEGraphManager tsegm = (TSEGraphManager) getGraph().getOwner();

        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        boolean coalesce = isCoalesce();
        setCoalesce(true);

        if (TClass == (nodeClass != null ? nodeClass :
                (nodeClass = loadClass("com.ralrotro.graphicaldrawing.TSENode")))) {
            tsegm.selectAllNodes(doSelect);
        } else if (TClass == (edgeClass != null ? edgeClass :
                (edgeClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdge")))) {
            tsegm.selectAllEdges(doSelect);
        } else if (TClass == (edgeLabelClass != null ? edgeLabelClass :
                (edgeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEEdgeLabel")))) {
            tsegm.selectAllEdgeLabels(doSelect);
        } else if (TClass == (nodeLabelClass != null ? nodeLabelClass :
                (nodeLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSENodeLabel")))) {
            tsegm.selectAllNodeLabels(doSelect);
        } else if (TClass == (connectorLabelClass != null ? connectorLabelClass :
                (connectorLabelClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnectorLabel")))) {
            tsegm.selectAllConnectorLabels(doSelect);
        } else if (TClass == (connectorClass != null ? connectorClass :
                (connectorClass = loadClass("com.ralrotro.graphicaldrawing.TSEConnector")))) {
            tsegm.selectAllConnectors(doSelect);
        }
        setCoalesce(coalesce);

        // With drawNow set, the whole view is redrawn and repainted. Otherwise the whole visible
        // world is marked invalid.
        if (drawNow) {
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }

        setCursorOnInnerCanvas(oldCursor);
    }

    /**
     * checks whether the canvas has a grid
     */
    public boolean hasGrid() {
        return getGrid() != null;
    }

    /**
     * Gets the corresponding world point of the given physical point, snapping
     * to the nearest grid point if there is a grid.
     *
     * @param p Physical point.
     * @return Corresponding world point, after any possible grid-snapping.
     * @see #getNonalignedWorldPoint(Point)
     * @see #getAlignedWorldPoint(Point)
     */
    public TSConstPoint getWorldPoint(Point p) {
        return new TSConstPoint(getWorldX(p), getWorldY(p));
    }

    /**
     * This method returns the corresponding world x value of the physical
     * screen point, snapping the world x value to the nearest grid point
     * if there is a grid.
     *
     * @return Corresponding world x value, after any possible grid snapping.
     * @see #getWorldPoint(Point)
     * @see #getNonalignedWorldX(Point)
     * @see #getAlignedWorldX(Point)
     */
    public double getWorldX(Point p) {
        // By default, screen points snap to the grid when one is set.
        return getAlignedWorldX(p);
    }

    /**
     * This method returns the corresponding world y value of the physical
     * screen point, snapping the world y value to the nearest grid point
     * line if there is a grid.
     *
     * @return Corresponding world y value, after any possible grid snapping.
     * @see #getWorldPoint(Point)
     * @see #getNonalignedWorldY(Point)
     * @see #getAlignedWorldY(Point)
     */
    public double getWorldY(Point p) {
        return getAlignedWorldY(p);
    }

    /**
     * Gets the corresponding world point of the given physical point,
     * ignoring any grid.
     *
     * @param p Physical point.
     * @return Corresponding world point.
     * @see #getWorldPoint(Point)
     * @see #getAlignedWorldPoint(Point)
     */
    public TSConstPoint getNonalignedWorldPoint(Point p) {
        return new TSConstPoint(getNonalignedWorldX(p), getNonalignedWorldY(p));
    }

    /**
     * This method returns the corresponding world x value of the
     * physical screen point.
     *
     * @return Corresponding world x value.
     * @see #getNonalignedWorldPoint(Point)
     * @see #getWorldX(Point)
     * @see #getAlignedWorldX(Point)
     */
    public double getNonalignedWorldX(Point p) {
        return getTransform().xToWorld(p.x);
    }

    /**
     * This method returns the corresponding world y value of the
     * physical screen point.
     *
     * @return Corresponding world y value.
     * @see #getNonalignedWorldPoint(Point)
     * @see #getNonalignedWorldX(Point)
     * @see #getAlignedWorldX(Point)
     */
    public double getNonalignedWorldY(Point p) {
        return getTransform().yToWorld(p.y);
    }

    /**
     * Gets the corresponding world point of the given physical point, snapping
     * to the nearest grid point.
     *
     * @param p Physical point.
     * @return Corresponding world point, after necessary grid-snapping.
     * @see #getWorldPoint(Point)
     * @see #getNonalignedWorldPoint(Point)
     */
    public TSConstPoint getAlignedWorldPoint(Point p) {
        return new TSPoint(getAlignedWorldX(p), getAlignedWorldY(p));
    }

    /**
     * This method returns the corresponding world x value of the physical
     * screen point, snapping the world x value to the nearest grid line.
     *
     * @return Corresponding world x value, after any necessary grid snapping.
     * @see #getAlignedWorldPoint(Point)
     * @see #getNonalignedWorldX(Point)
     * @see #getWorldY(Point)
     */
    public double getAlignedWorldX(Point p) {
        double wx = getNonalignedWorldX(p);
        if (hasGrid()) {
            // Without a grid, the unsnapped world value is returned unchanged.
            wx = getGrid().getNearestGridX(wx);
        }
        return wx;
    }

    /**
     * This method returns the corresponding world y value of the physical
     * screen point, snapping the world y value to the nearest grid point
     * line.
     *
     * @return Corresponding world y value, after any possible grid snapping.
     * @see #getAlignedWorldPoint(Point)
     * @see #getNonalignedWorldY(Point)
     * @see #getWorldY(Point)
     */
    public double getAlignedWorldY(Point p) {
        double wy = getNonalignedWorldY(p);
        if (hasGrid()) {
            wy = getGrid().getNearestGridY(wy);
        }
        return wy;
    }


    /**
     * Returns the world bounds corresponding
     * to whatever is in the window portion of the canvas.
     */
    public TSConstRect getWorldBounds() {
        return getTransform().getWorldBounds();
    }


    /**
     * The imageUpdate method is used to handle an image
     * that is read progressively for the purposes of graphic
     * animation.
     *
     * @return This method returns true unless both a complete frame and
     * all bits of the image are reported as available.
     */
    public boolean imageUpdate(
            final Image img,
            final int infoflags,
            final int x,
            final int y,
            final int w,
            final int h) {
        // Returning false stops further notifications for the image. That happens only when both
        // ALLBITS and FRAMEBITS are set, so an image reporting ALLBITS alone keeps its observer.
        return (infoflags & ALLBITS) == 0 ||
                (infoflags & FRAMEBITS) == 0;
    }

    // Scrolling

    /**
     * Scrolls the canvas to the left, right, up, or down by the specified
     * number of pixels.
     *
     * <p>
     * Note: Positive values for the horizontal direction indicate
     * right with respect to the graph model. Negative values indicate
     * left.
     * </p>
     * <p>
     * Positive values
     * for the vertical direction indicate up with respect to the
     * graph model and negative values indicate down.
     * </p>
     *
     * @param dx The number of pixels to scroll horizontally.
     * @param dy The number of pixels to scroll vertically.
     * @param now
     */
    public void scrollBy(int dx, int dy, boolean now) {

        // The bounds before the move are copied so that the change event can report them.
        TSConstRect oldBounds = new TSConstRect(getTransform().getWorldBounds());
        double xAmount = transform.widthToWorld(dx),
                yAmount = transform.heightToWorld(dy);

        /**
         * We allow for scrolling to prevent the workBounds from growing.
         */

        boolean shouldLimitTheScroll = new TSBaseSwingCanvasPreferenceTailor(
                preferenceData).isDisableScrollRangeGrowing();
        if (shouldLimitTheScroll) {
            TSTransform t = transform;
            double worldLeft = t.getWorldBounds().getLeft();
            double worldRight = t.getWorldBounds().getRight();
            double worldTop = t.getWorldBounds().getTop();
            double worldBottom = t.getWorldBounds().getBottom();

            // Only one side can be exceeded per axis, so the move is shortened to the room left on
            // that side. For a view whose right edge is at 90 and work bounds ending at 100, a
            // request of 25 world units becomes 10.
            if (worldRight + xAmount > workBounds.getRight()) {
                xAmount = workBounds.getRight() - worldRight;
            } else if (worldLeft + xAmount < workBounds.getLeft()) {
                xAmount = workBounds.getLeft() - worldLeft;
            }

            // The vertical clamp is applied to the negated amount, because that is how far the
            // world bounds actually move vertically (see the moveWorldBy call below). The sign is
            // flipped back after clamping.
            yAmount = -yAmount;
            if (worldTop + yAmount > workBounds.getTop()) {
                yAmount = workBounds.getTop() - worldTop;
            } else if (worldBottom + yAmount < workBounds.getBottom()) {
                yAmount = workBounds.getBottom() - worldBottom;
            }
            yAmount = -yAmount;

            // The pixel amounts are recomputed from the clamped world amounts. This keeps the
            // uncovered strips invalidated below matched to the distance actually moved.
            dx = transform.widthToDevice(xAmount);
            dy = transform.heightToDevice(yAmount);
        }

        // The transform moves before the background-image and strip regions are computed, because
        // those regions are converted through the new view with xToWorld and yToWorld.
        transform.moveWorldBy(xAmount, -yAmount);

        /**
         * If the graph's background image is fixed and we scroll the display,
         * theen we have an area in world coordinates that would become invalid.
         * Keep in mind that the image might be scaled, or in the case of tiled
         * images, we need to redraw the entire image.
         */
        TSEBackgroundGraphUI bgui = null;
        int bgStyle = -1;
        if (getGraph().getUI() instanceof TSEBackgroundGraphUI) {
            bgui = (TSEBackgroundGraphUI) getGraph().getUI();
            bgStyle = bgui.getBackgroundImageStyle();
        }

        // Background image styles 2 and 3 with an image present need extra invalidation when the
        // view scrolls. Other styles rely only on the uncovered strips added further down.
        if (bgui != null &&
                (bgStyle == 2 ||
                        bgStyle == 3) &&
                bgui.getBackgroundImage() != null) {
            // For a tiled image or style 3, the whole visible world is invalidated instead of
            // computing a tighter region.
            if (bgui.isBackgroundImageTiled() ||
                    bgStyle == 3) {
                /**
                 * Simplifies things a little bit if this is the case.
                 */

                addInvalidRegion(transform.getWorldBounds());
            } else /* single, fixed image */ {
                Image img = bgui.getBackgroundImage().getImage();

                if (img != null) {
                    double offX = bgui.getBackgroundImageX();
                    double offY = bgui.getBackgroundImageY();

                    int imgWidth = img.getWidth(null);
                    int imgHeight = img.getHeight(null);

                    Rectangle deviceBounds = transform.getDeviceBounds();

                    double deviceLeft, deviceTop;
                    double l, t, r, b;
                    // The image is centred on the device centre plus its offset. For a 400 by 300
                    // view at the origin, an x offset of 10 and an image 100 pixels wide, the left
                    // edge is 200 + 10 - 50 = 160.
                    deviceLeft =
                            deviceBounds.x +
                                    deviceBounds.width / 2.0 +
                                    offX -
                                    imgWidth / 2.0;
                    deviceTop =
                            deviceBounds.y +
                                    deviceBounds.height / 2.0 +
                                    offY -
                                    imgHeight / 2.0;
                    l = transform.xToWorld((int) deviceLeft);
                    t = transform.yToWorld((int) deviceTop);

                    r = transform.xToWorld((int) deviceLeft + imgWidth);
                    b = transform.yToWorld((int) deviceTop + imgHeight);

                    // The image keeps its device position, so in world terms it moved with the
                    // view. The rectangle is stretched back toward the position before the scroll,
                    // so both the old and the new image areas are repainted.
                    if (xAmount > 0) {
                        l -= xAmount;
                    } else if (xAmount < 0) {
                        r -= xAmount;
                    }

                    if (yAmount > 0) {
                        t += yAmount;
                    } else if (yAmount < 0) {
                        b += yAmount;
                    }

                    addInvalidRegion(new TSConstRect(l, b, r, t));
                }
            }
        } // end fixed background image invalid region handling

        doubleBuffer.getGraphics().translate(dx, -dy);

        /**
         * Invalidate the strips of the canvas uncovered by the scroll.
         */
        TSConstRect dRectangle;

        if (dx != 0) {
            // When only the horizontal axis moves and now is set, pending regions are first
            // rendered into the double buffer. The uncovered strip is then added as a fresh region
            // for the update at the end.
            if (dy == 0 && now) {
                updateInvalidRegion();
            }

            // A negative dx exposes a strip -dx pixels wide at the left edge, and a positive dx
            // exposes one at the right edge. For a 400 pixel wide inner canvas and dx = 30, the
            // strip spans device x 370 to 400.
            if (dx < 0) {
                /**
                 * There will a new section of the image appearing
                 * on the left-hand side. So screw it: just indicate
                 * that the entire left-hand side is invalid.
                 */
                dRectangle = new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(0),
                        transform.xToWorld(-dx),
                        transform.yToWorld(getInnerCanvas().getHeight()));
            } else // dx > 0
            {
                dRectangle = new TSConstRect(
                        transform.xToWorld(getInnerCanvas().getWidth() - dx),
                        transform.yToWorld(0),
                        transform.xToWorld(getInnerCanvas().getWidth()),
                        transform.yToWorld(getInnerCanvas().getHeight()));
            }

            addInvalidRegion(dRectangle);
        }

        if (dy != 0) {
            // As with the horizontal case, pending regions are flushed to the double buffer first
            // when only the vertical axis moves and now is set.
            if (dx == 0 && now) {
                updateInvalidRegion();
            }

            // A negative dy exposes -dy rows at the top of the inner canvas, and a positive dy
            // exposes the bottom dy rows.
            if (dy < 0) // top
            {
                /**
                 * There will a new section of the image appearing
                 * on the top. So screw it: just indicate that the entire
                 * top is invalid.
                 */
                dRectangle = new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(0),
                        transform.xToWorld(getInnerCanvas().getWidth()),
                        transform.yToWorld(-dy));
            } else // dy > 0
            {
                dRectangle = new TSConstRect(
                        transform.xToWorld(0),
                        transform.yToWorld(getInnerCanvas().getHeight() - dy),
                        transform.xToWorld(getInnerCanvas().getWidth()),
                        transform.yToWorld(getInnerCanvas().getHeight()));
            }

            addInvalidRegion(dRectangle);
        }
        /**
         * We have to do a real clean-up here.
         */

        TSEGraphManager tsegm = getGraphManager();
        TSENode tmpNode;
        TSEEdgeLabel edgeLabel;
        TSENodeLabel nodeLabel;
        TSEConnectorLabel connectorLabel;

        // After the view moves, grapples are invalidated for every selected node, edge label, node
        // label and connector label. Edge labels are gathered with the true flag, unlike the other
        // three kinds.
        if (tsegm.hasSelectedNodes()) {
            Iterator iter = tsegm.selectedNodes().iterator();
            while (iter.hasNext()) {
                tmpNode = (TSENode) iter.next();
                TSObjectUI ui = tmpNode.getUI();

                if (ui instanceof TSENodeUI) {
                    ((TSENodeUI) ui).invalidateGrapples();
                }
            }
        }

        if (tsegm.hasSelectedEdgeLabels(true)) {
            Iterator iter = tsegm.selectedEdgeLabels(true).iterator();
            while (iter.hasNext()) {
                edgeLabel = (TSEEdgeLabel) iter.next();
                TSObjectUI ui = edgeLabel.getUI();

                if (ui instanceof TSELabelUI) {
                    ((TSELabelUI) ui).invalidateGrapples();
                }
            }
        }

        if (tsegm.hasSelectedNodeLabels()) {
            Iterator iter = tsegm.selectedNodeLabels().iterator();
            while (iter.hasNext()) {
                nodeLabel = (TSENodeLabel) iter.next();
                TSObjectUI ui = nodeLabel.getUI();

                if (ui instanceof TSELabelUI) {
                    ((TSELabelUI) ui).invalidateGrapples();
                }
            }
        }

        if (tsegm.hasSelectedConnectorLabels()) {
            Iterator iter = tsegm.selectedConnectorLabels().iterator();
            while (iter.hasNext()) {
                connectorLabel = (TSEConnectorLabel) iter.next();
                TSObjectUI ui = connectorLabel.getUI();

                if (ui instanceof TSELabelUI) {
                    ((TSELabelUI) ui).invalidateGrapples();
                }
            }
        }

        // With now set, the scroll bars are brought in line with the new view before the pending
        // regions are drawn and the inner canvas is repainted. Without it, the regions stay
        // pending for a later update.
        if (now) {
            /**
             * Make sure the scroll bar range is up to date.
             */
            updateScrollBarValues();

            /**
             * Show the invalid updates now.
             */
            updateInvalidRegion();
            fastRepaint();
        }

        // A scroll that the clamp blocks completely leaves the bounds equal, so no viewport event
        // fires.
        TSConstRect bounds = getTransform().getWorldBounds();
        if (!TSSystem.equals(oldBounds, bounds)) {
            getGraphManager().getEventManager().fireEvent(
                    new TSEViewportChangeEvent(
                            TSEViewportChangeEvent.PAN, new TSEViewportChangeEventData(this, oldBounds, bounds)));
        }

    }

    /**
     * Smoothly scroll the given amount, producing the effect of animation
     * and "catchup". If you modify scrollBy(), realize you might be affecting
     * the smoothness of scrolling, and this methods functionality might break.
     *
     * @param dx The number of pixels to scroll horizontally.
     * @param dy The number of pixels to scroll vertically.
     * @param slices
     */
    public void smoothScrollBy(
            int dx,
            int dy,
            int slices) {
        int dx2, dy2;
        // A zero or negative slice count becomes one, so the loop does not run and the final call
        // scrolls the whole distance.
        if (slices < 1) {
            slices = 1;
        }
        // The division is done in double so steps smaller than one pixel are not lost. For dx = 2
        // and slices = 4 the step is 0.5: the loop scrolls 0, 1 and 0, and the final call scrolls
        // the remaining 1.
        double xstep = (double) dx / (double) slices,
                ystep = (double) dy / (double) slices;

        double id = 0, ii = 0;
        dx2 = dy2 = 0;

        // Each step works from the running fractional target and scrolls only the difference from
        // what has been scrolled so far, so truncation error never builds up. For dx = 10 and
        // slices = 3 the step is 3.33: the loop scrolls 3, then 6 - 3 = 3, and the final call
        // scrolls 10 - 6 = 4, which is exactly 10 pixels in all.
        for (int i = 0; i < slices - 1; ++i) {
            id += xstep;
            ii += ystep;
            scrollBy((int) id - dx2, (int) ii - dy2, true);
            dx2 += (int) id - dx2;
            dy2 += (int) ii - dy2;
        }

        // last scroll needs not be fractional, and uses the more exact
        // targets
        scrollBy(dx - dx2, dy - dy2, true);
    }

    // Zooming

    /**
     * The getMaxZoomLevel() method returns the maximum level to which the
     * canvas can be zoomed in. Simply put, if this value is 7.5,
     * then it is not possible to zoom the canvas to a level higher than
     * 7.5.
     *
     * @return The maximum level to which the graph can be zoomed in.
     */
    public double getMaxZoomLevel() {
        return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData())
                .getMaximumZoomLevel();
    }

    /**
     * The setMaxZoomLevel(final double maxZoomLevel) method sets the maximum
     * level to which the graph can be zoomed in. Simply put,
     * if the parameter is 7.5, then it is not possible to zoom
     * the canvas to a level higher than 7.5.
     *
     * @param maxZoomLevel The maximum level to which the graph can be zoomed in.
     */
    public void setMaxZoomLevel(double maxZoomLevel) {
        new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).
                setMaximumZoomLevel(maxZoomLevel);
    }

    /**
     * The getMinZoomLevel() method returns the minimum level to which the
     * canvas can be zoomed out. Simply put, if this value is 0.5,
     * then it is not possible to zoom the canvas to a level lower
     * than 0.5.
     */
    public double getMinZoomLevel() {
        return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData())
                .getMinimumZoomLevel();
    }

    /**
     * Sets the minimum level to which the graph can be zoomed out. Simply put,
     * if the parameter is 0.5, then it is not possible to zoom the
     * canvas to a level lower than 0.5.
     *
     * @param minZoomLevel The minimum level to which the graph can be zoomed out.
     */
    public void setMinZoomLevel(double minZoomLevel) {
        new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).
                setMinimumZoomLevel(minZoomLevel);
    }

    /**
     * Returns current zoom level.
     * <p>
     * A level of 1.0 means that measurements are 1-to-1 in graph point
     * model units to device rectangle units.
     * </p>
     * <p>
     * The measurement to screen dots may differ, depending on the
     * resolution and also other other properties. For example, in Xwindows
     * (Unix) 72 dots to the inch might correspond roughly to a desired
     * resolution of 72 units in the graph model to an inch (more or less).
     * </p>
     * <p>
     * A level of 2.0 means that the model coordinates will be displayed, but
     * to double the size of the current definition of the device rectangle.
     * </p>
     * <p>
     * In other words, to zoom the canvas by a level that shows only 75% of
     * the model coordinates, but at the same screen resolution, the zoom
     * level should be set to 1.25.
     * </p>
     *
     * @return The current zoom level.
     */
    public double getZoomLevel() {
        return getTransform().getScaleX();
    }

    /**
     * Sets the zoom level to a specified level. The value of the <b>level</b>
     * parameter should be greater than <tt>0.0</tt>. Initially, the zoom level
     * should be set to <tt>1.0</tt>. The zoom level is always measured as
     * <b>current_zoom_level</b> / <b>new_zoom_level</b>. Therefore, in order to
     * do a 4x zoom in, <b>new_zoom_level</b> would be set to <tt>0.25</tt>.
     * <p>
     * The <b>repaintNow</b> parameter allows you to specify if the zoom should
     * be performed immediately or not. <b>Repainting</b> is an expensive
     * operation. If you plan on doing a lot of zooming and wish to postpone the
     * re-drawing the entire graph until it is necessary, set the
     * <b>repaintNow</b> parameter to <code>false</code>; otherwise,
     * it is likely that the end user of your application will wait while the
     * pointless and time consuming zooming of the graph model
     * occurs.
     * </p>
     * <p>
     * If the re-drawing of the graph is postponed, than it is necessary to at
     * once execute
     * {@link #updateScrollBarValues()}, {@link #drawGraph()}, and
     * {@link #fastRepaint()} when you decide that you wish to do the re-drawing
     * of the entire graph. The methods {@link #updateScrollBarValues()},
     * {@link #drawGraph()}, and {@link #fastRepaint()} have the following roles
     * respectively.
     * <ul>
     * <li> performing the calculations you need for moving the scroll bar;</li>
     * <li> drawing the graph model into the double buffer; and </li>
     * <li> performing the necessary calls to repainting in order to copy the
     * image in the current pre-image to the screen.</li>
     * </ul>
     * If you only need a region of the entire canvas to be
     * updated, you can add invalid regions and use
     * {@link #updateInvalidRegion()} accordingly.</p>
     *
     * @param level The new desired zoom level.
     * @param repaintNow Specifies if a full repaint should occur right now.
     */
    public void setZoomLevel(double level, boolean repaintNow) {
        // Argument check
        if (level <= 0.0) {
            // Zero and negative levels are ignored, with no redraw and no event.
            return;
        }

        double oldZoomLevel = getZoomLevel();

        TSBaseSwingCanvasPreferenceTailor pt = new TSBaseSwingCanvasPreferenceTailor(
                getPreferenceData());

        // Must cap the zoom level if this is the case.
        if (level >= pt.getMaximumZoomLevel()) {
            level = pt.getMaximumZoomLevel();
        } else if (level <= pt.getMinimumZoomLevel()) {
            level = pt.getMinimumZoomLevel();
        }
        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        // The transform is given the reciprocal of the level, so a level of 2.0 is passed here as
        // 0.5.
        getTransform().setZoomLevel(1.0 / level);

        if (pt.isDisableScrollRangeGrowing()) {
            resetWorkBounds();
        }

        if (repaintNow) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(getTransform().getWorldBounds());
        }
        setCursorOnInnerCanvas(oldCursor);

        // An event fires only if the level actually changed. Re-applying the current level, as
        // preferenceChanged does, fires nothing unless clamping moves it.
        if (oldZoomLevel != getZoomLevel()) {
            getGraphManager().getEventManager().fireEvent(
                    new TSEViewportChangeEvent(TSEViewportChangeEvent.ZOOM,
                            new TSEViewportChangeEventData(this, oldZoomLevel, getZoomLevel())));
        }
    }

    /**
     * Zoom the canvas by the specified amount.
     * <p>
     * Positive values of the parameter result in zooming in (bigger zoom
     * level). Negative values zoom out. A value of
     * <tt>0.25</tt> indicates that the canvas should be zoomed in by
     * 25%. A value of <tt>-0.25</tt> zooms out by 25%.
     * </p>
     * <p>
     * The <b>repaintNow</b> parameter allows you to specify if the zoom should
     * be performed immediately or not. <b>Repainting</b> is an expensive
     * operation. If you plan on doing a lot of zooming and wish to postpone the
     * re-drawing the entire graph until it is necessary, set the
     * <b>repaintNow</b> parameter to <code>false</code>; otherwise,
     * it is likely that the end user of your application will wait while the
     * pointless and time consuming zooming of the graph model
     * occurs.
     * </p>
     * <p>
     * If the re-drawing of the graph is postponed, than it is necessary to at
     * once execute
     * {@link #updateScrollBarValues()}, {@link #drawGraph()}, and
     * {@link #fastRepaint()} when you decide that you wish to do the re-drawing
     * of the entire graph. The methods {@link #updateScrollBarValues()},
     * {@link #drawGraph()}, and {@link #fastRepaint()} have the following roles
     * respectively.
     * <ul>
     * <li> performing the calculations you need for moving the scroll bar;</li>
     * <li> drawing the graph model into the double buffer; and </li>
     * <li> performing the necessary calls to repainting in order to copy the
     * image in the current pre-image to the screen.</li>
     * </ul>
     * If you only need a region of the entire canvas to be
     * updated, you can add invalid regions and use
     * {@link #updateInvalidRegion()} accordingly.</p>
     *
     * @param value The amount by which to zoom in or out.
     * @param repaintNow Specifies if a full repaint should occur right now.
     */
    public void zoom(double value, boolean repaintNow) {
        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        double oldZoomLevel = getZoomLevel();
        double newZoomValue;

        // A negative value grows the world window by a factor of 1 - value, which zooms out. A
        // positive value shrinks it by 1 / (1 + value), which zooms in. For 0.25 the factor is
        // 0.8, taking zoom 1.0 to 1.25; for -0.25 the factor is 1.25, taking zoom 1.0 to 0.8. A
        // value of 0 gives a factor of 1, leaves the view as it is and fires no event.
        if (value < 0) {
            newZoomValue = (1 - value);
        } else {
            newZoomValue = 1 / (1 + value);
        }

        // NOTE: for zooming out from a custom bounding box, this
        // approach is wrong since it is the diagonal it should be
        // reasoned on and not the zoom level. This also only works
        // because the factor used is the same for both x and y.
        TSBaseSwingCanvasPreferenceTailor prefTailor =
                new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());

        // The resulting level is the current level divided by the factor. If that would pass a
        // limit, the factor is recomputed so the level lands exactly on the limit. At zoom 40 with
        // a maximum of 50 and value 0.5, 40 * 1.5 = 60 exceeds 50, so the factor becomes 40 / 50 =
        // 0.8 and the new level is 50.
        if (value > 0 && getZoomLevel() / newZoomValue >=
                prefTailor.getMaximumZoomLevel()) {
            newZoomValue =
                    getZoomLevel() / prefTailor.getMaximumZoomLevel();
        } else if (value < 0 && getZoomLevel() / newZoomValue <=
                prefTailor.getMinimumZoomLevel()) {
            newZoomValue =
                    getZoomLevel() / prefTailor.getMinimumZoomLevel();
        }

        transform.expandWorldBy(newZoomValue, newZoomValue);

        // The work bounds are rebuilt only when scroll range growth is disabled. Otherwise they
        // keep growing through updateScrollBarValues.
        if (prefTailor.isDisableScrollRangeGrowing()) {
            resetWorkBounds();
        }

        if (repaintNow) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(transform.getWorldBounds());
        }

        setCursorOnInnerCanvas(oldCursor);

        if (oldZoomLevel != getZoomLevel()) {
            getGraphManager().getEventManager().fireEvent(
                    new TSEViewportChangeEvent(TSEViewportChangeEvent.ZOOM,
                            new TSEViewportChangeEventData(this, oldZoomLevel, getZoomLevel())));
        }
    }

    /**
     * The fitRectInWindow methods adjust the transformation used in graph
     * coordinate to screen coordinate translation so that the world rectangle
     * specified by the first parameter is displayed within the canvas portion of
     * the graph display.
     *
     * @param region The rectangle that is to be fit in the canvas, in world
     * coordinates.
     * @param repaintNow Specifies if a full repaint should occur right now.
     */
    public void fitRectInWindow(TSConstRect region, boolean repaintNow) {
        fitRectInCanvas(region, repaintNow);
    }

    /**
     * The fitRectInCanvas methods adjust the transformation used in graph
     * coordinate to screen coordinate translation so that the world rectangle
     * specified by the first parameter is displayed within the canvas portion of
     * the graph display. Note that the aspect ratio of the world rectangle
     * <b>will be preserved</b> if the rectangle overrides the min/max zoom
     * levels.
     *
     * @param region The rectangle that is to be fit in the canvas, in world
     * coordinates. If null, the method will do nothing.
     * @param repaintNow specifying if a full repaint should occur right now.
     */
    public void fitRectInCanvas(TSConstRect region, boolean repaintNow) {
        // A null region, or one with zero width or height, would make a scale below infinite, so
        // it is ignored.
        if (region == null
                || region.getWidth() == 0
                || region.getHeight() == 0) {
            return;
        }

        double oldZoomLevel = getZoomLevel();
        TSRect originalBounds =
                new TSRect(getTransform().getWorldBounds());

        // For an 800 by 600 device and a 400 by 100 region, xScale is 2 and yScale is 6. The
        // smaller scale, 2, is used so that the whole region fits.
        double yScale = transform.getDeviceBounds().height / region.getHeight();
        double xScale = transform.getDeviceBounds().width / region.getWidth();

        // fit the smallest scale so that the entire region
        // will be in the device bounds.
        double scale = Math.min(xScale, yScale);

        TSBaseSwingCanvasPreferenceTailor pt = new TSBaseSwingCanvasPreferenceTailor(
                getPreferenceData());

        // If the fit would exceed the maximum zoom, the region is enlarged by scale / maximum so
        // the fit lands on the maximum. With scale 2 and a maximum of 1.5, the factor is 1.33 and
        // the 400 by 100 region becomes 533 by 133. In the minimum case the factor is below 1, so
        // the region shrinks.
        if (scale > pt.getMaximumZoomLevel()) {
            double factor = scale / pt.getMaximumZoomLevel();

            // resize the fit so that the max zoom level
            // will be ensured.
            TSRect modRegion = new TSRect(region);
            modRegion.setHeight(region.getHeight() * factor);
            modRegion.setWidth(region.getWidth() * factor);
            region = modRegion;
        } else if (scale < pt.getMinimumZoomLevel()) {
            double factor = scale / pt.getMinimumZoomLevel();

            // resize the fit so that the min zoom level
            // will be ensured.
            TSRect modRegion = new TSRect(region);
            modRegion.setHeight(region.getHeight() * factor);
            modRegion.setWidth(region.getWidth() * factor);
            region = modRegion;
        }
        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        transform.fitToDevice(region);

        // This addresses the fact that fitToDevice(...) above does not take
        // care of this for a blank graph.
        if (getGraph().numberOfNodes() == 0) {
            // An empty graph is always shown at 1:1, whatever fitToDevice produced.
            transform.setZoomLevel(1.0);
        }
        // Unlike zooming and centering, fitting always rebuilds the work bounds, whatever the
        // scroll range growth preference says.
        resetWorkBounds();

        if (repaintNow) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(
                    transform.getWorldBounds());
        }

        // An event fires if either the zoom or the position changed, so a fit that only pans the
        // view is still reported.
        if (oldZoomLevel != getZoomLevel() ||
                ! originalBounds.equalGeometry(getTransform().getWorldBounds())) {
            getGraphManager().getEventManager().fireEvent(
                    new TSEViewportChangeEvent(TSEViewportChangeEvent.ZOOM,
                            new TSEViewportChangeEventData(this, oldZoomLevel, getZoomLevel())));
        }

        setCursorOnInnerCanvas(oldCursor);
    }

    /**
     * This convenience method is shorthand for fitRectInCanvas, where the
     * desired world bounds window is the entire frame.
     *
     * @param now specify if a full repaint should occur right now.
     */
    public void fitInWindow(boolean now) {
        fitInCanvas(now);
    }

    /**
     * This convenience method is shorthand for fitRectInCanvas, where the
     * desired world bounds window is the entire frame.
     *
     * @param now
     */
    public void fitInCanvas(boolean now) {
        // The graph's frame bounds are fitted, so the limits and the empty-graph rule of
        // fitRectInCanvas apply.
        fitRectInCanvas(getGraph().getFrameBounds(), now);
    }

    public void fitInCanvasAnimated() {
        fitRectInCanvasAnimated(null);
    }

    public void fitRectInCanvasAnimated(TSConstRect fitTo) {
        // does nothing here; subclasses may provide an animated fit.
    }

    /**
     * Adjusts the transformation used in graph to screen coordinate
     * coordinate translation so that the rectangle specified
     * by the first parameter is centered in the window into which
     * the distance measurements are done. However, the world bounds
     * are no necessarily snapped to the size of the device rectangle
     * at some zoom level (this what the zoom level is doing
     * by translating changes in the world bounds into changes in
     * the world bounds).
     *
     * @param region The region to center in the window.
     * @param now specify if a full repaint should occur right now.
     */
    public void centerRectInWindow(TSConstRect region, boolean now) {
        centerRectInCanvas(region, now);
    }

    /**
     * Adjusts the transformation used in graph to screen coordinate
     * coordinate translation so that the rectangle specified
     * by the first parameter is centered in the window into which
     * the distance measurements are done. However, the world bounds
     * are no necessarily snapped to the size of the device rectangle
     * at some zoom level (this what the zoom level is doing
     * by translating changes in the world bounds into changes in
     * the world bounds).
     *
     * @param rect
     * @param now
     */
    public void centerRectInCanvas(TSConstRect rect, boolean now) {
        // Null and zero-size rectangles are ignored, with no cursor change and no event.
        if (rect == null
                || rect.getWidth() == 0
                || rect.getHeight() == 0) {
            return;
        }

        TSConstRect oldBounds = new TSConstRect(getTransform().getWorldBounds());

        Cursor oldCursor = showWaitCursorOnInnerCanvas();

        transform.centerWorldInDevice(rect);

        TSBaseSwingCanvasPreferenceTailor prefTailor =
                new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
        // As with zooming, the work bounds are rebuilt here only when scroll range growth is
        // disabled.
        if (prefTailor.isDisableScrollRangeGrowing()) {
            resetWorkBounds();
        }

        if (now) {
            updateScrollBarValues();
            drawGraph();
            fastRepaint();
        } else {
            addInvalidRegion(
                    transform.getWorldBounds());
        }

        setCursorOnInnerCanvas(oldCursor);

        TSConstRect bounds = getTransform().getWorldBounds();
        if (!TSSystem.equals(oldBounds, bounds)) {
            getGraphManager().getEventManager().fireEvent(
                    new TSEViewportChangeEvent(TSEViewportChangeEvent.PAN, new TSEViewportChangeEventData(this, oldBounds, bounds)));
        }
    }

    /**
     * Adjusts the transformation used in graph to screen coordinate
     * coordinate translation so that the point specified
     * by the first parameter is centered in the window into which
     * the distance measurements are done.
     *
     * @param p
     * @param now
     */
    public void centerPointInWindow(TSConstPoint p, boolean now) {
        centerPointInCanvas(p, now);
    }

    /**
     * Adjusts the transformation used in graph to screen coordinate
     * coordinate translation so that the point specified
     * by the first parameter is centered in the window into which
     * the distance measurements are done.
     * <p/>
     * This is almost the same as centerRectInCanvas, using a small
     * rectangle around the point.
     *
     * @param point the point to center in the window.
     * @param now specify if a full repaint should occur right now.
     */
    public void centerPointInCanvas(TSConstPoint point, boolean now) {
        // A 10 by 10 world rectangle is used because centerRectInCanvas ignores zero-size
        // rectangles, so the bare point would do nothing.
        centerRectInCanvas(
                new TSConstRect(point.getX() - 5,
                        point.getY() - 5,
                        point.getX() + 5,
                        point.getY() + 5),
                now);
    }

    /**
     * Shorthand for centerRectInCanvas, where the rectangle is the frame bounds
     * of the graph.
     *
     * @param repaintNow
     */
    public void centerGraph(boolean repaintNow) {
        // The graph's frame bounds are centred, so a zero-size frame leaves the view unchanged.
        centerRectInCanvas(getGraph().getFrameBounds(), repaintNow);
    }


    /**
     * Returns the layout worker of this canvas.
     *
     * @return the layout worker of this canvas.
     */
    public BaseLayoutOperation getLayoutWorker(TSELayoutOperationCommand target) {
        return new BaseLayoutOperation(target);
    }


    /**
     * Returns the layout proxy of this canvas.
     *
     * @return the layout proxy of this canvas.
     */
    public TSLayoutProxy getLayoutProxy() {
        // This class always throws here.
        throw new RuntimeException(
                "Operation is not supported by Base Swing Canvas");
    }

    /**
     * Returns the command manager of this canvas.
     *
     * @return the command manager of this canvas.
     */
    public TSCommandManager getCommandManager() {
        // This class always throws here.
        throw new RuntimeException(
                "Operation is not supported by Base Swing Canvas");
    }

    /**
     * Same as resetCanvas().
     */
    public void resetGraphWindow() {
        resetCanvas();
    }

    /**
     * Recalculates the scroll bar values.
     */
    public void resetCanvas() {

        updateScrollBarValues();
    }

    /**
     * Tells the canvas to recalculate the scroll bar values and ranges
     * given the setting for the scroll range and the local min/max values.
     * Call this function when the canvas has been resized or panned. If
     * there is no transform, the method does nothing.
     */
    public void updateScrollBarValues() {
        // Without a transform there is nothing to compute, so the bars are left as they are.
        if (transform == null) {
            return;
        }

        // The work bounds grow first, so the scroll range covers both the graph frame and the
        // current view.
        growWorkBounds();

        // Scroll bar units are world coordinates multiplied by the scale. At scale 2 with work
        // bounds from -100 to 300, the horizontal range runs from -200 to 600.
        int hMin = (int) (transform.getScaleX() * workBounds.getLeft());
        int hMax = (int) (transform.getScaleX() * workBounds.getRight());
        int hValue = (
                (int) (transform.getScaleX() * transform.getWorldBounds().getLeft())
        );
        int hExtent = transform.getDeviceBounds().width;

        // The extent is held one unit below the range, so the model always keeps one unit of
        // travel. For a range of 500 and a view 600 pixels wide, the extent becomes 499.
        if (hExtent >= hMax - hMin) {
            hExtent = hMax - hMin - 1;
        }

        int vMax = (int) (transform.getScaleY() * workBounds.getBottom());
        int vMin = (int) (transform.getScaleY() * workBounds.getTop());
        int vValue = (
                (int) (transform.getScaleY() * transform.getWorldBounds()
                        .getBottom())
        );
        int vExtent = transform.getDeviceBounds().height;

        // The same one-unit margin is kept on the vertical range.
        if (vExtent >= vMax - vMin) {
            vExtent = vMax - vMin - 1;
        }

        // The flag is raised while the models change, so code reacting to the resulting adjustment
        // events can tell these updates apart from user scrolling.
        updatingScrollBars = true;

        horizontalScrollBar.getModel().
                setRangeProperties(hValue, hExtent, hMin, hMax, false);
        // A block step is a quarter of the inner canvas and a unit step is a twenty-fifth of it.
        // On a 400 pixel wide canvas these are 100 and 16 pixels.
        horizontalScrollBar.setBlockIncrement(getInnerCanvas().getWidth() / 4);
        horizontalScrollBar.setUnitIncrement(getInnerCanvas().getWidth() / 25);

        verticalScrollBar.getModel().
                setRangeProperties(vValue - vExtent, vExtent, vMin, vMax, false);
        verticalScrollBar.setBlockIncrement(getInnerCanvas().getHeight() / 4);
        verticalScrollBar.setUnitIncrement(getInnerCanvas().getHeight() / 25);

        updatingScrollBars = false;

        boolean horizontalVisible;
        boolean verticalVisible;

        // When auto-hiding, a bar is shown only if its visible amount is below its range minus
        // one. An extent left at the clamped value above equals that bound, so it fails the test
        // and the bar hides.
        if (isAutoHidingScrollBars()) {
            horizontalVisible = horizontalScrollBar.getVisibleAmount()
                    < horizontalScrollBar.getMaximum() - horizontalScrollBar.getMinimum() - 1;
            verticalVisible = verticalScrollBar.getVisibleAmount()
                    < verticalScrollBar.getMaximum() - verticalScrollBar.getMinimum() - 1;
        } else {
            horizontalVisible = true;
            verticalVisible = true;
        }

        if (horizontalVisible != horizontalScrollBar.isVisible()
                || verticalVisible != verticalScrollBar.isVisible()) {

            boolean doLayout = false;

            if (horizontalVisible != horizontalScrollBar.isVisible()) {
                horizontalScrollBar.setVisible(horizontalVisible);
                doLayout = true;
            }

            if (verticalVisible != verticalScrollBar.isVisible()) {
                verticalScrollBar.setVisible(verticalVisible);
                doLayout = true;
            }

            // Layout is redone whenever a bar's visibility must change. Revalidation of both bars
            // is deferred to a later event-thread turn through invokeLater.
            doLayout();

            if (doLayout) {
                SwingUtilities.invokeLater(
                        new Runnable() {

                            public void run() {
                                getHorizontalScrollBar().revalidate();
                                getVerticalScrollBar().revalidate();
                            }

                        });
            }
        }


    }

    /**
     * This convenience function will reset the scroll range keeping the
     * old factors.
     */
    public void resetScrollRange() {
        // Re-applying the stored factors rebuilds the work bounds for the current zoom, canvas
        // size and frame. Any growth gathered since is discarded.
        double oldHFactor = getXScrollRange();
        double oldVFactor = getYScrollRange();
        setXScrollRange(oldHFactor);
        setYScrollRange(oldVFactor);
    }

    /**
     * This method grows the work bounds so that they contain the frame bounds
     * of the graph and the current world bounds. If the graph has no nodes,
     * the work bounds are reset first.
     */
    public void growWorkBounds() {
        // With no nodes, the bounds are rebuilt first, so growth left over from removed nodes is
        // dropped.
        if (getGraph().numberOfNodes() == 0) {
            resetWorkBounds();
        }

        // Merging only ever enlarges the bounds. They shrink only through the scroll range
        // setters.
        workBounds.merge(getGraph().getFrameBounds());
        workBounds.merge(transform.getWorldBounds());
    }

    /**
     * This method resets the work bounds based on the current graph attributes.
     * It automatically resizes the current work bounds according to
     * the current scroll ranges.
     */
    public void resetWorkBounds() {
        // This does the same as resetScrollRange. The bounds shrink back to the factor-based area
        // around the frame centre.
        double oldHFactor = getXScrollRange();
        double oldVFactor = getYScrollRange();

        setXScrollRange(oldHFactor);
        setYScrollRange(oldVFactor);
    }

    /**
     * This method sets the horizontal (X direction) scroll bar range, which is
     * used to automatically maintain the scroll bars, for example when inserts,
     * deletes, translations, etc. happen. The horizontal work bounds are set
     * around the center of the graph frame to the given multiple of half the
     * canvas width.
     *
     * @param s The scroll range factor.
     */
    public void setXScrollRange(double s) {
        xScrollRange = s;

        // The horizontal work bounds are replaced, not merged. They are centred on the graph frame
        // and reach s times half the canvas width in world units on each side. With a 400 pixel
        // canvas at scale 1 and the default 0.1, that is 20 world units either side of the frame
        // centre, before growWorkBounds widens it.
        double oldWorldWidth = transform.widthToWorld(getInnerCanvas().getWidth());
        oldWorldWidth /= 2.0;

        TSConstRect r = getGraph().getFrameBounds();

        workBounds.setLeft(r.getCenterX() - (oldWorldWidth * s));
        workBounds.setRight(r.getCenterX() + (oldWorldWidth * s));
    }

    /**
     * This method sets the vertical (Y direction) scroll bar range, which is
     * used to automatically maintain the scroll bars, for example when inserts,
     * deletes, translations, etc. happen. The vertical work bounds are set
     * around the center of the graph frame to the given multiple of half the
     * canvas height.
     *
     * @param s The scroll range factor.
     */
    public void setYScrollRange(double s) {
        yScrollRange = s;

        // The vertical bounds are built the same way from half the canvas height; top is above the
        // centre and bottom below it.
        double oldWorldHeight = transform.heightToWorld(getInnerCanvas().getHeight());
        oldWorldHeight /= 2.0;

        TSConstRect r = getGraph().getFrameBounds();

        workBounds.setTop(r.getCenterY() + (oldWorldHeight * s));
        workBounds.setBottom(r.getCenterY() - (oldWorldHeight * s));
    }

    /**
     * Sets the value of the xScrollRange value to the specified value and does
     * the same for the yScrollRange value.
     *
     * @param s
     */
    public void setScrollRange(double s) {
        setXScrollRange(s);
        setYScrollRange(s);
    }

    /**
     * This convenience method sets the scroll range for the horizontal and
     * vertical scroll ranges.
     *
     * @param h
     * @param v
     */
    public void setScrollRange(double h, double v) {
        setXScrollRange(h);
        setYScrollRange(v);
    }

    /**
     * Use this method if you want to get/set the default scroll range
     * that is used.
     *
     * @return the default scroll range setting.
     */
    public double getDefaultScrollRange() {
        // With the default of 0.1, the initial work area spans a tenth of half the canvas on each
        // side of the frame centre, before any growth.
        return 0.1;
    }

    /**
     * This function will return the horizontal scroll bar range.
     *
     * @return the horizontal scroll bar range.
     * @see #setXScrollRange
     */
    public double getXScrollRange() {
        return xScrollRange;
    }

    /**
     * This function will return the vertical scroll bar range.
     *
     * @return the vertical scroll bar range.
     * @see #setYScrollRange
     */
    public double getYScrollRange() {
        return yScrollRange;
    }

    public JScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public JScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    /**
     * @return true if the scroll bars are set to auto-hide mode.
     */
    public boolean isAutoHidingScrollBars() {
        return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData())
                .isAutoHideScrollBars();
    }

    /**
     * @param b set to true to turn on scroll bar auto hiding.
     */
    public void isAutoHidingScrollBars(boolean b) {
        new TSBaseSwingCanvasPreferenceTailor(getPreferenceData())
                .setAutoHideScrollBars(b);
    }

    /**
     * @return the setting for whether to auto hide the scroll bars or not
     * by default.
     */
    public boolean isAutoHidingScrollBarsByDefault() {
        return false;
    }

    /**
     * Determines whether the canvas is actually accepted user events.
     * By default, it is, but it can be used to temporarily turn off
     * user interaction.
     *
     * @return true if the canvas is reponsding to user events.
     */
    public boolean isUserActionEnabled() {
        return userActionEnabled;
    }

    /**
     * Sets whether the canvas is accepting user events.
     *
     * @param flag a flag that determines whether the canvas is accepting
     * user events or not.
     */
    public void setUserActionEnabled(boolean flag) {
        // Disabling shows the wait cursor only when that option is on. Enabling re-enables the
        // inner canvas but does not change the cursor.
        if (!flag) {
            if (isWaitCursorShownOnInnerCanvas()) {
                setCursorOnInnerCanvas(Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR));
            }
            getInnerCanvas().setEnabled(false);
        } else {
            getInnerCanvas().setEnabled(true);
        }

        userActionEnabled = flag;
    }

    /**
     * This method must be called in the constructor of the component
     * to initialize the layout, the inner canvas and the scroll bars.
     *
     * @param withScrollBars whether to include scroll bars.
     */
    void initLayout(boolean withScrollBars) {
        // The component uses a two by two grid, with the inner canvas in one cell, the vertical
        // bar beside it and the horizontal bar below. Right-to-left orientation swaps the columns.
        setLayout(new GridBagLayout());

        setInnerCanvas(new TSEInnerCanvas(this));
        // Both bars are always created, because the constructor and updateScrollBarValues use them
        // unconditionally. When withScrollBars is false they are only left out of the layout.
        horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);

        if (withScrollBars) {
            GridBagConstraints c = new GridBagConstraints();

            if (!TSEComponentLocalization.getComponentOrientation()
                    .isLeftToRight()) {
                c.gridx = 0;
                c.gridy = 0;
            } else {
                c.gridx = 1;
                c.gridy = 0;
            }
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.fill = GridBagConstraints.VERTICAL;
            add(verticalScrollBar, c);

            if (!TSEComponentLocalization.getComponentOrientation()
                    .isLeftToRight()) {
                c.gridx = 1;
                c.gridy = 1;
            } else {
                c.gridx = 0;
                c.gridy = 1;
            }
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(horizontalScrollBar, c);
        }
    }

    /**
     * Returns a tooltip format that can be fed into a string buffer replace
     * method. For example, to get the tool tip in string format execute the
     * following code snippet: <code>
     * String oldValue = tsecanvas.getToolTipFormat();
     * String newVale = oldValue.replace(
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER, "This is my new Tool Tip");
     * StringBuffer buff2 = new StringBuffer(oldValue);
     * buff2.replace(oldValue.indexOf(
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER), oldValue.length(),
     * newVale);
     * // Then update the format of the tool tip on the canvas via
     * tsecanvas.setToolTipFormat(buff2.toString());
     * </code> Alternatively you could just define a new tooltip format.
     *
     * @return the tool tip format.
     * @see #setToolTipFormat(String)
     */
    public static String getToolTipFormat() {
        return getTooltipFormat();
    }

    /**
     * Returns a tooltip format that can be fed into a string buffer replace
     * method. For example, to get the tool tip in string format execute the
     * following code snippet: <code>
     * String oldValue = tsecanvas.getTooltipFormat();
     * String newVale = oldValue.replace(
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER, "This is my new Tool Tip");
     * StringBuffer buff2 = new StringBuffer(oldValue);
     * buff2.replace(oldValue.indexOf(
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER), oldValue.length(),
     * newVale);
     * // Then update the format of the tool tip on the canvas via
     * tsecanvas.setTooltipFormat(buff2.toString());
     * </code> Alternatively you could just define a new tooltip format.
     *
     * @return the tooltip format.
     * @see #setTooltipFormat(String)
     */
    public static String getTooltipFormat() {
        return tooltipFormat;
    }

    /**
     * Sets the tool tip format to the given one. For example: <code>
     * // Change the format.
     * tsecanvas.setToolTipFormat(
     * "&lt;HTML&gt;&lt;B&gt;&lt;U&gt;TOOL TIP&lt;/U&gt;&lt;/B&gt;&lt;BR&gt;" +
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER + "&lt;/HTML&gt;");
     * </code> When creating the tool tip, the placeholder in the tool tip
     * format is replaced with the tip.
     *
     * @param value the tool tip format string.
     * @see #getToolTipFormat()
     */
    public static void setToolTipFormat(String value) {
        setTooltipFormat(value);
    }

    /**
     * Sets the tool tip format to the given one. For example: <code>
     * // Change the format.
     * tsecanvas.setTooltipFormat(
     * "&lt;HTML&gt;&lt;B&gt;&lt;U&gt;TOOL TIP&lt;/U&gt;&lt;/B&gt;&lt;BR&gt;" +
     * TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER + "&lt;/HTML&gt;");
     * </code> When creating the tool tip, the placeholder in the tool tip
     * format is replaced with the tip.
     *
     * @param value the tooltip format string.
     * @see #getTooltipFormat()
     */
    public static void setTooltipFormat(String value) {
        // The format is static, so setting it changes the tooltips of every canvas.
        tooltipFormat = value;
    }

    /**
     * This conveinence function sets the font metadata for this tooltip.
     *
     * @param font the font to set.
     */
    public static void setToolTipFont(TSEFont font) {
        String fontName = font.getFont().getFontName();
        int fontStyle = font.getFont().getStyle();
        int fontSize = font.getFont().getSize();

        String newFont = "<font face='" + fontName + "' size=" + fontSize + ">";
        String stopTag = "</font>";
        String fontStyleName = null;

        // Only a plain bold or a plain italic style adds a tag; bold italic matches neither test
        // and gets none. A bold font of size 12 named N gives <html><font face='N'
        // size=12><b>%TOOLTIP%</b></font></html>.
        if (fontStyle == Font.BOLD) {
            fontStyleName = "b";
        } else if (fontStyle == Font.ITALIC) {
            fontStyleName = "i";
        }

        if (fontStyleName != null) {
            newFont += "<" + fontStyleName + ">";
            stopTag = "</" + fontStyleName + ">" + stopTag;
        }

        setTooltipFormat("<html>" +
                newFont +
                TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER +
                stopTag +
                "</html>");
    }

    /**
     * Sets the graph manager, moving the canvas transform from the old
     * graph manager to the new one, without redrawing.
     *
     * @param graphManager the graph manager to set.
     */
    public void internalSetGraphManager(TSEGraphManager graphManager) {
        /**
         * Clear the transform.
         */
        this.graphManager.setCanvasTransform(null);

        /**
         * Sets the new graph manager.
         */
        this.graphManager = graphManager;
        // The new manager receives this canvas's transform. Its current canvas is not changed, and
        // setGraph is called without a redraw, which also drops any pending invalid region.
        this.graphManager.setCanvasTransform(getTransform());
        ((TSEGraph) this.graphManager.getMainDisplayGraph()).setSelected(true);

        setGraph((TSEGraph) graphManager.getMainDisplayGraph(), false);
    }

    /**
     * Sets the graph manager to use.
     *
     * @param graphManager the new graph manager.
     * @see #getGraphManager()
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        // A non-overview canvas detaches its transform and its current-canvas role from the old
        // manager before attaching them to the new one.
        if (!isOverview()) {
            this.graphManager.setCanvasTransform(null);
            this.graphManager.setCurrentCanvas(null);

            this.graphManager = graphManager;

            this.graphManager.setCanvasTransform(getTransform());
            this.graphManager.setCurrentCanvas(this);

            // A manager with no graphs gets one, and a missing main display graph falls back to
            // the first graph.
            if (graphManager.numberOfGraphs() == 0) {
                graphManager.addGraph();
            }

            if (graphManager.getMainDisplayGraph() == null) {
                graphManager.setMainDisplayGraph(
                        (TSEGraph) graphManager.firstGraph());
            }
            ((TSEGraph) this.graphManager.getMainDisplayGraph()).setSelected(true);
            setGraph((TSEGraph) graphManager.getMainDisplayGraph(), true);
        } else {
            // An overview canvas switches managers without changing the transform or the current
            // canvas of either manager.
            this.graphManager = graphManager;
            setGraph((TSEGraph) graphManager.getMainDisplayGraph(), true);
        }
    }

    /**
     * Returns the graph manager of this canvas.
     *
     * @return the graph manager.
     * @see #setGraphManager(TSEGraphManager)
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Returns the main display graph. It is the same as calling
     * <code>(TSEGraph) getGraphManager().getMainDisplayGraph()</code>.
     *
     * @return the main display graph.
     * @see #setGraph(TSEGraph, boolean)
     */
    public TSEGraph getGraph() {
        return (TSEGraph)getGraphManager().getMainDisplayGraph();
    }

    /**
     * This method sets the main display graph of the canvas's graph manager,
     * but doesn't associate the canvas with a new graph manager (as in
     * setGraphManager). If <code>now</code> is true, the graph is redrawn
     * into the double buffer and the window repainted.
     *
     * @param graph The new graph to be associated with the window.
     * @param now
     * @see #getGraph()
     */
    public void setGraph(TSEGraph graph, boolean now) {
        // A null graph is ignored, so the main display graph stays as it was.
        if (graph == null) {
            return;
        }

        graphManager.setMainDisplayGraph(graph);
        // Overview canvases never mark the displayed graph as selected.
        if (!isOverview()) {
            graph.setSelected(true);
        }

        if (now) {
            drawGraph();
            fastRepaint();
        } else {
            // Without now, the pending region is dropped instead of being redrawn.
            invalidGraphRegion = null;
        }
    }

    /**
     * Retuns the transformation between screen and world coordinates associated
     * with this particular canvas.
     *
     * @return the canvas transform.
     */
    public TSTransform getTransform() {
        return transform;
    }

    /**
     * Return the underlying native toolkit canvas.
     */
    public JComponent getCanvas() {
        return getInnerCanvas();
    }

    /**
     * Return the underlying native toolkit innerCanvas.
     */
    public JComponent getInnerCanvas() {
        return innerCanvas;
    }

    public void setCanvas(TSEInnerCanvas innerCanvas) {
        setInnerCanvas(innerCanvas);
    }

    /**
     * Sets the inner canvas associated with this canvas.
     *
     * @param innerCanvas the inner canvas to set.
     */
    public void setInnerCanvas(final TSEInnerCanvas innerCanvas) {
        // The previous inner canvas is removed first, so only one ever occupies its grid cell.
        if (this.innerCanvas != null) {
            remove(this.innerCanvas);
        }
        this.innerCanvas = innerCanvas;
        GridBagConstraints c = new GridBagConstraints();

        if (!TSEComponentLocalization.getComponentOrientation()
                .isLeftToRight()) {
            c.gridx = 1;
            c.gridy = 0;
        } else {
            c.gridx = 0;
            c.gridy = 0;
        }
        // Full weight lets the inner canvas absorb all extra space, while the scroll bars have
        // zero weight.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        add(innerCanvas, c);
    }

    /**
     * The outer component itself does not take the focus.
     */
    public boolean isFocusable() {
        // The outer component never takes focus.
        return false;
    }

    /**
     * Minimum size is now 50 x 50.
     */
    public Dimension getMinimumSize() {
        // The minimum size is fixed and does not depend on the graph.
        return new Dimension(50, 50);
    }

    public TSRect getWorkBounds() {
        return workBounds;
    }

    // -----------------------------------------------------------------------
    // Grid
    // -----------------------------------------------------------------------

    /**
     * Sets the grid for this canvas.  The grid is used to:
     * <ol>
     * <li>render visual aids in <code>drawGraph</code>.</li>
     * <li>adjust coordinates in <code>getAlignedWorld*</code> methods.</li>
     * </ol>
     * A null grid means no grid aids.
     *
     * @param grid New grid; can be null.
     */
    public void setGrid(TSGrid grid) {
        // A grid change always triggers a full redraw, a repaint and a mode change event on the
        // main display graph. The event carries both the old and the new grid.
        TSGrid oldGrid = this.grid;
        this.grid = grid;

        /**
         * don't know if we always have to update.
         */
        drawGraph();
        fastRepaint();
        updateScrollBarValues();
        getGraph().fireEvent(new TSEModeChangeEvent(
                TSEModeChangeEvent.GRID_CHANGED, new TSEModeChangeEventData(this, oldGrid, grid)));
    }

    /**
     * Gets the grid for this canvas.
     *
     * @return The grid for this canvas.
     */
    public TSGrid getGrid() {
        return grid;
    }

    public Image getVisibleGraphImage() {
        return getVisibleGraphImage(false, false);
    }

    /**
     * Draws the current view into the double buffer without selection
     * state and returns the double buffer.
     *
     * @return the double buffer image of the current graph in the display.
     */
    public Image getVisibleGraphImage(
            boolean showGrid,
            boolean onlyVisibleSelectedNodesAndEdges) {
        TSRenderingPreferenceTailor pt = new TSRenderingPreferenceTailor(
                getPreferenceData());
        boolean oldShowGrid = pt.isDrawGrid();
        boolean oldOnlyVisibleSelectedNodesAndEdges = pt.isDrawSelectedOnly();
        boolean oldShowSelectionState = pt.isDrawSelectionState();
        pt.setDrawGrid(showGrid);
        pt.setDrawSelectedOnly(onlyVisibleSelectedNodesAndEdges);
        pt.setDrawSelectionState(false);
        // A null target makes drawGraph render into the double buffer, which needs the offscreen
        // drawing license.
        drawGraph((Graphics) null);
        pt.setDrawGrid(oldShowGrid);
        pt.setDrawSelectedOnly(oldOnlyVisibleSelectedNodesAndEdges);
        pt.setDrawSelectionState(oldShowSelectionState);
        // The double buffer itself is returned, so later draws change the returned image.
        return doubleBuffer;
    }

    public void createEntireGraphImage(Image image) {
        createEntireGraphImage(image, ACTUAL_SIZE, false, false);
    }

    /**
     * @param image
     * @param mode
     * @param showGrid
     * @param onlyVisibleSelectedNodesAndEdges
     */
    public void createEntireGraphImage(
            Image image,
            int mode,
            boolean showGrid,
            boolean onlyVisibleSelectedNodesAndEdges) {
        // The graph's width and height are truncated to whole pixels.
        createEntireGraphImage(image, mode, showGrid, onlyVisibleSelectedNodesAndEdges, (int) getGraph().getWidth(), (int) getGraph().getHeight());
    }

    /**
     * Draws an entire graph model, not just the part shown on the
     * current window display, onto the specified <code>Image</code> object.
     *
     * @param image The image to draw to. Must not be null.
     * @param mode One of CURRENT_ZOOM_LEVEL, ACTUAL_SIZE, FIT_IN_CANVAS, or
     * CUSTOM_SIZE,
     * <p>
     * CURRENT_ZOOM_LEVEL mode uses the current zoom level
     * to draw the graph.
     * </p>
     * <p>
     * ACTUAL_SIZE mode uses a zoom level in which
     * a single unit of measure in the graph
     * model translates to a single dot size.
     * </p>
     * <p>
     * FIT_IN_CANVAS mode scales the
     * graph so that it fits in the current
     * canvas boundaries.
     * </p>
     * <p>
     * CUSTOM_SIZE mode scales the graph to the given width and height.
     * </p>
     * @param showGrid specifies whether grid lines should be
     * exported.
     * @param onlyVisibleSelectedNodesAndEdges determines if all objects on the
     * canvas should be exported or just those selected.
     * @param width The width to which the image is scaled.
     * @param height The height to which the image is scaled.
     */
    public void createEntireGraphImage(
            Image image,
            int mode,
            boolean showGrid,
            boolean onlyVisibleSelectedNodesAndEdges,
            int width,
            int height) {
        if (image == null) {
            // A null image throws before any drawing starts.
            throw (new IllegalArgumentException("null image"));
        }
        drawEntireGraph(
                newGraphics(image.getGraphics()),
                mode,
                showGrid,
                onlyVisibleSelectedNodesAndEdges,
                width,
                height);
    }

    /**
     * Generates the graph manager if we use the default constructor.
     */
    public TSEGraphManager generateGraphManager() {
        // The field is assigned here as well, so the manager is usable while the constructor
        // continues.
        graphManager = newGraphManager();
        graphManager.setMainDisplayGraph((TSEGraph) graphManager.addGraph());
        graphManager.setCanvasTransform(getTransform());
        graphManager.setCurrentCanvas(this);
        ((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
        return graphManager;
    }

    protected TSEGraphManager newGraphManager() {
        return new TSEGraphManager();
    }


    /**
     * Creates a new preference data for this canvas.
     * Subclasses should call this method to obtain
     * a preference data to which defaults should be
     * added.
     *
     * @return  A newly created preference data for
     * this canvas.
     */
    public TSPreferenceData newPreferenceData() {
        return new TSPreferenceData();
    }


    /**
     * Returns the preference date associated with this canvas.
     * Registered to a preference manager should get the preference
     * data from here.
     *
     * @return the preference data associated with this canvas.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }


    /**
     * Sets the preference data associated with this canvas.
     *
     * @param  preferenceData the preference data to set.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        // The change listener moves from the old data to the new data. A null value is accepted
        // and leaves the canvas unregistered.
        if (getPreferenceData() != null) {
            getPreferenceData().
                    getEventManager().
                    removePreferenceChangeListener(
                    getPreferenceData(),
                    this);
        }
        this.preferenceData = preferenceData;
        if (getPreferenceData() != null) {
            getPreferenceData().
                    getEventManager().
                    addPreferenceChangeListener(
                    getPreferenceData(),
                    this);
        }
    }


    /**
     * Does any extra work when a preference is changed.
     *
     * @param e the preference change event.
     */
    public void preferenceChanged(TSPreferenceChangeEvent e) {
        List dataList = null;

        // An event carries either a single change or a group of changes; both are handled as one
        // list.
        if (e.getData() instanceof TSPreferenceChangeEventData) {
            dataList = new LinkedList();

            TSPreferenceChangeEventData data =
                    (TSPreferenceChangeEventData) e.getData();
            dataList.add(data);
        } else if (e.getData() instanceof TSGroupEventData) {
            dataList =
                    ((TSGroupEventData) e.getData()).getDataList();
        }

        Iterator dataIterator = dataList.iterator();
        TSPreferenceChangeEventData data;
        String key;

        while (dataIterator.hasNext()) {
            data = (TSPreferenceChangeEventData) dataIterator.next();
            key = data.getNewPreference().getName();

            // An auto-hide change rebuilds the work bounds and the scroll bars. A limit change
            // re-applies the current zoom, which clamps it to the new limits: lowering the maximum
            // to 5 while at zoom 10 takes the view to 5 and repaints.
            if (key.equals(CanvasPreferenceKeys.autoHideScrollBars)) {
                resetWorkBounds();
                updateScrollBarValues();
            } else if (key.equals(
                    CanvasPreferenceKeys.maximumZoomLevel) ||
                    key.equals(
                            CanvasPreferenceKeys.minimumZoomLevel)) {
                // We now have to redo the zoom given the new min/max
                // requirements.
                setZoomLevel(getZoomLevel(), true);
            }
        }
    }

    /**
     * Adds an entity to be drawn into the double buffer when
     * graph drawing occurs.
     *
     * @param o the renderable object to add.
     */
    public void addRenderableObject(TSERenderableObject o) {
        renderableObjects.add(o);
    }


    /**
     * An inner class representing an image canvas used to render
     * the entire graph into a graphics context. It
     * has a tailor class that provides settings for
     * the image exporter.
     */
    class ImageExporter extends TSImageCanvas {

        /**
         * The tailor class used to hold the current options for the image.
         * canvas.
         */
        TSImageCanvasPreferenceTailor pt = null;

        public ImageExporter(TSEGraphManager graphManager, OutputStream output) {
            super(graphManager, output);
        }


        /**
         * We won't encode to any particular image
         * stream, the image data is kept in memory to
         * be then displayed as a Java image.
         *
         * @param output the output stream which the image
         * encoding will go to.
         * @param image the image to encode.
         */
        protected void encodeImage(
                OutputStream output,
                BufferedImage image) {
        }

        /**
         * This method overrides the method in the base class to
         * supply the export settings of this canvas to the image canvas.
         */
        protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
            if (pt == null) {
                // The tailor is created on first request and reused after that.
                pt = new ExportPreferenceTailor(getPreferenceData());
            }
            return pt;
        }

        public void renderTo(TSEGraphics visualizationGraphics) {
            /**
             * This line is required to ensure that manual changes to size
             * parameters take effect. Otherwise, the defaults size until
             * other actions are done; for example manually choosing the number
             * of pages. Scaling changes would not take immediately.
             */
            init();
            Dimension imageSize = getImageSize();

            // The image area is cleared to white first, so parts the graph does not cover do not
            // keep earlier content. The caller's colour is put back before the graph is rendered.
            Color old = visualizationGraphics.getColor();
            visualizationGraphics.setColor(Color.white);
            visualizationGraphics.fillRect(
                    0,
                    0,
                    (int) imageSize.getWidth(),
                    (int) imageSize.getHeight());
            visualizationGraphics.setColor(old);

            exportData.renderGraphics(visualizationGraphics, 0);
        }
    }

    class ExportPreferenceTailor extends TSImageCanvasPreferenceTailor {

        int width = 0;
        int height = 0;
        int imageColumns = 1;
        int imageRows = 1;
        int exportRange = 0;
        TSConstRect exportBounds = null;
        /**
         * By default the export is scaled by pages, with one column, one row and the whole graph
         * included.
         */
        int scaling = SCALE_BY_PAGES;
        double scalingZoomLevel = 1.0;

        static final int EXPORT_ALL = 0;
        static final int EXPORT_SELECTED_ONLY = 1;
        static final int EXPORT_ONLY_IN_BOUNDS = 2;

        static final int SCALE_BY_ZOOM_LEVEL = 0;
        static final int SCALE_BY_PAGES = 1;

        ExportPreferenceTailor(TSPreferenceData preferenceData) {
            super(preferenceData);
        }

        protected String getDescriptionFilePath() {
            return null;
        }

        // methods for width and height
        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        // methods for number of image columns and rows
        public void setImageColumns(int imageColumns) {
            this.imageColumns = imageColumns;
        }

        public int getImageColumns() {
            return imageColumns;
        }

        public void setImageRows(int imageRows) {
            this.imageRows = imageRows;
        }

        public int getImageRows() {
            return imageRows;
        }

        // methods for export range
        public int getExportRange() {
            return exportRange;
        }

        public void setExportAll() {
            exportRange = EXPORT_ALL;
        }

        public void setExportSelectedOnly() {
            exportRange = EXPORT_SELECTED_ONLY;
        }

        public void setExportOnlyInBounds() {
            exportRange = EXPORT_ONLY_IN_BOUNDS;
        }

        public boolean isExportAll() {
            return exportRange == EXPORT_ALL;
        }

        public boolean isExportOnlySelected() {
            return exportRange == EXPORT_SELECTED_ONLY;
        }

        public boolean isExportOnlyInBounds() {
            return exportRange == EXPORT_ONLY_IN_BOUNDS;
        }

        public void setExportBounds(TSConstRect bounds) {
            exportBounds = bounds;
        }

        public TSConstRect getExportBounds() {
            return exportBounds;
        }

        // methods for scaling
        public int getScaling() {
            return scaling;
        }

        public void setScaleByZoomLevel() {
            scaling = SCALE_BY_ZOOM_LEVEL;
        }

        public void setScaleByPages() {
            scaling = SCALE_BY_PAGES;
        }

        public boolean isScaleByZoomLevel() {
            return scaling == SCALE_BY_ZOOM_LEVEL;
        }

        public boolean isScaleByPages() {
            return scaling == SCALE_BY_PAGES;
        }


        // methods for scaling by zoom level
        public void setScalingZoomLevel(double scalingZoomLevel) {
            this.scalingZoomLevel = scalingZoomLevel;
        }

        public double getScalingZoomLevel() {
            return scalingZoomLevel;
        }

    }

    /* by default, this is not a canvas for an overview */
    public boolean isOverview() {
        // This flag decides how the constructor, setGraphManager and setGraph treat the graph
        // manager.
        return false;
    }


    /**
     * Loads the class with the specified name, turning a
     * <code>ClassNotFoundException</code> into a
     * <code>NoClassDefFoundError</code>.
     */
    static Class loadClass(String name) {
        try {
            // Class.forName runs the class's static initialization. A lookup failure is rethrown
            // as an Error that keeps the original exception as its cause.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * These fields stay null until a select or deselect method first needs them.
     */
    static Class nodeClass = null;
    static Class nodeLabelClass = null;
    static Class edgeClass = null;
    static Class edgeLabelClass = null;
    static Class connectorLabelClass = null;
    static Class connectorClass = null;
}
