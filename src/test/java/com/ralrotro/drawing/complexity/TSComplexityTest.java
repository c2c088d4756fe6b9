package com.ralrotro.drawing.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TSComplexityTest {

    private TSDGraphManager manager;
    private TSDGraph graph;
    private TSDNode a;
    private TSDNode b;
    private TSDNode c;
    private TSDEdge ab;
    private TSDEdge bc;

    @Before
    public void setUp() {
        manager = new TSDGraphManager();
        graph = (TSDGraph) manager.addGraph();
        a = node(graph, 0, 0);
        b = node(graph, 200, 0);
        c = node(graph, 400, 0);
        ab = (TSDEdge) graph.addEdge(a, b);
        bc = (TSDEdge) graph.addEdge(b, c);
    }

    static TSDNode node(TSDGraph graph, double x, double y) {
        TSDNode node = (TSDNode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    @Test
    public void expandingShowsTheNestedGraphInTheNodeAndCollapsingRestoresIt() {
        TSDGraph child = (TSDGraph) manager.addGraph();
        TSDNode inner = node(child, 1000, 1000);
        node(child, 1000, 1000);
        a.setChildGraph(child);
        a.setShape(TSOvalShape.getInstance());
        TSDEdge crossing = (TSDEdge) graph.addEdge(b, c);
        manager.insert(crossing, inner, c);
        assertTrue(crossing.isIntergraphEdge());
        assertFalse(child.isViewable());
        assertFalse(crossing.isViewable());

        assertTrue(TSNestingManager.expand(a));
        assertTrue(a.isExpanded());
        assertTrue(child.isViewable() && crossing.isViewable());
        double spacing = child.getTailor().getLeftNestedViewSpacing();
        assertEquals(60 + 2 * spacing, a.getLocalWidth(), 1e-9);
        assertEquals(0, a.getLocalCenterX(), 1e-9);
        // the nested node is drawn at the center of the expanded node
        assertEquals(0, inner.getCenterX(), 1e-9);
        assertSame(graph, crossing.getTransformGraph());

        // moving the nested node grows the expanded node
        inner.setLocalCenter(1100, 1000);
        assertEquals(160 + 2 * spacing, a.getLocalWidth(), 1e-9);
        // moving the expanded node moves what it shows
        assertEquals(50, a.getLocalCenterX(), 1e-9);
        a.setLocalCenter(60, 0);
        assertEquals(110, inner.getCenterX(), 1e-9);

        assertTrue(TSNestingManager.collapse(a));
        assertFalse(a.isExpanded() || child.isViewable());
        assertEquals(60, a.getLocalWidth(), 1e-9);
        assertSame(TSOvalShape.getInstance(), a.getShape());
        assertFalse(TSNestingManager.collapse(a));
    }

    @Test
    public void foldingMovesNodesIntoAFolderAndMetaEdgesStandForTheirEdges() {
        TSDNode folder = node(graph, 100, 100);
        TSDGraph folded = (TSDGraph) manager.addGraph();
        TSFoldingManager folding = TSFoldingManager.getManager(manager);

        assertTrue(folding.fold(folder, folded, Arrays.asList(new Object[] {a, b}), true));
        assertTrue(folder.isFolderNode());
        assertSame(folded, a.getOwnerGraph());
        assertSame(folded, ab.getOwnerGraph());
        assertTrue(bc.isIntergraphEdge());
        assertEquals(2, folding.getResultNodeList().size());

        List added = new ArrayList();
        List removed = new ArrayList();
        manager.checkMetaEdges(added, removed);
        manager.updateMetaEdges(added, removed, added);
        assertEquals(1, added.size());
        TSDEdge meta = (TSDEdge) added.get(0);
        assertTrue(meta.isMetaEdge());
        assertSame(folder, meta.getSourceNode());
        assertSame(c, meta.getTargetNode());
        assertSame(meta, manager.getMetaEdge(bc));

        assertTrue(folding.unfold(folder, true));
        assertSame(graph, a.getOwnerGraph());
        assertSame(graph, bc.getOwnerGraph());
        added.clear();
        manager.checkMetaEdges(added, removed);
        assertEquals(Arrays.asList(new Object[] {meta}), removed);
    }

    @Test
    public void hidingMovesNodesWithTheirEdgesIntoTheHideGraph() {
        TSHidingManager hiding = TSHidingManager.getManager(manager);
        hiding.hide(Arrays.asList(new Object[] {b}), null);
        assertTrue(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab) && TSHidingManager.isHidden(bc));
        assertSame(graph, graph.hideGraph().hideFromGraph());
        assertEquals(3, hiding.getResultNodeList().size() + hiding.getResultEdgeList().size());
        assertTrue(TSHidingManager.hasHiddenEdges(graph));
        assertTrue(hiding.hasHiddenNeighbors(a, 1) && hiding.hasHiddenObjects());
        assertFalse(ab.isViewable());
        assertEquals(2, graph.numberOfNodes());

        hiding.unhide(Arrays.asList(new Object[] {b}), null, false);
        assertFalse(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab));
        assertTrue(hiding.hasHiddenIncidentEdges(a));
        hiding.findHiddenIncidentEdgeList(b);
        hiding.unhide(null, new ArrayList(hiding.getResultEdgeList()), false);
        assertSame(graph, ab.getOwnerGraph());
        assertSame(graph, bc.getOwnerGraph());
        assertTrue(graph.edges().contains(ab));
        assertFalse(hiding.hasHiddenObjects());
    }

    /**
     * The extension a graphic drawing makes keeps the resizability of the node across the
     * exchange, which its own init would clear.
     */
    @Test
    public void expandingKeepsWhatTheExtensionOfASubclassStores() {
        TSEGraphManager graphics = new TSEGraphManager();
        TSENode node = (TSENode) graphics.addGraph().addNode();
        node.setChildGraph((TSEGraph) graphics.addGraph());
        node.setResizability(5);
        TSEExpandedNodeExtension extension = (TSEExpandedNodeExtension) node.expandedNodeExtension();

        extension.exchangeContents(true);
        assertEquals(5, node.getResizability());
        assertEquals(5, extension.getPreExpandResizability());
    }
}
