/*
 * Writes a whole graph manager as one "graphManager" element, the mirror of
 * TSGraphManagerXMLReader. It inherits from TSGraphXMLWriter for the manager's own ID, tag and
 * attributes and for writeEdges with its own edge writer, and uses a separate graph writer,
 * parented to this writer, for each graph. populateDOMElement replaces the graph version entirely,
 * so nodes are written only inside the "graph" elements.
 */
package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes a graph manager: a "resources" element for what its objects
 * share, its tag and attributes, a "graph" element for each graph (with the
 * ID of the node or edge it is the child graph of, as "parent"), and an
 * "intergraph" element with the edges between graphs. Its attributes and
 * the edges between graphs are written as a graph writer writes those of a
 * graph.
 */
public class TSGraphManagerXMLWriter extends TSGraphXMLWriter {

    private TSGraphXMLWriter graphWriter;

    public TSGraphManagerXMLWriter() {
        setTagName("graphManager");
    }

    public TSGraphManagerXMLWriter(Writer writer) {
        super(writer);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLWriter(File file, boolean append, boolean buffered) throws FileNotFoundException {
        super(file, append, buffered);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLWriter(File file) throws FileNotFoundException {
        super(file);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLWriter(String fileName, boolean append, boolean buffered) throws FileNotFoundException {
        super(fileName, append, buffered);
        setTagName("graphManager");
    }

    public TSGraphManagerXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
        setTagName("graphManager");
    }

    /**
     * Returns the graph manager to write.
     */
    public TSGraphManager getGraphManager() {
        return (TSGraphManager) getObjectToWrite();
    }

    /**
     * Makes the writer of the graphs; subclasses write graphs of their own kind.
     */
    protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSGraphXMLWriter();
    }

    /**
     * Writes into the "resources" element what the objects refer to by ID,
     * such as fonts and images. The graph model itself has no resources.
     */
    protected void createResources(Element element) {
    }

    /**
     * Returns the writer of the graphs, made by {@link #newGraphXMLWriter()} when none is set.
     */
    public TSGraphXMLWriter getGraphWriter() {
        if (graphWriter == null) {
            setGraphWriter(newGraphXMLWriter());
        }
        return graphWriter;
    }

    /**
     * Sets the writer of the graphs, which writes as part of this writer.
     */
    public void setGraphWriter(TSGraphXMLWriter writer) {
        graphWriter = writer;
        // The parent is set on every call, so a writer given from outside is linked like one made
        // by getGraphWriter.
        graphWriter.setParent(this);
    }

    /**
     * Writes the resources, tag and attributes of the graph manager, its graphs and the edges
     * between graphs.
     */
    public void populateDOMElement(Element element) {
        TSGraphXMLWriter graphWriter = getGraphWriter();
        TSGraphManager graphManager = getGraphManager();
        // The "resources" element is always created and comes first, even if createResources adds
        // nothing, so readers meet it before any object that refers to it.
        createResources(TSXMLUtilities.createElement("resources", element));
        GraphObjectXMLHelper.writeGraphObject(graphManager, element, this, getAttributeWriter());

        // Each graph gets a fresh "graph" element written by the one reused graph writer; the
        // elements of graphs() are cast to TSGraph.
        for (Object o : graphManager.graphs()) {
            TSGraph graph = (TSGraph) o;
            Element graphElement = TSXMLUtilities.createElement("graph", element);
            graphWriter.setGraph(graph);
            graphWriter.populateDOMElement(graphElement);
            // Only child graphs carry "parent", the ID of their owning node or edge, which the
            // reader resolves after all graphs and intergraph edges are read.
            if (graph.getParent() != null) {
                TSXMLUtilities.writeStringAttribute("parent", getID(graph.getParent()), graphElement);
            }
        }

        // The "intergraph" element is written even when the manager has no intergraph edges; the
        // reader then finds it with no "edge" children.
        writeEdges(graphManager.intergraphEdges(),
            TSXMLUtilities.createElement("intergraph", element));
    }
}
