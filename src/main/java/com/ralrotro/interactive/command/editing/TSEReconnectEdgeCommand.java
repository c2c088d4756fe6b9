package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This TSECommand subclass provides edge reconnecting capability. The
 * edge can be either source reconnected or target reconnected.
 */
public class TSEReconnectEdgeCommand extends TSCommand {

	// oldNode is the source or target node on the edge
	// before doAction is executed.
	TSENode oldNode = null;

	// newNode is the source or target node on the edge after
	// doAction is executed.
	TSENode newNode;

	// oldConnector is the source or target connector on the edge
	// before doAction is executed.
	TSEConnector oldConnector = null;

	// newConnector is the source or target connector on the edge
	// after doAction execution.
	TSEConnector newConnector;

	// The old clipping of the reconnected edge
	EdgeClipping oldClipping = new EdgeClipping();

	// Flag indicating if we should reconnect the
	// source or target of the edge.
	boolean reconnectSource;

	// The graph owning the reconnected edge
	TSEGraph graph;
	
	// The graph manager of the objects being adjusted
	TSEGraphManager graphManager;
	
	TSEEdge edge;
	
	/**
	 * pointList is the edge's point list after the reconnect and oldPointList the one before it.
	 * The extra points are the first pointList.size() - oldPointList.size() entries for a source
	 * reconnect, and the entries from index oldPointList.size() on for a target reconnect. If
	 * pointList is not longer, the add and remove loops do nothing.
	 */
	List pointList;
	List oldPointList;
	
	// Keep information about nested graphs and their margins so we can restore
	// them on undo.
	List nestedGraphs;
	/**
	 * This list is parallel to nestedGraphs. Each entry is a double[4] of left, right, bottom and
	 * top margins.
	 */
	List nestedMargins;

	/**
	 * Constructor.
	 * @param edge The edge being reconnected.
	 * @param newNode The new source or target node.
	 * @param newConnector The new source or target connector.
	 * @param reconnectSource True if we are reconnecting the source, false if we are reconnecting the target.
	 * @param pointList List of connection points on the edge when this command is first doAction'ed.
	 * @param oldPointList List of connection points on the edge before this command is doAction'ed.
	 */
	public TSEReconnectEdgeCommand(TSEEdge edge,
								   TSENode newNode,
								   TSEConnector newConnector,
								   boolean reconnectSource,
								   List pointList,
								   List oldPointList) {

		LicenseGate.validate(ToolFeatureKeys.RECONNECT_EDGE);
		
		this.edge = edge;
		this.newNode = newNode;
		this.newConnector = newConnector;
		this.reconnectSource = reconnectSource;
		this.pointList = pointList;
		this.oldPointList = oldPointList;
	}

	/**
	 * Initializes this operation.
	 */
	protected void init() {
		// The owner graph is resolved here because doAction fires its reconnection event on it
		// after it has already removed the edge from that graph.
		this.graphManager = (TSEGraphManager)edge.getOwnerGraphManager();
		this.graph = (TSEGraph)edge.getOwnerGraph();
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {

		// Remove the edge from its owner graph temporarily.
		if (edge.isOwned()) {
			// The edge leaves its owner graph before an end changes. graphManager.insert later
			// places it by its new pair of end nodes.
			edge.getOwnerGraph().remove(edge);
		}
			
		// Retrieve the old node and connector.
		if (mustReconnectSource()) {
			oldNode = (TSENode)edge.getSourceNode();
			oldConnector = (TSEConnector)edge.getSourceConnector();
			
			// Save the old clipping.
			oldClipping = new EdgeClipping(edge.getSourceClipping());
			
			// This drops the clipping computed against the old end, so it is recomputed for the
			// new one. The copy in oldClipping is put back on undo.
			edge.discardCalculatedSourceClipping();
		} else {
			oldNode = (TSENode)edge.getTargetNode();
			oldConnector = (TSEConnector)edge.getTargetConnector();
			
			// Save the old clipping.
			oldClipping = new EdgeClipping(edge.getTargetClipping());
			
			edge.discardCalculatedTargetClipping();
		}
		
		// Fire the edge reconnection event.
		if (graph.fireEvent(
			new TSGraphChangeEvent(
				TSGraphChangeEvent.EDGE_END_NODE_CHANGED, 
				new TSGraphChangeEventData(edge, oldNode, newNode)
			), 
			true
		)) {
			// Margins are saved only when the event is accepted. Otherwise nestedGraphs stays null
			// and restoreMargins does nothing.
			saveMargins();
			// This must run while the edge still has its old ends, because adjustBendPoints reads
			// the current common owner graph from the edge.
			adjustBendPoints(true);
			
			// Events are held back while the end and the owner graph change, so listeners never
			// see a half-moved edge. The previous flag is restored rather than forced to true.
			boolean fireEvents = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);

			// Change the node and connector of the edge.
			if (mustReconnectSource()) {
				edge.setSourceNode(newNode);
				edge.setSourceConnector(newConnector);
			} else {
				edge.setTargetNode(newNode);
				edge.setTargetConnector(newConnector);
			}

			// Add the edge to the new source or target owner graph.
			graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
			
			graphManager.getEventManager().setFireEvents(fireEvents);

			// Fire indiviual edge reconnection events.
			if (oldNode != newNode) {
				edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			if (oldConnector != newConnector) {
				edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}

			// Add bend points.
			if (mustReconnectSource()) {
				TSPEdge firstEdge = edge.getSourceEdge();
				// With k = pointList.size() - oldPointList.size() new points, indices k-1 down to
				// 0 are each inserted on the current source edge. This leaves pointList[0] nearest
				// the source; for example, with 5 and 3 points it adds index 1, then 0. firstEdge
				// is re-read because each insertion splits the source edge.
				for (int i = pointList.size() - oldPointList.size() - 1; i >= 0; i--) {
					edge.addPathNode(firstEdge, (TSConstPoint)pointList.get(i));
					firstEdge = edge.getSourceEdge();
				}
			} else {
				TSPEdge lastEdge = edge.getTargetEdge();
				// The points are appended from index oldPointList.size() onward; for example, with
				// 3 and 5 points it adds indices 3 and 4. lastEdge is re-read because each
				// insertion creates a new target edge.
				for (int i = oldPointList.size(); i < pointList.size(); i++) {
					edge.addPathNode(lastEdge, (TSConstPoint)pointList.get(i));
					lastEdge = edge.getTargetEdge();
				}
			}

			((TSEGraph)edge.getOwnerGraph()).updateBounds();
		} else {
			// A vetoed reconnect is kept out of the undo history, but the edge is still selected
			// below. It goes back into its graph on its old ends, with its old clipping.
			graph.insert(edge);
			if (mustReconnectSource()) {
				edge.setSourceClipping(oldClipping);
			} else {
				edge.setTargetClipping(oldClipping);
			}
			setAddToUndoHistory(false);
		}
			
			
		// Select the edge.
		getEdge().setSelected(true);
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		TSEEdge edge = getEdge();

		// Unselect the edge.
		edge.setSelected(false);

		// Only restore the edge if an old node was recorded.
		if (getOldNode() != null) {
			// This converts the bend points back while the edge is still attached to newNode,
			// toward the graph shared by the other end and oldNode.
			adjustBendPoints(false);
			
			// Remove the edge from its new source or
			// target node, as well as graph manager.
			boolean fireEvents = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			graphManager.remove(edge);

			// Restore to the old node and connector.
			if (oldConnector != null && oldConnector.isDiscarded()) {
				oldConnector = null;
			}
			if (mustReconnectSource()) {
				edge.setSourceNode(oldNode);
				edge.setSourceConnector(oldConnector);
			} else {
				edge.setTargetNode(oldNode);
				edge.setTargetConnector(oldConnector);
			}

			// Add it back into its graph manager.
			graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
			
			// Restore to the old clipping.
			if (mustReconnectSource()) {
				// The clipping saved in doAction replaces the one discarded there.
				edge.setSourceClipping(oldClipping);
			} else {
				edge.setTargetClipping(oldClipping);
			}
			
			graphManager.getEventManager().setFireEvents(fireEvents);

			// Remove bend points.
			if (mustReconnectSource()) {
				// This removes the same k path nodes doAction added at the source end, each time
				// the node right after the current source edge. For example, with 5 and 3 points
				// it removes two.
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--) {
					TSEdge firstEdge = edge.getSourceEdge();
					edge.removePathSegment((TSPNode)firstEdge.getTargetNode());
				}
			} else {
				for (int i = pointList.size() - oldPointList.size(); i > 0; i--){
					TSEdge lastEdge = edge.getTargetEdge();
					edge.removePathSegment((TSPNode)lastEdge.getSourceNode());
				}
			}
			
			((TSEGraph)edge.getOwnerGraph()).updateBounds();
			
			// This restores the margins captured in doAction, after the bounds have been updated.
			restoreMargins();
			
			// The arguments are swapped relative to doAction because the end moves back.
			if (oldNode != newNode) {
				edge.fireEndNodeChangedEvent(newNode, oldNode);
			}
			if (oldConnector != newConnector) {
				edge.fireEndConnectorChangedEvent(newConnector, oldConnector);
			}

		}
		
		// Select the edge.
		edge.setSelected(true);
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {

		// Only redo if an old node was recorded.
		if (getOldNode() != null) {
			// Redo reuses the margins and clipping saved by the first doAction; neither is
			// captured again here.
			adjustBendPoints(true);

			// Remove the edge from its new source or
			// target node, as well as graph manager.
			boolean fireEvents = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			graphManager.remove(edge);

			// Change the node and connector of the edge.
			if (mustReconnectSource()) {
				// oldNode is re-read from the edge, which after undo holds the restored end.
				// oldConnector keeps its value from undo, which may be null if it was discarded.
				oldNode = (TSENode)edge.getSourceNode();
				edge.setSourceNode(newNode);
				edge.setSourceConnector(newConnector);
				edge.discardCalculatedSourceClipping();
			} else {
				oldNode = (TSENode)edge.getTargetNode();
				edge.setTargetNode(newNode);
				edge.setTargetConnector(newConnector);
				edge.discardCalculatedTargetClipping();
			}
			
			// Add it back into its graph manager.
			graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());

			graphManager.getEventManager().setFireEvents(fireEvents);

			if (oldNode != newNode) {
				edge.fireEndNodeChangedEvent(oldNode, newNode);
			}
			if (oldConnector != newConnector) {
				edge.fireEndConnectorChangedEvent(oldConnector, newConnector);
			}

			// Add bend points.
			if (mustReconnectSource()) {
				TSPEdge firstEdge = edge.getSourceEdge();
				for (int i = pointList.size() - oldPointList.size() - 1; i >= 0; i--) {
					edge.addPathNode(firstEdge, (TSConstPoint)pointList.get(i));
					firstEdge = edge.getSourceEdge();
				}
			} else {
				TSPEdge lastEdge = edge.getTargetEdge();
				for (int i = oldPointList.size(); i < pointList.size(); i++) {
					edge.addPathNode(lastEdge, (TSConstPoint)pointList.get(i));
					lastEdge = edge.getTargetEdge();
				}
			}
			
			((TSEGraph)edge.getOwnerGraph()).updateBounds();

			// Select the edge.
			getEdge().setSelected(true);
		}
	}
	
	
	/**
	 * Adjusts the bend points in coordinate systems.
	 */
	private void adjustBendPoints(boolean reconnect) {
		TSEGraph newOwnerGraph;
		TSEGraph oldOwnerGraph;
		
		// When reconnect is true, points map from the edge's current common owner graph to the
		// graph shared by the other end and newNode. When it is false, they map to the graph
		// shared by the other end and oldNode. newOwnerGraph is the source of the conversion in
		// both cases.
		if (reconnect) {
			newOwnerGraph = (TSEGraph)graphManager.getCommonOwnerGraph(edge);
			TSNode otherNode;
			if (mustReconnectSource()) {
				otherNode = (TSENode)edge.getTargetNode();
			} else {
				otherNode = (TSENode)edge.getSourceNode();
			}
			
			oldOwnerGraph = (TSEGraph)graphManager.getCommonOwnerGraph(otherNode.getOwnerGraph(), newNode.getOwnerGraph());
		} else {
			newOwnerGraph = (TSEGraph)graphManager.getCommonOwnerGraph(edge);
			TSNode otherNode;
			if (mustReconnectSource()) {
				otherNode = (TSENode)edge.getTargetNode();
			} else {
				otherNode = (TSENode)edge.getSourceNode();
			}
			
			oldOwnerGraph = (TSEGraph)graphManager.getCommonOwnerGraph(otherNode.getOwnerGraph(), oldNode.getOwnerGraph());
		}
		
		// When both graphs are the same, the coordinates already fit and nothing moves.
		if (newOwnerGraph != oldOwnerGraph) {
			boolean fireEvents = graphManager.getEventManager().isFiringEvents();
			graphManager.getEventManager().setFireEvents(false);
			
			// Cache bend points which are to be moved.
			Vector movingBendPoints = new Vector();
		
			// Each bend point is copied, lifted out of the source graph, then brought into the
			// target graph. The anchor graph and intergraphs get no transform. moving comes from
			// the last transform applied.
			for (Iterator i = edge.bendPoints().iterator(); i.hasNext(); ) {
				boolean moving = false;
				TSEGraph anchorGraph = (TSEGraph)graphManager.getAnchorGraph();

				// create a temporary point clip
				TSPoint clip = new TSPoint((TSConstPoint)i.next());
				
				if (newOwnerGraph != anchorGraph &&
					!newOwnerGraph.isIntergraph()) {
					moving = newOwnerGraph.expandedTransformPoint(clip);
				}

				if (oldOwnerGraph != anchorGraph &&
					!oldOwnerGraph.isIntergraph()) {
					moving = oldOwnerGraph.inverseExpandedTransformPoint(clip);
				}
			
				if (moving) {
					movingBendPoints.add(clip);
				}
			}
			
			// Finally, set the new bend points in the corresponding nodes.
			Iterator j = movingBendPoints.iterator();
	
			// The moved points are written in order to the path nodes, starting at the node after
			// the source edge and following out edges.
			TSEdge currentEdge = edge.getSourceEdge();
			while (j.hasNext()) {
				TSConstPoint clip = (TSConstPoint)j.next();
				TSPNode vertex = (TSPNode)currentEdge.getTargetNode();
				vertex.setCenter(clip);
				currentEdge = vertex.getOutEdge();
			}
			
			graphManager.getEventManager().setFireEvents(fireEvents);
			
			// Both graphs are updated because geometry left one and entered the other.
			newOwnerGraph.updateBounds();
			oldOwnerGraph.updateBounds();
		}
	}

	/**
	 * Returns the old source / target node.
	 * @return Returns the old source / target node.
	 */
	public TSENode getOldNode() {
		return oldNode;
	}

	/**
	 * Returns the new source / target node.
	 * @return Returns the new source / target node.
	 */
	public TSENode getNewNode() {
		return newNode;
	}

	/**
	 * Returns the old source / target connector.
	 * @return Returns the old source / target connector.
	 */
	public TSEConnector getOldConnector() {
		return oldConnector;
	}

	/**
	 * Returns the new source / target connector.
	 * @return Returns the new source / target connector.
	 */
	public TSEConnector getNewConnector() {
		return newConnector;
	}

	/**
	 * Returns the original edge clipping.
	 * @return Returns the original edge clipping.
	 */
	public EdgeClipping getOldClipping() {
		return oldClipping;
	}

	/**
	 * Returns true if we are reconnecting the source, false if we are
	 * reconnecting the target.
	 * @return True if we are reconnecting the source, false if we are
	 * reconnecting the target.
	 */
	public boolean mustReconnectSource() {
		return reconnectSource;
	}

	/**
	 * Return the graph owning this action.
	 *
	 * @return  the graph owning this action.
	 */
	public TSEGraph getGraph() {
		return graph;
	}

	/**
	 * Returns the edge whose source or target node we are reconnecting.
	 * @return The edge whose source or target node we are reconnecting.
	 */
	public TSEEdge getEdge() {
		return edge;
	}

	/**
	 * Returns a list of connection points on the edge when this command is
	 * first doAction'ed.
	 * @return A list of connection points on the edge when this command is
	 * first doAction'ed.
	 */
	public List getPointList() {
		return pointList;
	}
	
	/**
	 * Save margins of relevant nested graphs.
	 */
	private void saveMargins() {
		// Without a graph manager no snapshot is taken, and a later restoreMargins does nothing.
		if (graphManager == null) {
			return;
		}
		
		nestedGraphs = new Vector();
		nestedMargins = new Vector();
		
		TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), nestedGraphs, false);
		
		if (nestedGraphs != null) {
			for (Iterator i = nestedGraphs.iterator(); i.hasNext(); ) {
				// The slot order is left, right, bottom, top, and restoreMargins reads the same
				// order.
				double[] margins = new double[4];
				TSGraphTailor tailor = ((TSEGraph)i.next()).getTailor();
				margins[0] = tailor.getLeftMargin();
				margins[1] = tailor.getRightMargin();
				margins[2] = tailor.getBottomMargin();
				margins[3] = tailor.getTopMargin();
				nestedMargins.add(margins);
			}
		}
	}
	
	/**
	 * Restore margins of nested graphs.
	 */
	private void restoreMargins() {
		// nestedGraphs is null when saveMargins never ran, for example after a vetoed doAction.
		if(nestedGraphs != null){
			Iterator g = nestedGraphs.iterator();
			Iterator m = nestedMargins.iterator();
			while(g.hasNext()){
				TSDGraph graph = (TSEGraph)g.next();
				TSGraphTailor tailor = graph.getTailor();
				double[] margins = (double[])m.next();
				// The original margins are read first and written back afterwards, so only the
				// current margins revert.
				double original_left = tailor.getOriginalLeftMargin();
				double original_right = tailor.getOriginalRightMargin();
				double original_bottom = tailor.getOriginalBottomMargin();
				double original_top = tailor.getOriginalTopMargin();
				tailor.setLeftMargin(margins[0]);
				tailor.setRightMargin(margins[1]);
				tailor.setBottomMargin(margins[2]);
				tailor.setTopMargin(margins[3]);
				tailor.setOriginalLeftMargin(original_left);
				tailor.setOriginalRightMargin(original_right);
				tailor.setOriginalBottomMargin(original_bottom);
				tailor.setOriginalTopMargin(original_top);
				graph.updateBounds();
			}
		}
	}
}
