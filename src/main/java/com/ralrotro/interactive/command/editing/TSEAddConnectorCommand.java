package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSEConnectorUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command to add connectors to a node.
 *
 */
public class TSEAddConnectorCommand extends TSCommand
	{
	double width;
	double height;
	/**
	 * Both constant and proportional offsets are passed to the connector exactly as given, without
	 * checks or combining.
	 */
	double constantXOffset;
	double constantYOffset;
	double proportionalXOffset;
	double proportionalYOffset;

	TSENode node;

	/**
	 * Replaced by undoAction with the edges attached to the connector, so that redoAction can
	 * reconnect them.
	 */
	List disconnectedEdges;
	TSConnector connector;
	boolean selectNewConnector =true;
	/**
	 * nestedGraphs and savedMargins are parallel lists, with one left, right, bottom, top array
	 * per graph in the same order. Both stay null when saveMargins finds no owner or graph
	 * manager, and restoreMargins then does nothing.
	 */
	List nestedGraphs;
	List savedMargins;
	TSEConnectorUI ui = null;
	
	/**
	 * 
	 * Same as the other constuctor, except with a ui argument.
	 * 
	 * @param node the node to add the connector to
	 * @param width the width of the connector
	 * @param height the height of the connector
	 * @param constantXOffset
	 * @param constantYOffset
	 * @param proportionalXOffset
	 * @param proportionalYOffset
	 * @param ui the user interface of the connector
	 */
	public TSEAddConnectorCommand(TSENode node, 
	                              double width, 
	                              double height,
														  double constantXOffset,
														  double constantYOffset,
														  double proportionalXOffset,
														  double proportionalYOffset, 
	                              TSEConnectorUI ui)
		{
	  this(node, width, height, constantXOffset, constantYOffset, 
	       proportionalXOffset, proportionalYOffset);
	  // Kept as given; doAction puts a clone on the connector, so the connector never shares this
	  // object.
	  this.ui = ui;
		}
	

  /**
   * Initializes the command with the geometry information of the connector to
   * be added.
   * 
   * @param node the node to add the connector to
   * @param width the width of the connector
   * @param height the height of the connector
   * @param constantXOffset
   * @param constantYOffset
   * @param proportionalXOffset
   * @param proportionalYOffset
   */
	public TSEAddConnectorCommand(TSENode node,
	                              double width,
	                              double height,
														    double constantXOffset,
														    double constantYOffset,
														    double proportionalXOffset,
														    double proportionalYOffset)
		{
		LicenseGate.checkFeature(ToolFeatureKeys.commandFeature);
		this.node = node;
		this.connector = null;
		this.width = width;
		this.height = height;
		this.constantXOffset = constantXOffset;
		this.constantYOffset = constantYOffset;
		this.proportionalXOffset = proportionalXOffset;
		this.proportionalYOffset = proportionalYOffset;
		
		disconnectedEdges = new Vector();
		}
	
	/**
	 * Executes this command. Adds the connector to the graph and fires a
	 * TSDrawingChangeEvent.
	 */
	protected void doAction() throws Throwable
		{
		TSGraph g = node.getOwnerGraph();
			
		boolean fireTest = g.isFiringEvents();
		// Events stay off while the connector is created, sized and detached, so listeners see one
		// change event carrying the final geometry. The saved setting is restored afterward.
		g.setFireEvents(false);
		
		//save graph margins in case they change
		saveMargins();
			
		connector = node.addConnector();
		connector.setLocalSize(width, height);
		connector.setLocalConstantXOffset(constantXOffset);
		connector.setLocalConstantYOffset(constantYOffset);
		connector.setProportionalXOffset(proportionalXOffset);
		connector.setProportionalYOffset(proportionalYOffset);
		// The connector is detached before the event, so it joins the node only if fireEvent
		// returns true. Otherwise the command is kept out of the undo history.
		node.remove(connector);
		
		g.setFireEvents(fireTest);
		
		
		TSDrawingChangeEventData data = new TSDrawingChangeEventData(connector, null, node);
		
		if ( g.fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.CONNECTOR_INSERTED, data),
                     true) )
			node.insert(connector);
		else
			setAddToUndoHistory(false);
			
	  TSEConnector newConnector = (TSEConnector)getConnector();
    
    if (ui != null) 
      {
      newConnector.setUI((TSEConnectorUI)ui.clone());
      }
    
	  if (selectNewConnector)
      {
      TSEGraphManager owner = (TSEGraphManager)newConnector.getOwnerGraphManager();
      // Clearing the selection first leaves the new connector as the only selected object.
      // redoAction repeats this step.
      owner.selectAll(false);
      newConnector.setSelected(true);
      }
		}
	
	/**
	 * Undoes this connector-adding step.
	 */
	protected void undoAction() throws Throwable
		{
		// The attached edges are recorded before removal so that redoAction can give them this
		// connector again.
		disconnectedEdges = connector.disconnectedEdges();
		node.remove(connector);
		// Margins go back to the values saved in doAction, undoing any change that adding the
		// connector made.
		restoreMargins();
		}
	
	/**
	 * Redoes the action of the command and reconnects the edges that were
	 * disconnected on undo.
	 */
	protected void redoAction() throws Throwable
		{
		node.insert(connector);
		
		for (Iterator iter = disconnectedEdges.iterator(); iter.hasNext(); )
			{
			TSEEdge edge = (TSEEdge)iter.next();
			// An edge whose source node is this node gets the connector at its source end. Every
			// other recorded edge gets it at its target end.
			if ( edge.getSourceNode() == node )
				edge.setSourceConnector(connector);
			else
				edge.setTargetConnector(connector);
			}
	    TSEConnector newConnector = (TSEConnector)getConnector();
			
      if (selectNewConnector)
        {
        TSEGraphManager owner = (TSEGraphManager)newConnector.getOwnerGraphManager();
        owner.selectAll(false);
        newConnector.setSelected(true);
        }
		}
	
	/**
	 * If the command is in the undo or redo queue only, this method will
	 * delete the created connector.
	 */
	protected void undoCleanup()
		{
		// Unlike the label and edge commands, this disposes without checking ownership.
		connector.dispose();
		}
	
	/**
	 * Returns the width of the connector.
	 */ 
	public double getWidth()
		{
		return width;
		}
	
	/**
	 * Returns the height of the connector.
	 */
	public double getHeight()
		{
		return height;
		}
	
	/**
	 * Returns the constant X offset of the connector.
	 */
	public double getConstantXOffset()
		{
		return constantXOffset;
		}
	
	/**
	 * Returns the constant Y offset of the connector.
	 */
	public double getConstantYOffset()
		{
		return constantYOffset;
		}
	
	/**
	 * Returns the proportional X offset of the connector.
	 */
	public double getProportionalXOffset()
		{
		return proportionalXOffset;
		}
	
	/**
	 * Returns the proportional Y offset of the connector.
	 */
	public double getProportionalYOffset()
		{
		return proportionalYOffset;
		}

	/**
	 * Returns the node to which the connector is being added.
	 */
	public TSENode getNode()
		{
		return node;
		}
	
	/**
	 * Returns the connector added by this command.
	 */
	public TSConnector getConnector()
		{
		return connector;
		}


  /**
   * Enables you to determine whether or not the new connector is to be selected
   * when command executes.
   * 
   * @return Set to <code>true</code> if the new connector is to be selected;
   * otherwise <code>false</code>.
   */
  public boolean isSelectNewConnector()
    {
    return selectNewConnector;
    }


  /**
   * Selects or deselects the newly-created connector when executed.
   * 
   * @param selectNewConnector Set to <code>true</code> to select the new
   * connector; otherwise <code>false</code>.
   */
  public void selectNewConnector(boolean selectNewConnector)
    {
    this.selectNewConnector = selectNewConnector;
    }


  private void saveMargins()
  	{
  	// With no owner or no graph manager, nothing is saved and restoreMargins skips its work.
  	if (node.getOwner()==null)
  		return;
  	
  	TSEGraphManager man = (TSEGraphManager)node.getOwner().getOwnerGraphManager();
	if (man == null)
  		return;
		
	nestedGraphs = new Vector();
	savedMargins = new Vector();
  		
	// All nested graphs under the main display graph are recorded, not only the graph that holds
	// the node.
	TSNestingManager.buildAllNestedGraphList(man.getMainDisplayGraph(), 
		nestedGraphs, false);
 		
	if (nestedGraphs != null)
		{
		for(Iterator it = nestedGraphs.iterator(); it.hasNext(); )
			{
			// The order is left, right, bottom, top, and restoreMargins reads indexes 0 to 3 in
			// the same order.
			double[] margins = new double[4];
			TSEGraph g = (TSEGraph)it.next();
			TSGraphTailor t = g.getTailor();
			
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
		if (nestedGraphs!=null)
			{
			// Both lists are walked in step; they were filled together, so they have equal length.
			Iterator marginIt = savedMargins.iterator();
			for(Iterator it = nestedGraphs.iterator(); it.hasNext(); )
				{
				TSDGraph g = (TSEGraph)it.next();
				TSGraphTailor t = g.getTailor();
				double[] margins = (double[])marginIt.next();
				
				
			// The original margins are read before the current margins are set and written back
			// afterward. Only the current margins revert, whatever the setters do to the
			// originals.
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
				// Bounds are recomputed after each graph's margins change.
				g.updateBounds();
				}
			}
		} 
  
  /**
   * Returns the UI object associated with the connector. 
   */
  public TSEConnectorUI getUI()
  	{
  	return ui;
  	}
	}
