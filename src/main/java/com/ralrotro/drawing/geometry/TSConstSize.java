/*
 * Holds a width and a height that callers can only read, while subclasses such as TSSize change
 * the protected fields directly. Equality compares both values exactly with ==, and the hash code
 * combines the two Double hashes.
 */
package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * A width and a height that cannot be changed through this type. {@link TSSize} is the
 * mutable form. A size also serves as a displacement (width in x, height in y).
 */
public class TSConstSize implements Serializable {
    protected double width;
    protected double height;

    /**
     * Leaves both values at 0.0 for a subclass to fill in.
     */
    protected TSConstSize() {
    }

    public TSConstSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public TSConstSize(TSConstSize size) {
        // Copies the argument's fields directly; a null size throws NullPointerException.
        this(size.width, size.height);
    }

    /**
     * Returns the width of this size.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns the height of this size.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Two sizes are equal when they have the same width and height.
     */
    public boolean equals(Object obj) {
        return obj instanceof TSConstSize
            && ((TSConstSize) obj).width == width && ((TSConstSize) obj).height == height;
    }

    /**
     * Returns a hash code that equal sizes share.
     */
    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }
}
