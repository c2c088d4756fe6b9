/*
 * Makes a TSConstSize changeable by writing its protected width and height together through
 * setSize.
 */
package com.ralrotro.drawing.geometry;

/**
 * A mutable size.
 */
public class TSSize extends TSConstSize {

    public TSSize() {
    }

    public TSSize(double width, double height) {
        super(width, height);
    }

    public TSSize(TSConstSize size) {
        super(size);
    }

    /**
     * Sets the width and height of this size.
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
