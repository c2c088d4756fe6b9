/*
 * Stores option values in two levels of hash maps, first by owner, then by key. setOption creates
 * an owner's inner map on demand, and remove drops it once it is empty, so getValues returns null
 * for an owner without options. getAllValueList flattens both levels into OptionValue snapshots,
 * and copyAllOptions replays them through setOption, so a subclass that overrides setOption sees
 * every copied value.
 */
package com.ralrotro.util.option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Option values keyed by their owner and a key. The owner is the object the
 * option applies to, such as a graph or a graph manager, or
 * <code>null</code> for options that apply to everything; keys are strings
 * such as "layout:all:graph:layoutStyle".
 */
public class TSOptionData implements Serializable {

    /**
     * For each owner, the map from key to value.
     */
    private Map map = new HashMap();

    /**
     * Returns the map from owner to its map of key to value.
     */
    protected Map getMap() {
        return map;
    }

    /**
     * Sets the value of the owner's option with the given key.
     */
    public void setOption(Object owner, String key, Object value) {
        // A null owner is a key like any other, since HashMap accepts null keys.
        Map values = (Map) map.get(owner);
        if (values == null) {
            values = new HashMap();
            map.put(owner, values);
        }
        // Storing null keeps the key, so the option reads as unset yet still appears in
        // getAllValueList.
        values.put(key, value);
    }

    /**
     * Makes the given map, from key to value, the options of the owner.
     */
    public void setOption(Object owner, Map values) {
        // The caller's map is stored as is and becomes the owner's live storage, so later changes
        // made through either one show in both.
        map.put(owner, values);
    }

    /**
     * Returns the value of the owner's option with the given key, or
     * <code>null</code> if it is not set.
     */
    public Object getValue(Object owner, String key) {
        Map values = (Map) map.get(owner);
        return values == null ? null : values.get(key);
    }

    /**
     * Returns the option as an int: a number's int value, a string parsed,
     * or 0 if the option is not set.
     */
    public int getValueAsInteger(Object owner, String key) {
        Object value = getValue(owner, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Numbers are truncated by intValue, so 2.9 gives 2. A string is trimmed and parsed, so "
        // 12 " gives 12, while "abc" throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    /**
     * Returns the option as a boolean: a Boolean's value, a string read as
     * "true" or not, or <code>false</code> if the option is not set.
     */
    public boolean getValueAsBoolean(Object owner, String key) {
        Object value = getValue(owner, key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Boolean.valueOf ignores case, so "TRUE" gives true and "yes" gives false.
        return value != null && Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    /**
     * Returns the owner's map from key to value, or <code>null</code> if the
     * owner has no options.
     */
    public Map getValues(Object owner) {
        return (Map) map.get(owner);
    }

    /**
     * Removes the owner's option with the given key.
     */
    public void remove(Object owner, String key) {
        // Removing a key that was never set, or from an owner never seen, changes nothing.
        Map values = (Map) map.get(owner);
        if (values != null) {
            values.remove(key);
            if (values.isEmpty()) {
                map.remove(owner);
            }
        }
    }

    /**
     * Returns a new list with an {@link OptionValue} for every option set,
     * so options may be removed while the list is walked.
     */
    public List getAllValueList() {
        List result = new ArrayList();
        // The entries follow HashMap iteration, so their order is unspecified.
        for (Iterator owners = map.entrySet().iterator(); owners.hasNext();) {
            Map.Entry ownerEntry = (Map.Entry) owners.next();
            Map values = (Map) ownerEntry.getValue();
            for (Iterator keys = values.entrySet().iterator(); keys.hasNext();) {
                Map.Entry entry = (Map.Entry) keys.next();
                result.add(new OptionValue(ownerEntry.getKey(), (String) entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Sets every option of the other option data on this one.
     */
    public void copyAllOptions(TSOptionData other) {
        for (Iterator it = other.getAllValueList().iterator(); it.hasNext();) {
            OptionValue option = (OptionValue) it.next();
            setOption(option.getOwner(), option.getKey(), option.getValue());
        }
    }
}
