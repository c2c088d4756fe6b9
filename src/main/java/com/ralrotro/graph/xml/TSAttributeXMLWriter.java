/*
 * Holds the name, value and index of one attribute, set by writeAttributes before each element it
 * populates, and writes them as attributes of that element; one instance is reused for all
 * attributes of an object.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes one attribute of a graph object: its name, its value and its index
 * in the object's attribute list.
 */
public class TSAttributeXMLWriter extends TSXMLWriter {

    private String name;

    private Object value;

    private int index;

    /**
     * Returns the name of the attribute to write.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the attribute to write.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value of the attribute to write.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of the attribute to write.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns the index of the attribute to write among the attributes of its object.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index of the attribute to write among the attributes of its object.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Writes the name, value and index of the attribute into the element.
     */
    public void populateDOMElement(Element element) {
        TSXMLUtilities.writeStringAttribute("name", name, element);
        GraphObjectXMLHelper.writeObjectValue(value, element);
        // The index is written even when 0, so the reader's TreeMap can order attributes by it;
        // the value goes through writeObjectValue so readObjectValue can rebuild its type.
        TSXMLUtilities.writeIntAttribute("index", index, element);
    }
}
