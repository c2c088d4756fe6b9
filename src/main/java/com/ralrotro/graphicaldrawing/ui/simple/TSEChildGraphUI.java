package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Font;
import java.util.List;

/**
 *  The TSEChildGraphUI represents the Simple UI for a node
 * that shows its child graph.
 */
public class TSEChildGraphUI extends TSENodeUI {

    /**
     * The inspector property ID for the nest graph margin color property.
     */
    public static TSEInspectorPropertyID MARGIN_COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Color"), TSEColor.class);

    /**
     * The TSEGraphics object for the nested graph.
     *
     */
    transient TSEGraphics childGraphics = null;

    /**
     * Default Constructor.
     */
    public TSEChildGraphUI() {
        super();
    }

    /**
     * Resets this object's properties to default values.
     */
    public void reset() {
        super.reset();
        // super.reset() runs first so the fill color is already back at its default when the
        // border color is copied from it, and the border then matches the margin.
        setBorderDrawn(true);
        setBorderColor(getFillColor());
    }

    /**
     * Copies the specified ui object's information into 'this'.
     *
     * @param ui The user interface object to copy.
     */
    public void copy(TSEObjectUI ui) {
        super.copy(ui);
        // The cast throws ClassCastException unless ui is a TSEChildGraphUI.
        TSEChildGraphUI nodeUI = (TSEChildGraphUI)ui;
    }

    /**
     * 'Internally' set the UI's parent object.
     *
     * @param node The owner of this UI.
     */
    public void setOwner(TSENode node) {
        super.setOwner(node);
    }

    // Drawing interface methods.
    //---------------------------

    /**
     * Draws the node's margin area, its child graph, border, text and highlight.
     *
     * @param graphics The graphics object used for drawing.
     * @param doDrawText <code>true</code> if the node's label should be drawn.
     * @param selectedOnly <code>true</code> if the background, border and text
     *        should only be drawn when the node is selected.
     */
    public void draw(TSEGraphics graphics, boolean doDrawText, boolean selectedOnly) {
        // Without an owner node nothing is drawn.
        if (getOwnerNode() != null) {
            // Get top-level graph's node owner.
            TSENode ownerNode = getOwnerNode();

            TSConstRect bounds = ownerNode.getLocalBounds();

            TSEGraph childGraph = (TSEGraph)ownerNode.getChildGraph();

            // Without a child graph nothing is drawn, not even the border, text or highlight.
            if (childGraph != null) {
                // Local bounds is the bounds of the nest view, not nest graph
                TSConstRect localBounds = childGraph.getLocalFrameBounds();

                // The viewing area of the nested graph is the current viewing area of the graph
                // times the child graph's current transform.
                childGraphics = graphics.deriveGraphics(TSTransform.compose(graphics.getTSTransform(),childGraph.getClonedTransform()));

                TSEGraphUI childGraphUI = (TSEGraphUI)childGraph.getGraphUI();

                // Draw child graph UI.
                boolean transparent;
                // Transparent when only selected nodes are drawn and this one is not, or when the
                // UI itself is transparent.
                if ((selectedOnly && !ownerNode.isSelected()) || isTransparent()) {
                    transparent = true;
                }
                else {
                    transparent = false;
                }

                // In this branch the child graph is drawn without its background color, and the
                // flag is restored afterwards.
                if (transparent) {
                    TSConstRect oldClip = childGraphUI.getClipBounds();
                    boolean oldDrawBackgroundColor = childGraphUI.isDrawBackgroundColor();
                    childGraphUI.setClipBounds(localBounds);
                    // Turn off the background drawing of the child graph.
                    childGraphUI.setDrawBackgroundColor(false);
                    childGraphUI.draw(childGraphics);
                    childGraphUI.setClipBounds(oldClip);
                    childGraphUI.setDrawBackgroundColor(oldDrawBackgroundColor);
                }
                else {
                    // Draw background color.
                    graphics.setColor(getFillColor());
                    // The whole node area, margins included, is filled first so the child graph
                    // draws on top of it.
                    graphics.fillRect(bounds);

                    // Clip and background flags are saved and restored around the draw so the
                    // forced values apply only to this nested rendering.
                    TSConstRect oldClip = childGraphUI.getClipBounds();
                    boolean oldDrawBackgroundColor = childGraphUI.isDrawBackgroundColor();
                    boolean oldDrawBackgroundImage = childGraphUI.isDrawBackgroundImage();

                    // The child graph is clipped to its frame bounds, so nothing of it spills into
                    // the margins.
                    childGraphUI.setClipBounds(localBounds);
                    childGraphUI.setDrawBackgroundColor(true);
                    childGraphUI.setDrawBackgroundImage(true);

                    childGraphUI.draw(childGraphics);

                    childGraphUI.setClipBounds(oldClip);
                    childGraphUI.setDrawBackgroundColor(oldDrawBackgroundColor);
                    childGraphUI.setDrawBackgroundImage(oldDrawBackgroundImage);
                }

                // Border and text follow the same selectedOnly rule as the background, but the
                // highlight is always drawn.
                if (!selectedOnly || ownerNode.isSelected()) {
                    // Draw border.
                    if (isBorderDrawn()) {
                        drawBorder(graphics, bounds, getBorderColor());
                    }

                    // Draw the text label(s).
                    if (doDrawText && getOwner().getText() != null) {
                        drawText(graphics);
                    }
                }

                // Draw highlight.
                drawHighlight(graphics);
            }
        }
    }

    /**
     * Draws the child graph rectangle.
     * @param graphics is the graphics device.
     * @param bounds is the child graph bounding rectangle.
     * @param c is its color.
     */
    protected void drawBorder(TSEGraphics graphics, TSConstRect bounds, TSEColor c) {
        // Draw border around nested graph rectangle.
        TSDGraph childGraph = ((TSEGraph)getOwnerNode().getChildGraph());

        if (childGraph != null) {
            TSConstRect childBounds = childGraph.getLocalFrameBounds();
            graphics.setColor(c);

            // Draw at parent's level.
            TSBaseTransform transform = graphics.getTSTransform();
            // The outer outline uses the parent-level transform, and its device width and height
            // are reduced by one pixel.
            graphics.drawRect(transform.xToDevice(bounds.getLeft()),
                    transform.yToDevice(bounds.getTop()),
                    transform.widthToDevice(bounds.getWidth()) - 1,
                    transform.heightToDevice(bounds.getHeight()) - 1);

            // The inner outline uses the child-level transform and sits one pixel outside the
            // child frame on every side. Example: frame left 50 and width 100 in device units
            // gives a rectangle from 49 with width 101.
            transform = childGraphics.getTSTransform();
            int left = transform.xToDevice(childBounds.getLeft()) - 1;
            int top = transform.yToDevice(childBounds.getTop()) - 1;
            int width = transform.widthToDevice(childBounds.getWidth()) + 1;
            int height = transform.heightToDevice(childBounds.getHeight()) + 1;
            childGraphics.drawRect(left,
                    top,
                    width,
                    height);
        }
    }

    /**
     * Draws the object up to the global graphics device.
     *
     * Calls draw(TSEGraphics, true, false) to draw the object.
     *
     * @param graphics The global graphics device for drawing.
     */
    public void draw(TSEGraphics graphics) {
        draw(graphics, true, false);
    }

    /**
     * Draws the object and then its selection grapples.
     *
     * @param graphics The global graphics device for drawing.
     * @param doDrawText <code>true</code> if the node's label should be drawn.
     * @param doDrawUnselectedLabels passed on as the third argument of draw.
     */
    public void drawSelected(TSEGraphics graphics, boolean doDrawText, boolean doDrawUnselectedLabels) {
        draw(graphics, doDrawText, doDrawUnselectedLabels);
        graphics.setColor(getSelectedColor());

        drawGrapples(graphics);
    }

    /**
     * Returns the vertical offset of the text, which places it in the
     * bottom margin below the child graph.
     *
     * @return The vertical text offset.
     */
    public double getTextOffsetY() {
        // nest graph's BottomNestedViewSpacing
        double margin = ((TSDGraph)getOwnerNode().getChildGraph()).getTailor().getBottomNestedViewSpacing();
        // Example: node height 80 and bottom spacing 20 give diff 60 and an offset of -30, half
        // the difference upward in negative terms.
        double diff = getOwnerNode().getLocalHeight() - margin;
        return -diff / 2.0;
    }

    /**
     * Called when the text of the owner has changed.
     *
     * @param text The new text for the owner.
     */
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        TSENode childOwner = getOwnerNode();

        TSDGraph childGraph = (TSDGraph)childOwner.getChildGraph();
        if (childGraph != null) {
            // The child graph bounds are mapped in place through the child transform into the
            // node's coordinates, then grown by the nesting margins to become the node's new
            // bounds.
            TSExpTransform childTsTransform = childGraph.getClonedTransform();
            TSRect nestedBounds = new TSRect(childGraph.getLocalBounds());
            childTsTransform.transformRect(nestedBounds, nestedBounds);
            childOwner.setLocalBoundsInternal(TSNestingManager.expandRectWithMargins(childOwner, nestedBounds));
        }
    }

    /**
     * Updates the text size relative to the current local bounds of this object.
     * Redefined to adjust the BottomNestedViewSpacing to be text height plus
     * TopNestedViewSpacing. This in turn calls TSNestingManager.fitToNestedGraph(TSNode)
     * to update the parent node's width and height so that it is large enough
     * to encompass the nest graph bounds, label height and the margins.
     */
    protected void updateTextSize() {
        super.updateTextSize();
        // nest graph's BottomNestedViewSpacing which is an offset
        // to offset the node label from the bottom edge, depends on
        // the height of the text
        if( getOwnerNode() != null && getOwnerNode().isExpanded() ){
            // Runs only for an expanded node. The cast and getTailor() assume a child graph is
            // present.
            TSGraphTailor tailor = ((TSDGraph)getOwnerNode().getChildGraph()).getTailor();
            // Example: text height 12 and top spacing 10 give bottom spacing 22, which leaves room
            // for the label under the child graph.
            tailor.setBottomNestedViewSpacing( getTextHeight()+tailor.getTopNestedViewSpacing() );
         
            // set the parent node width and height to be large enough
            // to contain the label height + an offset from the nest
            // graph bounds given by the BottomNestedViewSpacing
            TSExpTransform transform = TSNestingManager.fitToNestedGraph(getOwnerNode());
            // The transform returned by fitToNestedGraph is applied to the nested graph so it sits
            // inside the resized node.
            TSNestingManager.getNestedGraph( getOwnerNode() ).updateTransform(transform);
         }
    }

    /**
     * Build the default TSEFont default for the current node type into default properties.
     *
     * @return The default font for this node type.
     */
    public TSEFont getDefaultFont() {
        // A new font object is built on every call.
        return new TSEFont(new Font("SansSerif", Font.BOLD, 10));
    }

    /**
     * Build the default text color for the current node type into default properties.
     *
     * @return The default font color for this node type.
     */
    public TSEColor getDefaultTextColor() {
        return TSEColor.white;
    }

    /**
     * Builds the default fill color for the current child graph node type into default properties.
     *
     * @return The default fill color for this child graph node type.
     */
    public TSEColor getDefaultFillColor() {
        return DEFAULT_CHILD_GRAPH_EXPAND_MARK_COLOR;
    }

    /**
     * Returns the default margin size for child graphs.
     *
     * @return The default margin size for child graphs.
     */
    public double getDefaultMarginSize() {
        return 10;
    }

    /**
     * Returns the property specified by the given property ID from the
     * object's UI.
     *
     * @param id The TSEInspectorPropertyID of the property to return.
     *
     * @return The property of the UI with the given property ID.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        TSEInspectorProperty property;

        // The margin color is not a separate value. It reads and writes the fill color.
        if (id.equals(MARGIN_COLOR_ID)) {
            property = new TSEInspectorProperty(getFillColor());
        } else {
            property = super.getInspectorProperty(id);
        }

        return property;
    }

    /**
     * Adds the IDs of the properties of this UI to the given list.
     *
     * @param propertyIDs The list that receives the
     *                    TSEInspectorPropertyID objects.
     */
    public void getInspectorPropertyIDs(List propertyIDs) {
        super.getInspectorPropertyIDs(propertyIDs);

        // replace the color property with the margin color property
        int index = propertyIDs.indexOf(TSERectangularUI.COLOR_ID);

        if (index != -1) {
            propertyIDs.remove(TSERectangularUI.COLOR_ID);
            propertyIDs.add(index, MARGIN_COLOR_ID);
        }
    }

    /**
     * Sets the property with the given ID to the specified property.
     * This method modifies the property of the UI such that it matches
     * the given property.
     *
     * @param id       The property ID of the property whose value is to be
     *                 set.
     * @param property The value of the property.
     *
     * @return 1 if the margin color was set, otherwise the status
     *         returned by the superclass.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        int status;

        if (id.equals(MARGIN_COLOR_ID)) {
            // Returns 1 without calling the superclass. The value must be a TSEColor, or the cast
            // throws.
            setFillColor((TSEColor) property.getValue());
            status = 1;
        } else {
            status = super.setInspectorProperty(id, property);
        }

        return status;
    }
}
