/*
 * Keeps a label's own width and height and leaves its position to subclasses, which supply the
 * attachment point and the center. Moves and resizes go through setLocalCenter, setLocalSize or
 * setLocalBounds, which compare with the old geometry, store the new one and then report old and
 * new values to the drawing graph as LABEL_MOVED or LABEL_RESIZED. The static helpers keep an
 * owner's label list and fire LABEL_INSERTED, LABEL_REMOVED and LABEL_MOVED events on the owner's
 * drawing graph. Conversions between local and anchor coordinates go through the owner's transform
 * graph.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;

import java.util.Iterator;
import java.util.List;

/**
 * A label of a node, connector or edge. It has a size of its own and sits at an offset from a
 * point of its owner, its attachment point, so it moves with its owner. The coordinates of a
 * label are those of the graph that draws its owner.
 */
public abstract class TSLabel extends TSGraphObject implements TSSolidGeometricObject {

    /**
     * Package-private so that code in this package can read the size directly, as copy does.
     * initGraphObject sets them to 40 by 20.
     */
    double width;
    double height;

    protected TSLabel() {
    }

    protected TSLabel(TSGraphObject owner) {
        setOwner(owner);
    }

    /**
     * Sets the label to the state of a new one, 40 wide and 20 high.
     */
    protected void initGraphObject() {
        // The superclass reset runs first, and the default size is written after it.
        super.initGraphObject();
        width = 40;
        height = 20;
    }

    /**
     * Sets the owner of this label, which is not inserted into it yet.
     */
    public void setOwner(TSGraphObject owner) {
        super.setOwner(owner);
    }

    /**
     * Returns the graph whose local coordinates this label uses: that of its owner.
     */
    public TSDGraph getTransformGraph() {
        TSGraphObject owner = getOwner();
        // Only nodes, connectors and edges are recognised as owners. Any other owner, or none,
        // gives null, and the coordinate conversions then receive a null graph.
        if (owner instanceof TSGNode) {
            return ((TSGNode) owner).getTransformGraph();
        } else if (owner instanceof TSConnector) {
            return ((TSConnector) owner).getTransformGraph();
        } else if (owner instanceof TSDEdge) {
            return ((TSDEdge) owner).getTransformGraph();
        }
        return null;
    }

    TSDGraph drawingGraph() {
        // Null when the owner graph is not a drawing graph, and every notification in this class
        // then does nothing.
        TSGraph graph = getOwnerGraph();
        return graph instanceof TSDGraph ? (TSDGraph) graph : null;
    }

    /**
     * Sets the text of this label, which is its tag.
     */
    public void setText(String text) {
        setTag(text);
    }

    // placement

    /**
     * Returns the local point of the owner that this label is placed from.
     */
    abstract TSConstPoint getLocalAttachmentPoint();

    /**
     * Returns the point of the owner that this label is placed from, in anchor graph
     * coordinates.
     */
    public TSConstPoint getAttachmentPoint() {
        // The subclass's local attachment point is converted through the owner's transform graph.
        return TSDGraph.toAnchor(getTransformGraph(), getLocalAttachmentPoint());
    }

    /**
     * Returns the center of this label in local coordinates.
     */
    public abstract TSConstPoint getLocalCenter();

    /**
     * Moves the center of this label, in local coordinates, and tells the listeners.
     */
    public void setLocalCenter(double x, double y) {
        // The old center is captured before assignCenter so the event can carry both positions; an
        // unchanged center sends nothing.
        TSConstPoint oldCenter = getLocalCenter();
        if (oldCenter.getX() != x || oldCenter.getY() != y) {
            assignCenter(x, y);
            // The new center is read back rather than taken from x and y, so the event reports
            // whatever assignCenter actually stored.
            geometryChanged(TSDrawingChangeEvent.LABEL_MOVED, oldCenter, getLocalCenter());
        }
    }

    /**
     * Moves the center of this label to the point given in anchor graph coordinates.
     */
    public void setCenter(TSConstPoint center) {
        setCenter(center.getX(), center.getY());
    }

    /**
     * Tells the listeners that this label moved along with its owner.
     */
    public void ltShiftBounds() {
        TSDGraph graph = drawingGraph();
        if (graph != null) {
            // The old value is null: the label moved only because its owner did, and no earlier
            // center is passed.
            graph.geometryChanged(TSDrawingChangeEvent.LABEL_MOVED, this, null, getLocalCenter());
        }
    }

    void geometryChanged(long type, Object oldValue, Object newValue) {
        TSDGraph graph = drawingGraph();
        // A label that is not owned, such as one not yet inserted into its owner, sends no
        // geometry events.
        if (graph != null && isOwned()) {
            graph.geometryChanged(type, this, oldValue, newValue);
        }
    }

    // size

    /**
     * Returns the width of this label in local coordinates.
     */
    public double getLocalWidth() {
        return width;
    }

    /**
     * Returns the height of this label in local coordinates.
     */
    public double getLocalHeight() {
        return height;
    }

    /**
     * Sets the size of this label about its center without notifying anyone.
     */
    public void assignSize(double localWidth, double localHeight) {
        // Only the two fields change and no event is sent; setLocalSize adds the change check and
        // the notification.
        width = localWidth;
        height = localHeight;
    }

    /**
     * Sets the size of this label as given, about its center, and tells the listeners.
     */
    public void setLocalSize(double localWidth, double localHeight) {
        if (localWidth != width || localHeight != height) {
            // The old bounds are taken before the size changes so the LABEL_RESIZED event carries
            // both rectangles.
            TSConstRect oldBounds = getLocalBounds();
            assignSize(localWidth, localHeight);
            geometryChanged(TSDrawingChangeEvent.LABEL_RESIZED, oldBounds, getLocalBounds());
        }
    }

    // bounds

    /**
     * Sets the adjusted bounds of this label, given by two opposite corners in local coordinates,
     * and tells the listeners.
     */
    public void setLocalBounds(double x1, double y1, double x2, double y2) {
        // adjustBounds may alter the requested corners, so the adjusted rectangle, not the raw
        // input, is compared with the current bounds. Equal geometry sends nothing.
        TSRect bounds = adjustBounds(x1, y1, x2, y2, null);
        TSConstRect oldBounds = getLocalBounds();
        if (!oldBounds.equalGeometry(bounds)) {
            // assignBounds takes left, bottom, right and top, in that order.
            assignBounds(bounds.getLeft(), bounds.getBottom(), bounds.getRight(),
                bounds.getTop());
            geometryChanged(TSDrawingChangeEvent.LABEL_RESIZED, oldBounds, getLocalBounds());
        }
    }

    /**
     * Sets the bounds of this label, given in anchor graph coordinates.
     */
    public void setBounds(TSConstRect bounds) {
        // The anchor rectangle is first turned into local coordinates, so the same adjustment and
        // change check apply.
        setLocalBounds(TSDGraph.toLocal(getTransformGraph(), bounds));
    }

    // hit testing

    /**
     * Returns whether the point, in local coordinates, lies in the bounds of this label.
     */
    public boolean locallyContains(double x, double y) {
        return getLocalBounds().contains(x, y);
    }

    /**
     * Returns whether the point, in anchor graph coordinates, lies in the bounds of this label.
     */
    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    /**
     * Makes this label like the source label: its size as well.
     */
    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        // The size is copied only from another label, and any other source gets just the
        // superclass copy. The deep flag does not affect the size.
        if (source instanceof TSLabel) {
            TSLabel label = (TSLabel) source;
            width = label.width;
            height = label.height;
        }
    }

    // the label lists of owners

    static void insertInto(TSGraphObject owner, List labels, TSLabel label) {
        // A label already in the list is ignored, so inserting it twice fires one event. The list
        // is updated before onInsert and the event, so listeners see the label present.
        if (!labels.contains(label)) {
            labels.add(label);
            label.onInsert(owner);
            fire(owner, TSDrawingChangeEvent.LABEL_INSERTED, label, null, owner);
        }
    }

    static void removeFrom(TSGraphObject owner, List labels, TSLabel label) {
        // remove returns false for a label that is not in the list, and then nothing else happens.
        if (labels.remove(label)) {
            label.onRemove(owner);
            fire(owner, TSDrawingChangeEvent.LABEL_REMOVED, label, owner, null);
        }
    }

    private static void fire(TSGraphObject owner, long type, Object source, Object oldValue,
        Object newValue) {
        // Events go only to a drawing graph; changes in an owner whose graph is not a drawing
        // graph fire nothing.
        TSGraph graph = owner.getOwnerGraph();
        if (graph instanceof TSDGraph) {
            ((TSDGraph) graph).drawingChanged(type, source, oldValue, newValue);
        }
    }

    /**
     * Tells the listeners, when asked, that the labels moved with their owner, and updates the
     * bounds of the graph.
     */
    static void labelsMoved(TSDGraph graph, List labels, boolean notify) {
        // Without a graph there is no one to notify and no bounds to update.
        if (graph == null) {
            return;
        }
        // One LABEL_MOVED per label is fired only when the caller asks and the graph has geometry
        // notification on. As in ltShiftBounds, the old value is null.
        if (notify && graph.isGeometryChangeNotified()) {
            for (Iterator it = labels.iterator(); it.hasNext();) {
                TSLabel label = (TSLabel) it.next();
                graph.fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.LABEL_MOVED,
                    new TSDrawingChangeEventData(label, null, label.getLocalCenter())));
            }
        }
        // Bounds are refreshed on the visible graph even when no events were fired.
        graph.visibleGraph().boundsChanged();
    }
}
