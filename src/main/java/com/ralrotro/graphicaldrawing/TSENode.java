package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEResizabilityProperty;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an editable diagram node.
 */
public class TSENode
        extends TSDNode
        implements TSESolidObject, TSEInspectable {

    /**
     * Unique ID for the node name property of the object.
     */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Name"), String.class);

    /**
     * Unique ID for the node tooltip property of the object.
     */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Tooltip"), String.class);

    /**
     * Unique ID for the node URL property of the object.
     */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "URL"), String.class);

    /**
     * Unique ID for the node width property of the object.
     */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Width"), Double.class);

    /**
     * Unique ID for the node height property of the object.
     */
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Height"), Double.class);

    /**
     * Unique ID for the node center X property of the object.
     */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "X_Center"), Double.class);

    /**
     * Unique ID for the node center Y property of the object.
     */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Y_Center"), Double.class);

    /**
     * Unique ID for the node expanded frame width property of the object.
     */
    public static TSEInspectorPropertyID EXPANDED_FRAME_WIDTH_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                    "Expanded_Frame_Width"), Double.class);

    /**
     * String "No Fit", used when selecting the resizability property in
     * the inspector.
     */
    public static final String NO_FIT_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("No_Fit");

    /**
     * String "Tight Fit", used when selecting the resizability property in
     * the inspector.
     */
    public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Tight_Fit");

    /**
     * String "Tight Width", used when selecting the resizability property in
     * the inspector.
     */
    public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Tight_Width");

    /**
     * String "Tight Height", used when selecting the resizability property in
     * the inspector.
     */
    public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Tight_Height");

    /**
     * String "Tight Fit Preserve Aspect", used when selecting the resizability
     * property in the inspector.
     */
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely(
                    "Tight_Fit_Preserve_Aspect");

    /**
     * String "Preserve Aspect", used when selecting the resizability property
     * in the inspector.
     */
    public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Preserve_Aspect");

    /**
     * The view part of this node.
     */

    TSNodeUI nodeUI;
    /**
     * The original view part of this node.
     */

    TSNodeUI originalNodeUI;
    /**
     * The flag used to indicate whether a node is being dragged.
     */

    boolean dragged;
    /**
     * The flag used to indicate whether a node is being resized.
     */

    boolean resized;
    /**
     * For more information, see <code>isSelected</code>.
     */

    boolean selected;
    /**
     * The object-dependent value that defines the aspect ratio.
     */
    double aspectRatio;
    /**
     * A resizability code for the entire node.
     */
    int resizability;
    /**
     * Indicates whether this node is highlighted or not.
     */
    boolean highlighted;
    /**
     * Indicates whether this node is checked or not.
     */
    boolean checked;
    /**
     * Indicates to include the visual cues (e.g., child navigation marks, hide
     * marks) in the hit test scope or not.
     */
    protected boolean checkVisualCues = true;
    /**
     * The <code>URL </code> associated with this node.
     */
    URL url;
    /**
     * The text to display as tooltip for this node.
     */
    String tooltipText = null;
    /**
     * <p>
     * The type of context to associate with this node.
     * </p>
     * If you are making use of context sensitive help, you must set this
     * property from the <code>onLeftClick()</code> or <code>onRightClick()
     * </code> notification method, provided in the listener, in order to
     * inform the help system of the context type for context sensitive help.
     * 
     * @see com.ralrotro.graphicaldrawing.TSEContextSensitiveHelp
     * @see com.ralrotro.graphicaldrawing.TSEGraphWindow
     */
    String contextType = null;

    /**
     * Caches the selection state information associated with this node.
     */
    SelectionState selectionState;

    /**
     * Default constructor.
     */
    protected TSENode() {
    }

    /**
     * Initializes the node properties.
     */
    protected void initGraphObject() {
        // Resizability is set after the base initialization, so the aspect ratio it records comes
        // from the initial size. The view field is cleared only afterwards.
        super.initGraphObject();
        setResizability(getDefaultResizability());
        nodeUI = null;
    }

    /**
     * Creates and returns a new label for this node.
     */
    protected TSNodeLabel newLabel() {
        return new TSENodeLabel();
    }

    /**
     * Creates and returns a new connector for this node.
     */
    protected TSConnector newConnector() {
        return new TSEConnector();
    }

    /**
     * Adds a new label to this node.
     * 
     * @return The newly added label.
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label;
        // The owner graph manager is cast to TSEGraphManager, so an owner of any other manager
        // type fails with ClassCastException. With no owner or no label builder, the base
        // implementation creates the label.
        if ((getOwnerGraphManager() != null)
                && (((TSEGraphManager) getOwnerGraphManager())
                        .getLabelBuilder() != null)) {
            label = ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder()
                    .addNodeLabel(this);
        } else {
            label = super.addLabel();
        }

        return label;
    }

    /**
     * Adds a new label to this node.
     * 
     * @return The newly added label.
     */
    public TSNodeLabel addLabel(boolean fireEvent) {
        // True goes through the label builder when one exists; false always takes the base
        // implementation and bypasses the builder.
        if (fireEvent) {
            return addLabel();
        } else {
            return super.addLabel();
        }
    }

    /**
     * If the node is destined for inclusion in a graph manager of type
     * <code>TSEGraphManager</code> and you have supplied a
     * <code>TSEConnectorBuilder</code> object, the builder calls this
     * method to create a new connector.
     * 
     * @see TSEGraphManager#getConnectorBuilder()
     * @see TSEConnectorBuilder#addConnector(TSENode )
     */
    public TSConnector addConnector() {
        TSConnector connector;
        // The owner graph manager is cast to TSEGraphManager. With no owner or no connector
        // builder, the base implementation creates the connector.
        if ((getOwnerGraphManager() != null)
                && (((TSEGraphManager) getOwnerGraphManager())
                        .getConnectorBuilder() != null)) {
            connector = ((TSEGraphManager) getOwnerGraphManager())
                    .getConnectorBuilder().addConnector(this);
        } else {
            connector = super.addConnector();
        }

        return connector;
    }

    /**
     * If the node is destined for inclusion in a graph manager of type
     * <code>TSEGraphManager</code> and you have supplied a
     * <code>TSEConnectorBuilder</code> object, the builder calls this
     * method to create a new connector.
     * 
     * @see TSEGraphManager#getConnectorBuilder()
     * @see TSEConnectorBuilder#addConnector(TSENode )
     */
    public TSConnector addConnector(boolean fireEvent) {
        // True goes through the connector builder when one exists; false always takes the base
        // implementation and bypasses the builder.
        if (fireEvent) {
            return addConnector();
        } else {
            return super.addConnector();
        }
    }

    /*
     * User Interface.
     * ---------------------------------------------------------------------
     */

    /**
     * Returns the view part of this node.
     * <p>
     * When a node is not expanded, this method returns the same value as
     * <code>getNodeUI()</code>.
     * 
     * @return The view part of this node.
     * @see #getNodeUI()
     * @see #setUI(TSObjectUI)
     */
    public TSObjectUI getUI() {
        return nodeUI;
    }

    /**
     * Returns the view part of this node.
     * <p>
     * When a node is not expanded, this method returns the same value as
     * <code>getUI()</code>.
     * 
     * @return The view part of this node.
     * @see #getUI()
     * @see #setUI(TSObjectUI)
     */
    public TSNodeUI getNodeUI() {
        return nodeUI;
    }

    /**
     * Sets the given user interface of this node.
     * 
     * @param ui User interface type for the node.
     * @see #getUI()
     */
    public void setUI(TSObjectUI ui) {
        // Only TSNodeUI instances are accepted. Anything else, null included, is ignored, so this
        // cannot clear the view. The accepted view is bound to this node as its owner.
        if (ui instanceof TSNodeUI) {
            nodeUI = (TSNodeUI) ui;
            nodeUI.setOwner(this);
        }
    }

    /**
     * Returns the original view part of this node.
     * <p>
     * When a node is not expanded, this method returns the same value as
     * <code>getOriginalNodeUI()</code>.
     * 
     * @return The original view part of this node.
     * @see #getOriginalNodeUI()
     * @see #setOriginalUI(TSObjectUI)
     */
    public TSObjectUI getOriginalUI() {
        return originalNodeUI;
    }

    /**
     * Returns the original view part of this node.
     * <p>
     * When a node is not expanded, this method returns the same value as
     * <code>getOriginalUI()</code>.
     * 
     * @return The original view part of this node.
     * @see #getOriginalUI()
     * @see #setOriginalUI(TSObjectUI)
     */
    public TSNodeUI getOriginalNodeUI() {
        return originalNodeUI;
    }

    /**
     * Sets the original user interface of this node.
     * 
     * @param ui User interface type to assign to the node.
     * @see #getOriginalUI()
     */
    public void setOriginalUI(TSObjectUI ui) {
        // This uses the same type filter as setUI, but the original view is not bound to an owner.
        if (ui instanceof TSNodeUI) {
            originalNodeUI = (TSNodeUI) ui;
        }
    }

    /**
     * Sets a custom attribute.
     * <p>
     * If this is a composite node that has the appropriate attribute set
     * for tight-fitting composite nodes, then when you set the attribute to
     * update the node's user interface, the node is fitted correctly.
     * 
     * @param key Key of the attribute.
     * @param value Value of the attribute.
     */
    public void setAttribute(String key, Object value) {
        // For a composite view the node is refit before the child graph's nested-view spacing is
        // updated.
        super.setAttribute(key, value);

        if (getUI() instanceof TSCompositeNodeUI) {
            resize();

            ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
        }
    }

    /**
     * Sets the user tag of this node.
     * <p>
     * This method will, for example, fits a composite node to its tag
     * (grown inwards or outwards, if necessary).
     * 
     * @param value User tag to assign to the node.
     */
    public void setTag(Object value) {
        super.setTag(value);

        // A TSENodeUI only receives the new text, while a composite view instead refits the node
        // and updates the nested-view spacing.
        if (getUI() instanceof TSENodeUI) { // update to display the
            // changed text
            ((TSENodeUI) getUI()).onTextChanged(getText());
        } else if (getUI() instanceof TSCompositeNodeUI) {
            resize();

            ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
        }
    }

    /**
     * Resets the tag display text of the node.
     * 
     * @see TSENodeUI#getText()
     * @see TSObjectUI#resetTag()
     * @see TSEGraph#resetTags()
     */
    public void resetTag() {
        // Reapplying the current tag runs setTag's view refresh without changing the tag.
        setTag(getTag());
    }

    /**
     * Gets the graphical shape of the node.
     * 
     * @return Shape of the node.
     */
    public TSShape getShape() {
        // Only a TSENodeUI supplies the shape; a composite view or no view falls back to the base
        // shape.
        if (getUI() instanceof TSENodeUI) { // returns user interface shape
                                            // value
            return ((TSENodeUI) getUI()).getShape();
        } else {
            return super.getShape();
        }
    }

    /**
     * Determines whether a point in the local coordinate system lies within the
     * bounding region of this object.
     * <p>
     * This method handles compatibility between the <code>TSENode</code>'s
     * <code>TSCompositeNodeUI</code> object(s) and the
     * <code>TSCompositeNodeUI</code> class-specific
     * <code>intersects()</code> function.
     * <p>
     * This function makes it easy to deal with bounding rectangles, polygons,
     * and shapes.
     * <p>
     * An <code>intersects()</code> function checks to see if a point is
     * contained by the intersection between the rectangle defining this object
     * and a similar rectangle constructed from the given coordinate variables.
     * <p>
     * For more information, see <code>contains(TSPoint)</code> in the
     * <code>TSGraphObject</code> class.
     * 
     * @param localX1 X-coordinate of the point to check.
     * @param localY1 Y-coordinate of the point to check.
     * @return <code>true</code> if the given point is contained by this
     *         object's local bounds; otherwise, returns <code>false</code>.
     */
    public boolean locallyContains(double localX1, double localY1) {
        TSObjectUI ui = getUI();

        boolean result;

        // A composite view does its own hit test, and the point is passed as a zero-size
        // rectangle.
        if (ui instanceof TSCompositeNodeUI) {
            result = ui.intersects(localX1, localY1, localX1, localY1);
        } else {
            // When the base test misses, checkVisualCues is true and a view exists, hits on the
            // hide mark or the child-graph mark also count. Each mark is first clipped to the
            // node's local bounds, so only the part of a mark inside those bounds can be hit. An
            // empty intersection (null) counts as a miss.
            result = super.locallyContains(localX1, localY1);

            // check the hits for hiding/showing the children graph
            if (!result && checkVisualCues && ui != null) {
                if (ui instanceof TSENodeUI) {
                    TSENodeUI nodeUi = (TSENodeUI) ui;
                    if (nodeUi.hasHideMark()) {
                        TSConstRect intersection = nodeUi
                                .getLocalHideMarkBounds().intersection(
                                        getLocalBounds());
                        result = (intersection != null)
                                && intersection.contains(localX1, localY1);
                    }
                    if (!result && nodeUi.hasChildGraphMark()) {
                        TSConstRect intersection = nodeUi
                                .getLocalChildGraphMarkBounds().intersection(
                                        getLocalBounds());
                        result = (intersection != null)
                                && intersection.contains(localX1, localY1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Determines whether a rectangle in the local coordinate system lies within
     * the bounding region of this object.
     * <p>
     * This method handles compatibility between the <code>TSENode</code>'s
     * <code>TSCompositeNodeUI</code> object(s) and the
     * <code>TSCompositeNodeUI</code> class-specific
     * <code>intersects()</code> function.
     * <p>
     * This function makes it easy to deal with bounding rectangles, polygons,
     * and shapes.
     * <p>
     * An <code>intersects()</code> function checks to see if a point is
     * contained by the intersection between the rectangle defining this object
     * and a similar rectangle constructed from the given coordinate variables.
     * <p>
     * For more information, see <code>contains(TSPoint)</code> in the
     * <code>TSGraphObject</code> class.
     * 
     * @param localX1 X-coordinate of the first reference point constructing the
     *        rectangle.
     * @param localY1 Y-coordinate of the first reference point constructing the
     *        rectangle.
     * @param localX2 X-coordinate of the second reference point constructing
     *        the rectangle.
     * @param localY2 Y-coordinate of the second reference point constructing
     *        the rectangle.
     * @return <code>true</code> if the given rectangle is contained by this
     *         object's local bounds; otherwise, returns <code>false</code>.
     */
    public boolean locallyContains(double localX1, double localY1,
            double localX2, double localY2) {
        TSObjectUI ui = getUI();

        boolean result;

        if (ui instanceof TSCompositeNodeUI) {
            result = ((TSCompositeNodeUI) ui)
                    .intersects(localX1, localY1, localX2, localY2);
        } else {
            // When the base test misses and the view is a TSENodeUI, the rectangle counts as
            // contained if it lies inside the hide mark or the child-graph mark, each clipped to
            // the node's local bounds.
            result = super.locallyContains(localX1, localY1, localX2, localY2);

            if (!result && ui instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) ui;
                if (nodeUI.hasHideMark()) {
                    TSConstRect intersection = nodeUI.getLocalHideMarkBounds()
                            .intersection(getLocalBounds());
                    result = (intersection != null)
                            && intersection.contains(localX1, localY1, localX2,
                                    localY2);
                }
                if (!result && nodeUI.hasChildGraphMark()) {
                    TSConstRect intersection = nodeUI
                            .getLocalChildGraphMarkBounds().intersection(
                                    getLocalBounds());
                    result = (intersection != null)
                            && intersection.contains(localX1, localY1, localX2,
                                    localY2);
                }
            }
        }
        return result;
    }

    /**
     * Returns <code>true</code> if the local-coordinate point <i>node_point </i>
     * lies within the user-interface frame of this object; otherwise,
     * <code>false</code>.
     * <p>
     * The associated frame for an object varies. Therefore, the intersection
     * determination is performed on a case-by-case basis. See the specific
     * documentation for the frame being used.
     * 
     * @param localPoint Coordinates of the point to check.
     * @return <code>true</code> if the given point lies with the user-interface
     *         frame of this object; otherwise, <code>false</code>.
     * @see #intersectsNodeFrame(TSPoint)
     */
    public boolean locallyIntersectsNodeFrame(TSPoint localPoint) {
        // The base frame test is extended with the hide and child-graph marks, each clipped to the
        // node's local bounds.
        boolean intersects = super.locallyIntersectsNodeFrame(localPoint);

        if (!intersects) {
            if (getUI() instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) getUI();
                if (nodeUI.hasHideMark()) {
                    TSConstRect intersection = nodeUI.getLocalHideMarkBounds()
                            .intersection(getLocalBounds());
                    intersects = (intersection != null)
                            && intersection.contains(localPoint.getX(),
                                    localPoint.getY());
                }
                if (!intersects && nodeUI.hasChildGraphMark()) {
                    TSConstRect intersection = nodeUI
                            .getLocalChildGraphMarkBounds().intersection(
                                    getLocalBounds());
                    intersects = (intersection != null)
                            && intersection.contains(localPoint.getX(),
                                    localPoint.getY());
                }
            }
        }
        return intersects;
    }

    /**
     * Determines whether the rectangle in the local coordinate system
     * intersects the bounding region of this object.
     * <p>
     * This method handles compatibility between the <code>TSENode</code>'s
     * <code>TSCompositeNodeUI</code> object(s) and the
     * <code>TSCompositeNodeUI</code> class-specific
     * <code>intersects()</code> function.
     * <p>
     * This function makes it easy to deal with bounding rectangles, polygons,
     * and shapes.
     * <p>
     * An <code>intersects()</code> function checks to see if a point is
     * contained by the intersection between the rectangle defining this object
     * and a similar rectangle constructed from the given coordinate variables.
     * <p>
     * For more information, see <code>contains(TSPoint)</code> in the
     * <code>TSGraphObject</code> class.
     * 
     * @param localX1 X-coordinate of the first reference point constructing the
     *        rectangle.
     * @param localY1 Y-coordinate of the first reference point constructing the
     *        rectangle.
     * @param localX2 X-coordinate of the second reference point constructing
     *        the rectangle.
     * @param localY2 Y-coordinate of the second reference point constructing
     *        the rectangle.
     * @return <code>true</code> if the given rectangle intersects the local
     *         bounds of this object; otherwise, <code>false</code>.
     */
    public boolean locallyIntersects(double localX1, double localY1,
            double localX2, double localY2) {
        TSObjectUI ui = getUI();

        boolean result;

        if (ui instanceof TSCompositeNodeUI) {
            result = ((TSCompositeNodeUI) ui)
                    .intersects(localX1, localY1, localX2, localY2);
        } else {
            // Here overlapping a clipped mark is enough; containment is not required.
            result = super.locallyIntersects(localX1, localY1, localX2, localY2);

            if (!result && ui instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) ui;
                if (nodeUI.hasHideMark()) {
                    TSConstRect intersection = nodeUI.getLocalHideMarkBounds()
                            .intersection(getLocalBounds());
                    result = (intersection != null)
                            && intersection.intersects(localX1, localY1,
                                    localX2, localY2);
                }
                if (!result && nodeUI.hasChildGraphMark()) {
                    TSConstRect intersection = nodeUI
                            .getLocalChildGraphMarkBounds().intersection(
                                    getLocalBounds());
                    result = (intersection != null)
                            && intersection.intersects(localX1, localY1,
                                    localX2, localY2);
                }
            }
        }
        return result;
    }

    /*
     * Change Notification.
     * ---------------------------------------------------------------------
     */

    /**
     * Called whenever the node is inserted into an owner graph.
     * <p>
     * The user interface is notified, and the hide marks of the nodes at the
     * other end of hidden disconnected edges are updated.
     * 
     * @param graphObject Graph object being added.
     */
    public void onInsert(TSGraphObject graphObject) {
        super.onInsert(graphObject);

        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerInserted(); // update the user
            // interface
        }

        // Only hidden edges are considered. Unlike onRemove, a far endpoint that already shows a
        // hide mark is left alone, and only endpoints without one are updated. Endpoints that are
        // not viewable or lack a TSENodeUI are skipped.
        if (graphObject.getOwnerGraphManager() != null) {
            Iterator adjacentEdgeIt = disconnectedEdges().iterator();
            while (adjacentEdgeIt.hasNext()) {
                TSEEdge adjacentEdge = (TSEEdge) adjacentEdgeIt.next();
                if (!TSHidingManager.isHidden(adjacentEdge)) {
                    continue;
                }
                TSENode otherEndpoint = null;
                // For a self-loop both ends are this node, so the far endpoint is this node
                // itself. An edge that names neither end as this node leaves otherEndpoint null
                // and is skipped.
                if (this == adjacentEdge.getSourceNode()) {
                    otherEndpoint = (TSENode) adjacentEdge.getTargetNode();
                } else if (this == adjacentEdge.getTargetNode()) {
                    otherEndpoint = (TSENode) adjacentEdge.getSourceNode();
                }
                if ((otherEndpoint != null) && otherEndpoint.isViewable()
                        && (otherEndpoint.getUI() instanceof TSENodeUI)) {
                    TSENodeUI nodeUI = (TSENodeUI) otherEndpoint.getUI();
                    if (!nodeUI.hasHideMark()) {
                        nodeUI.updateHideMark();
                    }
                }
            }

        }
    }

    /**
     * Called whenever the node is removed from an owner graph.
     * <p>
     * The current implementation of this method marks the node, its labels,
     * its connectors and its incident edges as not selected, and clears the
     * checked and highlighted states.
     * 
     * @param graphObject Graph object being removed from the graph.
     */
    public void onRemove(TSGraphObject graphObject) {
        // All deselection of the node, its labels, connectors and incident edges runs before
        // super.onRemove. setSelected throws when a change is requested on a node without an owner
        // graph.
        setSelected(false);
        setChecked(false);
        setHighlighted(false);

        setLabelsSelected(false);
        setConnectorLabelsSelected(false);

        setConnectorsSelected(false);

        // deselect the underlying edges
        Iterator edgeIt = getAllIncidentEdges().iterator();
        // Every incident edge must be a TSEEdge, or the cast fails.
        while (edgeIt.hasNext()) {
            TSEEdge edge = (TSEEdge) edgeIt.next();
            edge.setSelected(false);
        }

        // The view is notified before the base removal runs.
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerRemoved(); // update the user
            // interface
        }

        super.onRemove(graphObject);

        // Only hidden edges are considered. Every viewable far endpoint with a TSENodeUI has its
        // hide mark recomputed, even if it already shows one.
        if (graphObject.getOwnerGraphManager() != null) {
            Iterator adjacentEdgeIt = disconnectedEdges().iterator();
            while (adjacentEdgeIt.hasNext()) {
                TSEEdge adjacentEdge = (TSEEdge) adjacentEdgeIt.next();
                if (!TSHidingManager.isHidden(adjacentEdge)) {
                    continue;
                }
                TSENode otherEndpoint = null;
                if (this == adjacentEdge.getSourceNode()) {
                    otherEndpoint = (TSENode) adjacentEdge.getTargetNode();
                } else if (this == adjacentEdge.getTargetNode()) {
                    otherEndpoint = (TSENode) adjacentEdge.getSourceNode();
                }
                if ((otherEndpoint != null) && otherEndpoint.isViewable()
                        && (otherEndpoint.getUI() instanceof TSENodeUI)) {
                    TSENodeUI nodeUI = (TSENodeUI) otherEndpoint.getUI();
                    nodeUI.updateHideMark();
                }
            }

        }
    }

    /**
     * Called whenever the node is permanently deleted from an owner graph.
     * 
     * @param graphObject Graph object being deleted.
     */
    public void onDiscard(TSGraphObject graphObject) {
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerDiscarded();
        }
        super.onDiscard(graphObject);
    }

    /*
     * Object State Management.
     * ---------------------------------------------------------------------
     */

    /**
     * Returns whether this object is selected or not.
     * 
     * @return <code>true</code> if the object is selected; otherwise,
     *         <code>false</code>.
     * @see #setSelected(boolean)
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets whether this object is selected or not.
     * <p>
     * When an object is selected, it is added to the <code>TSEGraph</code>
     * object's selected nodes. Additionally, this method throws an
     * <code>IllegalStateException</code> when the node has no owner.
     * 
     * @param newSelected <code>true</code> to set this object as selected,
     *        otherwise <code>false</code>.
     */
    public void setSelected(boolean newSelected) {
        // Returns without firing anything when the state would not change, or when selecting a
        // node that is not viewable; deselection is not blocked by viewability. The owner check
        // below is reached only for a real change, so deselecting an already unselected node
        // without an owner does not throw.
        if (newSelected == selected || (newSelected && !isViewable())) {
            return;
        }

        TSEGraph graph = (TSEGraph) getOwner();
        if (graph == null) {
            throw new IllegalStateException("node has no owner");
        }
        TSESelectionChangeEvent selectEvent = new TSESelectionChangeEvent(TSESelectionChangeEvent.NODE_SELECTION_CHANGED,
                new TSESelectionChangeEventData(this, newSelected));
        // The first fire can veto the change. The flag and the graph's selected-node set change
        // only when it returns true, and the same event is then fired again to announce the
        // change. A vetoed change leaves both untouched.
        if (graph.fireEvent(selectEvent, true)) {
            if (newSelected) { // select the node
                selected = true;
                // The SelectionState returned by the selection manager is kept, so deselection can
                // remove exactly this node's entry.
                setSelectionState(((SelectionManager) (graph.selectedNodes))
                        .add(this));
            } else { // cancel selection
                selected = false;
                SelectionState state = getSelectionState();
                ((SelectionManager) (graph.selectedNodes)).remove(state);
                setSelectionState(null);
            }
            graph.fireEvent(selectEvent);
        }
    }

    /**
     * Sets the selection state of all the node labels.
     */
    public void setLabelsSelected(boolean newSelected) {
        // Every label must be a TSENodeLabel, or the cast fails.
        for (Iterator it = labels().iterator(); it.hasNext();) {
            ((TSENodeLabel) it.next()).setSelected(newSelected);
        }
    }

    /**
     * Sets the selection state of all the labels of all the connectors.
     */
    public void setConnectorLabelsSelected(boolean newSelected) {
        // Connectors must be TSEConnector, and their labels TSEConnectorLabel, or the casts fail.
        for (Iterator it = connectors().iterator(); it.hasNext();) {
            TSEConnector conn = (TSEConnector) it.next();
            java.util.List labels = conn.labels();
            Iterator labelsIt = labels.iterator();
            while (labelsIt.hasNext()) {
                ((TSEConnectorLabel) labelsIt.next()).setSelected(newSelected);
            }
        }
    }

    /**
     * Sets the selection state of all the connectors.
     */
    public void setConnectorsSelected(boolean newSelected) {
        for (Iterator it = connectors().iterator(); it.hasNext();) {
            TSEConnector connector = (TSEConnector) it.next();
            connector.setSelected(newSelected);
        }
    }

    /**
     * Returns whether this object is currently being dragged.
     * <p>
     * This flag is used to resolve events to the appropriate object in
     * situations where a given {x, y} coordinate pair falls within the bounds
     * of several overlapping objects, with one of them being currently dragged.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Sets a flag to indicate whether a given node has been dragged to a new
     * location.
     * 
     * @param dragged Indication of the new location of the node.
     */
    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    /**
     * Sets the state to resized.
     * 
     * @param newResized <code>boolean</code>
     */
    public void setResized(boolean newResized) {
        resized = newResized;
    }

    /**
     * Returns whether this node is resized.
     * 
     * @return <code>true</code> if this node is resized; otherwise,
     *         <code>false</code>.
     */
    public boolean isResized() {
        return resized;
    }

    /**
     * Clones this node.
     * 
     * @param graphManager A flag indicating whether to parse the node's child
     *        graph or not.
     * @return The cloned node.
     */
    public Object clone(boolean graphManager) {
        TSENode node = (TSENode) super.clone(graphManager);

        // The copy clears the selected flag, and this clears the cached entry, so the clone never
        // refers to the source's entry in the selection manager.
        node.setSelectionState(null);

        return node;
    }

    /**
     * Copies the properties of the given object into this node.
     * 
     * @see TSDGraphObject#copy(Object)
     */
    public void copy(Object source, boolean graphManager) {
        // Resizability is reset to the default before the base copy, so this node's previous value
        // does not carry into the copy.
        resizability = getDefaultResizability();

        super.copy(source, graphManager);

        selected = false; // the copy should not be part of selection sets
        // Drag, resize and highlight flags are cleared after the base copy, so the copy never
        // inherits transient interaction state from the source.
        dragged = false;
        resized = false;
        highlighted = false;

        if (source instanceof TSENode) {
            // While the views, tag and sizes are copied, resizability holds the fixed-bounds value
            // (16777216 is 0x1000000). Any resize() triggered by setTag or setUI for a composite
            // view then keeps the current size instead of refitting. Each branch below assigns the
            // real resizability afterwards.
            resizability = 16777216;

            TSENode node = (TSENode) source;

            url = node.getURL();

            Object nodeTag = getTag();

            // An expanded source is copied with its pre-expand state. For a TSENodeUI the two
            // views trade places: the source's original view becomes this node's view, and its
            // current view becomes this node's original view. Resizability and sizes come from the
            // expanded-node extension's pre-expand values, not from the source's current geometry.
            if (node.isExpanded()) {
                if (node.getUI() != null) {
                    if (node.getUI() instanceof TSENodeUI) {
                        if (node.getOriginalUI() != null) {
                            setUI((TSNodeUI) node.getOriginalUI().clone());
                        }
                        setOriginalUI((TSNodeUI) node.getUI().clone());
                    } else {
                        setUI((TSNodeUI) node.getUI().clone());
                    }
                }

                TSEExpandedNodeExtension extension = (TSEExpandedNodeExtension) node
                        .expandedNodeExtension();
                // set resizability
                resizability = extension.getPreExpandResizability();
                // set the original size (i.e. size before any scaling occurs)
                setLocalOriginalSize(extension.getPreExpandOriginalSize());
                // The center is placed before the pre-expand size is applied. setLocalSizeInternal
                // keeps the local center, so the resized node stays centered where the source is.
                setLocalCenter(node.getLocalCenterX(), node.getLocalCenterY());
                setLocalSizeInternal(extension.getPreExpandSize());
            } else {
                if (node.getUI() != null) {
                    setUI((TSNodeUI) node.getUI().clone());
                }

                if (node.getOriginalUI() != null) {
                    setOriginalUI((TSNodeUI) node.getOriginalUI().clone());
                }

                // This is a reference comparison: the tag is reapplied only when copying the views
                // replaced the tag object, so the new view displays it.
                if (nodeTag != getTag()) { // reapply the tag so that it
                    // shows up
                    setTag(nodeTag);
                }

                resizability = node.getResizability();

                // set the original size (i.e. size before any scaling occurs)
                setOriginalSize(node.getOriginalWidth(),
                        node.getOriginalHeight());
            }

            // The source's graph manager decides whether a cloning manager is told. This runs
            // last, so the manager receives the fully copied node together with its source.
            TSEGraphManager graphManager2 = (TSEGraphManager) node
                    .getOwnerGraphManager();

            if ((graphManager2 != null)
                    && (graphManager2.getCloningManager() != null)) {
                graphManager2.getCloningManager().onClone(this, node);
            }
        }
    }

    /**
     * Returns the minimum width to which this node can be resized to.
     * 
     * @return The minimum width to which this node can be resized.
     */
    public double getMinimumWidth() {
        // A floor of 1.0 applies even when the view reports a smaller minimum. A node whose view
        // is neither a TSENodeUI nor a TSCompositeNodeUI, or has no view, gets exactly 1.0.
        double minimumWidth = 1.0;
        if (getUI() instanceof TSENodeUI) {
            return Math.max(((TSENodeUI) getUI()).getMinimumWidth(),
                    minimumWidth);
        } else if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getMinimumWidth(),
                    minimumWidth);
        } else {
            return minimumWidth;
        }
    }

    /**
     * Returns the minimum height to which this node can be resized to.
     * 
     * @return The minimum height to which this node can be resized.
     */
    public double getMinimumHeight() {
        // The same 1.0 floor applies to height as to width.
        double minimumHeight = 1.0;
        if (getUI() instanceof TSENodeUI) {
            return Math.max(((TSENodeUI) getUI()).getMinimumHeight(),
                    minimumHeight);
        } else if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getMinimumHeight(),
                    minimumHeight);
        } else {
            return minimumHeight;
        }
    }

    /*
     * Inspector Properties.
     * ---------------------------------------------------------------------
     */

    /**
     * Gets the IDs of all of the inspector properties available for this
     * object.
     * 
     * @param propertyIDs List to add property IDs to.
     * @see TSENode#getInspectorProperty(TSEInspectorPropertyID)
     */
    public void getInspectorPropertyIDs(java.util.List propertyIDs) {
        // List order follows the add calls: name, tooltip and URL first, then the view's entries,
        // then resizability, the expanded frame width, and finally size and center.
        propertyIDs.add(NAME_ID);
        propertyIDs.add(TOOLTIP_ID);
        propertyIDs.add(URL_ID);

        // line up property IDs with the back-end
        if (nodeUI != null) {
            nodeUI.getInspectorPropertyIDs(propertyIDs);
        }

        // The resizability entry is offered only when the fixed-bounds bit is clear and the node
        // is not expanded. For a TSEObjectUI it is inserted at COLOR_ID's index, which puts it
        // just ahead of that entry, or else right after TEXT_ANTIALIASING_ID. If neither ID is
        // present it is not listed at all. A composite view gets it appended after the view's own
        // entries.
        if (((getResizability() & 0x1000000) == 0)
                && !isExpanded()) {
            if (getUI() instanceof TSEObjectUI) {
                // Put the Tight Fit property under the Color property if it is
                // exists,
                // or else under the Text Anti-aliasing property if it is
                // available.
                int index;
                if ((index = propertyIDs
                        .indexOf(TSERectangularUI.COLOR_ID)) != -1) {
                    propertyIDs.add(index, RESIZABILITY_ID);
                } else if ((index = propertyIDs
                        .indexOf(TSEAnnotatedUI.TEXT_ANTIALIASING_ID)) != -1) {
                    propertyIDs.add(index + 1, RESIZABILITY_ID);
                }
            } else if (getUI() instanceof TSCompositeNodeUI) {
                propertyIDs.add(RESIZABILITY_ID);
            }
        }

        if (isExpanded()) {
            propertyIDs.add(EXPANDED_FRAME_WIDTH_ID);
        }

        propertyIDs.add(WIDTH_ID);
        propertyIDs.add(HEIGHT_ID);
        propertyIDs.add(X_CENTER_ID);
        propertyIDs.add(Y_CENTER_ID);
    }

    /**
     * Returns the inspector property specified by the given identifier.
     * 
     * @param propertyID The property identifier for which the property is to be
     *        returned.
     * @return The property corresponding to the specified identifier.
     * @see TSENode#setInspectorProperty(TSEInspectorPropertyID,
     *      TSEInspectorProperty )
     * @see com.ralrotro.graphicaldrawing.property.TSEInspectable#getInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(
            TSEInspectorPropertyID propertyID) {
        // Name and tooltip are answered before the view is consulted, so a view cannot override
        // them. For every other ID, a view returning a non-null property takes precedence over the
        // node's own handling. A tag that is not a String shows as an empty name.
        if (propertyID.equals(NAME_ID)) {
            if (getTag() instanceof String) {
                return new TSEInspectorProperty(new String((String) getTag()));
            }
            return new TSEInspectorProperty(new String());
        } else if (propertyID.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null) {
                return new TSEInspectorProperty(
                        new String(getTooltipText()));
            }
            return new TSEInspectorProperty(new String());
        }

        TSEInspectorProperty prop;
        if (nodeUI != null) {
            if ((prop = nodeUI.getInspectorProperty(propertyID)) != null) {
                return prop;
            }
        }

        if (propertyID.equals(URL_ID)) {
            if (getURL() != null) {
                // A null URL shows as an empty string rather than a null property.
                return new TSEInspectorProperty(getURL().toExternalForm());
            }
            return new TSEInspectorProperty(new String());
        } else if (propertyID.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty p = new TSEResizabilityProperty(this);

            // The choices map to resizability codes: tight width is bit 1 and tight height bit 2,
            // with their union 3 for tight fit. Preserve aspect is bit 4, and 7 combines all
            // three. These are the same bits adjustSize reads.
            p.put(NO_FIT_STRING, new Integer(0));
            p.put(TIGHT_FIT_STRING, new Integer(3));
            p.put(TIGHT_WIDTH_STRING, new Integer(1));
            p.put(TIGHT_HEIGHT_STRING, new Integer(2));
            p.put(TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            p.put(PRESERVE_ASPECT_STRING, new Integer(4));

            return p;
        } else if (propertyID.equals(X_CENTER_ID)) {
            // Centers are editable only within -999999 to 999999.
            return new TSENumericInspectorProperty(new Double(
                    getLocalCenterX()), new Double(-999999.0), new Double(
                            999999.0));
        } else if (propertyID.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(
                    getLocalCenterY()), new Double(-999999.0), new Double(
                            999999.0));
        } else if (propertyID.equals(WIDTH_ID)) {
            int resizability = getResizability();

            // Width is read-only when the node is expanded, has fixed bounds, or has the
            // tight-width bit 1. Otherwise it is editable from getMinimumWidth() up to 99999.
            if (isExpanded()
                    || ((resizability & 0x1000000) != 0)
                    || ((resizability & 1) != 0)) {
                return new TSEInspectorProperty(new Double(getLocalWidth()),
                        false);
            } else {
                return new TSENumericInspectorProperty(new Double(
                        getLocalWidth()), new Double(getMinimumWidth()),
                        new Double(99999.0));
            }
        } else if (propertyID.equals(HEIGHT_ID)) {
            int resizability = getResizability();
            // Height is read-only when the node is expanded, has fixed bounds, or has the
            // tight-height bit 2. Otherwise it is editable from getMinimumHeight() up to 99999.
            if (isExpanded()
                    || ((resizability & 0x1000000) != 0)
                    || ((resizability & 2) != 0)) {
                return new TSEInspectorProperty(new Double(getLocalHeight()),
                        false);
            } else {
                return new TSENumericInspectorProperty(new Double(
                        getLocalHeight()), new Double(getMinimumHeight()),
                        new Double(99999.0));
            }
        } else if (propertyID.equals(EXPANDED_FRAME_WIDTH_ID)) {
            // The frame width shown is the smallest of the child graph tailor's four nested-view
            // spacings. For example, bottom 10, left 8, right 12 and top 9 give 8. A node that is
            // not expanded reports 0.
            double expandedFrameWidth = 0.0;

            if (isExpanded()) {
                TSGraphTailor graphTailor = ((TSEGraph) getChildGraph())
                        .getTailor();

                expandedFrameWidth = graphTailor.getBottomNestedViewSpacing();

                if (expandedFrameWidth > graphTailor.getLeftNestedViewSpacing()) {
                    expandedFrameWidth = graphTailor.getLeftNestedViewSpacing();
                }
                if (expandedFrameWidth > graphTailor
                        .getRightNestedViewSpacing()) {
                    expandedFrameWidth = graphTailor
                            .getRightNestedViewSpacing();
                }
                if (expandedFrameWidth > graphTailor.getTopNestedViewSpacing()) {
                    expandedFrameWidth = graphTailor.getTopNestedViewSpacing();
                }
            }
            return new TSENumericInspectorProperty(new Double(
                    expandedFrameWidth), new Double(0.0), new Double(99999.0));
        }

        return null;
    }

    /**
     * Sets the inspector property specified by the given inspector ID to the
     * given value.
     * 
     * @param propertyID The inspector property ID for which the inspector
     *        property is to be set.
     * @param inspProp The corresponding inspector property value to set.
     * @return The level of change to pass to the graph, or 0 if the property
     *         was not handled.
     * @see TSENode#getInspectorProperty(TSEInspectorPropertyID)
     * @see com.ralrotro.graphicaldrawing.property.TSEInspectable#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID,
     *      com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID,
            TSEInspectorProperty inspProp) {
        // The order matches getInspectorProperty. Name, tooltip and URL are handled here first.
        // The view may then claim the property by returning a non-zero level. Only after that are
        // the node's own resizability and geometry properties applied, and 0 is returned when
        // nothing handled the ID.
        if (propertyID.equals(NAME_ID)) {
            setTag(inspProp.getValue());
            return 2;
        } else if (propertyID.equals(TOOLTIP_ID)) {
            String tooltipText = null;
            if (inspProp.getValue() != null) {
                // A non-null value is stored as its toString(); null clears the tooltip.
                tooltipText = inspProp.getValue().toString();
            }
            setTooltipText(tooltipText);
            return 2;
        } else if (propertyID.equals(URL_ID)) {
            setURL(TSSystem.getValidatedURL((String) inspProp.getValue()));
            return 2;
        }

        // line up the user interface back-end
        if (nodeUI != null) {
            int result = nodeUI.setInspectorProperty(propertyID, inspProp);

            if (result != 0) {
                return result;
            }
        }

        if (propertyID.equals(RESIZABILITY_ID)
                && inspProp instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty) inspProp).commit(this);
            return 2;
        } else if (propertyID.equals(X_CENTER_ID)) {
            // Center, size and frame-width values must be Double, matching the Double.class type
            // of their IDs; any other type fails the cast.
            setLocalCenterX(((Double) (inspProp.getValue())).doubleValue());
            return 1;
        } else if (propertyID.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) (inspProp.getValue())).doubleValue());
            return 1;
        } else if (propertyID.equals(WIDTH_ID)) {
            setLocalWidth(((Double) (inspProp.getValue())).doubleValue());
            return 2;
        } else if (propertyID.equals(HEIGHT_ID)) {
            setLocalHeight(((Double) (inspProp.getValue())).doubleValue());
            return 2;
        } else if (propertyID.equals(EXPANDED_FRAME_WIDTH_ID)) {
            double expandedFrameWidth = ((Double) inspProp.getValue())
                    .doubleValue();

            // For a node that is not expanded the frame width is not applied, and the call falls
            // through to return 0.
            if (isExpanded()) {
                ((TSEGraph) getChildGraph()).getTailor()
                .setNestedViewSpacing(expandedFrameWidth);

                if ((nodeUI != null)
                        && (nodeUI instanceof TSCompositeNodeUI)) {
                    ((TSCompositeNodeUI) nodeUI)
                    .updateChildGraphNestedViewSpacing();

                    // update the transform so the child nodes out of graph area
                    TSExpTransform transform = TSNestingManager
                            .fitToNestedGraph(this);
                    TSNestingManager.getNestedGraph(this).updateTransform(
                            transform);
                }
                return 2;
            }
        }

        return 0;
    }

    /*
     * Sizing.
     * ---------------------------------------------------------------------
     */

    /**
     * Gets the encapsulation level to which this object belongs to.
     * 
     * @see TSENode
     */
    public int levelNumber() {
        return 2;
    }

    /**
     * Converts the global rectangle to any rectangle re-shaped to adjust to a
     * viable rectangle in the local coordinate system for this node.
     * <p>
     * Any resulting rectangle is viable if its height and width obeys the
     * current resizability of this node.
     * <p>
     * If the <i>result </i> argument is <code>null</code>, a proper new
     * <code>TSRect</code> is allocated and established with the given bounds.
     * Otherwise, the given <i>result </i> is re-established with the computed
     * bounds and returned.
     * <p>
     * This method is used internally whenever any operation (such as resizing)
     * needs to compute bounds in the local coordinate system that are viable
     * for the node. For example, this method is used when the mouse is
     * manipulated over the node, to enforce viable bounds based on the new
     * location of the mouse.
     * 
     * @param globalX1 X-Coordinate of the first reference point for the global
     *        rectangle.
     * @param globalY1 Y-Coordinate of the first reference point for the global
     *        rectangle.
     * @param globalX2 X-Coordinate of the second reference point for the global
     *        rectangle.
     * @param globalY2 Y-Coordinate of the second reference point for the global
     *        rectangle.
     * @param globalResult A rectangle, in the global coordinate system,
     *        reshaped to the specified bounds in the local coordinate system.
     * @return The result rectangle, in the local coordinate system, adjusted
     *         for this node if necessary; otherwise, the same as the
     *         <i>localResult</i> argument.
     * @see TSEGraphWindow#getResizability(TSENode, double, double)
     * @see #adjustSize(double, double, double, double, TSSize)
     */
    public TSRect adjustBounds(double globalX1, double globalY1, double globalX2,
            double globalY2, TSRect globalResult) {
        TSRect result = super.adjustBounds(globalX1, globalY1, globalX2,
                globalY2, globalResult);

        return result;
    }

    /**
     * Adjusts the width or height of the local coordinate system for this node,
     * or preserves other axes, until the node can be resized properly.
     * <p>
     * Any resulting size is viable if its height and width obeys the current
     * resizability of this node.
     * <p>
     * If the <i>result </i> argument is <code>null</code>, a proper new
     * <code>TSSize</code> is allocated and established with the given width
     * and height. Otherwise, the given <i>result </i> is re-established with
     * the computed width and height and returned.
     * <p>
     * This method is used internally whenever any operation (such as resizing)
     * needs to compute sizes in the local coordinate system that are viable for
     * the node.
     * 
     * @param localWidth Width of the rectangle in the local coordinate system.
     * @param localHeight Height of the rectangle in the local coordinate
     *        system.
     * @param localResult A size in the local coordinate system reshaped to the
     *        given bounds.
     * @return The result size in the local coordinate system adjusted for this
     *         node if the dimensions in the result size are different from the
     *         dimensions in the <i>localResult</i> argument; otherwise, the
     *         same value as the <i>localResult</i> argument.
     * @see TSEGraphWindow#getResizability(TSENode, double, double)
     * @see #adjustBounds(double, double, double, double, TSRect)
     */
    public final TSSize adjustSize(double localWidth, double localHeight,
            TSSize localResult) {
        // The current local size is passed as the offset, so a node with fixed bounds keeps its
        // present size whatever width and height are requested.
        return adjustSize(localWidth, localHeight, getLocalWidth(),
                getLocalHeight(), localResult);
    }

    /**
     * Adjusts the width or height of the local coordinate system for this node.
     * <p>
     * Any resulting size is viable if its height and width obeys the current
     * resizability of this node.
     * <p>
     * If the <i>localResult </i> argument is <code>null</code>, a proper new
     * <code>TSSize</code> is allocated and established with the tight width
     * and height of this node. Otherwise, the given <i>localResult </i> is
     * re-established with the computed size and returned.
     * <p>
     * This method is used internally whenever any operation (such as resizing)
     * needs to compute sizes in the local coordinate system that are viable for
     * the node. For example, this method is used when the mouse is manipulated
     * over the node.
     * 
     * @param localWidth Width of the rectangle in the local coordinate system
     *        for this node.
     * @param localHeight Height of the rectangle in the local coordinate system
     *        for this node.
     * @param offsetWidth The width used when the node bounds are fixed.
     * @param offsetHeight The height used when the node bounds are fixed.
     * @param localResult A size in the local coordinate system to receive the
     *        result, or <code>null</code>.
     * @return The result size in the local coordinate system for this node
     *         adjusted for this node if necessary; otherwise, the same as the
     *         values in the <i>localResult</i> argument.
     * @see TSEGraphWindow#getResizability(TSENode, double, double)
     * @see #adjustBounds(double, double, double, double, TSRect)
     */
    public TSSize adjustSize(double localWidth, double localHeight,
            double offsetWidth, double offsetHeight, TSSize localResult) {
        // Computes a viable size from the resizability bits. With the fixed-bounds bit (0x1000000)
        // set, the offset size is returned unchanged and minimums and tight sizes are ignored.
        // Otherwise bit 1 forces the tight width and bit 2 the tight height. Bit 4 enforces the
        // aspect ratio: it grows the smaller side, or shrinks the larger side when bit 8 is also
        // set. A null localResult yields a new TSSize; otherwise localResult is overwritten and
        // returned.
        double adjWidth;
        double adjHeight;

        int currentResizability = getResizability();

        if ((currentResizability & 0x1000000) != 0) { // enforce
            // fixed bounds
            adjWidth = offsetWidth;
            adjHeight = offsetHeight;
        } else { // resize both the width and height
            double minWidth = getMinimumWidth();
            double minHeight = getMinimumHeight();
            double asr = getAspectRatio();

            if ((currentResizability & 1) != 0) {
                adjWidth = Math.max(minWidth, getTightWidth());
            } else {
                adjWidth = Math.max(minWidth, localWidth);
            }
            if ((currentResizability & 2) != 0) {
                adjHeight = Math.max(minHeight, getTightHeight());
            } else {
                adjHeight = Math.max(minHeight, localHeight);
            }

            // Example with aspect ratio 2.0 and a requested 100 by 80: 80 * 2 = 160 exceeds 100.
            // Without bit 8 the width grows, giving 160 by 80. With bit 8 the height shrinks to
            // 100 / 2 = 50, giving 100 by 50.
            if ((currentResizability & 4) != 0) { // enforce
                // aspect
                // ratio
                if ((currentResizability & 8) != 0) {
                    if (adjHeight * asr > adjWidth) { // ensure that the new
                        // width
                        adjHeight = adjWidth / asr; // is still covered
                        // (shrink)
                    } else {
                        adjWidth = adjHeight * asr;
                    }
                } else {
                    if (adjHeight * asr > adjWidth) {
                        adjWidth = adjHeight * asr;
                    } else {
                        adjHeight = adjWidth / asr;
                    }
                }
                // Fitting the ratio can push a side under its minimum, so the other side is scaled
                // by the same factor to keep the ratio. With a minimum width of 10, a 5 by 4
                // result becomes 10 by 8. The height check runs second and may scale the width
                // again.
                if (adjWidth < minWidth) {
                    adjHeight *= minWidth / adjWidth;
                    adjWidth = minWidth;
                }
                if (adjHeight < minHeight) {
                    adjWidth *= minHeight / adjHeight;
                    adjHeight = minHeight;
                }
            }
        }
        if (localResult == null) {
            return new TSSize(adjWidth, adjHeight);
        }
        localResult.setSize(adjWidth, adjHeight);
        return localResult;
    }

    /**
     * Gets the smallest width (in the local coordinate system) for this node
     * that leaves the tag (if any) roughly offset by the appropriate tailor
     * setting.
     * If the node is expanded, this method returns the width required to
     * completely encompass the node's expanded frame.
     */
    public double getTightWidth() {
        // For an expanded node the tight width is the nested graph's local bounds widened by the
        // node's margins. Otherwise it comes from the view, never below getMinimumWidth().
        if (isExpanded()) {
            return TSNestingManager.expandRectWithMargins(this,
                    TSNestingManager.getNestedGraph(this).getLocalBounds())
                    .getWidth();
        } else if (getUI() instanceof TSENodeUI) { // use the tight width of
            // the user interface, but no smaller than the minimum width
            return Math.max(((TSENodeUI) getUI()).getTightWidth(),
                    getMinimumWidth());
        } else if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getTightWidth(),
                    getMinimumWidth());
        } else {
            return getMinimumWidth();
        }
    }

    /**
     * Gets the smallest height (in the local coordinate system) for this node
     * that leaves its tag (if any) roughly offset by the appropriate tailor
     * setting.
     * If the node is expanded, this method returns the height required to
     * completely encompass the node's expanded frame.
     */
    public double getTightHeight() {
        // For an expanded node the tight height is the nested graph's local bounds widened by the
        // node's margins. Otherwise it comes from the view, never below getMinimumHeight().
        if (isExpanded()) {
            return TSNestingManager.expandRectWithMargins(this,
                    TSNestingManager.getNestedGraph(this).getLocalBounds())
                    .getHeight();
        } else if (getUI() instanceof TSENodeUI) { // use the tight height of
            // the user interface, but no smaller than the minimum height
            return Math.max(((TSENodeUI) getUI()).getTightHeight(),
                    getMinimumHeight());
        } else if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getTightHeight(),
                    getMinimumHeight());
        } else {
            return getMinimumHeight();
        }
    }

    /**
     * Ensures that this node has viable local bounds. For example, if the
     * resizability of the node so requires, the bounds shrink to conform to the
     * minimum width/height.
     * 
     * @see #setResizability(int)
     * @see #setLocalAdjustedSize(double, double)
     */
    public void resize() {
        // Refits the current size to the resizability rules. The original size is rewritten only
        // when the fit changed the size. For example, a 30 by 20 node with tight width 50 becomes
        // 50 by 20, and its original size follows. An unchanged size leaves the original size
        // untouched.
        double oldWidth = getLocalWidth();
        double oldHeight = getLocalHeight();

        // fit the new size with adjustments
        setLocalAdjustedSize(oldWidth, oldHeight);

        double newWidth = getLocalWidth();
        double newHeight = getLocalHeight();

        // ensure that the original size reflects this when the node is
        // unexpanded, if the size has changed.
        if ((oldWidth != newWidth) || (oldHeight != newHeight)) {
            setLocalAdjustedOriginalSize(newWidth, newHeight);
        }
    }

    /**
     * Sets both the bounds in the local coordinate system for this object to
     * the given bounds. The <i>xMin </i> parameter can be set to equal/exceed
     * the <i>xMax </i> parameter.
     * <p>
     * The result is the union of the following effects:
     * <ul>
     * <li>A call to <code>getLocalCenterX()</code> returns
     * <i>(xMax + xMin)/2 </i>.
     * <li>A call to <code>getLeft()</code> returns
     * <i>min(xMin + xOffset, xMax + xOffset) </i>.
     * <li>A call to <code>getLocalWidth()</code> returns <i>|xMax - xMin| </i>.
     * <li>A call to <code>getLocalCenterY()</code> returns
     * <i>(yMax + yMin)/2 </i>.
     * <li>A call to <code>getBottom()</code> returns
     * <i>min(yMin + yOffset, yMax + yOffset) </i>.
     * <li>A call to <code>getLocalHeight()</code> returns <i>|yMax - yMin| </i>.
     * </ul>
     * <p>
     * A call to <code>getAnchorX()</code> and <code>getAnchorY()</code> in
     * the <code>TSGraphObject</code> class returns <i>0, 0</i> independent of
     * the function's arguments.
     * 
     * @param xMin The minimum x-coordinate of the local bounding rectangle for
     *        this object.
     * @param yMin The minimum y-coordinate of the local bounding rectangle for
     *        this object.
     * @param xMax The maximum x-coordinate of the local bounding rectangle for
     *        this object.
     * @param yMax The maximum y-coordinate of the local bounding rectangle for
     *        this object.
     * @see com.ralrotro.drawing.TSDGraphObject#setBounds(double, double,
     *      double, double)
     */
    public void setLocalBoundsInternal(double xMin, double yMin, double xMax,
            double yMax) {
        super.setLocalBoundsInternal(xMin, yMin, xMax, yMax);

        // The view is told after the base class has stored the new bounds, so it reads the updated
        // size.
        if (getUI() instanceof TSENodeUI) { // update the user interface to
            // reflect the new bounds
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Adjusts the size of this object. The <i>localWidth </i> parameter must
     * be positive, as must the <i>localHeight </i> parameter.
     * <p>
     * The result is the union of the following effects:
     * <ul>
     * <li>A call to <code>getLocalCenterX()</code> returns
     * <i>getLocalCenterX()</i>.
     * <li>A call to <code>getLocalWidth()</code> returns <i>localWidth</i>.
     * <li>A call to <code>getLeft()</code> returns
     * <i>getLocalCenterX() - offset + getTransform().transX - localWidth/2 </i>.
     * <li>A call to <code>getLocalCenterY()</code> returns
     * <i>getLocalCenterY()</i>.
     * <li>A call to <code>getLocalHeight()</code> returns <i>localHeight</i>.
     * <li>A call to <code>getBottom()</code> returns
     * <i>getLocalCenterY() - offset + getTransform().transY - localHeight/2 </i>.
     * </ul>
     * <p>
     * A call to <code>getAnchorX()</code> and <code>getAnchorY()</code> in
     * the <code>TSGraphObject</code> class returns <i>0, 0</i> independent of
     * the function's arguments.
     * In other words, the center of the object (in the local coordinate system
     * for this object) is the anchor point.
     * 
     * @param localWidth New width of this object in the local coordinate system
     *        for this object.
     * @param localHeight New height of this object in the local coordinate
     *        system for this object.
     */
    public void setLocalSizeInternal(double localWidth, double localHeight) {
        super.setLocalSizeInternal(localWidth, localHeight);

        if (getUI() instanceof TSENodeUI) { // update the user interface to
            // reflect the new bounds
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Assigns the size for this object in the global coordinate system,
     * updating the size and anchor with no changes to the graph.
     * 
     * @param globalWidth Width of this object in the global coordinate system.
     * @param globalHeight Height of this object in the global coordinate
     *        system.
     * @see com.ralrotro.drawing.TSDGraphObject#assignBounds(double, double,
     *      double, double)
     * @see #assignBounds(double, double, double, double)
     * @see #setLocalSizeInternal(double, double)
     */
    public void assignSize(double globalWidth, double globalHeight) {
        super.assignSize(globalWidth, globalHeight);

        if (getUI() instanceof TSENodeUI) { // update the user interface to
            // reflect the new bounds
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Assigns the size and anchor of this object to those of the other given
     * coordinates.
     * If the anchor of the given rectangle is the center point of the
     * rectangle, the assigned size for this object is the same as the given
     * rectangle.
     * If the anchor of the given rectangle is not the center point, its size
     * may require adjustment in order to properly anchor this object.
     * 
     * @param globalX1 X-Coordinate corresponding to the left side of the given
     *        rectangle.
     * @param globalY1 Y-Coordinate corresponding to the bottom of the given
     *        rectangle.
     * @param globalX2 X-Coordinate corresponding to the right side of the given
     *        rectangle.
     * @param globalY2 Y-Coordinate corresponding to the top side of the given
     *        rectangle.
     * @see com.ralrotro.drawing.TSDGraphObject#assignBounds(double, double,
     *      double, double)
     * @see #assignSize(double, double)
     * @see #setLocalSizeInternal(double, double)
     */
    public void assignBounds(double globalX1, double globalY1, double globalX2,
            double globalY2) {
        super.assignBounds(globalX1, globalY1, globalX2, globalY2);

        if (getUI() instanceof TSENodeUI) { // update the user interface to
            // reflect the new bounds
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Adjusts this node's bounds in the global coordinate system as necessary
     * so that it can be resized properly in the local coordinate system.
     * 
     * @param globalX1 x-Coordinate of the first reference point defining the
     *        node bounds in the global coordinate system.
     * @param globalY1 y-Coordinate of the first reference point defining the
     *        node bounds in the global coordinate system.
     * @param globalX2 x-Coordinate of the second reference point defining the
     *        node bounds in the global coordinate system.
     * @param globalY2 y-Coordinate of the second reference point defining the
     *        node bounds in the global coordinate system.
     * @see TSEGraphWindow#getResizability(TSENode, double, double)
     * @see #setLocalAdjustedSize(double, double)
     * @see #setBounds(TSRect)
     */
    public void setAdjustedBounds(double globalX1, double globalY1,
            double globalX2, double globalY2) {
        // A null result makes adjustBounds allocate a fresh rectangle for setBounds.
        setBounds(adjustBounds(globalX1, globalY1, globalX2, globalY2, null));
    }

    /**
     * Sets this node's bounds in the global coordinate system as necessary so
     * that it can be resized properly in the local coordinate system.
     * 
     * @param bounds Rectangle, in the global coordinate system, defining node
     *        bounds.
     * @see #setAdjustedBounds(double, double, double, double)
     * @see #setBounds(TSRect)
     */
    public void setAdjustedBounds(TSRect bounds) {
        setAdjustedBounds(bounds.getLeft(), bounds.getBottom(),
                bounds.getRight(), bounds.getTop());
    }

    /**
     * Sets this node's size in the local coordinate system as necessary so that
     * it can be resized properly.
     * 
     * @param localWidth The width of this object in the local coordinate
     *        system.
     * @param localHeight The height of this object in the local coordinate
     *        system.
     * @see #setLocalAdjustedOriginalSize(double, double)
     */
    public void setLocalAdjustedSize(double localWidth, double localHeight) {
        // adjustSize with a null result allocates a fresh TSSize, so no caller-owned size object
        // is modified.
        setLocalSizeInternal(adjustSize(localWidth, localHeight, null));
    }

    /**
     * Sets this node's size in the local coordinate system as necessary so that
     * it can be resized properly.
     * <p>
     * This method performs the same set of operations as the call
     * <code>node.setLocalAdjustedSize(localSize.getWidth(), localSize.getHeight())</code>.
     * 
     * @param localSize Size of the node in the local coordinate system.
     * @see #setLocalAdjustedOriginalSize(TSSize)
     */
    public void setLocalAdjustedSize(TSSize localSize) {
        setLocalAdjustedSize(localSize.getWidth(), localSize.getHeight());
    }

    /**
     * Sets a node's size in the local coordinate system as necessary so that it
     * can be resized properly.
     * 
     * @param localX1 Width of the node in the local coordinate system.
     * @param localY1 Height of the node in the local coordinate system.
     * @see #setLocalAdjustedSize(double, double)
     * @see #setAdjustedOriginalSize(double, double)
     */
    public void setAdjustedSize(double localX1, double localY1) {
        setLocalAdjustedSize(localX1, localY1);
    }

    /**
     * Sets a node's size in the local coordinate system as necessary so that it
     * can be resized properly.
     * 
     * @param size Size of the node in the local coordinate system.
     * @see #setLocalAdjustedSize(TSSize)
     * @see #setAdjustedOriginalSize(double, double)
     * @see #setAdjustedOriginalSize(TSSize)
     */
    public void setAdjustedSize(TSSize size) {
        setAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets this node's original size in the local coordinate system as
     * necessary so that it can be resized properly.
     * 
     * @param originalWidth Original width of the node in the local coordinate
     *        system.
     * @param originalHeight Original height of the node in the local coordinate
     *        system.
     * @see #setLocalOriginalSize(double, double)
     */
    public void setLocalAdjustedOriginalSize(double originalWidth,
            double originalHeight) {
        // The original size passes through the same rules as the current size. With fixed bounds
        // it therefore becomes the current size, not the requested one.
        setLocalOriginalSize(adjustSize(originalWidth, originalHeight, null));
    }

    /**
     * Sets this node's original size in the local coordinate system as
     * necessary so that it can be resized properly.
     * 
     * @param originalSize Original size of the node in the local coordinate
     *        system.
     * @see #setLocalOriginalSize(TSSize)
     */
    public void setLocalAdjustedOriginalSize(TSSize originalSize) {
        setLocalAdjustedOriginalSize(originalSize.getWidth(),
                originalSize.getHeight());
    }

    /**
     * Sets this node's original size in the local coordinate system as
     * necessary so that it can be resized properly.
     * 
     * @param originalX1 Original width of the node in the local coordinate
     *        system.
     * @param originalY1 Original height of the node in the local coordinate
     *        system.
     * @see #setLocalAdjustedOriginalSize(double, double)
     * @see #setLocalAdjustedSize(double, double)
     */
    public void setAdjustedOriginalSize(double originalX1, double originalY1) {
        setLocalAdjustedOriginalSize(originalX1, originalY1);
    }

    /**
     * Sets this node's original size in the local coordinate system as
     * necessary so that it can be resized properly.
     * 
     * @param originalSize Original size of the node in the local coordinate
     *        system.
     * @see #setLocalAdjustedSize(TSSize)
     * @see #setAdjustedOriginalSize(double, double)
     * @see #setAdjustedSize(TSSize)
     */
    public void setAdjustedOriginalSize(TSSize originalSize) {
        setAdjustedOriginalSize(originalSize.getWidth(),
                originalSize.getHeight());
    }

    /**
     * Sets the resizability of this node without changing its bounds
     * accordingly.
     * 
     * @see #resize()
     * @see #setResizability(int)
     */
    public void setResizabilityNoResize(int resizability) {
        // Unlike setResizability, this neither refreshes the aspect ratio nor refits the node nor
        // fires an event.
        this.resizability = resizability;
    }

    /**
     * Sets the resizability of this node.
     * <p>
     * The aspect ratio is taken from the current size. If the resizability
     * changes, the node is resized immediately and a property change event is
     * fired on the owner graph.
     * 
     * @param resizability Resizability value.
     * @see #resize()
     * @see #setResizabilityNoResize(int)
     */
    public void setResizability(int resizability) {
        // The aspect ratio is taken from the current size on every call, even when the value does
        // not change. A later preserve-aspect fit therefore locks onto the proportions of this
        // moment: 120 by 40 gives 3.0. The resize and the property-change event happen only when
        // the value differs.
        aspectRatio = getLocalWidth() / getLocalHeight();
        int prevResizability = this.resizability;
        this.resizability = resizability;

        if (prevResizability != resizability) {
            // The node is refit before the event fires, so listeners see the new size.
            resize();
            // if there is an inspector link make sure the graph knows
            if (getOwnerGraph() != null) {
                getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.RESIZABILITY_CHANGED,
                        new TSEPropertyChangeEventData(this,
                                new Integer(prevResizability), new Integer(
                                        resizability))));
            }
        }
    }

    /**
     * Gets the resizability of this node.
     * 
     * @return The resizability of the node.
     * @see TSEGraphWindow
     */
    public int getResizability() {
        return resizability;
    }

    /**
     * Gets the default resizability of this object.
     * 
     * @return If not overridden, defaults to <code>0</code>.
     */
    public int getDefaultResizability() {
        return 0;
    }

    /**
     * Sets the value that defines the aspect ratio.
     * 
     * @param newAspectRatio The new aspect ratio value.
     */
    public void setAspectRatio(double newAspectRatio) {
        // The node is refit at once, but the ratio affects its size only while bit 4 of the
        // resizability is set.
        aspectRatio = newAspectRatio;
        resize();
    }

    /**
     * Sets whether to include the visual cues (i.e., hide marks and
     * child-navigation marks) as part of the node extent in the hit test scope.
     * 
     * @param check <code>true</code> to include visual cues as part of the
     *        node extent in the hit test scope, otherwise <code>false</code>.
     */
    public void setCheckVisualCues(boolean check) {
        this.checkVisualCues = check;
    }

    /**
     * Gets the URL for this node.
     * 
     * @return URL for this node.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the URL for this node.
     * 
     * @param url URL for this node.
     */
    public void setURL(URL url) {
        URL prevURL = this.url;
        this.url = url;

        // For a composite view the node is refit and its nested-view spacing updated, as for
        // attribute and tag changes. The event fires whenever an owner graph exists, even if the
        // URL did not change.
        if (getUI() instanceof TSCompositeNodeUI) {
            resize();
            ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
        }
        // update inspector
        if (getOwnerGraph() != null) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED,
                    new TSEPropertyChangeEventData(this, prevURL, url)));
        }
    }

    /*
     * Object State.
     * ---------------------------------------------------------------------
     */

    /**
     * Gets the aspect ratio that is defined by the object-dependent value.
     * 
     * @return The aspect ratio.
     * @see #setAspectRatio(double)
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Indicates whether the object is highlighted.
     * 
     * @see #setHighlighted(boolean)
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the current status of the object as to whether or not it is
     * highlighted.
     * 
     * @param newHighlighted <code>true</code> to designate the object as
     *        highlighted, otherwise <code>false</code>.
     * @see #isHighlighted()
     */
    public void setHighlighted(boolean newHighlighted) {
        // The flag is stored either way, but the event fires only when it actually changes and the
        // node has an owner graph.
        boolean previouslyHighlighted = highlighted;
        highlighted = newHighlighted;

        // update inspector
        if (getOwnerGraph() != null
                && previouslyHighlighted != isHighlighted()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.NODE_HIGHLIGHTED,
                    new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /**
     * Indicates whether the object is checked.
     * 
     * @see #setChecked(boolean)
     */

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the current status of the object as to whether or not it is checked.
     * 
     * @param newChecked <code>true</code> to designate the object as checked,
     *        otherwise <code>false</code>.
     * @see #isChecked()
     */
    public void setChecked(boolean newChecked) {
        // The flag is stored either way, but the event fires only when it actually changes and the
        // node has an owner graph.
        boolean previouslyChecked = checked;

        checked = newChecked;

        // update inspector
        if (getOwnerGraph() != null && previouslyChecked != isChecked()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.NODE_CHECKED,
                    new TSEPropertyChangeEventData(this, isChecked())));
        }
    }

    /**
     * Sets the tooltip.
     * 
     * @param newToolTipText the tooltip text to set.
     */
    public void setToolTipText(String newToolTipText) {
        setTooltipText(newToolTipText);
    }

    /**
     * Sets the <code>tooltipText</code> for this node.
     * 
     * @param tooltipText The tooltip text to set.
     */
    public void setTooltipText(String tooltipText) {
        String toolTipBeforeChanging = this.tooltipText;
        if (tooltipText != null) {
            // A separate String copy is stored. The event fires only when an owner graph exists
            // and TSSystem.equals reports that the old and new text differ.
            this.tooltipText = new String(tooltipText);
        } else {
            this.tooltipText = null;
        }

        if (getOwnerGraph() != null
                && !TSSystem.equals(toolTipBeforeChanging, this.tooltipText)) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TOOLTIP_CHANGED,
                    new TSEPropertyChangeEventData(this,
                            toolTipBeforeChanging, this.tooltipText)));
        }
    }

    /**
     * Gets the tooltip text for this node.
     * 
     * @return The tooltip of this node.
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Gets the <code>tooltipText</code> for this node.
     * 
     * @return The tooltip text for this node.
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Sets the visible status of this node.
     * 
     * @param newVisible Boolean value indicating whether the node must be
     *        visible or not.
     */
    public void setVisible(boolean newVisible) {
        // Visibility is compared before and after the base call, so the event fires only when the
        // base class actually changed it.
        boolean previousVisible = isVisible();
        super.setVisible(newVisible);

        // update inspector
        if (getOwnerGraph() != null && previousVisible != isVisible()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.VISIBILITY_CHANGED,
                    new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    /**
     * Gets the context sensitive help context type to be used for this node.
     * 
     * @return A string representing the context type.
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context sensitive help context type for this node.
     * <p>
     * If you are making use of context sensitive help, you must set this
     * property from the <code>onLeftClick()</code> or <code>onRightClick()
     * </code> notification method, provided in the listener, in order to inform
     * the help system of the context type for context sensitive help.
     * </p>
     * 
     * @param contextType A string that represents the type for the node.
     * @see com.ralrotro.graphicaldrawing.TSEContextSensitiveHelp
     * @see com.ralrotro.graphicaldrawing.TSEGraphWindow
     */
    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    /*
     * Helper Functions
     * ---------------------------------------------------------------------
     */

    /**
     * Sets the owning selection state for this node.
     * 
     * @param selectionState The owning selection state of the node.
     */
    void setSelectionState(SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    /**
     * Gets the owning selection state for this node.
     * 
     * @return The owning selection state of this node.
     */
    SelectionState getSelectionState() {
        return selectionState;
    }
}
