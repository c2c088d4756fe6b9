package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This command provides the basic resizing capabilities for
 * any TSESolidObject.
 */
public class TSEResizeGraphObjectCommand extends TSCommand {
	// The graphObject being resized.
	TSSolidGeometricObject graphObject;

	// The old bounds of the resized object.
	TSConstRect oldBounds;

	// The new bounds of the resized object.
	TSConstRect newBounds;
	
	// The old original size of the resized object.
	TSConstSize oldOriginalSize;
	
	// Keep margins of relevant nested graphs to restore.
	List marginGraphs;
	/**
	 * This list is parallel to marginGraphs and holds double[4] values of left, right, bottom and
	 * top. Both are set only through setMarginLists; while they are null, undo leaves margins
	 * alone.
	 */
	List marginValues;
	
	/**
	 * Constructor.
	 * @param graphObject The graph object being resized.
	 * @param oldBounds The old bounds of the graph object.
	 * @param newBounds The new bounds of the graph object.
	 */
	public TSEResizeGraphObjectCommand(TSESolidObject graphObject,
									   TSConstRect oldBounds,
									   TSConstRect newBounds) {

		LicenseGate.validate(ToolFeatureKeys.RESIZE_GRAPH_OBJECT);
		
		// All three arguments are required, so a bad call fails here rather than later in
		// doAction.
		if (graphObject == null || oldBounds == null || newBounds == null) {
			throw new IllegalArgumentException("null graphObject, oldBounds, or newBounds");
		}
		
		this.graphObject = graphObject;
		this.oldBounds = oldBounds;
		this.newBounds = newBounds;
		// A node's original size is captured before any resize so undo can put it back.
		if (this.graphObject instanceof TSENode) {
			TSDNode node = (TSENode)this.graphObject;
			if (oldOriginalSize == null)
				oldOriginalSize = node.getLocalOriginalSize();
		}
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		long eventName;
		// The event type depends on the object kind: node, connector, or any other object.
		if (graphObject instanceof TSNode) {
			eventName = TSDrawingChangeEvent.NODE_RESIZED;
		} else if (graphObject instanceof TSEConnector) {
			eventName = TSDrawingChangeEvent.CONNECTOR_RESIZED;
		} else {
			eventName = TSDrawingChangeEvent.LABEL_RESIZED;
		}
		
		// Fire drawing data change event.
		if (graphObject.getOwnerGraph().fireEvent(
			new TSDrawingChangeEvent(
				eventName, 
				new TSDrawingChangeEventData(graphObject, oldBounds, newBounds)
			), 
			true
		)) {
			applyNewBounds();
		} else {
			// A vetoed resize changes nothing and is kept out of the undo history.
			setAddToUndoHistory(false);
		}
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		// Use old bounds.
		TSRect localBounds = new TSRect(oldBounds);
		
		// Nodes and labels may adjust the requested rectangle into localBounds. Other objects take
		// oldBounds unchanged.
		if (graphObject instanceof TSENode ||
			graphObject instanceof TSLabel) {
			if (graphObject instanceof TSENode) {
				((TSENode)graphObject).adjustBounds(
					oldBounds.getLeft(),
					oldBounds.getBottom(),
					oldBounds.getRight(),
					oldBounds.getTop(),
					localBounds
				);
			} else {
				((TSLabel)graphObject).adjustBounds(
					oldBounds.getLeft(),
					oldBounds.getBottom(),
					oldBounds.getRight(),
					oldBounds.getTop(),
					localBounds
				);
			}
		}
		
		graphObject.setLocalBounds(localBounds);
		// applyNewBounds overwrote the original size, so it is restored separately from the
		// bounds.
		if (graphObject instanceof TSENode) {
			((TSENode)graphObject).setLocalOriginalSize(oldOriginalSize);
		}
		
		// Margins revert only if setMarginLists was called.
		restoreMargins();
	}
	
	/**
	 * Apply the new bounds of this object.
	 */
	private void applyNewBounds() {
		// Let the node adjust the new size and store it as its original size.
		if (graphObject instanceof TSENode) {
			TSENode node = (TSENode)graphObject;
			// The adjusted size becomes the new original size before the bounds are applied.
			node.setLocalOriginalSize(node.adjustSize(newBounds.getWidth(), newBounds.getHeight(), null));
		}
		
		// Use new bounds.
		TSRect localBounds = new TSRect(newBounds);
		
		if (graphObject instanceof TSENode ||
			graphObject instanceof TSLabel) {
			if (graphObject instanceof TSENode) {
				((TSENode)graphObject).adjustBounds(
					newBounds.getLeft(),
					newBounds.getBottom(),
					newBounds.getRight(),
					newBounds.getTop(),
					localBounds
				);
			} else {
				((TSLabel)graphObject).adjustBounds(
					newBounds.getLeft(),
					newBounds.getBottom(),
					newBounds.getRight(),
					newBounds.getTop(),
					localBounds
				);
			}
		}
			
		// Apply the adjusted local bounds.
		graphObject.setLocalBounds(localBounds);
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#redoAction()
	 */
	protected void redoAction() throws Throwable {
		// Redo applies the bounds directly, without firing the change event again.
		applyNewBounds();
	}

	/**
	 * Returns the resized graph object.
	 * @return The resized graph object.
	 */
	public TSSolidGeometricObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Returns the new bounds of the resized object, in
	 * local coordinates.
	 * @return The new bounds of the resized object.
	 */
	public TSConstRect getNewBounds() {
		return newBounds;
	}

	/**
	 * Returns the old bounds of the resized object, in
	 * local coordinates.
	 * @return The old bounds of the resized object.
	 */
	public TSConstRect getLocalOldBounds() {
		return oldBounds;
	}

	/**
	 * Returns the old original size of the resized object.
	 * @return The old original size of the resized object.
	 */
	public TSConstSize getLocalOldOriginalSize() {
		return oldOriginalSize;
	}
	
	/**
	 * The current original margins are kept across the margin reset, and only the left, right,
	 * bottom and top margins revert.
	 */
	private void restoreMargins() {
		if (marginGraphs != null) {
			Iterator g = marginGraphs.iterator();
			Iterator m = marginValues.iterator();
			while (g.hasNext()) {
				TSDGraph graph = (TSEGraph)g.next();
				TSGraphTailor tailor = graph.getTailor();
				double[] margins = (double[])m.next();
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
	
	public void setMarginLists(List graphs, List values){
		// The lists are copied so later changes by the caller do not affect undo. They must have
		// the same length and order. A null argument makes the Vector constructor throw
		// NullPointerException.
		marginGraphs = new Vector(graphs);
		marginValues = new Vector(values);
	}
}
