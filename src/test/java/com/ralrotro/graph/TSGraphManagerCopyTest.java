package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class TSGraphManagerCopyTest {

    @Test
    public void aCopyIsEqualAndIndependent() {
        TestGraphs.Manager source = new TestGraphs.Manager();
        TSGraph graph = source.addGraph();
        TSNode a = graph.addNode(3);
        TSNode b = graph.addNode();
        a.setTag("a");
        a.setAttribute("weight", 2);
        TSEdge ab = graph.addEdge(a, b);
        TSGraph child = source.addGraph();
        TSNode inner = child.addNode();
        a.setChildGraph(child);
        ((TestGraphs.Node) a).expanded = true;
        TSEdge intergraphEdge = source.newEdge();
        source.insert(intergraphEdge, b, inner);

        TestGraphs.Manager target = new TestGraphs.Manager();
        TSGraphManagerCopy copy = new TSGraphManagerCopy(source, target);
        copy.run();

        TSGraph graphCopy = (TSGraph) copy.getCopyObject(graph);
        TSNode aCopy = (TSNode) copy.getCopyObject(a);
        TSEdge abCopy = (TSEdge) copy.getCopyObject(ab);
        TSEdge intergraphCopy = (TSEdge) copy.getCopyObject(intergraphEdge);
        assertEquals(Arrays.asList(graphCopy, copy.getCopyObject(child)), target.graphs());
        assertEquals(Arrays.asList(aCopy, copy.getCopyObject(b)), graphCopy.nodes());
        assertNotSame(a, aCopy);
        assertSame(a, copy.getOriginalObject(aCopy));
        assertEquals("a", aCopy.getTag());
        assertEquals(3, aCopy.getType());
        assertEquals(2, aCopy.getAttributeValue("weight"));
        assertSame(aCopy, abCopy.getSourceNode());
        assertSame(target.queryIntergraph(), intergraphCopy.getOwnerGraph());
        assertSame(copy.getCopyObject(inner), intergraphCopy.getTargetNode());
        assertSame(copy.getCopyObject(child), aCopy.getChildGraph());
        assertEquals(Arrays.asList(aCopy), target.expanded);
        target.checkInvariants();

        graph.remove(b);
        a.setTag("changed");
        assertEquals(2, graphCopy.numberOfNodes());
        assertEquals(1, graphCopy.numberOfEdges());
        assertEquals(1, target.numberOfIntergraphEdges());
        assertEquals("a", aCopy.getTag());
    }
}
