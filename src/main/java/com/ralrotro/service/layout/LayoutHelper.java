/*
 * Resolves which object owns a layout option from the owner-type part of its key.
 */
package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraph;

/**
 * Helps the layout property tabs store their options: it gives the object an option key
 * belongs to, from the owner type named in the key ("operation:style:ownerType:name").
 */
public class LayoutHelper {

    /**
     * Returns the owner of the option with the given key for a tab showing the given graph:
     * the graph for "graph" keys, its graph manager for "graphManager" keys, and null for
     * "none" and any other keys.
     *
     * @param key The option key.
     * @param graph The graph the tab shows.
     * @return The owner of the option.
     */
    public Object getOwner(String key, TSGraph graph) {
        String[] parts = key.split(":");
        // Only keys with exactly four parts are read, e.g. "layout:all:graph:layoutStyle" gives
        // "graph"; "layout:graph" or "a:b:graph:" (split drops the trailing empty part) count as
        // "none".
        String ownerType = parts.length == 4 ? parts[2] : "none";
        if (ownerType.equals("graph")) {
            return graph;
        }
        else if (ownerType.equals("graphManager")) {
            // graph must not be null here, or this throws NullPointerException.
            return graph.getOwnerGraphManager();
        }
        return null;
    }
}
