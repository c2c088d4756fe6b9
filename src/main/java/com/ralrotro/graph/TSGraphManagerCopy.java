/*
 * Copies every graph of a source graph manager into a target one and keeps an identity map from
 * each original to its copy, plus the reverse map once run finishes. run points the static clone
 * record at the copy map, so each clone made while graphs and intergraph edges are duplicated is
 * recorded under its original. The edge pass and the nesting pass then find end nodes and parent
 * members by looking up those records. Only run fills the maps, so both lookups return null before
 * it.
 */
package com.ralrotro.graph;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Copies the graphs of one graph manager, with their nodes, edges, nesting
 * and intergraph edges, into another, and remembers which copy belongs to
 * which original. Objects that the copied nodes and edges clone along with
 * themselves, such as labels, are remembered too.
 */
public class TSGraphManagerCopy {

    private final TSGraphManager source;

    private final TSGraphManager target;

    /**
     * Keyed by identity, so two distinct but equal objects get separate entries.
     */
    private final Map copies = new IdentityHashMap();

    private final Map originals = new IdentityHashMap();

    public TSGraphManagerCopy(TSGraphManager source, TSGraphManager target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Makes the copy.
     */
    public void run() {
        // Saved and restored in the finally block, so an enclosing copy that set its own record
        // gets it back even if this one throws.
        Map previous = TSGraphObject.cloneRecord;
        TSGraphObject.cloneRecord = copies;
        try {
            copies.put(source, target);
            for (Object graph : source.graphs()) {
                target.duplicateGraph((TSGraph) graph, false);
            }
            for (Object o : source.intergraphEdges()) {
                TSEdge edge = (TSEdge) o;
                TSEdge copy = (TSEdge) edge.clone();
                // The end nodes' copies must already be in copies from duplicating the graphs;
                // otherwise null is passed for that end.
                target.insert(copy, (TSNode) copies.get(edge.sourceNode), (TSNode) copies.get(edge.targetNode));
            }
            // Nesting has its own pass after all graphs are duplicated, because a parent member's
            // copy exists only once its own graph has been copied, whatever the order of graphs().
            for (Object graph : source.graphs()) {
                TSGraphMember parent = ((TSGraph) graph).parent;
                TSGraphMember parentCopy = (TSGraphMember) copies.get(parent);
                // A root graph has no parent, and copies.get(null) is null because record never
                // stores a null key, so root graphs are skipped.
                if (parentCopy != null) {
                    parentCopy.setChildGraph((TSGraph) copies.get(graph));
                    if (parent.isExpanded()) {
                        target.expandNodeOnCopy(parentCopy);
                    }
                }
            }
        } finally {
            TSGraphObject.cloneRecord = previous;
        }
        // Built outside the try, so after a failed run the reverse map stays empty; if two
        // originals share a copy, the later entry wins.
        for (Object entry : copies.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            originals.put(e.getValue(), e.getKey());
        }
    }

    /**
     * Returns the copy of the object of the source manager, or
     * <code>null</code>.
     */
    public Object getCopyObject(Object original) {
        return copies.get(original);
    }

    /**
     * Returns the original of the object of the target manager, or
     * <code>null</code>.
     */
    public Object getOriginalObject(Object copy) {
        return originals.get(copy);
    }
}
