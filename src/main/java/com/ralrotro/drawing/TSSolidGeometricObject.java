package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;

/**
 * A geometric object with an area: a center and a size.
 */
public interface TSSolidGeometricObject extends TSGeometricObject {
    TSConstPoint getCenter();

    double getCenterX();

    double getCenterY();

    TSConstPoint getLocalCenter();

    /**
     * Returns the sides of the bounds, in anchor graph coordinates.
     */
    double getLeft();

    double getRight();

    double getTop();

    double getBottom();

    TSConstSize getLocalSize();

    TSConstSize getSize();

    void setSize(TSConstSize size);

    void setLocalSize(double width, double height);

    void setLocalSize(TSConstSize size);

    void setLocalBounds(TSConstRect bounds);

    void setLocalBounds(double x1, double y1, double x2, double y2);

    /**
     * Returns whether the point, in anchor graph coordinates, lies inside the object.
     */
    boolean contains(double x, double y);

    /**
     * Returns whether the point, in local coordinates, lies inside the object.
     */
    boolean locallyContains(double x, double y);
}
