/*
 * Writes a drawing graph. The base graph writer writes the visible nodes and edges through the
 * drawing node and edge writers from the factory methods, and this class then adds a "margins"
 * element with the original margins. For each node and edge held in the graph's hide graph, it
 * writes an ordinary "node" or "edge" element that has an empty "hidden" child. The manager reader
 * later finds those children and hides the objects again after the base read has made them.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes a graph of a drawing: what the graph writes, with drawing nodes and edges, then its
 * margins, and the nodes and edges it keeps hidden, each marked as hidden.
 */
public class TSDGraphXMLWriter extends TSGraphXMLWriter {

    /**
     * Both hidden-object writers are made together on first use and reused across calls. Only
     * hiddenNodeWriter is checked, because the two are always set at the same time.
     */
    private TSNodeXMLWriter hiddenNodeWriter;
    private TSEdgeXMLWriter hiddenEdgeWriter;

    public TSDGraphXMLWriter() {
    }

    public TSDGraphXMLWriter(Writer writer) {
        super(writer);
    }

    public TSDGraphXMLWriter(File file, boolean append, boolean buffered)
        throws FileNotFoundException {
        super(file, append, buffered);
    }

    public TSDGraphXMLWriter(File file) throws FileNotFoundException {
        super(file);
    }

    public TSDGraphXMLWriter(String fileName, boolean append, boolean buffered)
        throws FileNotFoundException {
        super(fileName, append, buffered);
    }

    public TSDGraphXMLWriter(String fileName) throws FileNotFoundException {
        super(fileName);
    }

    /**
     * Makes the writer of the nodes of a drawing.
     */
    protected TSNodeXMLWriter newNodeXMLWriter() {
        return new TSDNodeXMLWriter();
    }

    /**
     * Makes the writer of the edges of a drawing.
     */
    protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSDEdgeXMLWriter();
    }

    /**
     * Writes what the graph writer writes, then the margins of the graph and its hidden nodes and
     * edges, each marked as hidden.
     */
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        // Graphs that are not drawing graphs get only the base output.
        if (!(getGraph() instanceof TSDGraph)) {
            return;
        }
        TSDGraph graph = (TSDGraph) getGraph();
        TSGraphTailor tailor = graph.getTailor();
        // The original margins are written under "constant" in SIDES order (left, right, top,
        // bottom). The current, calculated margins of nested graphs are written separately by the
        // manager writer.
        ShapeXMLHelper.writeValues("constant", TSXMLUtilities.createElement("margins", element),
            ShapeXMLHelper.SIDES,
            new double[] {tailor.getOriginalLeftMargin(), tailor.getOriginalRightMargin(),
                tailor.getOriginalTopMargin(), tailor.getOriginalBottomMargin()});
        // A graph with nothing hidden has no hide graph, so no hidden elements are written and the
        // writers are not made.
        TSDGraph hideGraph = graph.hideGraph();
        if (hideGraph != null) {
            if (hiddenNodeWriter == null) {
                hiddenNodeWriter = newNodeXMLWriter();
                hiddenNodeWriter.setParent(this);
                hiddenEdgeWriter = newEdgeXMLWriter();
                hiddenEdgeWriter.setParent(this);
            }
            for (Iterator it = hideGraph.nodes().iterator(); it.hasNext();) {
                hiddenNodeWriter.setNode((TSNode) it.next());
                // Hidden nodes go directly under the graph element, next to the visible ones. That
                // lets the base reader make them, and the manager reader match them by ID through
                // the "node" children of this element.
                Element node = TSXMLUtilities.createElement("node", element);
                hiddenNodeWriter.populateDOMElement(node);
                // The "hidden" child is created after the node's content. The reader tests only
                // whether it exists.
                TSXMLUtilities.createElement("hidden", node);
            }
            // Connected and disconnected hidden edges are written alike, so both are restored and
            // then hidden.
            List edges = new ArrayList(hideGraph.edges());
            edges.addAll(hideGraph.disconnectedEdges());
            writeHiddenEdges(edges, hiddenEdgeWriter, element);
        }
    }

    /**
     * Shared with the manager writer for intergraph edges. Each edge is set on the one writer
     * before its element is filled, so the writer holds only the last edge when the loop ends.
     */
    static void writeHiddenEdges(List edges, TSEdgeXMLWriter writer, Element parent) {
        for (Iterator it = edges.iterator(); it.hasNext();) {
            writer.setEdge((TSEdge) it.next());
            Element edge = TSXMLUtilities.createElement("edge", parent);
            writer.populateDOMElement(edge);
            TSXMLUtilities.createElement("hidden", edge);
        }
    }
}
