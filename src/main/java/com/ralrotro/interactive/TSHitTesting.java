package com.ralrotro.interactive;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.hittesting.BaseHitTester;
import com.ralrotro.interactive.hittesting.GrappleHitTester;
import com.ralrotro.interactive.hittesting.HitCollector;
import com.ralrotro.interactive.hittesting.HitTestResult;
import com.ralrotro.interactive.hittesting.HitTestTraverser;
import com.ralrotro.interactive.hittesting.FirstHitFinder;
import com.ralrotro.interactive.hittesting.NearestHitFinder;
import com.ralrotro.interactive.hittesting.RectangleHitFinder;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Finds the graph objects of a canvas that lie at a given point or intersect a given rectangle.
 */
public class TSHitTesting implements Serializable 
{

    /**
     * Initializes this instance to work with the given {@link TSViewportCanvas} canvas.
     *
     * @param c
     *            the specified TSViewportCanvas canvas used to initialize this instance.
     */
    public TSHitTesting(TSViewportCanvas c)
    {
        // The graph manager is read from the canvas once, here. Every query given a null graph
        // falls back to this manager's main display graph. The canvas must be non-null.
        canvas = c;
        graphManager = canvas.getGraphManager();
    }

    /**
     * Returns a new {@link BaseHitTester} that tests graph objects against the hit point or bounds.
     *
     * @return a new {@link BaseHitTester} instance.
     */
    protected BaseHitTester getHitTestingEngine()
    {
        // A fresh tester is built for each query because each one holds that query's hit point or
        // bounds. Subclasses may override this to supply their own tester.
        return new BaseHitTester(this);
    }

    /**
     * Returns a new {@link GrappleHitTester} that tests grapples against the hit point.
     *
     * @return a new {@link GrappleHitTester} instance.
     */
    protected GrappleHitTester getGrappleHitTestingEngine()
    {
        // This is also built fresh per query. It is used through the BaseHitTester type, so it
        // must remain a subclass of it.
        return new GrappleHitTester(this);
    }

    /**
     * Creates a hit area.
     *
     * @param position
     *            the specified position.
     */

    private HitTestResult createHitArea(TSConstPoint position)
    {
        // This reads the cached tolerance, so updateHitTolerances must already have run for the
        // current query.
        double hitWorldTolerance = getWorldHitTolerance();
        // This builds a square centred on the position with a half-side of twice the world
        // tolerance. Because the world tolerance is half the converted device tolerance, each side
        // reaches the full converted device tolerance from the point. For example, a world
        // tolerance of 1.5 at (10, 20) gives corners (7, 17) and (13, 23).
        TSRect hitArea = new TSRect(position.getX() - 2.0 * hitWorldTolerance, position.getY() - 2.0 * hitWorldTolerance, position.getX() + 2.0 * hitWorldTolerance, position.getY() + 2.0 * hitWorldTolerance);
        return new RectangleHitFinder(hitArea);
    }

    /**
     * Returns the hit graph object, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified TSEGraph in which to perform the hit test.
     * @return the hit graph object.
     */

    public TSEObject getGraphObjectAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            // A null graph means the main display graph of the manager captured at construction.
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        // Tolerances are recomputed on every query from the current preference data and transform,
        // so zoom or preference changes apply without notification. This must come before
        // createHitArea, which reads them.
        updateHitTolerances();

        HitTestTraverser traverser = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();

        // The other single-object getters use a nearest-hit finder; this one instead uses a
        // rectangle finder built around the point. Path nodes and path edges are not enabled here,
        // so they never come back from this method, although getGraphObjectListAt includes them.
        HitTestResult finder = createHitArea(position);
        tester.setHitPoint(position);

        traverser.setGraph(graph);
        traverser.setRecurseChildren(recursive);
        traverser.setHitNodes(true);
        traverser.setHitEdges(true);
        traverser.setHitConnectors(true);
        traverser.setHitNodeLabels(true);
        traverser.setHitEdgeLabels(true);
        traverser.setHitConnectorLabels(true);
        traverser.setFilter(tester);
        traverser.setVisitor(finder);

        traverser.traverse();

        // The finder may yield any of the enabled kinds, so the result can only be cast to the
        // common TSEObject.
        return (TSEObject)finder.getHit();
    }

    /**
     * Gets the hit graph objects, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the collection of hit graph objects.
     */

    public List getGraphObjectListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        // One list receives every kind, so the result mixes nodes, edges, connectors, path objects
        // and labels in the order the traverser visits them. Callers must check each element's
        // type.
        List objects = new Vector();

        updateHitTolerances();

        // The filter, graph, hit kinds and visitor must all be set before traverse is called.
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);
        next.setHitNodes(true);
        next.setHitEdges(true);
        next.setHitConnectors(true);
        // Path nodes and path edges are included here, unlike getGraphObjectAt.
        next.setHitPathNodes(true);
        next.setHitPathEdges(true);
        next.setHitNodeLabels(true);
        next.setHitEdgeLabels(true);
        next.setHitConnectorLabels(true);

        HitCollector visitor = new HitCollector();
        visitor.setNodes(objects);
        visitor.setEdges(objects);
        visitor.setConnectors(objects);
        visitor.setPathNodes(objects);
        visitor.setPathEdges(objects);
        visitor.setNodeLabels(objects);
        visitor.setEdgeLabels(objects);
        visitor.setConnectorLabels(objects);

        next.setVisitor(visitor);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit TSENode, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit TSENode instance.
     */

    public TSENode getNodeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);

        // Single-object getters pick the nearest candidate rather than the first hit or all hits.
        HitTestResult visitor = new NearestHitFinder();
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);
        next.setVisitor(visitor);
        // Only nodes are enabled, and the cast on return relies on that. Enabling another kind on
        // this traverser would let a non-node reach the cast.
        next.setHitNodes(true);

        next.traverse();

        return (TSENode)visitor.getHit();
    }

    /**
     * Gets the nodes intersecting the given position.
     *
     * @param position
     *            the specified position
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit nodes.
     */

    public List getNodeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        List objects = new Vector();
        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();

        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        // Only the node list of the collector is set, matching the single node flag raised on the
        // traverser.
        visitor.setNodes(objects);
        next.setVisitor(visitor);
        next.setHitNodes(true);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit expanded TSENode, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the expanded hit TSENode instance.
     */

    public TSENode getExpandedNodeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);

        next.setHitNodes(true);
        // This restricts candidates to expanded nodes; otherwise the method matches getNodeAt.
        next.setExpandedOnly(true);

        next.traverse();

        return (TSENode)visitor.getHit();
    }

    /**
     * Gets the expanded nodes intersecting the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit nodes.
     */
    public List getExpandedNodeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);

        next.setHitNodes(true);
        // This applies the same expanded-only restriction as getExpandedNodeAt but collects every
        // match.
        next.setExpandedOnly(true);

        visitor.setNodes(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit TSEEdge, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit TSEEdge instance.
     */
    public TSEEdge getEdgeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);

        next.setHitEdges(true);

        next.traverse();

        return (TSEEdge)visitor.getHit();
    }

    /**
     * Gets the edges intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit edges.
     */
    public List getEdgeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitEdges(true);

        visitor.setEdges(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit intergraph TSEEdge, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit inter-graph TSEEdge instance.
     */
    public TSEEdge getIntergraphEdgeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);
        next.setHitEdges(true);

        // Skipping own edges is the only setting that separates this method from getEdgeAt.
        next.setSkipOwnEdges(true);

        next.traverse();

        return (TSEEdge)visitor.getHit();
    }

    /**
     * Gets the inter-graph edges intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit inter-graph edges.
     */
    public List getIntergraphEdgeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);

        next.setHitEdges(true);
        // This uses the same skip setting as getIntergraphEdgeAt and collects every match.
        next.setSkipOwnEdges(true);

        visitor.setEdges(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit TSEConnector, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit TSEConnector instance.
     */
    public TSEConnector getConnectorAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);
        // Only connectors are enabled, and the cast on return depends on that.
        next.setHitConnectors(true);

        next.traverse();

        return (TSEConnector)visitor.getHit();
    }

    /**
     * Gets the connectors intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit connectors.
     */

    public List getConnectorListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        List objects = new Vector();

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitConnectors(true);

        visitor.setConnectors(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit TSENodeLabel, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit TSENodeLabel instance.
     */
    public TSENodeLabel getNodeLabelAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);
        // Only node labels are enabled, and the cast on return depends on that.
        next.setHitNodeLabels(true);

        next.traverse();

        return (TSENodeLabel)visitor.getHit();
    }

    /**
     * Gets the node labels intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit node labels.
     */

    public List getNodeLabelListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitNodeLabels(true);

        visitor.setNodeLabels(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit {@link TSEEdgeLabel}, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit {@link TSEEdgeLabel} instance.
     */

    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);
        // Only edge labels are enabled, and the cast on return depends on that.
        next.setHitEdgeLabels(true);

        next.traverse();

        return (TSEEdgeLabel)visitor.getHit();
    }

    /**
     * Gets the edge labels intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit edge labels.
     */

    public List getEdgeLabelListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitEdgeLabels(true);

        visitor.setEdgeLabels(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit intergraph {@link TSEEdgeLabel}, recursively searching the graph based on the given position.
     *
     * @param position
     *            a position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit intergraph {@link TSEEdgeLabel} instance.
     */
    public TSEEdgeLabel getIntergraphEdgeLabelAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);

        // This is the skip setting of getIntergraphEdgeAt, applied here to edge labels.
        next.setSkipOwnEdges(true);
        next.setHitEdgeLabels(true);

        next.traverse();

        return (TSEEdgeLabel)visitor.getHit();
    }

    /**
     * Gets the inter-graph edge labels intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit inter-graph edge labels.
     */
    public List getIntergraphEdgeLabelListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }
        updateHitTolerances();


        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setSkipOwnEdges(true);
        next.setHitEdgeLabels(true);

        visitor.setEdgeLabels(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit {@link TSEConnectorLabel}, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit {@link TSEConnectorLabel} instance.
     */
    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }


        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);
        // Only connector labels are enabled, and the cast on return depends on that.
        next.setHitConnectorLabels(true);

        next.traverse();

        return (TSEConnectorLabel)visitor.getHit();
    }

    /**
     * Gets the connector labels intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit connector labels.
     */
    public List getConnectorLabelListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitConnectorLabels(true);

        visitor.setConnectorLabels(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit {@link TSPNode}, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit {@link TSPNode} instance.
     */

    public TSPNode getPathNodeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);

        // Only path nodes are enabled; the edge-specific overload below searches a single edge
        // instead.
        next.setHitPathNodes(true);

        next.traverse();

        return (TSPNode)visitor.getHit();
    }

    /**
     * Returns the hit {@link TSPNode} of a given edge, based on the given position.
     *
     * @param position
     *            the specified point.
     * @param edge
     *            the specified {@link TSEEdge} containing the path node to test.
     * @return the hit {@link TSPNode} point instance.
     */
    public TSPNode getPathNodeAt(TSConstPoint position, TSEEdge edge) 
	{
        TSPNode hitNode = null;
        // A null edge, or an edge without a UI, yields null without any search.
        if (edge == null || edge.getEdgeUI() == null)
            return null;

        // Tolerances are refreshed here because the edge UI receives the world tolerance directly.
        updateHitTolerances();

        // The world tolerance itself is passed, whereas createHitArea reaches twice that far from
        // the point.
        hitNode = edge.getEdgeUI().getPathNodeAt (position, getWorldHitTolerance());

        return hitNode;
    }

    /**
     * Gets the path nodes intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the list of hit path nodes.
     */

    public List getPathNodeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);

        next.setHitPathNodes(true);

        visitor.setPathNodes(objects);

        next.traverse();

        return objects;
    }

    /**
     * Returns the hit {@link TSPEdge}, recursively searching the graph based on the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the hit {@link TSPEdge} instance.
     */
    public TSPEdge getPathEdgeAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitTestResult visitor = new NearestHitFinder();
        next.setVisitor(visitor);

        // Only path edges are enabled, and the cast on return depends on that.
        next.setHitPathEdges(true);
        next.traverse();

        return (TSPEdge)visitor.getHit();
    }
    
    /**
     * Gets the closest path edge to the given position.
     *
     * @param position
     *            the specified point
     * @param edge
     *            the edge that contains path edges
     * @return the nearest path edge
     */
    public TSPEdge getClosestPathEdge(TSConstPoint position, TSEEdge edge) {
        // This is pure geometry: no tolerance is applied and no graph is traversed, so the nearest
        // path edge is returned however far away the position is. The edge must be non-null, and
        // an empty path-edge list returns null.
        TSPEdge pathEdge;
        TSConstPoint points1, points2;
        double distance, minDistance;
        List pathEdges = edge.pathEdges();
        pathEdge = null;
        minDistance = Double.MAX_VALUE;
        // iterate from the last path edge to the first so that, on equal
        // distances, the path edge nearest the start of the list is picked
        for (ListIterator iter = pathEdges.listIterator(pathEdges.size()); iter
                .hasPrevious();) {
            TSPEdge returnEdge = (TSPEdge) iter.previous();
            points1 = returnEdge.getSourcePoint();
            points2 = returnEdge.getTargetPoint();
            // The distance is to the segment, not to its infinite line. For segment (0,0)-(10,0)
            // and position (15,0) it is 5, the distance to the end point.
            distance = Line2D.ptSegDist(points1.getX(), points1.getY(), points2
                    .getX(), points2.getY(), position.getX(), position.getY());
            if (distance <= minDistance) {
                minDistance = distance;
                pathEdge = returnEdge;
            }
        }
        return pathEdge;
    }

    /**
     * Gets the path edges intersecting the given position.
     *
     * @param position
     *            the specified point.
     * @param graph
     *            the graph to perform the hit test on
     * @param recursive
     *            determines if hit tests child graph
     * @return the list of hit path edges
     */

    public List getPathEdgeListAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        List objects = new Vector();
        HitTestTraverser next = new HitTestTraverser();

        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        tester.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);
        next.setHitPathEdges(true);

        visitor.setPathEdges(objects);

        next.traverse();

        return objects;
    }

    /**
     * Gets the graph instance that contains this position.
     *
     * @param position
     *            the specified point.
     * @param startingGraph
     *            The graph within which one of owned graph is returned.
     * @return The owned graph instance.
     */
    public TSEGraph getGraphAt(TSConstPoint position, TSEGraph startingGraph)
    {
        TSEGraph returnGraph = null;
        TSENode hitExpandedNode = null;

        if(startingGraph == null)
        {
            startingGraph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        // The search is always recursive, so expanded nodes inside nested child graphs are
        // candidates too, whatever the caller passes elsewhere.
        hitExpandedNode = getExpandedNodeAt(position, startingGraph, true);
        if(hitExpandedNode != null)
        {
            // A position on the node's frame counts as lying in the graph that owns the node. A
            // position inside the node counts as lying in the node's child graph.
            if(hitExpandedNode.intersectsNodeFrame(position))
            {
                returnGraph = (TSEGraph)hitExpandedNode.getOwnerGraph();
            }
            else
            {
                returnGraph = (TSEGraph)hitExpandedNode.getChildGraph();
            }
        }
        else
        {
            // When no expanded node lies under the position, the starting graph (or the main
            // display graph) is the answer.
            returnGraph = startingGraph;
        }

        return returnGraph;
    }

    /**
     * Returns a collection of the graph objects whose visited region intersects the specified rectangle.
     *
     * @param rect
     *            the specified rectangle.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @param nodes
     *            TSENode list.
     * @param edges
     *            TSEEdge list.
     * @param connectors
     *            TSEConnector list.
     * @param nodeLabels
     *            TSENodeLabel list.
     * @param edgeLabels
     *            TSEEdgeLabel list.
     * @param connectorLabels
     *            TSEConnectorLabel list.
     * @param pathNodes
     *            TSPNode list.
     * @param pathEdges
     *            TSPEdge list.
     */

    public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean recursive, List nodes, List edges, List connectors, List nodeLabels, List edgeLabels, List connectorLabels, List pathNodes, List pathEdges)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester tester = getHitTestingEngine();
        next.setFilter(tester);
        // Bounds take the place of the hit point here, so the tester checks against the rectangle
        // instead of a single position.
        tester.setHitBounds(rect);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);

        HitCollector visitor = new HitCollector();
        next.setVisitor(visitor);

        // A null list disables that kind entirely, so only the kinds the caller asks for are
        // tested. The same list may be passed for several kinds to gather them together, as
        // getGraphObjectListAt does.
        if(nodes != null)
        {
            next.setHitNodes(true);
            visitor.setNodes(nodes);
        }

        if(edges != null)
        {
            next.setHitEdges(true);
            visitor.setEdges(edges);
        }

        if(connectors != null)
        {
            next.setHitConnectors(true);
            visitor.setConnectors(connectors);
        }

        if(pathNodes != null)
        {
            next.setHitPathNodes(true);
            visitor.setPathNodes(pathNodes);
        }

        if(pathEdges != null)
        {
            next.setHitPathEdges(true);
            visitor.setPathEdges(pathEdges);
        }

        if(nodeLabels != null)
        {
            next.setHitNodeLabels(true);
            visitor.setNodeLabels(nodeLabels);
        }

        if(edgeLabels != null)
        {
            next.setHitEdgeLabels(true);
            visitor.setEdgeLabels(edgeLabels);
        }

        if(connectorLabels != null)
        {
            next.setHitConnectorLabels(true);
            visitor.setConnectorLabels(connectorLabels);
        }

        // Results arrive only through the lists passed in; nothing is returned.
        next.traverse();
    }

    /**
     * Returns the priority of the grapple at the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the integer priority of the grapple at this position, or 0 if no grapple is present.
     */

    public int getGrappleAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        HitTestTraverser next = new HitTestTraverser();

        // The grapple tester is used through the BaseHitTester type. Edges, connectors and path
        // objects are not enabled, so only nodes and labels are tested for grapples.
        BaseHitTester engine = getGrappleHitTestingEngine();
        next.setFilter(engine);
        engine.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);
        next.setHitNodes(true);
        next.setHitNodeLabels(true);
        next.setHitEdgeLabels(true);
        next.setHitConnectorLabels(true);

        // The first grapple met in traversal order wins, not the nearest one.
        FirstHitFinder resultFinder = new FirstHitFinder();
        next.setVisitor(resultFinder);

        next.traverse();

        Integer grapple = resultFinder.getPriority();

        // Zero stands for no grapple, so callers treat a result of 0 as nothing hit.
        if(grapple == null)
        {
            return 0;
        }
        else
        {
            return grapple.intValue();
        }
    }

    /**
     * Returns the owner of a grapple at the given position.
     *
     * @param position
     *            the specified position.
     * @param graph
     *            the specified graph in which to perform the hit test.
     * @return the {@link TSESolidObject} object whose grapple is selected at this position, if any grapple is indeed present.
     */

    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint position, TSEGraph graph, boolean recursive)
    {
        if(graph == null)
        {
            graph = (TSEGraph)graphManager.getMainDisplayGraph();
        }

        updateHitTolerances();

        // This traversal setup mirrors getGrappleAt exactly. Keep the two in step, or the owner
        // reported here may not match the priority reported there.
        HitTestTraverser next = new HitTestTraverser();
        BaseHitTester engine = getGrappleHitTestingEngine();
        next.setFilter(engine);
        engine.setHitPoint(position);

        next.setGraph(graph);
        next.setRecurseChildren(recursive);
        next.setHitNodes(true);
        next.setHitNodeLabels(true);
        next.setHitEdgeLabels(true);
        next.setHitConnectorLabels(true);

        FirstHitFinder resultFinder = new FirstHitFinder();
        next.setVisitor(resultFinder);

        next.traverse();

        TSGeometricObject object = resultFinder.getHit();

        if(object == null)
        {
            return null;
        }
        else
        {
            // The grapple owner must be a TSESolidObject; any other geometric object would fail
            // this cast.
            return (TSESolidObject)object;
        }

    }

    /**
     * Updates the device and world hit tolerances from the preference data and the transform.
     */
    private void updateHitTolerances()
    {
        // A new tailor is built each time over the current preference data, so setPreferenceData
        // takes effect on the next query.
        TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(getPreferenceData());

        deviceHitTolerance = tailor.getHitTolerance();
        int deviceToleranceThreshold = tailor.getHitToleranceThreshold();
        // Without a transform both world values are zero. That shrinks the square of
        // getGraphObjectAt to the position itself and passes zero to the edge UI in getPathNodeAt.
        if(getTransform() != null)
        {
            worldHitTolerance = getTransform().widthToWorld(deviceHitTolerance);
            worldHitToleranceThreshold = getTransform().widthToWorld(deviceToleranceThreshold);
        }
        else
        {
            worldHitTolerance = 0;
            worldHitToleranceThreshold = 0;
        }

        // Only the tolerance is halved; the threshold keeps its full converted width. For example,
        // if the transform turns a device tolerance of 6 into 6 world units and a threshold of 10
        // into 10, the world tolerance becomes 3 and the threshold stays 10.
        worldHitTolerance = worldHitTolerance / 2.0;
    }

    public TSPreferenceData getPreferenceData()
    {
        return preferenceData;
    }

    public void setPreferenceData(TSPreferenceData preferenceData)
    {
        this.preferenceData = preferenceData;
    }

    /**
     * This defaults to true. The shown class only stores the value and never reads it itself.
     */
    public boolean isVisibleObjectsOnly() {
        return visibleObjectsOnly;
    }

    public void setVisibleObjectsOnly(boolean visibleObjectsOnly) {
        this.visibleObjectsOnly = visibleObjectsOnly;
    }

    public double getWorldHitTolerance()
    {
        return worldHitTolerance;
    }
    
    /**
     * This is the device tolerance as read from the preferences, neither halved nor converted.
     */
    public int getDeviceHitTolerance() {
    	return deviceHitTolerance;
    }

    public double getWorldHitToleranceThreshold() {
    	return worldHitToleranceThreshold;
	}

    public TSEGraphManager getGraphManager()
    {
        return graphManager;
    }

    public TSTransform getTransform() {
        return transform;
    }

    /**
     * A transform must be set before world tolerances can be non-zero.
     */
    public void setTransform(TSTransform transform) {
        this.transform = transform;
    }

    public TSViewportCanvas getCanvas() {
        return canvas;
    }

    /**
     * The canvas instance.
     */
    TSViewportCanvas canvas = null;

    /**
     * The graph manager instance.
     */
    TSEGraphManager graphManager = null;

    /**
     * The preference data used to compute the hit tolerances.
     */
    TSPreferenceData preferenceData=null;

    /**
     * The transform instance.
     */
    TSTransform transform = null;

    /**
     * The world hit tolerance in world units.
     */
    private double worldHitTolerance = 0;
    
    /**
     * This is the raw device tolerance from the preferences, kept unscaled.
     */
    private int deviceHitTolerance = 0;

    /**
     * This is the threshold in world units, converted but never halved, unlike worldHitTolerance.
     */
    private double worldHitToleranceThreshold = 0;

    /**
     * Whether hit testing is limited to visible objects.
     */
    private boolean visibleObjectsOnly = true;
}
