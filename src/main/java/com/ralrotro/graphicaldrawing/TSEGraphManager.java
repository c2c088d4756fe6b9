package com.ralrotro.graphicaldrawing;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSDefaultConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSDefaultEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSDefaultGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSDefaultLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSDefaultNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class manages graphs that have viewable nodes and edges and provides
 * methods to manipulate the selection and nesting of their objects.
 */
public class TSEGraphManager extends TSDGraphManager {

    /**
     * A reference to the selected graph.
     */
    TSEGraph selectedGraph;

    /**
     * Node builder.
     */
    TSNodeBuilder nodeBuilder;

    /**
     * Edge builder.
     */
    TSEdgeBuilder edgeBuilder;

    /**
     * Label builder.
     */
    TSLabelBuilder labelBuilder;

    /**
     * Connector builder.
     */
    TSConnectorBuilder connectorBuilder;

    /**
     * Graph builder.
     */
    TSGraphBuilder graphBuilder;

    /**
     * Current canvas.
     */
    TSCanvas currentCanvas = null;

    /**
     * Transform used to transform manager graph coordinate space to screen coordinate space.
     */
    TSTransform canvasTransform = null;

    /**
     * Cloning manager.
     */
    TSECloningManager cloningManager = new TSECloningManager();

    /**
     * Generic view for the graph manager.
     */
    Object drawingView;



    // constructors
    /**
     * The constructor sets up the builders.
     */
    public TSEGraphManager() {
        super();

        // Default builders are installed here, so addGraph and addEdge take the builder path until
        // a setter replaces them or sets them to null.
        setNodeBuilder(new TSDefaultNodeBuilder());
        setEdgeBuilder(new TSDefaultEdgeBuilder());
        setLabelBuilder(new TSDefaultLabelBuilder());
        setConnectorBuilder(new TSDefaultConnectorBuilder());
        setGraphBuilder(new TSDefaultGraphBuilder());
    }

    // initialization methods
    /**
     * Initializes the graph object.
     */
    protected void initGraphObject() {
        super.initGraphObject();
        // A fresh graph object has no graphs yet, so no selected graph can exist.
        selectedGraph = null;  // no graphs available yet
    }

    /**
     * Assigns simple graphic objects with simple UIs.
     */
    public void assignSimpleUIs() {
        // Plain builders replace the default builders set by the constructor. Every object built
        // afterwards gets a simple UI.
        setNodeBuilder(new TSNodeBuilder());
        setEdgeBuilder(new TSEdgeBuilder());
        setLabelBuilder(new TSLabelBuilder());
        setConnectorBuilder(new TSConnectorBuilder());
        setGraphBuilder(new TSGraphBuilder());

        // set nested graph meta edges
        if (getNestingManager() instanceof TSENestingManager) {
            TSEPolylineEdgeUI edgeUI = new TSEPolylineEdgeUI();
            // Meta edges are drawn gray and turn blue when selected.
            edgeUI.setLineColor(TSEColor.gray);
            edgeUI.setSelectedColor(TSEColor.blue);
            ((TSENestingManager) getNestingManager()).setMetaEdgeBuilder(new TSEdgeBuilder(edgeUI));
        }
        // The folding manager is created lazily in the same way as the nesting manager.
        if (getFoldingManager() instanceof TSEFoldingManager) {
            TSEImageNodeUI nodeUI = new TSEImageNodeUI();
            // The image path is given relative to TSEFoldingManager.
            nodeUI.setImage(new TSEImage(TSEFoldingManager.class, "images/folder.png"));
            // Folder nodes show the folder image instead of the child-graph mark.
            nodeUI.setDrawChildGraphMark(false);
            ((TSEFoldingManager) getFoldingManager()).setFolderNodeBuilder(new TSNodeBuilder(nodeUI));
            ((TSEFoldingManager) getFoldingManager()).getFolderNodeBuilder().setTag("Folder");
        }

        // This is a static field, so the 10.0 spacing applies to every tailor in the process, not
        // just to this manager.
        TSGraphTailor.NESTED_VIEW_SPACING = 10.0;
    }

    /**
     * Returns a new event manager instance.
     */
    public TSEventManager newEventManager() {
        return new TSEEventManager();
    }

    // utility methods

    /**
     * Expands the node that was just copied.
     *
     * @param node New node that was copied.
     */
    public void expandNodeOnCopy(TSGraphMember node) {
        // The node must be a TSENode or the cast throws ClassCastException.
        TSNestingManager.expand((TSENode) node);
    }

    // canvas methods

    /**
     * Sets the transform used to map the graph coordinate space to the screen in a canvas.
     *
     * @param transform The transform.
     */
    public void setCanvasTransform(TSTransform transform) {
        // The transform starts as null and is only stored here, not derived from the current
        // canvas.
        this.canvasTransform = transform;
    }

    /**
     * Returns the transform used to map the graph coordinate space to the screen in a canvas.
     *
     * @return The transform.
     */
    public TSTransform getCanvasTransform() {
        return canvasTransform;
    }

    // Graph methods
    /**
     * Overrides and forwards to the superclass
     * but sets the hide marks.
     */
    protected TSGraph duplicateGraph(TSGraph orig, boolean topologyOnly) {
        TSEGraph graph = (TSEGraph) super.duplicateGraph(orig, topologyOnly);

        // fix hide marks
        if (graph.hideGraph() != null) {
            Iterator eit = graph.nodes().iterator();

            while (eit.hasNext()) {
                TSENode n = (TSENode) eit.next();

                // check UI object for marks
                if (n.getUI() != null && n.getUI() instanceof TSENodeUI) {
                    ((TSENodeUI) n.getNodeUI()).updateHideMark();
                }
            }
        }

        return graph;
    }

    /**
     * Creates top-level graph using builder if it exists.
     * This method is called on root level graph.
     *
     * @return The newly created graph.
     */
    public TSGraph addGraph() {
        TSGraph graph;

        // A null graph builder falls back to the superclass creation.
        if (getGraphBuilder() != null) {
            graph = getGraphBuilder().addGraph(this);
        } else {
            graph = super.addGraph();
        }

        return graph;
    }

    /**
     * Creates new graph using the supplied builder if requested.
     *
     * @param useBuilder Whether builders should be used.
     * @return The newly created graph.
     */
    public TSGraph addGraph(boolean useBuilder) {
        if (useBuilder) {
            // This delegates to the builder path, which itself falls back to the superclass when
            // no builder is set.
            return addGraph();
        }
        return super.addGraph();
    }

    /**
     * Creates a graph at the specified level using builder if it exists.
     * This method is called on root level graph.
     *
     * @param level The level of the new graph.
     */
    public TSGraph addGraph(int level) {
        TSGraph graph;

        // A null graph builder falls back to the superclass creation.
        if (getGraphBuilder() != null) {
            graph = getGraphBuilder().addGraph(this, level);
        } else {
            graph = super.addGraph(level);
        }

        return graph;
    }

    /**
     * This overloaded subclass method creates graph using the appropriate subclass
     * builder if asked to do so.
     *
     * @param level      The level we are creating new graph on.
     * @param useBuilder Flag indicating if a gaphic object builder should be used.
     * @return The newly created instance of <code>TSGraph</code>.
     */
    public TSGraph addGraph(int level, boolean useBuilder) {
        if (useBuilder) {
            // This delegates to the builder path for the given level.
            return addGraph(level);
        }
        return super.addGraph(level);
    }

    /**
     * Creates a new edge using <code>TSEdgeBuilder</code>. This method is called on root
     * level graph.
     *
     * @param sourceNode The source node of the new edge.
     * @param targetNode The target node of the new edge.
     * @return The newly created instance of <code>TSEEdge</code>.
     */
    public TSEdge addEdge(TSNode sourceNode, TSNode targetNode) {
        TSEdge edge;

        if (getEdgeBuilder() != null) {
            // With a builder, both endpoints must be TSENode instances or the casts throw
            // ClassCastException. Without a builder, level 0 is used and the ownership checks of
            // the four-argument overload apply.
            edge = getEdgeBuilder().addEdge(this,
                                            (TSENode) sourceNode,
                                            (TSENode) targetNode);
        } else {
            edge = addEdge(0, sourceNode, targetNode, false);
        }

        return edge;
    }

    /**
     * This overloaded subclass method creates edge using the appropriate subclass
     * builder if asked to do so.
     *
     * @param sourceNode The source node of the edge.
     * @param targetNode The target node of the edge.
     * @param useBuilder Flag indicating if a gaphic object builder should be used.
     * @return The newly created instance of TSEEdge.
     */
    public TSEdge addEdge(TSNode sourceNode, TSNode targetNode, boolean useBuilder) {
        if (useBuilder) {
            return addEdge(sourceNode, targetNode);
        }
        return addEdge(0, sourceNode, targetNode, false);
    }

    /**
     * Creates edge at the specified level using <code>TSEdgeBuilder</code>.
     *
     * @param level      The level we are creating new edge on.
     * @param sourceNode The source node of the new edge.
     * @param targetNode The target node of the new edge.
     * @return The newly created edge.
     */
    public TSEdge addEdge(int level, TSNode sourceNode, TSNode targetNode) {
        TSEdge edge;

        if (getEdgeBuilder() != null) {
            edge = getEdgeBuilder().addEdge(this, level,
                                            (TSENode) sourceNode,
                                            (TSENode) targetNode);
        } else {
            edge = addEdge(level, sourceNode, targetNode, false);
        }

        return edge;
    }

    /**
     * This overloaded subclass method creates edge using the appropriate subclass
     * builder if asked to do so.
     *
     * @param level      The level we are creating new edge on.
     * @param sourceNode The source node of the edge.
     * @param targetNode The target node of the edge.
     * @param useBuilder Flag indicating if a gaphic object builder should be used.
     * @return The newly created instance of TSEEdge.
     */
    public TSEdge addEdge(int level,
                          TSNode sourceNode,
                          TSNode targetNode,
                          boolean useBuilder) {
        // With useBuilder true this defers to the builder overload. That overload comes back here
        // with false when no edge builder is set, so the two calls never recurse more than once.
        if (useBuilder) {
            return addEdge(level, sourceNode, targetNode);
        }

        TSEdge edge = null;
        // Both endpoints are required; if either is null no edge is made, null is returned and the
        // invariant check below is skipped.
        if (sourceNode != null && targetNode != null) {
            // owner graphs of the end nodes
            TSEGraph sGraph = (TSEGraph) sourceNode.getOwnerGraph();
            TSDGraph tGraph = (TSEGraph) targetNode.getOwnerGraph();

            // graphs must belong to this graph manager
            if (sGraph == null || tGraph == null ||
                    sGraph.getOwnerGraphManager() != this ||
                    tGraph.getOwnerGraphManager() != this) {
                return null;
            }

            // nodes must be on the same graph to add new real edge to it
            if (sGraph == tGraph && !sGraph.isIntergraph()) {
                if (level == 0) {
                    // The graph's own addEdge is called with useBuilder false, so it cannot loop
                    // back into the builder path of this manager.
                    edge = sGraph.addEdge(sourceNode, targetNode, false);
                } else {
                    edge = sGraph.addEdge(level, sourceNode, targetNode, false);
                }
            } else {  // if different - create intergraph edge
                if (level == 0) {
                    edge = newEdge();
                } else {
                    edge = newEdge(level);
                }
                // Both ends are set on the bare edge before it is handed to insert together with
                // the same nodes.
                edge.setSourceNode(sourceNode);
                edge.setTargetNode(targetNode);

                insert(edge, sourceNode, targetNode);
            }
            // Checking invariants at the graph manager level.
            checkInvariants();
        }

        return edge;
    }


    /**
     * Adds a meta edge between the given source and target nodes. This method is
     * similar to the top level <code>addEdge()</code> method.
     *
     * @param sourceNode The source node.
     * @param targetNode The target node.
     * @return The newly created edge.
     */
    protected TSDEdge addMetaEdge(TSDNode sourceNode,
                                  TSDNode targetNode) {
        TSDEdge metaEdge = null;

        // Returns null when the nesting manager is not a TSENestingManager or has no meta edge
        // builder. Callers must handle a null edge.
        if (getNestingManager() instanceof TSENestingManager &&
                ((TSENestingManager) getNestingManager()).getMetaEdgeBuilder() != null) {
            metaEdge = ((TSENestingManager) getNestingManager()).getMetaEdgeBuilder().addEdge(
                    this,
                    (TSENode) sourceNode,
                    (TSENode) targetNode);

            // The meta flag is set after the builder returns, so the builder itself creates an
            // ordinary edge.
            metaEdge.setMetaEdge(true);
        }

        return metaEdge;
    }

    /**
     * Adds a meta edge at the given layer between the given source and target nodes.
     * This method is similar to the top level <code>addEdge()</code> method.
     *
     * @param sourceNode The source node.
     * @param targetNode The target node.
     * @param level      Layer on which new edge should be created.
     * @return The newly created edge.
     */
    protected TSDEdge addMetaEdge(TSDNode sourceNode,
                                  TSDNode targetNode,
                                  int level) {
        TSDEdge metaEdge = null;
        if (getNestingManager() instanceof TSENestingManager &&
                ((TSENestingManager) getNestingManager()).getMetaEdgeBuilder() != null) {
            metaEdge = ((TSENestingManager) getNestingManager()).getMetaEdgeBuilder().addEdge(
                    this, level,
                    (TSENode) sourceNode,
                    (TSENode) targetNode);

            // Same rule as the two-node overload: the edge is flagged as meta only after the
            // builder has created it.
            metaEdge.setMetaEdge(true);
        }

        return metaEdge;
    }

    /**
     * Returns a list of the graphs that share the greatest ancestor
     * of the main display graph in the graph manager.
     *
     * @return List of graphs that belong to main display graph.
     */
    public List reachableGraphList() {
        List gList = new ObjectList();
        Iterator git = graphs(false).iterator();
        TSEGraph g = null;

        // the ancestor is only needed when there are graphs
        if (git.hasNext()) {
            g = (TSEGraph) getMainDisplayGraph().getGreatestAncestor();
        }

        while (git.hasNext()) {
            TSDGraph cG = (TSEGraph) git.next();

            // Graphs are matched by identity of their greatest ancestor.
            if (cG.getGreatestAncestor() == g) {
                gList.add(cG);
            }
        }

        return gList;
    }

    /**
     * Returns a list of intergraph edges that are reachable
     * from the current main display graph.
     *
     * @return List of reachable edges.
     */
    protected List reachableIntergraphEdgeList() {
        List edgeList = new ObjectList();
        Iterator eit = intergraphEdges().iterator();
        TSEGraph n = (TSEGraph) getMainDisplayGraph().getGreatestAncestor();

        while (eit.hasNext()) {
            TSEdge e = (TSEEdge) eit.next();

            // An end whose owner is a hide graph is mapped back to the graph it was hidden from. A
            // hidden endpoint therefore counts by the graph it came from, not by the hide graph.
            TSDGraph s = (TSEGraph) e.getSourceNode().getOwnerGraph();
            if (s.isHideGraph()) {
                s = (TSEGraph) s.hideFromGraph();
            }
            TSDGraph t = (TSEGraph) e.getTargetNode().getOwnerGraph();
            if (t.isHideGraph()) {
                t = (TSEGraph) t.hideFromGraph();
            }

            // An edge is kept only when both ends, after that mapping, share the main display
            // graph's greatest ancestor. Ancestors are compared by identity.
            if (s.getGreatestAncestor() == n && t.getGreatestAncestor() == n) {
                edgeList.add(e);
            }
        }

        return edgeList;
    }

    // component query methods

    /**
     * Returns the selected graph.
     *
     * @return The selected graph.
     */
    public TSEGraph selectedGraph() {
        return selectedGraph;
    }

    /**
     * Returns a list of all of the selected nodes in the entire
     * graph.
     *
     * @return List of all of the selected nodes in the graph.
     */
    public List selectedNodes() {
        List selectedNodes = new Vector();
        // The per-graph results are concatenated in graph iteration order into a new Vector that
        // the caller may modify.
        Iterator git = graphs(false).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedNodes()) {
                selectedNodes.addAll(g.selectedNodes());
            }
        }

        return selectedNodes;
    }

    /**
     * Returns a list of the selected edges in the graph.
     *
     * @param ig Include intergraph edges.
     * @return List of selected edges.
     */
    public List selectedEdges(boolean ig) {
        List selectedEdges = new Vector();
        // ig is passed on to graphs, so the intergraph's selected edges are included only when ig
        // is true.
        Iterator git = graphs(ig).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedEdges()) {
                selectedEdges.addAll(g.selectedEdges());
            }
        }

        return selectedEdges;
    }

    /**
     * Returns a list of all edge-labels that are selected.
     *
     * @param ig Include intergraph edges.
     * @return List of selected edge-labels.
     */
    public List selectedEdgeLabels(boolean ig) {
        List selectedEdgeLabels = new Vector();
        // ig is passed on to graphs, so labels on intergraph edges are included only when ig is
        // true.
        Iterator git = graphs(ig).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedEdgeLabels()) {
                selectedEdgeLabels.addAll(g.selectedEdgeLabels());
            }
        }

        return selectedEdgeLabels;
    }

    /**
     * Returns a list of all node-labels that are selected.
     *
     * @return List of selected node-labels.
     */
    public List selectedNodeLabels() {
        List selectedNodeLabels = new Vector();
        Iterator git = graphs(false).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedNodeLabels()) {
                selectedNodeLabels.addAll(g.selectedNodeLabels());
            }
        }

        return selectedNodeLabels;
    }

    /**
     * Returns a list of all connector-labels that are selected.
     *
     * @return List of selected connector-labels.
     */
    public List selectedConnectorLabels() {
        List selectedConnectorLabels = new Vector();
        Iterator git = graphs(false).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedConnectorLabels()) {
                selectedConnectorLabels.addAll(g.selectedConnectorLabels());
            }
        }

        return selectedConnectorLabels;
    }

    /**
     * Returns a list of the selected connectors in the graph.
     *
     * @return List of selected connectors.
     */
    public List selectedConnectors() {
        List selectedConnectors = new Vector();
        Iterator git = graphs(false).iterator();

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.hasSelectedConnectors()) {
                selectedConnectors.addAll(g.selectedConnectors());
            }
        }

        return selectedConnectors;
    }

    /**
     * Identifies is selected object list is not empty.
     *
     * @param ig Include intergraph edges or not.
     * @return <code>true</code> if selection list is not empty,
     *         <code>false</code> otherwise.
     */
    public boolean hasSelected(boolean ig) {
        // Viewable objects only is the default for this overload.
        return hasSelected(ig, true);
    }


    /**
     * Identifies is selected object list is not empty.
     *
     * @param ig   Include intergraph edges or not.
     * @param vbto Viewable objects only flag.
     * @return <code>true</code> if selection list is not empty,
     *         <code>false</code> otherwise.
     */
    public boolean hasSelected(boolean ig, boolean vbto) {
        boolean selectionMade = false;

        // first check if anything is selected on the IG
        if (ig && numberOfIntergraphEdges() > 0) {
            // The intergraph is queried only when it has edges. vbto is passed only to the edge
            // and edge-label checks.
            if (((TSEGraph) queryIntergraph()).hasSelectedEdges(vbto) ||
                    ((TSEGraph) queryIntergraph()).hasSelectedEdgeLabels(vbto)) {
                selectionMade = true;
            }

        }

        // check the graphs
        if (!selectionMade) {
            // Scanning stops at the first graph with anything selected. The node, node-label,
            // connector-label and connector checks do not take vbto.
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedEdges(vbto) ||
                        g.hasSelectedNodes() ||
                        g.hasSelectedEdgeLabels(vbto) ||
                        g.hasSelectedNodeLabels() ||
                        g.hasSelectedConnectorLabels() ||
                        g.hasSelectedConnectors()) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs have selected a node.
     *
     * @return <code>true</code> if any of the graphs has a selected node,
     *         false otherwise.
     */
    public boolean hasSelectedNodes() {
        Iterator gIt = graphs(false).iterator();
        boolean selectionMade = false;

        while (gIt.hasNext() && !selectionMade) {
            TSEGraph g = (TSEGraph) gIt.next();
            if (g.hasSelectedNodes()) {
                selectionMade = true;
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs has a selected edge.
     *
     * @param ig Include intergraph edges or not.
     * @return <code>true</code> if a selected edge is found within any of
     *         the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedEdges(boolean ig) {
        // Viewable objects only is the default for this overload.
        return hasSelectedEdges(ig, true);
    }

    /**
     * Determines whether or not any of the graphs has a selected edge.
     *
     * @param ig   Include intergraph edges or not.
     * @param vbto Viewable objects only flag.
     * @return <code>true</code> if a selected edge is found within any of
     *         the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedEdges(boolean ig, boolean vbto) {
        boolean selectionMade = false;

        // first check if anything is selected on the IG
        if (ig && numberOfIntergraphEdges() > 0 &&
                ((TSEGraph) queryIntergraph()).hasSelectedEdges(vbto)) {
            selectionMade = true;
        }

        // check the graphs
        if (!selectionMade) {
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedEdges(vbto)) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs has a selected edge label.
     *
     * @param ig Include intergraph edges or not.
     * @return <code>true</code> if a selected edge label is found within any
     *         of the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedEdgeLabels(boolean ig) {
        // Viewable objects only is the default for this overload.
        return hasSelectedEdgeLabels(ig, true);
    }

    /**
     * Determines whether or not any of the graphs has a selected edge label.
     *
     * @param ig   Include intergraph edges or not.
     * @param vbto Viewable objects only flag.
     * @return <code>true</code> if a selected edge label is found within any
     *         of the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedEdgeLabels(boolean ig, boolean vbto) {
        boolean selectionMade = false;

        // first check if anything is selected on the IG
        if (ig && numberOfIntergraphEdges() > 0 &&
                ((TSEGraph) queryIntergraph()).hasSelectedEdgeLabels(vbto)) {
            selectionMade = true;
        }

        // check the graphs
        if (!selectionMade) {
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedEdgeLabels(vbto)) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs has a selected node label.
     *
     * @return <code>true</code> if a selected node label is found within any
     *         of the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedNodeLabels() {
        boolean selectionMade = false;

        // check the graphs
        if (!selectionMade) {
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedNodeLabels()) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs has a selected connector label.
     *
     * @return <code>true</code> if a selected connector label is found within any
     *         of the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedConnectorLabels() {
        boolean selectionMade = false;

        // check the graphs
        if (!selectionMade) {
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedConnectorLabels()) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Determines whether or not any of the graphs has a selected connector.
     *
     * @return <code>true</code> if a selected connector is found within any
     *         of the nested graphs, <code>false</code> otherwise.
     */
    public boolean hasSelectedConnectors() {
        boolean selectionMade = false;

        // check the graphs
        if (!selectionMade) {
            Iterator git = graphs(false).iterator();
            while (git.hasNext() && !selectionMade) {
                TSEGraph g = (TSEGraph) git.next();

                if (g.hasSelectedConnectors()) {
                    selectionMade = true;
                }
            }
        }

        return selectionMade;
    }

    /**
     * Returns a list of the graphs containing selected objects.
     *
     * @return List of graphs containing graphic objects that are selected.
     */
    public List graphsWithSelectedObjects() {
        List list = new ObjectList();
        // graphs(true) includes the intergraph, so the intergraph itself can appear in the result.
        Iterator gi = graphs(true).iterator();

        while (gi.hasNext()) {
            TSEGraph g = (TSEGraph) gi.next();
            if (g.hasSelected()) {
                list.add(g);
            }
        }

        return list;
    }

    /**
     * Returns the bounding box of the selected objects in the graph. This
     * box is calculated every time this method is called, and is not stored in the
     * class.
     *
     * @return The bounding box.
     */
    public TSRect getSelectedObjectsBounds() {
        TSRect bounds = null;

        for (TSEGraph g : (List<TSEGraph>) graphs()) {
            TSRect gBounds = g.getSelectedObjectsBounds();

            // The first non-null graph bound is adopted as the running result, and later ones are
            // merged into it. Graphs with nothing selected give null and are skipped.
            if (bounds != null && gBounds != null) {
                bounds.merge(gBounds);
            } else if (bounds == null) {
                bounds = gBounds;
            }
        }

        for (TSEEdge e : (List<TSEEdge>) intergraphEdges()) {
            // Intergraph edges count only when they are both viewable and reachable.
            if (e.isViewable() && e.isReachable()) {
                // A selected edge contributes its whole bounds. Only when the edge is not selected
                // are its individually selected labels added.
                if (e.isSelected()) {
                    if (bounds != null) {
                        bounds.merge(e.getBounds(7));
                    } else {
                        // A new TSRect is made from the edge bounds so that later merges grow this
                        // rectangle.
                        bounds = new TSRect(e.getBounds(7));
                    }
                } else {
                    Iterator labels = e.labels().iterator();

                    while (labels.hasNext()) {
                        TSEEdgeLabel label = (TSEEdgeLabel) labels.next();

                        if (label.isSelected()) {
                            if (bounds != null) {
                                bounds.merge(label.getBounds());
                            } else {
                                bounds = new TSRect(label.getBounds());
                            }
                        }
                    }
                }
            }
        }

        // This is null when nothing is selected anywhere.
        return bounds;
    }

    // change object state methods

    /**
     * Selects/de-selects all nodes, edges, labels, etc., on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are de-selected.
     */
    public void selectAll(boolean selFlag) {
        Iterator git = graphs(true).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // make sure events are coalesced when selecting
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            // The intergraph is included even though it is not tested for viewability, so
            // intergraph edges and labels are selected as well.
            if (g.isViewable() || g.isIntergraph()) {
                g.selectAll(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all nodes on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are de-selected.
     */
    public void selectAllNodes(boolean selFlag) {
        Iterator git = graphs(false).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // make sure events are coalesced when selecting
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            // Only viewable graphs are changed. graphs(false) leaves the intergraph out, which
            // matches the node-level queries.
            if (g.isViewable()) {
                g.selectAllNodes(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all edges on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are deselected.
     */
    public void selectAllEdges(boolean selFlag) {
        Iterator git = graphs(true).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // coalesce the events
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();
            // The intergraph is included so that intergraph edges follow the same selection.
            if (g.isViewable() || g.isIntergraph()) {
                g.selectAllEdges(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all node-labels on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are deselected.
     */
    public void selectAllNodeLabels(boolean selFlag) {
        Iterator git = graphs(false).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // make sure events are coalesced when selecting
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.isViewable()) {
                g.selectAllNodeLabels(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all edge-labels on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are deselected.
     */
    public void selectAllEdgeLabels(boolean selFlag) {
        Iterator git = graphs(true).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // coalesce the events
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();
            // The intergraph is included so that labels on intergraph edges are selected too.
            if (g.isViewable() || g.isIntergraph()) {
                g.selectAllEdgeLabels(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all connector-labels on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are deselected.
     */
    public void selectAllConnectorLabels(boolean selFlag) {
        Iterator git = graphs(false).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // make sure events are coalesced when selecting
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();

            if (g.isViewable()) {
                g.selectAllConnectorLabels(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    /**
     * Selects/de-selects all connectors on all graphs.
     *
     * @param selFlag if true, objects are selected, otherwise they
     *                are deselected.
     */
    public void selectAllConnectors(boolean selFlag) {
        Iterator git = graphs(false).iterator();

        // save current state of event manager
        boolean coalesce = getEventManager().isCoalesce();

        // coalesce the events
        getEventManager().setCoalesce(true);

        while (git.hasNext()) {
            TSEGraph g = (TSEGraph) git.next();
            if (g.isViewable()) {
                g.selectAllConnectors(selFlag);
            }
        }

        // reset coalesce flag
        getEventManager().setCoalesce(coalesce);
    }

    // nesting methods

    /**
     * Expands all nodes on all graphs.
     */
    public void expandAll() {
        // check if the nesting feature is licensed
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING_FEATURE);

        for (TSEGraph g : (List<TSEGraph>) graphs(false)) {
            g.expandAll();
        }
    }

    /**
     * Collapses all nodes on all graphs.
     */
    public void collapseAll() {
        // check if the nesting feature is licensed
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING_FEATURE);

        for (TSEGraph g : (List<TSEGraph>) graphs(false)) {
            g.collapseAll();
        }
    }

    /**
     * Expands all selected nodes on all graphs.
     */
    public void expandSelected() {
        // check if the nesting feature is licensed
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING_FEATURE);

        for (TSEGraph g : (List<TSEGraph>) graphs(false)) {
            g.expandSelected();
        }
    }

    /**
     * Collapses all selected nodes on all graphs.
     */
    public void collapseSelected() {
        // check if the nesting feature is licensed
        LicenseGate.checkFeature(ToolFeatureKeys.NESTING_FEATURE);

        for (TSEGraph g : (List<TSEGraph>) graphs(false)) {
            g.collapseSelected();
        }
    }

    /**
     * This overloaded subclass method also sets the hide marks.
     *
     * @param mdg The main display graph.
     */
    public void setMainDisplayGraph(TSDGraph mdg) {
        super.setMainDisplayGraph(mdg);
        // Hide marks depend on which graph is the main display graph, so they are refreshed after
        // the superclass has switched it.
        updateHideMarks();
    }

    /**
     * Updates all hide marks
     */
    public void updateHideMarks() {
        // Marks are refreshed only when an intergraph exists and holds hidden edges. Otherwise
        // nodes keep the marks they already have.
        if (queryIntergraph() != null &&
                TSHidingManager.hasHiddenEdges((TSDGraph) queryIntergraph())) {
            List graphList = new ObjectList();

            TSNestingManager.buildAllNestedGraphList(getMainDisplayGraph(),
                                                     graphList,
                                                     false);

            // The main display graph is put at the front so its own nodes are updated along with
            // those of its nested graphs.
            graphList.add(0, getMainDisplayGraph());

            Iterator git = graphList.listIterator();
            Iterator nodeIter = null;
            TSENode n = null;

            while (git.hasNext()) {
                nodeIter = ((TSEGraph) git.next()).nodes().iterator();

                while (nodeIter.hasNext()) {
                    n = (TSENode) nodeIter.next();

                    // Only TSENodeUI instances carry a hide mark. Nodes with any other UI, or
                    // none, are skipped.
                    if (n.getUI() != null && n.getUI() instanceof TSENodeUI) {
                        ((TSENodeUI) n.getNodeUI()).updateHideMark();
                    }
                }
            }
        }
    }

    /**
     * Returns 2, the number of accessible levels managed by a
     * <code>TSEGraphManager</code>.
     *
     * @return levelNumber The number of accessible levels in
     *         a graph where each level is relative to the level of its
     *         immediate parent graph.
     */
    public int levelNumber() {
        // This is a fixed count that does not depend on the graphs present.
        return 2;
    }

    // new objects creation methods
    /**
     * Creates a new graph instance.
     *
     * @return New created graph.
     */
    protected TSGraph newGraph() {
        // Every graph created by this manager is a TSEGraph, which is what the TSEGraph casts in
        // this class rely on.
        return new TSEGraph();
    }

    /**
     * Creates a new graph instance at the specified level.
     *
     * @param level The level we are creating new graph on.
     * @return New created graph.
     */
    protected TSGraph newGraph(int level) {
        return new TSEGraph();
    }

    /**
     * Creates a new case where it will return an instance of <code>TSEGraph</code>.
     *
     * @return The new intergraph graph.
     */
    protected TSGraph newIntergraph() {
        // The intergraph is a TSEGraph as well, so queryIntergraph can be cast to TSEGraph.
        return new TSEGraph();
    }

    /**
     * Creates a new case where it will return an instance of
     * <code>TSEGraph</code>.
     *
     * @param level The level we are creating new intergraph on.
     * @return The new intergraph graph.
     */
    protected TSGraph newIntergraph(int level) {
        return new TSEGraph();
    }

    /**
     * Returns a new instance of <code>TSEEdge</code>.
     *
     * @return The newly created edge.
     */
    protected TSEdge newEdge() {
        // Edges are TSEEdge instances, which is what the intergraph edge loops in this class cast
        // to.
        return new TSEEdge();
    }

    /**
     * Creates a new edge instance at the specified level.
     *
     * @param level The level we are creating new edge on.
     * @return New created edge.
     */
    protected TSEdge newEdge(int level) {
        return new TSEEdge();
    }

    /**
     * Removes all elements of the graph.
     */
    public void emptyTopology() {
        // coalesce the events
        getEventManager().setCoalesce(true);

        // The selected graph is cleared before the topology goes, so it cannot keep pointing at a
        // removed graph.
        selectedGraph = null;

        // call super
        super.emptyTopology();

        // stop coalescing
        getEventManager().setCoalesce(false);
    }


    /**
     * Returns the manager of nesting functionality.
     *
     * @return The manager of nesting functionality.
     */
    public TSNestingManager getNestingManager() {
        // The manager is created on first request and kept. The TSENestingManager type is what
        // assignSimpleUIs and addMetaEdge test for.
        if (nestingManager == null) {
            nestingManager = new TSENestingManager(this);
        }
        return nestingManager;
    }

    /**
     * Returns the manager of folding functionality.
     *
     * @return The manager of folding functionality.
     */
    public TSFoldingManager getFoldingManager() {

        // The manager is created on first request and kept. The TSEFoldingManager type is what
        // assignSimpleUIs tests for.
        if (foldingManager == null) {
            foldingManager = new TSEFoldingManager(this);
        }
        return foldingManager;
    }

    /**
     * Returns the manager of hiding functionality.
     *
     * @return The manager of hiding functionality.
     */
    public TSHidingManager getHidingManager() {
        // The manager is created on first request and kept.
        if (hidingManager == null) {
            hidingManager = new TSEHidingManager(this);
        }
        return hidingManager;
    }

    /**
     * Returns cloning manager for this graph manager.
     *
     * @return The cloning manager.
     */
    public TSECloningManager getCloningManager() {
        return cloningManager;
    }

    /**
     * Replaces cloning manager currently used by this graph manager with
     * the new one specified. This is the way to set new behavior for all
     * subsequent cloning actions.
     *
     * @param cm The new cloning manager.
     */
    public void setCloningManager(TSECloningManager cm) {
        // The new manager takes effect for cloning actions from here on.
        cloningManager = cm;
    }

    /**
     * Sets a view for this graph manager.
     *
     * @param dv The drawing view.
     */
    public void setDrawingView(Object dv) {
        drawingView = dv;
    }

    /**
     * Returns view of this graph manager or <code>null</code> if it does not has one.
     *
     * @return The drawing view.
     */
    public Object getDrawingView() {
        return drawingView;
    }

    /**
     * Sets the canvas used to transform the graph manager graph coordiantes
     * into screen coordiante space.
     *
     * @param c TSCanvas used to transform the graph manager graph coordiantes
     *          into screen coordiante space.
     */
    public void setCurrentCanvas(TSCanvas c) {
        currentCanvas = c;
    }

    /**
     * Gets the canvas used to transform between screen and graph manager coordinate
     * space.
     *
     * @return TSCanvas used to transform the graph manager graph coordiantes
     *         into screen coordiante space.
     */
    public TSCanvas getCurrentCanvas() {
        return currentCanvas;
    }

    // builder methods
    /**
     * Gets the node builder.
     *
     * @return Node builder.
     */
    public TSNodeBuilder getNodeBuilder() {
        return nodeBuilder;
    }

    /**
     * Sets the node builder.
     *
     * @param builder Node builder.
     */
    public void setNodeBuilder(TSNodeBuilder builder) {
        nodeBuilder = builder;
    }

    /**
     * Gets the edge builder.
     *
     * @return Edge builder.
     */
    public TSEdgeBuilder getEdgeBuilder() {
        return edgeBuilder;
    }

    /**
     * Sets edge builder.
     *
     * @param builder Edge builder.
     */
    public void setEdgeBuilder(TSEdgeBuilder builder) {
        // Setting null makes the addEdge overloads use the non-builder path.
        edgeBuilder = builder;
    }

    /**
     * Gets label builder.
     *
     * @return Label builder.
     */
    public TSLabelBuilder getLabelBuilder() {
        return labelBuilder;
    }

    /**
     * Sets label builder.
     *
     * @param builder Label builder.
     */
    public void setLabelBuilder(TSLabelBuilder builder) {
        labelBuilder = builder;
    }

    /**
     * Gets the connector builder.
     *
     * @return Connector builder.
     */
    public TSConnectorBuilder getConnectorBuilder() {
        return connectorBuilder;
    }

    /**
     * Sets the connector builder.
     *
     * @param builder Connector builder.
     */
    public void setConnectorBuilder(TSConnectorBuilder builder) {
        connectorBuilder = builder;
    }

    /**
     * Gets the graph builder.
     *
     * @return Graph builder.
     */
    public TSGraphBuilder getGraphBuilder() {
        return graphBuilder;
    }

    /**
     * Sets the graph builder.
     *
     * @param builder Graph builder.
     */
    public void setGraphBuilder(TSGraphBuilder builder) {
        // Setting null makes the addGraph overloads fall back to the superclass.
        graphBuilder = builder;
    }
}
