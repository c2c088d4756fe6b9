/*
 * Builds a three-node chain a → b → c in the main display graph and checks the complexity managers
 * on it. Nesting a graph under a works without a licence. The static expand, the fold and the hide
 * each throw TSLicenseRuntimeException with the refused feature in its message, and each refusal
 * leaves the drawing as it was. The other tests call expandNode/collapseNode, unfoldAll and
 * performHide/unhide directly. They show how an expanded node sizes and places its nested graph,
 * how a folder node stands in for folded nodes through meta edges, and how hidden objects leave
 * their graph.
 */
package com.ralrotro.drawing.complexity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Nesting, expanding, folding and hiding on a drawing built through TSEGraphManager. Expanding,
 * folding and hiding stop at their licence checks; their rules are shown behind the checks.
 */
public class TSComplexityTest {

    /**
     * setUp rebuilds the manager, graph, nodes and edges before every test, so no state carries
     * over from one test to the next.
     */
    private TSEGraphManager manager;
    private TSEGraph graph;
    private TSENode a;
    private TSENode b;
    private TSENode c;
    private TSDEdge ab;
    private TSDEdge bc;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        // graph is made the main display graph; the expand test later expects the crossing edge to
        // take its transform from this graph.
        manager.setMainDisplayGraph(graph);
        a = node(graph, 0, 0);
        b = node(graph, 200, 0);
        c = node(graph, 400, 0);
        // Both edges touch b, so hiding or folding b involves both ab and bc.
        ab = (TSDEdge) graph.addEdge(a, b);
        bc = (TSDEdge) graph.addEdge(b, c);
    }

    /**
     * Adds a 60 by 40 node centred at (x, y); the width of 60 is the base that the expanded-width
     * check adds spacing to.
     */
    static TSENode node(TSEGraph graph, double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    @Test
    public void nestingWorksAndExpandingFoldingAndHidingRefuseNamingTheirFeature() {
        TSEGraph child = (TSEGraph) manager.addGraph();
        TSENode inner = node(child, 0, 0);
        // Nesting child under a leaves a collapsed, and the edge from inner to c then joins two
        // graphs, so it is added through the manager rather than a graph.
        a.setChildGraph(child);
        TSDEdge crossing = (TSDEdge) manager.addEdge(inner, c);
        assertSame(a, child.getParent());
        assertTrue(crossing.isIntergraphEdge() && a.isCollapsed());

        // The static expand meets the licence check; the assertion after the catch shows that a
        // refused expand leaves a collapsed.
        try {
            TSNestingManager.expand(a);
            fail();
        } catch (TSLicenseRuntimeException e) {
            assertTrue(e.getMessage().contains("NESTING"));
        }
        assertFalse(a.isExpanded());
        // Folding b and c goes through this manager's folding manager, cast to TSEFoldingManager
        // for fold; the refusal must leave the graph as it was.
        try {
            ((TSEFoldingManager) TSFoldingManager.getManager(manager)).fold(
                Arrays.asList(new Object[] {b, c}), true);
            fail();
        } catch (TSLicenseRuntimeException e) {
            assertTrue(e.getMessage().contains("FOLDING"));
        }
        // the folder node made for the fold is taken out again
        assertEquals(3, graph.numberOfNodes());
        try {
            // hide is given b and a null second list; after the refusal b must still count as not
            // hidden.
            TSHidingManager.getManager(manager).hide(Arrays.asList(new Object[] {b}), null);
            fail();
        } catch (TSLicenseRuntimeException e) {
            assertTrue(e.getMessage().contains("HIDING"));
        }
        assertFalse(TSHidingManager.isHidden(b));
    }

    /**
     * Behind the licence check of the graph manager's nesting manager.
     */
    @Test
    public void expandingShowsTheNestedGraphInTheNodeAndCollapsingRestoresIt() {
        TSEGraph child = (TSEGraph) manager.addGraph();
        // Both nested nodes sit at (1000, 1000), far from a, so the centre checks below show that
        // expanding places the nested drawing on a instead of keeping its own coordinates.
        TSENode inner = node(child, 1000, 1000);
        node(child, 1000, 1000);
        a.setChildGraph(child);
        // The oval shape and resizability 5 are set before expanding so the test can check that
        // both survive expand and collapse.
        a.setShape(TSOvalShape.getInstance());
        a.setResizability(5);
        TSDEdge crossing = (TSDEdge) manager.addEdge(inner, c);
        // While a is collapsed, neither the nested graph nor the edge reaching into it is
        // viewable.
        assertFalse(child.isViewable() || crossing.isViewable());
        TSNestingManager nesting = new TSNestingManager(manager);

        assertTrue(nesting.expandNode(a));
        assertTrue(a.isExpanded());
        assertTrue(child.isViewable() && crossing.isViewable());
        // the extension of a graphic node keeps what the node's own init would clear
        assertEquals(5, a.getResizability());
        // The expanded width is the node's 60 plus twice the left nested-view spacing: with a
        // spacing of 10, that is 60 + 2 * 10 = 80.
        double spacing = child.getTailor().getLeftNestedViewSpacing();
        assertEquals(60 + 2 * spacing, a.getLocalWidth(), 1e-9);
        // the nested node is drawn at the center of the expanded node
        assertEquals(0, inner.getCenterX(), 1e-9);
        // Once a is expanded, the crossing edge takes its transform from graph, which owns both a
        // and c.
        assertSame(graph, crossing.getTransformGraph());

        // moving the expanded node moves what it shows
        a.setLocalCenter(60, 0);
        // a moved from x 0 to x 60, and inner's centre follows by the same 60.
        assertEquals(60, inner.getCenterX(), 1e-9);

        // Collapsing hides the nested graph again and gives back the oval shape set earlier; a
        // second collapse returns false because a is no longer expanded.
        assertTrue(nesting.collapseNode(a));
        assertFalse(a.isExpanded() || child.isViewable());
        assertSame(TSOvalShape.getInstance(), a.getShape());
        assertFalse(nesting.collapseNode(a));
    }

    /**
     * A folder node as a fold leaves it, with the nodes in its child graph: unfolding needs no
     * licence.
     */
    @Test
    public void aFolderNodeStandsForItsNodesByMetaEdgesUntilUnfolded() {
        // The folded state is built by hand: a folder node whose forest edge is marked as a
        // folder, with a and b moved out of graph into its child graph.
        TSENode folder = node(graph, 100, 100);
        TSEGraph folded = (TSEGraph) manager.addGraph();
        folder.setChildGraph(folded);
        folder.getChildGraphForestEdge().setFolder(true);
        graph.remove(a);
        graph.remove(b);
        folded.insert(a);
        folded.insert(b);
        // The edges that left with a and b are re-inserted through the manager, which puts ab
        // inside folded and bc, now spanning folded and graph, into the intergraph.
        manager.insert(ab, a, b);
        manager.insert(bc, b, c);
        assertSame(folded, ab.getOwnerGraph());
        assertTrue(bc.isIntergraphEdge());

        List added = new ArrayList();
        List removed = new ArrayList();
        // checkMetaEdges fills added and removed, and updateMetaEdges applies them; the single
        // meta edge expected runs from folder to c and stands in for bc, whose source b is folded
        // away.
        manager.checkMetaEdges(added, removed);
        manager.updateMetaEdges(added, removed, added);
        assertEquals(1, added.size());
        TSDEdge meta = (TSDEdge) added.get(0);
        assertTrue(meta.isMetaEdge());
        assertSame(folder, meta.getSourceNode());
        assertSame(c, meta.getTargetNode());
        assertSame(meta, manager.getMetaEdge(bc));

        ((TSEFoldingManager) TSFoldingManager.getManager(manager)).unfoldAll();
        assertSame(graph, a.getOwnerGraph());
        assertSame(graph, bc.getOwnerGraph());
        // the folder node goes, and its meta edge with it
        assertFalse(folder.isOwned() || meta.isOwned());
        // With the folder and its meta edge gone, a fresh check finds nothing to add or remove.
        added.clear();
        manager.checkMetaEdges(added, removed);
        assertTrue(added.isEmpty() && removed.isEmpty());
    }

    /**
     * Behind the licence check of hide: the hiding itself, and unhiding, which needs none.
     */
    @Test
    public void hidingMovesNodesWithTheirEdgesIntoTheHideGraph() {
        // performHide takes b and, listed explicitly, the two edges that touch it.
        TSHidingManager hiding = TSHidingManager.getManager(manager);
        hiding.performHide(Arrays.asList(new Object[] {b}), Arrays.asList(new Object[] {ab, bc}));
        assertTrue(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab) && TSHidingManager.isHidden(bc));
        // The hide graph of graph points back to graph through hideFromGraph.
        assertSame(graph, graph.hideGraph().hideFromGraph());
        assertTrue(TSHidingManager.hasHiddenEdges(graph));
        assertTrue(hiding.hasHiddenNeighbors(a, 1) && hiding.hasHiddenObjects());
        assertFalse(ab.isViewable() || b.isViewable());
        // Only a and c still count among graph's nodes, giving 2.
        assertEquals(2, graph.numberOfNodes());

        // Unhiding only b leaves ab and bc hidden, so a still reports hidden incident edges.
        hiding.unhide(Arrays.asList(new Object[] {b}), null, false);
        assertFalse(TSHidingManager.isHidden(b));
        assertTrue(TSHidingManager.isHidden(ab));
        assertTrue(hiding.hasHiddenIncidentEdges(a));
        // findHiddenIncidentEdgeList stores its answer for getResultEdgeList; that list is copied
        // into a new one, which is passed to unhide.
        hiding.findHiddenIncidentEdgeList(b);
        hiding.unhide(null, new ArrayList(hiding.getResultEdgeList()), false);
        assertSame(graph, ab.getOwnerGraph());
        assertSame(graph, bc.getOwnerGraph());
        assertTrue(graph.edges().contains(ab));
        // With b, ab and bc all back, nothing stays hidden.
        assertFalse(hiding.hasHiddenObjects());
    }
}
