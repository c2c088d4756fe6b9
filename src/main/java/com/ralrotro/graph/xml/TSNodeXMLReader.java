/*
 * Restores a node from its XML element. processDOMElement passes four things to
 * GraphObjectXMLHelper.readGraphObject, which does the reading: the node given to setNode, the
 * element, this reader and an attribute reader. The attribute reader is made on first use through
 * the overridable factory and is then reused for every later element.
 */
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

    /**
     * Returns the node to read into.
     */
    public TSNode getNode() {
        return node;
    }

    /**
     * Sets the node to read into.
     */
    public void setNode(TSNode node) {
        this.node = node;
    }

    /**
     * Makes the reader of the attributes of the node; subclasses read attributes of other kinds.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    /**
     * Reads the ID, tag and attributes of the node.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // setNode must come first. The cached attribute reader is kept even when the node is
        // changed.
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        GraphObjectXMLHelper.readGraphObject(node, element, this, attributeReader);
    }
}
