package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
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
 */
public class TSGraphManagerXMLReader extends TSTopLevelXMLReader {

    private TSGraphXMLReader graphReader;

    private TSEdgeXMLReader edgeReader;

    private TSAttributeXMLReader attributeReader;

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

    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToRead();
    }

    public void setGraphManager(TSGraphManager graphManager) {
        setObjectToRead(graphManager);
    }

    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSGraphXMLReader();
    }

    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEdgeXMLReader();
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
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

    public void setGraphReader(TSGraphXMLReader reader) {
        graphReader = reader;
        graphReader.setParent(this);
    }

    /**
     * Returns the reader of the edges between graphs, made by
     * {@link #newEdgeXMLReader()} when none is set.
     */
    private TSEdgeXMLReader getEdgeReader() {
        if (edgeReader == null) {
            setEdgeReader(newEdgeXMLReader());
        }
        return edgeReader;
    }

    public void setEdgeReader(TSEdgeXMLReader reader) {
        edgeReader = reader;
        edgeReader.setParent(this);
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        TSGraphXMLReader graphReader = getGraphReader();
        TSEdgeXMLReader edgeReader = getEdgeReader();
        TSGraphManager graphManager = getGraphManager();
        processResources(findElement(element, "resources"));
        GraphObjectXMLHelper.readGraphObject(graphManager, element, this, attributeReader);

        Map<TSGraph, String> parents = new LinkedHashMap<TSGraph, String>();
        for (Element graphElement : TSXMLUtilities.getChildrenByName("graph", element)) {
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
            for (Element edgeElement : TSXMLUtilities.getChildrenByName("edge", intergraph)) {
                edgeReader.setEdge(graphManager.addEdge(GraphObjectXMLHelper.readType(edgeElement),
                    edgeReader.getEndNode("source", edgeElement), edgeReader.getEndNode("target", edgeElement)));
                edgeReader.processDOMElement(edgeElement);
            }
        }

        for (Map.Entry<TSGraph, String> entry : parents.entrySet()) {
            Object parent = getObject(entry.getValue());
            if (!(parent instanceof TSGraphMember)) {
                throw new TSObjectNotFoundException("parent " + entry.getValue());
            }
            ((TSGraphMember) parent).setChildGraph(entry.getKey());
        }
    }
}
