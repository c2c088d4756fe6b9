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

    public String getName() {
        return name;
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

    /**
     * Reads the name and the index of the attribute.
     */
    protected void parseNameAndIndex(Element element) {
        name = TSXMLUtilities.parseStringAttribute("name", element);
        String indexValue = TSXMLUtilities.parseStringAttribute("index", element);
        index = indexValue == null ? 0 : Integer.parseInt(indexValue);
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        parseNameAndIndex(element);
        setValue(GraphObjectXMLHelper.readObjectValue(name, element));
    }
}
