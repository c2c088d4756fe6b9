/*
 * Checks that an adjustment command, run through a command manager, moves overlapping nodes until
 * each pair keeps the spacing, and that undo puts every node back where it started. Nodes are made
 * 60 by 40 and placed by small modular steps so they overlap, and one check covers a graph small
 * enough to be spaced a node at a time and one larger. A second test builds the command first,
 * then shrinks a node and runs execute directly, and checks that the row of nodes closes the width
 * the node gave up.
 */
package com.ralrotro.interactive.command.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommandManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TSEAdjustmentCommandTest {

    /**
     * Every node gets the same 60 by 40 size, so overlap and spacing depend only on the centres.
     */
    private static TSENode node(TSEGraph graph, double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    /** The larger of the horizontal and vertical free distance between the nodes. */
    private static double distance(TSENode a, TSENode b) {
        // Each value is the gap between facing sides along one axis; it is negative while the
        // nodes overlap on that axis. The pair is apart if either axis shows a gap.
        double dx = Math.max(b.getLocalLeft() - a.getLocalRight(), a.getLocalLeft() - b.getLocalRight());
        double dy = Math.max(b.getLocalBottom() - a.getLocalTop(), a.getLocalBottom() - b.getLocalTop());
        return Math.max(dx, dy);
    }

    /**
     * Overlapping nodes, all given to mode 2, end up spaced; undo restores every center.
     */
    private static void assertSpacedAndUndone(int count) {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        List nodes = new ArrayList();
        List centers = new ArrayList();
        for (int i = 0; i < count; i++) {
            // The centres stay inside a 90 by 70 box, so 60 by 40 nodes overlap: node 1 sits at
            // (37, 53) and node 2 at (74, 36).
            TSENode node = node(graph, (i * 37) % 90, (i * 53) % 70);
            nodes.add(node);
            centers.add(node.getLocalCenter());
        }

        TSCommandManager commands = new TSCommandManager(manager.getEventManager());
        commands.transmit(new TSEAdjustmentCommand(manager, nodes, 2));

        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                // the default spacing of 10 is kept on every side of each node
                assertTrue(distance((TSENode) nodes.get(i), (TSENode) nodes.get(j)) >= 20 - 1e-9);
            }
        }

        commands.undo();
        for (int i = 0; i < count; i++) {
            // Undo must bring back exactly the centre each node had before the command.
            assertEquals(centers.get(i), ((TSENode) nodes.get(i)).getLocalCenter());
        }
    }

    @Test
    public void overlappingNodesAreSpacedAndUndoPutsThemBack() {
        // up to ten nodes are spaced one node at a time, larger graphs by longest paths
        assertSpacedAndUndone(4);
        assertSpacedAndUndone(12);
    }

    @Test
    public void collapsedNodeInALargeGraphPullsItsNeighboursIn() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        List nodes = new ArrayList();
        for (int i = 0; i < 11; i++) {
            nodes.add(node(graph, i * 100, 0));
        }
        // the command keeps the bounds it is built with, as when it is built before a collapse
        TSEAdjustmentCommand command = new TSEAdjustmentCommand(manager, nodes, 1);
        ((TSENode) nodes.get(0)).setLocalSize(20, 40);
        // Run directly, not through the manager, so nothing goes into an undo history.
        command.execute();

        // half the width given up, 20, is closed; the free gap of 60 leaves room for that
        assertEquals(0, ((TSENode) nodes.get(0)).getLocalCenterX(), 1e-9);
        for (int i = 1; i < 11; i++) {
            // Node 1 goes from 100 to 80 and node 10 from 1000 to 980; the row shifts as one, so
            // the gaps between the later nodes stay at 40.
            assertEquals(i * 100 - 20, ((TSENode) nodes.get(i)).getLocalCenterX(), 1e-9);
        }
    }
}
