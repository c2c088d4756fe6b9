package com.ralrotro.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeListener;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TSDrawingModelTest {

    private TSDGraphManager manager;
    private TSDGraph graph;
    private TSDNode a;
    private TSDNode b;
    private TSDEdge edge;

    @Before
    public void setUp() {
        manager = new TSDGraphManager();
        graph = (TSDGraph) manager.addGraph();
        a = node(graph, 0, 0);
        b = node(graph, 200, 0);
        edge = (TSDEdge) graph.addEdge(a, b);
    }

    static TSDNode node(TSDGraph graph, double x, double y) {
        TSDNode node = (TSDNode) graph.addNode();
        node.setLocalCenter(x, y);
        node.setLocalSize(60, 40);
        return node;
    }

    static void assertPoint(double x, double y, TSConstPoint point) {
        assertEquals(x, point.getX(), 1e-9);
        assertEquals(y, point.getY(), 1e-9);
    }

    @Test
    public void movingANodeMovesItsLabelsAndConnectorsAndReclipsItsEdges() {
        TSNodeLabel label = a.addLabel();
        label.setOffset(0, 30);
        TSConnector connector = a.addConnector();
        connector.setProportionalXOffset(0.5);
        assertPoint(30, 0, edge.getLocalSourceClippingPoint());

        a.setLocalCenter(200, 200);

        assertPoint(200, 230, label.getLocalCenter());
        assertPoint(230, 200, connector.getLocalCenter());
        // the edge now leaves a straight down, through its bottom side
        assertPoint(200, 180, edge.getLocalSourceClippingPoint());
        assertPoint(200, 20, edge.getLocalTargetClippingPoint());

        edge.setSourceConnector(connector);
        assertPoint(230, 200, edge.getLocalSourcePoint());
        a.remove(connector);
        assertEquals(null, edge.getSourceConnector());
    }

    @Test
    public void bendsSplitAndRejoinThePath() {
        TSPNode bend = edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(0, 100));
        assertEquals(2, edge.numberOfPathEdges());
        assertSame(bend, edge.getSourceEdge().getTargetNode());
        assertSame(bend.getOutEdge(), edge.getTargetEdge());
        assertPoint(0, 20, edge.getLocalSourceClippingPoint());

        TSPEdge removed = edge.removePathSegment(bend);
        assertTrue(edge.isStraight());
        assertSame(b, edge.getSourceEdge().getTargetNode());
        edge.insertPathSegment(bend, removed);
        assertEquals(0, edge.getPathNodeIndex(bend));
        assertSame(bend, edge.getPathEdgeAtIndex(0).getTargetNode());

        // a bend inside the source node is not drawn
        edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(5, 5));
        assertSame(edge.getPathEdgeAtIndex(1), edge.getFirstDrawablePEdge());
    }

    @Test
    public void specifiedClippingsStayUntilDiscardedAndFollowTheShape() {
        edge.setLocalSourceClipping(new TSConstPoint(10, 20), true);
        assertPoint(10, 20, edge.getLocalSourceClippingPoint());
        a.setLocalCenter(0, 100);
        assertPoint(10, 120, edge.getLocalSourceClippingPoint());

        a.setShape(TSOvalShape.getInstance());
        TSConstPoint clip = edge.getLocalSourceClippingPoint();
        double dx = (clip.getX() - 0) / 30;
        double dy = (clip.getY() - 100) / 20;
        assertEquals(1, dx * dx + dy * dy, 1e-9);

        EdgeClipping saved = new Clipping(edge.getSourceClipping());
        edge.discardCalculatedClippings();
        assertFalse(edge.getSourceClipping().isSpecified());
        edge.setSourceClipping(saved);
        assertTrue(edge.getSourceClipping().isCalculated());
    }

    @Test
    public void graphBoundsGrowWithTheirObjectsAndAreAnnounced() {
        final List types = new ArrayList();
        manager.getEventManager().addDrawingChangeListener(graph, new TSDrawingChangeListener() {
            public void drawingChanged(TSDrawingChangeEvent event) {
                types.add(Long.valueOf(event.getType()));
            }
        });
        assertTrue(new TSConstRect(-30, -20, 230, 20).equalGeometry(graph.getLocalBounds()));
        graph.updateBounds();

        TSEdgeLabel label = edge.addLabel();
        label.setLocalOffset(new com.ralrotro.drawing.geometry.TSConstSize(0, 100));
        assertPoint(100, 100, label.getLocalCenter());
        assertEquals(110, graph.getLocalBounds().getTop(), 1e-9);
        graph.getTailor().setLeftMargin(5);
        assertEquals(-35, graph.getLocalFrameBounds().getLeft(), 1e-9);
        assertTrue(types.contains(Long.valueOf(TSDrawingChangeEvent.LABEL_INSERTED)));
        assertTrue(types.contains(Long.valueOf(TSDrawingChangeEvent.GRAPH_BOUNDS_CHANGED)));
    }

    @Test
    public void hitSearchesCycleFromTheTopmostObject() {
        TSDNode top = node(graph, 10, 0);
        TSConstRect point = new TSConstRect(5, 0, 5, 0);
        assertSame(top, graph.getLastNodeTouchingBounds(point, null));
        assertSame(a, graph.getLastNodeTouchingBounds(point, top));
        assertEquals(null, graph.getLastNodeTouchingBounds(point, a));
        assertSame(edge, graph.getLastEdgeTouchingBounds(new TSConstRect(99, -1, 101, 1), null));
    }

    @Test
    public void frozenOriginalMarginsSurviveMarginChanges() {
        graph.setUpdateOriginalMargins(false);
        graph.getTailor().setTopMargin(20);
        assertEquals(0, graph.getTailor().getOriginalTopMargin(), 1e-9);
        assertEquals(40, graph.getLocalFrameBounds().getTop(), 1e-9);
        graph.setUpdateOriginalMargins(true);
        graph.getTailor().setTopMargin(30);
        assertEquals(30, graph.getTailor().getOriginalTopMargin(), 1e-9);
    }
}
