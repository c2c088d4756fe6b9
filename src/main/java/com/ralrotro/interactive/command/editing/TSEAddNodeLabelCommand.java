package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds the <tt>TSENodeLabel</tt> to a <tt>TSENode</tt>.
 */
public class TSEAddNodeLabelCommand extends TSCommand
{
    
    /**
     * If <tt>true</tt>, the added <tt>TSENodeLabel</tt> uses a center 
     * relative positioning mode, otherwise the added <tt>TSENodeLabel</tt> uses an 
     * offset relative positioning mode.
     */
    boolean centered;
    
    /**
     * x-coordinate to position the added <tt>TSENodeLabel</tt> 
     * when centered is true.
     */
    double centerX;
    
    /**
     * y-coordinate to position the added <tt>TSENodeLabel</tt>
     * when centered is true.
     */
    double centerY;
    
    /**
     * Orientation of the label if an offset position is used.
     */
    String offsetX;
    
    /**
     * Displacement of the label in y-direction if an offset
     * position is used.
     */
    double offsetY;
    
    /**
     * Text of the label to add.
     */
    String text;
    
    /**
     * Node whose label is to be added by this command.
     * 
     * @sdk.include
     */
    TSENode node;
    
    /**
     * Node label added by this command.
     */
    TSENodeLabel nodeLabel;
    
    /**
     * If <tt>true</tt>, the added <tt>TSELabel</tt> will be selected when
     * this command is {@link #doAction()}'ed or
     * {@link #redoAction()}'ed.
     */
    boolean selectNewLabel = true;
    
    /**
     * Set by captureMargins in doAction. marginSnapshots holds, at each index, the left, right,
     * bottom and top margins of the graph at the same index in nestedGraphs. Both stay null when
     * the node had no owner.
     */
    List nestedGraphs;
    List marginSnapshots;
    
    /**
     * Optional user-defined visual properties for the new node label.
     */
    TSELabelUI labelUI = null;
    /**
     * Constructor. 
     * The label is positioned at the node center.
     * 
     * @param node  The <tt>TSENode</tt> whose label is to be added.
     * @param x     The x-coordinate of the center point of the added label.
     * @param y     The y-coordinate of the center point of the added label.
     * @param text  The text for the added label.
     * @param lUI   The user interface definition of the newly created label.
     */
    public TSEAddNodeLabelCommand( TSENode node, double x, double y, String text, TSELabelUI lUI )
    {
       this( node, x, y, text );
       // doAction applies a clone of this UI, so later edits to this instance do not reach the
       // label.
       labelUI = lUI;
    }
    
    /**
     * Constructor. 
     * The label is positioned at an offset relative to the node center.
     * 
     * @param node The <tt>TSENode</tt> whose label is to be added.
     * @param orientation The label orientation.
     * @param y The y-coordinate of the offset.
     * @param text Text of the label to add.
     * @param lUI The user interface definition of the newly created label.
     */
    public TSEAddNodeLabelCommand(TSENode node, String orientation, double y, String text,
            TSELabelUI lUI)
    {
        this( node, orientation, y, text );
        labelUI = lUI;
    }
    
    /**
     * Constructor.
     * 
     * @param node  The <tt>TSENode</tt> whose label is to be added.
     * @param x     The x-coordinate of the center point of the added <tt>TSENodeLabel</tt>.
     * @param y     The y-coordinate of the center point of the added <tt>TSENodeLabel</tt>.
     * @param text  Text of the <tt>TSENodeLabel</tt> to add.
     */
    public TSEAddNodeLabelCommand( TSENode node, double x, double y, String text )
    {
        LicenseGate.require( ToolFeatureKeys.EDITING_COMMANDS );

        this.node = node;
        centerX = x;
        centerY = y;
        this.text = text;
        
        // Makes doAction use setCenter instead of setOffset.
        centered = true;
    }
    
    /**
     * Constructor.
     * 
     * @param node The <tt>TSENode</tt> whose label is to be added.
     * @param orientation The label orientation.
     * @param y The y-coordinate of the offset.
     * @param text Text of the label to add.
     */
    public TSEAddNodeLabelCommand(TSENode node, String orientation, double y,
                                  String text)
    {
        LicenseGate.require(ToolFeatureKeys.EDITING_COMMANDS);

        this.node = node;
        // Passed unchanged to setOffset as its first argument.
        offsetX = orientation;
        offsetY = y;
        this.text = text;

        // Makes doAction use setOffset. centerX and centerY keep their default values.
        centered = false;
    }
    
    /**
     * Constructor.
     * 
     * @param node  The <tt>TSENode</tt> whose label is to be added.
     * @param x     The x-coordinate of the center point of the added <tt>TSENodeLabel</tt>.
     * @param y     The y-coordinate of the center point of the added <tt>TSENodeLabel</tt>.
     */
    public TSEAddNodeLabelCommand( TSENode node, double x, double y )
    {
        this( node, x, y, null );
    }
    
    /**
     * Constructor.
     * 
     * @param node The <tt>TSENode</tt> whose label is to be added.
     * @param orientation The label orientation.
     * @param y The y-coordinate of the offset.
     */
    public TSEAddNodeLabelCommand(TSENode node, String orientation, double y)
    {
        this(node, orientation, y, null);
    }
    

    /*-----------------------------------------------------------------------
    /* Overridden Methods
    /*----------------------------------------------------------------------*/
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    @SuppressWarnings("unchecked")
   protected void doAction() throws Throwable
    {
        TSGraph ownerGraph = node.getOwnerGraph();
        //disable events on firing until addition of label is confirmed
        //this will enable us to determine if the label added is too big (in a loose graph)
        boolean fireEvents = ownerGraph.isFiringEvents();
        // Events stay off while the label is added, given text and position, and detached again,
        // so listeners only get the one change event fired below.
        ownerGraph.setFireEvents(false);
        // Recorded before the label exists, so undoAction can return nested graphs to their
        // margins from before the add.
        captureMargins();
        nodeLabel = (TSENodeLabel)node.addLabel();
        
        // A null text leaves whatever text addLabel gave the label.
        if ( text != null )
        {
            nodeLabel.setText( text );
        }
        // Only one positioning mode is applied. The center coordinates are ignored for offset
        // labels, and the orientation is ignored for centered ones.
        if (centered)
        {
            nodeLabel.setCenter(centerX, centerY);
        }
        else
        {
            //set label position as offset position
            nodeLabel.setOffset(offsetX, offsetY);
        }
        //remove the label added for now, so events are not fired
        node.remove(nodeLabel);
        
        // Restores the previous firing state instead of turning events on.
        ownerGraph.setFireEvents(fireEvents);
        //fire the event now
        //do the actual addition only if GC is ok with the addition, however
        //GC is allowed to make any changes to the data.
        if (ownerGraph.fireEvent(new TSDrawingChangeEvent(
                TSDrawingChangeEvent.LABEL_INSERTED,
                new TSDrawingChangeEventData(nodeLabel, null, node)), true))
        {
            // Attached only when fireEvent returns true. On false the label stays detached and the
            // command is not added to the undo history.
            node.insert(nodeLabel);
        }
        else
        {
            setAddToUndoHistory(false);
        }
        
        // The UI clone and the selection below run in both outcomes of the event. Cloning keeps
        // later edits to labelUI away from the label.
        if ( labelUI != null )
        {
           nodeLabel.setUI((TSELabelUI)labelUI.clone());
        }
        
        if ( selectNewLabel )
        {
            ((TSEGraphManager)node.getOwnerGraphManager()).selectAll( false );
            // Everything else is deselected first, so the new label is the only selection.
            nodeLabel.setSelected( true );
        }
    }
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    protected void undoAction() throws Throwable
    {
        // The label object survives detaching so redoAction can put the same instance back.
        // undoCleanup decides whether to dispose it.
        node.remove( nodeLabel );
        // Does nothing when doAction recorded no margins.
        restoreMargins();
    }
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    public void redoAction() throws Throwable
    {
        node.insert( nodeLabel );

        if ( selectNewLabel )
        {
            ((TSEGraphManager)node.getOwnerGraphManager()).selectAll( false );
            // selectNewLabel is always true inside this branch, so this selects the label.
            getNodeLabel().setSelected( selectNewLabel );
        }
    }
        
    /*-----------------------------------------------------------------------
    /* End of Overridden Methods
    /*----------------------------------------------------------------------*/
    
    /**
     * Return the list of objects affected by this command.
     * 
     * @return Returns the objects affected by this command.
     */
    public List getAffectedObjects()
    {
        List affectedObjects = new Vector();
        // Empty until doAction has created the label.
        if ( nodeLabel != null )
        {
            affectedObjects.add( nodeLabel );
        }
        return affectedObjects;
    }
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    protected void undoCleanup()
    {
        // A label still held by an owner is left alone; only a detached one is disposed.
        if (!nodeLabel.isOwned())
        {
            nodeLabel.dispose();
        }
    }

    /**
     * If this command uses a center
     * relative positioning mode, it returns the x-coordinate of the 
     * center position of the added <tt>TSENodeLabel</tt>, otherwise it 
     * returns 0.0.
     * 
     * @return If the label is centered it is the
     * x-coordinate of the label center, otherwise it is 0.0.
     * 
     * Set by the constructor.
     */
    public double getX()
    {
        return centerX;
    }
    
    
    /**
     * If this command uses a center
     * relative positioning mode, it returns the y-coordinate of the 
     * center position of the added <tt>TSENodeLabel</tt>, otherwise it 
     * returns 0.0.
     * 
     * @return If the label is centered it is the
     * y-coordinate of the label center, otherwise it is 0.0.
     * 
     * Set by the constructor.
     */
    public double getY()
    {
        return centerY;
    }
    
    /**
     * Returns the text of the added node label.
     * 
     * @return The label text.
     * 
     * Set by the constructor.
     */
    public String getText()
    {
        return text;
    }
    
    /**
     * Returns the node whose label was added by this command.
     * 
     * @return The node whose label was added by this command.
     * 
     * Set by the constructor.
     */
    public TSENode getNode()
    {
        return node;
    }
    
    /**
     * Returns the label added by this command.
     * 
     * @return The added label to the specified <tt>TSENode</tt>.
     * 
     * Created during the {@link #doAction()} and {@link #redoAction()} methods.
     */
    public TSENodeLabel getNodeLabel()
    {
        return nodeLabel;
    }
    
   
   public TSELabelUI getUI()
   {
      return labelUI;
   }
   
    
    /**
     * Returns <tt>true</tt> if the label added by this command is 
     * to be selected.
     * 
     * @return <tt>true</tt> if the label added will be selected, <tt>false</tt> otherwise.
     */
    public boolean isSelectNewLabel()
    {
        return selectNewLabel;
    }
    
    /**
     * Determines if the label added by this command will be selected.
     * 
     * @param selected If <tt>true</tt>, the added label will be selected,
     * otherwise it will be unselected.
     */
    public void selectNewLabel(boolean selected)
    {
        selectNewLabel = selected;
    }
    
    private void captureMargins()
    {
        // Without an owner there is no graph manager to walk, and the lists keep whatever they
        // held before.
        if (node.getOwner() == null)
            return;
        TSDGraphManager gm =
            (TSEGraphManager) node.getOwner().getOwnerGraphManager();
        if (gm != null)
        {
            nestedGraphs = new Vector();
            marginSnapshots = new Vector();
            // Fills nestedGraphs in place. One margins array per graph must follow in the same
            // order, since restoreMargins pairs the two lists by position.
            TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(),
                                                     nestedGraphs, false);
            if (nestedGraphs != null)
            {
                for (Iterator iter = nestedGraphs.iterator(); iter.hasNext(); )
                {
                    TSDGraph graph = (TSEGraph) iter.next();
                    
                    // Stored as left, right, bottom, top, the same index order restoreMargins
                    // reads back.
                    double[] margins = new double[4];
                    TSGraphTailor tailor = graph.getTailor();
                    margins[0] = tailor.getLeftMargin();
                    margins[1] = tailor.getRightMargin();
                    margins[2] = tailor.getBottomMargin();
                    margins[3] = tailor.getTopMargin();

                    marginSnapshots.add(margins);
                }
            }
        }
    }
   
   
    private void restoreMargins()
    {
        if (nestedGraphs != null)
        {
            // Iteration is driven by nestedGraphs alone, so marginSnapshots must have at least as
            // many entries.
            for (Iterator iternest = nestedGraphs.iterator(), itermargins =
                    marginSnapshots.iterator();
                iternest.hasNext(); )
            {
                double[] margins = null;
                TSDGraph graph = (TSEGraph)iternest.next();
                TSGraphTailor tailor = graph.getTailor();
                margins = (double[])itermargins.next();
                
                // Read before the margin setters run and written back after them, so the original
                // margins end as they were and only the current margins change.
                double currOrigLeftMargin = tailor.getOriginalLeftMargin();
                double currOrigRightMargin = tailor.getOriginalRightMargin();
                double currOrigBottomMargin = tailor.getOriginalBottomMargin();
                double currOrigTopMargin = tailor.getOriginalTopMargin();

                tailor.setLeftMargin( margins[0] );
                tailor.setRightMargin( margins[1] );
                tailor.setBottomMargin( margins[2] );
                tailor.setTopMargin( margins[3] );
                tailor.setOriginalLeftMargin( currOrigLeftMargin );
                tailor.setOriginalRightMargin( currOrigRightMargin );
                tailor.setOriginalBottomMargin( currOrigBottomMargin );
                tailor.setOriginalTopMargin( currOrigTopMargin );

                // Each graph's bounds are recomputed once its margins are back.
                graph.updateBounds();
            }
        }
    }
}
