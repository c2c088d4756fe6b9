package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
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
 * Adds the <tt>TSEEdgeLabel</tt> to a <tt>TSEEdge</tt>.
 */
public class TSEAddEdgeLabelCommand extends TSCommand
{
    
    /**
     * x-coordinate of the center of this <tt>TSELabel</tt>.
     * 
     * @sdk.include
     */
    double centerX;
    
    /**
     * y-coordinate of the center of this <tt>TSELabel</tt>.
     * 
     * @sdk.include
     */
    double centerY;
    
    /**
     * Text of the label to add.
     */
    String text;
    
    /**
     * Edge whose label is to be added by this command.
     * 
     * @sdk.include
     */
    TSEEdge edge;
    
    /**
     * Edge label added by this command.
     */
    TSEEdgeLabel edgeLabel;
    
    /**
     * If <tt>true</tt>, the added <tt>TSELabel</tt> will be selected when
     * this command is {@link #doAction()}'ed or
     * {@link #redoAction()}'ed.
     */
    boolean selectNewLabel = true;

    /**
     * Set by captureMargins in doAction. savedMargins holds, at each position, the margins of the
     * graph at the same position in nestedGraphs. Both stay null if the edge had no owner.
     */
    List nestedGraphs;
    List savedMargins;
    
    /**
     * Optional user-defined visual properties for the new edge label.
     */
    TSELabelUI labelUI = null;
    
    /**
     * Constructor.
     * 
     * @param edge  The <tt>TSEEdge</tt> whose label is to be added.
     * @param x     The x-coordinate of the center point of the added label.
     * @param y     The y-coordinate of the center point of the added label.
     * @param text  Text of the label to add.
     * @param lUI   The user interface definition of the newly created label.
     */
    public TSEAddEdgeLabelCommand( TSEEdge edge, double x, double y, String text, TSELabelUI lUI )
    {
       this( edge, x, y, text );
       // doAction applies a clone of this UI, so later changes to this instance do not reach the
       // label.
       labelUI = lUI;
    }
    
   /**
    * Constructor.
    * 
    * @param edge  The <tt>TSEEdge</tt> whose label is to be added.
    * @param x     The x-coordinate of the center point of the added label.
    * @param y     The y-coordinate of the center point of the added label.
    * @param text  Text of the label to add.
    */
    public TSEAddEdgeLabelCommand( TSEEdge edge, double x, double y, String text )
    {
        LicenseGate.require( ToolFeatureKeys.EDITING_COMMANDS );

        this.edge = edge;
        centerX = x;
        centerY = y;
        this.text = text;
    }
    
    /**
     * Constructor.
     * 
     * @param edge  The <tt>TSEEdge</tt> whose label is to be added.
     * @param x     The x-coordinate of the center point of the added label.
     * @param y     The y-coordinate of the center point of the added label.
     */
    public TSEAddEdgeLabelCommand( TSEEdge edge, double x, double y )
    {
        this( edge, x, y, null );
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
        TSGraph ownerGraph = edge.getOwnerGraph();
        //disable events on firing until addition of label is confirmed
        //this will enable us to determine if the label added is too big (in a loose graph)
        boolean fireEvents = ownerGraph.isFiringEvents();
        // Firing stays off while the label is created, placed and detached again, so listeners see
        // none of those steps, only the single change event fired below.
        ownerGraph.setFireEvents(false);
        // Recorded before the label exists, so undoAction can return nested graphs to their
        // margins from before the add.
        captureMargins();
        edgeLabel = (TSEEdgeLabel)edge.addLabel();
        // Read before setCenter and written back after it, so the label keeps the local offset
        // addLabel gave it, whatever setCenter does to that offset.
        TSConstSize initialOffset = edgeLabel.getLocalOffset();
        
        if ( text != null )
        {
            edgeLabel.setText( text );
        }
        edgeLabel.setCenter( centerX, centerY );
        edgeLabel.setLocalOffset(initialOffset);

        //remove the label added for now, so events are not fired
        edge.remove(edgeLabel);
        
        // Restores the previous firing state instead of forcing events on, so a graph that had
        // firing off keeps it off.
        ownerGraph.setFireEvents(fireEvents);
        //fire the event now
        //do the actual addition only if GC is ok with the addition, however
        //GC is allowed to make any changes to the data.
        if (ownerGraph.fireEvent(new TSDrawingChangeEvent(
                TSDrawingChangeEvent.LABEL_INSERTED, 
                new TSDrawingChangeEventData(edgeLabel, null, edge)), true))
        {
            // Attached only when fireEvent returns true. On false the label stays detached and the
            // command is kept out of the undo history.
            edge.insert(edgeLabel);
        }
        else
        {
            setAddToUndoHistory(false);
        }
        
        // The UI and selection below are applied in both outcomes of the event.
        if ( labelUI != null )
        {
           edgeLabel.setUI((TSELabelUI)labelUI.clone());
        }

        if ( selectNewLabel )
        {
            ((TSEGraphManager)edge.getOwnerGraphManager()).selectAll( false );
            // Everything else in the graph manager is deselected first, so the new label ends as
            // the only selection.
            edgeLabel.setSelected( true );
        }
    }
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    protected void undoAction() throws Throwable
    {
        edge.remove( edgeLabel );
        restoreMargins();
    }
    
    /**
     * {@link com.ralrotro.interactive.command.TSCommand}
     * 
     */
    public void redoAction() throws Throwable
    {
        // Reinserts the same label object made in doAction, so references obtained from
        // getEdgeLabel stay valid.
        edge.insert( edgeLabel );

        if ( selectNewLabel )
        {
            ((TSEGraphManager)edge.getOwnerGraphManager()).selectAll( false );
            getEdgeLabel().setSelected( true );
        }
    }
        
    /*-----------------------------------------------------------------------
    /* End of Overridden Methods
    /*----------------------------------------------------------------------*/
    
    /**
     * Return the list of objects affected by this command.
     * 
     * @return Returns the objects added by this command.
     */
    public List getAffectedObjects()
    {
        List affectedObjects = new Vector();
        if ( edgeLabel != null )
        {
            affectedObjects.add( edgeLabel );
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
        if (!edgeLabel.isOwned())
        {
            edgeLabel.dispose();
        }
    }

    /**
     * Returns the x-coordinate of the center position of the edge label 
     * being added to the specified <tt>TSEEdge</tt>
     * 
     * @return The x-coordinate of the center position.
     * 
     * Set by the constructor.
     */
    public double getX()
    {
        return centerX;
    }
    
    
    /**
     * Returns the y-coordinate of the center position of the <tt>TSELabel</tt> 
     * being added to the specified <tt>TSEEdge</tt>.
     * 
     * @return The y-coordinate of the center position.
     * 
     * Set by the constructor.
     */
    public double getY()
    {
        return centerY;
    }
    
    /**
     * Returns the text of the added edge label.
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
     * Returns the edge whose label was added by this command.
     * 
     * @return The edge whose label was added by this command.
     * 
     * Set by the constructor.
     */
    public TSEEdge getEdge()
    {
        return edge;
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
    
    /**
     * Returns the label added by this command.
     * 
     * @return The added label to the specified <tt>TSEEdge</tt>.
     * 
     * Created during the {@link #doAction()} and {@link #redoAction()} methods.
     */
    public TSEEdgeLabel getEdgeLabel()
    {
        return edgeLabel;
    }
    
   private void captureMargins()
   {
      // With no owner there is no graph manager to walk, and the lists keep whatever they held.
      if (edge.getOwner() == null)
         return;
      TSDGraphManager gm =
         (TSEGraphManager) edge.getOwner().getOwnerGraphManager();
      if (gm != null)
      {
         nestedGraphs = new Vector();
         savedMargins = new Vector();
         // Fills nestedGraphs in place. The loop must add one margins array per graph in the same
         // order, because restoreMargins pairs the lists by position.
         TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(),
                                                  nestedGraphs, false);
         if (nestedGraphs != null)
         {
            for (Iterator iter = nestedGraphs.iterator(); iter.hasNext(); )
            {
               TSDGraph graph = (TSDGraph)(TSEGraph) iter.next();
               
               // Index order is left, right, bottom, top, the same indices restoreMargins reads.
               double[] margins = new double[4];
               TSGraphTailor tailor = graph.getTailor();
               margins[0] = tailor.getLeftMargin();
               margins[1] = tailor.getRightMargin();
               margins[2] = tailor.getBottomMargin();
               margins[3] = tailor.getTopMargin();

               savedMargins.add(margins);
            }
         }
      }
   }
  
   
   private void restoreMargins()
   {
      if (nestedGraphs != null)
      {
         // Iteration is driven by nestedGraphs alone, so savedMargins must hold at least as many
         // entries.
         for (Iterator iternest = nestedGraphs.iterator(),
                 itermargins = savedMargins.iterator();
              iternest.hasNext(); )
         {
            double[] margins = null;
            TSDGraph graph = (TSEGraph)
               iternest.next();
            TSGraphTailor tailor = graph.getTailor();
            margins = (double[])itermargins.next();
            // The original margins are read before the margin setters run and written back after
            // them. Whatever those setters do to the originals is undone, and only the current
            // margins change.
            double origLeft = tailor.getOriginalLeftMargin();
            double origRight = tailor.getOriginalRightMargin();
            double origBottom = tailor.getOriginalBottomMargin();
            double origTop = tailor.getOriginalTopMargin();

            tailor.setLeftMargin( margins[0] );
            tailor.setRightMargin( margins[1] );
            tailor.setBottomMargin( margins[2] );
            tailor.setTopMargin( margins[3] );
            tailor.setOriginalLeftMargin(origLeft);
            tailor.setOriginalRightMargin(origRight);
            tailor.setOriginalBottomMargin(origBottom);
            tailor.setOriginalTopMargin( origTop );
            
            graph.updateBounds();
         }
      }
   }
  
  
   public TSELabelUI getUI()
   {
      return labelUI;
   }
   
}
