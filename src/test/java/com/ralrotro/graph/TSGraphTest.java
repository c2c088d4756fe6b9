package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TSGraphTest {

    TestGraphs.Manager manager;

    TestGraphs.Recorder recorder;

    TSGraph graph;

    TSNode a;

    TSNode b;

    TSNode c;

    @Before
    public void setUp() {
        manager = new TestGraphs.Manager();
        graph = manager.addGraph();
        a = graph.addNode();
        b = graph.addNode();
        c = graph.addNode();
        recorder = new TestGraphs.Recorder();
        manager.getEventManager().addGraphChangeListener(manager, recorder);
    }

    @Test
    public void addingNodesAndEdgesKeepsOrderAndFiresInsertEvents() {
        TSNode d = graph.addNode();
        TSEdge ab = graph.addEdge(a, b);
        TSEdge bb = graph.addEdge(1, b, b);

        assertEquals(Arrays.asList(a, b, c, d), graph.nodes());
        assertEquals(Arrays.asList(ab, bb), graph.edges());
        assertEquals(Arrays.asList(2L, 4L, 4L), recorder.types);
        assertEquals(Arrays.asList(d, ab, bb), recorder.sources);
        assertEquals(1, bb.getType());
        assertEquals(Arrays.asList(ab), a.outEdges());
        assertEquals(Arrays.asList(ab, bb), b.inEdges());
        assertEquals(3, b.degree());
        assertEquals(Arrays.asList(ab, bb), b.getAllIncidentEdges());
    }

    @Test
    public void removingANodeRemovesItsEdgesAndInsertingBringsThemBack() {
        TSEdge ab = graph.addEdge(a, b);
        TSEdge bc = graph.addEdge(b, c);
        TSEdge ca = graph.addEdge(c, a);
        recorder.types.clear();
        recorder.sources.clear();

        graph.remove(b);

        assertEquals(Arrays.asList(a, c), graph.nodes());
        assertEquals(Arrays.asList(ca), graph.edges());
        assertFalse(b.isOwned());
        assertFalse(ab.isOwned() || ab.isConnected());
        assertSame(graph, ab.getOwnerGraph());
        assertEquals(0, a.outDegree());
        assertEquals(Arrays.asList(32L, 32L, 16L), recorder.types);
        assertEquals(Arrays.asList(ab, bc, b), recorder.sources);

        graph.insert(b);

        assertEquals(Arrays.asList(a, c, b), graph.nodes());
        assertEquals(Arrays.asList(ca, ab, bc), graph.edges());
        assertEquals(Arrays.asList(ab), b.inEdges());
        assertEquals(Arrays.asList(ca, ab), a.getAllIncidentEdges());
        assertEquals(Arrays.asList(32L, 32L, 16L, 2L, 4L, 4L), recorder.types);
        manager.checkInvariants();
    }

    @Test
    public void edgesRemovedWithTwoNodesComeBackInEitherOrder() {
        TSEdge ab = graph.addEdge(a, b);
        graph.remove(a);
        graph.remove(b);

        graph.insert(a);
        assertFalse(ab.isOwned());
        graph.insert(b);

        assertTrue(ab.isOwned());
        assertEquals(Arrays.asList(ab), a.outEdges());
    }

    @Test
    public void discardingANodeDiscardsItsEdgesForGood() {
        TSEdge ab = graph.addEdge(a, b);
        TestGraphs.Recorder nodeRecorder = new TestGraphs.Recorder();
        manager.getEventManager().addGraphChangeListener(a, nodeRecorder);
        recorder.types.clear();

        graph.discard(a);

        assertTrue(a.isDiscarded() && ab.isDiscarded());
        assertEquals(Arrays.asList(256L, 128L), recorder.types);
        assertEquals(0, b.degree());
        assertEquals(Arrays.asList(128L), nodeRecorder.types);

        // A removed node is disposed of for good with the edges it kept.
        TSEdge bc = graph.addEdge(b, c);
        graph.remove(c);
        c.dispose();
        assertTrue(c.isDiscarded() && bc.isDiscarded());
        assertEquals(0, b.degree());
    }

    @Test
    public void edgesBetweenGraphsAreHeldByTheIntergraph() {
        TSGraph other = manager.addGraph();
        TSNode x = other.addNode();
        TSEdge ax = manager.newEdge();
        manager.insert(ax, a, x);

        assertTrue(ax.isIntergraphEdge());
        assertSame(manager.queryIntergraph(), ax.getOwnerGraph());
        assertEquals(Arrays.asList(ax), manager.intergraphEdges());
        assertEquals(Arrays.asList(ax), a.disconnectedEdges());
        assertEquals(Arrays.asList(ax), x.disconnectedEdges());
        assertEquals(1, x.inDegree());
        assertTrue(graph.edges().isEmpty());
        assertEquals(Arrays.asList(graph, other), manager.graphs());
        assertEquals(Arrays.asList(graph, other, manager.queryIntergraph()), manager.graphs(true));

        manager.remove(other);
        assertFalse(ax.isOwned());
        assertTrue(a.disconnectedEdges().isEmpty());
        manager.insert(other);
        assertEquals(Arrays.asList(ax), manager.intergraphEdges());

        // Reconnecting the target into the source's graph moves the edge there.
        ax.setTargetNode(b);
        manager.insert(ax, a, b);
        assertEquals(Arrays.asList(ax), graph.edges());
        assertTrue(manager.intergraphEdges().isEmpty());
        assertTrue(x.disconnectedEdges().isEmpty());
        manager.checkInvariants();
    }

    @Test
    public void nestingLinksChildGraphsToTheirParents() {
        TSGraph child = manager.addGraph();
        TSNode inner = child.addNode();
        TSGraph grandChild = manager.addGraph();
        recorder.types.clear();

        a.setChildGraph(child);
        inner.setChildGraph(grandChild);

        assertEquals(Arrays.asList(8192L, 8192L), recorder.types);
        assertSame(a, child.getParent());
        assertSame(graph, grandChild.getGreatestAncestor());
        assertSame(graph, manager.getCommonOwnerGraph(grandChild, graph));
        assertSame(child, manager.getCommonOwnerGraph(grandChild, child));
        assertNull(manager.getCommonOwnerGraph(graph, manager.addGraph()));
        assertEquals(3, graph.numberOfGraphs());
    }

    @Test
    public void theForestTakesTheNestingUnderARemovedMemberOutOfTheManager() {
        TSGraph child = manager.addGraph();
        TSGraph grandChild = manager.addGraph();
        TSEdge loose = manager.newEdge();
        loose.setChildGraph(child);
        child.addNode().setChildGraph(grandChild);

        manager.getChildGraphForest().actOnRemoveGraphMember(loose);

        assertEquals(Arrays.asList(graph), manager.graphs());
        assertSame(child, loose.getChildGraph());
        assertSame(child, grandChild.getParent().getOwnerGraph());

        manager.insert(child);
        manager.getChildGraphForest().emptyTopology();
        assertNull(loose.getChildGraph());
        assertFalse(child.isChildGraph());
        assertEquals(Arrays.asList(graph, child), manager.graphs());
    }
}
