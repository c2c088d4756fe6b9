/*
 * Changes a TSConstRect in three ways: by whole corners through the inherited setCorners, by a
 * single side written straight into its field, or by a width and height recomputed about the
 * current center. Moving shifts all four sides, and merge grows them. Merge takes the minimum and
 * maximum on each axis, so its corners may be given in any order.
 */
package com.ralrotro.drawing.geometry;

/**
 * A mutable rectangle. Setting one side moves only that side; setting the width, height
 * or size keeps the center.
 */
public class TSRect extends TSConstRect {

    public TSRect() {
    }

    public TSRect(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public TSRect(TSConstRect rect) {
        super(rect);
    }

    public TSRect(TSConstPoint p1, TSConstPoint p2) {
        super(p1, p2);
    }

    /**
     * Sets the rectangle from two opposite corners, (x1, y1) and (x2, y2).
     */
    public void setBounds(double x1, double y1, double x2, double y2) {
        setCorners(x1, y1, x2, y2);
    }

    /**
     * Gives this rectangle the corners of the given one.
     */
    public void setBounds(TSConstRect rect) {
        // Reads the protected sides of the argument directly and passes its bottom-left and
        // top-right corners.
        setCorners(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Sets the rectangle from its center and size.
     */
    public void setBoundsFromCenter(double centerX, double centerY, double width,
        double height) {
        // For example center (10, 20), width 4 and height 6 give the corners (8, 17) and (12, 23).
        setCorners(centerX - width / 2.0, centerY - height / 2.0,
            centerX + width / 2.0, centerY + height / 2.0);
    }

    /**
     * Moves the rectangle so that its center has the given x, keeping the width.
     */
    public void setCenterX(double centerX) {
        // For example left 0 and right 4 have center 2, so setCenterX(5) moves both sides by 3, to
        // 3 and 7.
        moveBy(centerX - getCenterX(), 0);
    }

    /**
     * Moves the rectangle so that its center has the given y, keeping the height.
     */
    public void setCenterY(double centerY) {
        moveBy(0, centerY - getCenterY());
    }

    /**
     * Sets the smallest x coordinate of this rectangle.
     */
    public void setLeft(double left) {
        // Writes this field alone, not through setCorners, so the other sides stay where they are.
        this.left = left;
    }

    /**
     * Sets the smallest y coordinate of this rectangle.
     */
    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    /**
     * Sets the largest x coordinate of this rectangle.
     */
    public void setRight(double right) {
        this.right = right;
    }

    /**
     * Sets the largest y coordinate of this rectangle.
     */
    public void setTop(double top) {
        this.top = top;
    }

    /**
     * Sets the width of this rectangle about its center.
     */
    public void setWidth(double width) {
        // The center is taken before either side changes; for example left 0 and right 10 keep
        // center 5, and setWidth(4) then gives left 3 and right 7.
        double centerX = getCenterX();
        left = centerX - width / 2.0;
        right = centerX + width / 2.0;
    }

    /**
     * Sets the height of this rectangle about its center.
     */
    public void setHeight(double height) {
        double centerY = getCenterY();
        bottom = centerY - height / 2.0;
        top = centerY + height / 2.0;
    }

    /**
     * Sets the width and height of this rectangle about its center.
     */
    public void setSize(double width, double height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Moves this rectangle by the given amounts.
     */
    public void moveBy(double dx, double dy) {
        left += dx;
        right += dx;
        bottom += dy;
        top += dy;
    }

    /**
     * Grows this rectangle to the smallest one that also holds the given rectangle.
     */
    public void merge(TSConstRect rect) {
        merge(rect.left, rect.bottom, rect.right, rect.top);
    }

    /**
     * Grows this rectangle to the smallest one that also holds the given point.
     */
    public void merge(TSConstPoint point) {
        // The point is passed as a rectangle of zero size at that point.
        merge(point.getX(), point.getY(), point.getX(), point.getY());
    }

    /**
     * Grows this rectangle to the smallest one that also holds the rectangle with the
     * opposite corners (x1, y1) and (x2, y2).
     */
    public void merge(double x1, double y1, double x2, double y2) {
        // For example the rectangle (0, 0)-(2, 2) merged with the point (5, -1) becomes (0,
        // -1)-(5, 2).
        setCorners(Math.min(left, Math.min(x1, x2)), Math.min(bottom, Math.min(y1, y2)),
            Math.max(right, Math.max(x1, x2)), Math.max(top, Math.max(y1, y2)));
    }
}
