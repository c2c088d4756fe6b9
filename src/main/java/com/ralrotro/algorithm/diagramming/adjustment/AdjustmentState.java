package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.util.TSRuntimeException;

/**
 * Base class for the state given to an adjustment algorithm.
 */
class AdjustmentState implements Cloneable {
    /**
     * Provides minimal cloning infrastructure.
     */
    public Object clone() {
        Object clonedState = null;
        try {
            // The class is Cloneable, so this cannot throw. The shallow copy shares referenced
            // fields such as graph, node and filter.
            clonedState = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new TSRuntimeException("Clone not supported");
        }

        return clonedState;
    }
}
