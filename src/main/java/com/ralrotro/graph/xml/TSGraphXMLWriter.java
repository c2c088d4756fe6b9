package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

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

    public TSGraph getGraph() {
        return (TSGraph) getObjectToWrite();
    }

    public void setGraph(TSGraph graph) {
        setObjectToWrite(graph);
    }

    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSNodeXMLWriter();
    }

    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEdgeXMLWriter();
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        if (nodeWriter == null) {
            nodeWriter = newNodeXMLWriter();
            nodeWriter.setParent(this);
            edgeWriter = newEdgeXMLWriter();
            edgeWriter.setParent(this);
            attributeWriter = newAttributeXMLWriter();
        }
        TSGraph graph = getGraph();
        GraphObjectXMLHelper.writeGraphObject(graph, element, this, attributeWriter);
        for (Object node : graph.nodes()) {
            nodeWriter.setNode((TSNode) node);
            nodeWriter.populateDOMElement(TSXMLUtilities.createElement("node", element));
        }
        for (Object edge : graph.edges()) {
            edgeWriter.setEdge((TSEdge) edge);
            edgeWriter.populateDOMElement(TSXMLUtilities.createElement("edge", element));
        }
    }
}
