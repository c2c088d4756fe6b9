package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

/*******************************************************************************
 * Default UI for nodes.
 * <p>
 * Besides the node itself, this UI draws the child graph mark, the hide mark
 * and the highlight badge of a checked node.
 *
 * @see com.ralrotro.graphicaldrawing.ui.TSNodeUI
 */

public abstract class TSENodeUI
    extends TSEAnnotatedUI
    implements TSNodeUI {

    public TSEObject getOwner() {
        return ownerNode;
    }

    /**
     * Returns the node that owns this UI.
     *
     * @return The owner node.
     */
    public TSENode getOwnerNode() {
        return ownerNode;
    }

    public void setOwner(TSENode node) {
        ownerNode = node;

        // The default tag is applied only when the node has no tag and getOriginalUI() returns
        // null. An existing tag is never overwritten.
        if (ownerNode != null) {
            // set default node tag if specified
            if (getDefaultText() != null
                && node.getTag() == null
                && ownerNode.getOriginalUI() == null) {
                ownerNode.setTag(getDefaultText());
            }

            // set the text
            onTextChanged(ownerNode.getText());

            // update the hide mark
            updateHideMark();
        }
    }

    /**
     * Owners that are not nodes, including null, are ignored, and the current owner node is kept.
     */
    public void setOwner(TSEObject owner) {
        if (owner instanceof TSENode) {
            setOwner((TSENode) owner);
        }
    }

    protected void nullifyOwner() {
        ownerNode = null;
    }

    /**
     * Copies the UI settings of the given UI into this UI. The highlight badge
     * of this UI is reset.
     *
     * @param newUI The UI to copy from.
     */
    public void copy(TSEObjectUI newUI) {
        super.copy(newUI);

        // Resetting to 0 means the copy shows the check mark until a badge is set again.
        highlightBadge = 0;
        // A UI that is not a TSENodeUI throws ClassCastException here, after super.copy has
        // already run.
        TSENodeUI nodeUI = (TSENodeUI) newUI;
        childGraphMarkShown = nodeUI.childGraphMarkShown;
        hideMarkShown = nodeUI.hideMarkShown;
        hideMarkPending = nodeUI.hideMarkPending;
        // Colors and the font are shared by reference with the source UI.
        highlightBadgeForegroundColor = nodeUI.highlightBadgeForegroundColor;
        highlightBadgeBackgroundColor = nodeUI.highlightBadgeBackgroundColor;
        highlightBadgeFont = nodeUI.highlightBadgeFont;
    }

    /*******************************************************************************
     * Answers the shape of the ui. The default is <code>TSRectShape</code>.
     *
     * @return The shape of the ui.
     */
    public TSShape getShape() {
        return TSRectShape.getInstance();
    }

    /**
     * Draws the visual cues of this node ui onto the graphics device.
     *
     * @param g The graphics object to be painted.
     */
    public void drawVisualCues(TSEGraphics g) {
        if (this.getOwnerNode().hasChildGraph()) {
            drawChildGraphMark(g);
        }
        if (hasHideMark()) {
            drawHideMark(g);
        }
        drawMark(g);
    }

    /**
     * Draws the constraint badge onto the graphics object.
     *
     * @param g The graphics object to be painted.
     */
    public void drawConstraintBadge(TSEGraphics g) {
        drawMark(g);
    }


    /**
     * Draw a mark inside the node if the node is checked.
     */
    public void drawMark(TSEGraphics g) {
        // An unchecked node draws nothing and leaves the graphics state untouched.
        if (!this.getOwnerNode().isChecked()) {
            return;
        }
        // The clip, color and stroke are saved here and restored at the end. Only the number
        // branch changes the font, and it restores the font itself.
        java.awt.Shape previousClip = g.getClip();

        // draw the mark
        TSBaseTransform transform = g.getTSTransform();

        // The badge is anchored at the device position of the node's local top-left corner.
        int left = transform.xToDevice(this.getOwnerNode()
            .getLocalLeft());
        int top = transform.yToDevice(this.getOwnerNode()
            .getLocalTop());

        int w = 12;
        int h = 12;
        // The badge grows with the square root of the scale, so it changes more slowly than the
        // node. At scale 4 the 12 x 12 check badge becomes 24 x 24; at scale 0.25 it becomes 6 x
        // 6. The number badge's font is scaled by the same factor.
        double factor = Math.sqrt(transform.getScaleX());

        java.awt.Color previousColor = g.getColor();
        java.awt.Stroke previousStroke = g.getStroke();

        // set the color
        g.setColor(getHighlightBadgeBackgroundColor().getColor());

        // CHECKMARK_BADGE is 0, which is also the initial and copied value. Every other value is
        // drawn as its decimal text, for example 7 as "7" or -3 as "-3".
        if (highlightBadge == CHECKMARK_BADGE) { // Draw a check mark instead of a label number
            w = (int) (w * factor);
            h = (int) (h * factor);

            // draw the badge region
            g.clipRect(this.getBounds());
            g.fillRect(left, top, w, h);

            // set the color
            g.setColor(getHighlightBadgeForegroundColor().getColor());

            g.setStroke(
                new BasicStroke(
                    2,
                    BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND));
            // The two strokes run from the middle of the left edge down to one third across the
            // bottom, then up to the top right. For w = h = 12 the points are (left+1, top+6),
            // (left+4, top+11) and (left+11, top+1).
            g.drawLine(
                left + 1,
                top + h / 2,
                left + w / 3,
                top + h - 1);
            g.drawLine(
                left + w / 3,
                top + h - 1,
                left + w - 1,
                top + 1);
        } else {
            java.awt.Font oldFont = g.getFont();

            java.awt.Font highlightFont = getHighlightBadgeFont()
                .getScaledFont(factor);
            String text = String.valueOf(this.highlightBadge);

            g.setFont(highlightFont);
            TSConstSize size = new TSEFont(highlightFont)
                .getSizeToFitText(text);

            // This adds 4 device units of padding so the text can start 2 units in from the left.
            // The baseline sits one unit above the bottom of the badge.
            w = (int) size.getWidth() + 4;
            h = (int) size.getHeight();

            // draw the badge region
            g.clipRect(this.getBounds());
            g.fillRect(left, top, w, h);

            g.setColor(getHighlightBadgeForegroundColor().getColor());
            g.drawString(text, left + 2, top + h - 1);

            g.setFont(oldFont);
        }

        // clean up the graphics
        g.setColor(previousColor);
        g.setStroke(previousStroke);
        g.setClip(previousClip);
    }


    /**
     * Assigns a constraint badge. Sets the constraint badge to the specified
     * value.
     *
     * @param badge The constraint badge.
     */
    public void setConstraintBadge(int badge) {
        setHighlightBadge(badge);
    }

    /**
     * Sets the highlight badge to the specified value.
     *
     * @param badge The label badge.
     */
    public void setHighlightBadge(int badge) {
        highlightBadge = badge;
    }

    /**
     * Gets the number for the highlight badge
     *
     * @return The highlight badge
     */
    public int getHighlightBadge() {
        return highlightBadge;
    }

    /**
     * Gets the highlight badge foreground color.
     *
     * @return The highlight badge foreground color.
     */
    public com.ralrotro.graphicaldrawing.awt.TSEColor getHighlightBadgeForegroundColor() {
        return highlightBadgeForegroundColor;
    }

    /**
     * Sets the highlight badge foreground color.
     *
     * @param c The highlight badge foreground color.
     */
    public void setHighlightBadgeForegroundColor(
        com.ralrotro.graphicaldrawing.awt.TSEColor c) {
        highlightBadgeForegroundColor = c;
    }

    /**
     * Gets the highlight badge background color.
     *
     * @return The highlight badge background color.
     */
    public com.ralrotro.graphicaldrawing.awt.TSEColor getHighlightBadgeBackgroundColor() {
        return highlightBadgeBackgroundColor;
    }

    /**
     * Sets the highlight badge background color.
     *
     * @param c The highlight badge background color.
     */
    public void setHighlightBadgeBackgroundColor(
        com.ralrotro.graphicaldrawing.awt.TSEColor c) {
        highlightBadgeBackgroundColor = c;
    }

    /**
     * Gets the highlight badge font.
     *
     * @return The highlight badge font.
     */
    public com.ralrotro.graphicaldrawing.awt.TSEFont getHighlightBadgeFont() {
        return highlightBadgeFont;
    }

    /**
     * Sets the highlight badge font.
     *
     * @param f The highlight badge font.
     */
    public void setHighlightBadgeFont(
        com.ralrotro.graphicaldrawing.awt.TSEFont f) {
        highlightBadgeFont = f;
    }

    /**
     * Gets the invalid region of this node UI.
     *
     * @return The invalid region for this UI.
     */
    public TSConstRect getInvalidRegion() {
        TSDGraph g = (TSDGraph) this.getOwnerNode()
            .getOwnerGraph();
        TSTransform rootUI = ((TSEGraphManager) g.getAnchorGraph()
            .getOwnerGraphManager()).getCanvasTransform();
        return getInvalidRegion(rootUI, g
            .getLocalToAnchorGraphTransform());
    }


    /**
     * Returns the invalid region for this node UI. If requested, the invalid
     * regions of the node's connectors and labels are merged in.
     *
     * @param root          Actual graphics must be scaled according to
     *                      the "root" root.
     * @param local         The local transform, used to scale the local
     *                      graphics up to the anchor.
     * @param withLabels    Whether connectors and labels are included.
     * @return Invalid region for this ui.
     */
    public TSConstRect getInvalidRegion(
        TSTransform root,
        TSExpTransform local,
        boolean withLabels) {
        TSRect ur = new TSRect(super.getInvalidRegion(root, local));
        if (withLabels) {
            if (getOwnerNode().numberOfConnectors() > 0) {
                Iterator it = getOwnerNode().connectors()
                    .iterator();
                ur = new TSRect(ur);
                while (it.hasNext()) {
                    TSEConnector edge = (TSEConnector) it.next();
                    // Connectors and labels without a UI add nothing to the region.
                    if (edge.getUI() != null) {
                        // true is passed along to each connector's region request.
                        ur.merge(edge.getConnectorUI()
                            .getInvalidRegion(root, local, true));
                    }
                }
            }

            if (getOwnerNode().numberOfLabels() > 0) {
                Iterator it = getOwnerNode().labels().iterator();
                ur = new TSRect(ur);
                while (it.hasNext()) {
                    TSENodeLabel labelData = (TSENodeLabel) it.next();
                    if (labelData.getUI() != null) {
                        ur.merge(labelData.getUI()
                            .getInvalidRegion(root, local));
                    }
                }
            }
        }

        return ur;
    }

    /**
     * Draws a mark symbol inside the given bounds: the bounds are filled with
     * the fill color and a horizontal bar is drawn in the background color.
     * If filled is false, a vertical bar is drawn as well, giving a plus sign;
     * otherwise the symbol is a minus sign.
     *
     * @param g           graphics to use for drawing
     * @param fillColor   color used to fill the bounds
     * @param bgColor     color of the bars
     * @param markBounds  graphic bounding box of the symbol
     * @param filled      if true, only the horizontal bar is drawn
     */
    private void drawMarkSymbol(
        TSEGraphics g,
        TSEColor fillColor,
        TSEColor bgColor,
        TSRect markBounds,
        boolean filled) {
        java.awt.Shape clip0 = g.getClip();

        // Clipping to the node's local bounds cuts off a mark that is larger than a small node.
        // Only the clip is restored afterwards; the color is left set to bgColor.
        g.clipRect(getOwnerNode().getLocalBounds());

        TSBaseTransform T = g.getTSTransform();

        // Each bar is one fifth of the extent in from both sides. The middle band is whatever
        // remains after two 2/5 offsets, so integer rounding goes into the bar's thickness. For ew
        // = 15: ew10 = 3, ewDouble5 = 6, ewD5D2 = 3. The horizontal bar is at x+3, 9 wide, at y+6,
        // 3 high; the vertical bar is at x+6, 3 wide, at y+3, 9 high.
        TSRect extents = markBounds;
        int ew = T.widthToDevice(extents.getWidth());
        int eh = T.heightToDevice(extents.getHeight());
        int ew10 = ew / 5;
        int eh10 = eh / 5;
        int ewDouble5 = ew * 2 / 5;
        int ehDouble5 = eh * 2 / 5;
        int ewD5D2 = ew - ewDouble5 * 2;
        int ehD5D2 = eh - ehDouble5 * 2;
        int left = T.xToDevice(extents.getLeft());
        int top = T.yToDevice(extents.getTop());
        g.setColor(fillColor);
        g.fillRect(left, top, ew, eh);
        g.setColor(bgColor);
        g.fillRect(left + ew10, top + ehDouble5, ew - 2 * ew10, ehD5D2);
        if (!filled) {
            g.fillRect(left + ewDouble5, top + eh10, ewD5D2, eh - 2 * eh10);
        }

        g.setClip(clip0);
    }

    /*******************************************************************************
     * Returns true if the "child graph mark" should be drawn.
     *
     * @return True if the "child graph mark" should be drawn.
     ********************************************************************************/
    public boolean hasChildGraphMark() {
        // if the child graph is present and draw is turned on, or if the node is expanded and draw is turned on
        return (getOwnerNode().hasChildGraph()
            && childGraphMarkShown)
            || (getOwnerNode().isExpanded() && childGraphMarkShown);
    }

    /**
     * Sets whether to draw the 'child graph mark' for this object's graph
     * level.
     *
     * @param draw If true the 'child graph mark' will be drawn.
     */
    public void setDrawChildGraphMark(boolean draw) {
        // The change event fires even when the value did not change.
        Boolean oldValue = TSSystem.valueOf(childGraphMarkShown);
        childGraphMarkShown = draw;

        firePropertyChangedEvent(
            TSENodeUI.DRAW_CHILD_GRAPH_MARK,
            oldValue,
            TSSystem.valueOf(childGraphMarkShown));
    }

    /*******************************************************************************
     * Get the local coordinate bounds of the child graph mark.
     *
     * @return The local coordinate bounds of the child graph mark.
     ********************************************************************************/
    public TSRect getLocalChildGraphMarkBounds() {
        TSConstRect bounds = getOwnerNode().getLocalBounds();

        TSRect childGraphMarkBounds = new TSRect();
        // In local coordinates y grows upward, so the mark is placed below the node's top by
        // subtracting. For a node with left 0 and top 100 the mark spans x 3..18 and y 97..82.
        childGraphMarkBounds.setLeft(bounds.getLeft()
            + markMargin);
        childGraphMarkBounds.setTop(bounds.getTop()
            - markMargin);
        childGraphMarkBounds.setRight(childGraphMarkBounds.getLeft()
            + childGraphMarkSize);
        childGraphMarkBounds.setBottom(childGraphMarkBounds.getTop()
            - childGraphMarkSize);

        return childGraphMarkBounds;
    }

    /*******************************************************************************
     * Gets the bounds of the child graph mark in the Anchor Context.
     *
     * @return The bounds of the child graph mark.
     ********************************************************************************/
    public TSRect getChildGraphMarkBounds() {
        TSRect childGraphMarkBounds = getLocalChildGraphMarkBounds();

        TSExpTransform T = ((TSDGraph) getOwnerNode()
            .getOwnerGraph()).getLocalToAnchorGraphTransform();
        // Without a local-to-anchor transform, the local bounds are returned as they are.
        if (T != null) {
            T.transformRect(childGraphMarkBounds, childGraphMarkBounds);
        }

        return childGraphMarkBounds;
    }

    /**
     * Draws the child graph mark in the upper-left corner of the node if
     * <code>childGraphMarkShown</code> is true: a plus sign when the node is
     * collapsed and a minus sign when it is expanded.
     *
     * @param g The graphics object to paint.
     */
    public void drawChildGraphMark(TSEGraphics g) {
        if (childGraphMarkShown) {
            // An expanded node shows a minus sign (filled = true); a collapsed node shows a plus
            // sign.
            if (getOwnerNode().isExpanded()) {
                // draw the child graph mark in collapse case
                drawMarkSymbol(
                    g,
                    DEFAULT_CHILD_GRAPH_COLLAPSE_MARK_COLOR,
                    TSEColor.white,
                    getLocalChildGraphMarkBounds(),
                    true);
            } else {
                // draw the child graph mark in expand case
                drawMarkSymbol(
                    g,
                    DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR,
                    TSEColor.white,
                    getLocalChildGraphMarkBounds(),
                    false);
            }
        }
    }

    /*******************************************************************************
     * Returns true if the "hidden mark" should be drawn.
     *
     * @return True if the "hidden mark" should be drawn.
     ********************************************************************************/
    public boolean hasHideMark() {
        if (hideMarkShown && hideMarkPending) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * These flags are package-visible and are copied by copy().
     */
    boolean childGraphMarkShown = true;
    boolean hideMarkShown = true;
    boolean hideMarkPending = false;

    /*******************************************************************************
     * Answers <code>true</code> if the mark is drawn when this node has
     * hidden objects.
     *
     * @return True if mark is drawn when this node has hidden objects.
     ********************************************************************************/
    public boolean getDrawHideMark() {
        return hideMarkShown;
    }

    /*******************************************************************************
     * Sets whether the hide mark will be drawn when this node has hidden
     * objects.
     *
     * @param show If <code>false</code> the hidden mark will not be drawn.
     ********************************************************************************/
    public void setDrawHideMark(boolean show) {
        hideMarkShown = show;
        // Turning the mark off leaves hideMarkPending as it is; hasHideMark still returns false
        // because both flags are needed. Turning it back on recomputes the pending state.
        if (hideMarkShown) {
            updateHideMark();
        }
    }

    /**
     * Updates the hide mark.
     */
    public void updateHideMark() {
        TSENode owner = getOwnerNode();
        // Without an owned node in a graph with a manager, hideMarkPending keeps its previous
        // value.
        if (hideMarkShown && owner != null && owner.isOwned()
            && owner.getOwnerGraph().getOwnerGraphManager() != null) {
            TSHidingManager manager = (TSEHidingManager) TSHidingManager.getManager(
                (TSEGraphManager) owner.getOwnerGraph()
                    .getOwnerGraphManager());
            // The mark is pending only if the manager holds any hidden object, this node itself is
            // not hidden, and the node has a hidden neighbor or a hidden incident edge.
            hideMarkPending = manager.hasHiddenObjects()
                && !TSHidingManager.isHidden(owner)
                && (manager.hasHiddenNeighbors(owner, 1L) || manager
                .hasHiddenIncidentEdges(owner));
        }
    }

    /*******************************************************************************
     * Get the local coordinate bounds of the hide mark.
     *
     * @return The local coordinate bounds of the hide mark.
     ********************************************************************************/
    public TSRect getLocalHideMarkBounds() {
        TSConstRect bounds = getOwnerNode().getLocalBounds();

        TSRect hideMarkBounds = new TSRect();
        // The hide mark is the mirror image of the child graph mark, placed at the top right with
        // the same size and margin. For right 50 and top 100 it spans x 32..47 and y 97..82.
        hideMarkBounds.setRight(bounds.getRight()
            - markMargin);
        hideMarkBounds.setTop(bounds.getTop() - markMargin);
        hideMarkBounds.setLeft(hideMarkBounds.getRight()
            - childGraphMarkSize);
        hideMarkBounds.setBottom(hideMarkBounds.getTop()
            - childGraphMarkSize);

        return hideMarkBounds;
    }

    /*******************************************************************************
     * Gets the bounds of the hide mark in the Anchor Context.
     *
     * @return The bounds of the hide mark.
     ********************************************************************************/
    public TSRect getHideMarkBounds() {
        TSRect hideMarkBounds = getLocalHideMarkBounds();

        TSExpTransform T = ((TSDGraph) getOwnerNode()
            .getOwnerGraph()).getLocalToAnchorGraphTransform();
        if (T != null) {
            T.transformRect(hideMarkBounds, hideMarkBounds);
        }

        return hideMarkBounds;
    }

    /**
     * Draws the hidden mark: a small black square with a plus sign in the
     * upper right corner of the node.
     *
     * @param g The target graphics object.
     */
    public void drawHideMark(TSEGraphics g) {
        if (hasHideMark()) {
            drawMarkSymbol(
                g,
                DEFAULT_HIDE_MARK_COLOR,
                TSEColor.white,
                getLocalHideMarkBounds(),
                false);
        }
    }

    
    /*******************************************************************************
     * This method is called when the owner is inserted into a graph.
     */
    public void onOwnerInserted() {
        updateHideMark();
    }

    /*******************************************************************************
     * This method is called when the owner is removed from a graph.
     */
    public void onOwnerRemoved() {
        updateHideMark();
    }

    /*******************************************************************************
     * This method is called when the owner node is resized.
     */
    public void onOwnerResized() {
    }

    /**
     * Gets the list of properties, including the child graph mark setting.
     *
     * @return The list of properties.
     */
    public List getProperties() {
        // Only the child graph mark setting is added; the hide mark setting is not listed here.
        List props = super.getProperties();
        props.add(
            new TSProperty(DRAW_CHILD_GRAPH_MARK, TSSystem.valueOf(childGraphMarkShown)));
        return props;
    }

    /*******************************************************************************
     * Gets the list of properties that have non-default values.
     *
     * @return The list of properties.
     */
    public List getChangedProperties() {
        // Both flags default to true, so only a false value counts as changed.
        List l = super.getChangedProperties();
        if (!childGraphMarkShown) {
            l.add(new TSProperty(DRAW_CHILD_GRAPH_MARK, Boolean.FALSE));
        }
        if (!hideMarkShown) {
            l.add(new TSProperty(DRAW_HIDE_MARK, Boolean.FALSE));
        }
        return l;
    }

    /*******************************************************************************
     * Sets the property of the given name based on the property's value.
     */
    public void setProperty(TSProperty p) {
        String val = null;
        if (p.getValue() != null) {
            val = p.getValue().toString();
        }

        if ("childGraphMark".equals(p.getName())) {
            if (p.getValue() instanceof Boolean) {
                setDrawChildGraphMark(((Boolean) p.getValue()).booleanValue());
            } else {
                // Non-Boolean values are parsed from their text, so anything other than "true" in
                // any letter case gives false, and so does a null value.
                setDrawChildGraphMark(Boolean.valueOf(val).booleanValue());
            }
        } else if ("hideMark".equals(p.getName())) {
            Boolean oldValue = TSSystem.valueOf(hideMarkShown);

            if (p.getValue() instanceof Boolean) {
                hideMarkShown = ((Boolean) p.getValue()).booleanValue();
            } else {
                hideMarkShown = Boolean.valueOf(val).booleanValue();
            }
            hideMarkShown = Boolean.valueOf(
                p.getValue().toString()).booleanValue();

            // The event is fired directly, and updateHideMark is not called here.
            firePropertyChangedEvent("hideMark", oldValue, TSSystem
                .valueOf(hideMarkShown));
        } else {
            super.setProperty(p);
        }
    }

    /* factory defaults for child graph, hide, and highlight badge marks */
    public static final TSEColor DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR = new TSEColor(
        new Color(160, 160, 164));
    public static final TSEColor DEFAULT_CHILD_GRAPH_COLLAPSE_MARK_COLOR = new TSEColor(
        new Color(100, 100, 100));
    public static final TSEColor DEFAULT_HIDE_MARK_COLOR = new TSEColor(
        new Color(0, 0, 0));
    public static final TSEFont DEFAULT_HIGHLIGHT_BADGE_FONT = new TSEFont(
        new Font("Dialog", Font.PLAIN, 12));
    public static final TSEColor DEFAULT_HIGHLIGHT_BADGE_FOREGROUND_COLOR = TSEColor.black;
    public static final TSEColor DEFAULT_HIGHLIGHT_BADGE_BACKGROUND_COLOR = new TSEColor(
        new Color(207, 207, 207));
    public static final TSEColor DEFAULT_CONSTRAINT_BADGE_COLOR = DEFAULT_HIGHLIGHT_BADGE_BACKGROUND_COLOR;

    /**
     * Only the badge colors and font are restored; the badge value and the mark flags are left as
     * they are.
     */
    public void reset() {
        super.reset();
        setHighlightBadgeForegroundColor(DEFAULT_HIGHLIGHT_BADGE_FOREGROUND_COLOR);
        setHighlightBadgeBackgroundColor(DEFAULT_HIGHLIGHT_BADGE_BACKGROUND_COLOR);
        setHighlightBadgeFont(DEFAULT_HIGHLIGHT_BADGE_FONT);
    }

    /* the node this UI belongs to */
    private TSENode ownerNode;

    // highlight badge font, background and foreground colors
    private TSEFont highlightBadgeFont;
    private TSEColor highlightBadgeForegroundColor;
    private TSEColor highlightBadgeBackgroundColor;

    /**
     * Highlight badge value that is drawn as a check mark. Any other value is
     * drawn as its number.
     */
    public static int CHECKMARK_BADGE = 0;

    // the overriding highlight-level badge
    int highlightBadge = 0;

    // sizes and margins for child graph and other marks
    private static final int childGraphMarkSize = 15;
    private static final int markMargin = 3;


    /**
     * setProperty matches these names as literal strings.
     */
    public static final String DRAW_CHILD_GRAPH_MARK = "childGraphMark";
    public static final String DRAW_HIDE_MARK = "hideMark";

}
