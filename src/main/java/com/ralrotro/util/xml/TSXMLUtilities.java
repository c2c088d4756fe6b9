/*
 * Wraps the DOM calls that readers and writers repeat. Elements and CDATA sections are created in
 * the parent's own document and appended at once, lookups walk only the direct children of an
 * element, and attribute helpers convert between attribute text and Java values. An element's
 * value lives in its value attribute, so writeValue and parseStringValue are a pair. Null means
 * absent in both directions: writing null leaves the attribute out, and reading an absent
 * attribute gives null rather than the empty string.
 */
package com.ralrotro.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for building and reading DOM trees. The value of an element is held in
 * its "value" attribute; attributes that are absent read as null.
 */
public class TSXMLUtilities {

    private static final String VALUE = "value";

    /**
     * Creates an element with the given tag name and appends it to the parent.
     *
     * @param name The tag name.
     * @param parent The parent element.
     * @return The new element.
     */
    public static Element createElement(String name, Element parent) {
        // Creating through the parent's owner document is required, because appending a node made
        // by another document throws a DOMException.
        Element element = parent.getOwnerDocument().createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * Appends a CDATA section holding the given text to the parent.
     *
     * @param data The text.
     * @param parent The parent element.
     * @return The new section.
     */
    public static CDATASection createCDATASection(String data, Element parent) {
        CDATASection section = parent.getOwnerDocument().createCDATASection(data);
        parent.appendChild(section);
        return section;
    }

    /**
     * Returns the first CDATA section directly under the element.
     *
     * @param element The element.
     * @return The section, or null if there is none.
     */
    public static CDATASection findCDATASection(Element element) {
        // Only direct children are checked; a CDATA section nested inside a child element is not
        // found.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
                return (CDATASection) child;
            }
        }
        return null;
    }

    /**
     * Returns the first child element with the given tag name.
     *
     * @param parent The element to look in.
     * @param name The tag name.
     * @return The child, or null if there is none.
     */
    public static Element findElement(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // getNodeName on an element is its tag name; text, comments and other nodes are
            // skipped by the type test.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                return (Element) child;
            }
        }
        return null;
    }

    /**
     * Returns the child elements with the given tag name, in document order.
     *
     * @param name The tag name.
     * @param parent The element to look in.
     * @return The children; empty if there are none.
     */
    public static List<Element> getChildrenByName(String name, Element parent) {
        List<Element> children = new ArrayList<Element>();
        // Starts at the first matching child and hops from match to match, so other children in
        // between are skipped and document order is kept.
        for (Element e = findElement(parent, name); e != null; e = nextSibling(e, name)) {
            children.add(e);
        }
        return children;
    }

    /**
     * Same test as findElement but starting after the given element, so repeated calls step
     * through the matches.
     */
    private static Element nextSibling(Element element, String name) {
        for (Node next = element.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next.getNodeType() == Node.ELEMENT_NODE && next.getNodeName().equals(name)) {
                return (Element) next;
            }
        }
        return null;
    }

    /**
     * Returns the named attribute of the element.
     *
     * @param name The attribute name.
     * @param element The element.
     * @return The attribute value, or null if the attribute is absent.
     */
    public static String parseStringAttribute(String name, Element element) {
        // hasAttribute is checked first because getAttribute returns the empty string for an
        // absent attribute, which would make absent and empty look the same.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Returns the named attribute of the element as a double.
     *
     * @param name The attribute name.
     * @param element The element.
     * @return The value.
     * @throws NumberFormatException If the attribute is absent or not a number.
     */
    public static double parseDoubleAttribute(String name, Element element) {
        // No presence check here: an absent attribute reads as the empty string and throws
        // NumberFormatException.
        return Double.parseDouble(element.getAttribute(name));
    }

    /**
     * Returns the value of the element.
     *
     * @param element The element.
     * @return The value, or null if the element has none.
     */
    public static String parseStringValue(Element element) {
        return parseStringAttribute(VALUE, element);
    }

    /**
     * Returns the value of the element as a boolean: true only for "true", in any case.
     */
    public static boolean parseBooleanValue(Element element) {
        // An absent value gives null, which Boolean.parseBoolean reads as false.
        return Boolean.parseBoolean(parseStringValue(element));
    }

    /**
     * Returns the value of the element as an int.
     *
     * @throws NumberFormatException If the value is absent or not an integer.
     */
    public static int parseIntValue(Element element) {
        // An absent value reaches parseInt as null and throws NumberFormatException, and text such
        // as "3.0" throws too.
        return Integer.parseInt(parseStringValue(element));
    }

    /**
     * Sets the value of the element.
     *
     * @param value The value; nothing is written for null.
     * @param element The element.
     */
    public static void writeValue(String value, Element element) {
        writeStringAttribute(VALUE, value, element);
    }

    /**
     * Sets the named attribute of the element.
     *
     * @param name The attribute name.
     * @param value The value; nothing is written for null.
     * @param element The element.
     */
    public static void writeStringAttribute(String name, String value, Element element) {
        if (value != null) {
            // Skipping null leaves any attribute set earlier on the element in place, since it is
            // neither replaced nor removed.
            element.setAttribute(name, value);
        }
    }

    /**
     * Sets the named attribute of the element to a double.
     */
    public static void writeDoubleAttribute(String name, double value, Element element) {
        // String.valueOf gives Java's double text, e.g. 2.0 as "2.0" and 1e10 as "1.0E10", which
        // parseDoubleAttribute reads back to the same double.
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * Sets the named attribute of the element to an int.
     */
    public static void writeIntAttribute(String name, int value, Element element) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * Sets the named attribute of the element to a long.
     */
    public static void writeLongAttribute(String name, long value, Element element) {
        element.setAttribute(name, String.valueOf(value));
    }

    /**
     * Sets the named attribute of the element to a boolean.
     */
    public static void writeBooleanAttribute(String name, boolean value, Element element) {
        // Written as "true" or "false"; under the name "value", parseBooleanValue reads it back.
        element.setAttribute(name, String.valueOf(value));
    }
}
