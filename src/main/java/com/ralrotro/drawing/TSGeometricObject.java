package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSAbstractGraphObject;

/**
 * A graph object with a place in the drawing. Local values are in the coordinates of the graph
 * that draws the object; the others are in the coordinates of the anchor graph.
 */
public interface TSGeometricObject extends TSAbstractGraphObject {
    long getID();

    boolean isOwned();

    Object getTag();

    void setTag(Object tag);

    boolean isVisible();

    void setVisible(boolean visible);

    TSConstRect getBounds();

    TSConstRect getLocalBounds();

    default double getWidth() {
        return getBounds().getWidth();
    }

    default double getHeight() {
        return getBounds().getHeight();
    }

    default double getLocalWidth() {
        return getLocalBounds().getWidth();
    }

    default double getLocalHeight() {
        return getLocalBounds().getHeight();
    }

    default double getLocalLeft() {
        return getLocalBounds().getLeft();
    }

    default double getLocalRight() {
        return getLocalBounds().getRight();
    }

    default double getLocalTop() {
        return getLocalBounds().getTop();
    }

    default double getLocalBottom() {
        return getLocalBounds().getBottom();
    }

    /**
     * Returns the text shown for this object: its tag.
     */
    default String getText() {
        return getTag() == null ? "" : getTag().toString();
    }

    /**
     * Returns whether the object touches the given rectangle, in anchor graph coordinates.
     */
    default boolean intersects(double x1, double y1, double x2, double y2) {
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
        return TSGNode.distance(getBounds(), new TSConstRect(x1, y1, x2, y2));
    }
}
