/*
 * Checks that hit testing finds the right node, edge, bend, label or grapple at a point, and every
 * object met by a rectangle, in a small drawing built in code. setUp builds the graph, then a
 * proxy canvas that answers only the calls hit testing makes, and installs it as the manager's
 * current canvas before the TSHitTesting is made. The same preference data and transform go to
 * both the canvas and the hit tester, so each reports the same zoom and settings. Each test then
 * asks for objects at world points picked from the known geometry.
 */
package com.ralrotro.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.preference.TSPreferenceData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Hit testing of a drawing built in code: node A at the origin with a label, node B at (200, 0),
 * and an edge between them bent through (100, 100) carrying a label.
 */
public class TSHitTestingTest {

    /**
     * Fixtures rebuilt before every test, so no test sees another's selection or added labels.
     */
    TSEGraphManager manager;
    TSEGraph graph;
    TSENode a;
    TSENode b;
    TSEEdge edge;
    TSPNode bend;
    TSENodeLabel nodeLabel;
    TSHitTesting hits;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        a = (TSENode) graph.addNode();
        b = (TSENode) graph.addNode();
        b.setLocalCenter(200, 0);
        edge = (TSEEdge) manager.addEdge(a, b);
        // Bends the source edge's path through (100, 100), so the edge runs as two segments: (0,
        // 0) to (100, 100) and (100, 100) to (200, 0).
        bend = edge.addLocalPathNode(edge.getSourceEdge(), new TSConstPoint(100, 100));
        nodeLabel = (TSENodeLabel) a.addLabel();
        nodeLabel.setText("A");
        // Places the label 40 units from node A's centre on the vertical axis, clear of the edge
        // and of node B.
        nodeLabel.setOffset(0, -40);
        // Bounds are refreshed after all the geometry is set, so hit tests do not run against
        // stale bounds.
        graph.updateBounds();

        // The viewport the hit tests run for, as a web session or the Swing canvas hands it in;
        // like them it is the drawing's current canvas.
        TSPreferenceData preferences = new TSPreferenceData();
        TSTransform transform = new TSTransform(0, 0, 400, 400);
        // Fits the world rectangle to the 400 by 400 device area, which sets the scale the canvas
        // later reports as its zoom level.
        transform.fitToDevice(new TSConstRect(-100, -100, 300, 300));
        TSViewportCanvas canvas = (TSViewportCanvas) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {TSViewportCanvas.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getGraphManager": return manager;
                        case "getPreferenceData": return preferences;
                        case "getTransform": return transform;
                        // Reports the zoom from the same transform, so the canvas and the hit
                        // tester agree on the scale.
                        case "getZoomLevel": return transform.getScaleX();
                        case "isOverview": return false;
                        // Any other call gets null; a method returning a primitive would then fail
                        // on unboxing, which is why isOverview is answered with false.
                        default: return null;
                    }
                });
        // The canvas is made current before the hit tester is built, as the real canvases are.
        manager.setCurrentCanvas(canvas);
        hits = new TSHitTesting(canvas);
        hits.setPreferenceData(preferences);
        hits.setTransform(transform);
    }

    /**
     * Shorthand for a world point in the assertions.
     */
    static TSConstPoint at(double x, double y) {
        return new TSConstPoint(x, y);
    }

    @Test
    public void objectsAreFoundAtTheirPoints() {
        assertSame(a, hits.getNodeAt(at(5, 5), null, true));
        assertSame(b, hits.getNodeAt(at(200, 0), null, true));
        // A point above the drawing, away from both nodes and the label.
        assertNull(hits.getNodeAt(at(100, -60), null, true));

        // (50, 50) is the midpoint of the first segment and (150, 50) of the second.
        assertSame(edge, hits.getEdgeAt(at(50, 50), null, true));
        assertSame(edge, hits.getEdgeAt(at(150, 50), null, true));
        // (100, 0) lies on the straight line from A to B, but the edge is routed through the bend,
        // so nothing is hit there.
        assertNull(hits.getEdgeAt(at(100, 0), null, true));
        assertSame(bend, hits.getPathNodeAt(at(100, 100), null, true));

        assertSame(nodeLabel, hits.getNodeLabelAt(nodeLabel.getCenter(), null, true));
        // the label lies over nothing else, the node over the edge's end
        assertSame(nodeLabel, hits.getGraphObjectAt(nodeLabel.getCenter(), null, true));
        assertSame(a, hits.getGraphObjectAt(at(0, 0), null, true));
    }

    @Test
    public void edgeLabelIsFoundOverTheEdge() {
        TSEEdgeLabel label = (TSEEdgeLabel) edge.addLabel();
        label.setText("link");
        assertSame(label, hits.getEdgeLabelAt(label.getCenter(), null, true));
        assertSame(label, hits.getGraphObjectAt(label.getCenter(), null, true));
    }

    @Test
    public void rectangleGathersTheObjectsItMeets() {
        List nodes = new ArrayList();
        List edges = new ArrayList();
        List labels = new ArrayList();
        List pathNodes = new ArrayList();

        // Null lists stand for kinds of object the call is not asked to gather. The rectangle
        // holds A, the first segment, the label and the bend at (100, 100), but not B at (200, 0),
        // so each filled list ends up with one entry.
        hits.findObjectsIntersectingRect(new TSConstRect(-50, -50, 110, 110), graph, true,
                nodes, edges, null, labels, null, null, pathNodes, null);

        assertEquals(1, nodes.size());
        assertSame(a, nodes.get(0));
        assertEquals(1, edges.size());
        assertEquals(1, labels.size());
        assertEquals(1, pathNodes.size());
    }

    @Test
    public void grapplesOfSelectedNodesAreFoundWithTheirOwner() {
        // the default node UI puts its corner grapples 11 units out from the corners
        TSConstPoint corner = at(a.getRight() + 11, a.getTop() + 11);
        // A result of 0 means no grapple; while A is unselected none is shown, so none is found
        // and it has no owner.
        assertEquals(0, hits.getGrappleAt(corner, null, true));
        assertNull(hits.getOwnerOfGrappleAt(corner, null, true));

        a.setSelected(true);

        // Once A is selected its grapple at the corner point gives a positive result, and the
        // owner lookup returns A itself.
        assertTrue(hits.getGrappleAt(corner, null, true) > 0);
        assertSame(a, hits.getOwnerOfGrappleAt(corner, null, true));
        assertEquals(0, hits.getGrappleAt(at(100, -60), null, true));
    }
}
