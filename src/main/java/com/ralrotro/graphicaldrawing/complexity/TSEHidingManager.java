package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.ObjectList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Manages hiding in a graph
 * 
 */
public class TSEHidingManager extends TSHidingManager {

	/**
	 * Constructs a manager for the a graph manager.
	 *
	 * @param graphManager The graphManager
	 */
	public TSEHidingManager( TSEGraphManager graphManager )
	{
		super( graphManager );
	}

	/**
	 * Hides the selected nodes and edges of the main display graph,
	 * its nested graphs and the intergraph.
	 *
	 */
	public void hideSelected()
	{
		// The license is checked before anything else, even with no graph manager.
		LicenseGate.checkFeature(ToolFeatureKeys.HIDING);
		if ( graphManager != null )
		{
			TSEGraph  mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();

			List      selectedGraphList = new ObjectList();

			// The main display graph goes first and the intergraph, when present, goes last.
			TSNestingManager.buildAllNestedGraphList(mainDisplayGraph, selectedGraphList, false);
			selectedGraphList.add(0, mainDisplayGraph);
			if (getGraphManager().queryIntergraph() != null) {
				selectedGraphList.add(getGraphManager().queryIntergraph());
			}

			ListIterator selectedIterator = selectedGraphList.listIterator();

			List       edgeList = new Vector();
			List       nodeList = new Vector();

			while ( selectedIterator.hasNext() )
			{
				TSEGraph graph         = (TSEGraph) selectedIterator.next();

				// The selections are copied because hiding changes them.
				List     selectedEdges = new Vector( graph.selectedEdges() );

				List     selectedNodes = new Vector( graph.selectedNodes() );

				// Graphs with no selection are dropped from the graph list. This keeps the graph,
				// node and edge lists aligned entry by entry for the second loop.
				if (  ( selectedEdges.size() == 0 ) && ( selectedNodes.size() == 0 ) )
				{
					selectedIterator.remove();
					continue;
				}

				edgeList.add(selectedEdges);

				nodeList.add(selectedNodes);
			}

			// Every selection is gathered before any hiding starts, so hiding in one graph cannot
			// change what is collected from another.
			selectedIterator    = selectedGraphList.listIterator();

			ListIterator nodeListIter = nodeList.listIterator();
			ListIterator edgeListIter = edgeList.listIterator();

			while ( selectedIterator.hasNext() )
			{
				TSEGraph    graph         = (TSEGraph) selectedIterator.next();

				List        selectedNodes = (List) nodeListIter.next();
				List        selectedEdges = (List) edgeListIter.next();

				hide(selectedNodes, selectedEdges);
			}

		}
	}

	/**
	 * Unhides all hidden nodes and edges of the main display graph,
	 * its nested graphs and the intergraph.
	 *
	 */
	public void unhideAll()
	{
		if ( graphManager != null )
		{
			TSEGraph  mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();

			List      selectedGraphList = new ObjectList();

			TSNestingManager.buildAllNestedGraphList(mainDisplayGraph, selectedGraphList, true);
			selectedGraphList.add(0, mainDisplayGraph);
			if (getGraphManager().queryIntergraph() != null) {
				selectedGraphList.add(getGraphManager().queryIntergraph());
			}

			List       edgeList = new Vector();
			List       nodeList = new Vector();

			for ( Iterator selectedIterator = selectedGraphList.iterator();
								 selectedIterator.hasNext(); )
			{
				List unhiddenEdgesList = new Vector();
				List unhiddenNodesList = new Vector();

				TSEGraph graph        = (TSEGraph) selectedIterator.next();
				// The results are copied into new lists before the next graph's query.
				getHiddenObjects(graph);

				unhiddenNodesList.addAll(getResultNodeList());
				unhiddenEdgesList.addAll(getResultEdgeList());

				// Graphs with nothing hidden are removed so the three lists stay aligned.
				if (  ( unhiddenEdgesList.size() == 0 ) && ( unhiddenNodesList.size() == 0 ) )
				{
					selectedIterator.remove();
					continue;
				}

				edgeList.add(unhiddenEdgesList);

				nodeList.add(unhiddenNodesList);
			}

			for ( Iterator selectedIterator = selectedGraphList.iterator(),
							  nodeListIter  = nodeList.iterator(),
							  edgeListIter  = edgeList.iterator(); selectedIterator.hasNext(); )
			{
				TSEGraph graph         = (TSEGraph) selectedIterator.next();

				List     unhiddenNodes = (List) nodeListIter.next();
				List     unhiddenEdges = (List) edgeListIter.next();

				unhide(unhiddenNodes, unhiddenEdges, true);
			}

		}
	}


    /**
     * Hides the given objects and restores the hide marks of the affected nodes.
     *
     * @param nodes nodes to be hidden.
     * @param edges edges to be hidden.
     */
    protected void performHide(List nodes, List edges) {
    	// Marks are cleared on the affected nodes before the base call and set again on those same
    	// nodes afterward.
    	List nodeList = collectHideMarkedNodes(nodes, edges);
    	super.performHide(nodes, edges);
    	
    	for (Iterator iter = nodeList.iterator(); iter.hasNext();) {
			TSENode element = (TSENode) iter.next();
			
			if(element != null && element.getUI() != null && element.getUI() instanceof TSENodeUI) {
	    			((TSENodeUI)element.getUI()).setDrawHideMark(true);
	    		}
		}
    }
	
	/**
     * Unhides the given objects and restores the hide marks of the affected nodes.
     *
     * @param nodes nodes to be unhidden.
     * @param edges edges to be unhidden.
     */
    protected void performUnhide(List nodes, List edges) {
    	// Same order as performHide: clear the marks, call the base method, then set the marks
    	// again on the collected nodes.
    	List nodeList = collectHideMarkedNodes(nodes, edges);
    	super.performUnhide(nodes, edges);
    	
    	for (Iterator iter = nodeList.iterator(); iter.hasNext();) {
    		TSENode element = (TSENode) iter.next();

    		if(element != null && element.getUI() != null && element.getUI() instanceof TSENodeUI) {
	    			((TSENodeUI)element.getUI()).setDrawHideMark(true);
	    		}
         }
    }
	
	/**
	 * Clears the hide mark of the given nodes and of the end nodes of the
	 * given edges, and returns the nodes whose hide mark was set.
	 *
	 * @param nodes the nodes.
	 * @param edges the edges.
	 * @return the nodes whose hide mark was cleared.
	 */
	private List collectHideMarkedNodes(List nodes, List edges){
		// Only nodes whose mark is set are collected, and each one is cleared as it is collected.
		// A self-loop edge adds its node once, because the second end finds the mark already
		// cleared.
		ObjectList collectedNodes = new ObjectList();
		for ( Iterator nodeIter = nodes.iterator(); nodeIter.hasNext(); )
        {
            TSENode nextNode = (TSENode) nodeIter.next();

            if(nextNode != null && nextNode.getUI() != null && nextNode.getUI() instanceof TSENodeUI) {
    			TSENodeUI nodeUI = (TSENodeUI) nextNode.getUI();
    			if(nodeUI.getDrawHideMark()){
    				nodeUI.setDrawHideMark(false);
        			collectedNodes.add(nextNode);
    			}
    		}
        }
        for ( Iterator edgeIter = edges.iterator(); edgeIter.hasNext(); )
        {
            TSEEdge nextEdge = (TSEEdge) edgeIter.next();
            // Edges are assumed to be non-null, while null end nodes are skipped.
            TSENode targetNode = (TSENode)nextEdge.getTargetNode();
            if(targetNode != null && targetNode.getUI() != null && targetNode.getUI() instanceof TSENodeUI) {
    			TSENodeUI nodeUI = (TSENodeUI) targetNode.getUI();
    			if(nodeUI.getDrawHideMark()){
    				nodeUI.setDrawHideMark(false);
        			collectedNodes.add(targetNode);
    			}
    		}
            TSENode sourceNode = (TSENode) nextEdge.getSourceNode();
            if(sourceNode != null && sourceNode.getUI() != null && sourceNode.getUI() instanceof TSENodeUI) {
    			TSENodeUI nodeUI = (TSENodeUI) sourceNode.getUI();
    			if(nodeUI.getDrawHideMark()){
    				nodeUI.setDrawHideMark(false);
        			collectedNodes.add(sourceNode);
    			}
    		}
        }
        return collectedNodes;
    }

}
