/*
 * Maps the four plain value types to and from a preference element. Writing creates a child
 * element tagged preference, with the preference name in its name attribute and the value's text
 * in its value attribute. Reading takes the value attribute back and converts it by a type name
 * the caller supplies, because the element records no type. In a round trip,
 * writePreference("size", 42, parent) gives preference name="size" value="42", and readObject on
 * that element with "Integer" gives 42.
 */
package com.ralrotro.util.preference.xml;

import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes preference values to XML and reads them back. This class handles the plain
 * values: booleans, integers, doubles and strings, each kept in the "value" attribute of a
 * <code>preference</code> element named after the preference. Subclasses handle the values
 * of other types that their part of the toolkit stores.
 */
public class TSPreferenceXMLHelper {

    /**
     * Writes the preference as a child of the parent element.
     *
     * @param preferenceName The name of the preference.
     * @param value Its value.
     * @param parent The element to write under.
     * @return true if the value was written; false if its type is not a plain value.
     */
    public boolean writePreference(String preferenceName, Object value, Element parent) {
        // A null value fails every instanceof test, so nothing is written and false is returned.
        boolean written = value instanceof Boolean || value instanceof Integer
            || value instanceof Double || value instanceof String;
        if (written) {
            Element preference = TSXMLUtilities.createElement("preference", parent);
            TSXMLUtilities.writeStringAttribute("name", preferenceName, preference);
            // toString gives the text that is later read back, e.g. Boolean.TRUE as "true" and 2.5
            // as "2.5".
            TSXMLUtilities.writeValue(value.toString(), preference);
        }
        return written;
    }

    /**
     * Reads a value from the element.
     *
     * @param element The element holding the value.
     * @param type The type of the value: "Boolean", "Integer", "Double" or "String".
     * @return The value, or null if the type is not a plain value or the element holds none.
     */
    public Object readObject(Element element, String type) {
        // Null when the value attribute is absent, which makes the result null whatever the type.
        String value = TSXMLUtilities.parseStringValue(element);
        Object result = null;
        if (value != null) {
            if (type.equals("Boolean")) {
                // Any text other than "true", in any case, becomes false; nothing is thrown.
                result = Boolean.valueOf(value);
            }
            else if (type.equals("Integer")) {
                // Text such as "4.5" or "" throws NumberFormatException instead of giving null.
                result = Integer.valueOf(value);
            }
            else if (type.equals("Double")) {
                result = Double.valueOf(value);
            }
            else if (type.equals("String")) {
                result = value;
            }
        }
        return result;
    }
}
