/*
 * A name/value pair whose name is fixed at construction, while the value may be changed or left
 * null.
 */
package com.ralrotro.util;

import java.io.Serializable;

/**
 * A named value, such as one property of a UI.
 */
public class TSProperty implements Serializable {

    private String name;

    private Object value;

    /**
     * The value starts as null.
     */
    public TSProperty(String name) {
        this(name, null);
    }

    public TSProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of the property.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of the property.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns the property as "name=value".
     */
    public String toString() {
        // Concatenation prints a null value as null, so an unset property shows as "name=null".
        return name + "=" + value;
    }
}
