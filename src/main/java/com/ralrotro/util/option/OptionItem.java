/*
 * Pairs an option key with the value the option takes where option data does not set it. Both are
 * fixed at construction.
 */
package com.ralrotro.util.option;

import java.io.Serializable;

/**
 * The description of one option: its key and the value it has when it is
 * not set.
 */
public class OptionItem implements Serializable {

    private String key;

    private Object defaultValue;

    public OptionItem(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the key of the option.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the value the option has when it is not set.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }
}
