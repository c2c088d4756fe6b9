package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains node and graph information needed for node adjustments.
 *  
 */
public class AdjustmentContext implements Serializable {

	/**
	 * A graph manager that contains the nodes to be repositioned/resized.
	 */
	private TSDGraphManager graphManager = null;

	/**
	 * The nodes to be adjusted. They are grouped by their owning graph during the adjustment.
	 */
	private List nodes = Collections.EMPTY_LIST;

	/**
	 * Rectangles set for individual nodes. Nodes without an entry use their current local bounds.
	 */
	private Map nodeRects = new HashMap();

	/**
	 * Desired spacing between nodes.
	 */
	private double spacing = 10.0;

	/**
	 * Determines the specific type of node adjustment.
	 */
	private int mode = 0;

	/**
	 * Constructor that creates an empty node adjustment context.
	 */
	public AdjustmentContext() {
	}

	/**
	 * This must be set before adjustNodes, unless the mode is 4, which returns before the manager
	 * is used.
	 */
	public void setGraphManager(TSDGraphManager graphManager) {
		this.graphManager = graphManager;
	}

	/**
	 * The list is kept as given, not copied. It may contain path nodes, which are grouped by their
	 * edge's transform graph.
	 */
	public void setNodes(List nodes) {
		this.nodes = nodes;
	}

	public void setNodeRect(TSDNode node, TSConstRect rect) {
		// Rectangles are keyed by node, and a second call for the same node replaces the first.
		nodeRects.put(node, new TSConstRect(rect));
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @return the graph manager that contains the graph.
	 */
	TSDGraphManager getGraphManager() {
		return graphManager;
	}

	/**
	 * @return the list of nodes to be adjusted.
	 */
	List getNodes() {
		return nodes;
	}

	/**
	 * @return the rectangle set for the given node, or its local bounds if none was set.
	 */
	TSConstRect getNodeRect(TSGNode node) {
		// The fallback is read at call time, so for nodes without an entry it follows their
		// current position.
		TSConstRect rect = (TSConstRect) nodeRects.get(node);
		if (rect == null) {
			rect = node.getLocalBounds();
		}
		return rect;
	}

	/**
	 * @return the desired spacing between nodes.
	 */
	double getSpacing() {
		return spacing;
	}

	/**
	 * Mode 4 skips adjustment. Modes 0, 1, 2, 3 and 5 choose the pair filter, and mode 1 also runs
	 * node adjustment and resets intergraph edges.
	 */
	int getMode() {
		return mode;
	}
}
