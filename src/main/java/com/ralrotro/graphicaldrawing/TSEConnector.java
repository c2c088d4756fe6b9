package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEConnectorUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a connector of a node in a graphical drawing.
 *
 * <p>In addition to the properties of the {@link TSConnector} model,
 * a TSEConnector has a visual representation (UI), selection and
 * highlighting states, a tooltip, a URL, a context type, and can be
 * inspected through inspector properties.</p>
 *
 * <p>The connector UI is set using the setUI method.</p>
 *
 * @see TSEConnectorUI
 * @see TSConnector
 */
public class TSEConnector extends TSConnector implements TSESolidObject, TSEInspectable {
    /**
     * The inspector ID for the object's name.
     */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);
    /**
     * The inspector ID for the object's tooltip.
     */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"), String.class);
    /**
     * The inspector ID for the object's URL.
     */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);
    /**
     * The inspector ID for the object's width.
     */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"), Double.class);
    /**
     * The inspector ID for the object's height.
     */
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"), Double.class);
    /**
     * The inspector ID for the x-coordinate of the object's center.
     */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"), Double.class);
    /**
     * The inspector ID for the y-coordinate of the object's center
     */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"), Double.class);

    // Visual component.
    TSConnectorUI connectorUI;

    // Connector properties
    boolean selected;
    URL url;
    String tooltipText = null;
    boolean highlighted;

    //
    // Interaction state
    //
    boolean dragged;
    boolean resized;

    // Application-specific properties
    String contextType = null;

    /**
     * Handle of this connector in the owner graph's selection manager,
     * or <code>null</code> if the connector is not selected.
     */
    SelectionState selectionHandle;

    /**
     * Constructs a connector with no owner. Used internally.
     */
    protected TSEConnector() {
        // Passes a null owner to the owner constructor.
        this(null);
    }

    /**
     * Constructs a connector specifying its owner.
     * 
     * @param owner
     *            A node that will own this connector. If there is no owner,
     *            then <code>owner</code> is <code>null</code>.
     */
    protected TSEConnector(TSGraphObject owner) {
        super();
        // super() runs first, so the owner is set on a fully constructed base connector.
        setOwner(owner);
    }

    /**
     * Initializes the connector.
     * 
     * <p><em><strong>This method is internal and should not be called by developers.</em></strong></p>
     */
    protected void initGraphObject() {
        // Only the UI and the selected, dragged and resized flags are reset here.
        super.initGraphObject();
        connectorUI = null;
        selected = false;
        dragged = false;
        resized = false;
    }

    /**
     * Utility method used to create a label.
     * <p>
     * This method is overridden to create an {@link com.ralrotro.graphicaldrawing.TSEConnectorLabel}.
     * </p>
     * @return A connector label with default values set.
     */
    protected TSConnectorLabel newLabel() {
        return new TSEConnectorLabel();
    }

    /**
     * Adds a label to the connector, using the graph manager's label builder if there is one.
     * @return The new connector label.
     */
    public TSConnectorLabel addLabel() {
        TSConnectorLabel label;
        // Uses the manager's label builder when there is one. This cast throws ClassCastException
        // if the owner graph manager is not a TSEGraphManager.
        if((getOwnerGraphManager() != null) && (((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder() != null)) {
            label = ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder().addConnectorLabel(this);
        } else {
            // Without a manager or a builder, the base connector creates the label.
            label = super.addLabel();
        }
        return label;
    }

    /**
     * Adds a label to the connector while specifying if the label should be
     * automatically set depending on the value of <code>autoSet</code>.
     *@param autoSet <code>true</code> or <code>false</code> depending on whether the label is set automatically.
     *@return The new connector label.
     */
    public TSConnectorLabel addLabel(boolean autoSet) {
        // With autoSet false, the label builder is bypassed even when one is set.
        if(autoSet)
            return addLabel();
        else
            return super.addLabel();
    }

    /**
     * Returns the connector's visual representation.
     * 
     * @return Visual representation of the connector.
     * @see TSConnectorUI
     */
    public TSObjectUI getUI() {
        return connectorUI;
    }

    /**
     * Returns the connector's visual representation.
     * 
     * @return Visual representation of the connector.
     * @see TSConnectorUI
     */
    public TSConnectorUI getConnectorUI() {
        return connectorUI;
    }

    /**
     * Sets the connector's visual representation.
     * 
     * @param ui
     *            Visual representation of the connector.
     * @see TSConnectorUI
     */
    public void setUI(TSObjectUI ui) {
        // Any UI that is not a TSConnectorUI, including null, is ignored, so this method never
        // clears an existing UI.
        if(ui instanceof TSConnectorUI) {
            this.connectorUI = (TSConnectorUI) ui;
            // Links the UI back to this connector.
            this.connectorUI.setOwner(this);
        }
    }

    /**
     * Returns the shape of the connector as a TSShape.
     */
    public TSShape getShape() {
        // Only a TSEConnectorUI supplies a shape; composite UIs and a missing UI use the base
        // shape.
        if(getUI() instanceof TSEConnectorUI) {
            return ((TSEConnectorUI) getUI()).getShape();
        }
        return super.getShape();
    }

    /** Called by the owner when the connector has been inserted into the owner.
     *  @param owner the owner of which the connector has been inserted.
     */
    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
        // The UI is notified only after the base insertion has run.
        if(getUI() instanceof TSEConnectorUI) {
            ((TSEConnectorUI) getUI()).onOwnerInserted();
        }
    }

    /** Called when the connector is removed; deselects and unhighlights it first.
     *  @param owner the owner from which the connector is removed.
     */
    public void onRemove(TSGraphObject owner) {
        // Deselection runs before super.onRemove. setSelected(false) on a selected connector needs
        // both the owner node and its graph and throws IllegalStateException if either is null.
        setSelected(false);
        setLabelsSelected(false);
        setHighlighted(false);

        if(getUI() instanceof TSEConnectorUI) {
            ((TSEConnectorUI) getUI()).onOwnerRemoved();
        }
        super.onRemove(owner);
    }

    /** Called by the owner when the connector is about to be discarded.
     *  @param owner the parent of which the connector will be discarded.
     */
    public void onDiscard(TSGraphObject owner) {
        // The UI is notified before the base discard runs.
        if(getUI() instanceof TSEConnectorUI) {
            ((TSEConnectorUI) getUI()).onOwnerDiscarded();
        }
        super.onDiscard(owner);
    }

    /**
     * Checks if the connector is selected.
     * 
     * @return <code>true</code> if the connector is selected; <code>false</code> otherwise.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the connector's selected state to either <code>true</code> or <code>false</code>.
     * <p>The connector can only be selected if it is viewable. An
     * <code>IllegalStateException</code> is thrown if the state changes and the connector
     * has no owner node, or its owner node has no owner graph.</p>
     * <p>When the connector is selected its labels are not automatically selected. To select the
     *    connector's labels use {@link #setLabelsSelected(boolean)}.</p> 
     * @param isSelected   <code>true</code> to set the connector to selected; <code>false</code> otherwise.
     * @see #setLabelsSelected(boolean)
     */
    public void setSelected(boolean isSelected) {
        // Returns with no event when the state is unchanged. A request to select a connector that
        // is not viewable is silently ignored, but deselecting is always allowed.
        if((isSelected == selected) || (isSelected && !isViewable())) {
            return;
        }

        // The connector must belong to a node that is in a graph
        TSENode n = (TSENode) getOwner();
        // Reached only for a real state change, so a connector with no owner can stay unselected
        // without error.
        if(n == null) {
            throw new IllegalStateException("Connector has no owner node");
        }

        // The owner node's owner must be a TSEGraph; this cast fails otherwise.
        TSEGraph g = (TSEGraph) n.getOwner();
        if(g == null) {
            throw new IllegalStateException("Owner node of the connector has no owner graph");
        }

        TSESelectionChangeEvent selectionChangeEvent =
            new TSESelectionChangeEvent(TSESelectionChangeEvent.CONNECTOR_SELECTION_CHANGED,
                new TSESelectionChangeEventData(this, isSelected));
        // The first firing returns whether to go on. When it returns false, the state, the
        // selection manager and the second firing are all left untouched.
        boolean proceed = g.fireEvent(selectionChangeEvent, true);
        if(proceed) {
            if(isSelected) {
                selected = true;
                // The handle returned by the selection manager is kept so that deselection can
                // remove this exact entry.
                SelectionState handle = ((SelectionManager) g.selectedConnectors).add(this);
                setSelectionHandle(handle);
            } else {
                selected = false;
                // The stored handle is removed and then cleared, so a later selection registers a
                // new entry.
                SelectionState handle = getSelectionHandle();
                ((SelectionManager) g.selectedConnectors).remove(handle);
                setSelectionHandle(null);
            }
            // The same event object is fired again after the state has changed.
            g.fireEvent(selectionChangeEvent);
        }
    }

    /**
     * Sets selected state of the labels of a connector.
     * @param isSelected   <code>true</code> to select the labels, <code>false</code> otherwise.
     */
    public void setLabelsSelected(boolean isSelected) {
        TSEConnectorLabel cl;
        // Every label must be a TSEConnectorLabel, or this cast throws ClassCastException.
        for(Iterator i = labels().iterator(); i.hasNext(); ) {
            cl = (TSEConnectorLabel) i.next();
            cl.setSelected(isSelected);
        }
    }

    /**
     *
     * Flags the connector as being dragged
     */
    public void setDragged(boolean state) {
        this.dragged = state;
    }

    /**
     *
     * Returns whether or not the connector is being dragged
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Flags the connector as being resized
     *
     * <p><em><strong>This method is internal and should not be called by developers.</em></strong></p>
     */
    public void setResized(boolean state) {
        this.resized = state;
    }

    /**
     * Returns whether or not the connector is being resized
     */
    public boolean isResized() {
        return resized;
    }

    /**
     * Returns a <code>clone</code> of this object.
     * 
     * @param shallow
     *            <code>true</code> if shallow clone is a requested. A shallow clone
     *            clones only the object itself. A deep clone makes a complete copy
     *            of all objects reachable from the cloned object.
     * @return The clone of this object.
     */
    public Object clone(boolean shallow) {
        TSEConnector newConnector = (TSEConnector) super.clone(shallow);
        // The clone does not share this connector's selection handle.
        newConnector.setSelectionHandle(null);
        return newConnector;
    }

    /**
     * Initializes the object to be a copy of another given TSEConnector.
     * 
     * <p><em><strong>This method is internal and should not be called by developers.</em></strong></p>
     */
    public void copy(Object clone, boolean shallow) {

        // The base state is copied before the fields of this class.
        super.copy(clone, shallow);

        TSEConnector c;
        TSEGraphManager manager;

        if(clone instanceof TSEConnector) {
            c = (TSEConnector) clone;
            // java.net.URL objects cannot be changed after construction, so sharing the reference
            // is enough.
            url = c.getURL();

            // The UI is cloned, not shared, and setUI points the clone's owner at this connector.
            // If the source has no UI, this connector keeps its current one.
            if(c.getUI() != null) {
                setUI((TSConnectorUI) c.getUI().clone());
            }

            // The cloning manager comes from the source connector's graph manager, not from this
            // copy's.
            manager = (TSEGraphManager) c.getOwnerGraphManager();
            if((manager != null) && (manager.getCloningManager() != null)) {
                // The cloning hook runs last, after the URL and the UI have been copied.
                manager.getCloningManager().onClone(this, c);
            }
        }
    }

    /**
     * Adds the IDs of the properties to be displayed
     * by the inspector to the given list.
     * 
     * @param ids the list receiving the property IDs.
     */
    public void getInspectorPropertyIDs(List ids) {
        // The fixed IDs come first, then any IDs from the UI, then the size and center IDs.
        ids.add(NAME_ID);
        ids.add(TOOLTIP_ID);
        ids.add(URL_ID);

        if(connectorUI != null) {
            connectorUI.getInspectorPropertyIDs(ids);
        }

        ids.add(WIDTH_ID);
        ids.add(HEIGHT_ID);
        ids.add(X_CENTER_ID);
        ids.add(Y_CENTER_ID);
    }

    /**
     * Returns the property corresponding to the given property ID for the connector.
     * <p>
     * If the method returns <code>null</code>, the ID is not a valid connector inspector ID.
     * </p>
     * @param id   The <code>TSEInspectorPropertyID</code> for the property being retrieved.
     * @return The property corresponding to the given property ID, or <code>null</code> if the given ID is not a valid one
     *         for the connector.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        // The fixed IDs are checked before the UI, so a UI cannot take over these properties.
        if(id.equals(NAME_ID)) {
            // Only a String tag is shown as the name; any other tag, or null, shows as an empty
            // string.
            if(getTag() instanceof String) {
                return new TSEInspectorProperty(new String((String) getTag()));
            } else {
                return new TSEInspectorProperty(new String());
            }
        } else if(id.equals(URL_ID)) {
            if(getURL() != null) {
                return new TSEInspectorProperty(getURL().toExternalForm());
            } else {
                return new TSEInspectorProperty(new String());
            }
        } else if(id.equals(TOOLTIP_ID)) {
            if(getTooltipText() != null) {
                return new TSEInspectorProperty(new String(getTooltipText()));
            } else {
                return new TSEInspectorProperty(new String());
            }
        } else if(id.equals(WIDTH_ID)) {
            // Besides the current value, the numeric property is given the minimum width and
            // 99999; the center properties below use -999999 and 999999.
            return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(getMinimumWidth()),
                new Double(99999));
        } else if(id.equals(HEIGHT_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(getMinimumHeight()),
                new Double(99999));
        } else if(id.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterX()), new Double(-999999),
                new Double(999999));
        } else if(id.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterY()), new Double(-999999),
                new Double(999999));
        } else if(connectorUI != null) {
            // IDs that are not matched above are handed to the UI. Without a UI, the result is
            // null.
            return connectorUI.getInspectorProperty(id);
        }
        return null;
    }

    /**
     * Sets the given property for the connector corresponding to the given
     * property ID. If the method returns 0, the property ID is not a valid connector ID.
     * @param id   The <code>TSEInspectorPropertyID</code> defining the ID for the property being set.
     * @param value   The <code>TSEInspectorProperty</code> to be set for the given property ID.
     * @return 2 for name and URL changes, 1 for tooltip, size and center changes,
     *         the UI's result for other IDs, or 0 if the ID is not handled.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty value) {
        if(id.equals(NAME_ID)) {
            // The tag becomes whatever object the value holds. A non-String value is then shown as
            // an empty name by getInspectorProperty.
            setTag(value.getValue());
            return 2;
        } else if(id.equals(URL_ID)) {
            // The value must hold a String (or null), or this cast fails.
            setURL(TSSystem.getValidatedURL((String) value.getValue()));
            return 2;
        } else if(id.equals(TOOLTIP_ID)) {
            String tooltiptext = null;
            if(value.getValue() != null) {
                // A non-null value of any type is turned into text with toString.
                tooltiptext = value.getValue().toString();
            }
            setTooltipText(tooltiptext);
            return 1;
        } else if(id.equals(WIDTH_ID)) {
            // Only the width changes; the current height is passed back unchanged. The value must
            // hold a Double.
            setLocalSize(((Double) value.getValue()).doubleValue(), getLocalHeight());
            return 1;
        } else if(id.equals(HEIGHT_ID)) {
            setLocalSize(getLocalWidth(), ((Double) value.getValue()).doubleValue());
            return 1;
        } else if(id.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double) value.getValue()).doubleValue());
            return 1;
        } else if(id.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) value.getValue()).doubleValue());
            return 1;
        } else if(connectorUI != null) {
            return connectorUI.setInspectorProperty(id, value);
        }
        return 0;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Connector properties
    /**
     * Stores the proposed size (<code>width</code> and <code>height</code>) unchanged
     * in the <code>adjustedSize</code> parameter, creating it if it is <code>null</code>.
     * @param width   The proposed width.
     * @param height   The proposed height.
     * @param adjustedSize   The size object to fill, or <code>null</code>.
     * @return The adjusted size.
     */
    public TSSize adjustSize(double width, double height, TSSize adjustedSize) {

        // With null, a new TSSize is returned; otherwise the caller's object is overwritten and
        // returned. No adjustment is applied.
        if(adjustedSize == null) {
            adjustedSize = new TSSize();
        }

        adjustedSize.setSize(width, height);

        return adjustedSize;
    }

    /**
     * Has no effect for connectors.
     * @param width   The local width.
     * @param height   The local height.
     */
    public void setLocalAdjustedSize(double width, double height) {

    }

    /**
     * Has no effect for connectors.
     */
    public void resize() {
    }

    /**
     * Returns the resizability of the connector, which is always 0.
     */
    public int getResizability() {
        // Always 0; both resizability setters ignore their argument.
        return 0;
    }

    /**
     * Has no effect for connectors.
     * @param value   The resizability.
     */
    public void setResizabilityNoResize(int value) {
    }

    /**
     * Has no effect for connectors.
     * @param value   The resizability.
     */
    public void setResizability(int value) {
    }

    /**
     * Returns the minimum width of the connector: the minimum width of its UI,
     * but at least 1.
     * @return The minimum width of the connector.
     */
    public double getMinimumWidth() {
        // Floor of 1, so a UI reporting a minimum of 0.5 still gives 1. Any UI other than the two
        // types below gives exactly 1.
        double v = 1.;

        if(getUI() instanceof TSEConnectorUI) {
            return Math.max(((TSEConnectorUI) getUI()).getMinimumWidth(), v);
        } else if(getUI() instanceof TSCompositeConnectorUI) {
            return Math.max(((TSCompositeConnectorUI) getUI()).getMinimumWidth(), v);
        }

        return v;
    }

    /**
     * Returns the minimum height of the connector: the minimum height of its UI,
     * but at least 1.
     * @return The minimum height of the connector.
     */
    public double getMinimumHeight() {
        // Same floor of 1 as getMinimumWidth.
        double v = 1.;

        if(getUI() instanceof TSEConnectorUI) {
            return Math.max(((TSEConnectorUI) getUI()).getMinimumHeight(), v);
        } else if(getUI() instanceof TSCompositeConnectorUI) {
            return Math.max(((TSCompositeConnectorUI) getUI()).getMinimumHeight(), v);
        }

        return v;
    }

    /**
     * Sets the tooltip text of the connector to the given <code>String</code>.
     * <code>null</code> removes the tooltip from the object.
     * @param tipText   The new tooltip text of the connector.
     */
    public void setToolTipText(String tipText) {
        // Alias of setTooltipText, so the change event is fired there.
        setTooltipText(tipText);
    }

    /**
     * Returns the tooltip text of the connector.
     * @return The tooltip text of the connector.
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Sets the tooltip text of the connector.
     * @param tooltipText   The new tooltip text of the connector.
     */
    public void setTooltipText(String tooltipText) {
        String oldTipText = this.tooltipText;

        if(tooltipText != null) {
            // Stores a copy of the given text.
            this.tooltipText = new String(tooltipText);
        } else {
            this.tooltipText = null;
        }

        // The event fires only when the connector has an owner graph and the text actually
        // changed. It carries the old and the new text.
        if((getOwnerGraph() != null) && !TSSystem.equals(oldTipText, this.tooltipText)) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TOOLTIP_CHANGED,
                new TSEPropertyChangeEventData(this, oldTipText, this.tooltipText)));
        }
    }

    /**
     * Returns the tooltip text of the connector.
     * @return The tooltip text of the connector.
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns the URL of the connector.
     * @return The URL of the connector.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the URL of the connector.
     * @param newURL   The new URL of the connector.
     */
    public void setURL(URL newURL) {
        // Unlike setTooltipText, this fires an event even when the URL is unchanged, as long as
        // there is an owner graph.
        URL oldURL = url;
        url = newURL;
        if(getOwnerGraph() != null) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED,
                new TSEPropertyChangeEventData(this, oldURL, newURL)));
        }
    }

    /**
     * Sets the connector visible or invisible and fires an event if the visibility changed.
     * @param isVisible   <code>true</code> to set object visible; <code>false</code> to set object invisible.
     */
    public void setVisible(boolean isVisible) {
        // The old value is read before the base call so that a real change can be detected. The
        // event carries only the new visibility.
        boolean oldVisible = isVisible();
        super.setVisible(isVisible);

        if((getOwnerGraph() != null) && (oldVisible != isVisible())) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.VISIBILITY_CHANGED,
                new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    /**
     * Checks if this connector is highlighted.
     * @return <code>true</code> if the connector is highlighted; <code> false</code> otherwise.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the connector's highlighted state and fires an event if it changed.
     * @param highlighted   <code>true</code> to highlight the connector; <code>false</code> otherwise.
     */
    public void setHighlighted(boolean highlighted) {
        boolean oldHighlighted = this.highlighted;
        // Fires only on an actual change while an owner graph exists.
        this.highlighted = highlighted;
        if((getOwnerGraph() != null) && (oldHighlighted != isHighlighted())) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.CONNECTOR_HIGHLIGHTED,
                new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /**
     * Retrieves the context type of the connector.
     * 
     * <p><em><strong>This method is internal and should not be called by developers.</em></strong></p>
     * 
     * @return The context type of the connector.
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * <em><strong>This method is internal and should not be called by developers.</em></strong>
     * 
     * @param contextType
     *            The context type of the connector.
     * @see #getContextType
     */
    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    /**
     * Used internally by selection manager.
     * 
     * @param handle
     *            Selection state as a <code>SelectionState</code>.
     */
    void setSelectionHandle(SelectionState handle) {
        this.selectionHandle = handle;
    }

    /**
     * Used internally by selection manager.
     */
    SelectionState getSelectionHandle() {
        return selectionHandle;
    }

    /**
     * Checks if the region specified by <code>[x1, y1, x2, y2]</code> in local
     * coordinates intersects the connector. For composite UIs the UI decides.
     * 
     * @param x1
     *            The x position of one corner of the region.
     * @param y1
     *            The y position of one corner of the region.
     * @param x2
     *            The x position of the other corner of the region.
     * @param y2
     *            The y position of the other corner of the region.
     * @return <code>true</code> if the region intersects the
     *         connector; otherwise, return <code>false</code>.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        // A composite UI performs its own hit test instead of the base geometry.
        if(getUI() instanceof TSCompositeObjectUI) {
            return getUI().intersects(x1, y1, x2, y2);
        } else {
            return super.locallyIntersects(x1, y1, x2, y2);
        }
    }

    /**
     * Checks if the connector contains the given point in local coordinates.
     * For composite UIs the UI decides.
     * 
     * @param x
     *            The x location in local coordinates.
     * @param y
     *            The y location in local coordinates.
     * @return <code>true</code> if the connector contains the given location; <code>false</code> otherwise.
     */
    public boolean locallyContains(double x, double y) {
        if(getUI() instanceof TSCompositeObjectUI) {
            // A point test is passed to a composite UI as a zero-size region (x, y, x, y).
            return getUI().intersects(x, y, x, y);
        } else {
            return super.locallyContains(x, y);
        }
    }
}
