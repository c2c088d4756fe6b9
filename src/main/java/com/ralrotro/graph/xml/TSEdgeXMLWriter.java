/*
 * Writes one edge into its "edge" element after setEdge; the graph writer calls it for each edge
 * of a graph and the manager writer for each edge between graphs.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes an edge: its ID, type, the IDs of its source and target nodes, its
 * tag and attributes.
 */
public class TSEdgeXMLWriter extends TSXMLWriter {

    private TSEdge edge;

    private TSAttributeXMLWriter attributeWriter;

    /**
     * Returns the edge to write.
     */
    public TSEdge getEdge() {
        return edge;
    }

    /**
     * Sets the edge to write.
     */
    public void setEdge(TSEdge edge) {
        this.edge = edge;
    }

    /**
     * Makes the writer of the attributes of the edge; subclasses write attributes of other kinds.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    /**
     * Writes the ID, tag and attributes of the edge and the IDs of its source and target nodes.
     */
    public void populateDOMElement(Element element) {
        // The attribute writer is made once and reused for every edge this writer handles.
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        GraphObjectXMLHelper.writeGraphObject(edge, element, this, attributeWriter);
        // Ends are written as the IDs the writer gives the end nodes, which the edge reader's
        // getEndNode looks up again to create the edge.
        TSXMLUtilities.writeStringAttribute("source", getID(edge.getSourceNode()), element);
        TSXMLUtilities.writeStringAttribute("target", getID(edge.getTargetNode()), element);
    }
}
