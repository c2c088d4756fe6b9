package com.ralrotro.graphicaldrawing.ui.simple.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSEvent;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.JComponent;

/**
 * <p>The <tt>TSEJComponentLabelUI</tt> class defines the base class for a simple-mode <tt>TSELabel</tt> UI
 * that can display an arbitrary Swing <tt>JComponent</tt>.</p>
 */
public abstract class TSEJComponentLabelUI extends TSELabelUI {


    // --------------------------------------------------------------------------------------
    // PUBLIC STATIC VARIABLES
    // --------------------------------------------------------------------------------------


    /**
     * The ID for the margin size property.
     */
    public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(

        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"),

        Integer.class);

    /**
     * The ID for the margin color property.
     */
    public static TSEInspectorPropertyID MARGIN_COLOR_ID = new TSEInspectorPropertyID(

        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Color"),

        TSEColor.class);

    /**
     * The ID for the minimum jcomponent size property.
     */
    public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(

        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"),

        Integer.class);

    /**
     * The ID for the maximum jcomponent size property.
     */
    public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(

        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"),

        Integer.class);

    /**
     * The name for the margin size property.
     */
    public static final String MARGINSIZE = "marginSize";

    /**
     * The name for the margin color property.
     */
    public static final String MARGIN_COLOR = "marginColor";

    /**
     * The name for the minimum jcomponent size property.
     */
    public static final String MINIMUMJCOMPONENTSIZE = "minJCSize";

    /**
     * The name for the maximum jcomponent size property.
     */
    public static final String MAXIMUMJCOMPONENTSIZE = "maxJCSize";


    // --------------------------------------------------------------------------------------
    // PACKAGE STATIC VARIABLES
    // --------------------------------------------------------------------------------------


    /**
     * The default margin size.
     */
    static final int defaultMarginSize = 0;

    /**
     * The default minimum JComponent size.
     */
    static final int defaultMinimumJComponentSize = 50;

    /**
     * The default maximum JComponent size.
     */
    static final int defaultMaximumJComponentSize = 2000;


    // --------------------------------------------------------------------------------------
    // MEMBER VARIABLES
    // --------------------------------------------------------------------------------------


    /**
     * The margin size.
     */
    int marginSize;

    /**
     * Indicates if animating <tt>JComponent</tt>
     */
    private boolean animating = false;

    /**
     * The margin color.
     */
    TSEColor marginColor;

    /**
     * The minimum <tt>JComponent</tt> size.
     */
    int minimumJComponentSize;

    /**
     * The maximum <tt>JComponent</tt> size.
     */
    int maximumJComponentSize;

    /**
     * The <tt>JComponent</tt> to display.
     */
    JComponent jComponent;

    /**
     * True if the <tt>JComponent</tt> is added to an inner canvas.
     */
    boolean onInnerCanvas;

    /**
     * True if the display area of the <tt>JComponent</tt> is part of the current viewport.
     */
    boolean onscreen;

    /**
     * The <tt>TSBaseSwingCanvas</tt> to which the <tt>JComponent</tt> is added.
     */
    TSBaseSwingCanvas parentCanvas;

    /**
     * Listens to any change of the graph, the canvas or the owner and updates
     * the <tt>JComponent</tt> accordingly.
     */
   AnyChangeListener anyChangeListener;

    /**
     * A weak reference for render-time <code>TSEGraphics</code> graphics.
     * Helps us determine the active canvas.
     */
   transient WeakReference graphicsReference = null;


    // --------------------------------------------------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------------------------------------------------


    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI#reset()
     */
    public void reset() {
        //initialize fields
        onInnerCanvas = false;
        // The canvas reference is cleared before setJComponent(), so its attach() has nothing to
        // detach from a previous canvas.
        onscreen = false;
        parentCanvas = null;
        setJComponent(newJComponent());
        super.reset();
        // Margins are applied after super.reset(). setMarginSize() also grows or shrinks an
        // existing owner by twice the change.
        setMarginSize(getDefaultMarginSize());
        // The margin color starts as the default fill color.
        setMarginColor(getDefaultFillColor());
        setMinimumJComponentSize(getDefaultMinimumJComponentSize());
        setMaximumJComponentSize(getDefaultMaximumJComponentSize());

        //add listener for tracking current canvas
        anyChangeListener = new AnyChangeListener();

    }

    /**
     * Copies the margin and <tt>JComponent</tt> size settings of the given UI.
     *
     * @param ui the ui of which this <code>TSEJComponentLabelUI</code> should become a copy
     * @see com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI#copy(com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI)
     */
    public void copy(TSEObjectUI ui) {
        super.copy(ui);
        // ui must be a TSEJComponentLabelUI, otherwise a ClassCastException is thrown after the
        // superclass copy has already run.
        TSEJComponentLabelUI jui = (TSEJComponentLabelUI)ui;
        setMarginSize(jui.getMarginSize());
        setMarginColor(jui.getMarginColor());
        setMinimumJComponentSize(jui.getMinimumJComponentSize());
        setMaximumJComponentSize(jui.getMaximumJComponentSize());
    }

    /**
     * Creates a new instance of the <tt>JComponent</tt> class that this UI displays.
     * It is created in <code>reset()</code> and applied to the jComponent member.
     *
     * @return  A new instance of the <tt>JComponent</tt> class.
     * @see     #setJComponent(JComponent)
     */
    public abstract JComponent newJComponent();

    /**
     * Returns <code>true</code> if the display area of the <tt>JComponent</tt> is part
     * of the current viewport.
     *
     * @return  <tt>true</tt> if it is onscreen.
     */
    public boolean isOnscreen() {
        return onscreen;
    }

    /**
     * Synonym for <code>isOnInnerCanvas()</code>.
     *
     * @return <code>true</code> if this <code>JComponentLabelUI</code> is on the inner
     * canvas.
     * @see #isOnInnerCanvas()
     */
    public boolean isOnCanvas() {
        return isOnInnerCanvas();
    }

    /**
     * Returns <code>true</code> if the <tt>JComponent</tt> is on the inner canvas.
     * Note that the method {@link #isOnscreen()} is used to determine if the
     * <tt>JComponent</tt> can be put onscreen.
     *
     * @return  <tt>true</tt> if it is added to the inner canvas.
     */
    public boolean isOnInnerCanvas() {
        return onInnerCanvas;
    }

    /**
     * Synonym for <code>addToInnerCanvas()</code>.
     */
    protected void addToCanvas() {
        addToInnerCanvas();
    }

    /**
     * Adds the <tt>JComponent</tt> to the inner canvas when it becomes on screen.
     */
    protected void addToInnerCanvas() {
        if (!isOnInnerCanvas()) {
            // parentCanvas must be non-null here. The flag check prevents adding the same
            // component twice.
            parentCanvas.getInnerCanvas().add(jComponent);
            onInnerCanvas = true;
        }
    }

    /**
     * Synonym for <code>removeFromInnerCanvas()</code>.
     */
    protected void removeFromCanvas() {
        removeFromInnerCanvas();
    }

    /**
     * Removes the <tt>JComponent</tt> from the inner canvas when it becomes off screen.
     */
    protected void removeFromInnerCanvas() {
        if (isOnInnerCanvas()) {

            parentCanvas.getInnerCanvas().remove(jComponent);
            onInnerCanvas = false;

            // the canvas should have focus
            parentCanvas.getInnerCanvas().requestFocus();
        }
    }

    /**
     * Determines if this UI meets conditions specified for it to be visible.
     *
     * @param  transform  The transformation affecting this UI.
     * @return  <tt>true</tt> if the UI should be onscreen.
     * @see #isOnscreen
     */

    protected boolean shouldBeOnscreen(TSTransform transform) {
        if (jComponent == null) {
            return false;
        }

        TSLabel owner = getOwnerLabel();
        if (owner == null) {
            return false;
        }

        // A UI that has been replaced on its owner stays off screen even if it still holds a
        // component.
        if (((TSEObject)owner).getUI() != this) {
            return false;
        }

        if (!owner.isViewable()) {
            return false;
        }

        // check visibilities of parents
        TSGraphObject go = owner;
        // The walk goes up to the root. Graphs step to their parent; other objects step to their
        // owner. Any invisible or dragged ancestor keeps the component off screen.
        while (go != null) {
            if (!go.isVisible()) {
                return false;
            }
            if ((go instanceof TSEObject) && ((TSEObject)go).isDragged()) {
                return false;
            }
            if (go instanceof TSGraph) {
                go = ((TSGraph)go).getParent();
            } else {
                go = go.getOwner();
            }
        }

        // check the minimum component size
        int width = transform.widthToDevice(owner.getWidth() - 2*(getMarginWorldWidth()));
        // getMarginWorldHeight() reads parentCanvas, so this method needs a canvas. update() only
        // reaches it once one is attached.
        int height = transform.heightToDevice(owner.getHeight() - 2*(getMarginWorldHeight()));
        if (((width < getMinimumJComponentSize()) ||
            (height < getMinimumJComponentSize()))) {
            return false;
        }

        // the label bounds, margins included, must intersect the visible area
        return transform.getWorldBounds().intersects(owner.getLocalBounds());

    }

    /**
     * Gets the current transformation of the owner label.
     *
     * @return a new transform representing the scale and bounds of the viewable
     *  rect relative to the anchor graph.
     */
    protected TSTransform getOwnerTransform() {
        TSTransform localTransform = parentCanvas.getTransform();
        TSLabel owner = getOwnerLabel();
        TSEGraph ownerGraph = (TSEGraph)owner.getOwnerGraph();
        // Labels in nested graphs are positioned in their own graph's coordinates. The canvas
        // transform is therefore composed with the owner graph's local-to-anchor transform. The
        // owner must be non-null here.
        return TSTransform.compose(localTransform, ownerGraph.getLocalToAnchorGraphTransform());
    }

     /**
      * Returns true iff this UI is allowed to run.  It is allowed to run iff:
      * <ol>
      * <li> the parent canvas is not null
      * <li> the parent canvas is in runMode
      * </ol>
      * @return true iff this UI is allowed to run.
      */
    protected boolean canRun(){
        if (parentCanvas == null){
            return false;
        } else {
            return parentCanvas.isInRunMode();
        }
    }

    /**
     * Updates the owner visibility in accordance with the transformation. Also
     * updates the size of the JComponent if it is onscreen.
     *
     * @param transform A transformation that identifies the rectangle currently displayed inside the canvas.
     */
    protected void update(TSTransform transform) {
        // attach to a canvas first if not attached yet
        if (parentCanvas == null) {
            // attach() finds the canvas only through graphics remembered by an earlier
            // drawComponent(). Before the first paint no canvas is found and nothing else is done.
            attach();
            if (parentCanvas == null) {
                return;
            }
        }
        onscreen = shouldBeOnscreen(transform);
        // A component stays on the inner canvas only while it is both onscreen and the canvas is
        // in run mode. Either condition failing removes it.
        if (isOnInnerCanvas() && (!isOnscreen() || !canRun())) {
            // old jComponent for this owner no longer needed
            removeFromInnerCanvas();
        } else if (!isOnInnerCanvas() && isOnscreen() && canRun()) {
            // no jComponent for this owner in the component hierarchy,
            // but there should be one
            addToInnerCanvas();
        }
        // Bounds are synced only while the component is actually parented.
        if (isOnInnerCanvas()) {
            updateLocationFromOwner(transform);
            updateSizeFromOwner(transform);
        }
    }

    /**
    * <p>
     * Returns the canvas that GraphicalDrawing is rendering with.
     * If that canvas is an instance of
     * <code>TSBaseSwingCanvas</code> and it is not overview, return it;
     * otherwise return null.
     *
     * @return A hosting canvas or null if we're not inside one.
     */
     private TSBaseSwingCanvas findCanvas() {
         // A cleared reference, a non-TSEGraphics object or a non-TSBaseSwingCanvas canvas all
         // mean no host. The stale reference is dropped.
         if (graphicsReference == null || graphicsReference.get() == null ||
             !(graphicsReference.get() instanceof TSEGraphics) ||
             (!(((TSEGraphics)graphicsReference.get()).getCanvas() instanceof TSBaseSwingCanvas))) {
             graphicsReference = null;
             return null;
         }
         TSBaseSwingCanvas iCanvas = (TSBaseSwingCanvas)((TSEGraphics)graphicsReference.get()).getCanvas();
         // Overview canvases are never used as hosts, so the component is not placed into an
         // overview.
         if (iCanvas != null && !iCanvas.isOverview()) {
             return iCanvas;
         }
         return null;
     }

    /**
     * Attaches listeners that detect potential visibility and bounds changes
     * to the owner <tt>TSGraphObject</tt>.
     */
    protected void attach() {
        // first detach
        detach();

        // find & store the parent canvas
        parentCanvas = findCanvas();

        // attach listeners.
        if (parentCanvas != null) {
            // Listeners are registered only when a host was found. Otherwise the UI stays detached
            // until a later paint supplies one.
            registerListeners();
        }
    }

    /**
     * Detaches all listeners from the owner <tt>TSGraphObject</tt> and removes the
     * <tt>JComponent</tt> if it is added to the inner canvas.
     */
    protected void detach() {
        // parentCanvas is cleared last because unregistering and removal both go through it.
        if (parentCanvas != null) {
            // detach listeners
            unregisterListeners();
            // remove the JComponent if applicable
            if (jComponent != null) {
                removeFromInnerCanvas();
            }
            parentCanvas = null;
        }
    }

    /**
     * Performs additional initialization necessary for the <code>setJComponent()</code>
     * method.  This method is only called if <code>setJComponent()</code> is
     * called with a non-null component after the <code>JComponentLabelUI</code> has an owner
     * object.  This method is intended to be overridden by subclasses.
     *
     * @see #setJComponent(JComponent)
     */
    protected void initializeJComponent() { }

    /**
     * Sets the JComponent for this UI.
     *
     * @param jc The new JComponent that corresponds to this UI.
     */
    public void setJComponent(JComponent jc) {

        if (getOwner() != null) {
            attach();
            // Ordering: attach() runs before the field is replaced. Its detach() step then removes
            // the previous component from the old canvas while jComponent still refers to it.
            jComponent = jc;
            // The new component has not been added to any canvas yet, so the flag must start
            // false. Otherwise addToInnerCanvas() would skip it.
            onInnerCanvas = false;
            if (jComponent != null) {
                initializeJComponent();
                if (parentCanvas != null) {
                    TSTransform tf = parentCanvas.getTransform();
                    updateLocationFromOwner(tf);
                    updateSizeFromOwner(tf);
                    if (shouldBeOnscreen(tf) && canRun()) {
                        addToInnerCanvas();
                    }
                }
            }
        } else {
            jComponent = jc;
            onInnerCanvas = false;
        }
    }

    /**
     * Sets the owner label.
     *
     * @param ownerLabel  The owner label.
     */
    public void setOwner(TSLabel ownerLabel) {
        // The owner is first resized to fit the component's preferred size plus margins, then
        // positioned and possibly shown.
        super.setOwner(ownerLabel);
        updateOwnerSize();
        if (parentCanvas != null) {
            TSTransform tf = parentCanvas.getTransform();
            updateLocationFromOwner(tf);
            if (shouldBeOnscreen(tf) && canRun()) {
                addToInnerCanvas();
            }
        }
    }

    /**
     * Returns the JComponent that this UI displays.
     *
     * @return  The JComponent that this UI displays.
     */
    public final JComponent getJComponent() {
        return jComponent;
    }

    /**
     * Returns the <tt>TSBaseSwingCanvas</tt> to which this JComponent is attached.
     *
     * @return  The <tt>TSBaseSwingCanvas</tt> to which this JComponent is attached.
     */
    public final TSBaseSwingCanvas getParentCanvas() {
        return parentCanvas;
    }

    /**
     * Returns the <tt>TSEFont</tt> used by the jComponent to draw the strings.
     *
     * @return  The <tt>TSEFont</tt> used by the jComponent to draw the strings.
     */
    public TSEFont getFont() {
        if (jComponent == null) {
            return null;
        }
        return new TSEFont(jComponent.getFont());
    }

    /**
     * Returns the scaled <code>java.awt.Font</code>.  If the jComponent or its
     * font is <code>null</code>, then <code>null</code> is returned.
     *
     * @param transform The transform used.
     * @return The scaled font as <code>java.awt.Font</code>.
     */
    public Font getScaledFont(TSTransform transform) {
        if (jComponent == null) {
            return null;
        }
        TSFont font = getFont();
        if (font == null) {
            return null;
        }
        // The font is scaled against the longest line and the text width in device units, not only
        // the transform's x scale.
        return font.getScaledFont(transform.getScaleX(), getLongestLine(),
                                transform.widthToDevice(getTextWidth()));
    }

    /**
     * Updates the position of this UI's jComponent from its owner <tt>TSGraphObject</tt>.
     *
     * @param transform The transform to use.
     */
    protected void updateLocationFromOwner(TSTransform transform) {
        // The component sits inside the label, offset by one margin from its left and top edges.
        Point newLocation = new Point(
            transform.xToDevice(getOwner().getLocalLeft()) + getMarginDeviceWidth(transform),
            transform.yToDevice(getOwner().getLocalTop()) + getMarginDeviceHeight(transform));
        // jComponent must be non-null. Location is only set on change to avoid needless moves and
        // the events they trigger.
        if (!newLocation.equals(jComponent.getLocation())) {
            jComponent.setLocation(newLocation);
        }
    }

    /**
     * Updates the size of this UI's jComponent from its owner <tt>TSGraphObject</tt>.
     *
     * @param transform The transform to use.
     */
    protected void updateSizeFromOwner(TSTransform transform) {
        // Example: owner width 100 world at scale 2 gives 200 device. With a 5 device margin on
        // each side the component gets 190.
        Dimension size = new Dimension(
            transform.widthToDevice(getOwner().getLocalWidth()) - 2*getMarginDeviceWidth(transform),
            transform.heightToDevice(getOwner().getLocalHeight()) - 2*getMarginDeviceHeight(transform));
        if (!size.equals(jComponent.getSize())) {
            jComponent.setSize(size);
            // Validation re-lays out the component's children, and only after a real size change.
            jComponent.validate();
        }
    }

    /**
     * Updates the owner's local size from the jComponent's preferred size.
     */
    public void updateOwnerSize() {
        TSLabel owner = getOwnerLabel();
        if (owner != null) {
            owner.setLocalSize(owner.adjustSize(getTightWidth(), getTightHeight(), null));
        }
    }

    /**
     * Updates the owner's local size from the jComponent's preferred size, taking into
     * account the specified transform that affects the jComponent.
     *
     * @param t Transform that affects the jComponent.
     */
    public void updateOwnerSize(TSTransform t) {
        TSLabel owner = getOwnerLabel();
        if (owner != null) {
            // Tight sizes are device values; they are converted to world units with the given
            // transform. The int cast drops any fraction first.
            owner.setLocalSize(owner.adjustSize(t.widthToWorld((int)getTightWidth()), t.heightToWorld((int)getTightHeight()), null));
        }
    }

    /**
     * Returns the width required by the label as if it were to be fitted
     * tightly around the jComponent's preferred size and margins.
     *
     * @return The tight width.
     */
    public double getTightWidth() {
        if (jComponent != null) {
            // Example: preferred width 120 and margin 4 give a tight width of 128.
            return jComponent.getPreferredSize().width + 2*getMarginSize();
        } else {
            return super.getTightWidth();
        }
    }

    /**
     * Returns the height required by the label as if it were to be fitted
     * tightly around the jComponent's preferred size and margins.
     *
     * @return The tight height.
     */
    public double getTightHeight() {
        if (jComponent != null) {
            return jComponent.getPreferredSize().height + 2*getMarginSize();
        } else {
            return super.getTightHeight();
        }
    }

    /**
     * Draws a rectangle standing in for this UI's jComponent when the jComponent
     * cannot be drawn.  The drawn quadrant is of size w, h, and upper-left
     * hand corner positioned at x, y in device coordinates.
     *
     * @param g Graphics context to draw on.
     * @param x Left position to be drawn on.
     * @param y Top position to be drawn on.
     * @param w Width of rectangle.
     * @param h Height of rectangle.
     */
    public void drawProxy(TSEGraphics g, int x, int y, int w, int h) {
        // Fills only when there is area. A checker of four quarters is drawn. For odd sizes the
        // lower-right quarter takes the extra pixel: w = 7 gives 3 and 4.
        if (w > 0 && h > 0) {
            g.setColor(TSEColor.paleGray);
            g.fillRect(x, y, w, h);
            int midw = w/2;
            int midh = h/2;
            g.setColor(TSEColor.white);
            g.fillRect(x, y, midw, midh);
            g.fillRect(x+midw, y+midh, w-midw, h-midh);
        }
        // The outline is drawn even when w or h is not positive.
        g.setColor(TSEColor.gray);
        g.drawRect(x, y, w, h);
    }

    /**
     * Draws the jComponent in the region specified.
     *
     * @param g Graphics context to draw on.
     * @param x Left position to be drawn on.
     * @param y Top position to be drawn on.
     * @param w Width of rectangle.
     * @param h Height of rectangle.
     */
    protected void drawComponent(TSEGraphics g, int x, int y, int w, int h) {
        // remember the graphics to find the canvas being rendered on
        graphicsReference = new WeakReference<TSEGraphics>(g);

        // update the component's visibility and bounds before drawing
        TSTransform t = g.getTSTransform();

        // Visibility and bounds are brought up to date before painting, so a component that just
        // left the screen is not painted.
        update(t);
        Font font = null;
        if (jComponent != null) {
            font = jComponent.getFont();
            // The component paints with the font scaled to the current zoom. Its own font is put
            // back after painting.
            jComponent.setFont(getScaledFont(t));
        }

        // A component that is onscreen but not on the inner canvas is
        // added to the inner canvas only while it is being painted.
        boolean onscreen = isOnscreen();
        boolean onInnerCanvas = isOnInnerCanvas();
        // During animation the live component is not painted; the proxy is drawn instead.
        if (parentCanvas != null && (onInnerCanvas || onscreen) && !animating) {

            // This branch is reached when the component should be onscreen but canRun() kept it
            // off the inner canvas. It is parented only for the duration of this paint so Swing
            // can paint it, then removed again below.
            Cursor prevCursor = jComponent.getCursor();
            if (onscreen && !onInnerCanvas) {
                // While temporarily parented, the component shows the canvas's inner cursor. The
                // previous cursor is restored after removal.
                jComponent.setCursor(parentCanvas.getCursorOnInnerCanvas());
                parentCanvas.getInnerCanvas().add(jComponent);
                updateLocationFromOwner(t);
                updateSizeFromOwner(t);
            }
            // The clip and translation are saved and undone afterwards so drawing that follows on
            // g is not shifted or clipped to this label.
            Shape clip = g.getClip();
            g.translate(x, y);
            g.clipRect(0, 0, w, h);
            // Printer graphics go through printAll so the component renders in print mode rather
            // than through its on-screen painting.
            if (g instanceof PrinterGraphics) {
                jComponent.printAll(g);
            } else {
                jComponent.paintAll(g);
                // paintAll does not paint a component that is not showing
                if (!jComponent.isShowing()) {
                    jComponent.paint(g);
                }
            }
            g.translate(-x, -y);
            g.setClip(clip);
            // revert font
            if (font != null && jComponent != null) {
                // The original font is restored only if it was non-null. A component that started
                // with a null font keeps the scaled font.
                jComponent.setFont(font);
            }
            if (onscreen && !onInnerCanvas) {
                // revert cursor and remove the temporarily added component
                parentCanvas.getInnerCanvas().remove(jComponent);
                jComponent.setCursor(prevCursor);
            }
        } else {
            // No canvas to draw on.
            drawProxy(g, x, y, w, h);
            // revert font
            if (font != null) {
                jComponent.setFont(font);
            }
        }
    }

    /**
     * Draws this label into the specified graphics context.  The margin is
     * filled with the margin color unless the label is transparent.
     * @param g The specific graphics context.
     */
    public void draw(TSEGraphics g) {
        // The owner must be set; it is dereferenced without a check.
        TSLabel owner = getOwnerLabel();

        TSTransform t = g.getTSTransform();
        // Compute device coords.
        int left = t.xToDevice(owner.getLocalLeft());
        int top = t.yToDevice(owner.getLocalTop());
        int width = t.widthToDevice(owner.getLocalWidth());
        int height = t.heightToDevice(owner.getLocalHeight());

        // The whole label rectangle is filled. The component paints over the interior, so the fill
        // shows only in the margin.
        if (!isTransparent()) {
            g.setColor(getMarginColor());
            g.fillRect(left, top, width, height);
        }

        // Example: device width 100 with a 5 device margin leaves an interior of 90, starting at
        // left + 5. Nothing is drawn inside when either interior size is not positive.
        int innerWidth = width - 2 * getMarginDeviceWidth(t);
        int innerHeight = height - 2 * getMarginDeviceHeight(t);
        if ((innerWidth > 0) && (innerHeight > 0)) {
            int innerLeft = left + getMarginDeviceWidth(t);
            int innerTop = top + getMarginDeviceHeight(t);

            if (jComponent == null) {

                drawProxy(g, innerLeft, innerTop, innerWidth, innerHeight);
            } else {

                drawComponent(g, innerLeft, innerTop, innerWidth, innerHeight);
            }
        }

        // The border and then the highlight are drawn after the content so they stay on top of it.
        if (isBorderDrawn()) {
            drawBorder(g, owner.getLocalBounds(), getBorderColor());
        }

        drawHighlight(g);
    }

    /**
     * Gets a <tt>List</tt> of changed properties. Need to override in subclasses.
     * However, overridden methods should include properties from the base class and super-class in
     * the <tt>List</tt> returned.
     */
    public List getChangedProperties() {

        List properties = super.getChangedProperties();

        // only added when the margin size differs from the default
        if (getMarginSize() != getDefaultMarginSize()) {
            properties.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        }

        if (getMarginColor() != null && !getMarginColor().equals(getDefaultFillColor())) {
            properties.add(new TSProperty(MARGIN_COLOR, getMarginColor()));
        }

        if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize()) {
            properties.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
        }

        if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize()) {
            properties.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));
        }

        return properties;
    }

    /**
     * Gets a <tt>List</tt> of all properties.
     */
    public List getProperties() {

        List properties = super.getProperties();

        properties.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        properties.add(new TSProperty(MARGIN_COLOR, getMarginColor()));
        properties.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
        properties.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));

        return properties;
    }


    /**
     * Sets the value for the property specified by the name.
     *
     * @param property The property to be set.
     */
    public void setProperty(TSProperty property) {

        // The string form is used for values that are not already of the expected type. A null
        // value passes null to the parsers.
        String value = null;
        if (property.getValue() != null) {
            value = property.getValue().toString();
        }

        if (MINIMUMJCOMPONENTSIZE.equals(property.getName())) {
            if (property.getValue() instanceof Integer) {
                setMinimumJComponentSize(((Integer)(property.getValue())).intValue());
            } else {
                setMinimumJComponentSize(parseInteger(value));
            }

        } else if (MAXIMUMJCOMPONENTSIZE.equals(property.getName())) {
            if (property.getValue() instanceof Integer) {
                setMaximumJComponentSize(((Integer)(property.getValue())).intValue());
            } else {
                setMaximumJComponentSize(parseInteger(value));
            }

        } else if (MARGINSIZE.equals(property.getName())) {
            if (property.getValue() instanceof Integer) {
                setMarginSize(((Integer)(property.getValue())).intValue());
            } else {
                setMarginSize(parseInteger(value));
            }

        } else if (MARGIN_COLOR.equals(property.getName())) {
            if (property.getValue() instanceof TSEColor) {
                setMarginColor((TSEColor)property.getValue());
            } else {
                setMarginColor(parseColor(value));
            }

        } else {
            super.setProperty(property);
        }
    }

    /**
     * Returns the minimum JComponent size in device units.
     *
     * @return  The minimum JComponent size.
     */
    public int getMinimumJComponentSize() {
        return minimumJComponentSize;
    }

    /**
     * This method sets the minimum JComponent size in device units.
     *
     * @param   newSize The new minimum JComponent size in device units.
     */
    public void setMinimumJComponentSize(int newSize) {
        // Negative sizes are ignored silently and no event is fired.
        if (newSize >= 0) {
            Integer oldSize = new Integer(minimumJComponentSize);
            minimumJComponentSize = newSize;
            firePropertyChangedEvent(MINIMUMJCOMPONENTSIZE, oldSize, new Integer(newSize));
        }
    }

    /**
     * Returns the maximum width/height in device units for the JComponent.
     *
     * @return  The maximum JComponent size.
     */
    public int getMaximumJComponentSize() {
        return maximumJComponentSize;
    }

    /**
     * This method sets the maximum JComponent size in device units.
     *
     * @param   newSize The new maximum JComponent size in device units.
     */
    public void setMaximumJComponentSize(int newSize) {
        if (newSize >= 0) {
            Integer oldSize = new Integer(maximumJComponentSize);
            maximumJComponentSize = newSize;
            firePropertyChangedEvent(MAXIMUMJCOMPONENTSIZE, oldSize, new Integer(newSize));
        }
    }

    /**
     * This method returns the margin size in device units.
     *
     * @return  The margin size.
     */
    public int getMarginSize() {

        return marginSize;
    }

    /**
     * This method sets the margin size in device units.
     *
     * @param   newSize The new margin size in device units.
     */
    public void setMarginSize(int newSize) {

        if (newSize >= 0) {

            // Example: margin 2 changed to 5 gives delta 3, so a 40 by 20 owner becomes 46 by 26.
            // The event fires before the owner is resized.
            double delta = newSize - marginSize;
            Integer oldSize = new Integer(marginSize);
            marginSize = newSize;

            firePropertyChangedEvent(MARGINSIZE, oldSize, new Integer(newSize));

            if (getOwnerLabel() != null) {
                TSConstSize sz = getOwnerLabel().getSize();
                getOwnerLabel().setSize(sz.getWidth() + 2*delta, sz.getHeight() + 2*delta);
            }
        }
    }

    /**
     * This method returns the margin color.
     *
     * @return  The margin color.
     * @see     #setMarginColor(TSEColor)
     */
    public TSEColor getMarginColor() {

        return marginColor;
    }

    /**
     * This method sets the margin color.
     *
     * @param   color  The color for the margin.
     * @see     #getMarginColor()
     */
    public void setMarginColor(TSEColor color) {

        // No equality check is made, so an event fires even when the color is unchanged. Null is
        // stored as given.
        TSEColor oldColor = marginColor;

        marginColor = color;

        firePropertyChangedEvent(MARGIN_COLOR, oldColor, color);
    }

    /**
     * Sets the fill color property and the background of the jComponent.
     *
     * @param color The new fill color.
     */
    public void setFillColor(TSEColor color) {
        // The component background follows the fill color, with null passed through. The property
        // itself is stored by the superclass.
        if (getJComponent() != null) {
            if (color != null) {
                getJComponent().setBackground(color.getColor());
            } else {
                getJComponent().setBackground(null);
            }
        }
        super.setFillColor(color);
    }

    /**
     * Returns the X margin size in world units.
     *
     * @return The X margin size.
     */
    public double getMarginWorldWidth() {
        // Requires an attached canvas; parentCanvas is dereferenced without a check.
        TSTransform t = parentCanvas.getTransform();
        return t.widthToWorld(getMarginSize());
    }

    protected double getMarginWorldHeight() {
        TSTransform t = parentCanvas.getTransform();
        return t.heightToWorld(getMarginSize());
    }

    protected int getMarginDeviceWidth(TSTransform transform) {
        if (parentCanvas != null) {
            // The margin is a device size at the canvas's own scale. Converting it to world units
            // and back through the given transform keeps it in proportion under another transform.
            // Example: canvas scale 1, given transform scale 2, margin 5 gives 10.
            return transform.widthToDevice(parentCanvas.getTransform().widthToWorld(getMarginSize()));
        } else {
            // With no canvas, the margin is used unscaled.
            return getMarginSize();
        }
    }

    protected int getMarginDeviceHeight(TSTransform transform) {
        if (parentCanvas != null) {
            return transform.heightToDevice(parentCanvas.getTransform().heightToWorld(getMarginSize()));
        } else {
            return getMarginSize();
        }
    }

    /**
     * Tell the UI if it's being updated during Animation or not
     * @param isAnimating  <tt>true</tt> if animating
     */
    public void setIsAnimating(boolean isAnimating) {
        this.animating = isAnimating;
    }

    /**
     * Adds the property IDs for this UI that can be changed by the UI inspector.
     */
    public void getInspectorPropertyIDs(List propIDs) {
        super.getInspectorPropertyIDs(propIDs);
        propIDs.add(MARGIN_SIZE_ID);
        propIDs.add(MARGIN_COLOR_ID);
        propIDs.add(MINIMUM_JCOMPONENT_SIZE_ID);
        propIDs.add(MAXIMUM_JCOMPONENT_SIZE_ID);
    }

    /**
     * Returns an inspector property for the property indicated by the specified ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty property;

        if (id.equals(MARGIN_SIZE_ID)) {
            // Inspector ranges: margin 0 to 99, minimum size 0 to 9999, maximum size 0 to 99999.
            property = new TSENumericInspectorProperty(new Integer(getMarginSize()), new Integer(0), new Integer(99));
        } else if (id.equals(MARGIN_COLOR_ID)) {
            property = new TSEInspectorProperty(getMarginColor());
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            property = new TSENumericInspectorProperty(new Integer(getMinimumJComponentSize()), new Integer(0), new Integer(9999));
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            property = new TSENumericInspectorProperty(new Integer(getMaximumJComponentSize()), new Integer(0), new Integer(99999));
        } else {
            property = super.getInspectorProperty(id);
        }

        return property;
    }

    /**
     * Sets a property specified by the ID to the value in the given inspector
     * property.  Returns <code>1</code> if the property was set by this class,
     * otherwise the result of the superclass.
     *
     * @param   id          The property ID.
     * @param   inspProperty   The inspector property.
     * @return  <code>1</code> if set here, otherwise the result of the superclass.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty inspProperty) {
        int isSet;

        if (id.equals(MARGIN_SIZE_ID)) {
            // The inspector value must be an Integer; any other type throws ClassCastException.
            setMarginSize(((Integer)inspProperty.getValue()).intValue());
            isSet = 1;
        } else if (id.equals(MARGIN_COLOR_ID)) {
            setMarginColor((TSEColor)inspProperty.getValue());
            isSet = 1;
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            setMaximumJComponentSize(((Integer)inspProperty.getValue()).intValue());
            isSet = 1;
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            setMinimumJComponentSize(((Integer)inspProperty.getValue()).intValue());
            isSet = 1;
        } else {
            isSet = super.setInspectorProperty(id, inspProperty);
        }

        return isSet;
    }


    /**
     * Returns the default margin size.
     */
    public int getDefaultMarginSize() {
        return defaultMarginSize;
    }

    /**
     * Returns the default minimum size.
     */
    public int getDefaultMinimumJComponentSize() {
        return defaultMinimumJComponentSize;
    }

    /**
     * Returns the default maximum size.
     */
    public int getDefaultMaximumJComponentSize() {
        return defaultMaximumJComponentSize;
    }


    // --------------------------------------------------------------------------------------
    // LISTENER METHODS
    // --------------------------------------------------------------------------------------


    /**
     * Registers the needed listeners.
     */
    public void registerListeners() {
        TSGraphManager graphManager = parentCanvas.getGraphManager();
        TSEEventManager em = (TSEEventManager)graphManager.getEventManager();
        TSEObject owner = getOwner();
        // Graph, drawing and complexity changes are watched across the whole graph manager.
        // Viewport and mode changes are watched on the canvas, so scrolling, zooming and run-mode
        // toggles all trigger an update. Property changes are watched on the owner only.
        em.addGraphChangeListener(graphManager, anyChangeListener);
        em.addDrawingChangeListener(graphManager, anyChangeListener);
        em.addComplexityChangeListener(graphManager, anyChangeListener);
        em.addViewportChangeListener(parentCanvas, anyChangeListener);
        em.addPropertyChangeListener((TSGraphObject)owner, anyChangeListener);
        em.addModeChangeListener(parentCanvas, anyChangeListener);
    }

    /**
     * UnRegisters the listeners that detect potential viewability and
     * bounds changes to the owner <tt>TSGraphObject</tt>.
     */
    public void unregisterListeners() {
        // One call removes every registration of this listener made in registerListeners().
        parentCanvas.getGraphManager().getEventManager().removeListener(anyChangeListener);
    }


    /**
     * <tt>AnyChangeListener</tt> receives event notifications from the event manager
     * and updates the enclosing <tt>TSEJComponentLabelUI</tt>.
     */
    public class AnyChangeListener extends TSEAnyChangeAdapter {

        /**
         * The <tt>TSEJComponentLabelUI</tt> to which this adapter reports back
         * when an event occurs.
         */
        private final TSEJComponentLabelUI labelUI;

        /**
         * Constructs the <tt>AnyChangeListener</tt> object for the enclosing <tt>TSEJComponentLabelUI</tt>.
         */
        AnyChangeListener() {
            super();
            // Keeps the enclosing UI so events act on it.
            this.labelUI = TSEJComponentLabelUI.this;
        }

        /**
         * When any change event occurs and the UI is attached to a canvas, calls
         * <tt>TSEJComponentLabelUI.update()</tt> to update the viewability of the owner
         * within the canvas, in accordance with the owner transformation.
         *
         * @param evt The <tt>TSEvent</tt> that occurred and is passed into this adapter.
         * @see com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentLabelUI#update
         */
        public void anyChange(TSEvent evt) {
            if (labelUI.parentCanvas != null) {
                // Events carry no graphics, so the transform is rebuilt from the canvas and the
                // owner's graph.
                labelUI.update(getOwnerTransform());
            }
        }
    }

}
