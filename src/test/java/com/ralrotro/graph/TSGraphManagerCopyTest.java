/*
 * Builds a source manager whose graph holds a (type 3, a tag and an attribute) and b, with edge
 * ab, a child graph nested under a, and an intergraph edge b → inner. It copies this into a fresh
 * target with TSGraphManagerCopy.run. The checks cover the copy map in both directions, the order
 * of graphs and nodes, the data and nesting that are kept, and that later changes to the source
 * leave the target unchanged.
 */
package com.ralrotro.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ralrotro.graphicaldrawing.TSEGraphManager;

import java.util.Arrays;

import org.junit.Test;

/**
 * Copying a graph manager, as the layout animation copies the drawing of its canvas.
 */
public class TSGraphManagerCopyTest {

    @Test
    public void aCopyIsEqualAndIndependent() {
        TSEGraphManager source = new TSEGraphManager();
        TSGraph graph = source.addGraph();
        TSNode a = graph.addNode(3);
        TSNode b = graph.addNode();
        a.setTag("a");
        a.setAttribute("weight", 2);
        TSEdge ab = graph.addEdge(a, b);
        TSGraph child = source.addGraph();
        TSNode inner = child.addNode();
        a.setChildGraph(child);
        TSEdge intergraphEdge = source.addEdge(b, inner);

        TSEGraphManager target = new TSEGraphManager();
        // run fills a map from each source object to its copy; getCopyObject and getOriginalObject
        // read that map in either direction.
        TSGraphManagerCopy copy = new TSGraphManagerCopy(source, target);
        copy.run();

        TSGraph graphCopy = (TSGraph) copy.getCopyObject(graph);
        TSNode aCopy = (TSNode) copy.getCopyObject(a);
        TSEdge intergraphCopy = (TSEdge) copy.getCopyObject(intergraphEdge);
        assertEquals(Arrays.asList(new Object[] {graphCopy, copy.getCopyObject(child)}),
            target.graphs());
        assertEquals(Arrays.asList(new Object[] {aCopy, copy.getCopyObject(b)}), graphCopy.nodes());
        assertNotSame(a, aCopy);
        assertSame(a, copy.getOriginalObject(aCopy));
        assertEquals("a", aCopy.getTag());
        assertEquals(3, aCopy.getType());
        assertEquals(2, aCopy.getAttributeValue("weight"));
        assertSame(aCopy, ((TSEdge) copy.getCopyObject(ab)).getSourceNode());
        assertSame(target.queryIntergraph(), intergraphCopy.getOwnerGraph());
        assertSame(copy.getCopyObject(inner), intergraphCopy.getTargetNode());
        assertSame(copy.getCopyObject(child), aCopy.getChildGraph());
        // target must pass its own invariant check, so the copy forms a consistent manager.
        target.checkInvariants();

        // Removing b and retagging a in the source must not reach the copies: graphCopy keeps 2
        // nodes, and the intergraph edge from b's copy stays.
        graph.remove(b);
        a.setTag("changed");
        assertEquals(2, graphCopy.numberOfNodes());
        assertEquals(1, target.numberOfIntergraphEdges());
        assertEquals("a", aCopy.getTag());
    }
}
