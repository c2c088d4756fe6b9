/*
 * Node labels take all their behavior from the rectangular object label.
 */
package com.ralrotro.drawing;

/**
 * A label of a node.
 */
public class TSNodeLabel extends TSRectangularObjectLabel {

    protected TSNodeLabel() {
    }

}
