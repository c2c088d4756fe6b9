package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command that unhides hidden objects. Execution of this command selects
 * everything unhidden. The command can be built using the graph to work on
 * and the option whether it should recursively work on all nested graphs or
 * on a single graph, or using the list of objects to unhide. In the last
 * case, the graph for which this command is built is derived from the graph
 * owning the first node or edge from the list.
 * 
 */
public class TSEUnhideCommand extends TSCommand
{

	//~ Instance fields --------------------------------------------------------------------------

	/**
	 * Actual graph being used by the command. If the command is built with a
	 * graph, it is that graph. Otherwise, it is derived from the graph owning
	 * the objects passed to this command.
	 */
	TSEGraph graph;

	/**
	 * List of all nested graphs of the <code>graph</code>.
	 */
	List nestedGraphs;

	/**
	 * Whether the command operates on all nested graphs of the graph.
	 */
	boolean recursive;

	/**
	 * Batch of edges to be unhidden. For a recursive command, it contains the
	 * edges of all graphs.
	 */
	List edges;

	/**
	 * Batch of nodes to be unhidden. For a recursive command, it contains the
	 * nodes of all graphs.
	 */
	List nodes;

	/**
	 * Intergraph edges incident to the unhidden nodes.
	 */
	List addedEdges;

	/**
	 * Whether to update the meta edges
	 */
	boolean updateMetaEdges;

	/**
	 * Meta edges added to the graph manager during the execution of this
	 * command.
	 */
	List addedMetaEdges;

	/**
	 * Meta edges removed from the graph manager during the execution of this
	 * command.
	 */
	List removedMetaEdges;

	/**
	 * Graph manager.
	 */
	TSEGraphManager graphManager;

	/**
	 * Node batches corresponding to <code>nestedGraphs</code> (this command
	 * should operate on multiple graphs).
	 */
	List nodesPerGraph;

	/**
	 * Edge batches corresponding to <code>nestedGraphs</code> (this command
	 * should operate on multiple graphs).
	 */
	List edgesPerGraph;

	/**
	 * The if geometric adjustment option is turned on, this adjustment command
	 * will be performed.
	 */
	TSEAdjustmentCommand adjustmentCommand;

	/**
	 * If the geometric adjustment preference option is turned on, then
	 * applyGeometricAdjustment is set to true to perform geometric adjustment.
	 */
	boolean applyGeometricAdjustment = false;
	
    /**
     * Canvas associated with this action event.
     */
    TSViewportCanvas canvas = null;

	//~ Constructors -----------------------------------------------------------------------------

	/**
	 * Creates an unhide command using the graph (and all it nested subgraph, if
	 * the <code>recursive</code> flag is set, or just the <code>graph</code>
	 * itself otherwise) to work on. If the <code>recursive</code> flag is not
	 * set, the command uses all hidden objects from the <code>graph</code>.
	 * Otherwise, the same rule is applied to each nested graph and to the
	 * intergraph.
	 * 
	 * @param graph Current graph.
	 * @param recursive If all nodes should be unhidden or not from the current
	 *            graph all all it nested sub-graphs.
	 * @param canvas Canvas associated with action event.
	 */
	public TSEUnhideCommand(TSViewportCanvas canvas, TSEGraph graph, boolean recursive)
	{
		LicenseGate.checkFeature(ToolFeatureKeys.UNHIDE);
		this.canvas = canvas;
		this.graph = graph;
		this.recursive = recursive;
		this.edges = null;
		this.nodes = null;
		// Collects the incident intergraph edges selected during doAction(), each edge only once.
		this.addedEdges = new Vector();
		this.updateMetaEdges = true;
		this.addedMetaEdges = null;
		this.removedMetaEdges = null;
	}

	/**
	 * The graph for which this command is built is derived from the owner
	 * graph of the first node or edge.
	 * 
	 * @param nodes Nodes to unhide.
	 * @param edges Edges to unhide.
	 * @param canvas Canvas associated with action event.
	 */
	public TSEUnhideCommand(TSViewportCanvas canvas, List nodes, List edges)
	{
		LicenseGate.checkFeature(ToolFeatureKeys.UNHIDE);
		this.canvas = canvas;
		this.addedEdges = new Vector();
		// The caller's lists are copied because filterByEvents() removes vetoed entries from these
		// lists in place.
		this.nodes = new ObjectList();
		this.edges = new ObjectList();

		if (nodes != null)
		{
			this.nodes.addAll(nodes);
		}

		if (edges != null)
		{
			this.edges.addAll(edges);
		}

		// A list-based command is never recursive; its graph is derived in init().
		this.recursive = false;
		this.updateMetaEdges = true;
		this.addedMetaEdges = null;
		this.removedMetaEdges = null;
	}

	//~ Methods ----------------------------------------------------------------------------------

	/**
	 * Initializes all data used by the unhide command. If the command is built
	 * using the graph, all hidden objects are received first. If the command is
	 * built using the list of objects to unhide, the graph to work on is
	 * derived from the owner graph of the first node (or edge if nodes list is
	 * empty).
	 * 
	 * @see com.ralrotro.interactive.command.TSCommand#init()
	 */
	protected void init()
	{
		// list of objects case
		if (nodes != null || edges != null)
		{
			// At least one node or edge must be given; the graph comes from the first node, else
			// from the first edge.
			if (nodes != null && nodes.size() != 0)
			{
				graph = (TSEGraph) ((TSENode) nodes.get(0)).getOwner();
				graph = (TSEGraph) graph.hideFromGraph();
			}
			else
			{
				graph = (TSEGraph) ((TSEEdge) edges.get(0)).getOwner();
				graph = (TSEGraph) graph.hideFromGraph();
			}
		}
		else
		{
			TSEHidingManager hidingManager = (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph
					.getOwnerGraphManager());

			// Non-recursive: hidden objects are copied out of the manager's result lists before
			// clearResultLists() at 1140.
			if (!recursive)
			{
				nestedGraphs = null;
				hidingManager.getHiddenObjects(graph);
				nodes = new Vector();
				edges = new Vector();

				nodes.addAll(hidingManager.getResultNodeList());
				edges.addAll(hidingManager.getResultEdgeList());
			}
			else
			{
				// build list of all hidden nodes and edges
				// from all nested graphs
				// Collect all graphs to iterate on.
				nestedGraphs = new ObjectList();
				TSNestingManager.buildAllNestedGraphList(graph, nestedGraphs, true);
				// The starting graph is put first, and the intergraph, if any, is appended last.
				nestedGraphs.add(0, graph);

				// add the intergraph
				if (graph.getOwnerGraphManager().queryIntergraph() != null)
				{
					nestedGraphs.add(graph.getOwnerGraphManager().queryIntergraph());
				}

				// prepare to gather node/edge
				// batches per graph
				Iterator iter = nestedGraphs.iterator();
				edgesPerGraph = new Vector();
				nodesPerGraph = new Vector();

				// Initialize all lists for all graphs.
				edges = new Vector();
				nodes = new Vector();

				while (iter.hasNext())
				{
					Vector hiddenEdges = new Vector();
					Vector hiddenNodes = new Vector();
					hidingManager.getHiddenObjects((TSEGraph) iter.next());

					hiddenNodes.addAll(hidingManager.getResultNodeList());
					hiddenEdges.addAll(hidingManager.getResultEdgeList());

					// Graphs with nothing hidden are dropped, so nestedGraphs, nodesPerGraph and
					// edgesPerGraph stay aligned by index; the loops in doAction(), redoAction()
					// and undoAction() advance the three together.
					if (hiddenEdges.size() == 0 && hiddenNodes.size() == 0)
					{
						iter.remove();
					}
					else
					{
						edgesPerGraph.add(hiddenEdges);
						nodesPerGraph.add(hiddenNodes);

						// The combined lists are what the adjustment command is built with at
						// 1151.
						edges.addAll(hiddenEdges);
						nodes.addAll(hiddenNodes);
					}
				}
			}

			hidingManager.clearResultLists();
		}

		graphManager = (TSEGraphManager) graph.getOwnerGraphManager();

		applyGeometricAdjustment = false;
		// canvas must be non-null; the preference decides whether an adjustment command exists at
		// all.
		applyGeometricAdjustment = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData())
				.isApplyGeometricAdjustment();

		if (applyGeometricAdjustment)
		{
			adjustmentCommand = new TSEAdjustmentCommand(graphManager, nodes, 5);
		}
	}

	/**
	 * Actually unhides all objects, skipping those whose unhide event is
	 * vetoed.
	 * 
	 * @exception Throwable When some problem occurs during unhiding, such an
	 *                error can be thrown.
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable
	{
		TSEHidingManager hidingManager = (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph
				.getOwnerGraphManager());

		// filter out vetoed objects:
		if (!recursive)
		{
			// Vetoed objects are removed from nodes and edges, so redo and undo act only on what
			// was really unhidden.
			filterByEvents(nodes, edges, graphManager);

			if (nodes.isEmpty() && edges.isEmpty())
			{
				// If everything was vetoed, the command is left out of the history, but the meta
				// edge update below still runs.
				setAddToUndoHistory(false);
			}
			else
			{
				// unhide all nodes in one call
				// to avoid multiple ripple paths update
				hidingManager.unhide(nodes, edges, true);
				// The batches are replaced by the manager's result lists; redoAction() and
				// undoAction() use these.
				nodes = new Vector();
				edges = new Vector();
				nodes.addAll(hidingManager.getResultNodeList());
				edges.addAll(hidingManager.getResultEdgeList());

				// select the newly unhidden objects
				Iterator iter = nodes.iterator();
				// Clears any previous selection so that only the unhidden objects end up selected.
				graphManager.selectAll(false);

				while (iter.hasNext())
				{
					TSENode node = (TSENode) iter.next();
					List incidentEdges = node.buildIncidentIntergraphEdgeList(true, true, true, true, true);
					node.setSelected(true);
					node.setLabelsSelected(true);
					node.setConnectorLabelsSelected(true);

					// Add all the unhidden incident edges of the nodes.
					for (TSEEdge edge : (List<TSEEdge>) incidentEdges)
					{
						edge.setSelected(true);
						edge.setLabelsSelected(true);
						// An edge between two unhidden nodes is reached from both ends, so it is
						// added only once.
						if (!addedEdges.contains(edge))
						{
							addedEdges.add(edge);
						}
					}

					for (TSEEdge edge : (List<TSEEdge>) node.buildIncidentMetaEdgeList())
					{
						edge.setSelected(true);
						edge.setLabelsSelected(true);
					}
				}

				for (TSEEdge edge : (List<TSEEdge>) edges)
				{
					edge.setSelected(true);
					edge.setLabelsSelected(true);
				}
			}
		}
		else
		{
			Iterator iter = nestedGraphs.iterator();
			Iterator edgesIter = edgesPerGraph.iterator();
			Iterator nodesIter = nodesPerGraph.iterator();
			TSEGraph graph;
			// These locals shadow the fields, so the adjustment below still uses the combined
			// field lists from init().
			List nodes, edges;
			boolean anyChange = false;
			boolean actionSucceed = false;
			boolean selectionCleared = false;

			while (iter.hasNext())
			{
				graph = (TSEGraph) iter.next();
				nodes = (List) nodesIter.next();
				edges = (List) edgesIter.next();

				// Filters the per-graph batches in place; the combined field lists are not
				// filtered.
				filterByEvents(nodes, edges, graphManager);

				actionSucceed = ! (nodes.isEmpty() && edges.isEmpty());

				anyChange = anyChange || actionSucceed;

				if (actionSucceed)
				{
					// The selection is cleared once, before the first graph that changes.
					if (!selectionCleared)
					{
						graphManager.selectAll(false);
						selectionCleared = true;
					}

					// first select everything for unhiding
					hidingManager.unhide(nodes, edges, true);
					// Only the local variables change; nodesPerGraph and edgesPerGraph keep the
					// filtered batches that redo and undo use.
					nodes = hidingManager.getResultNodeList();
					edges = hidingManager.getResultEdgeList();

					Iterator nodeIter = nodes.iterator();

					while (nodeIter.hasNext())
					{
						TSENode node = (TSENode) nodeIter.next();
						List list = node.buildIncidentIntergraphEdgeList(true, true, true, true, true);
						node.setSelected(true);
						node.setLabelsSelected(true);
						node.setConnectorLabelsSelected(true);

						for (TSEEdge edge : (List<TSEEdge>) list)
						{
							edge.setSelected(true);
							edge.setLabelsSelected(true);
							if (!addedEdges.contains(edge))
							{
								addedEdges.add(edge);
							}
						}

						list = node.buildIncidentMetaEdgeList();

						for (TSEEdge edge : (List<TSEEdge>) list)
						{
							edge.setSelected(true);
							edge.setLabelsSelected(true);
						}
					}

					for (TSEEdge edge : (List<TSEEdge>) edges)
					{
						edge.setSelected(true);
						edge.setLabelsSelected(true);
					}
				}
			}

			// Kept in the history only if at least one graph actually changed.
			setAddToUndoHistory(anyChange);
		}

		if (updateMetaEdges)
		{
			addedMetaEdges = new Vector();
			removedMetaEdges = new Vector();
			graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);
			graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
		}

		/*
		 * If the geometric adjustment preference option is turned on, then an
		 * instance of TSEAdjustmentCommand class will be created to do geometric
		 * adjustment.
		 */
		if (applyGeometricAdjustment)
		{
			List nodedges = new Vector();

			if (nodes != null)
			{
				nodedges.addAll(nodes);
			}

			// Add the path nodes that are about to be unhidden
			if (edges != null)
			{
				Iterator iter = edges.iterator();
				TSEEdge edge = null;

				while (iter.hasNext())
				{
					edge = (TSEEdge) iter.next();

					// Add the path nodes that are about to be unhidden
					if (edge.isConnected() && edge.numberOfPathNodes() > 0)
					{
						nodedges.addAll(edge.pathNodes());
					}
				}
			}

			adjustmentCommand.setNodeList(nodedges);
			adjustmentCommand.execute();
		}

		// Cleared last, after the results have been read in both branches.
		hidingManager.clearResultLists();
	}

	/**
	 * Redoes the unhiding action. Instead of executing the
	 * <code>doAction()</code> method, redo repeats the unhiding and selects
	 * everything back that got unhidden.
	 * 
	 * @exception Throwable When some problem occurs during unhiding, such an
	 *                error can be thrown.
	 * @see com.ralrotro.interactive.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable
	{
		TSEHidingManager hidingManager = (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph
				.getOwnerGraphManager());

		if (!recursive)
		{
			// unhide all nodes in one call
			// to avoid multiple ripple paths update
			hidingManager.unhide(nodes, edges, false);
			// The selection is cleared after unhiding, so only the objects selected below remain
			// selected.
			graphManager.selectAll(false);

			// select nodes
			for (TSENode currentNode : (List<TSENode>) nodes)
			{
				currentNode.setSelected(true);
				currentNode.setLabelsSelected(true);
				currentNode.setConnectorLabelsSelected(true);

				List list = currentNode.buildIncidentIntergraphEdgeList(true, true, true, true, true);

				for (TSEEdge edge : (List<TSEEdge>) list)
				{
					edge.setSelected(true);
					edge.setLabelsSelected(true);
				}
			}

			for (TSEEdge edge : (List<TSEEdge>) edges)
			{
				edge.setSelected(true);
				edge.setLabelsSelected(true);
			}
		}
		else
		{
			Iterator iter = nestedGraphs.iterator();
			Iterator edgesIter = edgesPerGraph.iterator();
			Iterator nodesIter = nodesPerGraph.iterator();
			TSEGraph graph;
			List nodes, edges;
			// Deselects once before all graphs, so selections from every graph accumulate.
			graphManager.selectAll(false);

			while (iter.hasNext())
			{
				graph = (TSEGraph) iter.next();
				nodes = (List) nodesIter.next();
				edges = (List) edgesIter.next();

				// first unhide everything
				hidingManager.unhide(nodes, edges, false);

				// select node
				for (TSENode currentNode : (List<TSENode>) nodes)
				{
					currentNode.setSelected(true);
					currentNode.setLabelsSelected(true);
					currentNode.setConnectorLabelsSelected(true);

					List list = currentNode.buildIncidentIntergraphEdgeList(true, true, true, true, true);

					for (TSEEdge edge : (List<TSEEdge>) list)
					{
						edge.setSelected(true);
						edge.setLabelsSelected(true);
					}
				}

				// select edges
				for (TSEEdge edge : (List<TSEEdge>) edges)
				{
					edge.setSelected(true);
					edge.setLabelsSelected(true);
				}
			}
		}

		if (updateMetaEdges)
		{
			Iterator iter = addedMetaEdges.iterator();
			TSEEdge edge;

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				edge.getOwnerGraph().insert((TSEdge) edge);
			}

			iter = removedMetaEdges.iterator();

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				this.graphManager.remove(edge);
			}
		}

		if (applyGeometricAdjustment)
		{
			adjustmentCommand.redo();
		}

		hidingManager.clearResultLists();
	}

	/**
	 * Resets the command to the state prior to unhiding the objects from the
	 * <code>graph</code>. Unlike execution of the command, undo does not
	 * select any newly hidden objects.
	 */
	protected void undoAction() throws Throwable
	{
		TSEHidingManager hidingManager = (TSEHidingManager) TSHidingManager.getManager((TSEGraphManager) graph
				.getOwnerGraphManager());

		// Undo runs in reverse order of doAction(): adjustment, then meta edges, then hiding
		// again.
		if (applyGeometricAdjustment)
		{
			adjustmentCommand.undo();
		}

		if (updateMetaEdges)
		{
			Iterator iter = addedMetaEdges.iterator();
			TSEEdge edge;

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				this.graphManager.remove(edge);
			}

			iter = removedMetaEdges.iterator();

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				edge.getOwnerGraph().insert((TSEdge) edge);
			}
		}

		if (!recursive)
		{
			// Hides the same lists that doAction() unhid, after vetoed objects were removed.
			hidingManager.hide(nodes, edges);
		}
		else
		{
			// Relies on the three lists staying aligned by index, as built in init().
			Iterator iter = nestedGraphs.iterator();
			Iterator edgesIter = edgesPerGraph.iterator();
			Iterator nodesIter = nodesPerGraph.iterator();
			TSEGraph graph;
			List nodes, edges;

			while (iter.hasNext())
			{
				graph = (TSEGraph) iter.next();
				nodes = (List) nodesIter.next();
				edges = (List) edgesIter.next();
				hidingManager.hide(nodes, edges);
			}
		}

		hidingManager.clearResultLists();
	}

	/**
	 * Fires an unhide event for each edge and node of the given batches
	 * through the event manager of <code>manager</code>. Objects whose event
	 * is vetoed are removed from their batch.
	 * 
	 * @param nodes Node batch.
	 * @param edges Edge batch.
	 * @param manager Graph manager managing the events for the command.
	 */
	private void filterByEvents(List nodes, List edges, TSEGraphManager manager)
	{
		// Edges are checked before nodes; each vetoed object is removed from the caller's list, so
		// both lists must support removal through the iterator.
		Iterator iter = edges.iterator();
		TSComplexityChangeEvent event;
		TSEEdge edge;

		while (iter.hasNext())
		{
			edge = (TSEEdge) iter.next();
			event =
					new TSComplexityChangeEvent(TSComplexityChangeEvent.EDGE_UNHIDDEN, new TSComplexityChangeEventData(edge,
							null, null));

			// Events go through the event manager of the given graph manager, not through a graph.
			if (!manager.getEventManager().fireEvent(event, true))
			{
				iter.remove();
			}
		}

		iter = nodes.iterator();

		while (iter.hasNext())
		{
			TSENode node = (TSENode) iter.next();
			event =
					new TSComplexityChangeEvent(TSComplexityChangeEvent.NODE_UNHIDDEN, new TSComplexityChangeEventData(node,
							null, null));

			if (!manager.getEventManager().fireEvent(event, true))
			{
				iter.remove();
			}
		}
	}

	/**
	 * Set whether to update meta edges or not while unhiding.
	 * 
	 * @param updateMetaEdges Whether to update the meta edges while unhiding.
	 *            If <code>false</code>, then update is not done. But if
	 *            <code>true</code>, then update is done.
	 */
	public void setUpdateMetaEdges(boolean updateMetaEdges)
	{
		this.updateMetaEdges = updateMetaEdges;
	}

	/**
	 * Always set to <code>true</code>.
	 * 
	 *
	 * @return Whether the command is coalesceable.
	 * @see com.ralrotro.interactive.command.TSCommand#isCoalesced()
	 */
	public boolean isCoalesced()
	{
		return true;
	}

	protected void undoCleanup()
	{
		// Added meta edges exist only while the command is done, so they are disposed when an
		// undone command is discarded.
		if (!updateMetaEdges)
		{
			return;
		}
		if (addedMetaEdges != null)
		{
			Iterator iter = addedMetaEdges.iterator();

			while (iter.hasNext())
			{
				((TSEEdge) iter.next()).dispose();
			}
		}
	}

	protected void doCleanup()
	{
		// Removed meta edges stay out of the graph while the command is done, so they are disposed
		// when a done command is discarded.
		if (updateMetaEdges)
		{
			if (removedMetaEdges != null)
			{
				Iterator iter = removedMetaEdges.iterator();

				while (iter.hasNext())
				{
					((TSEEdge) iter.next()).dispose();
				}
			}
		}
	}

}
