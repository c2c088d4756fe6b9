package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Adds a <tt>TSPNode</tt> into the path of a <tt>TSEEdge</tt>.
 */
public class TSEAddPNodeCommand extends TSCommand
{
    /**
     * Edge to add a path node to.
     *
     * @sdk.include
     */
    TSEEdge edge;

    /**
     * The actual added path node.
     *
     * @sdk.include
     */
    TSPNode pathNode;

    /**
     * The point in the graph manager coordinate system where
     * the path node is added.
     */
    TSConstPoint point;

    /**
     * The path edge where the path node is added.
     *
     * @sdk.exclude
     */
    TSPEdge pathEdge;

    /**
     * Index of the edge path from the start node.
     * @sdk.exclude
     */
    int pathNodeIndex;

    /**
     * A path edge.
     * @sdk.exclude
     */
    TSPEdge pathNodeOutEdge;
    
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
     * The TSEGraph that owns the edge where the TSPNode is added.
     *
     * @sdk.exclude
     */
    TSEGraph graph;
    
    /**
     * Constructor.
     *
     * @param graph The graph that owns the edge.
     * @param x The X coordinate of the center of the new node.
     * @param y The Y coordinate of the center of the new node.
     * @param edge The path edge where the path node is added.
     */
    public TSEAddPNodeCommand( TSEGraph graph, double x, double y, TSPEdge edge )
    {
        // The owning edge is taken from the path edge passed in. That argument must not be null,
        // and its owner must be a TSEEdge.
        this.edge = (TSEEdge)edge.getOwner();
        point = new TSConstPoint( x, y );
        this.pathEdge = edge;

        LicenseGate.require( ToolFeatureKeys.EDITING_COMMANDS );
        
        this.graph = graph;
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error adding a new <tt>TSPNode</tt> to
     * a <tt>TSEGraph</tt>.
     */
    protected void doAction() throws Throwable
    {
        // Recorded before the path node exists, so undoAction can return nested graphs to their
        // earlier margins.
        captureMargins();
        
        TSGraph ownerGraph = (TSEGraph)edge.getOwnerGraph();
        
        //disable event firing until ready to determine the fail/success of add operation
        boolean fireEvents = ownerGraph.isFiringEvents();
        // Firing is off while the path node is added and its index and out edge are recorded.
        ownerGraph.setFireEvents( false );

        pathNode = edge.addPathNode( pathEdge, point );
        // Undo and redo locate the node by this index rather than by the object, because
        // redoAction may replace pathNode with a new one.
        pathNodeIndex = edge.getPathNodeIndex( pathNode );
        // Kept so redoAction can tell whether the original segment can be reinserted.
        pathNodeOutEdge = pathNode.getOutEdge();

        //enable events so settings above are not lost as
        //fire relies on firing events to be able to set its data
        ownerGraph.setFireEvents( fireEvents );

        TSDrawingChangeEvent event = new TSDrawingChangeEvent(TSDrawingChangeEvent.PATH_NODE_INSERTED,
                new TSDrawingChangeEventData(pathNode, null, pathEdge));
        //if the addition was not terminated, fire event to notify listeners and proceed
        if (!ownerGraph.fireEvent(event, true))
        {
            // On refusal the path node is removed again with events off, and the previous firing
            // state is put back. The command is then kept out of the undo history.
            ownerGraph.setFireEvents(false);
            edge.removePathSegment(pathNode);
            ownerGraph.setFireEvents(fireEvents);
            //terminate addition into undo history
            setAddToUndoHistory(false);
        }
        else
        {
            // Once the two-argument call has returned true, the same event is fired again through
            // the one-argument call.
            ownerGraph.fireEvent(event);
        }
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error removing the added <tt>TSPNode</tt>  from
     * its <tt>TSEGraph</tt>.
     */
    protected void undoAction() throws Throwable
    {
        // The path edge at the stored index ends at the added path node, so its target is the node
        // to remove. If no edge is found there, nothing is removed but margins are still restored.
        TSEdge pathEdgeAtIndex = edge.getPathEdgeAtIndex( pathNodeIndex );

        if ( pathEdgeAtIndex != null )
        {
            pathNode = (TSPNode)pathEdgeAtIndex.getTargetNode();
            // The returned out edge is kept for the comparison in redoAction.
            pathNodeOutEdge = edge.removePathSegment( pathNode );
        }
        restoreMargins();
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @throws Throwable Thrown if there is an error re-adding the added
     * <tt>TSPNode</tt> back to its <tt>TSEGraph</tt>.
     */
    protected void redoAction() throws Throwable
    {
        TSPEdge pathEdgeAtIndex = edge.getPathEdgeAtIndex( pathNodeIndex );

        // Matching targets mean the removed segment still fits where it was, so the same node is
        // reinserted. Otherwise a new path node is made at the stored point, and pathNode and
        // pathNodeOutEdge switch to it.
        if ( pathEdgeAtIndex.getTargetNode() == pathNodeOutEdge.getTargetNode() )
        {
            // OutEdge is the same so it's still in the hierarchy.
            //
            edge.insertPathSegment( pathNode, pathNodeOutEdge );
        }
        else
        {
            // PathNode has been removed from the hierarchy and is
            // being added back in.
            //
            pathNode = edge.addLocalPathNode( pathEdgeAtIndex, point );
            pathNodeOutEdge = pathNode.getOutEdge();
        }
    }

    protected void undoCleanup()
    {
        //at this point it is already removed from the
        //edge - so in any case we need to dispose, no need to check ownership
            pathNode.dispose();
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @return The x coordinate of the path node in the graph manager
     * coordinate system.
     */
    public double getX()
    {
        return point.getX();
    }

    /**
     * See <tt>TSCommand</tt> for details.
     *
     * @return The y coordinate of the path node in the graph manager
     * coordinate system.
     */
    public double getY()
    {
        return point.getY();
    }

    /**
     * Returns the edge where the path node is added.
     * @return The path edge.
     */
    public TSPEdge getPathEdge()
    {
        return pathEdge;
    }

    /**
     * Returns the path node added by this command after it has been {@link #doAction() executed}.
     * @return The path node added.
     */
    public TSPNode getPathNode()
    {
        return pathNode;
    }
    
    private void captureMargins()
    {
        if (edge.getOwner() == null)
            return;
        TSDGraphManager gm = (TSEGraphManager) edge.getOwner().getOwnerGraphManager();
        if (gm != null)
        {
            nestedGraphs = new Vector();
            marginSnapshots = new Vector();
            // Fills nestedGraphs in place. Margins are added in the same order, because
            // restoreMargins pairs the two lists by position.
            TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
            if (nestedGraphs != null)
            {
                for (Iterator iter = nestedGraphs.iterator(); iter.hasNext(); )
                {
                    TSDGraph graph = (TSEGraph) iter.next();
                    
                    // Stored as left, right, bottom, top.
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
            for (Iterator iternest = nestedGraphs.iterator(), itermargins = marginSnapshots.iterator();
                iternest.hasNext(); )
            {
                double[] margins = null;
                TSDGraph graph = (TSEGraph) iternest.next();
                TSGraphTailor tailor = graph.getTailor();
                margins = (double[]) itermargins.next();

                // Read before the margin setters run and written back after them, so the original
                // margins stay as they were.
                double currOrigLeftMargin = tailor.getOriginalLeftMargin();
                double currOrigRightMargin = tailor.getOriginalRightMargin();
                double currOrigBottomMargin = tailor.getOriginalBottomMargin();
                double currOrigTopMargin = tailor.getOriginalTopMargin();

                tailor.setLeftMargin( margins[0] );
                tailor.setRightMargin( margins[1] );
                tailor.setBottomMargin( margins[2] );
                tailor.setTopMargin( margins[3] );
                tailor.setOriginalLeftMargin(currOrigLeftMargin);
                tailor.setOriginalRightMargin(currOrigRightMargin);
                tailor.setOriginalBottomMargin(currOrigBottomMargin);
                tailor.setOriginalTopMargin(currOrigTopMargin);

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
        // Copies into new Vectors; the margin arrays inside are shared. This replaces any lists
        // already recorded, and a later doAction replaces these in turn when the edge has an
        // owner.
        nestedGraphs = new Vector(graphs);
        marginSnapshots = new Vector(margins);
    }

    
    /**
     * Returns the graph that owns the edge.
     * @return The graph that owns the edge.
     * @tsattribute.return
     */
    public TSEGraph getGraph()
    {
        return graph;
    }
}
