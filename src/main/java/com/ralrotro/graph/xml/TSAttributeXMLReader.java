/*
 * Reads one "attribute" element at a time into fields that readAttributes copies out right after
 * each call, so a single reader serves every attribute of an object in turn.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads one attribute written by {@link TSAttributeXMLWriter}.
 */
public class TSAttributeXMLReader extends TSXMLReader {

    private String name;

    private Object value;

    private int index;

    /**
     * Returns the name of the attribute read last.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of the attribute read last.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of the attribute read; subclasses set the values they read themselves.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns the index of the attribute read last among the attributes of its object.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Reads the name and the index of the attribute.
     */
    protected void parseNameAndIndex(Element element) {
        name = TSXMLUtilities.parseStringAttribute("name", element);
        String indexValue = TSXMLUtilities.parseStringAttribute("index", element);
        // A missing index reads as 0, so several elements without one collapse into a single entry
        // in readAttributes; non-numeric text makes Integer.parseInt throw NumberFormatException.
        index = indexValue == null ? 0 : Integer.parseInt(indexValue);
    }

    /**
     * Reads the name, index and value of an "attribute" element.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        parseNameAndIndex(element);
        // The value is read under the attribute's name so a failure message names it, and it is
        // stored through setValue, which subclasses may override.
        setValue(GraphObjectXMLHelper.readObjectValue(name, element));
    }
}
