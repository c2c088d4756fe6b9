package com.ralrotro.util.option;

/**
 * One option set in a {@link TSOptionData}: its owner, key and value.
 */
public class OptionValue {

    private Object owner;

    private String key;

    private Object value;

    public OptionValue(Object owner, String key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public Object getOwner() {
        return owner;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
