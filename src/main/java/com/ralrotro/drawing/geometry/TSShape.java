/*
 * Defines an outline with no size of its own: every query receives the bounds as a center, a width
 * and a height, so one instance can serve objects of any size. Subclasses answer four queries:
 * whether a point is inside, the inner rectangle for contents, the bounds that fit around a given
 * inner rectangle, and where a ray from the center leaves the outline. The name is the only state,
 * and ShapeXMLHelper writes it alone for a shape it finds again under that name.
 */
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * The outline of a node or connector, independent of its size: every query places the
 * shape in the bounds given by a center, a width and a height.
 */
public abstract class TSShape implements Serializable {
    /**
     * May be null, in which case ShapeXMLHelper never writes the shape by its name alone.
     */
    private String name;

    protected TSShape(String name) {
        this.name = name;
    }

    /**
     * Returns the name of this shape, under which it is written and looked up.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this shape.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns true when the point lies inside the shape placed in the given bounds.
     */
    public abstract boolean contains(TSConstPoint point, double centerX, double centerY,
        double width, double height);

    /**
     * Returns the largest rectangle centered in the given bounds and of their proportions
     * that lies inside the shape, for example the room for a node's text.
     */
    public abstract TSConstRect getCurrentInnerRect(double centerX, double centerY,
        double width, double height);

    /**
     * Returns the bounds, centered on <code>innerRect</code>, whose inner rectangle (see
     * {@link #getCurrentInnerRect}) is <code>innerRect</code>.
     */
    public abstract TSConstRect fitBoundingRectToInnerRect(TSConstRect innerRect);

    /**
     * Returns the point where the ray from the center of the given bounds through
     * <code>point</code> meets the outline: where an edge from the center towards that point
     * is clipped. If no crossing is found the center is returned.
     */
    public abstract TSConstPoint intersectionWithRay(TSConstPoint point, double centerX,
        double centerY, double width, double height);
}
