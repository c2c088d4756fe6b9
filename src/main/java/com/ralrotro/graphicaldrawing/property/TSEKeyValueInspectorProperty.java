/*
 * Holds a value plus an ordered table of choices under keys, for an editor that offers a pick
 * list. isCompatibleWith decides whether two properties can share one editor, and copy gives each
 * copy its own table.
 */
package com.ralrotro.graphicaldrawing.property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A property whose value is one of a set of choices, each shown under a key.
 */
public class TSEKeyValueInspectorProperty extends TSEInspectorProperty {

    /**
     * The choices, by key, in the order they were put.
     */
    private Map choices = new LinkedHashMap();

    /**
     * Creates an editable property with the given value and no choices yet.
     */
    public TSEKeyValueInspectorProperty(Object value) {
        super(value);
    }

    /**
     * Creates a property with the given value, editable or not, and no choices yet.
     */
    public TSEKeyValueInspectorProperty(Object value, boolean editable) {
        super(value, editable);
    }

    /**
     * Adds a choice, shown under the given key.
     */
    public void put(Object key, Object value) {
        // Putting a key that is already present replaces its value but keeps its first position,
        // since LinkedHashMap keeps insertion order.
        choices.put(key, value);
    }

    /**
     * Returns the choice shown under the given key, or null.
     */
    public Object get(Object key) {
        return choices.get(key);
    }

    /**
     * Returns the keys of the choices, in the order they were put.
     */
    public Iterator keyIterator() {
        return choices.keySet().iterator();
    }

    /**
     * Returns whether the other property offers the same choices under the same keys, in the
     * same order, so one editor can show both.
     */
    public boolean isCompatibleWith(TSEInspectorProperty other) {
        if (!(other instanceof TSEKeyValueInspectorProperty)) {
            return false;
        }
        Map otherChoices = ((TSEKeyValueInspectorProperty) other).choices;
        // Lists compare element by element in order, and entries are equal when both key and value
        // are equal. So a→1, b→2 against b→2, a→1 gives false, though the two maps alone would be
        // equal.
        return new ArrayList(choices.entrySet()).equals(new ArrayList(otherChoices.entrySet()));
    }

    /**
     * Returns a copy with its own map of the same choices.
     */
    public TSEInspectorProperty copy() {
        TSEKeyValueInspectorProperty copy = (TSEKeyValueInspectorProperty) super.copy();
        // The clone from super.copy would share this map. A new LinkedHashMap keeps the order,
        // while the keys and values themselves stay shared.
        copy.choices = new LinkedHashMap(choices);
        return copy;
    }
}
