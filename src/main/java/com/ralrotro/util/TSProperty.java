package com.ralrotro.util;

import java.io.Serializable;

/**
 * A named value, such as one property of a UI.
 */
public class TSProperty implements Serializable {

    private String name;

    private Object value;

    public TSProperty(String name) {
        this(name, null);
    }

    public TSProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
