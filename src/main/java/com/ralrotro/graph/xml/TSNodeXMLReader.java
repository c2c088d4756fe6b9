package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads into a node what {@link TSNodeXMLWriter} wrote.
 */
public class TSNodeXMLReader extends TSXMLReader {

    private TSNode node;

    private TSAttributeXMLReader attributeReader;

    public TSNode getNode() {
        return node;
    }

    public void setNode(TSNode node) {
        this.node = node;
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        GraphObjectXMLHelper.readGraphObject(node, element, this, attributeReader);
    }
}
