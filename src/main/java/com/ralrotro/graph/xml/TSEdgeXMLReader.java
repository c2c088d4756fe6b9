/*
 * Fills in an edge that a graph or graph manager reader has already created. Those readers first
 * call getEndNode twice on the edge element to find the source and target among the objects
 * registered under their IDs, create the edge with them, pass it to setEdge, and only then call
 * processDOMElement to read its ID, tag and attributes.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads into an edge what {@link TSEdgeXMLWriter} wrote. The edge is made
 * by the reader of its graph or graph manager, between the nodes that
 * {@link #getEndNode} finds.
 */
public class TSEdgeXMLReader extends TSXMLReader {

    private TSEdge edge;

    private TSAttributeXMLReader attributeReader;

    /**
     * Returns the edge to read into.
     */
    public TSEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge to read into.
     */
    public void setEdge(TSEdge edge) {
        this.edge = edge;
    }

    /**
     * Makes the reader of the attributes of the edge; subclasses read attributes of other kinds.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    /**
     * Returns the node read under the ID given by the attribute ("source" or
     * "target") of the edge element.
     *
     * @throws TSObjectNotFoundException if no node was read under it.
     */
    TSNode getEndNode(String end, Element element) throws TSObjectNotFoundException {
        String id = TSXMLUtilities.parseStringAttribute(end, element);
        // A missing attribute, an ID that names no object, or one that names a non-node such as a
        // graph all end in the exception; an absent target, for example, gives "target null".
        Object node = id == null ? null : getObject(id);
        if (!(node instanceof TSNode)) {
            throw new TSObjectNotFoundException(end + " " + id);
        }
        return (TSNode) node;
    }

    /**
     * Reads the ID, tag and attributes of the edge.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        GraphObjectXMLHelper.readGraphObject(edge, element, this, attributeReader);
    }
}
