package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Command to add an edge to a graph.
 *
 */
public class TSEAddEdgeCommand extends TSCommand
	{
	/**
	 * When this is false, graphManager picks the edge type, and type stays -1, which is what
	 * getType then returns.
	 */
	private boolean useType;
	int type=-1;
	TSENode sourceNode;
	TSENode targetNode;
	TSEGraph graph;
	
	TSEEdge edge = null;

	/**
	 * Recorded on undo and reapplied on redo, but only for intergraph edges.
	 */
	TSEConnector sourceConnector, targetConnector;
	List nestedGraphs;
	List savedMargins;
	TSEEdgeUI ui = null;
	
	List pointList;
	
	TSEGraphManager graphManager;
	
	/**
	 * Set to true in the constructor. It must not change between doAction and undo or redo,
	 * because those iterate lists that doAction fills only while it is true.
	 */
	boolean updateMetaEdges;
	boolean selectNewEdge = true;
	
	/**
	 * Filled by checkMetaEdges in doAction. Both stay null until then, or for good when
	 * updateMetaEdges is false.
	 */
	List metaEdgesRemoved;
	List metaEdgesAdded;
	
	/**
	 * Creates a new TSEAddEdgeCommand object with the specific ui. Defaults to 
	 * the type of edge used by the <code>TSEGraph</code> within which
	 * the edge is being added.
	 * @param sourceNode the source node of the edge
	 * @param targetNode the target node of the edge
	 * @param pointList a <code>List</code> containing all points for the
	 * path of the edge
	 * @param ui the UI of the edge
	 */
	public TSEAddEdgeCommand(TSENode sourceNode, TSENode targetNode, List pointList,
		TSEEdgeUI ui)
		{
		this(sourceNode, targetNode, pointList);
		this.ui = ui;
		}

	/**
	 * Creates a new TSEAddEdgeCommand object with the specific ui.
	 * @param type one of the predefined edge types
	 * @param sourceNode the source node of the edge
	 * @param targetNode the target node of the edge
	 * @param pointList a list of points for the path of the edge
	 * @param ui the properties for a new edge
	 */
	public TSEAddEdgeCommand(int type, TSENode sourceNode, TSENode targetNode, List pointList,
		TSEEdgeUI ui)
		{
		this(type, sourceNode, targetNode, pointList);
		this.ui = ui;
		}
	
	/**
	 * Creates a new TSEAddEdgeCommand object. Defaults to the type of edge
	 * used by the <code>TSEGraph</code> within which the added edge resides.
	 * @param sourceNode the source node of the edge
	 * @param targetNode the target node of the edge
	 * @param pointList a list of points for the path of the edge
	 */
	public TSEAddEdgeCommand(TSENode sourceNode, TSENode targetNode, List pointList)
		{
		LicenseGate.checkFeature(ToolFeatureKeys.commandFeature);

		useType = false;
		this.sourceNode = sourceNode;
		this.targetNode = targetNode;
		// The points are copied, so later changes to the caller's list don't alter the route. A
		// null list becomes an empty one.
		this.pointList = new Vector();
		if (pointList != null)
			{
			this.pointList.addAll(pointList);
			}
		updateMetaEdges = true;
		
		metaEdgesAdded = null;
		metaEdgesRemoved = null;
		}
	
	/**
	 * Creates a new TSEAddEdgeCommand object.
	 * @param type one of the predefined edge types
	 * @param sourceNode the source node of the edge
	 * @param targetNode the target node of the edge
	 * @param pointList a list of points for the path of the edge
	 */
	public TSEAddEdgeCommand(int type, TSENode sourceNode, TSENode targetNode, List pointList)
		{
		this(sourceNode, targetNode, pointList);
		
		useType = true;
		this.type = type;
		}
	
	/**
	 * Creates a new TSEAddEdgeCommand object. Defaults to the type of edge
	 * used by the <code>TSEGraph</code> within which the added edge resides and
	 * also defaults the path of the edge to a straight line from source
	 * to target.
	 * @param sourceNode the source node of the edge
	 * @param targetNode the target node of the edge
	 * 
	 */
	public TSEAddEdgeCommand(TSENode sourceNode, TSENode targetNode)
		{
		this(sourceNode, targetNode, null);
		}
	/**
	 * Initializes the graph manager and the graph of the command.
	 *
	 */
	protected void init()
		{
		graphManager = (TSEGraphManager)sourceNode.getOwnerGraphManager();
		// If both ends share a graph, the edge goes there; otherwise it goes into the manager's
		// intergraph. doAction and saveMargins rely on graph and graphManager being set here
		// first.
		if (sourceNode.getOwnerGraph() == targetNode.getOwnerGraph())
			graph = (TSEGraph)sourceNode.getOwnerGraph();
		else
			graph = (TSEGraph)graphManager.intergraph();
		}
	
	/**
	 * Executes this command. If the command was initialized
	 * with an <code>edgeType</code>, then the edge being added
	 * will be of that type. Otherwise, the edge type will be
	 * the default edge type of the graph to which the source
	 * node of this command belongs.
	 */
	protected void doAction() throws Throwable
		{
		TSEGraph g = getGraph();
		
		//save graph margins in case adding an edge alters them
		saveMargins();
		
		boolean fireTest = g.isFiringEvents();
		// Events stay off while the edge is created and detached, so listeners get only the change
		// event fired below.
		g.setFireEvents(false);
		
		if (useType)
			edge = (TSEEdge)graphManager.addEdge(this.type, sourceNode, targetNode);
		else
			edge = (TSEEdge)graphManager.addEdge(sourceNode, targetNode);
			
		TSEEdge e = getEdge();	
		
		// Labels already selected on the new edge are recorded before it is detached and selected
		// again at the end, so the detach and reinsert does not lose that selection.
		List selectedEdgeLabels = new LinkedList();
		
		for (Iterator iter = e.labels().iterator(); iter.hasNext();)
			{
			TSEEdgeLabel label = (TSEEdgeLabel)iter.next();
			if (label.isSelected())
				selectedEdgeLabels.add(label);
			}
		// The edge is detached so that it stays out of its graph if fireEvent returns false. The
		// command is then kept out of the undo history.
		e.getOwnerGraph().remove(e);

		g.setFireEvents(fireTest);
		
		TSGraphChangeEventData data = new TSGraphChangeEventData(e, null, g);

		if ( g.fireEvent(new TSGraphChangeEvent(4L, data),
                     true) )
			e.getOwnerGraph().insert(e);
		else
			{
			setAddToUndoHistory(false);
			}

		fireTest = g.isFiringEvents();
		g.setFireEvents(false);

		// Rerouting runs with events off. One bounds event is fired afterward, and only if the
		// graph's local bounds changed.
		TSConstRect oldBounds = g.getLocalBounds();
		
		e.reroute(this.getPointList());
		g.setFireEvents(fireTest);

		if(!oldBounds.equalGeometry(g.getLocalBounds()))
			{
			TSDrawingChangeEventData drawingData =
				new TSDrawingChangeEventData(g, oldBounds,
																		 g.getLocalBounds());
			g.fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.GRAPH_BOUNDS_CHANGED,
																					 drawingData));
			}
		
		if (ui != null)
			e.setUI((TSEEdgeUI)ui.clone());
		// The selection is set either way, so a false selectNewEdge actively deselects the edge.
		e.setSelected(selectNewEdge);
		
		for (Iterator iter = selectedEdgeLabels.iterator(); iter.hasNext();)
			{
			TSEEdgeLabel label = (TSEEdgeLabel)iter.next();
			label.setSelected(true);
			}
		
		if (updateMetaEdges)
			{
			metaEdgesAdded = new Vector();
			metaEdgesRemoved = new Vector();
			// checkMetaEdges fills both lists and updateMetaEdges applies them. undoAction
			// reverses them and redoAction replays them.
			graphManager.checkMetaEdges(metaEdgesAdded, metaEdgesRemoved);
			graphManager.updateMetaEdges(metaEdgesAdded, metaEdgesRemoved,
				metaEdgesAdded);
			}
		}
	
	/**
	 * Undoes this command.
	 */
	protected void undoAction() throws Throwable
		{
		if (updateMetaEdges)
			{
			// Meta edge changes are reversed before the edge itself is removed: added ones are
			// taken out and removed ones are put back.
			for (Iterator iter = metaEdgesAdded.iterator(); iter.hasNext(); )
				{
				TSEEdge e = (TSEEdge)iter.next();
				graphManager.remove(e);
				}
			for (Iterator iter = metaEdgesRemoved.iterator(); iter.hasNext(); )
				{
				TSEEdge e = (TSEEdge)iter.next();
				graphManager.insert(e);
				}
			}
			
		// The connectors are read before removal so that redoAction can restore them on an
		// intergraph edge.
		sourceConnector = (TSEConnector)edge.getSourceConnector();
		targetConnector = (TSEConnector)edge.getTargetConnector();
	
		graphManager.remove(edge);
		restoreMargins();
		}
	
	/**
	 * Redoes this command.
	 */
	public void redoAction() throws Throwable
		{
		graphManager.insert(edge);
		// Only intergraph edges get their recorded connectors back after reinsertion.
		if ( edge.isIntergraphEdge() )
			{
			edge.setSourceConnector(sourceConnector);
			edge.setTargetConnector(targetConnector);
			}
		getEdge().setSelected(selectNewEdge);
		
		// Meta edges are replayed after the edge is back, in the same direction as in doAction.
		if (updateMetaEdges)
			{
			for (Iterator iter = metaEdgesAdded.iterator(); iter.hasNext(); )
				{
				TSEEdge e = (TSEEdge)iter.next();
				graphManager.insert(e);
				}
			for (Iterator iter = metaEdgesRemoved.iterator(); iter.hasNext(); )
				{
				TSEEdge e = (TSEEdge)iter.next();
				graphManager.remove(e);
				}
			}
		}
	
	/**
	 * If the command is in the undo or redo queue only, this method will
	 * delete any added or removed intergraph information and the edge being 
	 * added.
	 */
	protected void undoCleanup()
		{
		// While the command is undone, the edge and the meta edges doAction added are out of the
		// graph, so they are disposed here. An edge that is owned again is kept.
		if (!edge.isOwned())
			edge.dispose();
			
		if (updateMetaEdges && metaEdgesAdded != null)
			{
			for (Iterator iter = metaEdgesAdded.iterator(); iter.hasNext(); )
				((TSEEdge)iter.next()).dispose();
			}
		}

	/**
	 * If the command is in the done queue only, this method will
	 * delete any added or removed intergraph information.
	 */
	protected void doCleanup()
		{
		// While the command is done, the meta edges doAction removed stay out of the graph, so
		// they are disposed here.
		if (updateMetaEdges && metaEdgesRemoved != null)
			{
			for (Iterator iter = metaEdgesRemoved.iterator(); iter.hasNext(); )
				((TSEEdge)iter.next()).dispose();
			}
		}

	/**
	 * Returns the type of the edge being added.
	 */
	public int getType()
		{
		return type;
		}
	
	/**
	 * Returns the source node of the edge being added.
	 */
	public TSENode getSourceNode()
		{
		return sourceNode;
		}
	
	/**
	 * Returns the target node of the edge being added.
	 */
	public TSENode getTargetNode()
		{
		return targetNode;
		}
	
	/**
	 * Returns the graph to which this added edge belongs if it is
	 * an intragraph edge, otherwise returns the intergraph of the
	 * graph manager of which this added edge's source node is a member
	 * if the added edge is an intergraph edge.
	 */
	public TSEGraph getGraph()
		{
		return graph;
		}
	
	/**
	 * Returns the edge added by this command.
	 */
	public TSEEdge getEdge()
		{
		return edge;
		}

	private void saveMargins()
  	{
		// Without a graph manager, which init sets, nothing is saved and restoreMargins does
		// nothing.
		if (graphManager == null)
  		return;
		
		nestedGraphs = new Vector();
		savedMargins = new Vector();
  		
  		TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), 
  			nestedGraphs, false);
 		
 		if (nestedGraphs != null)
 			{
 			for(Iterator it = nestedGraphs.iterator(); it.hasNext(); )
 				{
 				double[] margins = new double[4];
 				TSEGraph g = (TSEGraph)it.next();
 				TSGraphTailor t = g.getTailor();
 				
 				// The order is left, right, bottom, top, and restoreMargins reads it back by
 				// index.
 				margins[0] = t.getLeftMargin();
 				margins[1] = t.getRightMargin();
 				margins[2] = t.getBottomMargin();
 				margins[3] = t.getTopMargin();
 				
 				savedMargins.add(margins);
 				} 		
 			} 	
  	}
	
	private void restoreMargins()
		{
		if (nestedGraphs != null)
			{
			Iterator marginIt = savedMargins.iterator();
			for(Iterator it = nestedGraphs.iterator(); it.hasNext(); )
				{
				TSDGraph g = (TSEGraph)it.next();
				TSGraphTailor t = g.getTailor();
				double[] margins = (double[])marginIt.next();
				
			// The original margins are read before the setters run and written back after, so only
			// the current margins revert.
			double originalLeft = t.getOriginalLeftMargin();
			double originalRight = t.getOriginalRightMargin();
			double originalBottom = t.getOriginalBottomMargin();
			double originalTop = t.getOriginalTopMargin();

			t.setLeftMargin(margins[0]);
			t.setRightMargin(margins[1]);
			t.setBottomMargin(margins[2]);
			t.setTopMargin(margins[3]);

			t.setOriginalLeftMargin(originalLeft);
			t.setOriginalRightMargin(originalRight);
			t.setOriginalBottomMargin(originalBottom);
			t.setOriginalTopMargin(originalTop);
				g.updateBounds();
				}
			}
		} 
  
  /**
   * Returns the UI object associated with the edge. 
   */
  public TSEEdgeUI getUI()
  	{
  	return ui;
  	}


  /**
   * Returns the ordered list of points used to initially route the
   * added edge. 
   */
  public List getPointList()
    {
    return pointList;
    }

  /**
   * Sets whether or not to update any parent metaedges when this
   * command is executed.
   * Default is <code>true</code>.
   * 
   * @param updateMetaEdges <code>true</code> to update any parent metaedges;
   * <code>false</code> to ignore. 
   */
  public void setUpdateMetaEdges(boolean updateMetaEdges)
    {
    this.updateMetaEdges = updateMetaEdges;
    }

  /**
   * Enables the user to determine whether the edge added by this
   * command will be selected.
   * 
   * @return <code>true</code> if the added edge is be selected;
   * otherwise <code>false</code>.
   */
  public boolean isSelectNewEdge()
    {
    return selectNewEdge;
    }


  /**
   * Enables the user to select the edge added by this
   * command.
   * 
   * @param selectNewEdge Set to <code>true</code> to select the added edge; 
   * <code>false</code> otherwise.
   */
  public void selectNewEdge(boolean selectNewEdge)
    {
    this.selectNewEdge = selectNewEdge;
    }
  
  /**
   * Returns <code>true</code> so that the order of coalesced commands
   * is preserved.
   */
  public boolean isOrderPreservedInCoalescing()
  	{
  	return true;
  	}
  
  /**
   * Returns <code>true</code> so that contiguous commands of this kind
   * are coalesced into one command.
   */
  public boolean isCoalesced()
    {
    return true;
    }
	}
