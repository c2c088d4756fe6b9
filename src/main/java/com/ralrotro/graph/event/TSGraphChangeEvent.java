/*
 * Event types are bit values, so listeners can filter them with masks. The graph constants are
 * spaced three bits apart so that their node and edge shifts stay distinct: GRAPH_DISCARDED 0x40
 * becomes 0x80 for a node and 0x100 for an edge.
 */
package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSEvent;

/**
 * An event that tells of a change of the graph model. The types are given
 * for graphs; the type of the same change of a node is shifted left by one
 * bit, of an edge by two (a node inserted is 0x02, an edge removed 0x20).
 * Child graph changes exist for nodes and edges only, so their constants
 * are the base that is shifted.
 */
public class TSGraphChangeEvent extends TSEvent {

    public static final long GRAPH_INSERTED = 0x01;

    public static final long GRAPH_REMOVED = 0x08;

    public static final long GRAPH_DISCARDED = 0x40;

    public static final long GRAPH_TAG_CHANGED = 0x200;

    /**
     * An edge was reconnected to another end node; not shifted.
     */
    public static final long EDGE_END_NODE_CHANGED = 0x1000;

    /**
     * A node gaining a child graph fires 0x1000 << 1 = 0x2000, and losing one fires 0x4000 << 1 =
     * 0x8000.
     */
    public static final long CHILD_GRAPH_ADDED = 0x1000;

    public static final long CHILD_GRAPH_REMOVED = 0x4000;

    public static final long GRAPH_ATTRIBUTE_CHANGED = 0x20000;

    public TSGraphChangeEvent(long type, TSGraphChangeEventData data) {
        super(type, data);
    }
}
