/*
 * Writes a graph into its element with node, edge and attribute writers that it creates on first
 * use through protected factory methods, so subclasses can supply writers for their own kinds of
 * objects. The node and edge writers are parented to this writer, and each is reused for every
 * node or edge, reset by setNode or setEdge before it populates a fresh child element. writeEdges
 * is shared with the manager writer, which uses it for the edges between graphs.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph: its ID, type, tag and attributes, a "node" element for
 * each node and an "edge" element for each edge between its nodes. It
 * writes a "graph" document of its own, or an element of a graph manager's.
 */
public class TSGraphXMLWriter extends TSTopLevelXMLWriter {

    private TSNodeXMLWriter nodeWriter;

    private TSEdgeXMLWriter edgeWriter;

    private TSAttributeXMLWriter attributeWriter;

    public TSGraphXMLWriter() {
        // The tag name is set after the superclass constructor runs; the manager writer sets
        // "graphManager" afterwards in the same way.
        setTagName("graph");
    }

    public TSGraphXMLWriter(Writer writer) {
        super(writer);
        setTagName("graph");
    }

    public TSGraphXMLWriter(File file, boolean append, boolean buffered) throws FileNotFoundException {
        super(file, append, buffered);
        setTagName("graph");
    }

    public TSGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
        setTagName("graph");
    }

    public TSGraphXMLWriter(String fileName, boolean append, boolean buffered) throws FileNotFoundException {
        super(fileName, append, buffered);
        setTagName("graph");
    }

    public TSGraphXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        setTagName("graph");
    }

    /**
     * Returns the graph to write.
     */
    public TSGraph getGraph() {
        return (TSGraph) getObjectToWrite();
    }

    /**
     * Sets the graph to write.
     */
    public void setGraph(TSGraph graph) {
        setObjectToWrite(graph);
    }

    /**
     * Makes the writer of the nodes; subclasses write nodes of their own kind.
     */
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSNodeXMLWriter();
    }

    /**
     * Makes the writer of the edges; subclasses write edges of their own kind.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEdgeXMLWriter();
    }

    /**
     * Makes the writer of the attributes; subclasses write attributes of other kinds.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    /**
     * Returns the writer of the nodes, made by {@link #newNodeXMLWriter()} when none is set.
     */
    public TSNodeXMLWriter getNodeWriter() {
        if (nodeWriter == null) {
            setNodeWriter(newNodeXMLWriter());
        }
        return nodeWriter;
    }

    /**
     * Sets the writer of the nodes, which writes as part of this writer.
     */
    public void setNodeWriter(TSNodeXMLWriter writer) {
        nodeWriter = writer;
        // Linking the parent in the setter covers writers made by getNodeWriter and writers set
        // from outside alike.
        nodeWriter.setParent(this);
    }

    /**
     * Returns the writer of the edges, made by {@link #newEdgeXMLWriter()} when none is set.
     */
    public TSEdgeXMLWriter getEdgeWriter() {
        if (edgeWriter == null) {
            setEdgeWriter(newEdgeXMLWriter());
        }
        return edgeWriter;
    }

    /**
     * Sets the writer of the edges, which writes as part of this writer.
     */
    public void setEdgeWriter(TSEdgeXMLWriter writer) {
        edgeWriter = writer;
        edgeWriter.setParent(this);
    }

    /**
     * Returns the writer of the attributes, made by {@link #newAttributeXMLWriter()} when first
     * asked for.
     */
    protected TSAttributeXMLWriter getAttributeWriter() {
        if (attributeWriter == null) {
            // The attribute writer gets no parent here; writeAttributes sets it from the writer
            // passed in with each object.
            attributeWriter = newAttributeXMLWriter();
        }
        return attributeWriter;
    }

    /**
     * Writes an "edge" element for each of the edges into the element.
     */
    protected void writeEdges(List edges, Element element) {
        // One edge writer serves all edges, and the list's elements are cast to TSEdge, so the
        // list must hold only edges.
        TSEdgeXMLWriter edgeWriter = getEdgeWriter();
        for (Object edge : edges) {
            edgeWriter.setEdge((TSEdge) edge);
            edgeWriter.populateDOMElement(TSXMLUtilities.createElement("edge", element));
        }
    }

    /**
     * Writes the ID, tag and attributes of the graph, a "node" element for each node and an "edge"
     * element for each edge.
     */
    public void populateDOMElement(Element element) {
        TSNodeXMLWriter nodeWriter = getNodeWriter();
        TSGraph graph = getGraph();
        // The graph's own data comes first, then all "node" elements, then the "edge" elements;
        // the reader gathers nodes before edges by element name either way.
        GraphObjectXMLHelper.writeGraphObject(graph, element, this, getAttributeWriter());
        for (Object node : graph.nodes()) {
            nodeWriter.setNode((TSNode) node);
            nodeWriter.populateDOMElement(TSXMLUtilities.createElement("node", element));
        }
        // graph.edges() is handed to writeEdges, which writes into this same element, so the edge
        // elements sit beside the node elements.
        writeEdges(graph.edges(), element);
    }
}
