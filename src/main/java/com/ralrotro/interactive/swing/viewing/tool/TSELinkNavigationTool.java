package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSAbstractGraphObject;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ListSorter;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * <p>Tool for navigating links. Clicking with the left mouse button on an
 * edge scrolls the view along the edge, towards the end farther from the
 * click. Clicking with the right button on a node (or near an end of an
 * edge) blinks the node's edges in turn and scrolls to the end of the
 * blinking edge.</p>
 */
public class TSELinkNavigationTool extends TSEWindowInputTool implements ActionListener {

    /**
     * Drives the animated scrolling.
     */
    ScrollAnimator scrollAnimator;

    /**
     * Used for blinking.
     */
    EdgeBlinker edgeBlinker;

    /**
     * Timer driving the scroll animation.
     */
    Timer scrollTimer;

    /**
     * Timer that keeps track of blinks.
     */
    Timer blinkTimer;

    /**
     * Cycles through the edges of a node.
     */
    EdgeCycler edgeCycler;

    /**
     * The frame coordinates.
     */
    int[] frameCoords;

    /**
     * Hit tolerance recorded at init, restored when the tool is finalized.
     */
    int hitTolerance;

    /**
     * Indicates that an edge is currently blinking
     */
    boolean edgeBlinking = false;

    /**
     * the edge currently blinking
     */
    TSEEdge blinkingEdge;

    /**
     * The direction of navigation along the current edge. When true, navigation goes from the source towards the target.
     */
    boolean forwardDirection;

    /**
     * The last edge scrolled along. Used for ordering the edge cycle.
     */
    TSEEdge lastEdge;

    /**
     * The last edge found under the cursor for tooltips.
     */
    TSEEdge tooltipEdge;

    /**
     * The end point of the edge last scrolled to. A click close to it keeps navigating along the blinking edge.
     */
    TSConstPoint anchorPoint;

    /**
     * The path length
     */
    double pathLength;

    /**
     * Creates the tool after checking the license and sets its cursors.
     */
    public TSELinkNavigationTool() {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.LINK_NAVIGATION);
        setDefaultCursor(TSECursorManager.getCursor("LinkNavigation.32x32", 13));
        this.setActionCursor(TSECursorManager.getCursor("LinkNavigation.32x32", 13));
    }

    /**
     * Initializing the tool.
     */
    protected void init() {
        super.init();
        hitTolerance = new TSInteractivePreferenceTailor(getSwingCanvas().getPreferenceData()).getHitTolerance();
    }

    /**
     * Resets the tool. Creates a new {@code EdgeCycler} that cycles through the edges of a node.
     */
    public void resetTool() {
        super.resetTool();
        // A new cycler drops the candidate list and index. navigate relies on edgeCycler being set
        // here before any click.
        edgeCycler = new EdgeCycler();
    }

    /**
     * Validates the duration for the trip between the source node and the target node. The value is not stored.
     * 
     * @param duration the duration of the trip in milliseconds.
     * @throws IllegalArgumentException If {@code duration} is negative value.
     */
    public void setTripDuration(int duration) {
        // Only validates the argument. The getter always returns 0.
        if (duration < 0) {
            throw new IllegalArgumentException("Link navigation trip duration has to be greater or equal to 0");
        }
    }

    /**
     * Validates the number of frames to be rendered during link navigation. The value is not stored.
     * 
     * @param count the number of frames to be rendered.
     * @throws IllegalArgumentException if {@code count} is not greater than {@code 0}.
     */
    public void setFrameCount(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("Link navigation frame count has to be greater than 0");
        }
    }

    /**
     * Sets the link navigation blink duration.
     * 
     * @param duration the blink duration in milliseconds.
     */
    public void setBlinkDuration(int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Link navigation blink duration has to be greater or equal to 0");
        }
        // Written to the shared preferences, so it affects every tool that reads this canvas's
        // preferences.
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        tailor.setLinkNavigationBlinkDuration(duration);
    }

    /**
     * Returns the duration for the trip between the source node and the target node.
     * 
     * @return always {@code 0}.
     */
    public int getTripDuration() {
        return 0;
    }

    /**
     * Returns the number of frames to be rendered during link navigation.
     * 
     * @return always {@code 0}.
     */
    public int getFrameCount() {
        return 0;
    }

    /**
     * Returns the link navigation blink duration.
     * 
     * @return the current value of blink duration in milliseconds.
     */
    public int getBlinkDuration() {
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        return tailor.getLinkNavigationBlinkDuration();
    }

    /**
     * Mouse clicked, so we navigate from the object beneath the cursor. Without any button flag the click is treated as a
     * left click.
     * 
     * @param mouseEvent the mouse event associated with a click.
     */
    public void onMouseClicked(MouseEvent mouseEvent) {
        int modifiers = mouseEvent.getModifiers();
        // A click event with no button flag is treated as a left click, so it still scrolls along
        // an edge.
        if ((modifiers & MouseEvent.BUTTON3_MASK) == 0 && (modifiers & MouseEvent.BUTTON2_MASK) == 0
                && (modifiers & MouseEvent.BUTTON1_MASK) == 0) {
            modifiers |= MouseEvent.BUTTON1_MASK;
        }
        // keep the hit tolerance at least 2 device pixels at the current zoom level
        TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(getSwingCanvas().getPreferenceData());
        int tolerance = tailor.getHitTolerance();
        // The tolerance is in world units. When it covers under 2 device pixels it is raised, for
        // example tolerance 1 at zoom 0.25 gives 0.25 < 2, so tolerance becomes 8. The raised
        // value is written to the preferences, and finalizeTool restores the value recorded in
        // init.
        if (tolerance * getSwingCanvas().getZoomLevel() < 2) {
            tolerance = (int) (2 / (getSwingCanvas().getZoomLevel()));
            tailor.setHitTolerance(tolerance);
        }
        navigate(getNonalignedWorldPoint(mouseEvent), modifiers);
        // Refreshes the tooltip right away, because the click may have started blinking or
        // scrolling, which changes the text shown.
        ToolTipManager.sharedInstance().mouseMoved(mouseEvent);
    }

    /**
     * Empty implementation.
     * 
     * @param mouseEvent the mouse event associated with a click (which is not used).
     */
    public void onMousePressed(MouseEvent mouseEvent) {
    }

    /**
     * Handles popup. No popup is shown over nodes, edges and connectors.
     * 
     * @param mouseEvent the mouse event.
     */
    public void onMouseReleased(MouseEvent mouseEvent) {
        int modifiers = mouseEvent.getModifiers();
        if ((modifiers & MouseEvent.BUTTON3_MASK) == 0 && (modifiers & MouseEvent.BUTTON2_MASK) == 0
                && (modifiers & MouseEvent.BUTTON1_MASK) == 0) {
            modifiers |= MouseEvent.BUTTON1_MASK;
        }
        TSEObject go = findNavigationTarget(getNonalignedWorldPoint(mouseEvent));
        if (mouseEvent.isPopupTrigger()) {
            // The popup trigger is ignored over nodes, edges and connectors, which are the
            // navigation targets here.
            if (!(go instanceof TSENode || go instanceof TSEEdge || go instanceof TSEConnector)) {
                super.onMouseReleased(mouseEvent);
            }
            return;
        }
        super.onMouseReleased(mouseEvent);
    }

    /**
     * Propagates message to tooltip manager for tooltip handling.
     *
     * @param mouseEvent a mouse event.
     */
    public void onMouseMoved(MouseEvent mouseEvent) {
        ToolTipManager.sharedInstance().mouseMoved(mouseEvent);
    }

    /**
     * Returns the object (edge, connector or node) navigation tool will blink.
     * 
     * @param point point to hit.
     * @return the object the navigation tool will blink.
     */
    private TSEObject findNavigationTarget(TSConstPoint point) {
        TSEObject go = null;
        TSHitTesting tester = getHitTesting();
        TSToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        // An edge, or nothing, was hit. The check is repeated with a tight tolerance to see
        // whether the point is really on a connector or node at an end of that edge, which then
        // wins over the edge.
        if ((go = tester.getGraphObjectAt(point, getGraph(), tailor.isNestedGraphInteractionEnabled())) == null
                || go instanceof TSEEdge) {
            TSInteractivePreferenceTailor pt = new TSInteractivePreferenceTailor(getSwingCanvas().getPreferenceData());
            int oldTolerance = pt.getHitTolerance();
            int oldThreshold = pt.getHitToleranceThreshold();
            boolean fireEvents = getSwingCanvas().getGraphManager().getEventManager().isFiringEvents();
            // Events are suppressed while the hit tolerance preferences are changed temporarily,
            // and the old values and firing state are restored afterwards.
            getSwingCanvas().getGraphManager().getEventManager().setFireEvents(false);
            pt.setHitTolerance(2);
            // A threshold of Integer.MAX_VALUE, together with a fixed tolerance of 2, keeps the
            // tolerance from depending on the zoom level during this test.
            pt.setHitToleranceThreshold(Integer.MAX_VALUE);
            TSEConnector connector;
            if ((connector = tester.getConnectorAt(point, getGraph(), tailor.isNestedGraphInteractionEnabled())) != null) {
                if (go != null) {
                    // A connector that is not an end of the hit edge is ignored, and the edge is
                    // kept.
                    if (((TSEEdge) go).getSourceConnector() == connector || ((TSEEdge) go).getTargetConnector() == connector) {
                        go = connector;
                    }
                } else {
                    go = connector;
                }
            } else {
                TSENode node = tester.getNodeAt(point, getGraph(), tailor.isNestedGraphInteractionEnabled());
                if (go != null) {
                    if (((TSEEdge) go).getSourceNode() == node || ((TSEEdge) go).getTargetNode() == node) {
                        go = node;
                    }
                } else {
                    go = node;
                }
            }
            pt.setHitTolerance(oldTolerance);
            pt.setHitToleranceThreshold(oldThreshold);
            getSwingCanvas().getGraphManager().getEventManager().setFireEvents(fireEvents);
        }
        return go;
    }

    /**
     * Cancels the current action.
     * 
     * @param actionEvent the action event that triggered this call.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        cancelAction();
    }

    /**
     * Final clean up. Member variables are nulled.
     */
    public void finalizeTool() {
        // for restoring
        TSInteractivePreferenceTailor pt = new TSInteractivePreferenceTailor(getSwingCanvas().getPreferenceData());
        // Restores the tolerance recorded in init, since onMouseClicked may have raised it in the
        // preferences.
        pt.setHitTolerance(hitTolerance);
        // Timers are stopped before the fields are cleared so that no tick runs against cleared
        // state.
        stopScrolling();
        stopBlinking();
        super.finalizeTool();
        blinkingEdge = null;
        edgeBlinker = null;
        blinkTimer = null;
        edgeCycler = null;
        tooltipEdge = null;
        lastEdge = null;
        scrollAnimator = null;
        scrollTimer = null;
        frameCoords = null;
    }

    /**
     * Does the actual navigation. With the left button the view scrolls along the hit edge; with the right button the edges of
     * the hit node are blinked in turn.
     * 
     * @param position a position in the world coordinates of the graph.
     * @param modifiers the modifiers for the event.
     */
    void navigate(TSConstPoint position, int modifiers) {
        forwardDirection = true;
        if ((modifiers & MouseEvent.BUTTON1_MASK) != 0) {
            TSEEdge edge = null;
            // A left click within 4 world units of the end last scrolled to continues along the
            // blinking edge in the cycler's direction. This applies only while the edge is still
            // blinking.
            if (isEdgeBlinking() && blinkingEdge != null && position.distance(anchorPoint) <= 4) {
                forwardDirection = edgeCycler.isCurrentForward();
                edge = blinkingEdge;
            } else {
                edge = getHitTesting().getEdgeAt(position, getGraph(), true);
                // determine direction
                if (edge != null) {
                    // Squared distances are enough to decide which end is nearer, so no square
                    // root is taken. For example, a click at (0,0) with the source clip point at
                    // (1,0) and the target at (10,0) gives d1 = 1 and d2 = 100.
                    double d1 = (position.getX() - edge.getSourceClippingPoint().getX())
                            * (position.getX() - edge.getSourceClippingPoint().getX())
                            + (position.getY() - edge.getSourceClippingPoint().getY())
                            * (position.getY() - edge.getSourceClippingPoint().getY());
                    double d2 = (position.getX() - edge.getTargetClippingPoint().getX())
                            * (position.getX() - edge.getTargetClippingPoint().getX())
                            + (position.getY() - edge.getTargetClippingPoint().getY())
                            * (position.getY() - edge.getTargetClippingPoint().getY());
                    // Scrolling goes toward the farther end. On a tie it goes toward the source.
                    if (d1 >= d2) {
                        forwardDirection = false;
                    }
                }
            }
            // Any previous blink and scroll are stopped first so their timers do not keep acting
            // on the canvas during the new scroll.
            stopBlinking();
            stopScrolling();
            if (edge != null) {
                scrollAlongEdge(position, edge, true);
            }
            return;
        } else if ((modifiers & MouseEvent.BUTTON3_MASK) != 0) {
            stopBlinking();
            stopScrolling();
            TSENode meNode = null;
            // Right clicks inside the node already being cycled keep cycling its edges instead of
            // hit-testing again.
            if (edgeCycler.getCurrentNode() != null && edgeCycler.getCurrentNode().contains(position)) {
                meNode = edgeCycler.getCurrentNode();
            } else {
                TSAbstractGraphObject ago = getHitTesting().getGraphObjectAt(position, getGraph(), true);
                // A bend point is hit as a path node, so navigation uses the edge that owns it.
                if (ago instanceof TSPNode) {
                    ago = (TSEEdge) ago.getOwner();
                }

                if (ago instanceof TSENode) {
                    meNode = (TSENode) ago;
                } else if (ago instanceof TSEConnector) {
                    meNode = (TSENode) ago.getOwner();
                } else if (ago instanceof TSEEdge) {
                    TSEEdge edge = (TSEEdge) ago;
                    double d1 = (position.getX() - edge.getSourceClippingPoint().getX())
                            * (position.getX() - edge.getSourceClippingPoint().getX())
                            + (position.getY() - edge.getSourceClippingPoint().getY())
                            * (position.getY() - edge.getSourceClippingPoint().getY());
                    double d2 = (position.getX() - edge.getTargetClippingPoint().getX())
                            * (position.getX() - edge.getTargetClippingPoint().getX())
                            + (position.getY() - edge.getTargetClippingPoint().getY())
                            * (position.getY() - edge.getTargetClippingPoint().getY());
                    // A right click on an edge cycles the edges of the node at the nearer end.
                    if (d1 < d2) {
                        meNode = (TSENode) edge.getSourceNode();
                    } else {
                        meNode = (TSENode) edge.getTargetNode();
                    }
                }
            }
            if (meNode != null) {
                TSEEdge edge = edgeCycler.nextEdgeAt(meNode, position, true);
                if (edge != null) {
                    boolean positiveDirection = edgeCycler.isCurrentForward();
                    forwardDirection = positiveDirection;
                    startBlink(edge);
                    // Scrolls to the end of the chosen edge at this node and records it as
                    // anchorPoint. A following left click near there then travels along the
                    // blinking edge away from the node.
                    scrollToNode(edge, position, positiveDirection);
                }
            }
        }
    }

    /**
     * The scrolling is in progress if the frame ccordinates are not null.
     * 
     * @return true if the navigation tool is currently showing the scroll.
     */
    public boolean scrollingInProgress() {
        return this.frameCoords != null;
    }

    /**
     * Scrolls along the edge from the given position towards its target (forward direction) or its source, and starts the
     * scroll timer.
     * 
     * @param position the position the scrolling starts from.
     * @param edge the edge to scroll along.
     * @param multiSegment whether to follow the path edges starting at the one closest to the position.
     */
    private void scrollAlongEdge(TSConstPoint position, TSEEdge edge, boolean multiSegment) {
        if (scrollingInProgress()) {
            stopScrolling();
        }
        lastEdge = edge;
        // Starts at the clicked position, so the scroll begins exactly where the user clicked.
        List worldPoints = new Vector();
        worldPoints.add(position);
        if (multiSegment) {
            TSPEdge hitPathEdge = getHitTesting().getClosestPathEdge(position, edge);
            if (hitPathEdge != null) {
                List pathEdges = edge.pathEdges();
                int hitPathEdgeIndex = pathEdges.indexOf(hitPathEdge);
                // When the closest path edge is not in the list (index -1), the forward branch is
                // skipped and the backward loop does not run, so only the final end point is
                // added.
                if (forwardDirection && hitPathEdgeIndex > -1) {
                    for (int i = hitPathEdgeIndex; i < pathEdges.size(); i++) {
                        worldPoints.add(((TSPEdge) pathEdges.get(i)).getTargetPoint());
                    }
                } else {
                    for (int i = hitPathEdgeIndex; i > -1; i--) {
                        worldPoints.add(((TSPEdge) pathEdges.get(i)).getSourcePoint());
                    }
                }
            }
        } else {
            // work out the path points (clipping point and bend centers)
            if (forwardDirection) {
                worldPoints.add(edge.getSourceClippingPoint());
                Iterator it = edge.pathNodes().iterator();
                while (it.hasNext()) {
                    TSPNode node = (TSPNode) it.next();
                    worldPoints.add(node.getCenter());
                }
            } else { // i.e., backward - reverse order
                List pathNodes = edge.pathNodes();
                worldPoints.add(edge.getTargetClippingPoint());
                ListIterator it = pathNodes.listIterator(pathNodes.size());
                while (it.hasPrevious()) {
                    TSPNode node = (TSPNode) it.previous();
                    worldPoints.add(node.getCenter());
                }
            }
        }
        // at the destination
        if (forwardDirection) {
            // The end point may equal the last bend or path point already added. That gives a
            // zero-length segment, which gets 0 steps below.
            worldPoints.add(edge.getTargetPoint());
        } else {
            worldPoints.add(edge.getSourcePoint());
        }
        // traverse the points and determine distances between them
        double segLengths[] = new double[worldPoints.size() - 1];
        double xt, yt;
        pathLength = 0;
        for (int i = 0; i < worldPoints.size() - 1; i++) {
            TSConstPoint p1 = (TSConstPoint) worldPoints.get(i);
            TSConstPoint p2 = (TSConstPoint) worldPoints.get(i + 1);
            xt = p1.getX() - p2.getX();
            yt = p1.getY() - p2.getY();
            segLengths[i] = Math.sqrt(xt * xt + yt * yt);
            pathLength += segLengths[i];
        }
        // divide each segment into animation frames according to the navigation speed
        // and frame interval, with at least two frames per non-empty segment.
        int steps[] = new int[worldPoints.size()];
        // Starts at 1 for the very first point. Each non-empty segment then adds its own steps
        // points.
        int ctr = 1;
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        int speed = tailor.getLinkNavigationSpeed();
        int interval = tailor.getLinkNavigationFrameInterval();
        // Out-of-range speed or interval values are replaced by defaults and written back to the
        // preferences.
        if (speed < 10 || speed > 5000) {
            speed = 1000;
            tailor.setLinkNavigationSpeed(speed);
        }
        if (interval < 10 || interval > 200) {
            interval = 40;
            tailor.setLinkNavigationFrameInterval(interval);
        }
        for (int i = 0; i < segLengths.length; i++) {
            if (segLengths[i] <= 0) {
                steps[i] = 0;
            } else {
                // distances are normalized for zooming
                steps[i] = (int) ((segLengths[i]/(speed/1000.0*interval/getSwingCanvas().getZoomLevel())) + 0.5);
                steps[i] = Math.max(steps[i], 2);
                ctr += steps[i];
            }
        }
        int frameIdx = 0;
        // The coordinates are stored as x,y pairs in device coordinates. The animator uses only
        // the differences between consecutive pairs.
        frameCoords = new int[ctr * 2];
        TSBaseTransform trans = getSwingCanvas().getTransform();
        for (int pathIt = 0; pathIt < worldPoints.size() - 1; pathIt++) {
            TSConstPoint p1 = (TSConstPoint) worldPoints.get(pathIt);
            TSConstPoint p2 = (TSConstPoint) worldPoints.get(pathIt + 1);
            double x1 = p1.getX();
            double y1 = p1.getY();
            double x2 = p2.getX();
            double y2 = p2.getY();
            // later segments skip the point they share with the previous one
            for (int i = (pathIt == 0) ? 0 : 1; i <= steps[pathIt]; i++) {
                double f = ((double) i) / steps[pathIt];
                double x = x1 * (1 - f) + x2 * f;
                double y = y1 * (1 - f) + y2 * f;
                frameCoords[frameIdx++] = trans.xToDevice(x);
                frameCoords[frameIdx++] = trans.yToDevice(y);
            }
        }
        startScrollTimer(); // go!
    }

    /**
     * Scrolls from the clicked position to an end point of the edge. Sets up a scroll timer to drive the animated scroll.
     * 
     * @param edge the edge whose end point is scrolled to.
     * @param hitPosition the position that has been hit by the mouse
     * @param fromSource {@code true} to scroll to the source point, {@code false} to the target point.
     */
    private void scrollToNode(TSEEdge edge, TSConstPoint hitPosition, boolean fromSource) {
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        int speed = tailor.getLinkNavigationSpeed();
        int interval = tailor.getLinkNavigationFrameInterval();
        if (speed < 10 || speed > 5000) {
            speed = 1000;
            tailor.setLinkNavigationSpeed(speed);
        }
        if (interval < 10 || interval > 200) {
            interval = 40;
            tailor.setLinkNavigationFrameInterval(interval);
        }
        anchorPoint = edge.getSourcePoint(); // default
        TSBaseTransform trans = getSwingCanvas().getTransform();
        if (fromSource) {
            anchorPoint = edge.getSourcePoint();
        } else {
            anchorPoint = edge.getTargetPoint();
        }
        double x2 = hitPosition.getX();
        double y2 = hitPosition.getY();
        double x1 = anchorPoint.getX();
        double y1 = anchorPoint.getY();
        // divide path into animation frames.
        int steps = (int) (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1))
                // distances are normalized for zooming
                / (speed / 1000.0 * interval / getSwingCanvas().getZoomLevel()) + 0.5);
        // At least two frames are needed, so the divisor steps - 1 below is never zero.
        steps = Math.max(steps, 2);
        frameCoords = new int[steps * 2];
        for (int i = 0; i < steps; i++) {
            double f = ((double) i) / (steps - 1); // steps-1 because includes the end point as last point.
            // Runs from the hit position (fraction 0) to the anchor point (fraction 1).
            double x = x2 * (1 - f) + x1 * f;
            double y = y2 * (1 - f) + y1 * f;
            frameCoords[i * 2] = trans.xToDevice(x);
            frameCoords[i * 2 + 1] = trans.yToDevice(y);
        }
        startScrollTimer(); // go!
    }

    /**
     * Starts the scrollimng animation.
     */
    private void startScrollTimer() {
        scrollAnimator = new ScrollAnimator(getSwingCanvas());
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        // These checks run after the values may already have been clamped in the callers. A caller
        // that skips the clamping gets an exception here instead.
        if (tailor.getLinkNavigationSpeed() <= 0) {
            throw new IllegalArgumentException("Link navigation speed has to be greater than 0");
        }
        if (tailor.getLinkNavigationFrameInterval() <= 0) {
            throw new IllegalArgumentException("Link navigation frame interval has to be greater than 0");
        }
        scrollTimer = new Timer((int) ((double) tailor.getLinkNavigationFrameInterval()), scrollAnimator);
        scrollTimer.setRepeats(true);
        // The first frame is shown at once. Coalescing merges queued ticks when painting falls
        // behind, instead of letting them pile up.
        scrollTimer.setInitialDelay(0);
        scrollTimer.setCoalesce(true);
        scrollTimer.start();
    }

    /**
     * Stops the scrolling process and clears the frames.
     */
    private void stopScrolling() {
        if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
        }
        scrollAnimator = null;
        this.frameCoords = null;
    }

    /**
     * Starts the blinking animation for the edge.
     *
     * @param go object to blink
     */
    private void startBlink(TSGraphObject go) {
        TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        stopBlinking();
        this.edgeBlinker = new EdgeBlinker(this, getSwingCanvas(), go);
        // Each timer tick is one toggle, which is half a blink, so the delay is half the blink
        // duration. For example, 500 ms gives one toggle every 250 ms.
        blinkTimer = new Timer(tailor.getLinkNavigationBlinkDuration() / 2, this.edgeBlinker);
        edgeBlinking = true;
        blinkingEdge = (TSEEdge) go;
        blinkingEdge.setHighlighted(true);
        getSwingCanvas().addInvalidRegion(blinkingEdge);
        getSwingCanvas().addInvalidRegion(blinkingEdge.labels());
        getSwingCanvas().updateInvalidRegion(true);
        // first toggle of the blink
        edgeBlinker.toggleHighlight();
        blinkTimer.start();
    }

    /**
     * Stops the blinking animations.
     */
    private void stopBlinking() {
        if (blinkTimer != null) {
            // The timer is stopped before the highlight is cleared so that no pending tick toggles
            // it back on.
            blinkTimer.stop();
            blinkTimer = null;
        }
        if (edgeBlinker != null) {
            edgeBlinker.clearHighlight();   // turn off highlight before dropping the blinker
            edgeBlinker = null;
        }
        edgeBlinking = false;
        if (blinkingEdge != null) {
            // blinkingEdge is un-highlighted but kept, so getBlinkingEdge still returns it after
            // blinking stops.
            blinkingEdge.setHighlighted(false);
            getSwingCanvas().addInvalidRegion(blinkingEdge);
            getSwingCanvas().updateInvalidRegion(true);
        }
    }

    /**
     * Paints the blinking edge and its labels on top of the canvas.
     * 
     * @param graphics a graphics that can be used to draw custom graphics.
     */
    public void paint(TSEGraphics graphics) {
        if (edgeBlinking) {
            // a transform that will allow us to draw the edge in world coordinates
            TSEGraphics g1 = graphics.deriveGraphics(TSTransform.compose(graphics.getTSTransform(), ((TSEGraph) blinkingEdge
                    .getTransformGraph()).getLocalToAnchorGraphTransform()));
            // draw the edge
            if (blinkingEdge.isVisible()) {
                // Drawn over the canvas so the edge stays on top while it blinks.
                if (blinkingEdge.isSelected() && (blinkingEdge.getUI() instanceof TSEEdgeUI)) {
                    ((TSEEdgeUI) blinkingEdge.getUI()).drawSelected(g1);
                } else {
                    blinkingEdge.getUI().draw(g1);
                }
            }
            // draw the labels
            if (blinkingEdge.isVisible() && blinkingEdge.numberOfLabels() > 0) {
                Iterator labels = blinkingEdge.labels().iterator();
                while (labels.hasNext()) {
                    TSEEdgeLabel label = (TSEEdgeLabel) labels.next();
                    if (label.isVisible()) {
                        if (label.isSelected() && (label.getUI() instanceof TSELabelUI)) {
                            ((TSELabelUI) label.getUI()).drawSelected(g1);
                        } else {
                            label.getUI().draw(g1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels blinking and scrolling in progress.
     */
    public void cancelAction() {
        if (edgeBlinking) {
            stopBlinking();
        }
        if (this.scrollingInProgress()) {
            this.stopScrolling();
        }
    }

    /**
     * Returns the indicator that determines if an edge is currently being blinked.
     * 
     * @return {@code true} if edge is blinking.
     */
    public boolean isEdgeBlinking() {
        return edgeBlinking;
    }

    /**
     * Returns a reference to a selected edge being blinked.
     * 
     * @return the blinking edge.
     */
    public TSEEdge getBlinkingEdge() {
        return blinkingEdge;
    }

    /**
     * Returns {@code true} if navigation goes from source to target of an edge.
     * 
     * @return {@code true} if forward direction; {@code false} if backward direction.
     */
    public boolean isForwardDirection() {
        return forwardDirection;
    }

    /**
     * Returns the tooltip text for the position of the mouse event, formatted with the canvas tooltip format.
     *
     * @param mouseEvent a mouse event.
     * @return the tooltip text or {@code null}.
     */
    public String getTooltipText(java.awt.event.MouseEvent mouseEvent) {
        String text = null;
        boolean tabbed = false;
        int rw = 0;
        TSConstPoint position = getNonalignedWorldPoint(mouseEvent);
        Object toUseTip = null;
        // method for hit testing in the UI
        TSHitTesting tester = getHitTesting();
        TSEGraph hitGraph = getGraph();
        boolean isNestedGraphInteractionEnabled =
            new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
        if (isNestedGraphInteractionEnabled) {
            hitGraph = tester.getGraphAt(position, getGraph());
        }
        TSEEdge edge = null;
        TSENode node = null;
        if ((node = tester.getNodeAt(position, hitGraph, isNestedGraphInteractionEnabled)) == null) {
            node = tester.getExpandedNodeAt(position, getGraph(), isNestedGraphInteractionEnabled);
        }
        edge = tester.getEdgeAt(position, hitGraph, isNestedGraphInteractionEnabled);
        // when no edge is hit, an invisible retained tooltip edge is still used.
        if (edge == null && this.tooltipEdge != null && !this.tooltipEdge.isVisible()) {
            edge = this.tooltipEdge;
        } else {
            this.tooltipEdge = edge;
        }
        TSEEdge edgeBlink = getBlinkingEdge();
        boolean edgeBlinking = isEdgeBlinking();
        boolean scrolling = scrollingInProgress();
        // While an edge blinks its tooltip is used wherever the cursor is, until scrolling starts.
        if (edgeBlinking && edgeBlink != null) {
            edge = edgeBlink;
        }
        // use the node at the far end of the edge
        if (edge != null && !scrolling) {
            double d1 = (position.getX() - edge.getSourceClippingPoint().getX())
                    * (position.getX() - edge.getSourceClippingPoint().getX())
                    + (position.getY() - edge.getSourceClippingPoint().getY())
                    * (position.getY() - edge.getSourceClippingPoint().getY());
            double d2 = (position.getX() - edge.getTargetClippingPoint().getX())
                    * (position.getX() - edge.getTargetClippingPoint().getX())
                    + (position.getY() - edge.getTargetClippingPoint().getY())
                    * (position.getY() - edge.getTargetClippingPoint().getY());
            // The tooltip names the node at the far end of the edge from the cursor.
            if (d1 < d2) { // closer to source of edge.
                toUseTip = edge.getTargetNode().getTag();
            } else {
                toUseTip = edge.getSourceNode().getTag();
            }
        } else if (node != null && edgeBlinking && edgeBlink != null && edgeBlink.getSourceNode() == node) {
            toUseTip = ((TSENode) edgeBlink.getTargetNode()).getTooltipText();
        } else if (node != null && edgeBlinking && edgeBlink != null && edgeBlink.getTargetNode() == node) {
            toUseTip = ((TSENode) edgeBlink.getSourceNode()).getTooltipText();
        }
        // Only non-empty string tags and tooltip texts are shown after the "To:" label.
        if (toUseTip != null && toUseTip instanceof String && ((String) toUseTip).length() > 0) {
            text = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("To:") + " " + toUseTip;
        }
        if (text == null && !edgeBlinking && !scrolling) {
            TSEObject go = tester.getGraphObjectAt(position, getGraph(), isNestedGraphInteractionEnabled);
            if (go != null) {
                text = go.getTooltipText();
            } else {
                text = null;
            }
        }
        if (text != null && text.length() > 0) {
            // consider "all spaces" to be un-set (same as null)
            boolean allSpaces = true;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c != ' ' && c != '\n') {
                    allSpaces = false;
                    break;
                }
            }
            if (allSpaces == true) {
                return null;
            }
            // replace all \n with <br>. HTML doesn't recognize \n
            int offset = -1;
            // indexOf with -1 searches from the start. After each replacement, offset points at
            // the "<br>", which holds no newline, so the search moves on to the next one.
            while ((offset = text.indexOf("\n", offset)) != -1) {
                text = text.substring(0, offset) + "<br>" + text.substring(offset + 1);
            }
            // replace the tooltip text in the format
            return TSSystem.replace(TSBaseSwingCanvas.getTooltipFormat(), TSBaseSwingCanvas.TOOLTIP_PLACEHOLDER, text);
        }
        return null;
    }

    /**
     * Reimplemented in order to set different tooltip location.
     *
     * @param mouseEvent a mouse event.
     * @return tooltip location.
     */
    public Point getTooltipLocation(MouseEvent mouseEvent) {
        // over edges, or nodes while blinking, the tooltip is offset up and to the left
        TSConstPoint position = getNonalignedWorldPoint(mouseEvent);
        // method for hit testing in the UI
        TSHitTesting tester = getHitTesting();
        TSToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
        TSEObject go = tester.getGraphObjectAt(position, getGraph(), tailor.isNestedGraphInteractionEnabled());
        // The offset tooltip applies to edges always, and to nodes only while an edge is blinking,
        // and only when there is tooltip text to show.
        if ((go instanceof TSENode && isEdgeBlinking() || go instanceof TSEEdge) && getTooltipText(mouseEvent) != null) {
            return new Point(mouseEvent.getX() - 30, mouseEvent.getY() - 30);
        }
        return getSwingCanvas().getDefaultTooltipLocation(mouseEvent);
    }

    /**
     * Stops the blinking of the given tool.
     *
     * @param tool the tool.
     */
    static void stopBlinkingFor(TSELinkNavigationTool tool) {
        tool.stopBlinking();
    }

    /**
     * Handles scrolling using external arrays of coordinates.
     */
    protected class ScrollAnimator implements ActionListener {

        /**
         * Index into the frame coordinates of the current frame.
         */
        int frameIndex = 0;

        /**
         * The handle to the viewport/canvas.
         */
        TSSwingCanvas canvas;

        /**
         * Creates the animator with a specific canvas handle.
         * 
         * @param canvas the handle.
         */
        public ScrollAnimator(TSSwingCanvas canvas) {
            this.canvas = canvas;
        }

        /**
         * Scrolls the canvas by the offset to the next frame. When the last frame has been shown, stops the timer and clears
         * the frames.
         * 
         * @param actionEvent the action event that triggered this call.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            // Reads the current pair and the next one, so it needs frameIndex + 3 to be in range.
            // For example, 3 frames (length 6) give two scrolls, at indices 0 and 2. The tick at 4
            // stops the timer.
            if (frameIndex < frameCoords.length - 3) {
                int x1 = frameCoords[frameIndex];
                int y1 = frameCoords[frameIndex + 1];
                int x2 = frameCoords[frameIndex + 2];
                int y2 = frameCoords[frameIndex + 3];
                int oldContext = getEventManager().getContext();
                // Scrolls under this tool's event context, then restores the previous one.
                getEventManager().setContext(getEventContext());
                canvas.scrollBy(x2 - x1, y2 - y1, true);
                getEventManager().setContext(oldContext);
                frameIndex += 2;
            } else {
                Timer timer = (Timer) actionEvent.getSource();
                timer.stop();
                // Clearing the frames ends scrollingInProgress. The scrollTimer field is cleared
                // later by stopScrolling.
                frameCoords = null;
            }
        }
    }

    /**
     * Handles edge blinking.
     */
    protected class EdgeBlinker implements ActionListener {

        /**
         * Whether or not the edge is highlighted.
         */
        private boolean highlighted;

        /**
         * The link navigation tool to use.
         */
        private TSELinkNavigationTool tool;

        /**
         * The canvas used to blink the edge.
         */
        private TSSwingCanvas canvas;

        /**
         * The edge being blinked.
         */
        private TSEEdge edge;

        /**
         * The number of toggles done so far.
         */
        private int blinkCount = 0;

        /**
         * Constructor of the edge blinker.
         * 
         * @param tool Link navigation tool.
         * @param canvas Canvas that the edge belongs to.
         * @param go Edge the blinker will blink.
         */
        public EdgeBlinker(TSELinkNavigationTool tool, TSSwingCanvas canvas, TSGraphObject go) {
            this.tool = tool;
            this.canvas = canvas;
            this.edge = (TSEEdge) go;
        }

        /**
         * Do the blink action.
         * 
         * @param actionEvent the action event that triggered this call (which is not used).
         */
        public void actionPerformed(ActionEvent actionEvent) {
            toggleHighlight();
            blinkCount++;
            // this.getBlinkCount()*2 because we're toggling twice
            if (blinkCount > (2 * this.getBlinkCount() - 1)) {
                TSELinkNavigationTool.stopBlinkingFor(tool);
            }
        }

        /**
         * Toggles highlight of a graph object to make blinking effect.
         */
        public void toggleHighlight() {
            highlighted = !highlighted;
            edge.setHighlighted(highlighted);
            canvas.addInvalidRegion(edge);
            canvas.addInvalidRegion(edge.labels());
            canvas.updateInvalidRegion(false);
            canvas.fastRepaint();
        }

        /**
         * Turns the highlight off if it is on.
         */
        public void clearHighlight() {
            // Toggles only when the highlight is on, so calling it repeatedly cannot turn the
            // highlight back on.
            if (highlighted == true) {
                toggleHighlight();
            }
        }

        /**
         * Clears the highlight when the blinker is collected.
         */
        public void finalize() {
            clearHighlight();
        }

        /**
         * Returns the number of blinks.
         * 
         * @return the current blink count.
         */
        public int getBlinkCount() {
            return new TSViewingToolPreferenceTailor(TSELinkNavigationTool.this.getSwingCanvas().getPreferenceData())
                    .getLinkNavigationBlinkCount();
        }
    }

    /**
     * Collects the visible edges of a node, sorts them by angle around the node's center relative to the clicked position, and
     * cycles through them, starting after the last edge navigated.
     */
    protected class EdgeCycler {

        /**
         * The index of the current edge. Can scroll through links.
         */
        private int index;

        /**
         * The node whose edges are cycled.
         */
        private TSENode node;

        /**
         * List of candidate edges with their blinking directions.
         */
        private ArrayList candidates;

        /**
         * The number of in-edges and out-edges of the node when the candidates were built.
         */
        private int edgeCount;

        /**
         * The center of the node.
         */
        TSConstPoint center;

        /**
         * Creates an edge cycler with an invalid index of {@code -1}.
         */
        public EdgeCycler() {
            index = -1;
        }

        /**
         * Returns the next edge of the node. The candidate list of out-edges, in-edges and intergraph edges is rebuilt and
         * sorted when the node changes or has gained edges.
         *
         * @param meNode the node whose edges are cycled.
         * @param position a position in the world coordinates of a graph.
         * @param advance whether or not to advance.
         * @return the next edge in the sorted order, or {@code null}.
         */
        public TSEEdge nextEdgeAt(TSENode meNode, TSConstPoint position, boolean advance) {
            this.center = meNode.getCenter();
            // if we're on a new node then re-generate the candidate lists
            if (meNode != node || meNode.inEdges().size() + meNode.outEdges().size() > edgeCount) {
                node = meNode;
                edgeCount = meNode.inEdges().size() + meNode.outEdges().size();
                candidates = new ArrayList();
                Iterator it = node.outEdges().iterator();
                while (it.hasNext()) {
                    TSEEdge ed = (TSEEdge) it.next();
                    if (ed.isVisible()) {
                        EdgeCandidate ec = new EdgeCandidate(ed);
                        candidates.add(ec);
                    }
                }
                it = node.inEdges().iterator();
                while (it.hasNext()) {
                    TSEEdge ed = (TSEEdge) it.next();
                    if (ed.isVisible()) {
                        EdgeCandidate ec = new EdgeCandidate(ed);
                        ec.forward = false;
                        candidates.add(ec);
                    }
                }
                it = node.buildIncidentIntergraphEdgeList(true, false, false, false, true).iterator();
                while (it.hasNext()) {
                    TSEEdge ed = (TSEEdge) it.next();
                    // Intergraph edges are kept only when this node is one of their ends, and they
                    // run backward when the node is not the source.
                    if (((ed.getTargetNode() == node) || (ed.getSourceNode() == node)) && ed.isVisible()) {
                        EdgeCandidate ec = new EdgeCandidate(ed);
                        if (ed.getSourceNode() != node) {
                            ec.forward = false;
                        }
                        candidates.add(ec);
                    }
                }
                // for all candidates, find the starting and ending angle, then sort.
                this.sortByAngle(position);
                int lastCount = candidates.size() - 1;
                int offset = 0;
                // offset the list such that the first entry directly follows the last edge in order of angle
                Iterator cit = candidates.iterator();
                while (cit.hasNext()) {
                    EdgeCandidate tmp = (EdgeCandidate) cit.next();
                    if (tmp.getEdge().equals(lastEdge)) {
                        offset = lastCount - candidates.indexOf(tmp);
                        break;
                    }
                }
                for (int j = 0; j < offset; j++) {
                    // Rotates the sorted list so the last edge scrolled along ends up last and the
                    // cycle starts just after it. For example, with [A, B, C, D] and lastEdge B at
                    // index 1, offset is 3 - 1 = 2, giving [D, A, B, C] and then [C, D, A, B]. If
                    // lastEdge is not a candidate, offset stays 0 and the order is kept.
                    candidates.add(0, candidates.remove(lastCount));
                }
                // After a rebuild the next step below moves index from -1 to 0, so the first edge
                // returned is the one just after lastEdge.
                index = -1;
            }
            if (node != null) {
                // A negative index is always moved forward, even without advance, so a fresh cycle
                // never reads position -1.
                if (index < 0 || advance) {
                    index++;
                }
                // Wraps around. With no candidates index becomes 0, the range check below fails
                // and null is returned.
                if (index >= candidates.size()) {
                    index = 0;
                }
            }
            if (index < candidates.size() && index >= 0) {
                EdgeCandidate ec = (EdgeCandidate) candidates.get(index);
                // A candidate owned by a hidden graph yields null but keeps its index, so the next
                // advancing call moves past it.
                if (((TSEGraph) ec.getEdge().getOwner()).isHideGraph()) { // edges of hidden graphs are not returned
                    return null;
                }
                return ec.getEdge();
            } else {
                return null;
            }
        }

        /**
         * Computes the start and end angle offsets of all candidates relative to the angle of the position around the center,
         * then sorts the candidates by them.
         *
         * @param position the clicked position.
         */
        private void sortByAngle(TSConstPoint position) {
            double centerAngle = angleBetween(this.center, position);
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                EdgeCandidate ec = (EdgeCandidate) it.next();
                ec.startAngle = computeAngleOffset(centerAngle, ec.getEdge(), false, ec.forward);
                ec.endAngle = computeAngleOffset(centerAngle, ec.getEdge(), true, ec.forward);
            }
            ListSorter.sort(candidates, new Comparator() {

                public int compare(Object obj1, Object obj2) {
                    int ret = 0;
                    EdgeCandidate ec1 = (EdgeCandidate) obj1;
                    EdgeCandidate ec2 = (EdgeCandidate) obj2;
                    // Sorts by start angle in descending order, so the edge with the largest
                    // offset from the clicked direction comes first.
                    if (ec1.startAngle < ec2.startAngle) {
                        ret = 1;
                    } else if (ec1.startAngle > ec2.startAngle) {
                        ret = -1;
                    } else {
                        // both start at the same angle; compare the end angles.
                        double d = ec1.endAngle - ec2.endAngle;
                        if (d < 0) {
                            d = d + 2 * Math.PI;
                        }
                        if (d > 0 && d < Math.PI) {
                            ret = -1;
                        } else {
                            ret = 1;
                        }
                    }
                    return ret;
                }
            });
        }

        /**
         * Computes the angle of the proper edge clipping point around the center, relative to the given angle, in 0..2PI.
         *
         * @param centerAngle the reference angle.
         * @param ec the edge.
         * @param clipStart selects the clipping point together with {@code forward}.
         * @param forward direction.
         * @return the angle offset.
         */
        private double computeAngleOffset(double centerAngle, TSEEdge ec, boolean clipStart, boolean forward) {
            double offset = 0.0d;
            TSConstPoint impact = null;
            // startAngle uses the end of the edge at the cycled node (the source for outgoing
            // candidates, the target for incoming ones); endAngle uses the far end.
            if ((forward && !clipStart) || (!forward && clipStart)) {
                impact = ec.getSourceClippingPoint();
            } else {
                impact = ec.getTargetClippingPoint();
            }
            double impactAngle = angleBetween(this.center, impact);
            // Measures the angle from centerAngle to impactAngle going round in one direction, in
            // [0, 2PI). For example, centerAngle PI and impactAngle PI/2 give 3PI/2.
            if (impactAngle >= centerAngle) {
                offset = impactAngle - centerAngle;
            } else if (impactAngle < centerAngle) {
                offset = impactAngle - centerAngle + 2 * Math.PI;
            } else {
                offset = 0.0d;
            }
            return offset;
        }

        /**
         * @return Angle of the line from the first to the second point, shifted into 0..2PI.
         */
        private double angleBetween(TSConstPoint p1, TSConstPoint p2) {
            // atan2 returns -PI..PI, so adding PI maps it to 0..2PI. A point straight to the right
            // of p1 gives atan2 0, stored as PI.
            return Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX()) + Math.PI;
        }

        /**
         * Determines if there is a current edge.
         * 
         * @return {@code true} if the index is a valid entry (i.e., not {@code -1}).
         */
        protected boolean hasCurrentEdge() {
            return this.index != -1;
        }

        /**
         * Determines if the current edge is forward (going from source to target).
         * 
         * @return {@code true} if the edge is forward, {@code false} if it is walked backwards.
         */
        protected boolean isCurrentForward() {
            // Only valid after nextEdgeAt has set index inside the candidate list; with index -1
            // the list lookup throws.
            return ((EdgeCandidate) this.candidates.get(this.index)).forward;
        }

        /**
         * Returns the center node around which edges are cycled.
         *
         * @return the centered node.
         */
        public TSENode getCurrentNode() {
            return this.node;
        }
    }

    /**
     * Pairs an edge and the direction in which it is walked, together with its sorting angles.
     */
    protected class EdgeCandidate {

        /**
         * The candidate edge.
         */
        protected TSEEdge edge;

        /**
         * Which way to blink
         */
        protected boolean forward = true;

        protected double startAngle;

        protected double endAngle;

        /**
         * Creates a candidate with a default forward direction.
         *
         * @param ed edge
         */
        protected EdgeCandidate(TSEEdge ed) {
            edge = ed;
        }

        /**
         * Getter method for the enclosed edge.
         * 
         * @return a reference to a TSEEdge structure.
         */
        protected TSEEdge getEdge() {
            return edge;
        }
    }
}
