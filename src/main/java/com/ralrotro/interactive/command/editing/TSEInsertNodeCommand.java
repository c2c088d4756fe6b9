package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A command that inserts node to the graph.
 */
public class TSEInsertNodeCommand extends TSCommand
{

    /**
     * The graph to insert node into.
     */
    TSEGraph graph;

    /**
     * The node to insert.
     */
    TSENode node;

    /**
     * List of nested graphs.
     */
    List nestedGraphs;

    /**
     * List of the left, right, bottom and top margins of the nested graphs
     * to restore on undo.
     */
    List nestedGraphMargins;

    /**
     * The center of the expanded parent node, saved when a node is inserted
     * as the first node in a nested graph.
     */
    TSConstPoint savedCenter = null;


    /**
     * Constructor. This constructor uses graph rather than getting the owner graph.
     *
     * @param graph The graph to insert the node into.
     * @param node The node to be added to the graph.
     */
    public TSEInsertNodeCommand( TSEGraph graph, TSENode node )
    {
        LicenseGate.checkFeature(
            ToolFeatureKeys.EDITING);
        this.graph = graph;
        this.node = node;

    }

    protected void doAction() throws Throwable
    {

        // if first node inserted into a nested graph, the center of the
        // expanded parent node is recorded so that undo can restore it
        if ( getGraph().getBounds().isEmpty() &&
            getGraph().getParent() != null &&
            getGraph().getParent() instanceof TSENode )
        {
            TSENode parentNode = ( TSENode )getGraph().getParent();

            // Only an expanded parent's center is saved. For a collapsed parent, savedCenter stays
            // null and undo leaves the parent where it is.
            if ( parentNode.isExpanded() )
            {
                savedCenter = parentNode.getCenter();
            }
        }

        // When listeners veto, nothing is inserted and the command stays out of the undo history.
        if ( graph.fireEvent( new TSGraphChangeEvent(
            2L,
            new TSGraphChangeEventData( node, null, graph ) ), true ) )
        {
            graph.insert( node );
            node.setSelected( true );
        }
        else
        {
            setAddToUndoHistory( false );
        }

    }

    protected void undoAction() throws Throwable
    {
        graph.remove( node );

        // This does nothing unless setMarginLists was called. The command records no margins
        // itself.
        restoreMargins();

        // restore the saved center of the parent node
        if ( savedCenter != null &&
            getGraph().getParent() instanceof TSENode )
        {
            ( ( TSENode )getGraph().getParent() ).
                setCenter( savedCenter );
        }

        // center an empty graph on the origin
        if ( getGraph().nodes().isEmpty() )
            getGraph().setCenter( 0.0, 0.0 );
    }

    protected void redoAction() throws Throwable
    {
        // Redo does not fire the change event again and does not save a new parent center.
        graph.insert( node );
        getNode().setSelected( true );
    }

    protected void undoCleanup()
    {
        // The node is disposed only when no graph owns it after the undo.
        if ( !node.isOwned() )
        {
            node.dispose();
        }
    }

    /**
     * Get the graph which contains the node that has been inserted.
     *
     * @return the graph
     */
    public TSEGraph getGraph()
    {
        return graph;
    }

    /**
     * Get the node that has been inserted.
     *
     * @return The node that was inserted.
     */
    public TSENode getNode()
    {
        return node;
    }


    /**
     * Restore the left, right, bottom and top margins of nested graphs.
     *
     */
    private void restoreMargins()
    {
        if ( nestedGraphs != null )
        {
            Iterator git = nestedGraphs.iterator();
            Iterator mit = nestedGraphMargins.iterator();

            while ( git.hasNext() )
            {
                // The margin list must have one entry per nested graph, in the same order, or
                // mit.next() fails.
                TSDGraph nestedGraph = ( TSEGraph )git.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                double[] margins = ( double[] )mit.next();

                // first save these so they will not be overwritten by the set methods
                double leftMargin = tailor.getOriginalLeftMargin();
                double rightMargin = tailor.getOriginalRightMargin();
                double bottomMargin = tailor.getOriginalBottomMargin();
                double topMargin = tailor.getOriginalTopMargin();

                // Setting the margins can overwrite the original margins, so the originals read
                // above are restored afterwards.
                tailor.setLeftMargin( margins[ 0 ] );
                tailor.setRightMargin( margins[ 1 ] );
                tailor.setBottomMargin( margins[ 2 ] );
                tailor.setTopMargin( margins[ 3 ] );

                tailor.setOriginalLeftMargin( leftMargin );
                tailor.setOriginalRightMargin( rightMargin );
                tailor.setOriginalBottomMargin( bottomMargin );
                tailor.setOriginalTopMargin( topMargin );

                nestedGraph.updateBounds();
            }
        }
    }

    /**
     * Sets the margin lists.
     *
     * @param nestedGraphList the nested graph list.
     * @param marginList      the margin list.
     */
    public void setMarginLists( List nestedGraphList, List marginList )
    {
        // The lists are copied, so later changes to the caller's lists do not affect undo. Each
        // margin entry must be a double[4] in left, right, bottom, top order.
        this.nestedGraphs = new Vector( nestedGraphList );
        this.nestedGraphMargins = new Vector( marginList );
    }

    public List getAffectedObjects()
    {
        List affected = new Vector();
        TSGraphMember parent = getGraph().getParent();

        if ( this.node != null )
        {
            affected.add( this.node );
            affected.add( this.node.getBounds( 7 ) );

            if ( parent != null && parent instanceof TSENode )
            {
                affected.add(
                    ( ( TSENode )parent ).getBounds( 7 ) );
                // The parent's bounds are always listed, but the parent node itself is listed only
                // when it is expanded.
                if ( parent.isExpanded() )
                {
                    affected.add( parent );
                }
            }
        }

        return affected;
    }
}
