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

    double getWidth();

    double getHeight();

    double getLocalWidth();

    double getLocalHeight();

    double getLocalLeft();

    double getLocalRight();

    double getLocalTop();

    double getLocalBottom();

    String getText();

    /**
     * Returns whether the object touches the given rectangle, in anchor graph coordinates.
     */
    boolean intersects(double x1, double y1, double x2, double y2);

    /**
     * Returns whether the object touches the given rectangle, in local coordinates.
     */
    boolean locallyIntersects(double x1, double y1, double x2, double y2);

    /**
     * Returns the distance between the object and the given rectangle in anchor graph
     * coordinates, 0 when they touch.
     */
    double distanceTo(double x1, double y1, double x2, double y2);
}
