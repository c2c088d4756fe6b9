package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This command provides the basic functionality
 * for setting attributes on graph objects. This command
 * supports undo functionality for any object that supports
 * the <code>getAttributeValue()</code> and the <code>setAttribute()</code> methods
 * on an object.
 */
public class TSESetAttributeCommand extends TSCommand {

	// The old value of the object.
	Object oldValue;
	
	// The new value of the object.
	Object newValue;
	
	// The attribute being set.
	String attributeName;
	
	// The graph object whose attribute was set.
	TSGraphObject graphObject;
	
	// Size of graph object. Used only for nodes.
	TSConstSize oldSize;
	
	/**
	 * Constructor.
	 * @param graphObject The graph object whose attribute to set.
	 * @param name The name of the attribute to set.
	 * @param newValue The new value of the object. Must not be null.
	 */
	public TSESetAttributeCommand(TSGraphObject graphObject, String name, Object newValue) {
		// A null graphObject or newValue is rejected. A null value is reserved to mean the
		// attribute is absent, which undo handles by removing it.
		if (graphObject != null && newValue != null) {
			this.graphObject = graphObject;
			this.attributeName = name;
			// The old value is captured at construction, not in doAction. Null means the attribute
			// was unset.
			this.oldValue = graphObject.getAttributeValue(name);
			this.newValue = newValue;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#doAction()
	 */
	protected void doAction() throws Throwable {
		long eventType;
		// Nodes, edges and graphs fire graph change events; every other object fires drawing
		// change events. The type depends on the object kind.
		if (graphObject instanceof TSENode || 
			graphObject instanceof TSEEdge ||
			graphObject instanceof TSEGraph) {
			if (graphObject instanceof TSENode) {
				eventType = 262144L;
				
				// Set the old size of this node, so that
				// we can revert bounds on undo if the size
				// has changed.
				if (oldSize == null) {
					// The size is recorded only once, so a value given through setOldSize
					// beforehand is kept.
					setOldSize(((TSENode)graphObject).getSize());
				}
			} else if (graphObject instanceof TSEEdge) {
				eventType = 524288L;
			} else {
				eventType = TSGraphChangeEvent.GRAPH_ATTRIBUTE_CHANGED;
			}
			
			// Fire graph data change event.
			if (graphObject.getOwnerGraph().fireEvent(
				new TSGraphChangeEvent(
					eventType, 
					new TSGraphChangeEventData(graphObject, oldValue, newValue)
				), 
				true
			)) {
				graphObject.setAttribute(attributeName, newValue);
			} else {
				// A vetoed change is not applied and is kept out of the undo history.
				setAddToUndoHistory(false);
			}
		} else {
			if (graphObject instanceof TSLabel) {
				eventType = 33554432L;
			} else {
				eventType = 67108864L;
			}
			
			// Fire drawing data change event.
			if (graphObject.getOwnerGraph().fireEvent(
				new TSDrawingChangeEvent(
					eventType, 
					new TSDrawingChangeEventData(graphObject, oldValue, newValue)
				), 
				true
			)) {
				graphObject.setAttribute(attributeName, newValue);
			} else {
				setAddToUndoHistory(false);
			}
		}
	}

	/**
	 * @see com.ralrotro.interactive.command.TSCommand#undoAction()
	 */
	protected void undoAction() throws Throwable {
		// If the old value is null, then we need to
		// remove the attribute from the graph object.
		if (oldValue == null) {
			graphObject.removeAttribute(attributeName);
		} else {
			graphObject.setAttribute(attributeName, oldValue);
		}
		
		// Nodes get back the size recorded in doAction or given through setOldSize.
		if (graphObject instanceof TSENode) {
			((TSENode)graphObject).setSizeInternal(oldSize);
		}
	}

	/**
	 * Returns the original attribute value before doAction(..) was called.
	 * @return The original attribute value.
	 */
	public Object getOriginalValue() {
		return oldValue;
	}

	/**
	 * Returns the attribute value after doAction(..) was called.
	 * @return The changed attribute value.
	 */
	public Object getNewValue() {
		return newValue;
	}

	/**
	 * Returns the name of the attribute being set.
	 * @return The name of the attribute being set.
	 */
	public String getName() {
		return attributeName;
	}

	/**
	 * Returns the graph object whose attribute was being set.
	 * @return The graph object whose attribute was being set.
	 */
	public TSGraphObject getGraphObject() {
		return graphObject;
	}

	/**
	 * Allows the old node size to be adjusted if it wasn't set on construction of this command.
	 * @param oldSize The old size.
	 */
	public void setOldSize(TSConstSize oldSize){
		this.oldSize = oldSize;
	}
}
