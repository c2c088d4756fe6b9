/*
 * Rebuilds a whole graph manager from one "graphManager" element, reusing TSGraphXMLReader for its
 * own ID, tag and attributes and for the edges between graphs, plus a separate graph reader,
 * parented to this reader, for each "graph" element. Reading runs in stages because later elements
 * refer to earlier ones by ID: graphs with their nodes and edges first, then intergraph edges
 * whose ends may lie in any graph, and only then the parent links that make graphs child graphs of
 * nodes or edges.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads what {@link TSGraphManagerXMLWriter} wrote into a graph manager:
 * its resources, then its graphs through its factory methods, then the
 * edges between graphs, and at last the child graphs of nodes and edges.
 * Its attributes and the edges between graphs are read as a graph reader
 * reads those of a graph.
 */
public class TSGraphManagerXMLReader extends TSGraphXMLReader {

    private TSGraphXMLReader graphReader;

    public TSGraphManagerXMLReader() {
        setTagName("graphManager");
    }

    public TSGraphManagerXMLReader(Reader reader) {
        super(reader);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLReader(File file) {
        super(file);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLReader(String location) {
        super(location);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLReader(URL url) {
        super(url);
        setTagName("graphManager");
    }

    /**
     * Returns the graph manager to read into.
     */
    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToRead();
    }

    /**
     * Makes the reader of the graphs; subclasses read graphs of their own kind.
     */
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSGraphXMLReader();
    }

    /**
     * Reads the "resources" element, or <code>null</code> if there is
     * none, so that objects can refer to its entries by ID. The graph model
     * itself has no resources.
     */
    protected void processResources(Element element) {
    }

    /**
     * Returns the reader of the graphs, made by {@link #newGraphXMLReader()} when none is set.
     */
    public TSGraphXMLReader getGraphReader() {
        if (graphReader == null) {
            setGraphReader(newGraphXMLReader());
        }
        return graphReader;
    }

    /**
     * Sets the reader of the graphs, which reads as part of this reader.
     */
    public void setGraphReader(TSGraphXMLReader reader) {
        graphReader = reader;
        // Setting the parent on every call links a reader set from outside just like one made by
        // getGraphReader.
        graphReader.setParent(this);
    }

    /**
     * Reads the resources, tag and attributes of the graph manager, its graphs, the edges between
     * graphs and the child graphs of nodes and edges.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // Fetching the sub-readers first creates each of them once, before any element is read.
        TSGraphXMLReader graphReader = getGraphReader();
        TSEdgeXMLReader edgeReader = getEdgeReader();
        TSGraphManager graphManager = getGraphManager();
        processResources(findElement(element, "resources"));
        GraphObjectXMLHelper.readGraphObject(graphManager, element, this, getAttributeReader());

        // A LinkedHashMap keeps the graphs in document order, so child graphs are attached in the
        // order their elements appear.
        Map<TSGraph, String> parents = new LinkedHashMap<TSGraph, String>();
        for (Element graphElement : TSXMLUtilities.getChildrenByName("graph", element)) {
            // Each graph is created by the manager with the type read from its element, then
            // filled in by the one graph reader; its parent ID is only recorded here, because the
            // node or edge it names may sit in a graph or among intergraph edges not read yet.
            TSGraph graph = graphManager.addGraph(GraphObjectXMLHelper.readType(graphElement));
            graphReader.setGraph(graph);
            graphReader.processDOMElement(graphElement);
            String parent = TSXMLUtilities.parseStringAttribute("parent", graphElement);
            if (parent != null) {
                parents.put(graph, parent);
            }
        }

        Element intergraph = findElement(element, "intergraph");
        if (intergraph != null) {
            // Intergraph edges come after all graphs, so their source and target can be any node
            // already registered; the edge reader used is this reader's own, not the graph
            // reader's.
            for (Element edgeElement : TSXMLUtilities.getChildrenByName("edge", intergraph)) {
                edgeReader.setEdge(graphManager.addEdge(GraphObjectXMLHelper.readType(edgeElement),
                    edgeReader.getEndNode("source", edgeElement), edgeReader.getEndNode("target", edgeElement)));
                edgeReader.processDOMElement(edgeElement);
            }
        }

        // With every object registered, each recorded parent ID is looked up; an unknown ID, or
        // one naming something other than a TSGraphMember, stops reading with
        // TSObjectNotFoundException and leaves the graphs handled before it attached.
        for (Map.Entry<TSGraph, String> entry : parents.entrySet()) {
            Object parent = getObject(entry.getValue());
            if (!(parent instanceof TSGraphMember)) {
                throw new TSObjectNotFoundException("parent " + entry.getValue());
            }
            ((TSGraphMember) parent).setChildGraph(entry.getKey());
        }
    }
}
