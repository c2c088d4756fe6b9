/*
 * Represents a label attached to an edge, combining a pluggable label UI, selection, drag, resize
 * and highlight flags, a resizability bit mask and inspector properties. Every size change funnels
 * through resize, setLocalAdjustedSize and adjustSize, which clamp the requested size to the UI's
 * minimum and tight sizes and to the aspect ratio according to the resizability bits. Selection is
 * mirrored in the owner graph's selectedEdgeLabels manager through a stored SelectionState handle.
 * Property setters fire change events on the owner graph when one exists. Inspector reads and
 * writes go through fixed IDs first, then the label UI, then the geometry IDs.
 */
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSEdgeLabel;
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

public class TSEEdgeLabel
        extends TSEdgeLabel
        implements TSESolidObject, TSEInspectable {

    /**
     * Inspector IDs are looked up by key in the system label bundle, and the declared type sets
     * the value type: setInspectorProperty casts String-typed values to String and Double-typed
     * values to Double.
     */
    public static TSEInspectorPropertyID NAME_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"),
                    String.class);
    public static TSEInspectorPropertyID TOOLTIP_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"),
                    String.class);
    public static TSEInspectorPropertyID URL_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"),
                    String.class);
    public static TSEInspectorPropertyID X_CENTER_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"),
                    Double.class);
    public static TSEInspectorPropertyID Y_CENTER_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"),
                    Double.class);
    public static TSEInspectorPropertyID WIDTH_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"),
                    Double.class);
    public static TSEInspectorPropertyID HEIGHT_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"),
                    Double.class);
    /**
     * Display strings that serve as the keys of the resizability choice list built in
     * getInspectorProperty.
     */
    public static final String NO_FIT_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("No_Fit");
    public static final String TIGHT_FIT_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("Tight_Fit");
    public static final String TIGHT_WIDTH_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("Tight_Width");
    public static final String TIGHT_HEIGHT_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("Tight_Height");
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("Tight_Fit_Preserve_Aspect");
    public static final String PRESERVE_ASPECT_STRING =
            TSEResourceBundleWrapper
                    .getSystemLabelBundle()
                    .getStringSafely("Preserve_Aspect");
    /**
     * Assigned only through setUI, so it is always null or a TSLabelUI; the minimum, tight and
     * hit-test methods branch on its concrete class.
     */
    TSLabelUI labelUI;
    /**
     * True exactly while setSelected has added this label to the owner graph's selection manager;
     * selectionState holds the handle that manager returned.
     */
    boolean selected;
    boolean dragged;
    boolean resized;
    /**
     * Width divided by height, recaptured on each setResizability call and used by adjustSize only
     * when bit 4 is set.
     */
    double aspectRatio;
    /**
     * Bit mask: 1 tight width, 2 tight height, 4 preserve aspect, 8 shrink instead of grow when
     * preserving aspect, and 0x1000000 to freeze the current size.
     */
    int resizability;
    URL url;
    String tooltipText = null;
    boolean highlighted;
    String contextType = null;

    /**
     * Handle from SelectionManager.add, passed back to remove on deselection; cleared on
     * deselection and on clone.
     */
    SelectionState selectionState;

    protected TSEEdgeLabel() {
    }

    protected TSEEdgeLabel(TSGraphObject owner) {
        super(owner);
    }

    /**
     * The default resizability of 3 (tight width and height) is applied through setResizability,
     * so a resize and possibly a change event happen here before the UI reference is dropped.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        this.setResizability(this.getDefaultResizability());
        this.labelUI = null;
    }

    /**
     * Objects that are not TSLabelUI are silently ignored and the current UI is kept; an accepted
     * UI gets this label as its owner.
     */
    public void setUI(TSObjectUI objectUI) {
        if (objectUI instanceof TSLabelUI) {
            this.labelUI = (TSLabelUI) objectUI;
            (this.labelUI).setOwner(this);
        }
    }

    public TSObjectUI getUI() {
        return this.labelUI;
    }

    public TSLabelUI getLabelUI() {
        return this.labelUI;
    }

    /**
     * With a composite UI, any attribute change re-runs the size adjustment against that UI's
     * minimum and tight sizes.
     */
    public void setAttribute(String name, Object value) {
        super.setAttribute(name, value);

        if (this.getUI() instanceof TSCompositeLabelUI) {
            this.resize();
        }
    }

    /**
     * The tag is the label text: a simple label UI is told the new text, while a composite UI is
     * handled by re-adjusting the size.
     */
    public void setTag(Object theTag) {
        super.setTag(theTag);
        if (this.getUI() instanceof TSELabelUI) {
            ((TSELabelUI) this.getUI()).onTextChanged(this.getText());

        } else if (this.getUI() instanceof TSCompositeLabelUI) {
            this.resize();
        }
    }

    /**
     * The UI hooks are forwarded only for simple TSELabelUI instances; composite UIs get no
     * insert, remove or discard notice.
     */
    public void onInsert(TSGraphObject cs) {
        super.onInsert(cs);
        if (this.getUI() instanceof TSELabelUI) {
            ((TSELabelUI) this.getUI()).onOwnerInserted();
        }
    }

    /**
     * Selection and highlight are cleared before the superclass handles removal;
     * setSelected(false) on a selected label needs its owner edge and that edge's graph, or it
     * throws IllegalStateException.
     */
    public void onRemove(TSGraphObject cs) {
        this.setSelected(false);
        this.setHighlighted(false);
        if (this.getUI() instanceof TSELabelUI) {
            ((TSELabelUI) this.getUI()).onOwnerRemoved();
        }
        super.onRemove(cs);
    }

    public void onDiscard(TSGraphObject cs) {
        if (this.getUI() instanceof TSELabelUI) {
            ((TSELabelUI) this.getUI()).onOwnerDiscarded();
        }
        super.onDiscard(cs);
    }

    /**
     * No-op when the state would not change, or when selecting a label that is not viewable;
     * deselecting is allowed regardless of viewability.
     */
    public void setSelected(boolean isSelected) {
        if (selected == isSelected ||
                isSelected && !this.isViewable()) {
            return;
        }
        // The owner must be a TSEEdge and the edge's owner a TSEGraph, otherwise the casts fail.
        TSEEdge ownerEdge = (TSEEdge) this.getOwner();
        if (ownerEdge == null) {
            throw new IllegalStateException(
                    "label has no owner");
        }
        TSEGraph ownerGraph = (TSEGraph) ownerEdge.getOwner();
        if (ownerGraph == null) {
            throw new IllegalStateException(
                    "owner edge has no owner");
        }
        final TSESelectionChangeEvent event =
                new TSESelectionChangeEvent(
                        TSESelectionChangeEvent.LABEL_SELECTION_CHANGED,
                        new TSESelectionChangeEventData(this, isSelected));
        // The same event is fired twice: the state is changed only if the first call, with the
        // extra true argument, returns true, and the second call follows the change.
        if (ownerGraph.fireEvent(event, true)) {
            if (isSelected) {
                selected = true;

                // The manager's add returns the handle that deselection later needs for remove.
                setSelectionState(((SelectionManager) ownerGraph.selectedEdgeLabels).add(this));

            } else {
                selected = false;
                SelectionState ss = getSelectionState();
                ((SelectionManager) ownerGraph.selectedEdgeLabels).remove(ss);

                setSelectionState(null);
            }
            ownerGraph.fireEvent(event);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDragged(boolean isDragged) {
        dragged = isDragged;
    }

    public boolean isDragged() {
        return dragged;
    }

    public void setResized(boolean isResized) {
        resized = isResized;
    }

    public boolean isResized() {
        return resized;
    }

    /**
     * The clone must not carry the original's handle into the selection manager, since that handle
     * belongs to the original's entry.
     */
    public Object clone(boolean deep) {
        TSEEdgeLabel clone = (TSEEdgeLabel) super.clone(deep);
        clone.setSelectionState(null);
        return clone;
    }

    /**
     * Transient interaction flags are always reset on the target, but url, resizability and UI are
     * copied only from another TSEEdgeLabel; the URL object is shared, not duplicated.
     */
    public void copy(Object src, boolean deep) {
        super.copy(src, deep);
        selected = false;
        dragged = false;
        resized = false;
        if (src instanceof TSEEdgeLabel) {
            TSEEdgeLabel srcLabel = (TSEEdgeLabel) src;
            url = srcLabel.getURL();

            // Copy the solid object information.
            //
            this.setResizability(srcLabel.getResizability());

            // Mark the resizability state to notify the resizability methods not to adjust the size of the object
            // being copied into.
            //
            boolean isResizabilityFlagEnabled =
                    (this.getResizability() & 0x1000000) != 0;
            // Setting the freeze bit makes adjustSize return the current size, so the resize
            // triggered here and any caused by the cloned UI keep the copied dimensions. For
            // example, copied resizability 3 becomes 0x1000003 while the UI is attached.
            this.setResizability(this.getResizability() | 0x1000000);

            if (srcLabel.getUI() != null) {
                TSLabelUI newLabelUI = (TSLabelUI) srcLabel.getUI().clone();
                this.setUI(newLabelUI);
            }

            // Set back the flag (on=>on and off=>off).
            //
            if (!isResizabilityFlagEnabled) {
                // Clearing the bit calls setResizability again, which resizes against the newly
                // attached UI; if the source already had the bit, it stays set and no such resize
                // happens.
                this.setResizability(
                        this.getResizability() & ~0x1000000);
            }


            // Call the clone manager.
            //
            TSEGraphManager graphManager = (TSEGraphManager) srcLabel.getOwnerGraphManager();
            // The cloning manager is taken from the source label's graph manager, not the
            // target's.
            if (graphManager != null && graphManager.getCloningManager() != null) {
                graphManager.getCloningManager().onClone(this, srcLabel);
            }
        }

    }

    /**
     * The order of ids here is the display order: name, tooltip and URL, then the UI's ids, then
     * resizability, then size and center.
     */
    public void getInspectorPropertyIDs(List ids) {
        ids.add(NAME_ID);
        ids.add(TOOLTIP_ID);
        ids.add(URL_ID);
        if (labelUI != null) {
            labelUI.getInspectorPropertyIDs(ids);
        }
        // The resizability choice is offered only while the size is not frozen. For TSEObjectUI it
        // is inserted just before COLOR_ID, which the UI must already have added; if indexOf
        // returns -1, List.add throws IndexOutOfBoundsException.
        if ((this.getResizability() & 0x1000000) == 0) {
            if (this.getUI() instanceof TSEObjectUI) {
                ids.add(ids.indexOf(TSERectangularUI.COLOR_ID), RESIZABILITY_ID);
            } else {
                ids.add(RESIZABILITY_ID);
            }
        }
        ids.add(WIDTH_ID);
        ids.add(HEIGHT_ID);
        ids.add(X_CENTER_ID);
        ids.add(Y_CENTER_ID);
    }

    /**
     * Name, tooltip and URL are resolved here before the UI is consulted, so a UI cannot override
     * them; every other id goes to the UI first, and a null answer falls through to the geometry
     * ids below.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id.equals(NAME_ID)) {
            // A non-String tag, or a missing tooltip or URL, is shown as an empty string rather
            // than null.
            if (this.getTag() instanceof String) {
                return new TSEInspectorProperty(new String((String) this.getTag()));
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (id.equals(TOOLTIP_ID)) {
            if (this.getTooltipText() != null) {
                return new TSEInspectorProperty(new String(this.getTooltipText()));
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (id.equals(URL_ID)) {
            if (this.getURL() != null) {
                return new TSEInspectorProperty(this.getURL().toExternalForm());
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (labelUI != null) {  // check if the labelUI handles it
            TSEInspectorProperty prop = labelUI.getInspectorProperty(id);
            if (prop != null) {
                return prop;
            }
        }

        // The choice values match the bit mask: 3 is tight width plus tight height, and 7 adds
        // preserve aspect; the shrink bit 8 has no entry.
        if (id.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty prop =
                    new TSEResizabilityProperty(this);
            prop.put(NO_FIT_STRING, new Integer(0));
            prop.put(TIGHT_FIT_STRING, new Integer(3));
            prop.put(TIGHT_WIDTH_STRING, new Integer(1));
            prop.put(TIGHT_HEIGHT_STRING, new Integer(2));
            prop.put(
                    TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            prop.put(PRESERVE_ASPECT_STRING, new Integer(4));
            return prop;
        } else if (id.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(
                    new Double(this.getLocalCenterX()),
                    new Double(-999999), new Double(999999));
        } else if (id.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(
                    new Double(this.getLocalCenterY()),
                    new Double(-999999), new Double(999999));
        } else if (id.equals(WIDTH_ID)) {
            // Width is editable, with range minimum width to 99999, only when the size is not
            // frozen and the tight-width bit is clear. With the default resizability 3 both width
            // and height come back read-only.
            int resizability = this.getResizability();
            if ((resizability & 0x1000000) == 0
                    && (resizability & 1) == 0) {
                return new TSENumericInspectorProperty(
                        new Double(this.getLocalWidth()),
                        new Double(this.getMinimumWidth()),
                        new Double(99999));
            } else {
                return new TSEInspectorProperty(
                        new Double(this.getLocalWidth()), false);
            }
        } else if (id.equals(HEIGHT_ID)) {
            int resizability = this.getResizability();
            if ((resizability & 0x1000000) == 0
                    && (resizability & 2) == 0) {
                return new TSENumericInspectorProperty(
                        new Double(this.getLocalHeight()),
                        new Double(this.getMinimumHeight()),
                        new Double(99999));
            } else {
                return new TSEInspectorProperty(
                        new Double(this.getLocalHeight()), false);
            }
        } else {
            // Unknown ids yield null.
            return null;
        }
    }

    /**
     * Returns 0 when nothing handled the id; a nonzero answer from the UI is returned as is and
     * stops the search, and the branches below return either 1 or 2.
     */
    public int setInspectorProperty(
            TSEInspectorPropertyID id,
            TSEInspectorProperty property) {
        if (id.equals(NAME_ID)) {
            this.setText((String) property.getValue());
            return 2;
        } else if (id.equals(TOOLTIP_ID)) {
            // A null value clears the tooltip; any other value is stored via toString.
            String value = null;
            if (property.getValue() != null) {
                value = property.getValue().toString();
            }
            this.setTooltipText(value);
            return 1;
        } else if (id.equals(URL_ID)) {
            // The string is turned into a URL by TSSystem.getValidatedURL before storing.
            this.setURL(TSSystem.getValidatedURL((String) property.getValue()));
            return 2;
        } else if (labelUI != null) {  // check if the labelUI handles it
            int lui_support = labelUI.setInspectorProperty(id, property);
            if (lui_support != 0) {
                return lui_support;
            }
        }

        // A resizability id paired with any other property class is not committed and ends up
        // returning 0.
        if (id.equals(RESIZABILITY_ID)
                && property instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty) property).commit(this);
            return 2;
        } else if (id.equals(X_CENTER_ID)) {
            this.setLocalCenterX(((Double) property.getValue()).doubleValue());
            return 1;
        } else if (id.equals(Y_CENTER_ID)) {
            this.setLocalCenterY(((Double) property.getValue()).doubleValue());
            return 1;
        } else if (id.equals(WIDTH_ID)) {
            this.setLocalWidth(((Double) property.getValue()).doubleValue());
            return 2;
        } else if (id.equals(HEIGHT_ID)) {
            this.setLocalHeight(((Double) property.getValue()).doubleValue());
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The rect argument is ignored and null is passed, so a new rectangle comes from the
     * superclass.
     */
    public TSRect adjustBounds(
            double left, double bottom,
            double right, double top,
            TSRect rect) {

        return super.adjustBounds(left, bottom, right, top, null);
    }

    /**
     * Derives the size to apply from a requested size. With no aspect bit, minimums of 1,
     * requested 10 by 8 and resizability 0, the result is 10 by 8. With bit 1, the width comes
     * from getTightWidth whatever was asked.
     */
    public TSSize adjustSize(double width, double height, TSSize size) {
        double w;
        double h;

        int resizability = getResizability();

        // keep the current size while the no-resize flag is set
        if ((resizability & 0x1000000) != 0) {
            w = getLocalWidth();
            h = getLocalHeight();
        } else {
            double minW = getMinimumWidth();
            double minH = getMinimumHeight();
            double aspect = getAspectRatio();

            if ((resizability & 1) != 0) {
                w = Math.max(minW, getTightWidth());
            } else {
                w = Math.max(minW, width);
            }
            if ((resizability & 2) != 0) {
                h = Math.max(minH, getTightHeight());
            } else {
                h = Math.max(minH, height);
            }
            // Aspect 2 with a request of 10 by 8: h*aspect is 16, above 10, so growing (bit 4
            // only) gives 16 by 8, while shrinking (bits 4 and 8) gives 10 by 5.
            if ((resizability & 4) != 0) {
                if ((resizability & 8) != 0) {
                    if ((h * aspect) > w) {
                        h = w / aspect;   // reduce h
                    } else {
                        w = h * aspect;   // reduce w
                    }
                } else {
                    if ((h * aspect) > w) {
                        w = h * aspect;      // expand w
                    } else {
                        h = w / aspect;      // expand h
                    }
                }
                // After the aspect fit, a side below its minimum is raised and the other side
                // scaled by the same factor, keeping the ratio.
                if (w < minW) {
                    h *= minW / w;
                    w = minW;
                }
                if (h < minH) {
                    w *= minH / h;
                    h = minH;
                }
            }
        }
        // A supplied TSSize is filled in and returned; otherwise a new one is allocated.
        if (size == null) {
            size = new TSSize(w, h);
        } else {
            size.setSize(w, h);
        }
        return size;
    }

    /**
     * Stores the mask only: no aspect recapture, no resize and no change event.
     */
    public void setResizabilityNoResize(int resizability) {
        this.resizability = resizability;
    }

    public void setResizability(int resizability) {
        int oldResizability = this.resizability;
        // The ratio is taken from the current size before the new mode applies; a zero height
        // makes it infinite or NaN under double division.
        this.aspectRatio = getLocalWidth() / getLocalHeight();
        this.resizability = resizability;

        // The new mode takes effect immediately on the current size, and the event below fires
        // only for an actual change with an owner graph.
        resize();

        if (getOwnerGraph() != null && oldResizability != resizability) {
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            TSEPropertyChangeEvent.RESIZABILITY_CHANGED,
                            new TSEPropertyChangeEventData(
                                    this,
                                    new Integer(oldResizability),
                                    new Integer(resizability))));
        }
    }

    public int getResizability() {
        return resizability;
    }

    /**
     * The ratio set here lasts until the next setResizability, which replaces it with the current
     * width over height.
     */
    public void setAspectRatio(double aspect) {
        aspectRatio = aspect;
        resize();
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Never below 1, whatever the UI reports, so adjustSize never produces a zero side; the tight
     * sizes below are never below these minimums.
     */
    public double getMinimumWidth() {
        double min = 1;
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumWidth(), min);
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getMinimumWidth(), min);
        }
        return min;
    }

    public double getMinimumHeight() {
        double min = 1;
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumHeight(), min);
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getMinimumHeight(), min);
        }
        return min;
    }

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

    /**
     * Feeds the current size back through adjustSize so the resizability rules and UI limits are
     * reapplied.
     */
    public void resize() {
        setLocalAdjustedSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Bounds go through adjustBounds before being set; the TSRect overload unpacks into this
     * method.
     */
    public void setAdjustedBounds(double left, double bottom, double right, double top) {
        setBounds(adjustBounds(left, bottom, right, top, null));
    }

    public void setAdjustedBounds(TSRect bounds) {
        setAdjustedBounds(
                bounds.getLeft(),
                bounds.getBottom(),
                bounds.getRight(),
                bounds.getTop());
    }

    public void setLocalAdjustedSize(double width, double height) {
        setLocalSize(adjustSize(width, height, null));
    }

    public void setLocalAdjustedSize(TSSize size) {
        setLocalAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Identical to the local variant; both feed adjustSize.
     */
    public void setAdjustedSize(double width, double height) {
        setLocalAdjustedSize(width, height);
    }

    public void setAdjustedSize(TSSize size) {
        setAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * 3 means tight width and tight height.
     */
    public int getDefaultResizability() {
        return 3;
    }

    public void setToolTipText(String string) {
        setTooltipText(string);
    }

    /**
     * The event fires only when old and new text differ according to TSSystem.equals.
     */
    public void setTooltipText(String string) {
        String oldTooltipText = tooltipText;
        if (string != null) {
            tooltipText = string;
        } else {
            tooltipText = null;
        }

        if (getOwnerGraph() != null &&
                !TSSystem.equals(oldTooltipText, tooltipText)) {
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            TSEPropertyChangeEvent.TOOLTIP_CHANGED,
                            new TSEPropertyChangeEventData(
                                    this,
                                    oldTooltipText,
                                    tooltipText)));
        }
    }

    public String getToolTipText() {
        return getTooltipText();
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public URL getURL() {
        return url;
    }

    /**
     * With a composite UI the size is re-adjusted; unlike the tooltip, the change event fires even
     * when the URL is unchanged.
     */
    public void setURL(URL newURL) {
        URL oldURL = url;
        url = newURL;
        if (this.getUI() instanceof TSCompositeLabelUI) {
            this.resize();
        }
        if (getOwnerGraph() != null) {
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            TSEPropertyChangeEvent.URL_CHANGED,
                            new TSEPropertyChangeEventData(this, oldURL, newURL)));
        }
    }

    /**
     * The old visibility is read before the superclass call so that the event fires only on a real
     * change.
     */
    public void setVisible(boolean isVisible) {
        boolean oldIsVisible = isVisible();
        super.setVisible(isVisible);

        if (getOwnerGraph() != null &&
                oldIsVisible != isVisible()) {
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            TSEPropertyChangeEvent.VISIBILITY_CHANGED,
                            new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Highlighting is a plain flag; the event fires only when the value flips and an owner graph
     * exists.
     */
    public void setHighlighted(boolean isHighlighted) {
        boolean oldIsHighlighted = highlighted;
        highlighted = isHighlighted;
        if (getOwnerGraph() != null &&
                oldIsHighlighted != isHighlighted()) {
            getOwnerGraph().fireEvent(
                    new TSEPropertyChangeEvent(
                            TSEPropertyChangeEvent.LABEL_HIGHLIGHTED,
                            new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    /**
     * Package-private handle accessors used by setSelected and clone.
     */
    void setSelectionState(SelectionState state) {
        selectionState = state;
    }

    SelectionState getSelectionState() {
        return selectionState;
    }

    /**
     * Determines whether the edge label intersects the query rectangle by examining the user interface of the
     * edge label.
     * This method handles the composite user interface; otherwise the default test is used.
     */
    @Override
    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        // This test checks the broader TSCompositeObjectUI type, while locallyContains checks only
        // TSCompositeLabelUI.
        if (getUI() instanceof TSCompositeObjectUI) {
            return ((TSCompositeObjectUI) getUI()).intersects(left, bottom, right, top);
        } else {
            return super.locallyIntersects(left, bottom, right, top);
        }
    }

    /**
     * Determines whether the edge label contains the given point by examining the user interface of the
     * edge label.
     * This method handles the composite user interface; otherwise the default test is used.
     */
    @Override
    public boolean locallyContains(double x, double y) {
        if (getUI() instanceof TSCompositeLabelUI) {
            // The point is tested as a zero-size rectangle from (x, y) to (x, y) via the UI's
            // intersects.
            return this.getUI().intersects(x, y, x, y);
        } else {
            return super.locallyContains(x, y);
        }
    }


}
