package com.ralrotro.graph;

/**
 * What every object of a graph drawing offers, whether it is a graph object
 * of the model or a geometric object built on one.
 */
public interface TSAbstractGraphObject {

    /**
     * Returns the object that owns this one: the graph manager of a graph,
     * the graph of a node or edge, the node or edge of a label.
     */
    TSGraphObject getOwner();

    /**
     * Returns the graph this object is in, or null if it is in none.
     */
    TSGraph getOwnerGraph();

    /**
     * Returns the graph manager this object is in, or null if it is in none.
     */
    TSGraphManager getOwnerGraphManager();
}
