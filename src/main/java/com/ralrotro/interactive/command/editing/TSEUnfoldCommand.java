package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Unfolds the folder nodes and restores the original topology. Unfold command
 * can be built based on the folderNode only, list of folder nodes or a graph.
 * If the graph attribute is set, unfold operates on the folder nodes of the
 * graph (and of its nested graphs, if requested), considering either all
 * nodes or only the selected ones.
 * 
 */
public class TSEUnfoldCommand extends TSCommand
{

	//~ Instance fields --------------------------------------------------------------------------

	/**
	 * The folder node to unfold
	 */
	TSENode folderNode;

	/**
	 * Nodes that were created during folder node unfolding.
	 */
	List unfoldedNodes;

	/**
	 * Undo/redo info for child command object if this object is used as a
	 * command group.
	 */
	TSGroupCommand groupCommand;

	/**
	 * Whether command object is used as child of the group command.
	 */
	boolean childCommand;

	/**
	 * Original center of the folder node.
	 */
	TSPoint originalCenter;
	
    /**
     * Canvas associated with this action event.
     */
    TSViewportCanvas canvas = null;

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
	 * Graph if this command is not based on a folder node and not based on a
	 * list of folder nodes.
	 */
	TSEGraph graph;

	/**
	 * Whether the nested graphs of the graph are also searched for folder
	 * nodes to unfold.
	 */
	boolean includeNested;

	/**
	 * If true, all nodes in the graph hierarchy are considered for
	 * expansion. Otherwise, only selected nodes are considered. Note, that
	 * regardless of this setting only folder nodes are expanded and updating
	 * the meta edges operates on all nodes and edges without distinction to
	 * selected or not.
	 */
	boolean allNodes;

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

	//~ Constructors -----------------------------------------------------------------------------

	/**
	 * Constructs the command without setting the folder node, but using
	 * <code>graph</code> to search for the selected folder nodes to unfold.
	 * 
	 * @param graph
	 *            Graph to work on.
	 * @param includeNested
	 *            Whether the nested graphs of <code>graph</code> are also
	 *            searched.
	 * @param canvas
	 *            The canvas associated with this event.
	 */
	public TSEUnfoldCommand(TSViewportCanvas canvas, TSEGraph graph, boolean includeNested)
	{
		// Delegates with allNodes set to false, so only the selected nodes of the graph hierarchy
		// are considered.
		this(canvas, graph, includeNested, false);
	}

	/**
	 * Constructs the command without setting the folder node, but using
	 * <code>graph</code> to search for the folder nodes to unfold.
	 * 
	 * @param graph
	 *            Graph to work on.
	 * @param includeNested
	 *            Whether the nested graphs of <code>graph</code> are also
	 *            searched.
	 * @param allNodes
	 *            If true, all nodes in the graph hierarchy are considered for
	 *            expansion. Otherwise, only selected nodes are considered.
	 *            Note that regardless of this setting only folder nodes are
	 *            expanded and updating the meta edges operates on all nodes
	 *            and edges without distinction to selected or not.
	 * @param canvas
	 *            The canvas associated with this event.
	 */
	public TSEUnfoldCommand(TSViewportCanvas canvas, TSEGraph graph, boolean includeNested, boolean allNodes)
	{
		// The feature check runs before any field is assigned.
		LicenseGate.checkFeature(ToolFeatureKeys.UNFOLD);
		this.canvas = canvas;
		this.folderNode = null;
		this.unfoldedNodes = null;
		this.originalCenter = null;
		setChildCommand(false);
		// The group is created empty here and filled only in init(), once the graph has been
		// scanned for folder nodes.
		this.groupCommand = new TSGroupCommand();
		// graph must not be null; its graph manager is stored now, while the nodes to unfold are
		// found only in init().
		this.graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
		this.graph = graph;
		this.includeNested = includeNested;
		this.allNodes = allNodes;
		this.updateMetaEdges = true;
		this.addedMetaEdges = null;
		this.removedMetaEdges = null;
	}

	/**
	 * Unfolds the folder node.
	 * 
	 * @param folderNode the folder node to unfold
	 * @param canvas Canvas associated with this event.
	 */
	public TSEUnfoldCommand(TSViewportCanvas canvas, TSENode folderNode)
	{
		LicenseGate.checkFeature(ToolFeatureKeys.UNFOLD);
		this.canvas = canvas;
		this.folderNode = null;
		this.unfoldedNodes = null;
		this.originalCenter = null;
		setChildCommand(false);
		this.graph = null;
		this.includeNested = false;
		this.allNodes = true;

		// A node that is not a folder node leaves folderNode null, and no group command is built
		// in this constructor, so such a command unfolds nothing.
		if (folderNode != null && folderNode.isFolderNode())
		{
			this.folderNode = folderNode;
		}

		// Read from the argument rather than the field, so a non-folder node still supplies the
		// graph manager; the argument must not be null.
		this.graphManager = (TSEGraphManager) folderNode.getOwnerGraphManager();
		this.updateMetaEdges = true;
		this.addedMetaEdges = null;
		this.removedMetaEdges = null;
	}

	/**
	 * Builds an unfold command by using the list of folder nodes to be unfold.
	 * Nodes of the list that are not folder nodes are ignored.
	 * 
	 * @param folderNodes List of folder nodes to unfold.
	 * @param canvas Canvas associated with this event.
	 */
	public TSEUnfoldCommand(TSViewportCanvas canvas, List folderNodes)
	{
		LicenseGate.checkFeature(ToolFeatureKeys.UNFOLD);
		this.canvas = canvas;
		this.folderNode = null;
		setChildCommand(false);
		this.graph = null;
		this.includeNested = false;
		this.allNodes = true;
		this.groupCommand = new TSGroupCommand();

		TSENode folderNode = null;
		Iterator iter = folderNodes.iterator();

		while (iter.hasNext())
		{
			folderNode = (TSENode) iter.next();

			if (folderNode.isFolderNode())
			{
				// Each folder node of the list gets its own single-node command; other nodes are
				// skipped without error.
				TSEUnfoldCommand unfoldCommand = new TSEUnfoldCommand(this.canvas, folderNode);

				// Mark child command to act as a part of the group.
				unfoldCommand.setChildCommand(true);
				// Children skip the meta edge update so that the parent recomputes meta edges
				// once, after the whole group has run.
				unfoldCommand.setUpdateMetaEdges(false);

				this.groupCommand.add(unfoldCommand);
			}
		}

		// generic parameters
		this.graphManager = (TSEGraphManager) folderNode.getOwnerGraphManager();
		this.updateMetaEdges = true;
		this.addedMetaEdges = null;
		this.removedMetaEdges = null;
	}

	//~ Methods ----------------------------------------------------------------------------------

	/**
	 * If this command is constructed based on a whole graph, this method
	 * defines a list of child commands, each of which unfolding one folder
	 * node, and includes all these commands into the group command. It also
	 * records the nodes involved in the unfolding.
	 */
	protected void init()
	{
		// single folder node case
		if (this.folderNode != null && folderNode.isFolderNode())
		{
			TSEGraphManager graphManager = (TSEGraphManager) folderNode.getOwner().getOwner();

			// keep a list of nodes just in case
			if (folderNode.getChildGraph() != null)
			{
				// Snapshot of the child graph nodes taken before execution; doAction() replaces
				// this list with the nodes reported by the folding manager.
				unfoldedNodes = new Vector(folderNode.getChildGraph().nodes());
			}
		}
		else
		// graph based option
		if (this.graph != null)
		{
			// collect all graphs to unfold folder nodes in
			List graphs = new Vector();
			TSEGraph graph = this.graph;
			graphs.add(graph);

			unfoldedNodes = new Vector();

			if (includeNested)
			{
				// Nested graphs are appended after the starting graph, so the starting graph is
				// scanned first.
				TSNestingManager.buildAllNestedGraphList(graph, graphs, false);
			}

			// build folder node unfolding child command and
			// store them into the group command
			Iterator iter = null;

			// The list works as a FIFO queue: graphs appended at 323 and 324 while scanning are
			// processed in later rounds of this loop.
			while (!graphs.isEmpty())
			{
				graph = (TSEGraph) graphs.remove(0);

				// get all nodes in the first graph of the list
				if (allNodes)
				{
					iter = graph.nodes().iterator();
				}
				else
				{
					iter = graph.selectedNodes().iterator();
				}

				TSENode currentNode = null;

				while (iter.hasNext())
				{
					// get one node at a time
					currentNode = (TSENode) iter.next();

					if (currentNode.isFolderNode())
					{
						if (allNodes)
						{
							// With allNodes, the content of a folder node that is not reported as
							// nested is queued too, so folder nodes inside folded content are also
							// unfolded.
							if (currentNode.getChildGraph() != null
									&& !TSNestingManager.isNested((TSEGraph) currentNode.getChildGraph()))
							{
								TSEGraph childGraph = (TSEGraph) currentNode.getChildGraph();
								graphs.add(childGraph);
								TSNestingManager.buildAllNestedGraphList(childGraph, graphs, false);
							}
						}

						TSEUnfoldCommand unfoldCommand = new TSEUnfoldCommand(canvas, currentNode);

						// Here the folder node itself is recorded, unlike the list case at 357,
						// which records the nodes of the child graphs.
						unfoldedNodes.add(currentNode);

						// Management parameters.
						unfoldCommand.setChildCommand(true);
						// Same as in the list constructor: meta edges are updated once by this
						// parent command.
						unfoldCommand.setUpdateMetaEdges(false);

						this.groupCommand.add(unfoldCommand);
					}
				}
			}
		}
		else
		// folder nodes list command
		if (this.groupCommand != null)
		{
			// collect the child graph nodes of all folder nodes
			Iterator iter = this.groupCommand.getCommandList().iterator();
			TSEUnfoldCommand unfoldCommand;
			unfoldedNodes = new LinkedList();

			while (iter.hasNext())
			{
				unfoldCommand = (TSEUnfoldCommand) iter.next();

				if (unfoldCommand.getFolderNode() != null)
				{
					// add to the unfolded nodes.
					unfoldedNodes.addAll(unfoldCommand.getFolderNode().getChildGraph().nodes());
				}
			}
		}

		// Children never read the preference, so any geometric adjustment is done once by the
		// top-level command over all unfolded nodes.
		applyGeometricAdjustment = false;

		if (!isChildCommand())
		{
			// canvas must be non-null for a stand-alone command.
			applyGeometricAdjustment = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData())
					.isApplyGeometricAdjustment();
		}
	}

	/**
	 * Unfolds folder node. Fires the unfold event itself; if the folder node
	 * cannot be unfolded because the event is vetoed, this command is not
	 * added to the undo history.
	 * 
	 * @exception Throwable When some problem occurs during the unfolding, such a
	 *                error can be thrown.
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable
	{
		if (folderNode != null)
		{
			TSEGraph graph = (TSEGraph) folderNode.getOwnerGraph();
			TSEFoldingManager foldManager = (TSEFoldingManager) TSFoldingManager.getManager((TSEGraphManager) graph
					.getOwner());

			// save original center locally for later use
			originalCenter = new TSPoint(folderNode.getLocalCenter());

			// Fire the event. If canceled -- stop here.
			TSComplexityChangeEvent event = new TSComplexityChangeEvent(TSComplexityChangeEvent.NODE_UNFOLDED,
					new TSComplexityChangeEventData(folderNode, null, null));

			// A vetoed event leaves the graph unchanged; only the undo history flag and the
			// cleared result lists differ.
			if (graph.fireEvent(event, true))
			{
				foldManager.unfold(folderNode, true);
				// The folder node is only removed, not disposed, because undoAction() inserts the
				// same object again; doCleanup() disposes it later.
				graph.remove(folderNode);

				// if child graph's content is selected,
				// it means adding child graph content to main
				// display graph, thus select main display graph
				// as well.
				if (((TSEGraph) folderNode.getChildGraph()).isSelected())
				{
					((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
				}

				// The child graph's selection state is read above, before the child graph is
				// removed from the manager.
				graphManager.remove(folderNode.getChildGraph());

				if (!isChildCommand())
				{
					// Deselect everything if this command should work in a
					// stand-alone regime.
					TSEGraphManager graphManager = findGraphManager();

					if (graphManager != null)
					{
						graphManager.selectAll(false);
					}
				}

				// set new state after unfold
				unfoldedNodes = new LinkedList();
				// Replaces the init() snapshot; undoAction() folds exactly these result nodes back
				// into the folder.
				unfoldedNodes.addAll(foldManager.getResultNodeList());

				Iterator iter = foldManager.getResultEdgeList().iterator();

				while (iter.hasNext())
				{
					TSEEdge edge = (TSEEdge) iter.next();
					edge.setSelected(true);
					edge.setLabelsSelected(true);
				}

				iter = unfoldedNodes.iterator();

				while (iter.hasNext())
				{
					TSENode node = (TSENode) iter.next();
					node.setSelected(true);
					node.setLabelsSelected(true);
					node.setConnectorLabelsSelected(true);
				}
			}
			else
			{
				// On a parent, isAddToUndoHistory() still returns true if any child was added.
				setAddToUndoHistory(false);
			}

			// Cleared in both branches, after the results have been copied into local lists.
			foldManager.clearResultLists();
		}
		else
		// passed a group of folder nodes of a list of nodes
		if (groupCommand != null)
		{
			// Only the parent deselects, so the selections made by each child accumulate into one
			// selection of everything unfolded.
			if (!isChildCommand())
			{
				// Deselect everything if this command should work in a
				// stand-alone regime.
				TSEGraphManager graphManager = findGraphManager();

				if (graphManager != null)
				{
					graphManager.selectAll(false);
				}
			}

			// unfold all folder nodes
			groupCommand.execute();
		}

		if (updateMetaEdges)
		{
			// The edges recorded here are what redoAction() and undoAction() replay, so both
			// require that doAction() ran with updateMetaEdges set.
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
			// The node list is refreshed because collectNodes() depends on the state after
			// unfolding.
			getAdjustmentCommand().setNodeList(collectNodes());
			getAdjustmentCommand().execute();
		}
	}

	/**
	 * Redoes the unfolding action.
	 * 
	 * @see com.ralrotro.interactive.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable
	{
		if (folderNode != null)
		{
			TSEGraph graph = (TSEGraph) folderNode.getOwnerGraph();
			TSEGraphManager graphManager = (TSEGraphManager) graph.getOwner();
			TSEFoldingManager foldManager = (TSEFoldingManager) TSFoldingManager.getManager(graphManager);

			// Redo fires no event; a command is redone only if it was executed and not vetoed.
			foldManager.unfold(folderNode, true);
			this.graphManager.remove(folderNode.getChildGraph());
			graph.remove(folderNode);

			// keep a list of nodes just in case
			unfoldedNodes = new LinkedList();

			unfoldedNodes.addAll(foldManager.getResultNodeList());

			// Uses the local manager taken from the folder node's graph, not findGraphManager().
			if (!isChildCommand())
			{
				// Deselect everything if this command should work in a
				// stand-alone regime.
				graphManager.selectAll(false);
			}

			// set new state after unfold
			Iterator iter = foldManager.getResultEdgeList().iterator();

			while (iter.hasNext())
			{
				TSEEdge edge = (TSEEdge) iter.next();
				edge.setSelected(true);
				edge.setLabelsSelected(true);
			}

			iter = unfoldedNodes.iterator();

			while (iter.hasNext())
			{
				TSENode node = (TSENode) iter.next();
				node.setSelected(true);
				node.setLabelsSelected(true);
				node.setConnectorLabelsSelected(true);
			}

			foldManager.clearResultLists();
		}
		else
		// passed a group of folder nodes of a list of nodes
		if (groupCommand != null)
		{
			if (!isChildCommand())
			{
				// Deselect everything if this command should work in a
				// stand-alone regime.
				TSEGraphManager graphManager = findGraphManager();

				if (graphManager != null)
				{
					graphManager.selectAll(false);
				}
			}

			groupCommand.redo();
		}

		if (updateMetaEdges)
		{
			// Replays the recorded meta edge changes instead of recomputing them, so the same edge
			// objects are restored.
			Iterator iter = addedMetaEdges.iterator();
			TSEdge edge;

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				edge.getOwnerGraph().insert(edge);
			}

			iter = removedMetaEdges.iterator();

			while (iter.hasNext())
			{
				edge = (TSEEdge) iter.next();
				this.graphManager.remove((TSEEdge) edge);
			}
		}

		if (applyGeometricAdjustment)
		{
			// The adjustment command already exists here: doAction() created it when
			// applyGeometricAdjustment was set.
			getAdjustmentCommand().redo();
		}
	}

	/**
	 * Resets the command to the state prior to unfolding the folder node.
	 */
	protected void undoAction() throws Throwable
	{
		// Undo runs in reverse order of doAction(): adjustment, then meta edges, then the
		// structural change.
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

		if (folderNode != null)
		{
			// The removed folder node's former owner graph is the graph it is inserted back into.
			TSEGraph graph = (TSEGraph) folderNode.getOwner();
			TSEGraphManager graphManager = (TSEGraphManager) graph.getOwner();

			graph.insert(folderNode);

			TSEFoldingManager foldManager = (TSEFoldingManager) TSFoldingManager.getManager(graphManager);

			// Refolds the result nodes recorded during doAction() or redoAction() into the same
			// child graph object.
			foldManager.fold(folderNode, (TSEGraph) folderNode.getChildGraph(), unfoldedNodes, true);

			// re-init original position - this is
			// important because of the way the fold/
			// wrap logic works.
			folderNode.setLocalCenter(originalCenter);

			if (!isChildCommand())
			{
				graphManager.selectAll(false);
			}

			// fix selection state
			folderNode.setSelected(true);

			// clear result lists
			foldManager.clearResultLists();
		}
		else
		// passed a group of folder nodes of a list of nodes
		if (groupCommand != null)
		{
			if (!isChildCommand())
			{
				// Deselect everything if this command should work in a
				// stand-alone regime.
				TSEGraphManager graphManager = findGraphManager();

				if (graphManager != null)
				{
					graphManager.selectAll(false);
				}
			}

			groupCommand.undo();
		}
	}

	/**
	 * Find any graph manager which can (potentially) be used for selection
	 * management.
	 * 
	 *
	 * @return Any graph manager which can be used for selection management.
	 */
	TSEGraphManager findGraphManager()
	{
		if (folderNode != null)
		{
			TSEGraph graph = (TSEGraph) folderNode.getOwnerGraph();

			if (graph != null)
			{
				return (TSEGraphManager) graph.getOwner();
			}
		}
		else if (this.groupCommand != null && !this.groupCommand.getCommandList().isEmpty())
		{
			// Only the first child is asked; an empty group yields null, which every caller
			// checks.
			return ((TSEUnfoldCommand) this.groupCommand.getCommandList().get(0)).findGraphManager();
		}

		return null;
	}

	/*
	 * The command is added to the undo history if it or any of its child
	 * commands is.
	 */
	public boolean isAddToUndoHistory()
	{		
		// A parent is kept in the history if it or any child is, so a vetoed child does not drop
		// the whole group.
		boolean result = super.isAddToUndoHistory();
		if (groupCommand != null)
		{
			for (TSCommand command : (List<TSCommand>)groupCommand.getCommandList())
			{
				result = result || command.isAddToUndoHistory();
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the adjustment command.
	 *
	 * @return the adjustment command
	 */
	private TSEAdjustmentCommand getAdjustmentCommand()
	{
		// Created lazily, and only if the adjustment preference is on; otherwise this returns
		// null.
		if (adjustmentCommand == null && applyGeometricAdjustment)
		{
			adjustmentCommand = new TSEAdjustmentCommand(graphManager, collectNodes(), 3);
		}

		return adjustmentCommand;
	}

	/**
	 * Collect a list of unfolded nodes.
	 * 
	 *
	 * @return the list of unfolded nodes
	 */
	List collectNodes()
	{
		if (groupCommand != null)
		{
			List unfoldedNodes = new Vector();

			for (TSEUnfoldCommand command : (List<TSEUnfoldCommand>) groupCommand.getCommandList())
			{
				// Gathers the nodes recorded by each child, after doAction() the nodes produced by
				// its unfolding.
				unfoldedNodes.addAll(command.collectNodes());
			}

			for (TSEUnfoldCommand command : (List<TSEUnfoldCommand>) groupCommand.getCommandList())
			{
				if (command.childCommand)
				{
					// Removes each child's own folder node from the combined list.
					unfoldedNodes.remove(command.getFolderNode());
				}
			}

			return unfoldedNodes;
		}

		// For a single-node command this is the init() snapshot before execution and the folding
		// manager's result nodes after it.
		return unfoldedNodes;
	}

	protected void doCleanup()
	{
		// The folder node is disposed only if it is not owned, that is, if it is still unfolded
		// when the command is discarded.
		if (folderNode != null && !folderNode.isOwned())
		{
			folderNode.dispose();
		}

		if (groupCommand != null)
		{
			groupCommand.undoCleanup();
		}

		if (updateMetaEdges)
		{
			if (removedMetaEdges != null)
			{
				// Removed meta edges stay out of the graph while the command is done, so they are
				// disposed here; added ones are disposed in undoCleanup().
				for (Iterator iter = removedMetaEdges.iterator(); iter.hasNext();)
				{
					((TSEEdge) iter.next()).dispose();
				}
			}
		}
	}

	protected void undoCleanup()
	{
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

	//~ Methods ----------------------------------------------------------------------------------

	/**
	 * Returns <code>true</code> since an unfold command can be coalesced.
	 * @return Instructs that unfold is coalesceable.
	 * @see com.ralrotro.interactive.command.TSCommand#isCoalesced()
	 */
	public boolean isCoalesced()
	{
		// Always coalesced, whatever way the command was built.
		return true;
	}

	/**
	 * If command based on a list of folder nodes or a whole graph is built,
	 * the property is set. Set of individual folder node contained in the list
	 * mark and operate as a part of group command (it is invalid to undo/redo
	 * just individual folder node from the list).
	 * 
	 *
	 * @return <code>true</code> if this command is used in conjunction with
	 *         other commands and <code>false</code> otherwise
	 */
	protected boolean isChildCommand()
	{
		return childCommand;
	}

	/**
	 * Set if this command is used in conjunction with other commands.
	 * 
	 * @param childCommand The state of this command as a child of another command or
	 *            not.
	 */
	protected void setChildCommand(boolean childCommand)
	{
		this.childCommand = childCommand;
	}

	/**
	 * Any subclasses of this command that perform the actual unfolding of a
	 * folder node need to know which node is getting unfolded. If the command
	 * is built based on a list or graph, this node is not set and get methods
	 * return null, otherwise this method returns the node to be unfolded.
	 * 
	 *
	 * @return the node to unfold if the command is built based on a single node
	 */
	public TSENode getFolderNode()
	{
		return folderNode;
	}

	/**
	 * Set whether to update meta edges or not while unfolding the folder node.
	 * 
	 * @param updateMetaEdges Whether to update the meta edges while unfolding.
	 *            If <code>false</code>, then update is not done. But if
	 *            <code>true</code>, then update is done.
	 */
	public void setUpdateMetaEdges(boolean updateMetaEdges)
	{
		this.updateMetaEdges = updateMetaEdges;
	}

}
