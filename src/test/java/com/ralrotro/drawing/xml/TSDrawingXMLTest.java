package com.ralrotro.drawing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class TSDrawingXMLTest {

    static TSDNode node(TSDGraph graph, double x, double y) {
        TSDNode node = (TSDNode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    static String write(TSDGraphManager manager) throws Exception {
        StringWriter out = new StringWriter();
        TSDGraphManagerXMLWriter writer = new TSDGraphManagerXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();
        return out.toString();
    }

    @Test
    public void aDrawingIsReadBackEqual() throws Exception {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph) manager.addGraph();
        graph.getTailor().setLeftMargin(12);
        TSDNode a = node(graph, 0, 0);
        a.setTag("a");
        a.setAttribute("weight", Integer.valueOf(3));
        a.setShape(TSPolygonShape.getInstance("hexagon1"));
        a.addLabel().setOffset(0, -35);
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(0.5);
        connector.addLabel().setOffset(8, 0);
        TSDNode b = node(graph, 300, 0);
        TSDEdge ab = (TSDEdge) graph.addEdge(a, b);
        ab.setSourceConnector(connector);
        ab.setTargetClipping(new com.ralrotro.drawing.EdgeClipping(-30, 5, true));
        ab.addLocalPathNode(ab.getSourceEdge(), new TSConstPoint(150, 80));
        ab.addLabel().setLocalOffset(new TSConstSize(0, 12));

        TSDNode c = node(graph, 0, 300);
        TSDGraph child = (TSDGraph) manager.addGraph();
        TSDNode d = node(child, 500, 500);
        c.setChildGraph(child);
        TSNestingManager.expand(c);
        manager.addEdge(d, b);

        TSDNode folder = node(graph, 300, 300);
        TSDNode e = node(graph, 400, 400);
        manager.addEdge(e, b);
        TSFoldingManager.getManager(manager).fold(folder, (TSDGraph) manager.addGraph(),
            Arrays.asList(new Object[] {e}), true);
        TSDNode h = node(graph, -300, 0);
        graph.addEdge(a, h);
        TSHidingManager.getManager(manager).hide(Arrays.asList(new Object[] {h}), null);

        String xml = write(manager);
        TSDGraphManager copy = new TSDGraphManager();
        TSDGraphManagerXMLReader reader = new TSDGraphManagerXMLReader(new StringReader(xml));
        reader.setGraphManager(copy);
        assertTrue(reader.read());

        assertEquals(xml, write(copy));
        TSDGraph graphCopy = copy.getMainDisplayGraph();
        assertEquals(4, graphCopy.numberOfNodes());
        assertEquals(1, graphCopy.hideGraph().numberOfNodes());
        TSDNode cCopy = (TSDNode) graphCopy.nodes().get(2);
        assertTrue(cCopy.isExpanded());
        assertEquals(c.getLocalBounds().getWidth(), cCopy.getLocalBounds().getWidth(), 1e-9);
        assertTrue(((TSDNode) graphCopy.nodes().get(3)).isFolderNode());
    }
}
