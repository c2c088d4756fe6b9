/*
 * Adds to a connector label what an interactive drawing needs: a pluggable label UI that supplies
 * minimum and tight sizes, selection and highlighting reported to the graph, a resizability bit
 * mask that steers sizing, and tooltip, URL and context-menu data. Several setters change a field
 * and then fire a property change event on the owner graph when there is one. Size requests go
 * through resize, setLocalAdjustedSize and adjustSize, which ask the UI for sizes. Inspector
 * support lists property IDs, builds property objects for them and writes edited values back,
 * letting the label UI answer first for every ID except name, tooltip and URL.
 */
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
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
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;

import java.net.URL;
import java.util.List;

/**
 * TSEConnectorLabel extends the functionality of TSConnectorLabel
 * with a label UI, selection, resizability, a tooltip, a URL and
 * inspector properties.
 */
public class TSEConnectorLabel extends TSConnectorLabel implements TSESolidObject, TSEInspectable {

    /**
     * Inspector ID for the name property
     */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);
    /**
     * Inspector ID for the URL
     */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);
    /**
     * Inspector ID for the label's center x
     */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"),
                                                                                  Double.class);
    /**
     * Inspector ID for the label's center y
     */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"),
                                                                                  Double.class);
    /**
     * Inspector ID for the label's width
     */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
                                                                               Double.class);
    /**
     * Inspector ID for the label's height
     */
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"),
                                                                                Double.class);

    /**
     * Display strings for the resizability choices; getInspectorProperty maps each to a bit
     * combination, for example Tight_Fit to 3 (bits 1 and 2) and Tight_Fit_Preserve_Aspect to 7
     * (bits 1, 2 and 4).
     */
    public static final String NO_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("No_Fit");
    public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit");
    public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Width");
    public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Height");
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit_Preserve_Aspect");
    public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Preserve_Aspect");

    /**
     * Inspector ID for the label's tooltip text
     */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"),
                                                                                 String.class);

    protected TSEConnectorLabel() {
    }

    /**
     * Held only when setUI receives a TSLabelUI; getUI and getLabelUI both return this field, so
     * other UI kinds are never stored.
     */
    TSLabelUI labelUI;

    boolean selected;

    boolean dragged;

    boolean resized;

    /**
     * Width divided by height, captured by setResizability from the size at that moment or set
     * directly; adjustSize uses it only when bit 4 of resizability is set.
     */
    double aspectRatio;

    /**
     * Bit mask read by adjustSize and the inspector: bit 1 uses the tight width, bit 2 the tight
     * height, bit 4 keeps the aspect ratio, bit 8 picks shrinking over growing, and bit 0x1000000
     * holds the current size and makes width and height read-only.
     */
    int resizability;

    URL url;

    String tooltipText = null;

    boolean highlighted;

    String contextType = null;

    /**
     * Handle returned by the graph's selection manager on add; it must be kept so the same entry
     * can be passed back to remove on deselection.
     */
    SelectionState selectionHandle;

    /**
     * Initialize the connector label.
     */
    protected void initGraphObject() {
        // The parent's set-up runs first, and then setResizability, which records the aspect
        // ratio, resizes and may fire an event before the UI is cleared, so this resize sees
        // whatever UI was set at that moment.
        super.initGraphObject();
        // The default of 3 sets the tight width and tight height bits.
        setResizability(getDefaultResizability());
        labelUI = null;
    }

    public TSObjectUI getUI() {
        return labelUI;
    }

    public TSLabelUI getLabelUI() {
        return labelUI;
    }

    public void setUI(TSObjectUI ui) {
        // Any other UI type is ignored without error, so the label keeps its previous UI.
        if (ui instanceof TSLabelUI) {
            labelUI = (TSLabelUI) ui;
            // Sets the owner so the UI can reach this label for text and size queries.
            labelUI.setOwner(this);
        }
    }

    // setAttribute override
    public void setAttribute(String name, Object value) {
        // Only a composite UI triggers a resize, because an attribute may be shown inside the
        // composite and change the size it needs.
        super.setAttribute(name, value);
        if (getUI() instanceof TSCompositeLabelUI) { // need to resize the label
                                                     // bounds
            resize();
        }
    }

    /**
     * Assigns the user-specified data object.
     * This calls the appropriate method on the UI object in addition
     * to calling the super.
     */
    public void setTag(Object tag) {
        // A TSELabelUI is told the new text so it can react; a composite UI instead makes the
        // whole label re-fit through resize.
        super.setTag(tag);
        if (getUI() instanceof TSELabelUI) {
            ((TSELabelUI) getUI()).onTextChanged(getText());
        } else if (getUI() instanceof TSCompositeLabelUI) {
            // text is a part of a custom component UI
            resize();
        }
    }

    /**
     * Called when this object is re-inserted into a composite.  Propagates the
     * message to its label UI, if applicable.
     */
    public void onInsert(TSGraphObject parent) {
        // The parent handles the insert first; only then is the UI told its owner was inserted.
        super.onInsert(parent);
        TSObjectUI ui = getUI();
        if (ui instanceof TSELabelUI) {
            ((TSELabelUI) ui).onOwnerInserted();
        }
    }

    /**
     * Called when this object is removed from its owner.  Propagates the message
     * to its label UI, if applicable.
     */
    public void onRemove(TSGraphObject parent) {
        // Deselects before detaching, while the connector, node and graph chain is still in place;
        // deselecting throws IllegalStateException if any link is missing, but does nothing when
        // the label is not selected.
        setSelected(false);
        TSObjectUI ui = getUI();
        if (ui instanceof TSELabelUI) {
            ((TSELabelUI) ui).onOwnerRemoved();
        }
        // The parent removal runs last, after the UI has been notified.
        super.onRemove(parent);
    }

    /**
     * Called when this object is discarded from its owner.  Propagates
     * the message to its label UI, if applicable.
     */
    public void onDiscard(TSGraphObject parent) {
        // The UI is told of the discard before the parent's handling runs.
        TSObjectUI ui = getUI();
        if (ui instanceof TSELabelUI) {
            ((TSELabelUI) ui).onOwnerDiscarded();
        }
        super.onDiscard(parent);
    }

    /**
     * Selects or deselects this label, firing a selection change event
     * through the graph that owns the label's connector.
     */
    public void setSelected(boolean s) {
        // Acts only on a real change; selecting also requires isViewable, while deselecting is
        // always allowed. For example, calling setSelected(true) on a selected label does nothing
        // and fires no event.
        if (s != selected && (!s || isViewable())) {
            // The casts assume the owners are a TSEConnector, a TSENode and a TSEGraph in that
            // order; any other owner type makes the cast throw ClassCastException.
            TSEConnector connector = (TSEConnector) getOwner();
            if (connector == null) {
                throw new IllegalStateException("object has no owner");
            }
            TSENode node = (TSENode) connector.getOwner();
            if (node == null) {
                throw new IllegalStateException("owner connector has no owner");
            }
            TSEGraph graph = (TSEGraph) node.getOwner();
            if (graph == null) {
                throw new IllegalStateException("owner node has no owner");
            }
            // One event object serves for both the flagged call and the later plain call.
            TSESelectionChangeEvent e = new TSESelectionChangeEvent(TSESelectionChangeEvent.LABEL_SELECTION_CHANGED, new TSESelectionChangeEventData(this, s));
            // State changes only when the call with the true flag returns true; if it returns
            // false the label stays as it was and the second fire is skipped.
            if (graph.fireEvent(e, true)) {
                if (s) {
                    selected = true;
                    // The handle returned by add is stored so deselection can remove exactly this
                    // entry.
                    setSelectionHandle(((SelectionManager) graph.selectedConnectorLabels).add(this));
                } else {
                    selected = false;
                    SelectionState selectionHandle = getSelectionHandle();
                    ((SelectionManager) graph.selectedConnectorLabels).remove(selectionHandle);
                    // Clearing the handle keeps a later deselect from passing a stale handle to
                    // remove.
                    setSelectionHandle(null);
                }
                // Fired again, without the flag, after the field and the selection manager agree
                // on the new state.
                graph.fireEvent(e);
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDragged(boolean d) {
        dragged = d;
    }

    public boolean isDragged() {
        return dragged;
    }

    public void setResized(boolean r) {
        resized = r;
    }

    public boolean isResized() {
        return resized;
    }

    /**
     * Clones the connector label.  Clears the selection handle.
     */
    public Object clone(boolean deep) {
        // The clone must not share the source's selection manager entry, so its handle is cleared.
        TSEConnectorLabel c = (TSEConnectorLabel) super.clone(deep);
        c.setSelectionHandle(null);
        return c;
    }

    /**
     * Copies the given connector label into this one.  Resets the selected,
     * dragged and resized flags.
     * Calls the cloning manager if one exists.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // These flags are reset regardless of the source's values, so a copy always starts
        // unselected and not being dragged or resized.
        selected = false;
        dragged = false;
        resized = false;
        // A source of another type is accepted but only the parent's copy and the flag resets
        // apply.
        if (source instanceof TSEConnectorLabel) { //if parameter is incompatible object, then do nothing
            TSEConnectorLabel clone = (TSEConnectorLabel) source;
            // The URL is assigned directly, so unlike setURL no event is fired and no resize runs.
            url = clone.getURL();
            setResizability(clone.getResizability());
            // Records whether the source already had bit 0x1000000 set, so it can be restored
            // unchanged after the UI is copied.
            boolean fixed = (getResizability() & 0x1000000) != 0;
            // While this bit is set, each resize keeps the current size, so installing the cloned
            // UI cannot change the copied bounds.
            setResizability(getResizability() | 0x1000000); // allow cloning of the UI first
            if (clone.getUI() != null) {
                setUI((TSLabelUI) clone.getUI().clone());
            }
            // Clearing the bit again calls resize, which now fits the label to the cloned UI; a
            // source that had the bit keeps it.
            if (!fixed) {
                setResizability(getResizability() & 0xfeffffff); // allow for subsequent resizing
            }
            // The cloning manager is looked up through the source's graph manager, not this
            // label's, so a copy that is not yet in a graph still reaches it.
            TSEGraphManager manager = (TSEGraphManager) clone.getOwnerGraphManager();
            if (manager != null && manager.getCloningManager() != null) {
                manager.getCloningManager().onClone(this, clone);
            }
        }
    }

    /**
     * Order matters to the inspector: name, tooltip and URL come first, then the UI's IDs, then
     * resizability, size and center.
     */
    public void getInspectorPropertyIDs(java.util.List v) {
        v.add(NAME_ID);
        v.add(TOOLTIP_ID);
        v.add(URL_ID);

        // Add any ui specific properties.
        if (labelUI != null) {
            labelUI.getInspectorPropertyIDs(v);
        }

        // Resizability is offered only when bit 0x1000000 is clear, since a held size cannot be
        // edited.
        if ((getResizability() & 0x1000000) == 0) {
            if (getUI() instanceof TSEObjectUI) {
                // Inserted just before the UI's color entry; this needs the UI to have listed
                // COLOR_ID, since indexOf returns -1 otherwise and add at -1 throws
                // IndexOutOfBoundsException.
                v.add(v.indexOf(TSERectangularUI.COLOR_ID), TSESolidObject.RESIZABILITY_ID);
            } else {
                v.add(TSESolidObject.RESIZABILITY_ID);
            }
        }
        
        v.add(WIDTH_ID);
        v.add(HEIGHT_ID);
        v.add(X_CENTER_ID);  
        v.add(Y_CENTER_ID);
    }

    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        // Name, tooltip and URL are answered here before the UI is asked, so a UI cannot override
        // them; null values are shown as empty strings.
        if (id.equals(NAME_ID)) {
            if (getTag() instanceof String) {
                // The name is read from the tag only when the tag is a String; any other tag shows
                // as empty.
                return new TSEInspectorProperty(new String((String) getTag()));
            }
            return new TSEInspectorProperty("");
        } else if (id.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null) {
                return new TSEInspectorProperty(new String(getTooltipText()));
            }
            return new TSEInspectorProperty("");
        } else if (id.equals(URL_ID)) {
            if (getURL() != null) {
                return new TSEInspectorProperty(getURL().toExternalForm());
            }
            return new TSEInspectorProperty("");
        } else if (labelUI != null) {
            // Determine the ui properties.
            TSEInspectorProperty p = labelUI.getInspectorProperty(id);
            if (p != null) {
                return p;
            }
        }
        if (id.equals(TSESolidObject.RESIZABILITY_ID)) {
            // Each choice maps a display string to its bit value; Preserve_Aspect is 4 alone, with
            // no tight bits.
            TSEKeyValueInspectorProperty p = new TSEResizabilityProperty(this);
            p.put(NO_FIT_STRING, new Integer(0));
            p.put(TIGHT_FIT_STRING, new Integer(3));
            p.put(TIGHT_WIDTH_STRING, new Integer(1));
            p.put(TIGHT_HEIGHT_STRING, new Integer(2));
            p.put(TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            p.put(PRESERVE_ASPECT_STRING, new Integer(4));
            return p;
        } else if (id.equals(X_CENTER_ID)) {
             // Center values may be edited within plus or minus 999999 in local coordinates.
             return new TSENumericInspectorProperty(new Double(getLocalCenterX()), new Double(-999999), new Double(999999));
        } else if (id.equals(Y_CENTER_ID)) {
             return new TSENumericInspectorProperty(new Double(getLocalCenterY()), new Double(-999999), new Double(999999));
        } else if (id.equals(WIDTH_ID)) {
            int resizability = getResizability();
            // Width is read-only when the size is held by bit 0x1000000 or fitted by the tight
            // width bit, since adjustSize would ignore an entered width in both cases.
            if ((resizability & 0x1000000) != 0 || (resizability & 1) != 0) {
                return new TSEInspectorProperty(new Double(getLocalWidth()), false);
            } 

            // Editable width ranges from the UI-based minimum up to 99999.
            return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(getMinimumWidth()), new Double(99999));
        } else if (id.equals(HEIGHT_ID)) {
            int resizability = getResizability();
            // Same rule as width, using the tight height bit 2.
            if ((resizability & 0x1000000) != 0 || (resizability & 2) != 0) {
                return new TSEInspectorProperty(new Double(getLocalHeight()), false);
            } 

            return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(getMinimumHeight()), new Double(99999));
        }

        // Null means the ID is not known to this label or its UI.
        return null;
    }

    /**
     * Mirrors getInspectorProperty: name, tooltip and URL first, then the UI, then resizability,
     * center and size; 0 means nobody handled the ID.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty p) {
        if (id.equals(NAME_ID)) {
            // The name is written through setText while it is read from the tag; the cast fails if
            // the value is not a String.
            setText((String) p.getValue());
            return 2;
        } else if (id.equals(TOOLTIP_ID)) {
            String toolTip = null;
            if (p.getValue() != null) {
                toolTip = p.getValue().toString();
            }
            setTooltipText(toolTip);
            return 1;
        } else if (id.equals(URL_ID)) {
            // The string is passed through TSSystem.getValidatedURL before setURL, which fires the
            // URL change event.
            setURL(TSSystem.getValidatedURL((String) p.getValue()));
            return 2;
        } else if (labelUI != null) {
            // Try the ui properties.
            int ret = labelUI.setInspectorProperty(id, p);
            // A 0 from the UI means it did not take the ID, so the label's own handling continues.
            if (ret != 0) {
                return ret;
            }
        }
        // The resizability value is applied only through a TSEResizabilityProperty's commit; any
        // other property type for this ID falls through to return 0.
        if (id.equals(TSESolidObject.RESIZABILITY_ID) && p instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty) p).commit(this);
            return 2;
        } else if (id.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double) p.getValue()).doubleValue());
            return 1;
        } else if (id.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) p.getValue()).doubleValue());
            return 1;
        } else if (id.equals(WIDTH_ID)) {
            // Width and height go through setLocalWidth and setLocalHeight, not
            // setLocalAdjustedSize, so they are not clamped here; the inspector's numeric bounds
            // are the guard.
            setLocalWidth(((Double) p.getValue()).doubleValue());
            return 2;
        } else if (id.equals(HEIGHT_ID)) {
            setLocalHeight(((Double) p.getValue()).doubleValue());
            return 2;
        }

        return 0;
    }

    public TSRect adjustBounds(double x1, double y1, double x2, double y2, TSRect bounds) {
        // The caller's bounds argument is dropped and null is passed to the parent in its place.
        return super.adjustBounds(x1, y1, x2, y2, null);
    }

    /**
     * Computes the size this label takes for the requested size, honoring
     * its resizability flags, minimum size and aspect ratio.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        double w, h;
        double aspect;
        int resizability = getResizability();

        // With bit 0x1000000 set, the requested size is ignored and the current local size is
        // returned.
        if ((resizability & 0x1000000) != 0) {
            w = getLocalWidth();
            h = getLocalHeight();
        } else {
            double width_min = getMinimumWidth();
            double height_min = getMinimumHeight();

            aspect = getAspectRatio();

            // A tight bit replaces the request with the UI's tight size; otherwise the request is
            // raised to at least the minimum, so 0.5 becomes 1 with no UI.
            if ((resizability & 1) != 0) {
                w = Math.max(width_min, getTightWidth());
            } else {
                w = Math.max(width_min, width);
            }

            if ((resizability & 2) != 0) {
                h = Math.max(height_min, getTightHeight());
            } else {
                h = Math.max(height_min, height);
            }

            // Aspect is kept by adjusting one side. Example with aspect 2 and a request of 100 by
            // 80: without bit 8, 80 times 2 is 160, more than 100, so the width grows to 160 and
            // the result is 160 by 80; with bit 8 the height shrinks to 100 / 2 = 50 instead.
            if ((resizability & 4) != 0) {
                if ((resizability & 8) != 0) {
                    if (h * aspect > w) {
                        h = w / aspect;
                    } else {
                        w = h * aspect;
                    }
                } else {
                    if ((h * aspect) > w) {
                        w = h * aspect;
                    } else {
                        h = w / aspect;
                    }
                }
                // Shrinking can drop a side below its minimum; scaling both sides by the same
                // factor restores the minimum and keeps the ratio. Example: w 0.5, h 0.25, min 1
                // gives h 0.5 and w 1.
                if (w < width_min) {
                    h = h * (width_min / w);
                    w = width_min;
                }
                if (h < height_min) {
                    w = w * (height_min / h);
                    h = height_min;
                }
            }
        }

        // A given size object is reused and filled in; otherwise a new TSSize is returned.
        if (size == null) {
            size = new TSSize(w, h);
        } else {
            size.setSize(w, h);
        }

        return size;
    }

    public double getMinimumWidth() {
        // At least 1, even with no UI or a UI that reports less; only TSELabelUI and
        // TSCompositeLabelUI are asked.
        double d = 1;
        if (getUI() instanceof TSELabelUI) {
            d = Math.max(((TSELabelUI) getUI()).getMinimumWidth(), d);
        } else if (getUI() instanceof TSCompositeLabelUI) {
            d = Math.max(((TSCompositeLabelUI) getUI()).getMinimumWidth(), d);
        }
        return d;
    }

    public double getMinimumHeight() {
        double d = 1;
        if (getUI() instanceof TSELabelUI) {
            d = Math.max(((TSELabelUI) getUI()).getMinimumHeight(), d);
        } else if (getUI() instanceof TSCompositeLabelUI) {
            d = Math.max(((TSCompositeLabelUI) getUI()).getMinimumHeight(), d);
        }
        return d;
    }

    /**
     * The tight size is never less than the minimum size; with no recognised UI it equals the
     * minimum.
     */
    public double getTightWidth() {
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getTightWidth(), getMinimumWidth());
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getTightWidth(), getMinimumWidth());
        }
        return getMinimumWidth();
    }

    public double getTightHeight() {
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getTightHeight(), getMinimumHeight());
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getTightHeight(), getMinimumHeight());
        }
        return getMinimumHeight();
    }

    public void resize() {
        // Re-applies the current size through adjustSize, so a new UI, aspect ratio or
        // resizability takes effect without changing the requested size.
        setLocalAdjustedSize(getLocalWidth(), getLocalHeight());
    }

    public void setAdjustedBounds(double x1, double y1, double x2, double y2) {
        setBounds(adjustBounds(x1, y1, x2, y2, null));
    }

    public void setAdjustedBounds(TSRect bounds) {
        // Passes left, bottom, right and top as x1, y1, x2 and y2.
        setAdjustedBounds(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop());
    }

    public void setLocalAdjustedSize(double width, double height) {
        setLocalSize(adjustSize(width, height, null));
    }

    public void setLocalAdjustedSize(TSSize size) {
        setLocalAdjustedSize(size.getWidth(), size.getHeight());
    }

    public void setAdjustedSize(double width, double height) {
        // Adjusted sizing always works in local coordinates, so this is the same as
        // setLocalAdjustedSize.
        setLocalAdjustedSize(width, height);
    }

    public void setAdjustedSize(TSSize size) {
        setAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Returns the default resizability of the connector label.
     */
    public int getDefaultResizability() {
        // 3 sets the tight width and tight height bits, so a new label fits its UI in both
        // directions.
        return 3;
    }

    /**
     * Sets the resizability of the connector label without
     * causing the object to be resized or associated
     * events to be fired.
     */
    public void setResizabilityNoResize(int r) {
        // Unlike setResizability, the aspect ratio is not recaptured and no resize or event
        // follows.
        resizability = r;
    }

    /**
     * Sets the resizability of the connector label and
     * fires associated events.
     */
    public void setResizability(int resizability) {
        int oldResizability = this.resizability;
        // The ratio is captured from the size before the new bits apply, so turning on aspect
        // preservation keeps the shape the label has now.
        this.aspectRatio = getLocalWidth() / getLocalHeight();
        this.resizability = resizability;
        // Resizes even when the value is unchanged, but the event fires only on a real change and
        // only inside a graph.
        this.resize();
        if (getOwnerGraph() != null && oldResizability != resizability) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.RESIZABILITY_CHANGED, new TSEPropertyChangeEventData(this, new Integer(oldResizability), new Integer(resizability))));
        }
    }

    public int getResizability() {
        return resizability;
    }

    public void setAspectRatio(double aspectRatio) {
        // Resizes at once, although the ratio is used only while bit 4 of resizability is set; no
        // event is fired.
        this.aspectRatio = aspectRatio;
        this.resize();
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the tooltip text for the connector label.
     */
    public void setToolTipText(String text) {
        setTooltipText(text);
    }

    /**
     * Sets the tooltip text for the connector label.
     */
    public void setTooltipText(String text) {
        String oldText = tooltipText;
        if (text != null) {
            tooltipText = text;
        } else {
            tooltipText = null;
        }
        // The event fires only when the text changed and the label is in a graph; a null text
        // clears the tooltip.
        if (getOwnerGraph() != null && !TSSystem.equals(oldText, tooltipText)) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TOOLTIP_CHANGED, new TSEPropertyChangeEventData(this, oldText, tooltipText)));
        }
    }

    public String getToolTipText() {
        return getTooltipText();
    }
    
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Gets the connector labels associated URL.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the connector labels associated URL.
     */
    public void setURL(URL newURL) {
        URL oldUrl = url;
        url = newURL;
        // Composite UIs may show the URL, so their bounds are re-fitted.
        if (getUI() instanceof TSCompositeLabelUI) {
            resize(); // update the label bounds
        }
        // Unlike the tooltip, this event fires inside a graph even when the new URL equals the old
        // one.
        if (getOwnerGraph() != null) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED, new TSEPropertyChangeEventData(this, oldUrl, newURL)));
        }
    }

    public void setVisible(boolean visible) {
        // Compares visibility before and after the parent call, so no event fires when the parent
        // leaves it unchanged.
        boolean oldVisible = isVisible();
        super.setVisible(visible);
        if (getOwnerGraph() != null && oldVisible != isVisible()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.VISIBILITY_CHANGED, new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean h) {
        boolean oldHighlighted = this.highlighted;
        this.highlighted = h;
        // Fires only inside a graph and only on a real change; the event carries just the new
        // value.
        if (getOwnerGraph() != null && oldHighlighted != isHighlighted()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.LABEL_HIGHLIGHTED, new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /**
     * Retrieves the context menu type for this object.
     */
    public String getContextType() {
        return (contextType);
    }

    /**
     * Sets the context menu type for this object.
     */
    public void setContextType(String type) {
        // No event is fired when the context type changes.
        contextType = type;
    }

    void setSelectionHandle(SelectionState handle) {
        selectionHandle = handle;
    }

    SelectionState getSelectionHandle() {
        return selectionHandle;
    }

    /**
     * Determines if this object intersects with the given bounding box
     * in its own local coordinates.
     */
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        // A composite UI decides the hit test from its own shapes; otherwise the parent's test is
        // used.
        if (getUI() instanceof TSCompositeObjectUI) {
            return ((TSCompositeObjectUI) getUI()).intersects(x1, y1, x2, y2);
        }
        return super.locallyIntersects(x1, y1, x2, y2);
    }

    /**
     * Determines if this object contains the point indicated by the pair
     * of coordinates.
     */
    public boolean locallyContains(double x, double y) {
        if (getUI() instanceof TSCompositeLabelUI) {
    	// A point is tested as a zero-size box from (x, y) to (x, y), using the composite UI's
    	// intersects.
    	return getUI().intersects(x, y, x, y);
    	}
    	    return super.locallyContains(x, y);
    }


}
