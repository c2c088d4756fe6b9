/*
 * Builds a two-node drawing through TSEGraphManager before each test and checks its geometry. The
 * tests cover labels, connectors, bends, child graphs and intergraph edges, then how moving a
 * node, bending a path or changing a shape recomputes clippings, and how graph bounds and margins
 * follow. setUp centers node a at (0, 0) and node b at (200, 0), both 60 by 40, joined by an edge
 * from a to b, so a spans -30..30 by -20..20. Every expected point below is derived from those
 * numbers. Coordinates grow upward: a node's top side is its center y plus half its height.
 */
package com.ralrotro.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A drawing built in code through TSEGraphManager, and the rules of its geometry.
 */
public class TSDrawingModelTest {

    /**
     * Owns graph; addGraph on it creates graphs and addEdge on it creates edges that cross graphs.
     */
    private TSEGraphManager manager;
    private TSEGraph graph;
    private TSENode a;
    private TSENode b;
    /**
     * The edge from a to b, typed as TSDEdge to reach its path and clipping methods.
     */
    private TSDEdge edge;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        a = node(graph, 0, 0);
        b = node(graph, 200, 0);
        edge = (TSDEdge) graph.addEdge(a, b);
    }

    /**
     * Adds a node centered at (x, y), 60 wide and 40 high, the size every expected clipping here
     * relies on.
     */
    static TSENode node(TSEGraph graph, double x, double y) {
        TSENode node = (TSENode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    /**
     * Compares both coordinates within 1e-9, so computed clippings need not be exact.
     */
    static void assertPoint(double x, double y, TSConstPoint point) {
        assertEquals(x, point.getX(), 1e-9);
        assertEquals(y, point.getY(), 1e-9);
    }

    @Test
    public void aDrawingIsBuiltInCode() {
        TSNodeLabel label = a.addLabel();
        TSConnector connector = b.addConnector();
        // 0.5 of b's height of 40 is 20, so the connector sits at (200, 20), the target point
        // checked below.
        connector.setProportionalYOffset(0.5);
        edge.setTargetConnector(connector);
        // The bend at (100, 100) splits the single path edge in two, as numberOfPathEdges and the
        // source edge's target node confirm.
        TSPNode bend = edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(100, 100));
        TSEdgeLabel edgeLabel = edge.addLabel();
        TSEGraph child = (TSEGraph) manager.addGraph();
        TSENode inner = node(child, 0, 0);
        // Nesting child under b makes b its parent; the edge from a to inner crosses graphs, so
        // the manager lists it and graph.edges() does not.
        b.setChildGraph(child);
        TSDEdge intergraph = (TSDEdge) manager.addEdge(a, inner);

        assertEquals(Arrays.asList(new Object[] {a, b}), graph.nodes());
        assertEquals(Arrays.asList(new Object[] {edge}), graph.edges());
        assertEquals(Arrays.asList(new Object[] {label}), a.labels());
        assertSame(edge, edgeLabel.getOwner());
        assertPoint(200, 20, edge.getLocalTargetPoint());
        assertEquals(2, edge.numberOfPathEdges());
        assertSame(bend, edge.getSourceEdge().getTargetNode());
        assertSame(b, child.getParent());
        assertEquals(Arrays.asList(new Object[] {intergraph}), manager.intergraphEdges());
        // Bounds are recomputed before they are read; they then cover the bend and a's label.
        graph.updateBounds();
        assertTrue(graph.getLocalBounds().contains(100, 100));
        assertTrue(graph.getLocalBounds().contains(label.getLocalBounds()));
    }

    @Test
    public void movingANodeMovesItsLabelsAndConnectorsAndReclipsItsEdges() {
        TSNodeLabel label = a.addLabel();
        // The label sits 30 above a's center and the connector 0.5 × 60 = 30 to its right; both
        // offsets are kept when a moves.
        label.setOffset(0, 30);
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(0.5);
        // Before the move the edge runs along y = 0 and leaves a through its right side at x = 30.
        assertPoint(30, 0, edge.getLocalSourceClippingPoint());

        a.setLocalCenter(200, 200);

        assertPoint(200, 230, label.getLocalCenter());
        assertPoint(230, 200, connector.getLocalCenter());
        // the edge now leaves a straight down, through its bottom side
        assertPoint(200, 180, edge.getLocalSourceClippingPoint());
        // b has not moved, so the vertical edge enters it through its top side at 0 + 20.
        assertPoint(200, 20, edge.getLocalTargetClippingPoint());

        // Attached to a connector, the edge starts at the connector's center; removing the
        // connector from the node also detaches it from the edge.
        edge.setSourceConnector(connector);
        assertPoint(230, 200, edge.getLocalSourcePoint());
        a.remove(connector);
        assertNull(edge.getSourceConnector());
    }

    @Test
    public void bendsSplitAndRejoinThePath() {
        // A bend straight above a makes the edge leave through a's top side at (0, 20), and the
        // segment after the bend becomes the target edge.
        TSPNode bend = edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(0, 100));
        assertSame(bend.getOutEdge(), edge.getTargetEdge());
        assertPoint(0, 20, edge.getLocalSourceClippingPoint());

        // removePathSegment joins the bend's two segments and returns the dropped one; giving both
        // back to insertPathSegment restores the bend as path node 0.
        TSPEdge removed = edge.removePathSegment(bend);
        assertTrue(edge.isStraight());
        assertSame(b, edge.getSourceEdge().getTargetNode());
        edge.insertPathSegment(bend, removed);
        assertEquals(0, edge.getPathNodeIndex(bend));
        assertSame(bend, edge.getPathEdgeAtIndex(0).getTargetNode());

        // a bend inside the source node is not drawn
        edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(5, 5));
        // (5, 5) lies inside a, so the first segment is skipped and drawing starts at path edge 1.
        assertSame(edge.getPathEdgeAtIndex(1), edge.getFirstDrawablePEdge());
    }

    @Test
    public void clippingsFollowTheShapeAndSpecifiedOnesStayUntilDiscarded() {
        // an edge from the corner meets a diamond on its side, short of its bounds
        b.setLocalCenter(200, 200);
        // Along the diagonal from (0, 0), the diamond |x|/30 + |y|/20 = 1 around (200, 200) is met
        // 12 short of the center on each axis, at (188, 188); its bounding box would be met at
        // (180, 180).
        b.setShape(TSPolygonShape.getInstance("diamond"));
        assertPoint(188, 188, edge.getLocalTargetClippingPoint());

        // A specified clipping stays relative to its node: when a moves up 100 to (0, 100), it
        // moves to (10, 120).
        edge.setLocalSourceClipping(new TSConstPoint(10, 20), true);
        assertPoint(10, 20, edge.getLocalSourceClippingPoint());
        a.setLocalCenter(0, 100);
        assertPoint(10, 120, edge.getLocalSourceClippingPoint());

        // After the shape change the clipping lies on the ellipse with half axes 30 and 20 around
        // (0, 100), which the normalized sum of squares checks.
        a.setShape(TSOvalShape.getInstance());
        TSConstPoint clip = edge.getLocalSourceClippingPoint();
        double dx = clip.getX() / 30;
        double dy = (clip.getY() - 100) / 20;
        assertEquals(1, dx * dx + dy * dy, 1e-9);

        // discardCalculatedClippings leaves the source clipping unspecified; the copy saved
        // beforehand, set back, is calculated again.
        EdgeClipping saved = new Clipping(edge.getSourceClipping());
        edge.discardCalculatedClippings();
        assertFalse(edge.getSourceClipping().isSpecified());
        edge.setSourceClipping(saved);
        assertTrue(edge.getSourceClipping().isCalculated());
    }

    @Test
    public void graphBoundsGrowWithTheirObjectsAndAreAnnounced() {
        // Collects the type of every change event raised on graph.
        final List types = new ArrayList();
        manager.getEventManager().addDrawingChangeListener(graph, new TSDrawingChangeListener() {
            public void drawingChanged(TSDrawingChangeEvent event) {
                types.add(Long.valueOf(event.getType()));
            }
        });
        graph.updateBounds();
        // a gives the left and bottom at -30 and -20, b the right at 200 + 30, and both the top at
        // 20.
        assertTrue(new TSConstRect(-30, -20, 230, 20).equalGeometry(graph.getLocalBounds()));

        TSEdgeLabel label = edge.addLabel();
        // An offset of (0, 100) centers the label at (100, 100), 100 above the middle of the
        // straight edge.
        label.setLocalOffset(new TSConstSize(0, 100));
        assertPoint(100, 100, label.getLocalCenter());
        graph.updateBounds();
        assertEquals(100 + label.getLocalHeight() / 2, graph.getLocalBounds().getTop(), 1e-9);
        assertTrue(types.contains(Long.valueOf(TSDrawingChangeEvent.LABEL_INSERTED)));
        assertTrue(types.contains(Long.valueOf(TSDrawingChangeEvent.GRAPH_BOUNDS_CHANGED)));
    }

    @Test
    public void frozenOriginalMarginsSurviveMarginChanges() {
        // The current gap between the frame's top and the bounds' top.
        double top = graph.getLocalFrameBounds().getTop() - graph.getLocalBounds().getTop();
        // With updating off, setTopMargin leaves the original margin unchanged; with it on, the
        // original follows the new margin, 30.
        graph.setUpdateOriginalMargins(false);
        graph.getTailor().setTopMargin(top + 20);
        assertEquals(top, graph.getTailor().getOriginalTopMargin(), 1e-9);
        graph.setUpdateOriginalMargins(true);
        graph.getTailor().setTopMargin(30);
        assertEquals(30, graph.getTailor().getOriginalTopMargin(), 1e-9);
    }
}
