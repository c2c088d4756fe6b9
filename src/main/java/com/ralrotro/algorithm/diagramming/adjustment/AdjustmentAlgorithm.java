package com.ralrotro.algorithm.diagramming.adjustment;

/**
 * Provide a minimal structure in which to organize a single algorithm for
 * pre-determined transformation of node positions in a graph.
 */
abstract class AdjustmentAlgorithm {
    /**
     * Null until setState is called. Subclasses cast it in adjust(), so it must be set first and
     * be of the type they expect.
     */
    private AdjustmentState state = null;

    /**
     * Generic constructor.
     */
    public AdjustmentAlgorithm() {
    }

    /**
     * Makes a reference to the algorithm state available to concrete subclass
     * instances.
     */
    public void setState(AdjustmentState state) {
        this.state = state;
    }

    /**
     * Grants access to the algorithm's state.
     */
    public AdjustmentState getState() {
        return state;
    }

    /**
     * Applies the algorithm to the graph given in the state.
     * 
     * @throws CloneNotSupportedException
     *         if thrown by the adjustment.
     */
    public void execute() throws CloneNotSupportedException {
        // Nothing happens around adjust(), and whatever it throws reaches the caller unchanged.
        adjust(); // apply the adjustment to the particular graph.
    }

    /**
     * This is the abstract method that encompasses the process for which the
     * algorithm was designed. It is called by <code>execute()</code>.
     */
    protected abstract void adjust() throws CloneNotSupportedException;
}
