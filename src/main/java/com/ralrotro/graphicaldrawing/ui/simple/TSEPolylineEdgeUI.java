package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.List;

/**
 * Represents the graphical view of a {@link TSEEdge} drawn as a polyline. This
 * defines hit-testing and drawing routines for drawing the edge and allows for styles/widths
 * to be applied to the edge.
 */
public class TSEPolylineEdgeUI extends TSEEdgeUI

{


    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////

    /**
     * An edge {@link TSEInspectorPropertyID inspector property ID} for the width of an edge.
     */
    public static TSEInspectorPropertyID WIDTH_ID =
        new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
            Integer.class);

    /**
     * An edge {@link TSEInspectorPropertyID inspector property ID} for the style of an edge.
     */
    public static TSEInspectorPropertyID STYLE_ID =
        new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Style"),
            Integer.class);

    /**
     * Edge property key for the line style.
     */
    public static final String LINE_STYLE = "style";

    /**
     * Edge property key for the line width.
     */
    public static final String LINE_WIDTH = "width";

    /**
     * The permissible list of edge line widths.
     */
    public static final int[] LINE_WIDTHS = {
            1, 2, 3, 4, 5};

    /**
     * The dash patterns of the edge line styles.
     */
    public static final float[][] LINE_STYLES = {
            null, new float[] {18, 6}, new float[] {6, 6},
            new float[] {3, 3}, new float[] {9, 6, 3, 6},
            new float[] {9, 3, 3, 3, 3, 3}};

    /**
     * No edge line pattern, i.e solid line.
     */
    public static final int LINE_STYLE_SOLID = 0;

    /**
     * Long dash line pattern.
     */
    public static final int LINE_STYLE_LONG_DASH = 1;

    /**
     * Short dash line pattern.
     */
    public static final int LINE_STYLE_SHORT_DASH = 2;

    /**
     * Dotted line pattern.
     */
    public static final int LINE_STYLE_DOT = 3;

    /**
     * Dash dot line pattern.
     */
    public static final int LINE_STYLE_DASH_DOT = 4;

    /**
     * Dash dot dot line pattern.
     */
    public static final int LINE_STYLE_DASH_DOT_DOT = 5;

    /**
     * Default set of sizes for the highlight width.
     */
    public static final int[] DEFAULT_HIGHLIGHT_SIZES = new int[] {4, 7, 9, 12};

    /**
     * Default set of thresholds for the highlights as the level of zooming changes.
     */
    public static final double[] DEFAULT_HIGHLIGHT_THRESHOLDS = new double[] {0.4444, 1.7778, 4.0};


    // /////////////////////////////////////////////////////////////////////////
    // Member variables
    // /////////////////////////////////////////////////////////////////////////

    /**
     * The width of the line.
     */
    int lineWidth;

    /**
     * The dash phase.
     */
    float dashPhase;

    /**
     * The style of the line.
     */
    int lineStyle;

    /**
     * The pattern of dashes for the line.
     */
    float[] dashArray;

    /**
     * The sizes for the highlight width as number of pixels for the different zoom levels.
     */
    int[] highlightFrameSizes;

    /**
     * The zoom level (world-to-canvas transform scaling factor) thresholds between the highlight sizes.
     */
    double[] highlightThresholds;

    /**
     * The edge is currently being drawn highlighted.
     */
    boolean drawingHighlight = false;


    // /////////////////////////////////////////////////////////////////////////
    // Construction
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Resets the state of the UI to its default state.
     */
    public void reset()
    {
        // Base state is restored first. lineWidth, lineStyle and the highlight arrays have no
        // field initializers, so the values set here survive construction. Adding an initializer
        // to any of them would overwrite these values after reset() runs from the base
        // constructor.
        super.reset();

        setLineWidth(getDefaultLineWidth());
        setLineStyle(getDefaultLineStyle());
        // The shared static default arrays are stored by reference, not copied.
        setDefaultHighlightFrameSizes();
    }


    // /////////////////////////////////////////////////////////////////////////
    // Cloning and copying
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Initializes this object with all state from the passed
     * UI object. This operation is not driven by objects this UI
     * is associated with, so does not affect the state of those.
     * Only state of this UI is modified.
     *
     * @param ui The UI to copy state from.
     * @exception ClassCastException The <code>ui</code> does not have
     *            the same UI class as <code>this</code>.
     */
    public void copy(TSEObjectUI ui)
    {
        super.copy(ui);

        // The cast requires ui to be a TSEPolylineEdgeUI; any other type throws
        // ClassCastException.
        TSEPolylineEdgeUI edgeUI = (TSEPolylineEdgeUI)ui;
        // Only width and style are copied. Dash phase and highlight frame settings are not, so a
        // clone keeps the highlight defaults set by reset().
        setLineWidth(edgeUI.getLineWidth());
        setLineStyle(edgeUI.getLineStyle());
    }


    // ******************************************************************************************************
    // Drawing operations
    // ******************************************************************************************************

    /**
     * Draws the highlight if the edge is highlighted, then the edge path in the
     * line color and its path nodes.
     *
     * @param g The graphics device to draw to.
     */
    public void draw(TSEGraphics g)
    {
        // Drawing order is the highlight, then path and path nodes on top of it, as in
        // drawSelected.
        if (getOwnerEdge().isHighlighted())
        {
            drawHighlight(g);
        }

        // Draw the path in line color.
        g.setColor(getLineColor());

        drawPath(g);

        // Also render the path nodes.
        drawPathNodes(g);
    }


    /**
     * Draws the selected graphics for the polyline edges: the highlight if the edge
     * is highlighted, then the edge path in the
     * {@link #getSelectedColor() selected color} and the selected path nodes.
     *
     * @param g The graphics device to draw to.
     */
    public void drawSelected(TSEGraphics g)
    {
        // Here the highlight is drawn first, so the selected-color path and path nodes appear on
        // top of it.
        if (getOwnerEdge().isHighlighted())
        {
            drawHighlight(g);
        }

        g.setColor(getSelectedColor());
        drawPath(g);
        drawPathNodesSelected(g);
    }


    /**
     * Draws a highlight of the edge path in the highlighted color, using a solid line
     * widened by the highlight frame size.
     *
     * @param g The graphics device to draw to.
     */
    public void drawHighlight(TSEGraphics g)
    {
        // Temporarily modify the line style and arrow width.
        int lineWidth = this.lineWidth;
        // Save the fields this method changes, because drawPath reads them through
        // convertGraphics; they are restored below.
        int lineStyle = this.lineStyle;

        double arrowWidth = super.arrowWidth;

        // A highlight is always drawn solid, whatever the edge's dash style.
        this.lineStyle = LINE_STYLE_SOLID;

        // Arrowheads in the highlight are drawn 3 units wider than normal, so they show around the
        // normal arrows.
        super.arrowWidth += 3;

        // Save the original stroke.
        Stroke originalStroke = g.getStroke();

        // While this flag is set, convertGraphics adds the zoom-dependent highlight frame size to
        // the stroke width.
        drawingHighlight = true;

        g.setColor(getHighlightedColor());

        drawPath(g);

        // Clear the flag right after drawing, so later drawPath calls get the normal width.
        drawingHighlight = false;

        // Reset original stroke and state.
        g.setStroke(originalStroke);
        this.lineWidth = lineWidth;
        this.lineStyle = lineStyle;
        super.arrowWidth = arrowWidth;
    }


    /**
     * Draws the edge path with the stroke set up by {@link #convertGraphics(TSEGraphics)},
     * restoring the original stroke afterwards.
     *
     * @param g The graphics to draw to.
     */
    public void drawPath(TSEGraphics g)
    {
        // convertGraphics replaces the stroke on g itself and returns the same object, so the
        // caller's stroke has to be saved here.
        Stroke originalStroke = g.getStroke();

        super.drawPath(convertGraphics(g));

        // Reset original stroke and state.
        g.setStroke(originalStroke);
    }


    /**
     * Draws a line with arrows at the ends as necessary, from the specified start position to the given end position.
     * If half the arrow width in device units is below 0.5, only the line is drawn.
     * Does not do anything if the start position is equal to the end position.
     *
     * @param g Graphics stream.
     * @param startX Coordinate of line's start position in object coordinates.
     * @param startY Coordinate of line's start position in object coordinates.
     * @param endX Coordinate of line's end position in object coordinates.
     * @param endY Coordinate of line's end position in object coordinates.
     * @param startArrow Draw arrow at line's start.
     * @param endArrow Draw arrow at line's end.
     * @param filled Draw arrows filled with solid color.
     * @param outlined Outline arrows.
     */
    public void drawLineWithArrow(TSEGraphics g, double startX, double startY, double endX, double endY,
        boolean startArrow, boolean endArrow, boolean filled, boolean outlined)
    {
        TSBaseTransform transform = g.getTSTransform();
        // Get length of line in pixels.
        float dx = (float)((endX - startX) * Math.abs(transform.getScaleX()));
        // The absolute scale keeps the direction sign from the coordinates. Example: (0,0) to
        // (30,40) at scale 1 gives dx 30, dy 40 and lineLen 50.
        float dy = (float)((endY - startY) * Math.abs(transform.getScaleY()));
        float lineLen = (float)Math.sqrt(dx * dx + dy * dy);

        // Don't draw if start is equal to end position.
        if (lineLen == 0)
        {
            // Only an exact zero returns early; this also keeps lineLen from being used as a
            // divisor below.
            return;
        }

        // Round and transform the coordinates.
        int iStartX = transform.xToDevice(startX);
        int iStartY = transform.yToDevice(startY);
        int iEndX = transform.xToDevice(endX);
        int iEndY = transform.yToDevice(endY);
        // widthToDevice returns an integer here, so "/ 2" is integer division: a device width of 9
        // gives 4, and 1 gives 0. The line width is added so the arrow stays wider than a thick
        // line. Example: arrow width 8 plus line width 2 at scale 1 gives 10 and a half width of
        // 5.
        float halfArrowWidth = transform.widthToDevice(getArrowWidth() + getLineWidth()) / 2;

        // If the arrow is thin, don't draw it.
        if (halfArrowWidth < 0.5)
        {
            // A half width below 0.5 means a device width of 0 or 1; such an arrow would not show.
            g.drawLine(iStartX, iStartY, iEndX, iEndY);
            return;
        }
        float arrowLen = transform.heightToDevice(getArrowHeight() + getLineWidth());
        // Compute arrow data.
        float arrowDX = arrowLen * (dx / lineLen);
        // This is the unit direction of the line scaled to the arrow length, in device pixels.
        float arrowDY = arrowLen * (dy / lineLen);
        float fromArrowDX = halfArrowWidth * (dy / lineLen);
        // dy and dx are swapped to get an offset perpendicular to the line, placing the two base
        // corners on either side of it.
        float fromArrowDY = halfArrowWidth * (dx / lineLen);

        Polygon p0 = null, p1 = null;

        if (startArrow)
        {
            p0 = new Polygon();
            p0.addPoint(iStartX, iStartY);
            // Device y grows downward while object y grows upward, hence the subtraction for y.
            // The tip sits on the start point and the base lies arrowLen along the line.
            p0.addPoint(iStartX + (int)(arrowDX - fromArrowDX), iStartY - (int)(arrowDY + fromArrowDY));
            p0.addPoint(iStartX + (int)(arrowDX + fromArrowDX), iStartY - (int)(arrowDY - fromArrowDY));
            // The line is shortened to start at the arrow base, so it does not run through the
            // arrow to its tip.
            iStartX += (int)arrowDX;
            iStartY -= (int)arrowDY;
        }

        if (endArrow)
        {
            p1 = new Polygon();
            p1.addPoint(iEndX, iEndY);
            p1.addPoint(iEndX - (int)(arrowDX - fromArrowDX), iEndY + (int)(arrowDY + fromArrowDY));
            p1.addPoint(iEndX - (int)(arrowDX + fromArrowDX), iEndY + (int)(arrowDY - fromArrowDY));
            // The same shortening applies at the end, in the opposite direction.
            iEndX -= (int)arrowDX;
            iEndY += (int)arrowDY;
        }

        // Fill the polygons - if the arrow is wide enough and filling is to be done.
        if (filled && halfArrowWidth > 1.5)
        {
            if (p0 != null)
            {
                g.fillPolygon(p0);
            }
            if (p1 != null)
            {
                g.fillPolygon(p1);
            }
        }

        // Stroke polygons with 1.0 thick stroke.
        if (outlined)
        {
            Stroke savedStroke = g.getStroke();
            // Outlines use a 1-pixel stroke regardless of the line width, so thick edges do not
            // blunt the arrow points. The caller's stroke is restored afterwards.
            g.setStroke(new BasicStroke(1.0f));

            if (p0 != null)
            {
                g.drawPolygon(p0);
            }

            if (p1 != null)
            {
                g.drawPolygon(p1);
            }

            g.setStroke(savedStroke);
        }

        // The line is drawn last, with the caller's stroke, between the possibly shortened end
        // points.
        g.drawLine(iStartX, iStartY, iEndX, iEndY);
    }


    /**
     * Sets a stroke on the given graphics that incorporates the line width, the line style
     * and, while drawing a highlight, the highlight frame size.
     * The caller is responsible for restoring the original stroke afterwards.
     *
     * @param graphics The graphics stream to modify and return.
     * @return The passed graphics stream with the updated stroke.
     */
    public TSEGraphics convertGraphics(TSEGraphics graphics)
    {
        int lineWidth;
        TSBaseTransform transform = graphics.getTSTransform();

        // The width is never below 1 pixel, so edges remain visible when zoomed far out.
        lineWidth = Math.max(1, transform.widthToDevice(getLineWidth()));

        if (drawingHighlight)
        {
            // The frame size depends only on the x scale. Example: at scale 1.0 with the defaults,
            // the frame is 7, so a width-1 edge is highlighted 8 pixels wide.
            lineWidth += getHighlightFrameSize(transform.getScaleX());
        }

        int lineStyle = getLineStyle();
        BasicStroke basicStroke;

        // Fill array of dashes for the style.
        if (lineStyle >= 0 && lineStyle < LINE_STYLES.length && LINE_STYLES[lineStyle] != null)
        {
            // The dashArray field is reused across calls and is reallocated only when the pattern
            // length changes.
            if (dashArray == null || dashArray.length != LINE_STYLES[lineStyle].length)
            {
                dashArray = new float[LINE_STYLES[lineStyle].length];
            }

            float dashLen = 0;
            int dashPos;

            for (dashPos = 0; dashPos < LINE_STYLES[lineStyle].length; dashPos++)
            {
                // Transform each dash length to device units.
                dashArray[dashPos] = (float)Math.max(1.0, transform.widthToDevice(LINE_STYLES[lineStyle][dashPos]));
                dashLen += dashArray[dashPos];
            }

            // Butt caps keep dash ends from filling the gaps. A miter limit of 0 is accepted
            // because the join is not JOIN_MITER.
            basicStroke = new BasicStroke(
                lineWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND,
                0,
                dashArray,
                dashLen * getDashPhase());

        }
        else
        {
            // Solid lines use round caps.
            basicStroke = new BasicStroke(
                lineWidth,
                BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);

        }

        graphics.setStroke(basicStroke);
        return graphics;
    }


    // /////////////////////////////////////////////////////////////////////////
    // Region operations
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Determines whether a given area defined by its boundaries has non-empty intersection with the area of the object.
     * This checks the edges of the path as well as the path nodes between them.
     *
     * @param left The left border of the area in object coordinates.
     * @param bottom The bottom border of the area in object coordinates.
     * @param right The right border of the area in object coordinates.
     * @param top The top border of the area in object coordinates.
     * @return <code>true</code> if a given area defined by its boundaries has non-empty intersection with the area of the object; <code>false</code> otherwise.
     */
    public boolean intersects(double left, double bottom, double right, double top)
    {
        boolean result = false;
        // First edge of the path.
        TSPEdge edge = getOwnerEdge().getSourceEdge();
        // Each side of the test area grows by half the line width, in object units; a width of 4
        // grows it by 2.
        double lineWidth = getLineWidth() / 2d;
        double bendWidth = getBendWidth() / 2d;
        double bendHeight = getBendHeight() / 2d;
        if (edge != null && edge.locallyIntersects(left - lineWidth, bottom - lineWidth, right + lineWidth, top + lineWidth))
        {
            result = true;
        }
        // Continue testing each subsequent path node and edge.
        while (!result && edge != null && edge != getOwnerEdge().getTargetEdge())
        {
            TSPNode node = (TSPNode)edge.getTargetNode();
            // The edge is advanced before the node test, so the else branch tests the edge leaving
            // this node.
            edge = node.getOutEdge();
            if (node.locallyIntersects(left - bendWidth, bottom - bendHeight, right + bendWidth, top + bendHeight))
            {
                result = true;
            }
            else if (edge.locallyIntersects(left - lineWidth, bottom - lineWidth, right + lineWidth, top + lineWidth))
            {
                result = true;
            }
        }
        return result;
    }


    /**
     * Loads the default sizes for the highlight frames.
     */
    protected void setDefaultHighlightFrameSizes()
    {
        setHighlightFrameSizes(DEFAULT_HIGHLIGHT_SIZES, DEFAULT_HIGHLIGHT_THRESHOLDS);
    }


    /**
     * Sets the given highlight frame sizes and the zoom thresholds.
     * <p>Defaults are defined in {@link TSEPolylineEdgeUI#DEFAULT_HIGHLIGHT_SIZES} and
     * {@link TSEPolylineEdgeUI#DEFAULT_HIGHLIGHT_THRESHOLDS}.</p>
     * The arrays are only set if neither is <code>null</code> and the thresholds array
     * is one element shorter than the sizes array.
     *
     * @param highlightFrameSizes The frame sizes for the various levels of zoom.
     * @param highlightFrameZoomLevels The zoom thresholds between the <code>highlightFrameSizes</code>.
     * See {@link #getHighlightFrameSize(double)} for how they are used.
     */
    public void setHighlightFrameSizes(int[] highlightFrameSizes, double[] highlightFrameZoomLevels)
    {
        // An invalid pair is ignored silently and the previous arrays are kept. Valid arrays are
        // stored by reference.
        if (highlightFrameSizes != null && highlightFrameZoomLevels != null && highlightFrameZoomLevels.length == highlightFrameSizes.length - 1)
        {
            this.highlightFrameSizes = highlightFrameSizes;
            this.highlightThresholds = highlightFrameZoomLevels;
        }
    }


    /**
     * Gets the size of the highlight frame for the given scale factor
     * (world-to-canvas scaleX transform).
     * It returns <code>highlightFrameSizes[k]</code> for the first
     * <code>k</code> such that <code>s &lt; highlightThresholds[k]</code>,
     * or the last frame size if there is none.
     * If the arrays are not set or their lengths do not match, this returns 4.
     */
    protected int getHighlightFrameSize(double s)
    {


        // Example with the defaults: s 0.3 gives 4, 1.0 gives 7, 2.0 gives 9 and 5.0 gives 12. The
        // test is strict, so s 0.4444 gives 7.
        if (highlightFrameSizes != null && highlightThresholds != null && highlightThresholds.length == highlightFrameSizes.length - 1)
        {
            for (int k = 0; k < highlightThresholds.length; k++)
            {
                if (s < highlightThresholds[k])
                {
                    return highlightFrameSizes[k];
                }
            }

            // Otherwise its the last.
            return highlightFrameSizes[highlightFrameSizes.length - 1];
        }
        else
        {
            // The fallback equals the first default frame size.
            return 4;
        }
    }


    // /////////////////////////////////////////////////////////////////////////
    // Property accessors
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Sets the width of edge drawing. Fires a property change event.
     *
     * @param nWidth New width.
     */
    public void setLineWidth(int nWidth)
    {
        // The old value is captured before it is overwritten. Any int is accepted, including 0 or
        // negative values, even though the inspector only offers 1 to 5.
        Integer oldWidth = new Integer(lineWidth);
        lineWidth = nWidth;
        firePropertyChangedEvent(LINE_WIDTH, oldWidth, new Integer(nWidth));
    }


    /**
     * Query the line width.
     *
     * @return The width of edge drawing.
     */
    public int getLineWidth()
    {
        return lineWidth;
    }


    /**
     * Sets the dash phase for this edge. Values outside [0,1] are clamped to
     * that range. This does not fire a property change event.
     * The phase is a fraction of the total length of the dash pattern at which the pattern starts.
     * For example, 0.75 means that the pattern starts at 0.75 of its total length.
     *
     * @param phase The dash phase as a fraction of the dash pattern length.
     */
    public void setDashPhase(float phase)
    {
        // NaN fails both comparisons and is stored unchanged.
        if (phase < 0)
        {
            phase = 0;
        }
        if (phase > 1)
        {
            phase = 1;
        }
        dashPhase = phase;
    }


    /**
     * Queries the dash phase value, the fraction of the dash pattern length
     * at which drawing of the pattern starts.
     *
     * @return The dash phase.
     * @see #setDashPhase(float)
     */
    public float getDashPhase()
    {
        return dashPhase;
    }


    /**
     * Sets the line style of the edge. If a valid style is
     * given, thus falling into [0, {@link #LINE_STYLES}.length - 1] then
     * its value is set as the new line style. Otherwise
     * the line style is set to be {@link #LINE_STYLE_SOLID} (i.e., 0).
     *
     * @param lineStyle New line style. It is normally one of the following:
     * <ul>
     * <li>{@link #LINE_STYLE_SOLID}</li>
     * <li>{@link #LINE_STYLE_LONG_DASH}</li>
     * <li>{@link #LINE_STYLE_SHORT_DASH}</li>
     * <li>{@link #LINE_STYLE_DOT}</li>
     * <li>{@link #LINE_STYLE_DASH_DOT_DOT}</li>
     * <li>{@link #LINE_STYLE_DASH_DOT}</li>
     * </ul>
     */
    public void setLineStyle(int lineStyle)
    {
        // An out-of-range style, such as -1 or 6, becomes solid, and the event reports the solid
        // value.
        if (lineStyle < 0 || lineStyle >= LINE_STYLES.length)
        {
            lineStyle = LINE_STYLE_SOLID; // Solid line.
        }

        Integer oldStyle = new Integer(this.lineStyle);
        this.lineStyle = lineStyle;

        firePropertyChangedEvent(LINE_STYLE, oldStyle, new Integer(lineStyle));
    }


    /**
     * Get the style of edge drawing, an index in {@link #LINE_STYLES}.
     * It is normally
     * <ul>
     * <li>{@link #LINE_STYLE_SOLID}</li>
     * <li>{@link #LINE_STYLE_LONG_DASH}</li>
     * <li>{@link #LINE_STYLE_SHORT_DASH}</li>
     * <li>{@link #LINE_STYLE_DOT}</li>
     * <li>{@link #LINE_STYLE_DASH_DOT_DOT}</li>
     * <li>{@link #LINE_STYLE_DASH_DOT}</li>
     * </ul>
     *
     * @return The style of edge drawing.
     */
    public int getLineStyle()
    {
        return lineStyle;
    }


    /**
     * Returns a list containing all supported properties
     * as represented as {@link TSProperty TSPropertys}: those of the base class, followed by
     * <ul>
     * <li>
     * {@link #LINE_WIDTH}.
     * </li>
     * <li>
     * {@link #LINE_STYLE}.
     * </li>
     * </ul>
     *
     * @return A list containing all supported properties of this object
     *instance.
     */
    public List getProperties()
    {
        List result;

        result = super.getProperties();

        // The entries are appended to the list returned by the base class, after its own entries.
        result.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        result.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));

        return result;
    }


    /**
     * Returns the properties that differ from their default values: those of the base class, followed by
     * <ul>
     * <li>
     * {@link #LINE_WIDTH} - if not default value.
     * </li>
     * <li>
     * {@link #LINE_STYLE} - if not default value.
     * </li>
     * </ul>
     *
     * @return The properties that had been changed.
     */
    public List getChangedProperties()
    {
        List result;

        result = super.getChangedProperties();

        // The comparison uses the overridable default getters, so a subclass that changes a
        // default also changes what counts as changed.
        if (getDefaultLineWidth() != getLineWidth())
        {
            result.add(new TSProperty(LINE_WIDTH, new Integer(getLineWidth())));
        }

        if (getDefaultLineStyle() != getLineStyle())
        {
            result.add(new TSProperty(LINE_STYLE, new Integer(getLineStyle())));
        }

        return result;
    }


    /**
     * Sets the given property in the object if that property
     * is one that is exposed and settable by this object.
     * The following properties are handled here, all others are passed to the base class:
     * <ul>
     * <li>
     * {@link #LINE_WIDTH}. The value may be an <code>java.lang.Integer</code> or a value
     * whose string form can be parsed as a number.
     * </li>
     * <li>
     * {@link #LINE_STYLE}. The value may be an <code>java.lang.Integer</code> or a value
     * whose string form can be parsed as a number.
     * </li>
     *</ul>
     *
     * @param property A property having a name of a property that pertains to the object and a new value
     * for it.
     */
    public void setProperty(TSProperty property)
    {
        String sValue = null;
        if (property.getValue() != null)
        {
            // A null value leaves sValue null, and parseInteger then throws NullPointerException.
            sValue = property.getValue().toString();
        }

        if (LINE_WIDTH.equals(property.getName()))
        {
            // Try to cast, but also handle string values.
            if (property.getValue() instanceof Integer)
            {
                setLineWidth(((Integer)property.getValue()).intValue());
            }
            else
            {
                // Non-Integer values go through their string form, so "3.9" sets width 3.
                setLineWidth(parseInteger(sValue));
            }
        }
        else if (LINE_STYLE.equals(property.getName()))
        {
            // Try to cast, but also handle string values.
            if (property.getValue() instanceof Integer)
            {
                setLineStyle(((Integer)property.getValue()).intValue());
            }
            else
            {
                // A parsed style outside the valid range becomes solid in setLineStyle.
                setLineStyle(parseInteger(sValue));
            }
        }
        else
        {
            super.setProperty(property);
        }
    }


    /**
     * Adds the {@link TSEInspectorPropertyID IDs} of properties that can be inspected from this
     * edge UI style to the passed list. The IDs defined here are added first, followed by those of
     * the base class.
     *
     * @param propertiesToProcess The list to which are added the IDs to of the properties
     * that can be inspected from this edge UI style.
     */
    public void getInspectorPropertyIDs(List propertiesToProcess)
    {
        propertiesToProcess.add(STYLE_ID);
        propertiesToProcess.add(WIDTH_ID);

        super.getInspectorPropertyIDs(propertiesToProcess);
    }


    /**
     * Return an inspector property for one of the properties handled by this edge UI style.
     * This method handles {@link #WIDTH_ID} and {@link #STYLE_ID} and
     * delegates the rest to the base class implementation.
     *
     * @param propertyID The ID of the property to be inspected.
     * @return The inspector property for the ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID)
    {
        TSEInspectorProperty property;

        if (propertyID.equals(WIDTH_ID))
        {
            TSEKeyValueInspectorProperty inspectorProperty;

            // The current width is the selected value even if it is not among the fixed
            // LINE_WIDTHS choices.
            inspectorProperty = new TSEKeyValueInspectorProperty(new Integer(getLineWidth()), true);

            for (int i = 0; i < LINE_WIDTHS.length; i++)
            {
                inspectorProperty.put(new Integer(LINE_WIDTHS[i]), new Integer(LINE_WIDTHS[i]));
            }

            property = inspectorProperty;
        }
        else if (propertyID.equals(STYLE_ID))
        {
            TSEKeyValueInspectorProperty inspectorProperty;

            inspectorProperty = new TSEKeyValueInspectorProperty(new Integer(getLineStyle()), true);

            for (int i = 0; i < LINE_STYLES.length; i++)
            {
                // The keys are the style indexes 0 to LINE_STYLES.length - 1, each mapped to
                // itself.
                inspectorProperty.put(new Integer(i), new Integer(i));
            }

            property = inspectorProperty;
        }
        else
        {
            property = super.getInspectorProperty(propertyID);
        }

        return property;
    }


    /**
     * Sets a property for the edge based on the given inspector property ID and inspector property.
     * This method knows how to set the {@link #WIDTH_ID} and {@link #STYLE_ID}, returning 1 for them,
     * and delegates the rest to the base class implementation.
     *
     * @param propertyID The ID of the inspector property. This is one of the
     * ones returned by {@link #getInspectorPropertyIDs(java.util.List)}.
     * @param inspectorProperty The inspector property holding the new value.
     * @return 1 for {@link #WIDTH_ID} and {@link #STYLE_ID}, otherwise the result of the base class.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty inspectorProperty)
    {
        int result;

        if (propertyID.equals(WIDTH_ID))
        {
            // The inspector value must be an Integer; any other type throws ClassCastException.
            setLineWidth(((Integer)inspectorProperty.getValue()).intValue());
            result = 1;
        }
        else if (propertyID.equals(STYLE_ID))
        {
            setLineStyle(((Integer)inspectorProperty.getValue()).intValue());
            result = 1;
        }
        else
        {
            result = super.setInspectorProperty(propertyID, inspectorProperty);
        }
        return result;
    }


    /**
     * Gets the default width for the line width.
     */
    public int getDefaultLineWidth()
    {
        return 1;
    }


    /**
     * Gets the default style for the line style.
     */
    public int getDefaultLineStyle()
    {
        return LINE_STYLE_SOLID;
    }

}
