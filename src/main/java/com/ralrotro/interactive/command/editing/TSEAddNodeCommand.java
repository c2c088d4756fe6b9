package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a new <tt>TSENode</tt> to a <tt>TSEGraph</tt>. The center position
 * of the new node is specified by the user.
 */
public class TSEAddNodeCommand extends TSCommand
{
    /**
     * The node type.
     *
     * @tsattribute
     */
    int type = -1;

    /**
     * Flag to indicate whether the specific type index is used.
     *
     * @tsattribute
     */
    private boolean usesIndex;

    /**
     * The location of the new node.
     * @tsattribute
     */
    double x;

    /**
     * The location of the new node.
     *
     * @tsattribute
     */
    double y;
    
    /**
     * Graph to which the node is added by this command.
     * 
     * @sdk.include
     */
    TSEGraph graph;

    /**
     * Node added by this command.
     * @tsattribute
     */
    TSENode node;

    /**
     * If <tt>true</tt>, the added node will be selected when
     * this command is {@link #execute executed} or
     * {@link #redo re-executed}.
     * @tsattribute
     */
    boolean selectNewNode = true;
    
    /**
     * List of nested graphs to be fixed on undo and cleanup
     * of insertion of the node into the graph.
     * This is a clone of the master list from outside this class.
     */
    List nestedGraphs;
    
    /**
     * The list of margins corresponding to the list of nested graphs.
     */
    List marginSnapshots;
    
    /**
     * Optional user-defined visual properties for the new node.
     * 
     * @sdk.include
     */
    TSENodeUI nodeUI = null;
    
    /**
    * Center of the expanded parent node, recorded when the graph was empty,
    * so that it can be restored on undo.
    */
    TSConstPoint parentCenter = null;
    
    /**
     * Constructor.
     *
     * @param graph The graph to which the node is added.
     * @param x The X coordinate of the center of the new node.
     * @param y The Y coordinate of the center of the new node.
     * @param nUI The user interface definition of the newly created node.
     */
    public TSEAddNodeCommand( TSEGraph graph, double x, double y, TSENodeUI nUI )
    {
        this( graph, x, y );
        nodeUI = nUI;
    }
    
    /**
     * Constructor.
     *
     * @param type The type of node to add
     * @param graph The graph to which the node is added.
     * @param x The X coordinate of the center of the new node.
     * @param y The Y coordinate of the center of the new node.
     * @param nUI The user interface definition of the newly created node.
     */
    public TSEAddNodeCommand( int type, TSEGraph graph, double x, double y, TSENodeUI nUI )
    {
        this( type, graph, x, y );
        nodeUI = nUI;
    }

    /**
     * Constructor.
     *
     * @param graph The graph to which the node is added.
     * @param x Returns the X coordinate of the center of the new node.
     * @param y Returns the Y coordinate of the center of the new node.
     */
    public TSEAddNodeCommand( TSEGraph graph, double x, double y )
    {
        LicenseGate.require( ToolFeatureKeys.EDITING_COMMANDS );
        usesIndex = false;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }

    /**
     * Constructor.
     *
     * @param type The type of node to add
     * @param graph The graph to which the node is added.
     * @param x Returns the X coordinate of the center of the new node.
     * @param y Returns the Y coordinate of the center of the new node.
     */
    public TSEAddNodeCommand( int type, TSEGraph graph, double x, double y )
    {
        LicenseGate.require( ToolFeatureKeys.EDITING_COMMANDS );
        usesIndex = true;
        this.type = type;
        this.graph = graph;
        this.x = x;
        this.y = y;
    }

    // overridden methods from TSCommand
    ////////////////////////////////////

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error adding a new <tt>TSENode</tt> to
     * a <tt>TSEGraph</tt>.
     */
    protected void doAction() throws Throwable
    {

        // This applies only to the first node added to an empty graph nested in an expanded
        // TSENode. That node's center is recorded so undoAction can move it back; otherwise
        // parentCenter stays null.
        if ( getGraph().getBounds().isEmpty() && getGraph().getParent() != null && getGraph().getParent() instanceof TSENode )
        {
            TSENode parent = (TSENode)getGraph().getParent();
            if ( parent.isExpanded() )
            {
                parentCenter = parent.getCenter();
            }
        }
        
        //disable event firing until ready to determine the fail/success of add operation
        boolean fireEvents = graph.isFiringEvents();
        // Firing is off while the node is created, centered and detached, so listeners only
        // receive the single change event fired below.
        graph.setFireEvents( false );

        if ( usesIndex )
        {
            // Only the type constructors set usesIndex. The others leave type at -1, and it is
            // never passed.
            node = (TSENode)graph.addNode( type );
        }
        else
        {
            node = (TSENode)graph.addNode();
        }
        node.setCenter( x, y );
        //remove node for now, so events are not fired again
        node.getOwnerGraph().remove(node);
        
        // Restores the previous firing state instead of forcing events on.
        graph.setFireEvents(fireEvents);
        TSGraphChangeEvent event = new TSGraphChangeEvent(2L, 
            new TSGraphChangeEventData(node, null, graph));
        // A false result keeps the node detached and the command out of the undo history.
        if (graph.fireEvent(event, true))
        {
            //insert node back, if events were not terminated
            node.getOwnerGraph().insert(node);
        }
        else
        {
            setAddToUndoHistory(false);
        }
        
        // The UI clone and selection below are applied in both outcomes. Cloning keeps this
        // command's nodeUI separate from the node's UI.
        if ( nodeUI != null )
        {
           node.setUI((TSENodeUI)nodeUI.clone());
        }
        
        // This is applied either way, so false actively deselects the node. Other selected objects
        // are not touched.
        node.setSelected( selectNewNode );
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error removing the added <tt>TSENode</tt>  from
     * its <tt>TSEGraph</tt>.
     */
    protected void undoAction() throws Throwable
    {
        // The node object is kept detached so redoAction can reinsert the same instance.
        graph.remove( node );
        // Does nothing unless setMarginLists was called first, because this class never fills the
        // lists itself.
        restoreMargins();
        // parentCenter is set only by doAction's empty-graph check, so in every other case the
        // parent stays where it is.
        if (parentCenter != null && getGraph().getParent() instanceof TSENode)
        {
            ((TSENode) getGraph().getParent()).setCenter(parentCenter);
        }
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error re-adding the added
     * <tt>TSENode</tt> back to its <tt>TSEGraph</tt>.
     */
    protected void redoAction() throws Throwable
    {
        graph.insert( node );
        // Same selection rule as doAction: false deselects the node.
        getNode().setSelected( selectNewNode );
    }

    // public methods
    /////////////////

    /**
     * Get the node type of this command.
     * @return the node type.
     * @tsattribute
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Get the x-coordinate of the location of this command.
     * @return the double x.
     * @tsattribute
     */
    public double getX()
    {
        return x;
    }

    /**
     * Get the y-coordinate of the location of this command.
     * @return the double y.
     * @tsattribute
     */
    public double getY()
    {
        return y;
    }

    /**
     * See <tt>TSCommand</tt> for details.
     * @return The <tt>TSEGraph</tt> to which the added node will be added.
     * @tsattribute
     */
    public TSEGraph getGraph()
    {
        return graph;
    }

    /**
     * See <tt>TSCommand</tt> for details.
     * @return The node added by this command on {@link #execute execution} or
     * {@link #redo re-execution}.
     * @tsattribute
     */
    public TSENode getNode()
    {
        return node;
    }

    /**
     * Returns <tt>true</tt> if the node added by this command is
     * to be selected.
     * 
     * @return <tt>true</tt> if the node added will be selected, <tt>false</tt> otherwise.
     * 
     * @tsattribute
     */
    public boolean isSelectNewNode()
    {
        return selectNewNode;
    }

    /**
     * Set whether newly added nodes should be selected.
     *
     * @param select If <tt>true</tt>, the added node will be selected,
     * otherwise it will be deselected.
     * @tsattribute
     */
    public void selectNewNode(boolean select)
    {
        selectNewNode = select;
    }
    
    private void restoreMargins()
    {
        if (nestedGraphs != null)
        {
            for (Iterator iternest = nestedGraphs.iterator(),
                    itermargins = marginSnapshots.iterator();
                iternest.hasNext(); )
            {
                double[] margins = null;
                // The two lists are paired by position, and iteration is driven by nestedGraphs
                // alone. Each margins array holds left, right, bottom, top.
                TSDGraph graph = (TSEGraph)iternest.next();
                TSGraphTailor tailor = graph.getTailor();
                margins = (double[])itermargins.next();
                // Read before the margin setters run and written back after them, so the original
                // margins end as they were and only the current ones change.
                double currOrigLeftMargin = tailor.getOriginalLeftMargin();
                double currOrigRightMargin = tailor.getOriginalRightMargin();
                double currOrigBottomMargin = tailor.getOriginalBottomMargin();
                double currOrigTopMargin = tailor.getOriginalTopMargin();
                
                tailor.setLeftMargin( margins[0] );
                tailor.setRightMargin( margins[1] );
                tailor.setBottomMargin( margins[2] );
                tailor.setTopMargin( margins[3] );
                tailor.setOriginalLeftMargin( currOrigLeftMargin);
                tailor.setOriginalRightMargin( currOrigRightMargin );
                tailor.setOriginalBottomMargin( currOrigBottomMargin );
                tailor.setOriginalTopMargin( currOrigTopMargin );

                graph.updateBounds();
            }
        }
    }

    /**
     * Sets the fields containing the margin information.
     * 
     * @param graphs the list of nested graphs.
     * @param margins the list of margins.
     */
    public void setMarginLists(List graphs, List margins)
    {
        // Copies into new Vectors, so later edits to the caller's lists do not change what undo
        // restores. The margin arrays inside are shared, not copied. A null argument throws.
        nestedGraphs = new Vector(graphs);
        marginSnapshots = new Vector(margins);
    }
    

    /**
     * Returns the user interface definition of this node.
     * @return Returns the user interface definition of this node.
     * @tsattribute.return 
     */
    public TSENodeUI getUI()
    {
       return nodeUI;
    }
 }
