/*
 * Checks the rules of the graph model on a manager with one graph of three nodes, recording the
 * type and source of every graph change event the setUp listener is registered for. Removing a
 * node takes its edges with it, though the edges keep their owner graph and come back when the
 * node is inserted. Discarding ends nodes and edges for good. Edges between graphs live in the
 * manager's intergraph. Child graphs link to their parent nodes through the child graph forest.
 */
package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graph.event.TSGraphChangeAdapter;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraphManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the graph model, on graphs of a TSEGraphManager.
 */
public class TSGraphTest {

    TSEGraphManager manager;

    TSGraph graph;

    TSNode a;

    TSNode b;

    TSNode c;

    /**
     * types and sources grow in step, one entry each per event, in the order the events fire.
     */
    List types = new ArrayList();

    List sources = new ArrayList();

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = manager.addGraph();
        a = graph.addNode();
        b = graph.addNode();
        c = graph.addNode();
        // the insertions, removals and discards of nodes and edges, and the changes of child
        // graphs
        long flags = 2 | 4 | 16 | 32 | 128 | 256 | 8192;
        // The listener is registered on the manager with flags, so only those types are recorded;
        // the asserts show 4 for an added edge, 2 for an inserted node, 32 and 16 for removed
        // edges and nodes, 256 and 128 for discarded edges and nodes, and 8192 for a change of
        // child graph.
        manager.getEventManager().addGraphChangeListener(manager, new TSGraphChangeAdapter() {
            public void graphChanged(TSGraphChangeEventData data) {
                types.add(Long.valueOf(data.getType()));
                sources.add(data.getSource());
            }
        }, flags);
    }

    static List list(Object[] objects) {
        return Arrays.asList(objects);
    }

    /**
     * Boxes each type as a Long so the result equals the recorded Long values under List.equals.
     */
    static List types(long[] types) {
        List result = new ArrayList();
        for (int i = 0; i < types.length; i++) {
            result.add(Long.valueOf(types[i]));
        }
        return result;
    }

    @Test
    public void removingANodeRemovesItsEdgesAndInsertingBringsThemBack() {
        TSEdge ab = graph.addEdge(a, b);
        TSEdge bc = graph.addEdge(b, c);
        TSEdge ca = graph.addEdge(c, a);
        // Three added edges give three events of type 4.
        assertEquals(types(new long[] {4, 4, 4}), types);
        types.clear();
        sources.clear();

        // Removing b first removes ab and bc (events 32, 32) and then b itself (16); ca stays.
        graph.remove(b);

        assertEquals(list(new Object[] {a, c}), graph.nodes());
        assertEquals(list(new Object[] {ca}), graph.edges());
        assertFalse(b.isOwned());
        assertFalse(ab.isOwned() || ab.isConnected());
        // ab is neither owned nor connected, yet it still names graph as its owner graph while out
        // of it.
        assertSame(graph, ab.getOwnerGraph());
        assertEquals(0, a.outDegree());
        assertEquals(types(new long[] {32, 32, 16}), types);
        assertEquals(list(new Object[] {ab, bc, b}), sources);

        // Inserting b appends it after c and re-adds ab and bc at the end of the edge list, which
        // gives the orders a, c, b and ca, ab, bc, and the events 2, 4, 4.
        graph.insert(b);

        assertEquals(list(new Object[] {a, c, b}), graph.nodes());
        assertEquals(list(new Object[] {ca, ab, bc}), graph.edges());
        assertEquals(list(new Object[] {ab}), b.inEdges());
        assertEquals(list(new Object[] {ca, ab}), a.getAllIncidentEdges());
        assertEquals(types(new long[] {32, 32, 16, 2, 4, 4}), types);

        // an edge removed with both its nodes comes back once the second returns
        graph.remove(a);
        graph.remove(b);
        // ab stays out while b is still removed, since both of its ends must be present.
        graph.insert(a);
        assertFalse(ab.isOwned());
        graph.insert(b);
        assertTrue(ab.isOwned());
        manager.checkInvariants();
    }

    @Test
    public void discardingANodeDiscardsItsEdgesForGood() {
        TSEdge ab = graph.addEdge(a, b);
        final List nodeTypes = new ArrayList();
        // A second listener, registered on a alone, sees only a's own events.
        manager.getEventManager().addGraphChangeListener(a, new TSGraphChangeAdapter() {
            public void graphChanged(TSGraphChangeEventData data) {
                nodeTypes.add(Long.valueOf(data.getType()));
            }
        });
        types.clear();

        // Discarding a discards ab first (256) and then a (128); a's own listener receives just
        // 128.
        graph.discard(a);

        assertTrue(a.isDiscarded() && ab.isDiscarded());
        assertEquals(types(new long[] {256, 128}), types);
        assertEquals(0, b.degree());
        assertEquals(types(new long[] {128}), nodeTypes);

        // a removed node is disposed of for good with the edges it kept
        TSEdge bc = graph.addEdge(b, c);
        graph.remove(c);
        // dispose on the removed c also discards bc, which c still kept.
        c.dispose();
        assertTrue(c.isDiscarded() && bc.isDiscarded());
        assertEquals(0, b.degree());

        // an edge kept by a removed node goes for good when it returns after the other end was
        // discarded while removed
        TSNode d = graph.addNode();
        TSEdge bd = graph.addEdge(b, d);
        graph.remove(b);
        graph.remove(d);
        graph.discard(d);
        // Inserting b would bring bd back, but d was discarded, so bd is discarded instead and b's
        // degree stays 0.
        graph.insert(b);
        assertTrue(bd.isDiscarded());
        assertEquals(0, b.degree());
    }

    @Test
    public void edgesBetweenGraphsAreHeldByTheIntergraph() {
        TSGraph other = manager.addGraph();
        TSNode x = other.addNode();
        // a and x are in different graphs, so the edge is added through the manager and lands in
        // its intergraph.
        TSEdge ax = manager.addEdge(a, x);

        assertTrue(ax.isIntergraphEdge());
        assertSame(manager.queryIntergraph(), ax.getOwnerGraph());
        // Intergraph edges appear as disconnected edges on both ends, yet they still count in
        // degree: x has an in-degree of 1.
        assertEquals(list(new Object[] {ax}), a.disconnectedEdges());
        assertEquals(list(new Object[] {ax}), x.disconnectedEdges());
        assertEquals(1, x.inDegree());
        assertTrue(graph.edges().isEmpty());
        // graphs(true) also lists the intergraph, last.
        assertEquals(list(new Object[] {graph, other, manager.queryIntergraph()}),
            manager.graphs(true));

        // Removing other takes ax out with it; inserting other again restores ax to the
        // intergraph.
        manager.remove(other);
        assertFalse(ax.isOwned());
        assertTrue(a.disconnectedEdges().isEmpty());
        manager.insert(other);
        assertEquals(list(new Object[] {ax}), manager.intergraphEdges());

        // reconnecting the target into the source's graph moves the edge there
        ax.setTargetNode(b);
        // After setTargetNode(b), inserting with both ends in graph puts ax in graph's edge list
        // and takes it out of the intergraph.
        manager.insert(ax, a, b);
        assertEquals(list(new Object[] {ax}), graph.edges());
        assertTrue(manager.intergraphEdges().isEmpty());
        assertTrue(x.disconnectedEdges().isEmpty());
        manager.checkInvariants();
    }

    @Test
    public void nestingLinksChildGraphsToTheirParents() {
        TSGraph child = manager.addGraph();
        TSNode inner = child.addNode();
        TSGraph grandChild = manager.addGraph();
        types.clear();

        a.setChildGraph(child);
        inner.setChildGraph(grandChild);

        // Each setChildGraph fires one event of type 8192.
        assertEquals(types(new long[] {8192, 8192}), types);
        assertSame(a, child.getParent());
        assertSame(graph, grandChild.getGreatestAncestor());
        // The common owner of grandChild and child is child, because grandChild nests under inner,
        // which lies in child; graph and a new unnested graph have none, so the result is null.
        assertSame(child, manager.getCommonOwnerGraph(grandChild, child));
        assertNull(manager.getCommonOwnerGraph(graph, manager.addGraph()));

        // the graphs nested under a removed member leave the manager with it, nesting kept
        graph.remove(a);
        // Removing a alone leaves child in the manager; actOnRemoveGraphMember then takes child
        // and grandChild out while keeping their parent links.
        manager.getChildGraphForest().actOnRemoveGraphMember(a);
        assertFalse(manager.graphs().contains(child) || manager.graphs().contains(grandChild));
        assertSame(child, a.getChildGraph());
        assertSame(inner, grandChild.getParent());

        manager.insert(child);
        // emptyTopology clears every nesting link, so a loses child and child is no longer a child
        // graph.
        manager.getChildGraphForest().emptyTopology();
        assertNull(a.getChildGraph());
        assertFalse(child.isChildGraph());
    }
}
