/*
 * Keeps two maps that are updated together on each put, so a value can be looked up by name and a
 * name by value, both in insertion order.
 */
package com.ralrotro.util.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A two-way table between the names of an enumeration, as written in XML, and its integer
 * values.
 */
public class NameValueTable {

    private Map<String, Integer> valuesByName = new LinkedHashMap<String, Integer>();

    private Map<Integer, String> namesByValue = new LinkedHashMap<Integer, String>();

    /**
     * Adds a name with its value. When several names share a value, the first one added is
     * the name written for it.
     *
     * @param name The name.
     * @param value The value.
     */
    public void put(String name, int value) {
        valuesByName.put(name, value);
        // A later put of the same name replaces its value but leaves older reverse entries: after
        // put("a", 1) and put("a", 2), getValue("a") is 2 while getName(1) and getName(2) are both
        // "a".
        namesByValue.putIfAbsent(value, name);
    }

    /**
     * Returns the value of the name, or null if the name is unknown.
     */
    Integer getValue(String name) {
        return valuesByName.get(name);
    }

    /**
     * Returns the name of the value, or null if the value is unknown.
     */
    String getName(int value) {
        return namesByValue.get(value);
    }
}
