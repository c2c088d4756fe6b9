/*
 * Keeps option items by key in a LinkedHashMap, so they stay in the order in which they were first
 * added.
 */
package com.ralrotro.util.option;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The options a service takes or gives, as {@link OptionItem}s by key.
 */
public class TSOptionDescription implements Serializable {

    private Map options = new LinkedHashMap();

    /**
     * Adds the option, replacing any earlier one with its key.
     */
    public void addOption(OptionItem option) {
        // Replacing an existing key keeps that key's first place in the order, since LinkedHashMap
        // insertion order ignores re-insertion.
        options.put(option.getKey(), option);
    }

    /**
     * Returns the table of the options by key, in which {@link #getOption(String)} looks them
     * up: the description itself.
     */
    public TSOptionDescription getOptionTable() {
        return this;
    }

    /**
     * Returns the option with the given key, or <code>null</code>.
     */
    public OptionItem getOption(String key) {
        return (OptionItem) options.get(key);
    }
}
