/*
 * Writes a node into its XML element. populateDOMElement hands four things to
 * GraphObjectXMLHelper.writeGraphObject: the node given to setNode, the element, this writer and
 * an attribute writer. The attribute writer is made once, on the first call, by
 * newAttributeXMLWriter.
 */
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

    /**
     * Returns the node to write.
     */
    public TSNode getNode() {
        return node;
    }

    /**
     * Sets the node to write.
     */
    public void setNode(TSNode node) {
        this.node = node;
    }

    /**
     * Makes the writer of the attributes of the node; subclasses write attributes of other kinds.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    /**
     * Writes the ID, tag and attributes of the node.
     */
    public void populateDOMElement(Element element) {
        // The writer is made here rather than in a constructor, so a subclass override of the
        // factory runs after the subclass has been built.
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        GraphObjectXMLHelper.writeGraphObject(node, element, this, attributeWriter);
    }
}
