package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * This class shifts the nodes of a graph hierarchy according to the mode of an adjustment context.
 * 
 */
public class NodeSpacingAdjuster2 implements Serializable {

	/**
	 * The context that determines the mode and data for the adjustment.
	 */
	private AdjustmentContext context;

	/**
	 * Maps a graph to the nodes it owns, according to the node adjustment context.
	 */
	private Map nodesByGraph;

	/**
	 * The context's nodes in the current graph, plus expanded nodes whose bounds changed.
	 */
	private List graphNodes;

	/**
	 * The context's nodes in the current graph.
	 */
	private Set originalNodes;

	/**
	 * Expanded nodes in the current graph whose bounds differ from their context rectangle.
	 */
	private Set newlyExpandedNodes;

	/**
	 * Cached node locations and sizes for all graphs in the hierarchy.
	 */
	private Map nodeRects;

	/**
	 * Nodes already processed by the pairwise adjustment in the current graph.
	 */
	private Set shiftedNodes;

	/**
	 * Determines whether the number of nodes in a graph is considered "small" or not. The value of this member is set in
	 * <code>runPairwiseAdjustment</code> and referenced in <code>isSeparated</code>.
	 */
	private boolean smallGraph;

	public void setContext(AdjustmentContext context) {
		this.context = context;
	}

	public AdjustmentContext getContext() {
		return context;
	}

	/**
	 * Adjust the nodes according to the context.
	 * 
	 * @throws CloneNotSupportedException
	 */
	public void adjustNodes() throws CloneNotSupportedException {

		// mode 4 leaves the nodes unchanged
		if (context.getMode() == 4) {
			return;
		}

		// Geometry notifications, bounds updating and events stay off for the whole run, so that
		// single node moves neither fire events nor recompute graph bounds. Mode 4 returns before
		// this point, so nothing is toggled for it.
		setEventsEnabled(false);

		groupNodesByGraph();

		// The list starts with the main display graph, and every nested graph is appended after
		// it.
		List graphList = new ArrayList();
		graphList.add(context.getGraphManager().getMainDisplayGraph());
		TSNestingManager.buildAllNestedGraphList(context.getGraphManager().getMainDisplayGraph(), graphList, false);

		// Rectangles are cached once, before any graph is adjusted. Filters and node adjustment
		// therefore compare the requested or pre-adjustment geometry, not positions moved by
		// graphs handled earlier.
		cacheNodeRects(graphList);

		// The list is walked from its end, so the main display graph at index 0 is adjusted last,
		// after the nested graphs have updated their bounds.
		for (ListIterator i = graphList.listIterator(graphList.size()); i.hasPrevious();) {
			TSDGraph graph = (TSDGraph) i.previous();
			adjustGraph(graph);
		}

		// Only mode 1 discards path nodes and clippings of hidden intergraph edges afterwards.
		if (context.getMode() == 1) {
			resetIntergraphEdges();
		}

		setEventsEnabled(true);
	}

	/**
	 * Sets whether or not events should be fired and bounds updating should be permitted.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable events/bounds functions, <code>false</code> to disable them.
	 */
	private void setEventsEnabled(boolean enabled) {

		TSDGraphManager graphManager = context.getGraphManager();
		graphManager.setGeometryChangeNotified(enabled);

		// The intergraph is flagged separately from the manager and is null when none exists.
		TSDGraph intergraph = (TSDGraph) context.getGraphManager().queryIntergraph();
		if (intergraph != null) {
			intergraph.setGeometryChangeNotified(enabled);
		}

		graphManager.setBoundsUpdatingEnabled(enabled);
		graphManager.getEventManager().setFireEvents(enabled);
	}

	/**
	 * Groups the nodes of the context by the graph that owns them. Path nodes are assigned to the transform graph of
	 * their edge.
	 */
	private void groupNodesByGraph() {
		nodesByGraph = new HashMap();
		for (Iterator i = context.getNodes().iterator(); i.hasNext();) {
			TSGNode node = (TSGNode) i.next();
			TSDGraph graph;
			// A path node is owned by an edge, not a graph, so it is grouped under the edge's
			// transform graph and adjusted with that graph.
			if (node instanceof TSPNode) {
				TSDEdge edge = (TSDEdge) node.getOwner();
				graph = edge.getTransformGraph();
			} else {
				graph = (TSDGraph) node.getOwnerGraph();
			}
			List nodes = (List) nodesByGraph.get(graph);
			if (nodes == null) {
				nodes = new ArrayList();
				nodesByGraph.put(graph, nodes);
			}
			// Each list keeps the order of context.getNodes(). Small graphs shift their nodes in
			// this order.
			nodes.add(node);
		}
	}

	/**
	 * Cache the locations and sizes of all nodes and path nodes in the given graphs.
	 * 
	 * @param graphs
	 *            a list of all graphs that a node adjustment is to recurse through.
	 */
	private void cacheNodeRects(List graphs) {
		nodeRects = new HashMap();
		for (Iterator i = graphs.iterator(); i.hasNext();) {
			// The cache also holds path nodes of viewable intergraph edges transformed into each
			// graph, so filters can look them up.
			for (Iterator j = AdjustmentUtils.collectNodesAndPaths((TSDGraph) i.next()).iterator(); j.hasNext();) {
				TSGNode node = (TSGNode) j.next();
				nodeRects.put(node, new TSConstRect(context.getNodeRect(node)));
			}
		}
	}

	/**
	 * Adjust the nodes in one graph.
	 */
	private void adjustGraph(TSDGraph graph) throws CloneNotSupportedException {

		graphNodes = (List) nodesByGraph.get(graph);
		// A graph without context nodes still gets a list, because collectResizedNodes may add
		// expanded nodes, and labels and bounds are updated anyway.
		if (graphNodes == null) {
			graphNodes = new ArrayList();
		}

		// This set is taken before collectResizedNodes appends to graphNodes, so it holds only
		// context nodes.
		originalNodes = new HashSet(graphNodes);

		collectResizedNodes(graph);

		// Mode 1 compacts pairwise and then pushes neighbours aside for the cached rectangles.
		// Every other mode only compacts.
		if (context.getMode() == 1) {
			runPairwiseAdjustment(graph);
			runNodeAdjustment(graph);
		} else {
			runPairwiseAdjustment(graph);
		}

		List nodeLabels = new ArrayList(graph.buildNodeLabels(0));
		nodeLabels.addAll(graph.buildConnectorLabels(0));

		for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
			TSRectangularObjectLabel nodeLabel = (TSRectangularObjectLabel) i.next();
			nodeLabel.ltShiftBounds();
		}

		List edgeLabels = new ArrayList(graph.buildEdgeLabels(0));
		// Labels of viewable intergraph edges transformed into this graph move with it, as their
		// path nodes were cached with this graph.
		for (Iterator i = AdjustmentUtils.viewableIntergraphEdges(graph).iterator(); i.hasNext();) {
			TSDEdge edge = (TSDEdge) i.next();
			edgeLabels.addAll(edge.labels());
		}
		for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
			TSEdgeLabel edgeLabel = (TSEdgeLabel) i.next();
			edgeLabel.ltShiftBounds();
		}

		// Bounds are updated explicitly because automatic bounds updating is disabled. The
		// enclosing graph, adjusted later, sees the result.
		graph.updateBounds();
	}

	/**
	 * Shifts the nodes around each node of the current graph to make room for its cached rectangle.
	 * 
	 * @param graph
	 *            the graph whose nodes are shifted.
	 */
	private void runNodeAdjustment(TSDGraph graph) throws CloneNotSupportedException {

		// This uses the same threshold of 10 as the pairwise step, counted on graphNodes including
		// newly expanded nodes.
		boolean smallGraph = graphNodes.size() <= 10;

		AdjustmentAlgorithm algorithm;
		GraphState state;
		if (smallGraph) {
			algorithm = new SingleNodeShiftStep();
			state = new SingleNodeInput();
		} else {
			algorithm = new MultiNodeShiftStep();
			state = new MultiNodeInput();
		}
		algorithm.setState(state);

		state.setGraph(graph);

		if (smallGraph) {
			((SingleNodeInput) state).setMargin(context.getSpacing());
			// Nodes are handled one at a time in list order, and each run sees the positions left
			// by the previous one.
			for (Iterator i = graphNodes.iterator(); i.hasNext();) {
				TSGNode node = (TSGNode) i.next();
				((SingleNodeInput) state).setNode(node);
				((SingleNodeInput) state).setRect((TSConstRect) nodeRects.get(node));
				algorithm.execute();
			}
		} else {
			((MultiNodeInput) state).setNodes(graphNodes);
			((MultiNodeInput) state).setNodeRects(nodeRects);
			((MultiNodeInput) state).setMargin(context.getSpacing());
			algorithm.execute();
		}
	}

	/**
	 * Reset the geometry of intergraph edges that are not viewable while their transform graph is, unless one end node
	 * is nested inside the other.
	 */
	private void resetIntergraphEdges() {

		for (Iterator i = context.getGraphManager().intergraphEdges().iterator(); i.hasNext();) {

			TSDEdge edge = (TSDEdge) i.next();
			TSDGraph transformGraph = edge.getTransformGraph();

			TSDNode sourceNode = (TSDNode) edge.getSourceNode();
			TSDNode targetNode = (TSDNode) edge.getTargetNode();

			boolean isChildEdge = false;

			// The target is checked against the source's child graph and whatever
			// buildChildGraphList collects from it.
			if (sourceNode.getChildGraph() != null) {
				List childGraphs = new ArrayList();
				sourceNode.getChildGraph().buildChildGraphList(childGraphs);
				childGraphs.add(sourceNode.getChildGraph());
				isChildEdge = childGraphs.contains(targetNode.getOwnerGraph());
			}

			if (!isChildEdge && targetNode.getChildGraph() != null) {
				List childGraphs = new ArrayList();
				targetNode.getChildGraph().buildChildGraphList(childGraphs);
				childGraphs.add(targetNode.getChildGraph());
				isChildEdge = childGraphs.contains(sourceNode.getOwnerGraph());
			}

			// Only edges that are hidden while their viewable transform graph is shown, and that
			// do not link a node to its own nested content, lose path nodes and clippings. A null
			// transform graph is skipped.
			if ((transformGraph != null) && (!edge.isViewable()) && transformGraph.isViewable() && (!isChildEdge)) {
				edge.discardAllPathNodes();
				edge.discardCalculatedClippings();
			}
		}
	}

	/**
	 * This method runs the actual pairwise compaction, according to the mode.
	 * 
	 * @param graph
	 *            the graph whose pairwise compaction is to be done.
	 */
	private void runPairwiseAdjustment(TSDGraph graph) throws CloneNotSupportedException {

		// The class that does the actual pairwise node distance compaction depends on how big the graph is.

		smallGraph = graphNodes.size() <= 10;

		// The smallGraph field must be set before execute, because isSeparated reads it through
		// SeparatedFilter.
		AdjustmentAlgorithm algorithm;
		SpacingState state;
		if (smallGraph) {
			algorithm = new NodeSpacingAdjuster();
			state = new NodeState();
		} else {
			algorithm = new LongestPathCompactor();
			state = new SpacingState();
		}
		algorithm.setState(state);

		// set up the input state

		state.setGraph(graph);
		state.setSpacing(context.getSpacing());

		// select the type of filtering based on the mode

		switch (context.getMode()) {
		// Mode 4 never gets here, since adjustNodes returns first.
		case 0:
			state.setFilter(new SeparatedFilter());
			break;
		case 1:
			state.setFilter(new NonIntersectingFilter());
			break;
		case 2:
			state.setFilter(new OriginalNodeFilter());
			break;
		case 3:
			state.setFilter(new MixedSeparationFilter());
			break;
		case 5:
			state.setFilter(new ExtendedSeparationFilter());
			break;
		}

		// execute the shifting - this will vary according to the graph size

		if (smallGraph) {
			// A node is marked only after its own run, so during that run isSeparated treats only
			// earlier nodes as shifted.
			shiftedNodes = new HashSet();
			for (Iterator i = graphNodes.iterator(); i.hasNext();) {
				TSGNode node = (TSGNode) i.next();
				((NodeState) state).setNode(node);
				algorithm.execute();
				shiftedNodes.add(node);
			}
		} else {
			algorithm.execute();
		}
	}

	/**
	 * Collect all expanded nodes that are not original nodes and whose context rectangle differs from their current
	 * bounds.
	 */
	private void collectResizedNodes(TSDGraph graph) {
		newlyExpandedNodes = new HashSet();
		for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
			TSDNode node = (TSDNode) i.next();
			// Without a rectangle set in the context, getNodeRect returns the node's own local
			// bounds. Such a node always matches and is never collected.
			if (node.isExpanded() && (!originalNodes.contains(node))
					&& (!context.getNodeRect(node).equalGeometry(node.getLocalBounds()))) {
				// graphNodes may be the list held in nodesByGraph, so this also extends that
				// entry.
				graphNodes.add(node);
				newlyExpandedNodes.add(node);
			}
		}
	}

	/**
	 * @return <code>true</code> if the cached rectangles of the two nodes, each enlarged by the spacing, overlap.
	 */
	private boolean isNearby(TSGNode that, TSGNode other) {

		boolean result;

		TSConstRect rect1 = (TSConstRect) nodeRects.get(that);
		TSConstRect rect2 = (TSConstRect) nodeRects.get(other);

		// Both rectangles are grown by the spacing on every side, so they count as apart only when
		// the gap exceeds twice the spacing. With spacing 10, a right edge at 100 and a left edge
		// at 115 give 105 < 110, which counts as nearby on x.
		result = (rect1.getLeft() - context.getSpacing() < rect2.getRight() + context.getSpacing())
				&& (rect2.getLeft() - context.getSpacing() < rect1.getRight() + context.getSpacing())
				&& (rect1.getBottom() - context.getSpacing() < rect2.getTop() + context.getSpacing())
				&& (rect2.getBottom() - context.getSpacing() < rect1.getTop() + context.getSpacing());

		return result;
	}

	/**
	 * @return <code>true</code> if the cached bounds of <code>that</code> intersect the cached bounds of
	 *         <code>other</code>.
	 */
	private boolean intersects(TSGNode that, TSGNode other) {

		TSConstRect thisRect = (TSConstRect) nodeRects.get(that);
		TSConstRect otherRect = (TSConstRect) nodeRects.get(other);

		return thisRect.intersects(otherRect);
	}

	/**
	 * This method returns <code>true</code> if the cached bounds of <code>that</code> do not intersect the cached
	 * bounds of <code>other</code>. In small graphs, a pair of original or newly expanded nodes only counts as
	 * separated once one of them has been shifted.
	 * 
	 * @param that
	 *            the first node.
	 * @param other
	 *            the node to which <code>that</code> should be compared.
	 * @return <code>true</code> if <code>that</code> and <code>other</code> count as separated.
	 */
	private boolean isSeparated(TSGNode that, TSGNode other) {

		boolean result = !intersects(that, other);
		// In small graphs, two context or newly expanded nodes that do not intersect still count
		// as unseparated until one of them has been shifted.
		if (result && smallGraph && (originalNodes.contains(that) || newlyExpandedNodes.contains(that))
				&& (originalNodes.contains(other) || newlyExpandedNodes.contains(other))) {
			result = shiftedNodes.contains(that) || shiftedNodes.contains(other);
		}

		return result;
	}

	/**
	 * This filter accepts any pairs of nodes that count as separated from one another.
	 */
	private class SeparatedFilter implements NodePairFilter {
		public boolean accepts(TSGNode that, TSGNode other) {
			return isSeparated(that, other);
		}
	}

	/**
	 * This filter accepts any pairs of nodes whose cached rectangles are not within the spacing of each other.
	 */
	private class NonIntersectingFilter implements NodePairFilter {
		public boolean accepts(TSGNode that, TSGNode other) {
			return !isNearby(that, other);
		}
	}

	/**
	 * This filter accepts any pairs of nodes of which at least one is an original node.
	 */
	private class OriginalNodeFilter implements NodePairFilter {
		public boolean accepts(TSGNode that, TSGNode other) {
			return originalNodes.contains(that) || originalNodes.contains(other);
		}
	}

	/**
	 * This filter accepts pairs in which exactly one node is an original node, and other pairs whose cached
	 * rectangles intersect.
	 */
	private class MixedSeparationFilter implements NodePairFilter {
		public boolean accepts(TSGNode that, TSGNode other) {

			// A pair with exactly one original node is accepted whatever its geometry. A pair with
			// both or neither original is accepted only when the cached rectangles do not
			// intersect.
			boolean result = originalNodes.contains(that) ^ originalNodes.contains(other);
			if (!result) {
				result = !intersects(that, other);
			}

			return result;
		}
	}

	/**
	 * This filter inherits every rule unchanged, so mode 5 filters like mode 3.
	 */
	private class ExtendedSeparationFilter extends MixedSeparationFilter {
	}
}
