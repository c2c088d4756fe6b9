package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.List;

/**
 * This is the base UI for edges. It holds line and highlight colors, arrowhead size and type, bend
 * size and the anti-aliasing flag. It draws the edge path with optional arrowheads, and it pads
 * its bounds for arrowheads and bends. Every setter except the one for the highlighted color fires
 * a property-changed event with old and new values.
 */
public abstract class TSEEdgeUI extends TSEObjectUI implements TSEdgeUI {

// ----------------------------------------------------------------------------
// Inspector Property IDs
// ----------------------------------------------------------------------------

    /**
     * The inspector property ID for the color of the edge.
     */
    public static TSEInspectorPropertyID COLOR_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Color"),
            TSEColor.class);

    /**
     * The inspector property ID for the anti-aliasing flag.
     */
    public static TSEInspectorPropertyID ANTIALIASING_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Anti-Aliasing"),
            Boolean.class);
            
    /**
     * This is the same object as ANTIALIASING_ID, so equals tests treat both names as one
     * property.
     */
    public static TSEInspectorPropertyID ANTI_ALIASING_ID = ANTIALIASING_ID;

    /**
     * The inspector property ID for the arrowhead width.
     */
    public static TSEInspectorPropertyID ARROWHEAD_WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Width"),
            Double.class);

    /**
     * The inspector property ID for the arrowhead height.
     */
    public static TSEInspectorPropertyID ARROWHEAD_HEIGHT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Height"),
            Double.class);

    /**
     * The inspector property ID for the arrowhead style.
     */
    public static TSEInspectorPropertyID ARROWHEAD_STYLE_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Arrowhead_Style"),
            Integer.class);

    /**
     * The inspector property ID for the bend width.
     */
    public static TSEInspectorPropertyID BEND_WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Bend_Width"),
            Double.class);

    /**
     * The inspector property ID for the bend height.
     */
    public static TSEInspectorPropertyID BEND_HEIGHT_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                "Bend_Height"),
            Double.class);

// ----------------------------------------------------------------------------
// Arrowhead types.
// ----------------------------------------------------------------------------

    /**
     * Edge has no arrows.
     */
    public static final int NO_ARROW = 0;

    /**
     * Edge is to have an arrow at the source node.
     */
    public static final int SOURCE_ARROW = 1;

    /**
     * Edge is to have an arrow at the target node.
     */
    public static final int TARGET_ARROW = 2;

    /**
     * Edge is to have arrows at the source and target nodes.
     */
    public static final int SOURCE_AND_TARGET_ARROW = 3;

// ----------------------------------------------------------------------------
// Property names
// ----------------------------------------------------------------------------

    /**
     * The name of the property that identifies the edge line color.
     */
    public static final String LINE_COLOR = "lineColor";

    /**
     * The name of the property that identifies the edge anti-aliasing flag.
     */
    public static final String ANTIALIASING = "antiAliasing";

    /**
     * The name of the property that identifies whether to use anti-aliasing.
     */
    public static final String USING_ANTI_ALIASING = "antiAliasing";

    /**
     * The name of the property that identifies the edge arrow width.
     */
    public static final String ARROW_WIDTH = "arrowWidth";

    /**
     * The name of the property that identifies the edge arrow height.
     */
    public static final String ARROW_HEIGHT = "arrowHeight";

    /**
     * The name of the property that identifies the edge arrow type.
     */
    public static final String ARROW_TYPE = "arrowType";

    /**
     * The name of the property that identifies the edge bend width.
     */
    public static final String BEND_WIDTH = "bendWidth";

    /**
     * The name of the property that identifies the edge bend height.
     */
    public static final String BEND_HEIGHT = "bendHeight";

// ----------------------------------------------------------------------------
// Private instance variables
// ----------------------------------------------------------------------------

    /**
     * The owner edge.
     */
    private TSEEdge ownerEdge;

// ---------------------------------------------------------------------------
// Member variables
// ---------------------------------------------------------------------------

    /**
     * Edge line color.
     */
    TSEColor lineColor;

    /**
     * Highlighted color.
     */
    TSEColor highlightedColor;

    /**
     * Indicates whether anti-aliasing is enabled for this edge.
     */
    boolean antiAliasingEnabled;

    /**
     * The arrowhead width.
     */
    double arrowWidth;

    /**
     * The arrowhead height.
     */
    double arrowHeight;

    /**
     * The arrowhead type.
     */
    int arrowType;

    /**
     * The bend width.
     */
    double bendWidth;

    /**
     * The bend height.
     */
    double bendHeight;

// ----------------------------------------------------------------------------
// Miscellaneous variables.
// ----------------------------------------------------------------------------

    /**
     * Highlight color for all edges.
     */
    public static final TSEColor HIGHLIGHT_COLOR =
        new TSEColor(new Color(0xff, 0xff, 0, 120));

// ----------------------------------------------------------------------------
// Operations
// ----------------------------------------------------------------------------

    /**
     * Resets this UI to its default values.
     */
    public void reset() {
        // The superclass resets first. Each setter below then fires its own property-changed
        // event, except the one for the highlighted color.
        super.reset();

        setArrowWidth(getDefaultArrowWidth());
        setArrowHeight(getDefaultArrowHeight());
        setArrowType(getDefaultArrowType());

        setLineColor(getDefaultLineColor());
        setHighlightedColor(getDefaultHighlightedColor());

        setBendWidth(getDefaultBendWidth());
        setBendHeight(getDefaultBendHeight());
        setAntiAliasingEnabled(getDefaultAntialiasingEnabled());
    }

// ----------------------------------------------------------------------------
// Interface Implementation - TSEObjectUI
// ----------------------------------------------------------------------------

    /**
     * Copies another object's UI.
     *
     * @param source The source UI to copy from.
     */
    public void copy(TSEObjectUI source) {
        super.copy(source);

        // The cast throws ClassCastException when the source UI is not a TSEEdgeUI. Colors are
        // passed by reference, so both UIs then hold the same TSEColor instances.
        TSEEdgeUI sURI = (TSEEdgeUI) source;

        this.setArrowWidth(sURI.getArrowWidth());
        this.setArrowHeight(sURI.getArrowHeight());
        this.setArrowType(sURI.getArrowType());

        this.setLineColor(sURI.getLineColor());
        // setHighlightedColor fires no property-changed event, unlike the other setters used here.
        this.setHighlightedColor(sURI.getHighlightedColor());

        this.setBendWidth(sURI.getBendWidth());
        this.setBendHeight(sURI.getBendHeight());

        this.setAntiAliasingEnabled(sURI.isAntiAliasingEnabled());
    }

    /**
     * Draws the edge. This method draws the line and path nodes (a.k.a.
     * bends) of the edge. Overriding classes should call this method to do
     * the actual drawing of the edge.
     *
     * @param g The graphics onto which the edge should be drawn.
     */
    public void draw(TSEGraphics g) {
        // set the color of the edge
        if (getOwnerEdge().isHighlighted()) {
            // Highlighting takes priority over the line color. Selection drawing uses a separate
            // path through drawSelected.
            g.setColor(getHighlightedColor());
        }
        else {
            g.setColor(getLineColor());
        }

        // draw edge paths and path nodes
        drawPath(g);
        drawPathNodes(g);
    }

    public void drawSelected(TSEGraphics g) {
        // set the color of the edge to selected color
        g.setColor(getSelectedColor());

        // draw edge paths and path nodes
        drawPath(g);
        drawPathNodesSelected(g);
    }

    public void drawPath(TSEGraphics g) {
        // The default path drawing fills and outlines arrowheads but does not move arrows off
        // short end segments.
        drawPath(g, true, true, false);
    }

    public TSEGraphics convertGraphics(TSEGraphics g) {
        return g;
    }

    /**
     * Draws all the segments that make up the edge path.
     *
     * @param g The graphics onto which the edge should be drawn.
     * @param fillArrows If <code>true</code>, then arrows will be filled in.
     * @param outlineArrows If <code>true</code>, then arrows will be outlined.
     * @param drawLineClipping If <code>true</code>, then arrows are moved off
     *      end segments that are not longer than the arrowhead height.
     */
    public void drawPath(TSEGraphics g, boolean fillArrows,
        boolean outlineArrows, boolean drawLineClipping) {

        // The edge's anti-aliasing flag is applied only when the graphics reports a current hint.
        // That hint is put back at the end, so the setting does not leak to later drawing. When no
        // hint is reported, the flag has no effect.
        Object antiAliasingHint = 
            g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        if (antiAliasingHint != null) {
            g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                isAntiAliasingEnabled() ?
                RenderingHints.VALUE_ANTIALIAS_ON :
                RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // Prevent the source and target nodes of this edge from doing visual
        // cue checks while the drawable path edges are looked up.
        ((TSENode) getOwnerEdge().getSourceNode()).setCheckVisualCues(false);
        ((TSENode) getOwnerEdge().getTargetNode()).setCheckVisualCues(false);

        // find first path edge
        TSPEdge firstEdge = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastEdge = getOwnerEdge().getLastDrawablePEdge();

        // restore source and target nodes visual cue checking
        ((TSENode) getOwnerEdge().getSourceNode()).setCheckVisualCues(true);
        ((TSENode) getOwnerEdge().getTargetNode()).setCheckVisualCues(true);

        // When either drawable end is missing, no segments are drawn, but the saved anti-aliasing
        // hint below is still restored.
        if ((firstEdge != null) && (lastEdge != null)) {
            // check if the edge has at least 1 arrow and check for too-short
            // segments
            TSPEdge e;
            TSPEdge firstArrowEdge = firstEdge;
            TSPEdge lastArrowEdge = lastEdge;

            // A straight edge has a single source segment. It is passed as first, last and both
            // arrow edges, so both arrows may land on it.
            if (getOwnerEdge().isStraight()) {
                e = getOwnerEdge().getSourceEdge();
                drawSegment(g, fillArrows, outlineArrows, e, true, true, e, e);
            }
            else {
                // look for at least one too-short segment
                if (drawLineClipping) {
                    // The clipping test compares local lengths against the local arrow height.
                    // Example: with height 6, a first segment of length 4 moves the source arrow
                    // onto the next segment. This only happens when that segment's far end is a
                    // path node. The last segment is handled the same way, moving the target arrow
                    // to the preceding segment.
                    if (firstEdge.length() <= getArrowHeight()) {
                        TSNode node = firstEdge.getTargetNode();
                        if (node.isPathNode()) {
                            firstArrowEdge = ((TSPNode) node).getOutEdge();
                        }
                    }

                    if (lastEdge.length() <= getArrowHeight()) {
                        TSNode node = lastEdge.getSourceNode();
                        if (node.isPathNode()) {
                            lastArrowEdge = ((TSPNode) node).getInEdge();
                        }
                    }
                }

                // draw the segments
                boolean inDrawableSection = false;

                // The whole path is walked, but drawing starts at firstEdge and stops after
                // lastEdge. Segments outside the drawable section are skipped. When firstEdge and
                // lastEdge are the same segment, it is drawn as both first and last.
                for (Iterator it = getOwnerEdge().pathIterator();
                    it.hasNext(); ) {

                    e = (TSPEdge) it.next();

                    boolean firstInSection = (e == firstEdge);
                    boolean lastInSection = (e == lastEdge);

                    if (firstInSection) {
                        inDrawableSection = true;
                    }

                    if (inDrawableSection) {
                        drawSegment(g, fillArrows, outlineArrows, e,
                            firstInSection, lastInSection, firstArrowEdge,
                            lastArrowEdge);
                    }

                    if (lastInSection) {
                        break;
                    }
                }
            }
        }

        if (antiAliasingHint != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                antiAliasingHint);
        }
    }

    void drawSegment(TSEGraphics g, boolean fill, boolean outline, TSPEdge e,
        boolean first, boolean last, TSPEdge firstArrowEdge,
        TSPEdge lastArrowEdge) {

        // Arrow types are bit flags. SOURCE_AND_TARGET_ARROW (3) is SOURCE_ARROW (1) |
        // TARGET_ARROW (2), so both tests pass for it and neither passes for NO_ARROW. An arrow is
        // only drawn on the segment chosen as the arrow edge for that end.
        boolean addSourceArrow = ((e == firstArrowEdge) &&
            ((getArrowType() & SOURCE_ARROW) != 0));
        boolean addTargetArrow = ((e == lastArrowEdge) &&
            ((getArrowType() & TARGET_ARROW) != 0));

        TSConstPoint p1;
        TSConstPoint p2;
        // End segments use the owner edge's clipping points rather than the raw path points, so
        // the line and its arrowhead stop at the clipping points. Inner segments run point to
        // point.
        if (first) {
            p1 = getOwnerEdge().getLocalSourceClippingPoint();
        }
        else {
            p1 = e.getLocalSourcePoint();
        }
        if (last) {
            p2 = getOwnerEdge().getLocalTargetClippingPoint();
        }
        else {
            p2 = e.getLocalTargetPoint();
        }

        if (addSourceArrow || addTargetArrow) {
            drawLineWithArrow(g, p1.getX(), p1.getY(),
                p2.getX(), p2.getY(), addSourceArrow, addTargetArrow, fill,
                outline);
        }
        else {
            g.drawLine(p1, p2);
        }
    }

    public void drawLineWithArrow(TSEGraphics g, double x1, double y1,
        double x2, double y2, boolean addSourceArrow, boolean addTargetArrow,
        boolean fill, boolean outline) {

        // Direction is scaled by the absolute scale factors, so dx and dy keep the sign of the
        // local-coordinate difference. The y offsets below are applied with the opposite sign to
        // the x offsets, which means device y runs opposite to local y.
        TSBaseTransform t = g.getTSTransform();
        // line direction in device units
        float dx = (float) ((x2 - x1) * Math.abs(t.getScaleX()));
        float dy = (float) ((y2 - y1) * Math.abs(t.getScaleY()));
        float dist = (float) Math.sqrt(dx * dx + dy * dy);

        // A zero-length segment draws nothing at all, not even a dot.
        if (dist == 0) {
            // Cannot draw a line from and to the same point.
            return;
        }

        // TODO: Precalculate in a transform-dependent class.
        int px1 = t.xToDevice(x1);
        int py1 = t.yToDevice(y1);
        int px2 = t.xToDevice(x2);
        int py2 = t.yToDevice(y2);
        // Integer division on device pixels, so a device width of 0 or 1 gives d = 0 and any width
        // from 6 to 7 gives d = 3.
        int d = (t.widthToDevice(getArrowWidth())) / 2;

        // d is an int, so this is true only when d is 0 or less. A plain line is then drawn with
        // no arrowheads and no shortening.
        if (d < 0.5) {
            g.drawLine(px1, py1, px2, py2);
            return;
        }
        // d is the half-width of the arrow.

        // l is the arrow length
        int l = t.heightToDevice(getArrowHeight());
        // (nix, niy) is the unit direction from point 1 to point 2. (nil, nily) is the arrow
        // length along it, and (dnix, dniy) is the half-width turned across it. Example: a
        // horizontal line to the right at scale 1 with width 6 and height 6 gives d = 3, l = 6,
        // nil = 6, nily = 0, dniy = 0 and dnix = 3. The source triangle is then (px1, py1),
        // (px1+6, py1-3) and (px1+6, py1+3), and the line starts at px1+6.
        float nix = dx / dist;
        float niy = dy / dist;
        float nil = l * nix;
        float nily = l * niy;
        float dniy = d * niy;
        float dnix = d * nix;

        // arrow length along the x and y axes
        int l1 = (int) nil;
        int l2 = (int) nily;

        // arrows
        Polygon source = null;
        Polygon target = null;

        // source arrow
        if (addSourceArrow) {
            source = new Polygon();
            source.addPoint(px1, py1);
            source.addPoint(px1 + (int) (nil - dniy), py1 - (int) (nily + dnix));
            source.addPoint(px1 + (int) (nil + dniy), py1 - (int) (nily - dnix));

            // draw shorter line segment
            px1 += l1;
            py1 -= l2;
        }

        // target arrow
        if (addTargetArrow) {
            target = new Polygon();
            target.addPoint(px2, py2);
            target.addPoint(px2 - (int) (nil - dniy), py2 + (int) (nily + dnix));
            target.addPoint(px2 - (int) (nil + dniy), py2 + (int) (nily - dnix));

            // draw shorter line segment
            px2 -= l1;
            py2 += l2;
        }

        // Since d is an int, filling needs a half-width of at least 2 device pixels. With d = 1,
        // the arrowhead shows only if outline is true. With fill true and outline false, the line
        // is still shortened but no arrowhead appears.
        if (fill && (d > 1.5)) {
            if (source != null) {
                g.fillPolygon(source);
            }
            if (target != null) {
                g.fillPolygon(target);
            }
        }

        if (outline) {
            if (source != null) {
                g.drawPolygon(source);
            }
            if (target != null) {
                g.drawPolygon(target);
            }
        }

        // Draw the abbreviated line.
        g.drawLine(px1, py1, px2, py2);
    }

    public void drawPathNodesSelected(TSEGraphics g) {
        // find first path edge
        TSEdge e = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastEdge = getOwnerEdge().getLastDrawablePEdge();

        // Each segment before lastEdge contributes the path node at its target end. Only the bends
        // between the drawable ends are drawn, and the walk advances through each node's out-edge.
        while ((e != null) && (lastEdge != null) && (e != lastEdge)) {
            // Get path node to draw.
            TSPNode node = (TSPNode) ((TSPEdge) e).getTargetNode();

            // Get location of path node
            TSConstPoint p = node.getLocalCenter();

            // Get canvas bounds of path node.
            TSConstRect r = new TSConstRect(
                p.getX() - getBendWidth() / 2,
                p.getY() + getBendHeight() / 2,
                p.getX() + getBendWidth() / 2,
                p.getY() - getBendHeight() / 2);

            // Draw the path node.
            drawPathNodeSelected(g, node, r);

            // Move to the next edge.
            e = node.getOutEdge();
        }
    }

    public void drawPathNodes(TSEGraphics g) {
        // find first path edge
        TSEdge e = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge lastEdge = getOwnerEdge().getLastDrawablePEdge();

        // This mirrors drawPathNodesSelected and reads the node centre through getLocalCenter. The
        // default drawPathNode draws nothing, so bends show only when the edge is selected, unless
        // a subclass draws them.
        while ((e != null) && (lastEdge != null) && (e != lastEdge)) {
            // Get path node to draw.
            TSPNode node = (TSPNode) e.getTargetNode();

            // Get location of path node
            TSConstPoint p = node.getLocalCenter();

            // Get canvas bounds of path node.
            TSConstRect r = new TSConstRect(
                p.getX() - getBendWidth() / 2,
                p.getY() + getBendHeight() / 2,
                p.getX() + getBendWidth() / 2,
                p.getY() - getBendHeight() / 2);

            // Draw the path node.
            drawPathNode(g, node, r);

            // Move to the next edge.
            e = node.getOutEdge();
        }
    }

    /**
     * Draws a path node. Overriding classes should override this method
     * to draw custom path nodes.
     *
     * @param g The graphics onto which the path node should be drawn.
     * @param node The node to draw.
     * @param r The rectangle describing the node's shape.
     */
    protected void drawPathNode(TSEGraphics g, TSPNode node, TSConstRect r) {
        // Default: do nothing.
    }

    /**
     * Draws a selected path node. Overriding classes should override this
     * method to draw custom path nodes.
     *
     * @param g The graphics onto which the path node should be drawn.
     * @param node The node to draw.
     * @param r The rectangle describing the node's shape.
     */
    protected void drawPathNodeSelected(TSEGraphics g, TSPNode node,
            TSConstRect r) {
        // Default: draw a filled ellipse.
        g.fillOval(r);
    }

    /**
     * Obtains the leftmost edge of the edge.
     *
     * @tag UI
     * @return The leftmost edge of the edge.
     * @see #getTop
     * @see #getRight
     * @see #getBottom
     */
    public double getLeft(){
        // The padding is the larger of arrow width and arrow height, and it is applied on every
        // side whatever the arrow type, even NO_ARROW. Example: width 6 and height 8 pad by 8.
        double ignore = getArrowWidth() > getArrowHeight() ?
                getArrowWidth() : getArrowHeight();

        double ret = getOwnerEdge().getLocalLeft();

        for(Iterator it = getOwnerEdge().bendIterator(); it.hasNext(); ) {
            TSPNode bend = (TSPNode) it.next();
            double bendBoundary = bend.getLocalCenterX() - getBendWidth() / 2;
            if (bendBoundary < ret) {
                ret = bendBoundary;
            }
        }

        return ret - ignore;
    }

    /**
     * Obtains the rightmost edge of the edge.
     *
     * @tag UI
     * @return The rightmost edge of the edge.
     * @see #getTop
     * @see #getLeft
     * @see #getBottom
     */
    public double getRight() {
        double ignore = getArrowWidth() > getArrowHeight() ?
               getArrowWidth() : getArrowHeight();

        double ret = getOwnerEdge().getLocalRight();

        for(Iterator it = getOwnerEdge().bendIterator(); it.hasNext(); ) {
            TSPNode bend = (TSPNode) it.next();
            double bendBoundary = bend.getLocalCenterX() + getBendWidth() / 2;
            if (bendBoundary > ret) {
                ret = bendBoundary;
            }
        }

        return ret + ignore;
    }

    /**
     * Obtains the topmost edge of the edge.
     *
     * @tag UI
     * @return The topmost edge of the edge.
     * @see #getRight
     * @see #getLeft
     * @see #getBottom
     */
    public double getTop() {
        double ignore = getArrowWidth() > getArrowHeight() ?
               getArrowWidth() : getArrowHeight();

        double ret = getOwnerEdge().getLocalTop();

        for(Iterator it = getOwnerEdge().bendIterator(); it.hasNext(); ) {
            TSPNode bend = (TSPNode) it.next();
            // Top is the larger y and bottom the smaller, so local y grows upward. Bends raise the
            // top by half the bend height.
            double bendBoundary = bend.getLocalCenterY() + getBendHeight() / 2;
            if (bendBoundary > ret) {
                ret = bendBoundary;
            }
        }

        return ret + ignore;
    }

    /**
     * Obtains the bottommost edge of the edge.
     *
     * @tag UI
     * @return The bottommost edge of the edge.
     * @see #getRight
     * @see #getTop
     * @see #getLeft
     */
    public double getBottom() {
        double ignore = getArrowWidth() > getArrowHeight() ?
            getArrowWidth() : getArrowHeight();

        double ret = getOwnerEdge().getLocalBottom();

        for (Iterator it = getOwnerEdge().bendIterator(); it.hasNext(); ) {
            TSPNode bend = (TSPNode) it.next();
            double bendBoundary = bend.getLocalCenterY() - getBendHeight() / 2;
            if (bendBoundary < ret) {
                ret = bendBoundary;
            }
        }

        return ret - ignore;
    }

    public TSConstRect getBounds() {
        double ignore = getArrowWidth() > getArrowHeight() ?
            getArrowWidth() : getArrowHeight();

        // The cast requires getLocalBounds to return a TSRect. The bend merges and the arrow
        // padding below are written into that same object before it is returned.
        TSRect r = (TSRect) getOwnerEdge().getLocalBounds();

        // Path nodes grow the bounds by half the bend size around each centre. Example: a 5 by 5
        // bend at (10, 20) covers x 7.5 to 12.5 and y 17.5 to 22.5.
        if (getOwnerEdge().numberOfPathNodes() > 0) {
            for (Iterator it = getOwnerEdge().bendIterator(); it.hasNext(); ) {
                // Get location of path node
                TSConstPoint p = ((TSPNode) it.next()).getLocalCenter();

                // Get bounds of path node.
                r.merge(
                    p.getX() - getBendWidth() / 2,
                    p.getY() + getBendHeight() / 2,
                    p.getX() + getBendWidth() / 2,
                    p.getY() - getBendHeight() / 2);
            }
        }

        // Merge arrow bounds.
        r.setLeft(r.getLeft() - ignore);
        r.setBottom(r.getBottom() - ignore);
        r.setRight(r.getRight() + ignore);
        r.setTop(r.getTop() + ignore);

        return r;
    }

    /**
     * Determines whether the edge intersects the given region.
     *
     * @tag edge
     * @param llx The left of the region, in local coordinates.
     * @param lly The bottom of the region, in local coordinates.
     * @param urx The right of the region, in local coordinates.
     * @param ury The top of the region, in local coordinates.
     * @return <code>true</code> if the edge intersects the given region;
     *      <code>false</code>, otherwise.
     * @see #getLeft
     * @see #getRight
     * @see #getTop
     * @see #getBottom
     */
    public boolean intersects(double llx, double lly, double urx, double ury) {

        boolean result = false;

        TSPEdge pe = getOwnerEdge().getSourceEdge();
        double bw2 = getBendWidth() / 2;
        double bh2 = getBendHeight() / 2;

        // search from source to target for an intersection
        if (pe != null && pe.locallyIntersects(llx, lly, urx, ury)) {
            result = true;
        }

        // Segments and path nodes are tested in order from the source segment to the target
        // segment. Each path node is tested before the segment leaving it, and the walk stops at
        // the first hit.
        while (!result && (pe != null) && (pe != getOwnerEdge().getTargetEdge())) {
            TSPNode pn = (TSPNode) pe.getTargetNode();
            pe = pn.getOutEdge();

            // see if the path node intersects
            if (pn.locallyIntersects(llx - bw2, lly - bh2, urx + bw2, ury + bh2)) {
                result = true;
            }
            else {
                // see if the path edge intersects
                if (pe.locallyIntersects(llx, lly, urx, ury)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public TSConstRect getInvalidRegion(TSTransform t,
            TSExpTransform expT) {
         
        TSRect r = new TSRect();
        // The bounds, including bends and arrow padding, are mapped through expT into a new
        // rectangle.
        expT.transformRect(getBounds(), r);
        return r;
    }

    public TSConstRect getInvalidRegion(TSTransform t,
            TSExpTransform expT, boolean greedy) {
                
        // Get the region taken by the object.
        TSConstRect r = getInvalidRegion(t, expT);
        
        // Make it greedy if desired and there are labels.
        TSRect rect;
        
        if (r instanceof TSRect) {
        	rect = (TSRect) r;
        }
        else {
        	rect = new TSRect(r);
        }
        
        if (greedy && (getOwnerEdge().numberOfLabels() > 0)) {
            Iterator i = getOwnerEdge().labels().iterator();

            // Labels are merged into a fresh copy, so r itself is left untouched. Only labels with
            // a UI contribute.
            rect = new TSRect(rect);
            while (i.hasNext()) {
                TSEEdgeLabel label = (TSEEdgeLabel) (i.next());
    
                // Skip labels without a UI.
                if (label.getUI() != null) {
                    TSConstRect otherRect =
                        label.getUI().getInvalidRegion(t, expT);
                    rect.merge(otherRect);
                }
            }
        }
        
        return rect;
    }

    public boolean invalidRegionIntersects(TSConstRect rect,
            TSTransform t, TSExpTransform expT) {

        return getInvalidRegion(t, expT).intersects(rect);
    }

// ---------------------------------------------------------------------------
// Specific ImplementationMethods
// ---------------------------------------------------------------------------

    public boolean invalidRegionIntersects(TSConstRect rect,
            TSTransform t, TSExpTransform expT, boolean greedy) {

        return getInvalidRegion(t, expT, greedy).intersects(rect);
    }

    public TSPNode getPathNodeAt(TSConstPoint p, double epsilon) {
        // The search runs backward from the last drawable segment toward the first. It tests the
        // source node of each segment, so the bend nearest the target end wins. It returns null
        // when there is no owner, when either drawable end is missing, or when the drawable
        // section is a single segment.
        TSPNode pathNode = null;
        if (getOwnerEdge() != null) {
            // find last path edge
            TSEdge e = getOwnerEdge().getLastDrawablePEdge();
            TSPEdge firstEdge = getOwnerEdge().getFirstDrawablePEdge();

            // calculate half-path node width and height
            double dw = getBendWidth() / 2 + epsilon;
            double dh = getBendHeight() / 2 + epsilon;

            // search each path node and see if the point lands in its
            // bounding rect
            while ((e != null) && (firstEdge != null) &&
                   (e != firstEdge) && (pathNode == null)) {
                TSPNode node = (TSPNode) e.getSourceNode();
                if (node.intersects(p.getX() - dw, p.getY() - dh,
                                    p.getX() + dw, p.getY() + dh)) {
                    // found it
                    pathNode = node;
                }
                e = node.getInEdge();
            }
        }
        return pathNode;
    }

// ----------------------------------------------------------------------------
// Public accessor and modifier methods
// ----------------------------------------------------------------------------

    /**
     * Gets the edge line color.
     *
     * @tag property.persistent
     * @return The edge line color.
     * @see #setLineColor
     * @see #getHighlightedColor
     */
    public TSEColor getLineColor() {
        return lineColor;
    }

    /**
     * Sets the edge line color.
     *
     * @tag property
     * @param value The edge line color.
     * @see #getLineColor
     * @see #setHighlightedColor
     */
    public void setLineColor(TSEColor value) {
        // The old value is captured before assignment so the event carries both old and new
        // values. The event fires on every call, even when the value is unchanged.
        TSEColor temp = lineColor;
        lineColor = value;
        firePropertyChangedEvent(LINE_COLOR, temp, lineColor);
    }

    /**
     * Sets the highlighted color.
     *
     * @param value The highlighted color.
     * @see #getHighlightedColor
     * @see #setLineColor
     */
    public void setHighlightedColor(TSEColor value) {
        highlightedColor = value;
    }

    /**
     * Gets the highlighted color.
     *
     * @return The highlighted color.
     * @see #setHighlightedColor
     * @see #getLineColor
     */
    public TSEColor getHighlightedColor() {
        return highlightedColor;
    }

    /**
     * Gets the maximum arrowhead width.
     *
     * @tag property.persistent
     * @return The maximum arrowhead width.
     * @see #setArrowWidth
     * @see #getArrowHeight
     * @see #ARROW_WIDTH
     */
    public double getArrowWidth() {
        return arrowWidth;
    }

    /**
     * Sets the maximum arrowhead width.
     *
     * @tag property
     * @param width The maximum arrowhead width.
     * @see #getArrowWidth
     * @see #ARROW_WIDTH
     * @see #getArrowHeight
     */
    public void setArrowWidth(double width) {
        Double dw = new Double(arrowWidth);
        arrowWidth = width;
        firePropertyChangedEvent(ARROW_WIDTH, dw, new Double(width));
    }

    /**
     * Gets the maximum arrowhead height.
     *
     * @tag property.persistent
     * @return The maximum arrowhead height.
     * @see #setArrowHeight
     * @see #ARROW_HEIGHT
     * @see #getArrowHeight
     */
    public double getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Sets the maximum arrowhead height.
     *
     * @tag property
     * @param height The maximum arrowhead height.
     * @see #getArrowHeight
     * @see #ARROW_HEIGHT
     */
    public void setArrowHeight(double height) {
        Double dw = new Double(arrowHeight);
        arrowHeight = height;
        firePropertyChangedEvent(ARROW_HEIGHT, dw, new Double(height));
    }

    /**
     * Gets the type of arrowheads this edge has.
     *
     * @tag property.persistent
     * @return The type of arrowheads this edge has.
     * @see #setArrowType
     * @see #ARROW_TYPE
     * @see #NO_ARROW
     * @see #SOURCE_ARROW
     * @see #TARGET_ARROW
     * @see #SOURCE_AND_TARGET_ARROW
     */
    public int getArrowType() {
        return arrowType;
    }

    /**
     * Sets the type of arrowheads this edge has.
     *
     * @tag property
     * @param type The type of arrowheads this edge has.
     * @see #getArrowType
     * @see #ARROW_TYPE
     * @see #NO_ARROW
     * @see #SOURCE_ARROW
     * @see #TARGET_ARROW
     * @see #SOURCE_AND_TARGET_ARROW
     */
    public void setArrowType(int type) {
        Integer i = new Integer(arrowType);
        arrowType = type;
        firePropertyChangedEvent(ARROW_TYPE, i, new Integer(type));
    }

    /**
     * Gets the width of bend nodes.
     *
     * @tag property.persistent
     * @return The width of bend nodes.
     * @see #setBendWidth
     * @see #BEND_WIDTH
     */
    public double getBendWidth() {
        return bendWidth;
    }

    /**
     * Sets the width of bend nodes.
     *
     * @tag property
     * @param width The width of bend nodes.
     * @see #getBendWidth
     * @see #BEND_WIDTH
     */
    public void setBendWidth(double width) {
        Double dw = new Double(bendWidth);
        bendWidth = width;
        firePropertyChangedEvent(BEND_WIDTH, dw, new Double(width));
    }

    /**
     * Gets the height of bend nodes.
     *
     * @tag property.persistent
     * @return The height of bend nodes.
     * @see #setBendHeight
     */
    public double getBendHeight() {
        return bendHeight;
    }

    /**
     * Sets the height of bend nodes.
     *
     * @tag property
     * @param height The height of bend nodes.
     * @see #getBendHeight
     * @see #BEND_HEIGHT
     */
    public void setBendHeight(double height) {
        Double dw = new Double(bendHeight);
        bendHeight = height;
        firePropertyChangedEvent(BEND_HEIGHT, dw, new Double(height));
    }

    /**
     * Indicates whether anti-aliasing should be used for this edge when
     * drawing.
     *
     * @return <code>true</code> if anti-aliasing should be used when drawing
     *      this edge; <code>false</code>, otherwise.
     */
    public boolean isUsingAntiAliasing() {
        return isAntiAliasingEnabled();
    }

    /**
     * Sets whether anti-aliasing should be used for this edge when
     * drawing.
     *
     * @tag property
     * @param use If <code>true</code>, then anti-aliasing should be used
     *      when drawing this edge; <code>false</code>, otherwise.
     */
    public void setUsingAntiAliasing(boolean use) {
        setAntiAliasingEnabled(use);
    }
    

    /**
     * Determines whether anti-aliasing should be used for this edge when
     * drawing.
     *
     * @return <code>true</code> if anti-aliasing should be used when drawing
     *      this edge; <code>false</code>, otherwise.
     */
    public boolean isAntiAliasingEnabled() {
        return antiAliasingEnabled;
    }

    /**
     * Enables or disables anti-aliasing for this edge when drawing.
     *
     * @param use If <code>true</code>, then anti-aliasing should be used when
     *      drawing this edge; <code>false</code>, otherwise.
     */
    public void setAntiAliasingEnabled(boolean use) {
        // The event is fired under ANTIALIASING, which has the same name as USING_ANTI_ALIASING.
        // Both setter variants therefore report the same property.
        Boolean b = TSSystem.valueOf(antiAliasingEnabled);
        antiAliasingEnabled = use;
        firePropertyChangedEvent(ANTIALIASING, b, TSSystem.valueOf(use));
    }

    /**
     * Obtains the properties of this object.
     *
     * @tag property.persistent
     * @return An ordered list with this object's properties.
     */
    public List getProperties() {
        // Entries are appended after the superclass's properties in a fixed order. The highlighted
        // color is not among them, so it is neither written nor restored through properties.
        List props = super.getProperties();

        props.add(new TSProperty(LINE_COLOR, lineColor));
        props.add(new TSProperty(ARROW_WIDTH, new Double(arrowWidth)));
        props.add(new TSProperty(ARROW_HEIGHT, new Double(arrowHeight)));
        props.add(new TSProperty(ARROW_TYPE, new Integer(arrowType)));
        props.add(new TSProperty(BEND_WIDTH, new Double(getBendWidth())));
        props.add(new TSProperty(BEND_HEIGHT, new Double(getBendHeight())));
        props.add(new TSProperty(ANTIALIASING,
            TSSystem.valueOf(isAntiAliasingEnabled())));

        return props;
    }

    /**
     * Obtains an ordered list of all the properties of this edge that have
     * some non-default value (as indicated by the <code>getDefault*</code>
     * methods).
     *
     * @return An ordered list of all the properties that have some non-default
     *      value.
     * @see #setProperty
     * @see #getProperties
     * @see #getDefaultLineColor
     * @see #getDefaultArrowWidth
     * @see #getDefaultArrowHeight
     * @see #getDefaultArrowType
     * @see #getDefaultHighlightedColor
     * @see #getDefaultBendWidth
     * @see #getDefaultAntialiasingEnabled
     */
    public List getChangedProperties() {
        List props = super.getChangedProperties();

        // The default is compared against the current value, so a null line color counts as
        // changed. Numeric defaults below use exact equality, so any difference at all is
        // reported.
        if (!getDefaultLineColor().equals(getLineColor())) {
            props.add(new TSProperty(LINE_COLOR, getLineColor()));
        }

        if (getDefaultArrowWidth() != getArrowWidth()) {
            props.add(new TSProperty(ARROW_WIDTH,
                new Double(getArrowWidth())));
        }

        if (getDefaultArrowHeight() != getArrowHeight()) {
            props.add(new TSProperty(ARROW_HEIGHT,
                new Double(getArrowHeight())));
        }

        if (getDefaultArrowType() != getArrowType()) {
            props.add(new TSProperty(ARROW_TYPE,
                new Integer(getArrowType())));
        }

        if (getDefaultBendWidth() != getBendWidth()) {
            props.add(new TSProperty(BEND_WIDTH, new Double(getBendWidth())));
        }

        if (getDefaultBendHeight() != getBendHeight()) {
            props.add(new TSProperty(BEND_HEIGHT,
                new Double(getBendHeight())));
        }

        if (getDefaultAntialiasingEnabled() != isAntiAliasingEnabled()) {
            props.add(new TSProperty(ANTIALIASING,
                TSSystem.valueOf(isAntiAliasingEnabled())));
        }

        return props;
    }

    /**
     * Sets a property of this object.
     *
     * @tag property
     * @param p The property to set.
     */
    public void setProperty(TSProperty p) {
        // A null value leaves strVal null. For the numeric properties, Double.parseDouble then
        // throws NullPointerException. For anti-aliasing, Boolean.valueOf(null) yields false.
        String strVal = null;
        if (p.getValue() != null) {
            strVal = p.getValue().toString();
        }

        if (LINE_COLOR.equals(p.getName())) {
            if (p.getValue() instanceof TSEColor) {
                setLineColor((TSEColor) p.getValue());
            }
            else {
                setLineColor(parseColor(strVal));
            }
        }
        else if (p.getName().equals(ARROW_WIDTH)) {
            if (p.getValue() instanceof Double) {
                setArrowWidth(((Double) p.getValue()).doubleValue());
            }
            else {
                setArrowWidth(Double.parseDouble(strVal));
            }
        }
        else if (p.getName().equals(ARROW_HEIGHT)) {
            if (p.getValue() instanceof Double) {
                setArrowHeight(((Double) p.getValue()).doubleValue());
            }
            else {
                setArrowHeight(Double.parseDouble(strVal));
            }
        }
        else if (p.getName().equals(ARROW_TYPE)) {
            if (p.getValue() instanceof Integer) {
                setArrowType(((Integer) p.getValue()).intValue());
            }
            else {
                // Any integer is accepted. Only bits 1 and 2 affect drawing.
                setArrowType(parseInteger(strVal));
            }
        }
        else if (p.getName().equals(BEND_WIDTH)) {
            if (p.getValue() instanceof Double) {
                setBendWidth(((Double) p.getValue()).doubleValue());
            }
            else {
                setBendWidth(Double.parseDouble(strVal));
            }
        }
        else  if (p.getName().equals(BEND_HEIGHT)) {
            if (p.getValue() instanceof Double) {
                setBendHeight(((Double) p.getValue()).doubleValue());
            }
            else {
                setBendHeight(Double.parseDouble(strVal));
            }
        }
        else if (ANTIALIASING.equals(p.getName())) {
            if (p.getValue() instanceof Boolean) {
                setAntiAliasingEnabled(((Boolean) p.getValue()).booleanValue());
            }
            else {
                // Any string other than "true" (case-insensitive) sets the flag to false.
                setAntiAliasingEnabled(Boolean.valueOf(strVal).booleanValue());
            }
        }
    }

// ----------------------------------------------------------------------------
// Default methods.
// ----------------------------------------------------------------------------

    /**
     * Gets the default edge line color.
     *
     * @return The default edge line color.
     * @see #getLineColor
     * @see #setLineColor
     * @see #getDefaultHighlightedColor
     */
    public TSEColor getDefaultLineColor() {
        return TSEColor.black;
    }

    /**
     * Gets the default highlighted color.
     *
     * @return The default highlighted color.
     * @see #getHighlightedColor
     * @see #setHighlightedColor
     * @see #getDefaultLineColor
     */
    public TSEColor getDefaultHighlightedColor() {
        return HIGHLIGHT_COLOR;
    }

    /**
     * Gets the default maximum arrowhead width.
     *
     * @return The default maximum arrowhead width.
     * @see #getArrowWidth
     * @see #setArrowWidth
     * @see #getDefaultArrowHeight
     */
    public double getDefaultArrowWidth() {
        // With the default width and height of 6, getBounds and the getLeft family pad every side
        // by 6.
        return 6;
    }

    /**
     * Gets the default maximum arrowhead height.
     *
     * @return The default maximum arrowhead height.
     * @see #getArrowHeight
     * @see #setArrowHeight
     * @see #getDefaultArrowWidth
     */
    public double getDefaultArrowHeight() {
        return 6;
    }

    /**
     * Gets the default arrowhead type.
     *
     * @return The default arrowhead type.
     * @see #getArrowType
     * @see #setArrowType
     */
    public int getDefaultArrowType() {
        // New and reset edges get an arrow at the target end only.
        return TARGET_ARROW;
    }

    /**
     * Gets the default bend node width.
     *
     * @return The default bend node width.
     * @see #getBendWidth
     * @see #setBendWidth
     * @see #getDefaultBendHeight
     */
    public double getDefaultBendWidth() {
        return 5;
    }

    /**
     * Gets the default bend node height.
     *
     * @return The default bend node height.
     * @see #getBendHeight
     * @see #setBendHeight
     * @see #getDefaultBendWidth
     */
    public double getDefaultBendHeight() {
        return 5;
    }

    /**
     * Gets the default using anti-aliasing flag.
     *
     * @return The default using anti-aliasing flag.
     * @see #isUsingAntiAliasing
     * @see #setUsingAntiAliasing
     * @see #getDefaultAntialiasingEnabled
     * @see #getDefaultBendHeight
     * @see #getDefaultBendWidth
     */    
    public boolean getDefaultUsingAntiAliasing() {
        return getDefaultAntialiasingEnabled();
    }

    /**
     * Gets the default anti-aliasing flag.
     *
     * @return The default anti-aliasing flag.
     * @see #isAntiAliasingEnabled
     * @see #setAntiAliasingEnabled
     * @see #getDefaultBendHeight
     * @see #getDefaultBendWidth
     */
    public boolean getDefaultAntialiasingEnabled() {
        return false;
    }

// ---------------------------------------------------------------------------
// TSEObjectUI Interface Implementation
// ---------------------------------------------------------------------------

    /**
     * Gets the edge that owns the UI.
     *
     * @return The edge that owns the UI that implements this interface.
     * @see #setOwner
     */
    public TSEObject getOwner(){
        return ownerEdge;
    }

    /**
     * Gets the edge that owns the UI.
     *
     * @return The edge that owns the UI that implements this interface.
     * @see #setOwner
     */
    public TSEEdge getOwnerEdge() {
        return ownerEdge;
    }

    /**
     * Sets the edge that owns this UI.
     *
     * @param e The edge that owns this UI.
     * @see #getOwnerEdge
     */
    public void setOwner(TSEEdge e) {
        ownerEdge = e;
    }

    /**
     * Sets the edge that owns this UI.
     *
     * @param e The edge that owns this UI.
     * @see #getOwnerEdge
     */
    public void setOwner(TSEObject e) {
        // Owners that are not TSEEdge instances are ignored, and the current owner is kept.
        if (e instanceof TSEEdge) {
            setOwner((TSEEdge) e);
        }
    }

    /**
     * Nullifies the owner edge.
     */
    protected void nullifyOwner() {
        // Drawing, bounds and intersection calls dereference the owner without a check. Only
        // getPathNodeAt tolerates a missing owner.
        ownerEdge = null;
    }

// ----------------------------------------------------------------------------
// Interface Implementations - TSInspectable
// ----------------------------------------------------------------------------

    public void getInspectorPropertyIDs(List categoryProperties) {
        // This order is the order in which the inspector lists these properties, and this class's
        // entries come before the superclass's.
        categoryProperties.add(COLOR_ID);
        categoryProperties.add(ARROWHEAD_STYLE_ID);
        categoryProperties.add(ARROWHEAD_WIDTH_ID);
        categoryProperties.add(ARROWHEAD_HEIGHT_ID);
        categoryProperties.add(BEND_WIDTH_ID);
        categoryProperties.add(BEND_HEIGHT_ID);
        categoryProperties.add(ANTIALIASING_ID);

        super.getInspectorPropertyIDs(categoryProperties);
    }

    public TSEInspectorProperty getInspectorProperty(
            TSEInspectorPropertyID id) {

        TSEInspectorProperty iprop = null;

        if (id.equals(COLOR_ID)) {
            iprop = new TSEInspectorProperty(getLineColor());

        }else if (id.equals(ARROWHEAD_WIDTH_ID)) {
            // The inspector limits arrow width to 0 to 18 and arrow height to 0 to 24. Values set
            // through setProperty or the setters are not limited.
            iprop = new TSENumericInspectorProperty(
                    new Double(getArrowWidth()),
                    new Double(0), new Double(18));

        } else if (id.equals(ARROWHEAD_HEIGHT_ID)) {
                iprop = new TSENumericInspectorProperty(
                    new Double(getArrowHeight()),
                    new Double(0), new Double(24));

        } else if (id.equals(ARROWHEAD_STYLE_ID)) {
            // Each arrow type maps to itself, so the stored Integer is the constant as it is.
            TSEKeyValueInspectorProperty kviprop =
                new TSEKeyValueInspectorProperty(new Integer(getArrowType()),
                    true);
            kviprop.put(new Integer(NO_ARROW), new Integer(NO_ARROW));
            kviprop.put(new Integer(SOURCE_ARROW), new Integer(SOURCE_ARROW));
            kviprop.put(new Integer(TARGET_ARROW), new Integer(TARGET_ARROW));
            kviprop.put(
                new Integer(SOURCE_AND_TARGET_ARROW),
                new Integer(SOURCE_AND_TARGET_ARROW));
            iprop = kviprop;

        } else if (id.equals(BEND_WIDTH_ID)) {
            iprop = new TSENumericInspectorProperty(
                new Double(getBendWidth()),
                new Double(0), new Double(10));

        } else if (id.equals(BEND_HEIGHT_ID)) {
            iprop = new TSENumericInspectorProperty(
                new Double(getBendHeight()),
                new Double(0), new Double(10));

        } else if (id.equals(ANTIALIASING_ID)) {
            iprop = new TSEInspectorProperty(
                TSSystem.valueOf(isAntiAliasingEnabled()),
                true);

        } else {
            // Move 'up' the inheritance hierarchy.
            iprop = super.getInspectorProperty(id);
        }

        return iprop;
    }

    public int setInspectorProperty(TSEInspectorPropertyID id,
            TSEInspectorProperty iprop) {

        int result;

        // Values are cast without checks, so a value of the wrong type throws ClassCastException.
        // Handled IDs return 1, and all others fall through to the superclass.
        if (id.equals(COLOR_ID)) {
            setLineColor((TSEColor) iprop.getValue());
            result = 1;

        }else if (id.equals(ARROWHEAD_WIDTH_ID)) {
            setArrowWidth(((Double) iprop.getValue()).doubleValue());
            result = 1;

        } else if (id.equals(ARROWHEAD_HEIGHT_ID)) {
            setArrowHeight(((Double) iprop.getValue()).doubleValue());
            result = 1;

        } else if (id.equals(ARROWHEAD_STYLE_ID)) {
            setArrowType(((Integer) iprop.getValue()).intValue());
            result = 1;

        } else if (id.equals(BEND_WIDTH_ID)) {
            setBendWidth(((Double) iprop.getValue()).doubleValue());
            result = 1;

        } else if (id.equals(BEND_HEIGHT_ID)) {
            setBendHeight(((Double) iprop.getValue()).doubleValue());
            result = 1;

        } else if (id.equals(ANTIALIASING_ID)) {
            setAntiAliasingEnabled(
                ((Boolean) iprop.getValue()).booleanValue());
            result = 1;

        } else {
            // Move 'up' the inheritance hierarchy.
            result = super.setInspectorProperty(id, iprop);
        }

        return result;
    }

}
