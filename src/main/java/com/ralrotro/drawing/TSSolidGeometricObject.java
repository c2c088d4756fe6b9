/*
 * Defines an object with an area, where implementers supply only the local center, the local width
 * and height, the transform graph, and a few abstract mutators. Every other member is derived from
 * these through default methods. Values in anchor graph coordinates are recomputed on each call by
 * passing local values through TSDGraph.toAnchor or TSDGraph.toLocal with the transform graph.
 * Setters come in two kinds: the set methods document that they tell listeners, while the assign
 * methods only store. adjustSize is the hook that implementers override to restrict sizes, and
 * adjustBounds builds on it.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;

/**
 * A geometric object with an area: a center and a size.
 */
public interface TSSolidGeometricObject extends TSGeometricObject {
    /**
     * Returns the graph whose local coordinates this object uses.
     */
    TSDGraph getTransformGraph();

    /**
     * Returns the local bounds: the local size about the local center.
     */
    default TSConstRect getLocalBounds() {
        TSConstPoint center = getLocalCenter();
        // The rectangle is given as left, bottom, right, top. For a center of (10, 20), width 6
        // and height 4, that is (7, 18, 13, 22).
        return new TSConstRect(center.getX() - getLocalWidth() / 2,
            center.getY() - getLocalHeight() / 2, center.getX() + getLocalWidth() / 2,
            center.getY() + getLocalHeight() / 2);
    }

    /**
     * Returns the bounds in anchor graph coordinates.
     */
    default TSConstRect getBounds() {
        // The whole rectangle is converted, so the anchor size can differ from the local size.
        // This is why getSize reads the converted bounds.
        return TSDGraph.toAnchor(getTransformGraph(), getLocalBounds());
    }

    /**
     * Returns the center in anchor graph coordinates.
     */
    default TSConstPoint getCenter() {
        return TSDGraph.toAnchor(getTransformGraph(), getLocalCenter());
    }

    /**
     * Returns the x coordinate of the center in anchor graph coordinates.
     */
    default double getCenterX() {
        // Each call converts the center again, so reading both coordinates converts it twice.
        return getCenter().getX();
    }

    /**
     * Returns the y coordinate of the center in anchor graph coordinates.
     */
    default double getCenterY() {
        return getCenter().getY();
    }

    /**
     * Returns the center in local coordinates.
     */
    TSConstPoint getLocalCenter();

    /**
     * Returns the x coordinate of the center in local coordinates.
     */
    default double getLocalCenterX() {
        return getLocalCenter().getX();
    }

    /**
     * Returns the y coordinate of the center in local coordinates.
     */
    default double getLocalCenterY() {
        return getLocalCenter().getY();
    }

    /**
     * Moves the center to the given point in local coordinates and tells the listeners.
     */
    void setLocalCenter(double x, double y);

    /**
     * Moves the center to the given point in local coordinates.
     */
    default void setLocalCenter(TSConstPoint center) {
        setLocalCenter(center.getX(), center.getY());
    }

    /**
     * Moves the center to the given x coordinate in local coordinates.
     */
    default void setLocalCenterX(double x) {
        setLocalCenter(x, getLocalCenterY());
    }

    /**
     * Moves the center to the given y coordinate in local coordinates.
     */
    default void setLocalCenterY(double y) {
        setLocalCenter(getLocalCenterX(), y);
    }

    /**
     * Moves the center to the given point in anchor graph coordinates.
     */
    default void setCenter(double x, double y) {
        // The point is converted to local coordinates and then set through setLocalCenter, so it
        // takes the notifying path.
        setLocalCenter(TSDGraph.toLocal(getTransformGraph(), new TSPoint(x, y)));
    }

    /**
     * Returns the sides of the bounds, in anchor graph coordinates.
     */
    default double getLeft() {
        // Each side getter recomputes and converts the bounds on its own.
        return getBounds().getLeft();
    }

    /**
     * Returns the right side of the bounds in anchor graph coordinates.
     */
    default double getRight() {
        return getBounds().getRight();
    }

    /**
     * Returns the top side of the bounds in anchor graph coordinates.
     */
    default double getTop() {
        return getBounds().getTop();
    }

    /**
     * Returns the bottom side of the bounds in anchor graph coordinates.
     */
    default double getBottom() {
        return getBounds().getBottom();
    }

    /**
     * Returns the size in local coordinates.
     */
    default TSConstSize getLocalSize() {
        return new TSConstSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Returns the size in anchor graph coordinates.
     */
    default TSConstSize getSize() {
        // Taken from the converted bounds rather than from getLocalSize, so the size is in anchor
        // units.
        TSConstRect bounds = getBounds();
        return new TSConstSize(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Sets the size, given in anchor graph coordinates.
     */
    default void setSize(double width, double height) {
        // The size is converted into local units before setLocalSize applies it about the center.
        setLocalSize(TSDGraph.toLocal(getTransformGraph(), width, height));
    }

    /**
     * Sets the size, given in anchor graph coordinates.
     */
    default void setSize(TSConstSize size) {
        setSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the width, given in anchor graph coordinates, keeping the height.
     */
    default void setWidth(double width) {
        setSize(width, getHeight());
    }

    /**
     * Sets the height, given in anchor graph coordinates, keeping the width.
     */
    default void setHeight(double height) {
        setSize(getWidth(), height);
    }

    /**
     * Sets the size in local coordinates about the center and tells the listeners.
     */
    void setLocalSize(double width, double height);

    /**
     * Sets the size in local coordinates about the center.
     */
    default void setLocalSize(TSConstSize size) {
        setLocalSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the width in local coordinates, keeping the height.
     */
    default void setLocalWidth(double localWidth) {
        setLocalSize(localWidth, getLocalHeight());
    }

    /**
     * Sets the height in local coordinates, keeping the width.
     */
    default void setLocalHeight(double localHeight) {
        setLocalSize(getLocalWidth(), localHeight);
    }

    /**
     * Returns a viable size for the requested one, in <code>localResult</code> unless it is
     * null. This object takes any size; subclasses apply their resizing rules.
     */
    default TSSize adjustSize(double localWidth, double localHeight, TSSize localResult) {
        // A given result is reused instead of allocating a new size. With a null result, a new
        // TSSize is returned.
        if (localResult == null) {
            return new TSSize(localWidth, localHeight);
        }
        localResult.setSize(localWidth, localHeight);
        return localResult;
    }

    /**
     * Returns viable bounds for the requested ones: the adjusted size about the requested
     * center.
     */
    default TSRect adjustBounds(double x1, double y1, double x2, double y2, TSRect result) {
        // The arguments are two opposite corners, and the requested center is kept. With the
        // default adjustSize, the request (0, 0, 10, 4) comes back unchanged; an override that
        // limits the size shrinks it about (5, 2).
        TSConstRect requested = new TSConstRect(x1, y1, x2, y2);
        TSSize size = adjustSize(requested.getWidth(), requested.getHeight(), null);
        TSRect bounds = result != null ? result : new TSRect();
        bounds.setBounds(requested.getCenterX() - size.getWidth() / 2,
            requested.getCenterY() - size.getHeight() / 2,
            requested.getCenterX() + size.getWidth() / 2,
            requested.getCenterY() + size.getHeight() / 2);
        return bounds;
    }

    /**
     * Places the center, in local coordinates, without notifying anyone.
     */
    void assignCenter(double x, double y);

    /**
     * Sets the size about the center, in local coordinates, without notifying anyone.
     */
    void assignSize(double localWidth, double localHeight);

    /**
     * Sets the local bounds without notifying anyone.
     */
    default void assignBounds(double x1, double y1, double x2, double y2) {
        TSConstRect bounds = new TSConstRect(x1, y1, x2, y2);
        // The center is stored before the size, because the size is applied about the current
        // center.
        assignCenter(bounds.getCenterX(), bounds.getCenterY());
        assignSize(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Sets the bounds in local coordinates.
     */
    default void setLocalBounds(TSConstRect bounds) {
        // Passes left and bottom as one corner and right and top as the other.
        setLocalBounds(bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop());
    }

    /**
     * Sets the bounds in local coordinates, given by two opposite corners, and tells the listeners.
     */
    void setLocalBounds(double x1, double y1, double x2, double y2);

    /**
     * Returns whether the point, in anchor graph coordinates, lies inside the object.
     */
    default boolean contains(double x, double y) {
        // The point is converted to local coordinates before the implementer's test.
        TSConstPoint local = TSDGraph.toLocal(getTransformGraph(), new TSPoint(x, y));
        return locallyContains(local.getX(), local.getY());
    }

    /**
     * Returns whether the point, in local coordinates, lies inside the object.
     */
    boolean locallyContains(double x, double y);

    /**
     * Returns whether this object lies inside the given rectangle, in anchor graph coordinates.
     */
    default boolean inside(TSConstRect rect) {
        // Only true when the whole of the anchor bounds lies within the given rectangle.
        return rect.contains(getBounds());
    }
}
