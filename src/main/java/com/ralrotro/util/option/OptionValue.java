/*
 * One owner, key and value triple that TSOptionData.getAllValueList builds as a snapshot of a set
 * option. Its fields are fixed at construction, so later changes to the option data leave it
 * unchanged.
 */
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

    /**
     * Returns the object the option is set for, or null.
     */
    public Object getOwner() {
        return owner;
    }

    /**
     * Returns the key of the option.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the value of the option.
     */
    public Object getValue() {
        return value;
    }
}
