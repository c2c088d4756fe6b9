/*
 * Stores named attribute values in a LinkedHashMap that setAttribute creates on first use, so an
 * object without attributes holds only a null reference. Every reader treats that null map as
 * empty. Names and values come out in the map's insertion order, so the two listings line up index
 * by index.
 */
package com.ralrotro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object that holds named attributes. Names keep the order in which
 * they were first set. Subclasses that must announce attribute changes
 * override {@link #setAttribute(String, Object)} and
 * {@link #removeAttribute(String)}.
 */
public abstract class TSAttributedObject implements Serializable {

    /**
     * The attributes, created when the first one is set.
     */
    private Map<String, Object> attributes;

    /**
     * Sets the attribute of the given name, replacing any earlier value.
     */
    public void setAttribute(String name, Object value) {
        // Lazy creation; every other method checks for null instead.
        if (attributes == null) {
            attributes = new LinkedHashMap<String, Object>();
        }
        // Replacing a value keeps the name in its first position, while removing the name and
        // setting it again moves it to the end.
        attributes.put(name, value);
    }

    /**
     * Returns the value of the named attribute, or <code>null</code> if it
     * is not set.
     */
    public Object getAttributeValue(String name) {
        return attributes == null ? null : attributes.get(name);
    }

    /**
     * Removes the named attribute and returns its value, or
     * <code>null</code> if it was not set.
     */
    public Object removeAttribute(String name) {
        return attributes == null ? null : attributes.remove(name);
    }

    /**
     * Returns whether the named attribute is set, even to <code>null</code>.
     */
    public boolean hasAttribute(String name) {
        // Tells a name set to null apart from a missing one, since getAttributeValue returns null
        // for both.
        return attributes != null && attributes.containsKey(name);
    }

    /**
     * Returns a new list of the attribute names, empty if this object has
     * no attributes.
     */
    public List getAttributeNames() {
        if (attributes == null) {
            return new ArrayList<String>();
        }
        // A copy, so editing the returned list does not change the attributes.
        return new ArrayList<String>(attributes.keySet());
    }

    /**
     * Returns the attribute values in the order of
     * {@link #getAttributeNames()}, empty if this object has no attributes.
     */
    public Object[] getAttributeValues() {
        if (attributes == null) {
            return new Object[0];
        }
        return attributes.values().toArray();
    }

    /**
     * Removes all attributes.
     */
    public void clear() {
        // Works on the map directly, so an overridden removeAttribute is not called for each name.
        if (attributes != null) {
            attributes.clear();
        }
    }
}
