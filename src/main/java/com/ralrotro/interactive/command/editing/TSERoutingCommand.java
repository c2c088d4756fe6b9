package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;

import java.util.LinkedList;
import java.util.List;

/**
 * This command provides the edge routing feature under the editing umbrella.
 */
public class TSERoutingCommand extends TSELayoutOperationCommand {
	// The world bounds of the TSViewportCanvas transform before
	// the operation.
	TSConstRect oldWorldBounds;

	// Whether or not we should only update selected edges or
	// all edges.
	boolean selectedOnly;

	// Edges to route.
	List edgeList;

	int index = -1;

	/**
	 * Constructor.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 */
	public TSERoutingCommand(TSViewportCanvas canvas,
							 TSServiceInputData inputData) {
		// By default all edges are routed, not just the selected ones.
		this(canvas, inputData, false);
	}

	/**
	 * Constructor.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 * @param selectedOnly True if this command should only route
	 *        selected edges. False if all edges in the specified
	 *        graph should be routed.
	 */
	public TSERoutingCommand(TSViewportCanvas canvas,
							 TSServiceInputData inputData,
							 boolean selectedOnly) {
		super(canvas, inputData);
		this.selectedOnly = selectedOnly;
	}

	/**
	 * Constructor.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 * @param edgeList The list of edges to route.
	 */
	public TSERoutingCommand(TSViewportCanvas canvas,
							 TSServiceInputData inputData,
							 List edgeList) {
		// selectedOnly stays false here; a non-null edgeList takes precedence over it anyway.
		super(canvas, inputData);
		this.edgeList = edgeList;
	}

	/**
	 * Constructor.
	 * @param graph The graph to operate on.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 */
	public TSERoutingCommand(TSEGraph graph,
							 TSViewportCanvas canvas,
							 TSServiceInputData inputData) {
		this(graph, canvas, inputData, false);
	}

	/**
	 * Constructor.
	 * @param graph The graph to operate on.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 * @param selectedOnly True if this command should only route
	 *        selected edges. False, if
	 *        all edges in the specified graph should be routed.
	 */
	public TSERoutingCommand(TSEGraph graph,
							 TSViewportCanvas canvas,
							 TSServiceInputData inputData,
							 boolean selectedOnly) {
		super(graph, canvas, inputData);
		this.selectedOnly = selectedOnly;
	}

	/**
	 * Constructor.
	 * @param graph The graph to operate on.
	 * @param canvas The TSViewportCanvas to operate on.
	 * @param inputData The data to be passed to the service.
	 * @param edgeList The edge list to operate on.
	 */
	public TSERoutingCommand(TSEGraph graph,
							 TSViewportCanvas canvas,
							 TSServiceInputData inputData,
							 List edgeList) {
		super(graph, canvas, inputData);
		this.edgeList = edgeList;
	}

	/**
	 * Returns the edges to route.
	 */
	protected List computeEdgeList() {
		List result;
		// An explicit list wins and is returned as is, without a copy.
		if (edgeList != null) {
			result = edgeList;
		} else {
		
			result = new LinkedList();
			if (selectedOnly) {
				// The selection comes from the specified graph only, or from the whole graph
				// manager.
				if (graphSpecified) {
					result.addAll(graph.selectedEdges());
				} else {
					result.addAll(graphManager.selectedEdges(true));
				}
			} else {
				int edgeType = 83;
				if (graphSpecified) {
					result = graph.buildEdges(edgeType);
				} else {
					result = graphManager.buildEdges(edgeType);
				}
			}
		}
		return result;
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		if (canvas != null) {
			// The view is captured before routing so undo can bring it back. Without a canvas
			// there is no view to restore.
			oldWorldBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
		}

		
		// Add the edge list as a parameter.
		inputData.setOption(graphManager, "routing:all:graphManager:edgeList", computeEdgeList());

		super.doAction();
	}
	
	protected void postLayout() {
		
		// Remove the parameter.
		inputData.remove(graphManager, "routing:all:graphManager:edgeList");

		if (canvas != null && fitInCanvasAfterOperation) {
			canvas.fitInCanvas(true);
		}
	}


	/**
	 * @see com.ralrotro.interactive.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		
		// The bounds recorded before the previous step are kept, the current bounds are stored for
		// the next undo or redo, and the view is then fitted to the kept bounds. Repeated undo and
		// redo swap the two views.
		TSConstRect tmpWorldBounds = oldWorldBounds;
		
		if (canvas != null) {
			oldWorldBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
		}
		
		super.undoAction();

		if (canvas != null) {
			canvas.fitRectInCanvas(tmpWorldBounds, false);
		}
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		TSConstRect tmpWorldBounds = oldWorldBounds;
		
		if (canvas != null) {
			oldWorldBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
		}
		
		// Add the edge list as a parameter.
		inputData.setOption(graphManager, "routing:all:graphManager:edgeList", computeEdgeList());

		super.redoAction();
		
		// Remove the parameter.
		inputData.remove(graphManager, "routing:all:graphManager:edgeList");

		if (canvas != null) {
			canvas.fitRectInCanvas(tmpWorldBounds, false);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.interactive.command.TSELayoutOperationCommand#getOperation()
	 */
	public int getOperation() {
		return 1001;
	}
}
