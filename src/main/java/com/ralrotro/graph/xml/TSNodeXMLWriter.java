package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a node: its ID, type, tag and attributes.
 */
public class TSNodeXMLWriter extends TSXMLWriter {

    private TSNode node;

    private TSAttributeXMLWriter attributeWriter;

    public TSNode getNode() {
        return node;
    }

    public void setNode(TSNode node) {
        this.node = node;
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        GraphObjectXMLHelper.writeGraphObject(node, element, this, attributeWriter);
    }
}
