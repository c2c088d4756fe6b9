/*
 * Checks copying part of a drawing to a private clipboard and pasting it back into the same graph
 * at a chosen point. setUp builds three nodes with edges A to B and B to C and a control bound to
 * its own Clipboard. The test copies A, B and the edge between them, checks that copying leaves
 * the graph unchanged, then pastes at (500, 500) and checks what is made, where the copies land
 * and that they keep the label text.
 */
package com.ralrotro.interactive.editing.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Copying and pasting part of a drawing through a private clipboard, as the Swing canvas
 * and the paste command do behind their licence checks.
 */
public class TSCutCopyPasteControlTest {

    TSEGraphManager manager;
    TSEGraph graph;
    TSENode a;
    TSENode b;
    TSENode c;
    TSEEdge ab;
    TSCutCopyPasteControl control;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        a = (TSENode) graph.addNode();
        ((TSENodeLabel) a.addLabel()).setText("Alpha");
        b = (TSENode) graph.addNode();
        b.setLocalCenter(200, 0);
        c = (TSENode) graph.addNode();
        c.setLocalCenter(0, 200);
        ab = (TSEEdge) manager.addEdge(a, b);
        manager.addEdge(b, c);
        // A Clipboard of its own, so the test never touches the system clipboard.
        control = new TSCutCopyPasteControl(new Clipboard("test"));
    }

    static List none() {
        return new ArrayList();
    }

    @Test
    public void copiedNodesAndTheEdgeBetweenThemArePastedAtThePoint() throws Exception {
        // Nothing can be pasted until something has been copied.
        assertFalse(control.canPaste());
        // The three empty lists are the kinds of object left out of this copy.
        control.copy(manager, Arrays.asList(a, b), Arrays.asList(ab), none(), none(), none());
        assertTrue(control.canPaste());
        // Copying leaves the drawing unchanged.
        assertEquals(3, graph.numberOfNodes());

        List nodes = new ArrayList();
        List edges = new ArrayList();
        control.paste(graph, 500, 500, nodes, edges, new ArrayList(), new ArrayList(), new ArrayList());

        assertEquals(5, graph.numberOfNodes());
        // Three edges: A to B, B to C, and the pasted copy; the edge to C is not copied because C
        // was not.
        assertEquals(3, graph.numberOfEdges());
        assertEquals(2, nodes.size());
        assertEquals(1, edges.size());
        TSEEdge pasted = (TSEEdge) edges.get(0);
        assertTrue(nodes.contains(pasted.getSourceNode()) && nodes.contains(pasted.getTargetNode()));
        assertNotSame(a, pasted.getSourceNode());
        // the copies keep their layout, centred on the point
        TSENode copyOfA = (TSENode) pasted.getSourceNode();
        TSENode copyOfB = (TSENode) pasted.getTargetNode();
        // A sits at x 0 and B at 200, so their copies land at 400 and 600, keeping the 200 gap
        // with its midpoint at 500.
        assertEquals(200, copyOfB.getCenterX() - copyOfA.getCenterX(), 1e-6);
        assertEquals(500, (copyOfA.getCenterX() + copyOfB.getCenterX()) / 2, 1e-6);
        assertEquals(500, copyOfA.getCenterY(), 1e-6);
        assertEquals("Alpha", ((TSENodeLabel) copyOfA.labels().get(0)).getText());
    }
}
