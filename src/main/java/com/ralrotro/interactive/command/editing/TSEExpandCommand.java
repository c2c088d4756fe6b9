package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.EdgeClipping;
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
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.ObjectList;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class TSEExpandCommand extends TSCommand {
    
    TSViewportCanvas canvas = null;
    List nodeList;
    boolean compressMetaEdges;
    List nestedGraphs;
    List savedMargins;
    TSEGraphManager graphManager;
    /**
     * Each entry is a three-element list [edge, EdgeClipping, Boolean] read by
     * restoreOldClippings. Entries accumulate across every call to storeOldClippings.
     */
    List savedClippings = new LinkedList();
    boolean updateMetaEdges;
    List removedMetaEdges;
    List addedMetaEdges;
    
    List hiddenEdges = new Vector();
    List affectedNodes = new Vector();
    
    TSEAdjustmentCommand adjustmentCommand;
    boolean applyGeometricAdjustment = false;
    
     
    /**
     * Creates an expand command. The child node lists are built as the command 
     * is created, not when it is executed or redone.
     * 
     * @param   canvas  The associated viewport canvas.
     * @param   graph   The parent graph.
     * @param   fd      if true indicates that all descendents should be 
     *                  included.
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSEGraph graph, boolean fd) {
        this(canvas, graph, fd, false);
    }
    
    
    /**
     * Creates an expand command. The child node lists are built as the command is created, not when it is executed or redone.
     * 
     * @param canvas 		The associated viewport canvas.
     * @param graph 		The parent graph.
     * @param fd 			if true indicates that all descendents should be included.
     * @param includeAll 	if true all collapsed nodes are included, otherwise only 
     *                      selected nodes are included.
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSEGraph graph, boolean fd, boolean includeAll) {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);
        this.canvas = canvas;
        nodeList = new Vector();
        graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
        
        List tempList = new ObjectList();
        // getNodeList() returns the field assigned above, so this local adds to the command's own
        // list.
        List nodeList = getNodeList();
        
        if (!fd){
        	graph.buildChildGraphList(tempList);
        }else{
        	graph.buildAllChildGraphList(tempList);
        }	

        TSDGraph child;
        TSENode parentNode;
        Iterator i = tempList.iterator();
        while (i.hasNext()) {
            child = (TSEGraph) i.next();
            // Child graphs whose parent is not a TSENode are skipped.
            if (child.getParent() instanceof TSENode) {
                parentNode = (TSENode) child.getParent();
                // This reduces to includeAll or a selected parent node. Only parents that are not
                // yet expanded are listed.
                if ((!includeAll && parentNode.isSelected()) || 
                        includeAll) {
                    if (!parentNode.isExpanded()) {
                        nodeList.add(parentNode);
                    }
                }
            }
        }
        
        // If the previous block of code has caused the node list to be empty, then
        // don't ever add this command to the undo history.
        if (nodeList.size() == 0) {
            setAddToUndoHistory(false);
        }
        
        // By default clients will want to update meta edges.
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }
      
    
    /**
     * Creates an expand command for the given nodes.
     * @param nodeList list of nodes to be expanded
     */
    public TSEExpandCommand(TSViewportCanvas canvas, List nodeList) {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);
        this.canvas = canvas;
        
        graphManager = null;

        if (nodeList != null) {
            // The caller's list is kept by reference, so later changes to it reach this command.
            this.nodeList = nodeList;
        } else {
            this.nodeList = new Vector();
        }
        
        // If the node list is empty, then don't ever add this command to the 
        // undo history.
        if (this.nodeList.size() == 0) {
            // With no node to read a manager from, compressMetaEdges falls back to true and
            // graphManager stays null.
            setAddToUndoHistory(false);
            compressMetaEdges = true;
        } else {
            // The graph manager comes from the first node only, and all nodes are then handled
            // through it.
            graphManager = (TSEGraphManager) ((TSEGraph) ((TSENode) nodeList.
                    get(0)).getOwnerGraph()).getOwner();
            compressMetaEdges = graphManager.getCompressMetaEdges();
        }
        // By default clients will want to update meta edges.
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
    }
    

    
    /**
     * Creates an expand command for a single node.
     * @param	canvas		The canvas associated with this command.
     * @param node 			node to be expanded
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSENode node) {
        // The delegate call leaves an empty list with undo history turned off. Both are corrected
        // below once the node is added.
        this(canvas, (List) null);
        nodeList.add(node);
        setAddToUndoHistory(true);
        graphManager = (TSEGraphManager) node.getOwner().getOwner();
        compressMetaEdges = graphManager.getCompressMetaEdges();

        // By default clients will want to update meta edges.
        updateMetaEdges = true;
        addedMetaEdges = null;
        removedMetaEdges = null;
    }
    
    

   /**
    * Initializes this command.
    */
    protected void init() {
        super.init();

        // canvas must be non-null here, since its preference data decides whether an adjustment
        // command is built.
        applyGeometricAdjustment = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData()).isApplyGeometricAdjustment();
        
        if (applyGeometricAdjustment)
            adjustmentCommand = new TSEAdjustmentCommand(graphManager, getNodeList(), 0);
    }
    
    
    /**
	 * Performs the operations within this command.
	 * 
	 * @throws Throwable
	 *             the exception raised during execution.
	 */
    protected void doAction() throws Throwable {
        LicenseGate.checkFeature(ToolFeatureKeys.EDITING);
        storeOldMargins();

        if (!getNodeList().isEmpty()) {
        	TSEGraphManager graphManager = getGraphManager();

            // We clear all the selections before we do anything.
            // This way, only the nodes that we are expanding are
            // actually selected.
            graphManager.selectAll(false); 

            TSEdge edge;
            List tempList = new Vector();
            tempList.addAll(getNodeList());
            
            // Nodes are expanded in the reverse of the node list order, while undoAction collapses
            // them in the list's own order. A vetoed node is dropped from this copy only, so
            // getNodeList() is unchanged.
            Collections.reverse(tempList);
            
            Iterator iter = tempList.iterator();
            TSENode node;
            boolean expanded = false;
            
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                if (node.hasChildGraph() && !node.isExpanded()) {
                    // When fireEvent returns false the node is not expanded or selected, and its
                    // clippings are not stored.
                    if (graphManager.getEventManager().fireEvent(new TSComplexityChangeEvent(TSComplexityChangeEvent.NODE_EXPANDED,
                    	    new TSComplexityChangeEventData(node, null, null)), true)) {
                        // Clippings are saved before expand and adjustIncidentClippings change
                        // them. restoreOldClippings puts them back during undo.
                        storeOldClippings(node);
                        TSNestingManager.expand(node);
                        node.adjustIncidentClippings();
                        node.setSelected(true);
                        expanded = true;
                    } else {
                        iter.remove();
                    }
                }
            }
            
            if (expanded) {
                if (updateMetaEdges) {
                    addedMetaEdges = new Vector();
                    removedMetaEdges = new Vector();
                                        
                    graphManager.checkMetaEdges(addedMetaEdges,
                                                removedMetaEdges);


                    TSEHidingManager hidingManager;
                    hidingManager = (TSEHidingManager) TSHidingManager.getManager(graphManager);

                    iter = removedMetaEdges.iterator();
                    while (iter.hasNext()) 
                    {
                        edge = (TSEEdge) iter.next();
                        // A removed meta edge owned by a hide graph is unhidden and kept in
                        // hiddenEdges. Undo can then hide it again, and redo can unhide it before
                        // removing it. Its end nodes are gathered once each for a hide mark
                        // refresh.
                        if (edge.getOwnerGraph().isHideGraph()) 
                        {
                            hiddenEdges.add(edge);
                            List edgesToUnhide = new Vector();
                            edgesToUnhide.add(edge);
                            hidingManager.unhide(null, edgesToUnhide,false);

                            if (!affectedNodes.contains(edge.getSourceNode())) 
                            {
                                affectedNodes.add(edge.getSourceNode());
                            }
                            if (!affectedNodes.contains(edge.getTargetNode())) 
                            {
                                affectedNodes.add(edge.getTargetNode());
                            }
                        }
                    }   
                        
                    graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
                    
                    if (!affectedNodes.isEmpty()) {
                        for(Iterator it = affectedNodes.iterator();it.hasNext();)
                        {
                            TSENode affectednode = (TSENode)it.next();
                            if(affectednode.getNodeUI() instanceof TSENodeUI)
                            {
                                ((TSENodeUI)affectednode.getNodeUI()).updateHideMark();
                            } 
                        }
                        
                      }

                    // Make sure no references are kept.
                    hidingManager.clearResultLists();
                }
                
                graphManager.updateHideMarks();
            }
            
            // We don't need to add if there was no state change.
            setAddToUndoHistory(expanded);
            
            if (applyGeometricAdjustment)
            {
                // The adjustment is executed on the first run and redone after an undo.
                // adjustmentCommand exists only when init found the preference set.
                if (getState().equals(CREATED))
                    adjustmentCommand.execute();
                else if (getState().equals(UNDONE))
                    adjustmentCommand.redo();
            }
        }
    }

   /**
    * Undoes the operations within this command.
    */
   protected void undoAction() throws Throwable {
        TSEGraphManager manager;
        if (! getNodeList().isEmpty()) {
            
            
            // The adjustment is undone first, the reverse of doAction, where it runs last.
            if (applyGeometricAdjustment)
                adjustmentCommand.undo();
            
            if (updateMetaEdges) {
                // Remove all the added meta-edges.
                Iterator iter = addedMetaEdges.iterator();
                while (iter.hasNext()) {
                    TSEEdge edge = (TSEEdge) iter.next();
                    graphManager.remove(edge);
                    
                }

                // Re-insert all the removed meta-edges.
                iter = removedMetaEdges.iterator();
                while (iter.hasNext()) 
                {
                    TSEEdge edge = (TSEEdge) iter.next();
                    // Each removed meta edge goes back into the graph it still records as its
                    // owner.
                    edge.getOwnerGraph().insert(edge);
                }
                if (!hiddenEdges.isEmpty()) 
                {
        			Iterator unhiddenIterator = hiddenEdges.iterator();
        			TSEHidingManager hidingManager = (TSEHidingManager) 
        								TSHidingManager.getManager(graphManager);
        			while (unhiddenIterator.hasNext())
        			{
        				TSEEdge meta = (TSEEdge) unhiddenIterator.next();
        				List meta2hide = new Vector();
        				meta2hide.add(meta);
        				// Hide the meta edges again.
        				hidingManager.hide(null, meta2hide);
        			}
                    
        			for(Iterator it = affectedNodes.iterator();it.hasNext();)
                    {
                        TSENode affectednode = (TSENode)it.next();
                        if(affectednode.getNodeUI() instanceof TSENodeUI)
                        {
                            ((TSENodeUI)affectednode.getNodeUI()).updateHideMark();
                        } 
                    }

                }
                
            }
            
            manager = getGraphManager();
            
            manager.selectAll(false);

            Iterator i = getNodeList().iterator();
            TSENode node;
            while (i.hasNext()) {
                node = (TSENode) i.next();
                // Nodes that are not expanded are skipped. This covers nodes left in the list
                // after a vetoed expand.
                if (node.hasChildGraph() && node.isExpanded()) {
                    TSNestingManager.collapse(node);
                    node.setSelected(true);
                }
            }

            manager.updateHideMarks();

            // Clippings and margins are restored after the collapse. This matches doAction, which
            // saved margins before any expansion and each node's clippings just before its expand.
            restoreOldClippings();
            restoreMargins();
            
        }
    }
    
    
    /**
     * Redoes the operations within this command.
     */
    protected void redoAction() throws Throwable {
        if (!getNodeList().isEmpty()) {
        	// Suspend meta edge updates while the expansion is redone; the
        	// recorded meta edges are restored below.
        	boolean actualDirectiveUpdateMetaEdges = updateMetaEdges;
        	updateMetaEdges = false;
        	// Any doAction run during this call sees updateMetaEdges as false. It therefore leaves
        	// addedMetaEdges, removedMetaEdges and hiddenEdges as first recorded, and the code
        	// below replays those same edge objects.
        	super.redoAction();        	
        	updateMetaEdges = actualDirectiveUpdateMetaEdges;        	
        	
        	if (updateMetaEdges) {
        		Iterator iter = addedMetaEdges.iterator();
        		while (iter.hasNext()) 
        		{
        			TSEEdge edge = (TSEEdge) iter.next();
        			// Added meta edges are reinserted into their recorded owner graphs before
        			// hidden edges are unhidden and removed edges taken out.
        			edge.getOwnerGraph().insert(edge);
        		}
        		if (!hiddenEdges.isEmpty()) 
        		{
        			Iterator hiddenIterator = hiddenEdges.iterator();
        			TSEHidingManager hidingManager = (TSEHidingManager) 
        								TSHidingManager.getManager(graphManager);
        			while (hiddenIterator.hasNext())
        			{
        				TSEEdge meta = (TSEEdge) hiddenIterator.next();
        				List meta2hide = new Vector();
        				meta2hide.add(meta);
        				hidingManager.unhide(null, meta2hide, false);
        			}
        			hidingManager.clearResultLists();
        		}
        		
        		// These removals come after the hidden edges above are unhidden, because those
        		// edges are also in removedMetaEdges. doAction unhid them the same way before
        		// updateMetaEdges took them out.
        		iter = removedMetaEdges.iterator();
        		while (iter.hasNext()) 
        		{
        			TSEEdge edge = (TSEEdge) iter.next();
        			getGraphManager().remove(edge);
        		}
        		
                if (!affectedNodes.isEmpty()) {
                	Iterator it = affectedNodes.iterator();
                	while(it.hasNext())
                	{
                        TSENode node = (TSENode)it.next();
                        if(node.getNodeUI() instanceof TSENodeUI)
                        {
                            ((TSENodeUI)node.getNodeUI()).updateHideMark();
                        } 
                    } 
                }
        	}
        	
        	graphManager.updateHideMarks();
        	
        }
    }
   
   /**
    * Disposes the meta edges added by this command.
    */
    protected void undoCleanup() {
        // Only the added meta edges are disposed here, and doCleanup disposes the removed ones.
        // The null check covers a command whose doAction expanded nothing, since the lists are
        // created only then.
        if (updateMetaEdges && addedMetaEdges != null) {
            Iterator i = addedMetaEdges.iterator();
            while (i.hasNext()) {
                ((TSEEdge) i.next()).dispose();
            }
        }
    }

    /**
     * Disposes the meta edges removed by this command.
     */
    protected void doCleanup() {
        if (updateMetaEdges && removedMetaEdges != null) {
            Iterator i = removedMetaEdges.iterator();
            while (i.hasNext()) {
                ((TSEEdge) i.next()).dispose();
            }
        }
    }
   
   /**
    * Returns true, since this command is coalesced.
    */
    public boolean isCoalesced() {
        return true; 
    }

	/**
	 * Returns the graph manager of this command.
	 */
	public TSEGraphManager getGraphManager() {
		return graphManager;
	}

	protected List getNodeList() {
		return nodeList;
	}

	protected boolean isCompressMetaEdges() {
		return compressMetaEdges;
	}

	/**
     * Copies the existing margins into arrays so they can be
     * restored for undo operations.
     */
    protected void storeOldMargins() {
    	TSDGraphManager manager = getGraphManager();
    	// graphManager is null only for a command built from an empty list, and then nothing is
    	// saved.
    	if (manager != null) {
    		nestedGraphs = new Vector();
    		savedMargins = new Vector();
    		
    		TSNestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(),
    				nestedGraphs, false);
    		
    		if (nestedGraphs != null) {
    			Iterator i = nestedGraphs.iterator();
    			while (i.hasNext()) {
    				// Index order is 0 left, 1 right, 2 bottom, 3 top, which restoreMargins relies
    				// on.
    				double margins[] = new double[4];
    				TSGraphTailor tailor = ((TSEGraph) i.next()).getTailor();
    				margins[0] = tailor.getLeftMargin();
    				margins[1] = tailor.getRightMargin();
    				margins[2] = tailor.getBottomMargin();
    				margins[3] = tailor.getTopMargin();
    				savedMargins.add(margins);
    			}
    		}
    	}
    }

    /**
     * Restore the margins for the graph and any nested graphs.
     */
    protected void restoreMargins() {
        TSDGraph graph;
        TSGraphTailor tailor;
        Iterator i;
        Iterator j;
        double margins[];
        double originalLeftMargin;
        double originalRightMargin;
        double originalBottomMargin;
        double originalTopMargin;

        if (nestedGraphs != null) {
            i = nestedGraphs.iterator();
            j = savedMargins.iterator();
            while (i.hasNext()) {
                graph = (TSEGraph) i.next();
                tailor = graph.getTailor();
                // savedMargins was filled in step with nestedGraphs, so the n-th array belongs to
                // the n-th graph.
                margins = (double []) j.next();
                // The original margins are read before the setters and written back after them.
                // They end up as they were before the current margins were set.
                originalLeftMargin = tailor.getOriginalLeftMargin();
                originalRightMargin = tailor.getOriginalRightMargin();
                originalBottomMargin = tailor.getOriginalBottomMargin();
                originalTopMargin = tailor.getOriginalTopMargin();
                tailor.setLeftMargin(margins[0]);
                tailor.setRightMargin(margins[1]);
                tailor.setBottomMargin(margins[2]);
                tailor.setTopMargin(margins[3]);
                tailor.setOriginalLeftMargin(originalLeftMargin);
                tailor.setOriginalRightMargin(originalRightMargin);
                tailor.setOriginalBottomMargin(originalBottomMargin);
                tailor.setOriginalTopMargin(originalTopMargin);
                graph.updateBounds();
            }
        }
    }

    /**
     * Stores the old clippings of all edges incident upon the 
     * given node that will be affected by the insertion or 
     * removal of the node's child graph.
     *
     * @param node node to expand
     */
    protected void storeOldClippings(TSENode node) {
        Iterator iden;
        List tempList;
        TSDEdge edge;
        Iterator i;
        TSEEdge disEdge;
        List iedges;

        // For in-edges the node is the target, so the target clipping is stored with FALSE.
        // Out-edges store the source clipping with TRUE.
        iden = node.inEdges().iterator();
        while (iden.hasNext()) {
            edge = (TSEEdge) iden.next();
            tempList = new LinkedList();
            tempList.add(edge);
            tempList.add(new EdgeClipping
                    (edge.getTargetClipping()));
            tempList.add(Boolean.FALSE);
            savedClippings.add(tempList);
        }
        iden = node.outEdges().iterator();
        while (iden.hasNext()) {
            edge = (TSEEdge) iden.next();
            tempList = new LinkedList();
            tempList.add(edge);
            tempList.add(new EdgeClipping
                    (edge.getSourceClipping()));
            tempList.add(Boolean.TRUE);
            savedClippings.add(tempList);
        }
        i = node.disconnectedEdges().iterator();
        while (i.hasNext()) {
            disEdge = (TSEEdge) i.next();
            tempList = new LinkedList();
            tempList.add(disEdge);
            // A disconnected edge may have the node at either end, so the stored end is chosen by
            // comparing endpoints.
            if (disEdge.getSourceNode() == node) {
                tempList.add(new EdgeClipping
                        (disEdge.getSourceClipping()));
                tempList.add(Boolean.TRUE);
            } else if (disEdge.getTargetNode() == node) {
                tempList.add(new EdgeClipping
                        (disEdge.getTargetClipping()));
                tempList.add(Boolean.FALSE);
            }
            savedClippings.add(tempList);
        }

        /*
         * Intergraph edges are not part of the node's own edge lists, so
         * their clippings are collected separately so they can be restored.
         */
        iedges = node.buildIncidentIntergraphEdgeList(true, true, true, true, true);        

        for(Object anIedges : iedges) {
            edge = (TSEEdge) anIedges;

            if(edge.getSourceNode() == node) {
                tempList = new LinkedList();
                tempList.add(edge);
                tempList.add(new EdgeClipping
                        (edge.getSourceClipping()));
                tempList.add(Boolean.TRUE);
                savedClippings.add(tempList);
            } else if(edge.getTargetNode() == node) {
                tempList = new LinkedList();
                tempList.add(edge);
                tempList.add(new EdgeClipping
                        (edge.getTargetClipping()));
                tempList.add(Boolean.FALSE);
                savedClippings.add(tempList);
            }
        }
    }

    /**
     * Restores all saved clippings to the edges.  This method can be
     * called to undo potential changes to incident edge clippings
     *
     * @see #storeOldClippings
     */
    protected void restoreOldClippings() {
        List tempList;
        TSDEdge edge;
        EdgeClipping clip;
        Iterator i = savedClippings.iterator();
        while (i.hasNext()) {
            tempList = (List) i.next();
            edge = (TSEEdge) tempList.get(0);
            clip = (EdgeClipping) tempList.get(1);
            // TRUE marks the source end and FALSE the target end, as written by storeOldClippings.
            if (((Boolean) tempList.get(2)).booleanValue()) {
                edge.setSourceClipping(clip);
            } else {
                edge.setTargetClipping(clip);
            }
        }
    }
    
	/**
	 * Sets whether this command updates meta edges when it is executed.
	 * 
	 * @param updateMetaEdges
	 *            If true then meta edges are updated by this expand command.
	 *            By Default true will be set for updateMetaEdges.
	 */
	public void setUpdateMetaEdges(boolean updateMetaEdges){
		this.updateMetaEdges = updateMetaEdges;
	}
}
