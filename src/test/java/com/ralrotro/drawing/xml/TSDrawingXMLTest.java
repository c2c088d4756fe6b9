/*
 * Builds a drawing with a shaped, labelled node; a connector with its own label; an edge with a
 * bend, a target clipping and a label; and a folder node whose folded node is joined to b across
 * graphs. It writes the whole manager to a string with the visualization XML writer and reads that
 * string into a fresh manager. The checks find the copies by position in the node, edge, label and
 * connector lists, so they rely on the reader keeping the order a, b, folder.
 */
package com.ralrotro.drawing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * A drawing built through TSEGraphManager, saved as XML and read back: the graph manager with
 * its nested graphs and the edges between them, and the geometry of the drawing.
 */
public class TSDrawingXMLTest {

    /**
     * Adds a 60 by 40 node centred at (x, y) in the given graph.
     */
    static TSENode node(TSEGraph graph, double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    /**
     * Writes the whole graph manager as one XML string; the writer must have its manager set
     * before write is called.
     */
    static String write(TSEGraphManager manager) throws Exception {
        StringWriter out = new StringWriter();
        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();
        return out.toString();
    }

    @Test
    public void aDrawingIsSavedAndReadBack() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        // A manager attribute and a tailor margin are set so the round trip also covers data above
        // the level of nodes.
        manager.setAttribute("title", "drawing");
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        graph.getTailor().setLeftMargin(12);
        TSENode a = node(graph, 0, 0);
        a.setShape(TSPolygonShape.getInstance("hexagon1"));
        a.addLabel().setOffset(0, -35);
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(0.5);
        connector.addLabel().setOffset(8, 0);
        TSENode b = node(graph, 300, 0);
        TSDEdge ab = (TSDEdge) graph.addEdge(a, b);
        ab.setSourceConnector(connector);
        // After reading, the clipping must still count as specified and keep its x of -30.
        ab.setTargetClipping(new EdgeClipping(-30, 5, true));
        // One bend at (150, 80) is added after the source edge, so the path runs a → bend → b.
        ab.addLocalPathNode(ab.getSourceEdge(), new TSConstPoint(150, 80));
        // The edge label's offset is set as a local size of (0, 12) and reads back as an offset y
        // of 12.
        ab.addLabel().setLocalOffset(new TSConstSize(0, 12));
        // a folder node with the node it folds, joined to b across graphs
        TSENode folder = node(graph, 300, 300);
        TSEGraph folded = (TSEGraph) manager.addGraph();
        TSENode d = node(folded, 500, 500);
        folder.setChildGraph(folded);
        folder.getChildGraphForestEdge().setFolder(true);
        // d sits in folded and b in graph, so the edge is added through the manager and becomes an
        // intergraph edge.
        manager.addEdge(d, b);

        String xml = write(manager);
        TSEGraphManager copy = new TSEGraphManager();
        TSEVisualizationXMLReader reader = new TSEVisualizationXMLReader(new StringReader(xml));
        reader.setGraphManager(copy);
        // read returns true on success; copy started empty, so everything in it came from the XML.
        assertTrue(reader.read());

        assertEquals("drawing", copy.getAttributeValue("title"));
        TSEGraph graphCopy = (TSEGraph) copy.getMainDisplayGraph();
        assertEquals(12, graphCopy.getTailor().getLeftMargin(), 0);
        assertEquals(3, graphCopy.numberOfNodes());
        // Index 0 is a because nodes were added as a, b, folder; d belongs to folded, not
        // graphCopy, so graphCopy holds three nodes.
        TSENode aCopy = (TSENode) graphCopy.nodes().get(0);
        assertEquals("hexagon1", aCopy.getShape().getName());
        assertEquals(-35, ((TSNodeLabel) aCopy.labels().get(0)).getOffsetY(), 0);
        // The label size is never set, so it is compared against the original rather than a
        // number.
        assertEquals(((TSNodeLabel) a.labels().get(0)).getLocalSize(),
            ((TSNodeLabel) aCopy.labels().get(0)).getLocalSize());
        TSConnector connectorCopy = (TSConnector) aCopy.connectors().get(0);
        assertEquals(0.5, connectorCopy.getProportionalXOffset(), 0);
        assertEquals(8, ((TSConnectorLabel) connectorCopy.labels().get(0)).getOffsetX(), 0);
        TSDEdge abCopy = (TSDEdge) graphCopy.edges().get(0);
        // assertSame shows the edge is linked to the very connector the reader built, not a second
        // one.
        assertSame(connectorCopy, abCopy.getSourceConnector());
        assertEquals(new TSConstPoint(150, 80),
            ((TSPNode) abCopy.pathNodes().get(0)).getLocalCenter());
        assertTrue(abCopy.getTargetClipping().isSpecified());
        assertEquals(-30, abCopy.getTargetClipping().getX(), 0);
        assertEquals(12, ((TSEdgeLabel) abCopy.labels().get(0)).getOffsetY(), 0);
        TSENode folderCopy = (TSENode) graphCopy.nodes().get(2);
        assertTrue(folderCopy.isFolderNode());
        // The only intergraph edge is d → b: its source lies in the folder copy's child graph, and
        // its target is b, at index 1.
        TSDEdge crossing = (TSDEdge) copy.intergraphEdges().get(0);
        assertSame(folderCopy.getChildGraph(), crossing.getSourceNode().getOwnerGraph());
        assertSame(graphCopy.nodes().get(1), crossing.getTargetNode());
    }
}
