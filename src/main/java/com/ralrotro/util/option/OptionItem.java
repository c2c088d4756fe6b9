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

    public String getKey() {
        return key;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
