/*
 * Keeps one table of names with two kinds of entry. A name can stand for a class, giving a two-way
 * lookup between names and classes. Or it can stand for a property's NameValueTable, through which
 * that property's integer values and their names are translated. Both kinds share one map, so a
 * class name and a property name must differ, and adding either under an existing name replaces
 * the earlier entry.
 */
package com.ralrotro.util.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the names written in XML to the classes they stand for and to enumeration tables of
 * named integer values, keyed by property name.
 */
public class TSMappingTable {

    private Map<String, Object> entries = new HashMap<String, Object>();

    private Map<Class, String> namesByType = new HashMap<Class, String>();

    /**
     * Adds an entry: a class that the name stands for, or the {@link NameValueTable} of the
     * property with that name. A class is written under the first name added for it.
     *
     * @param name The name.
     * @param entry A class or a name-value table.
     */
    public void addEntry(String name, Object entry) {
        entries.put(name, entry);
        if (entry instanceof Class) {
            // putIfAbsent keeps the first name for a class: after adding "A" and then "B" for the
            // same class, both read as that class but it is written as "A".
            namesByType.putIfAbsent((Class) entry, name);
        }
    }

    /**
     * Adds a name that is read as the given class but never written for it.
     *
     * @param name The name.
     * @param type The class.
     */
    public void addExtraEntry(String name, Class type) {
        // Only the name-to-class map is touched, so getNameForType never returns this name.
        entries.put(name, type);
    }

    /**
     * Returns the class the name stands for.
     *
     * @param name The name.
     * @return The class, or null if the name is not a class entry.
     */
    public Class getTypeForName(String name) {
        Object entry = entries.get(name);
        return entry instanceof Class ? (Class) entry : null;
    }

    /**
     * Returns the name written for the class.
     *
     * @param type The class.
     * @return The name, or null if the class has none.
     */
    public String getNameForType(Class type) {
        return namesByType.get(type);
    }

    /**
     * Tells whether the property has an enumeration table.
     *
     * @param property The property name.
     */
    public boolean hasEnums(String property) {
        // False both for unknown names and for names that stand for a class.
        return entries.get(property) instanceof NameValueTable;
    }

    /**
     * Returns the name of a value of the property.
     *
     * @param property The property name.
     * @param value The value.
     * @return The name, or null if the property or value is unknown.
     */
    public String getNameForValue(String property, int value) {
        Object entry = entries.get(property);
        return entry instanceof NameValueTable ? ((NameValueTable) entry).getName(value) : null;
    }

    /**
     * Returns the value of a name of the property.
     *
     * @param property The property name.
     * @param name The name.
     * @return The value, or -1 if the property or name is unknown.
     */
    public int getValueForName(String property, String name) {
        Object entry = entries.get(property);
        Integer value = entry instanceof NameValueTable ? ((NameValueTable) entry).getValue(name) : null;
        // Example: with a table holding "left" as 1, getValueForName(p, "left") is 1 and
        // getValueForName(p, "right") is -1.
        return value != null ? value : -1;
    }
}
