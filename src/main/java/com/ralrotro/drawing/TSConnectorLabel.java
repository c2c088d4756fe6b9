/*
 * Declares a connector label type that adds no behavior to rectangular object labels.
 */
package com.ralrotro.drawing;

/**
 * A label of a connector.
 */
public class TSConnectorLabel extends TSRectangularObjectLabel {

    protected TSConnectorLabel() {
    }

}
