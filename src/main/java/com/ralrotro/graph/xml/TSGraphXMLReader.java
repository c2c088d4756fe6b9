/*
 * Reads a "graph" element into an existing graph, either as a top-level document or as the graph
 * reader of a manager reader. It creates node, edge and attribute readers on first use through
 * protected factory methods that subclasses override, and makes itself the parent of the node and
 * edge readers. processDOMElement reads the graph's own data, then creates every node through the
 * graph with its written type before creating any edge, since an edge can only be created once
 * both of its end nodes are registered.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads what {@link TSGraphXMLWriter} wrote into a graph, adding its nodes,
 * then its edges, through the graph's factory methods.
 */
public class TSGraphXMLReader extends TSTopLevelXMLReader {

    private TSNodeXMLReader nodeReader;

    private TSEdgeXMLReader edgeReader;

    private TSAttributeXMLReader attributeReader;

    public TSGraphXMLReader() {
        // Each constructor sets the tag name after the superclass constructor runs; the manager
        // reader sets "graphManager" afterwards in the same way.
        setTagName("graph");
    }

    public TSGraphXMLReader(Reader reader) {
        super(reader);
        setTagName("graph");
    }

    public TSGraphXMLReader(File file) {
        super(file);
        setTagName("graph");
    }

    public TSGraphXMLReader(String location) {
        super(location);
        setTagName("graph");
    }

    public TSGraphXMLReader(URL url) {
        super(url);
        setTagName("graph");
    }

    /**
     * Returns the graph to read into.
     */
    public TSGraph getGraph() {
        return (TSGraph) getObjectToRead();
    }

    /**
     * Sets the graph to read into.
     */
    public void setGraph(TSGraph graph) {
        setObjectToRead(graph);
    }

    /**
     * Makes the reader of the nodes; subclasses read nodes of their own kind.
     */
    protected TSNodeXMLReader newNodeXMLReader() {
        return new TSNodeXMLReader();
    }

    /**
     * Makes the reader of the edges; subclasses read edges of their own kind.
     */
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEdgeXMLReader();
    }

    /**
     * Makes the reader of the attributes; subclasses read attributes of other kinds.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    /**
     * Returns the reader of the nodes, made by {@link #newNodeXMLReader()} when none is set.
     */
    public TSNodeXMLReader getNodeReader() {
        if (nodeReader == null) {
            // Going through the setter links a reader made here to this one as parent, just as it
            // does for one set from outside.
            setNodeReader(newNodeXMLReader());
        }
        return nodeReader;
    }

    /**
     * Sets the reader of the nodes, which reads as part of this reader.
     */
    public void setNodeReader(TSNodeXMLReader reader) {
        nodeReader = reader;
        nodeReader.setParent(this);
    }

    /**
     * Returns the reader of the edges, made by {@link #newEdgeXMLReader()} when none is set.
     */
    public TSEdgeXMLReader getEdgeReader() {
        if (edgeReader == null) {
            setEdgeReader(newEdgeXMLReader());
        }
        return edgeReader;
    }

    /**
     * Sets the reader of the edges, which reads as part of this reader.
     */
    public void setEdgeReader(TSEdgeXMLReader reader) {
        edgeReader = reader;
        edgeReader.setParent(this);
    }

    /**
     * Returns the reader of the attributes, made by {@link #newAttributeXMLReader()} when first
     * asked for.
     */
    protected TSAttributeXMLReader getAttributeReader() {
        if (attributeReader == null) {
            // The attribute reader gets no parent here; readAttributes sets it from the reader
            // passed in with each object.
            attributeReader = newAttributeXMLReader();
        }
        return attributeReader;
    }

    /**
     * Reads the ID, tag and attributes of the graph, then adds its nodes and its edges.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // All sub-readers are fetched before reading, so each is created once and reused for every
        // node or edge.
        TSNodeXMLReader nodeReader = getNodeReader();
        TSEdgeXMLReader edgeReader = getEdgeReader();
        TSGraph graph = getGraph();
        // The graph's own type attribute is not read here, since the graph already exists; only
        // its ID, tag and attributes are.
        GraphObjectXMLHelper.readGraphObject(graph, element, this, getAttributeReader());
        for (Element nodeElement : TSXMLUtilities.getChildrenByName("node", element)) {
            // Each node is created by the graph with the type written for it, 0 if none, and then
            // filled in by the node reader.
            nodeReader.setNode(graph.addNode(GraphObjectXMLHelper.readType(nodeElement)));
            nodeReader.processDOMElement(nodeElement);
        }
        for (Element edgeElement : TSXMLUtilities.getChildrenByName("edge", element)) {
            // The end nodes are looked up before the edge exists because the graph creates an edge
            // only with its ends; an edge naming an unknown node ends reading with
            // TSObjectNotFoundException, leaving the nodes and earlier edges already added.
            TSEdge edge = graph.addEdge(GraphObjectXMLHelper.readType(edgeElement),
                edgeReader.getEndNode("source", edgeElement), edgeReader.getEndNode("target", edgeElement));
            edgeReader.setEdge(edge);
            edgeReader.processDOMElement(edgeElement);
        }
    }
}
