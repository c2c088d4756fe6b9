/*
 * Stores a rectangle as four sorted sides and answers geometric questions: containment,
 * intersection, union, and where a ray leaves it. Every public constructor goes through
 * setCorners, which sorts the corners, so all methods may rely on left <= right and bottom <= top.
 * Methods that return geometry build new objects rather than changing this one, except that
 * intersectionWithRay can return its own from argument.
 */
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * An axis-aligned rectangle that cannot be changed through this type. {@link TSRect} is
 * the mutable form.
 * <p>
 * The y axis points up: the top is the larger y and the bottom the smaller one. Constructors
 * take two opposite corners in any order and sort them, so <code>left &lt;= right</code> and
 * <code>bottom &lt;= top</code>. Edges belong to the rectangle: a point on the border is
 * contained, and rectangles that only touch intersect.
 * <p>
 * Rectangles compare by identity, so they can serve as keys for the objects they bound;
 * {@link #equalGeometry(TSConstRect)} compares their geometry.
 */
public class TSConstRect implements Serializable {
    protected double left;
    protected double bottom;
    protected double right;
    protected double top;

    /**
     * Constructs an empty rectangle at the origin.
     */
    protected TSConstRect() {
    }

    /**
     * Constructs a rectangle from two opposite corners, (x1, y1) and (x2, y2).
     */
    public TSConstRect(double x1, double y1, double x2, double y2) {
        // Example: corners (10, 5) and (2, 8) give left 2, right 10, bottom 5 and top 8.
        setCorners(x1, y1, x2, y2);
    }

    public TSConstRect(TSConstRect rect) {
        // The source's sides are already sorted, so passing them as two corners keeps them as they
        // are.
        this(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Constructs the rectangle spanned by two opposite corner points.
     */
    public TSConstRect(TSConstPoint p1, TSConstPoint p2) {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Stores the corners sorted.
     */
    void setCorners(double x1, double y1, double x2, double y2) {
        // Package-private, so only classes of this package can set a rectangle's sides again
        // through it.
        left = Math.min(x1, x2);
        right = Math.max(x1, x2);
        bottom = Math.min(y1, y2);
        top = Math.max(y1, y2);
    }

    /**
     * Returns the smallest x coordinate of this rectangle.
     */
    public double getLeft() {
        return left;
    }

    /**
     * Returns the smallest y coordinate of this rectangle.
     */
    public double getBottom() {
        return bottom;
    }

    /**
     * Returns the largest x coordinate of this rectangle.
     */
    public double getRight() {
        return right;
    }

    /**
     * Returns the largest y coordinate of this rectangle; y grows upwards.
     */
    public double getTop() {
        return top;
    }

    /**
     * Returns the width of this rectangle.
     */
    public double getWidth() {
        return right - left;
    }

    /**
     * Returns the height of this rectangle.
     */
    public double getHeight() {
        return top - bottom;
    }

    /**
     * Returns the x coordinate of the center of this rectangle.
     */
    public double getCenterX() {
        return (left + right) / 2.0;
    }

    /**
     * Returns the y coordinate of the center of this rectangle.
     */
    public double getCenterY() {
        return (bottom + top) / 2.0;
    }

    /**
     * Returns the center of this rectangle.
     */
    public TSConstPoint getCenter() {
        // A new mutable point on each call; changing it does not move the rectangle.
        return new TSPoint(getCenterX(), getCenterY());
    }

    /**
     * Returns true when the rectangle has no area.
     */
    public boolean isEmpty() {
        // A zero width or height counts as empty; such a rectangle can still contain the points on
        // its line, e.g. (0, 0) to (0, 5) is empty yet contains (0, 3).
        return right <= left || top <= bottom;
    }

    /**
     * Returns whether the point lies inside this rectangle or on its border.
     */
    public boolean contains(double x, double y) {
        return x >= left && x <= right && y >= bottom && y <= top;
    }

    /**
     * Returns whether the point lies inside this rectangle or on its border.
     */
    public boolean contains(TSConstPoint point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Returns true when this rectangle contains the whole rectangle with the opposite
     * corners (x1, y1) and (x2, y2).
     */
    public boolean contains(double x1, double y1, double x2, double y2) {
        // Because the rectangle is axis-aligned and convex, holding two opposite corners means
        // holding the whole rectangle, in either corner order.
        return contains(x1, y1) && contains(x2, y2);
    }

    /**
     * Returns whether the rectangle lies inside this one, borders included.
     */
    public boolean contains(TSConstRect rect) {
        return contains(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Returns true when this rectangle and the rectangle with the opposite corners
     * (x1, y1) and (x2, y2) share at least one point.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        // The given corners are sorted here, as in the constructor, and the <= and >= comparisons
        // make a shared border count.
        return Math.min(x1, x2) <= right && Math.max(x1, x2) >= left
            && Math.min(y1, y2) <= top && Math.max(y1, y2) >= bottom;
    }

    /**
     * Returns whether the rectangle touches this one; rectangles that share a border touch.
     */
    public boolean intersects(TSConstRect rect) {
        return intersects(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Returns the common part of the two rectangles as a new rectangle, or null if they do
     * not intersect.
     */
    public TSConstRect intersection(TSConstRect rect) {
        if (!intersects(rect)) {
            return null;
        }
        // Touching rectangles give a degenerate result: (0, 0) to (1, 1) and (1, 0) to (2, 1) meet
        // in the line x = 1, an empty rectangle.
        return new TSConstRect(Math.max(left, rect.left), Math.max(bottom, rect.bottom),
            Math.min(right, rect.right), Math.min(top, rect.top));
    }

    /**
     * Returns a new rectangle, the smallest that holds both rectangles.
     */
    public TSConstRect union(TSConstRect rect) {
        return new TSConstRect(Math.min(left, rect.left), Math.min(bottom, rect.bottom),
            Math.max(right, rect.right), Math.max(top, rect.top));
    }

    /**
     * Returns the point where the ray from <code>from</code> through <code>through</code>
     * leaves this rectangle. The ray is meant to start inside, usually at the center. When
     * the two points coincide there is no direction and <code>from</code> is returned.
     */
    public TSConstPoint intersectionWithRay(TSConstPoint from, TSConstPoint through) {
        double dx = through.getX() - from.getX();
        double dy = through.getY() - from.getY();
        double t = Double.POSITIVE_INFINITY;
        if (dx != 0) {
            // t is the ray parameter at which the ray meets the vertical side it heads for; dx > 0
            // picks the right side, dx < 0 the left.
            t = ((dx > 0 ? right : left) - from.getX()) / dx;
        }
        if (dy != 0) {
            // The smaller t belongs to the side reached first. Example: rectangle (0, 0) to (10,
            // 10), from (5, 5) through (6, 8): x gives t = 5 and y gives 5/3, so the exit point is
            // about (6.67, 10).
            t = Math.min(t, ((dy > 0 ? top : bottom) - from.getY()) / dy);
        }
        // Only when both deltas are zero does t stay infinite.
        if (Double.isInfinite(t)) {
            return from;
        }
        return new TSPoint(from.getX() + t * dx, from.getY() + t * dy);
    }

    /**
     * Returns true when the given rectangle has the same sides as this one.
     */
    public boolean equalGeometry(TSConstRect rect) {
        // Compares the exact double values side by side; null never matches.
        return rect != null && rect.left == left && rect.bottom == bottom
            && rect.right == right && rect.top == top;
    }
}
