/*
 * Declares what drawn graph objects share: identity, ownership, tag, visibility and two bounds
 * rectangles, one in anchor graph coordinates and one in local coordinates. Every default method
 * reads one of those two rectangles, so an implementer supplies getBounds and getLocalBounds and
 * gets sizes, sides, hit tests and distance from them. A subclass may still override a default
 * with a stored value.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSAbstractGraphObject;

/**
 * A graph object with a place in the drawing. Local values are in the coordinates of the graph
 * that draws the object; the others are in the coordinates of the anchor graph.
 */
public interface TSGeometricObject extends TSAbstractGraphObject {
    /**
     * Returns the number that tells this object from all others made in this run.
     */
    long getID();

    /**
     * Tells whether this object is in its owner now.
     */
    boolean isOwned();

    /**
     * Returns the tag of this object, which is shown as its text.
     */
    Object getTag();

    /**
     * Sets the tag of this object.
     */
    void setTag(Object tag);

    /**
     * Tells whether this object is shown when its owner is.
     */
    boolean isVisible();

    /**
     * Sets whether this object is shown when its owner is.
     */
    void setVisible(boolean visible);

    /**
     * Returns the bounds of this object in anchor graph coordinates.
     */
    TSConstRect getBounds();

    /**
     * Returns the bounds of this object in local coordinates.
     */
    TSConstRect getLocalBounds();

    /**
     * Returns the width of this object in anchor graph coordinates.
     */
    default double getWidth() {
        // Derived from getBounds on every call; nothing is cached here.
        return getBounds().getWidth();
    }

    /**
     * Returns the height of this object in anchor graph coordinates.
     */
    default double getHeight() {
        return getBounds().getHeight();
    }

    /**
     * Returns the width of this object in local coordinates.
     */
    default double getLocalWidth() {
        // The local getters read getLocalBounds instead, so they answer in the units of the graph
        // that draws the object.
        return getLocalBounds().getWidth();
    }

    /**
     * Returns the height of this object in local coordinates.
     */
    default double getLocalHeight() {
        return getLocalBounds().getHeight();
    }

    /**
     * Returns the left side of the local bounds.
     */
    default double getLocalLeft() {
        return getLocalBounds().getLeft();
    }

    /**
     * Returns the right side of the local bounds.
     */
    default double getLocalRight() {
        return getLocalBounds().getRight();
    }

    /**
     * Returns the top side of the local bounds.
     */
    default double getLocalTop() {
        return getLocalBounds().getTop();
    }

    /**
     * Returns the bottom side of the local bounds.
     */
    default double getLocalBottom() {
        return getLocalBounds().getBottom();
    }

    /**
     * Returns the text shown for this object: its tag.
     */
    default String getText() {
        // getTag is read twice, once for the null test and once to convert. A null tag gives the
        // empty string, and a tag such as the Integer 7 gives "7".
        return getTag() == null ? "" : getTag().toString();
    }

    /**
     * Returns whether the object touches the given rectangle, in anchor graph coordinates.
     */
    default boolean intersects(double x1, double y1, double x2, double y2) {
        // The given rectangle is compared with the anchor bounds here and with the local bounds in
        // locallyIntersects. Passing corners from the other coordinate system gives a wrong answer
        // without any error.
        return getBounds().intersects(x1, y1, x2, y2);
    }

    /**
     * Returns whether the object touches the given rectangle, in local coordinates.
     */
    default boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        return getLocalBounds().intersects(x1, y1, x2, y2);
    }

    /**
     * Returns the distance between the object and the given rectangle in anchor graph
     * coordinates, 0 when they touch.
     */
    default double distanceTo(double x1, double y1, double x2, double y2) {
        // The corners are wrapped in a new TSConstRect so the distance helper on TSGNode can
        // compare two rectangles.
        return TSGNode.distance(getBounds(), new TSConstRect(x1, y1, x2, y2));
    }
}
