package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for adding a connector label.
 * 
 */
public class TSEAddConnectorLabelCommand extends TSCommand
	{
	/**
	 * x and y are used when useCenter is true, and offsetX and offsetY otherwise; the constructor
	 * chosen decides the mode. In offset mode getX and getY return 0, since x and y are never set.
	 */
	double x;
	double y;
	String offsetX;
	double offsetY;
	boolean useCenter;
	String text;
	
	TSEConnector connector;
	TSEConnectorLabel connectorLabel;
	boolean selectNewLabel=true;
	List nestedGraphs;
	List savedMargins;

	/**
	 * A clone is put on the label in doAction, so the label never holds this object itself.
	 */
	TSELabelUI ui = null;
	
	/**
	 * Same as the other constructor, but with a UI object.
	 * @param connector
	 * @param x
	 * @param y
	 * @param text
	 * @param ui
	 */
	public TSEAddConnectorLabelCommand(
		TSEConnector connector, 
		double x, 
		double y, 
		String text,
		TSELabelUI ui)
		{
		this(connector, x, y, text);
		this.ui = ui;
		}
	
	/**
	 * Same as the other constructor, but with a UI object.
	 * @param connector
	 * @param offsetX
	 * @param offsetY
	 * @param text
	 * @param ui
	 */
	public TSEAddConnectorLabelCommand(
		TSEConnector connector, 
		String offsetX, 
		double offsetY, 
		String text,
		TSELabelUI ui)
		{
		this(connector, offsetX, offsetY, text);
		this.ui = ui;
		}
	
	/**
	 * Creates a command that will add a connector label with the given text 
	 * in the locations specified when the command action is executed.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, double x, double y, String text)
		{
		LicenseGate.checkFeature(ToolFeatureKeys.commandFeature);
		this.connector = connector;
		this.x = x;
		this.y = y;
		this.text = text;
		useCenter = true;
		}

	/**
	 * Creates a command that will add a connector label with the given text 
	 * at the offset specified when the command action is executed.
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, String offsetX, double offsetY, String text)
		{
		LicenseGate.checkFeature(ToolFeatureKeys.commandFeature);
		this.connector = connector;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.text = text;
		useCenter = false;
		}
	
	/**
	 * Creates a command that will add an empty connector label in the locations
	 * specified when the command action is executed. 
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, double x, double y)
		{
		// A null text leaves the label with the text it has after addLabel.
		this(connector, x, y, null);
		}

	/**
	 * Creates a command that will add an empty connector label in the locations
	 * specified when the command action is executed. 
	 */
	public TSEAddConnectorLabelCommand(TSEConnector connector, String offsetX, double offsetY)
		{
		this(connector, offsetX, offsetY, null);
		}

	/**
	 * Executes this operation. Adds the connector label and fires the
	 * corresponding event.
	 */
	protected void doAction() throws Throwable
		{
		
		
		TSGraph g = connector.getOwnerGraph();
			
		boolean fireTest = g.isFiringEvents();
		// Events stay off while the label is created, placed and detached; the saved setting is
		// restored afterward.
		g.setFireEvents(false);
		
		saveMargins();
			
		connectorLabel = (TSEConnectorLabel)connector.addLabel();
		
		if (text != null)
			connectorLabel.setText(text);
			
		if(useCenter)
			connectorLabel.setCenter(x, y);
		else
			connectorLabel.setOffset(offsetX, offsetY);
		
		
		// The label is detached so that it joins the connector only if fireEvent returns true.
		// Otherwise the command is kept out of the undo history.
		connector.remove(connectorLabel);
		
		g.setFireEvents(fireTest);
		
		TSDrawingChangeEvent event = new TSDrawingChangeEvent(
			TSDrawingChangeEvent.LABEL_INSERTED, 
			new TSDrawingChangeEventData(connectorLabel, null, connector));
			
		// The UI is set before the event fires, so listeners see the label with its final UI.
		if (ui != null)
			connectorLabel.setUI((TSELabelUI)ui.clone());
			
		if ( g.fireEvent(event, true) )
			connector.insert(connectorLabel);
		else
			setAddToUndoHistory(false);
		
		if (selectNewLabel)
			{
			TSEGraphManager gm = 
				(TSEGraphManager)connector.getOwnerGraphManager();
			// Clearing the selection first leaves the new label as the only selected object.
			// redoAction repeats this step.
			gm.selectAll(false);	
			connectorLabel.setSelected(true);	
			}
		}
	
	/**
	 * Undoes this command.
	 */
	protected void undoAction() throws Throwable
		{
		connector.remove(connectorLabel);
		// Margins return to the values saved in doAction.
		restoreMargins();
		}
	
	/**
	 * Redoes this command. The label is added to the connector again.
	 */
	protected void redoAction() throws Throwable
		{
		connector.insert(connectorLabel);
		if (selectNewLabel)
			{
			TSEGraphManager gm = 
				(TSEGraphManager)connector.getOwnerGraphManager();
			gm.selectAll(false);	
			connectorLabel.setSelected(true);	
			}
		}
	
	/**
	 * Returns a List containing just the connector label that is affected by
	 * this command.
	 */
	public List getAffectedObjects()
		{
		List list = new Vector();
		
		// The list stays empty until doAction has created the label.
		if (connectorLabel != null)
			list.add(connectorLabel);
		
		return list;
		}
	
	/**
	 * If the command is in the undo or redo queue only, this method will
	 * delete the created label.
	 */
	protected void undoCleanup()
		{
		// Only a label that is no longer owned is disposed.
		if (!connectorLabel.isOwned())
			connectorLabel.dispose();
		}
	
	/**
	 * Returns the x-coordinate location of the label added by this command.
	 */
	public double getX()
		{
		return x;
		}
	
	/**
	 * Returns the y-coordinate location of the label added by this command.
	 */
	public double getY()
		{
		return y;
		}
	
	/**
	 * Returns the text of the label added by this command.
	 */
	public String getText()
		{
		return text;
		}
	
	/**
	 * Returns the connector to which this command adds the connector label.
	 */
	public TSEConnector getConnector()
		{
		return connector;
		}
	
	/**
	 * Returns the connector label added by this command.
	 */
	public TSEConnectorLabel getConnectorLabel()
		{
		return connectorLabel;
		}
	
	/**
	 * Returns the UI object associated with the connector label.
	 */
	public TSELabelUI getUI()
		{
  	return ui;
  	}
	
	/**
	 * Enables you to determine whether or not the new label is to be selected 
	 * when command executes. 
	 * @return Set to <code>true</code> if the new label is to be selected (the
	 * default); otherwise <code>false</code>.
	 */
	public boolean isSelectNewLabel()
		{
		return selectNewLabel;
		}
	
	/**
	 * Call this method to have the new label selected when command executes.
	 * @param selectNewLabel Set to <code>true</code> if the new label is to be
	 * selected when command executes.
	 */
	public void selectNewLabel(boolean selectNewLabel)
		{
		this.selectNewLabel = selectNewLabel;
		}
	
	private void saveMargins()
  	{
  	// Both the connector's owner and that owner's owner must exist, and the graph manager comes
  	// from the latter. Otherwise nothing is saved and restoreMargins does nothing.
  	if (connector.getOwner()==null || connector.getOwner().getOwner()==null)
  		return;
  	
  	TSEGraphManager man = 
  		(TSEGraphManager)connector.getOwner().getOwner().getOwnerGraphManager();
		if (man == null)
  		return;
		
		nestedGraphs = new Vector();
		savedMargins = new Vector();
  		
		TSNestingManager.buildAllNestedGraphList(man.getMainDisplayGraph(), 
			nestedGraphs, false);
 		
		if (nestedGraphs != null)
			{
			for(Iterator it = nestedGraphs.iterator(); it.hasNext(); )
				{
				double[] margins = new double[4];
				TSEGraph g = (TSEGraph)it.next();
				TSGraphTailor t = g.getTailor();
			
				// The order is left, right, bottom, top, matching the indexes restoreMargins
				// reads.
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
			// the current margins return to the saved values.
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
	}
