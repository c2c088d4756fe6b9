package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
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
 * A command that Insert an edge to the graph.
 */
public class TSEInsertEdgeCommand extends TSCommand
{
    /**
     * The graph to insert an edge into.
     */
    TSEGraph graph;

    /**
     * The edge to insert.
     */
    TSEEdge edge;

    /**
     * The nested graphs.
     */
    List nestedGraphs;

    /**
     * The left, right, bottom and top margins of the nested graphs that were
     * saved before an edge was inserted.
     */
    List nestedGraphMargins;

    /**
     * Whether to update meta edges.
     */
    boolean updateMetaEdges;

    /**
     * List of meta edges to re-insert when undoing.
     */
    List removedMetaEdges;

    /**
     * List of meta edges to remove when undoing.
     */
    List addedMetaEdges;

    /**
     * The graph manager.
     */
    TSEGraphManager graphManager;

    /**
     * Constructor. Inserts <code>edge</code>. The margins of the nested graphs
     * are recorded on insertion so that command undo can restore them.
     * @param edge the edge to be added to the graph
     */
    public TSEInsertEdgeCommand(TSEEdge edge)
    {
        this.edge = edge;
        updateMetaEdges = true;
        this.addedMetaEdges = null;
        this.removedMetaEdges = null;

        LicenseGate.checkFeature(
            ToolFeatureKeys.EDITING);
    }

    /**
     * Complete the initialization of the object.  Called by the command manager.
     */
    protected void init()
    {
        // graph and graphManager stay null until the command manager calls init. doAction depends
        // on both being set.
        graphManager = (TSEGraphManager)edge.getOwnerGraphManager();

        // edges between nodes of different graphs belong to the intergraph
        if ( edge.getSourceNode().getOwnerGraph() !=
            edge.getTargetNode().getOwnerGraph() )
            graph = (TSEGraph)graphManager.intergraph();
        else
            graph = (TSEGraph)edge.getOwnerGraph();
    }

    protected void doAction() throws Throwable
    {
        // fire this graph change event after edge is fully constructed
        if ( graph.fireEvent( new TSGraphChangeEvent(
            4L,
            new TSGraphChangeEventData( edge, null, graph ) ), true ) )
        {
            // Listeners can veto the insertion through the change event. When they allow it, the
            // edge is inserted and selected.
            insertEdge();
            getEdge().setSelected( true );

            if ( this.updateMetaEdges )
            {
                // New lists on each run, so undo and redo replay exactly the meta edge changes
                // caused by this insertion.
                this.addedMetaEdges = new Vector();
                this.removedMetaEdges = new Vector();

                graphManager.checkMetaEdges(
                    this.addedMetaEdges, this.removedMetaEdges );
                graphManager.updateMetaEdges(
                    this.addedMetaEdges, this.removedMetaEdges,
                    this.addedMetaEdges );
            }
        }
        else
        {
            // A vetoed insertion changed nothing, so there is nothing to undo.
            setAddToUndoHistory( false );
        }
    }

    /**
     * Records the margins of the nested graphs and inserts the edge.
     */
    private void insertEdge()
    {
        // Margins are recorded before the edge goes in, so undo can return nested graphs to their
        // margins from before the insertion.
        recordMargins();
        graphManager.insert( edge, edge.getSourceNode(), edge.getTargetNode() );
    }

    protected void undoAction() throws Throwable
    {
        // This reverses doAction: meta edges this command added are removed, and meta edges it
        // removed are put back.
        if ( this.updateMetaEdges )
        {
            for ( Iterator iter = this.addedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                graphManager.remove( metaEdge );
            }
            for ( Iterator iter = this.removedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                graphManager.insert( metaEdge );
            }
        }

        // The edge is removed from the graph chosen in init, which is the intergraph when its ends
        // lie in different graphs.
        graph.remove( edge );

        restoreMargins();
    }

    protected void redoAction() throws Throwable
    {
        // Margins are recorded again here, so a later undo returns to the state just before this
        // redo.
        insertEdge();

        // This replays the meta edge changes from doAction in the same direction.
        if ( this.updateMetaEdges )
        {
            for ( Iterator iter = this.addedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                graphManager.insert( metaEdge );
            }
            for ( Iterator iter = this.removedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                graphManager.remove( metaEdge );
            }
        }
    }

    public List getAffectedObjects()
    {
        List affected = new Vector();

        if ( this.edge != null )
        {
            affected.add( this.edge );
        }

        return affected;
    }

    protected void undoCleanup()
    {
        // The edge is disposed only when no graph owns it. An edge that has been put back into a
        // graph stays usable.
        if ( !edge.isOwned() )
        {
            edge.dispose();
        }

        // After an undo, the added meta edges are out of the graph and held only by this command,
        // so they are disposed with it.
        if ( this.updateMetaEdges && this.addedMetaEdges != null )
        {
            for ( Iterator iter = this.addedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                metaEdge.dispose();
            }
        }
    }

    protected void doCleanup()
    {
        // After doAction, the removed meta edges are out of the graph and held only by this
        // command.
        if ( this.updateMetaEdges && this.removedMetaEdges != null )
        {
            for ( Iterator iter = this.removedMetaEdges.iterator();
                iter.hasNext(); )
            {
                TSEEdge metaEdge = ( TSEEdge )iter.next();
                metaEdge.dispose();
            }
        }
    }

    /**
     * Get the graph which contains the inserted edge.
     * @return Returns the graph into which the edge was inserted.
     */
    public TSEGraph getGraph()
    {
        return graph;
    }

    /**
     * Get the edge.
     * @return Returns the edge that was inserted.
     */
    public TSEEdge getEdge()
    {
        return edge;
    }

    /**
     * Record the left, right, bottom and top margins of nested graphs.
     */
    private void recordMargins()
    {
        // Without a graph manager nothing is recorded, and restoreMargins then does nothing.
        if ( graphManager != null )
        {
            nestedGraphs = new Vector();
            nestedGraphMargins = new Vector();

            TSNestingManager.buildAllNestedGraphList(
                graphManager.getMainDisplayGraph(), nestedGraphs, false );

            if ( nestedGraphs != null )
            {
                Iterator git = nestedGraphs.iterator();

                while ( git.hasNext() )
                {
                    // Index order is left, right, bottom, top. restoreMargins reads the same
                    // indices.
                    double[] margins = new double[ 4 ];
                    TSDGraph nestedGraph = ( TSEGraph )git.next();
                    TSGraphTailor tailor = nestedGraph.getTailor();

                    margins[ 0 ] = tailor.getLeftMargin();
                    margins[ 1 ] = tailor.getRightMargin();
                    margins[ 2 ] = tailor.getBottomMargin();
                    margins[ 3 ] = tailor.getTopMargin();

                    nestedGraphMargins.add( margins );
                }
            }
        }
    }

    /**
     * Restore the orginal margins to nested graphs.
     */
    private void restoreMargins()
    {
        if ( nestedGraphs != null )
        {
            Iterator git = nestedGraphs.iterator();
            // The two lists run in parallel, with one margin array per nested graph in the same
            // order.
            Iterator mit = nestedGraphMargins.iterator();

            while ( git.hasNext() )
            {
                TSDGraph nestedGraph = ( TSEGraph )git.next();
                TSGraphTailor tailor = nestedGraph.getTailor();
                double[] margins = ( double[] )mit.next();

                // first save these so they will not be overwritten by the set
                // methods
                double leftMargin = tailor.getOriginalLeftMargin();
                double rightMargin = tailor.getOriginalRightMargin();
                double bottomMargin = tailor.getOriginalBottomMargin();
                double topMargin = tailor.getOriginalTopMargin();

                // The setters can change the original margins, so the values read above are
                // written back after them.
                tailor.setLeftMargin( margins[ 0 ] );
                tailor.setRightMargin( margins[ 1 ] );
                tailor.setBottomMargin( margins[ 2 ] );
                tailor.setTopMargin( margins[ 3 ] );

                tailor.setOriginalLeftMargin( leftMargin );
                tailor.setOriginalRightMargin( rightMargin );
                tailor.setOriginalBottomMargin( bottomMargin );
                tailor.setOriginalTopMargin( topMargin );

                // Bounds are recomputed so the graph reflects the restored margins.
                nestedGraph.updateBounds();
            }
        }
    }

    /**
     * Set the update meta edges property. If true, meta edges are updated.
     * @param updateMetaEdges The new value of the update meta edges property.
     */
    public void setUpdateMetaEdges( boolean updateMetaEdges )
    {
        this.updateMetaEdges = updateMetaEdges;
    }
}
