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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void populateDOMElement(Element element) {
        TSXMLUtilities.writeStringAttribute("name", name, element);
        GraphObjectXMLHelper.writeObjectValue(value, element);
        TSXMLUtilities.writeIntAttribute("index", index, element);
    }
}
