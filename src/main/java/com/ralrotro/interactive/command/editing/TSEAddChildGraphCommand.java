package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.List;
import java.util.Vector;

/**
 * This is a command for adding a child graph to a graph member.
 * 
 * Note: In order for the command to work with the undo manager, the graph member must not
 *	be removed from it's graph.
 */

public class TSEAddChildGraphCommand extends TSCommand
	{
	/**
	 * Owned by the command: createdGraph is set on each doAction, and wasExpanded only by
	 * undoAction.
	 */
	TSGraphMember member;
	TSGraph createdGraph;
	boolean wasExpanded;
	
	/**
	 * Initializes TSEAddChildGraphCommand.  Checks to make sure that 'parentMember' is not null
	 * and is owned.
	 */
	public TSEAddChildGraphCommand(TSGraphMember parentMember)
		{
		LicenseGate.checkFeature(ToolFeatureKeys.commandFeature);
		// The member must already have an owner, because doAction casts that owner to TSGraph to
		// reach its graph manager.
		if ( parentMember == null || !parentMember.isOwned() )
			throw new IllegalArgumentException();
		
		member = parentMember;
		createdGraph = null;
		wasExpanded = false;
		}
	
	/**
	 * Invoked when the item is added- will fire a TSGraphChangeEvent.
	 */
	protected void doAction() throws Throwable
		{
		TSGraph g = (TSGraph)member.getOwner();
		
		boolean fireTest = g.isFiringEvents();
		// Events stay off while the graph is created and detached, so listeners hear only the
		// single change event below. The saved setting is restored rather than forced back on.
		g.setFireEvents(false);
			
		createdGraph = g.getOwnerGraphManager().addGraph(g.getType());
		// The new graph stays detached until the event is accepted. If fireEvent returns false,
		// the graph is never inserted and the command is kept out of the undo history.
		createdGraph.getOwnerGraphManager().remove(createdGraph);
		
		TSGraph oldChildGraph = member.getChildGraph();
		
		g.setFireEvents(fireTest);
		

		long eventKind;
		// Nodes and other graph members are reported with different event kinds.
		if (member instanceof TSNode)
			{
			eventKind = 8192L;
			}
		else
			{
			eventKind = 16384L;
			}
			
		TSGraphChangeEventData eventData = new TSGraphChangeEventData(member, oldChildGraph, createdGraph);
		
		if ( g.fireEvent(new TSGraphChangeEvent(eventKind, eventData), true) )
			{
			createdGraph.getOwnerGraphManager().insert(createdGraph);
			member.setChildGraph(createdGraph);
			}	
		else
			{
			setAddToUndoHistory(false);
			}
			
		}
	
	/**
	 * Undoes this command.
	 */
	protected void undoAction() throws Throwable
		{
		// Collapsing casts to TSENode, so an expanded member must be one. The collapse happens
		// before the child graph is cleared, and the flag lets redoAction expand it again.
		wasExpanded = member.isExpanded();
		if (wasExpanded)
			TSNestingManager.collapse((TSENode)member);
		
		member.setChildGraph(null);
		}
	
	/**
	 * Performs the redo.
	 */
	protected void redoAction() throws Throwable
		{
		member.setChildGraph(createdGraph);
		if (wasExpanded)
			TSNestingManager.expand((TSENode)member);
		}
	
	/**
	 * Returns a List of the objects that are affected by this command.
	 * For this command, the only affected object is the GraphMember passed to
	 * this command.
	 */
	public List getAffectedObjects()
		{
		List aList = new Vector();
		aList.add(member);
		return aList;
		}
	
	/**
	 * If a graph was created, but not added to a <code>TSGraphManager</code> (ie. 
	 * the command is in the undo queue) then this method will properly dispose
	 * of the graph.
	 */
	protected void undoCleanup()
		{
		// The graph is disposed only while it has no parent, so a graph that is attached again is
		// left alone. This assumes doAction has run and set createdGraph.
		if(createdGraph.getParent()==null)
			createdGraph.dispose();
		}
	
	/**
	 * The graph member to which this command is adding a child graph.
	 */
	public TSGraphMember getGraphMember()
		{
		return member;
		}
	
	/**
	 * The graph that was created by this command, which is the child graph
	 * of the GraphMember associated with this command.  
	 */
	public TSGraph getChildGraph()
		{
		return createdGraph;
		}
	}
