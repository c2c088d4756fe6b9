package com.ralrotro.interactive.command.editing;

import com.ralrotro.algorithm.diagramming.adjustment.AdjustmentContext;
import com.ralrotro.algorithm.diagramming.adjustment.NodeSpacingAdjuster2;
import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command that runs a node spacing adjustment over the main display graph
 * and all nested graphs of a graph manager.
 * 
 * <p>
 * This command is an undoable command, it can be undone and redone.
 * 
 */
public class TSEAdjustmentCommand extends TSCommand
{

	/**
     * The graph manager associated with this command.
     */
    TSDGraphManager graphManager;
    
    /**
     * The NodeSpacingAdjuster2 responsible for doing the adjusting.
     */
    NodeSpacingAdjuster2 adjuster;
    
    /**
     * The AdjustmentContext holding the context for the adjuster.
     */
    AdjustmentContext nodeAdjustment;
    
    /**
     * The original geometry for affected objects.
     */
    Hashtable originalGeometry;
    
    /**
     * States for intergraph edge clippings.
     */
    Hashtable clippingStates;
    
    /**
     * Changed objects from running command.
     */
    Hashtable changedObjects;
    
    /**
     * The main display graph and all its nested graphs.
     */
    List graphs;
    
    /**
     * The type of operation we're running, a value from 0 to 5.
     * Operation 1 also handles intergraph edges and their clippings.
     */
    int operation;
    
    /**
     * Constructs a node spacing command that can be added to a command collection.
     * @param graphManager the graph manager that contains all the graphs that this 
     * algorithm will operate on.
     * @param nodesToAdjust the nodes on which to operate.
     * @param operation the operation to run, a value from 0 to 5.
     */
    public TSEAdjustmentCommand(TSDGraphManager graphManager,
                              List nodesToAdjust,
                              int operation)
    {
        this.graphManager = graphManager;
        this.operation = operation;
        
        setCoalesced(true);
        
        originalGeometry = new Hashtable();
        clippingStates = new Hashtable();
        changedObjects = new Hashtable();
        
        graphs = new Vector();
        // The main display graph is added first, so after the reverse below it is processed last.
        graphs.add(this.graphManager.getMainDisplayGraph());
        TSNestingManager.buildAllNestedGraphList(
            this.graphManager.getMainDisplayGraph(), graphs, false);
        
        // Put graphs in depth order from highest depth to lowest
        Collections.reverse(graphs);
        
        // Operation must be in 0..5; any other value throws IllegalArgumentException.
        if(operation != 0 &&
           operation != 1 &&
           operation != 2 &&
           operation != 3 &&
           operation != 4 &&
           operation != 5)
           throw new IllegalArgumentException("Invalid operation: " + operation);
        
        // Prepare the adjuster
        adjuster = new NodeSpacingAdjuster2();
        nodeAdjustment = new AdjustmentContext();
        nodeAdjustment.setGraphManager(this.graphManager);
        // With a null list, no node list is set on the context here; setNodeList can supply one
        // before the command runs.
        if(nodesToAdjust != null)
            nodeAdjustment.setNodes(new Vector(nodesToAdjust));
        // Needs the graphs list filled first, since it walks every graph in it.
        collectNodeBounds();
        adjuster.setContext(nodeAdjustment);
        // The operation number is passed to the context as its mode.
        nodeAdjustment.setMode(this.operation);
	}
	
	/**
	 * @see TSCommand#doAction() TSCommand.doAction()
	 */
	protected void doAction() throws Throwable
	{  
        /*
         * Search for all nodes and edges that will change.
         */
        Hashtable allClientObjects = new Hashtable();    // TSDGraph -> ClientObjects
        
        // Collect all intergraph edges to see if any of them belong to 
        // the graphs we consider.
        List intergraphEdges = graphManager.intergraphEdges();
        
        // Build all objects (nodes and edges) from all relevant graphs.
        for (Iterator iter = graphs.iterator(); iter.hasNext();) 
        {
            TSDGraph graph = (TSDGraph)iter.next();
            
            ClientObjects cObjects = new ClientObjects();
            cObjects.nodes = graph.buildNodes(80);
            cObjects.edges = graph.buildEdges(80);
            
            // Check whether any intergraph edges belong to this graph
            if (intergraphEdges.isEmpty() == false) 
            {
                for (Iterator edgeIter = intergraphEdges.iterator(); edgeIter.hasNext();) 
                {
                    TSDEdge edge = (TSDEdge) edgeIter.next();
                    if (edge.getTransformGraph() == graph) 
                    {
                        // The && binds tighter than ||, so under operation 1 every intergraph edge
                        // of this graph is included. Under other operations, only viewable and
                        // reachable ones are included.
                        if(edge.isViewable() && edge.isReachable() ||
                           operation == 1) 
                        {
                            cObjects.edges.add(edge);
                        }
                    }
                }
            }
                    
            // Stored before the null checks, so every graph in the list has an entry for the
            // change pass below.
            allClientObjects.put(graph, cObjects);
            if(cObjects.nodes != null) 
            {
                for (Iterator iter2 = cObjects.nodes.iterator(); iter2.hasNext();) 
                {
                    TSDNode node = (TSDNode)iter2.next();
                    NodeGeometry oGeo = new NodeGeometry();
                    // The center is taken when the command runs, not when it is built, so undo
                    // returns to the state just before doAction.
                    oGeo.originalCenter = node.getLocalCenter();
                    originalGeometry.put(node, oGeo);
                }
            }
            if(cObjects.edges != null) 
            {
                for (Iterator iter2 = cObjects.edges.iterator(); iter2.hasNext();) 
                {
                    TSDEdge edge = (TSDEdge)iter2.next();
                    
                    EdgeGeometry oGeo = new EdgeGeometry();
                    oGeo.originalBends = edge.localBendPoints();
                    originalGeometry.put(edge, oGeo);
                    
                    // Store clipings for intergraph edges
                    if (edge.isIntergraphEdge() &&
                        (operation == 1)) 
                    {
                        ClippingState clippingStates = new ClippingState();
                        // Only specified clippings are copied. A null side means that side is
                        // neither compared nor restored later.
                        if(edge.getSourceClipping().isSpecified())
                            clippingStates.sourceClipping = new EdgeClipping(
                                edge.getSourceClipping());
                        if (edge.getTargetClipping().isSpecified()) 
                        {
                            clippingStates.targetClipping = new EdgeClipping(
                                edge.getTargetClipping());
                        }
                        this.clippingStates.put(edge, clippingStates);
                    }
                }
            }
        }
        
        /*
         * Now that we have everything stored, run the algorithm over all graphs at once.
         */
        boolean firingEvents = graphManager.getEventManager().isFiringEvents();
        // The previous firing state is kept so that it can be put back afterwards rather than
        // forced on. Node and edge moves made by the adjuster fire no events of their own.
        graphManager.getEventManager().setFireEvents(false);
        adjuster.adjustNodes();
        
        //Determine what changed.
        
        for (Iterator iter = graphs.iterator(); iter.hasNext();) 
        {
            TSDGraph graph = (TSDGraph)iter.next();
            
            ClientObjects cObjects = (ClientObjects)
                allClientObjects.get(graph);
            
            boolean graphChanged = false;
            if(cObjects != null)
            {
                ClientObjects changedClientObjects = new ClientObjects();
                changedClientObjects.nodes = new Vector();
                changedClientObjects.edges = new Vector();
                
                // Find which nodes have changed
                for (Iterator niter = cObjects.nodes.iterator(); niter.hasNext();) 
                {
                    TSDNode node = (TSDNode)niter.next();
                    NodeGeometry oGeo = (NodeGeometry)
                        originalGeometry.get(node);
                    // Recorded for every node so that redo can move changed nodes back to their
                    // adjusted positions.
                    oGeo.currentCenter = node.getLocalCenter();
                    if(!oGeo.originalCenter.equals(oGeo.currentCenter)) 
                    {
                        changedClientObjects.nodes.add(node);
                        graphChanged = true;
                    }
                }
                
                // Find which edges have changed
                for (Iterator eiter = cObjects.edges.iterator(); eiter.hasNext();) 
                {
                    boolean changedObject = false;
                    TSDEdge edge = (TSDEdge)eiter.next();
                    EdgeGeometry oGeo = (EdgeGeometry)
                        originalGeometry.get(edge);
                    // The bends after adjustment are kept for redo even when the edge turns out
                    // unchanged.
                    oGeo.currentBends = edge.localBendPoints();
                    
                    // Check if intergraph edge's clipping has changed
                    ClippingState ocGeo = (ClippingState)
                        clippingStates.get(edge);                    
                    if (ocGeo != null) 
                    {
                        EdgeClipping oldClipping = ocGeo.sourceClipping;
                        if (oldClipping != null) 
                        {
                            EdgeClipping currentClipping = edge.getSourceClipping();
                            // The target clipping is checked only if the source did not already
                            // mark the edge, so an edge is added to the changed list at most once.
                            if ((oldClipping.getX() != currentClipping.getX()) ||
                                (oldClipping.getY() != currentClipping.getY()) ||
                                (oldClipping.isSpecified() != currentClipping.isSpecified())) 
                            {
                                changedClientObjects.edges.add(edge);
                                changedObject = true;
                            }
                        }
                        oldClipping = ocGeo.targetClipping;
                        if (!changedObject && (oldClipping != null)) 
                        {
                            EdgeClipping currentClipping = edge.getTargetClipping();
                            
                            if ((oldClipping.getX() != currentClipping.getX()) ||
                                (oldClipping.getY() != currentClipping.getY()) ||
                                (oldClipping.isSpecified() != currentClipping.isSpecified())) 
                            {
                                changedClientObjects.edges.add(edge);
                                changedObject = true;
                            }
                        }
                    }
                    
                    // Check whether the geometry of the edge has changed
                    if (!changedObject) 
                    {
                        // Bend lists of different lengths count as changed without comparing
                        // points. For example, 2 original bends against 3 current ones marks the
                        // edge changed.
                        if (oGeo.originalBends.size() == oGeo.currentBends.size()) 
                        {
                            Iterator iter1 = oGeo.originalBends.iterator();
                            Iterator iter2 = oGeo.currentBends.iterator();
                            // Stops at the first differing point, so the edge is added at most
                            // once.
                            while (!changedObject && iter1.hasNext()) 
                            {
                                // Compare the objects...
                                TSConstPoint geo1 = (TSConstPoint)iter1.next();
                                TSConstPoint geo2 = (TSConstPoint)iter2.next();
                                if(!geo1.equals(geo2)) 
                                {
                                    changedClientObjects.edges.add(edge);
                                    changedObject = true;
                                }
                            }
                        }
                        else 
                        {
                            changedClientObjects.edges.add(edge);
                            changedObject = true;
                        }
                    }
                    
                    if(changedObject)
                        graphChanged = true;
                }
                
                // Store the changed nodes and edges, if any were changed
                if(graphChanged)
                    changedObjects.put(graph, changedClientObjects);
            }
        }
        
        // Restores the caller's firing state before the single summary event is fired.
        graphManager.getEventManager().setFireEvents(firingEvents); 
        // Fire a drawing change event only if something was changed
        if (!changedObjects.isEmpty()) 
        {
            // A single change event covers all graphs, and it fires only when at least one graph
            // recorded a change.
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L,new TSDrawingChangeEventData(graphManager,null,null)));
        }
    }
	
    /**
     * @see TSCommand#undoAction() TSCommand.undoAction()
     */
    protected void undoAction() throws Throwable 
    {   
        // Nothing is restored and no event is fired when the run changed nothing.
        if (!changedObjects.isEmpty()) 
        {
            // Disable firing events while we do this
            boolean firingEvents = graphManager.getEventManager().isFiringEvents();
            // Events stay off while many nodes and bends are reset, then one change event is fired
            // at the end.
            graphManager.getEventManager().setFireEvents(false);
            
            for (Iterator itr = this.graphs.iterator(); itr.hasNext();) 
            {
                TSDGraph dg = (TSDGraph)itr.next();
                
                ClientObjects changedClientObjects = (ClientObjects)
                    changedObjects.get(dg);
                
                if (changedClientObjects != null) 
                {
                    // Reset all changed nodes back to their original locations
		            if(changedClientObjects.nodes != null) 
                    {
		                for (Iterator iter = changedClientObjects.nodes.iterator(); iter.hasNext();) 
		                {
		                    TSDNode node = (TSDNode)iter.next();
		                    NodeGeometry oGeo = (NodeGeometry)
		                        originalGeometry.get(node);
		                    // Only nodes recorded as changed are moved back to the center stored
		                    // before the adjustment.
		                    node.setLocalCenter(oGeo.originalCenter);
		                }
		            }
                    
                    // Reset all changed edges back to their original bend points etc.
                    if(changedClientObjects.edges != null) 
                    {
                        for (Iterator eiter = changedClientObjects.edges.iterator(); eiter.hasNext();) 
                        {
		                    TSDEdge edge = (TSDEdge)eiter.next();
		                    EdgeGeometry oGeo = (EdgeGeometry)
                                originalGeometry.get(edge);
		                    // Bends are restored pairwise only over the shorter of the edge's
		                    // current bends and the stored originals; extra bends on either side
		                    // are left as they are here.
		                    Iterator iter1 = edge.bendIterator();
		                    Iterator iter2 = oGeo.originalBends.iterator();
                            
                            // Compare the objects...
		                    while (iter1.hasNext() && iter2.hasNext()) 
		                    {
		                        TSPNode node = (TSPNode)iter1.next();
		                        TSConstPoint geo2 = (TSConstPoint)iter2.next();
		                        if(!node.getLocalCenter().equals(geo2)) 
		                            node.setLocalCenter(geo2);
		                    }
                            
                            // For intergraph edges, re-add the remaining original
                            // path points and restore the stored clippings
                            if (edge.isIntergraphEdge() &&
                                (operation == 1)) 
                            {
                                // Original points left over after the pairwise pass are added back
                                // as path nodes. For example, with 3 stored points and 1 current
                                // bend, the first bend is moved and the other 2 points are added.
                                while (iter2.hasNext()) 
                                {
                                    TSConstPoint geo2 = (TSConstPoint)iter2.next();
                                    edge.addLocalPathNode(edge.getTargetEdge(), geo2);
                                }
                                // Never null here: every intergraph edge in the edge lists got a
                                // clipping state in doAction when operation is 1.
                                ClippingState clippingState = (ClippingState)
                                    clippingStates.get(edge);
                                
                                // A side whose clipping was unspecified at capture has a null
                                // entry and is not restored.
                                if(clippingState.sourceClipping != null)
                                    edge.setSourceClipping(clippingState.sourceClipping);
                                if(clippingState.targetClipping != null)
                                    edge.setTargetClipping(clippingState.targetClipping);
                            }
		                }
                    }
                }
            }
            
            // Fire appropriate event for drawing change
            graphManager.getEventManager().setFireEvents(firingEvents);
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L,new TSDrawingChangeEventData(graphManager,null,null)));
        }
    }
    
    /**
     * @see TSCommand#redoAction() TSCommand.redoAction()
     */ 
    protected void redoAction() throws Throwable
    {
        if(!changedObjects.isEmpty()) 
        {
            // Disable firing events while we do this
            boolean firingEvents = graphManager.getEventManager().isFiringEvents();
            graphManager.getEventManager().setFireEvents(false);
            
            for (Iterator itr = graphs.iterator(); itr.hasNext();) 
            {
                TSDGraph graph = (TSDGraph)itr.next();
                
            	ClientObjects changedClientObjects = (ClientObjects)
                    changedObjects.get(graph);
                
                if(changedClientObjects != null) 
                {
                    
                    // Move all changed nodes back to their adjusted locations
		            if(changedClientObjects.nodes != null) 
                    { 
		                for (Iterator iter = changedClientObjects.nodes.iterator(); iter.hasNext();) 
		                {
		                    TSDNode node = (TSDNode)iter.next();
		                    NodeGeometry oGeo = (NodeGeometry)
                                originalGeometry.get(node);
		                    // Moves changed nodes to the centers recorded right after the
		                    // adjustment, not by running the adjuster again.
		                    node.setLocalCenter(oGeo.currentCenter);
		                }
                    }
                    
                    // Move all changed edges back to their adjusted bend points
                    if(changedClientObjects.edges != null) 
                    {
                        for (Iterator eiter = changedClientObjects.edges.iterator(); eiter.hasNext();) 
                        {
                            TSDEdge edge = (TSDEdge)eiter.next();
                            
                            // Under operation 1, a changed intergraph edge that is not viewable
                            // gets its path nodes and calculated clippings discarded instead of
                            // having its adjusted bends replayed.
                            if (edge.isIntergraphEdge() && 
                                !edge.isViewable() &&
                                (operation == 1)) 
                            {
                                edge.discardAllPathNodes();
                                edge.discardCalculatedClippings();
                            }
                            else 
                            {
                                EdgeGeometry oGeo = (EdgeGeometry)
                                    originalGeometry.get(edge);
                                Iterator iter1 = edge.bendIterator();
                                // Replays the bend points recorded right after the adjustment,
                                // pairwise over the shorter of the two lists.
                                Iterator iter2 = oGeo.currentBends.iterator();
                                
                                // Compare the objects...
                                while(iter1.hasNext() && iter2.hasNext()) 
                                {
                                    TSPNode node = (TSPNode)iter1.next();
                                    TSConstPoint geo2 = (TSConstPoint)iter2.next();
                                    
                                    if(!node.getLocalCenter().equals(geo2)) 
                                    {
                                        node.setLocalCenter(geo2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // Fire appropriate event for drawing change
            graphManager.getEventManager().setFireEvents(firingEvents);
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(16777216L,new TSDrawingChangeEventData(graphManager,null,null)));
        }
    }
    
    /**
     * Returns a list of affected nodes and edges under this operation.
     *
     * @return List A List of affected nodes and edges.
     */
    public List getAffectedObjects()
    {
        // Empty until doAction has recorded changes. Within each graph, nodes come before edges,
        // and graphs follow the deepest-first order.
        List objs = new Vector();
        
        for (Iterator itr = graphs.iterator(); itr.hasNext();) 
        {
            TSDGraph dg = (TSDGraph)itr.next();
        
            ClientObjects changes = (ClientObjects)
                changedObjects.get(dg);
            if(changes != null) 
            {
                if(changes.nodes != null) 
                {
                    objs.addAll(changes.nodes);
                }
                if(changes.edges != null) 
                {
                    objs.addAll(changes.edges);
                }
            }
        }
        
        return objs;
    }

    /**
     * Stores the bounds of all nodes in all graphs in the
     * adjustment context.
     */
    private void collectNodeBounds()
    {
        for (Iterator giter = graphs.iterator(); giter.hasNext();) 
        {
            TSDGraph graph = (TSDGraph)giter.next();
            // Bounds are stored for every node in every graph, not only for the nodes chosen to
            // adjust.
            List graphNodes = graph.nodes();
            
            for(Iterator iter = graphNodes.iterator(); iter.hasNext(); ) 
            {
            
    	        TSDNode node = (TSDNode)iter.next();
    	        // Local bounds are used, matching the local centers compared and restored
    	        // elsewhere.
    	        nodeAdjustment.setNodeRect(node, node.getLocalBounds());
            }
        }
    }
    
    /**
     * Sets the list of nodes in the context for which to
     * perform the adjustment.
     * 
     * @param nodesToAdjust the nodes on which to operate.
     */
    public void setNodeList(List nodesToAdjust)
    {
        // Unlike the constructor, this passes the caller's list without wrapping it in a new
        // Vector. It only affects the outcome if called before doAction runs the adjuster.
        nodeAdjustment.setNodes(nodesToAdjust);
    }
	
    /**
     * A general bookkeeping object that stores changed object
     * information.
     */
    protected class ClientObjects implements Serializable
    {
        /**
         * In doAction these hold every node and edge of a graph. In changedObjects they hold only
         * the changed ones.
         */
        List nodes;
        List edges;
    }
    
    /**
     * A general bookkeeping object that stores node geometry information.
     */
    protected class NodeGeometry implements Serializable
    {
        /**
         * Set when doAction captures the node, before the adjustment. Undo restores this center.
         */
        TSConstPoint originalCenter;
        /**
         * Set after the adjustment and used by redo.
         */
        TSConstPoint currentCenter;
    }
    
    /**
     * A general bookkeeping object that stores edge geometry information.
     */
    protected class EdgeGeometry implements Serializable
    {
        /**
         * Local bend points captured before the adjustment. Undo restores these, and for
         * intergraph edges under operation 1 it re-adds any left over.
         */
        List originalBends;
        List currentBends;
    }
    
    /**
     * A general bookkeeping object that stores edge clipping information.
     */
    protected class ClippingState implements Serializable
    {
        /**
         * Null when the side was unspecified at capture, which skips it in both comparison and
         * undo.
         */
        EdgeClipping sourceClipping;
        EdgeClipping targetClipping;
    }
}
