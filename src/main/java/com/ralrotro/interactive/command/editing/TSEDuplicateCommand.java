/*
 * Duplicates the graph manager's selected nodes, edges and labels through a cut/copy/paste
 * control, and records each copy with its owner so undo can detach the copies and redo can
 * reattach them. doAction saves the nested graph margins, duplicates, records owners, moves the
 * selection to the copies and then, if enabled, reconciles meta edges. undoAction reverses the
 * meta edge changes, deselects and removes the copies, and restores the saved margins; redoAction
 * reinserts the copies into their recorded owners. The cleanup hooks dispose whichever objects
 * belong only to the command's undone or done state.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.option.TSOptionData;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A command that duplicates the current graph selection.
 */
public class TSEDuplicateCommand extends TSCommand
{
    
    /**
     * Stores all the duplicate nodes.
     */
    Vector duplicatedNodes;
    
    /**
     * Stores all the duplicate edges.
     */
    Vector duplicatedEdges;
    
    /**
     * The graph manager of the scene.
     */
    TSEGraphManager graphManager;
    
    /**
     * Contains the interactive user options for this control.
     */
    TSOptionData options;
    
    /**
     * Stores the owners of the duplicated nodes.
     */
    Vector nodeOwnerGraphs;
    
    /**
     * Stores the owners of the duplicated edges.
     */
    Vector edgeOwnerGraphs;
    
    /**
     * Stores the duplicate connector labels.
     */
    Vector duplicatedConnectorLabels;
    
    /**
     * Stores the connectors that own the duplicate connector
     * labels.
     */
    Vector connectorLabelOwners;
    
    /**
     * Stores the duplicate node labels.
     */
    Vector duplicatedNodeLabels;
    
    /**
     * Stores the nodes that own the duplicate node labels.
     */
    Vector nodeLabelOwners;
    
    /**
     * Stores the duplicate edge labels.
     */
    Vector duplicatedEdgeLabels;
    
    /**
     * Stores the edges that own the duplicate edge labels.
     */
    Vector edgeLabelOwners;
    
    /**
     * The nested graphs.
     */
    List nestedGraphs;
    
    /**
     * The saved margins for each graph.
     */
    List savedGraphMargins;
    
    /**
     * Whether to update meta edges after duplication.
     */
    boolean updateMetaEdges;
    
    /**
     * List of removed meta-edges.
     */
    List removedMetaEdges;
    
    /**
     * List of added meta-edges.
     */
    List addedMetaEdges;
    
    /**
     * Constructor.
     * @param graphManager  The graph manager of the scene.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager) 
    {
        // Delegates with null options, so the duplicate call receives no user option data.
        this(graphManager, null);
    }
    
    /**
     * Constructor.
     * @param graphManager  The graph manager of the scene.
     * @param options       The interactive user options that can be
     *                      used to set parameters for this control.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager, TSOptionData options) 
    {
        // The feature check runs before any field is assigned.
        LicenseGate.checkFeature(ToolFeatureKeys.DUPLICATE_COMMAND);
        
        this.graphManager = graphManager;
        this.options = options;
        // Meta edge reconciliation is on by default; setUpdateMetaEdges can turn it off before the
        // command runs.
        this.updateMetaEdges = true;
        // Both meta edge lists start as null, and the cleanup methods test for null, so they skip
        // meta edges if doAction never reached that step.
        this.removedMetaEdges = this.addedMetaEdges = null;
    }
    
    protected void doAction() throws Throwable 
    {
        // Margins are captured before anything is duplicated, so undo can return every nested
        // graph to its margins as they were before the copies were added.
        saveGraphMargins();
        
        // Fresh vectors on each run keep copies from an earlier run out of the result; the
        // duplicate call below fills these five.
        duplicatedNodes            = new Vector();
        duplicatedEdges            = new Vector();
        duplicatedNodeLabels       = new Vector();
        duplicatedConnectorLabels  = new Vector();
        duplicatedEdgeLabels       = new Vector();
        
        // Each owner vector is parallel to its result vector: entry i of nodeOwnerGraphs is the
        // owner of entry i of duplicatedNodes, and redo depends on that pairing.
        nodeOwnerGraphs            = new Vector();
        edgeOwnerGraphs            = new Vector();
        nodeLabelOwners            = new Vector();
        connectorLabelOwners       = new Vector();
        edgeLabelOwners            = new Vector();
        
        // Check if duplication is necessary.
        if ((graphManager != null && graphManager.hasSelectedNodes())        ||
            graphManager.hasSelectedEdges(true)                              ||
            graphManager.hasSelectedNodeLabels()                             || 
            graphManager.hasSelectedConnectorLabels()                        ||
            graphManager.hasSelectedEdgeLabels(true))
        {
            // The current selections go in and the five output vectors come back filled; edges and
            // edge labels are queried with true, the same flag used in the test above.
            newCutCopyPasteControl().duplicate(graphManager, options, graphManager.selectedNodes(), 
                            graphManager.selectedEdges(true), 
                            graphManager.selectedNodeLabels(), 
                            graphManager.selectedConnectorLabels(), 
                            graphManager.selectedEdgeLabels(true), 
                            duplicatedNodes,
                            duplicatedEdges, 
                            duplicatedNodeLabels, 
                            duplicatedConnectorLabels, 
                            duplicatedEdgeLabels, 
                            TSCutCopyPasteControl.shiftAmount); 
            
            // Owners are read right after duplication, while every copy is still attached, because
            // undo detaches the copies and redo needs to know where each one belongs.
            for (Iterator i = duplicatedNodes.iterator(); i.hasNext();) 
            {
                nodeOwnerGraphs.add(((TSENode)i.next()).getOwner());
            }
            
            for (Iterator i = duplicatedEdges.iterator(); i.hasNext();) 
            {
                edgeOwnerGraphs.add(((TSEEdge)i.next()).getOwner());
            }
            
            for (Iterator i = duplicatedNodeLabels.iterator(); i.hasNext();) 
            {
                nodeLabelOwners.add(((TSENodeLabel)i.next()).getOwner());
            }
            
            for (Iterator i = duplicatedConnectorLabels.iterator(); i.hasNext();) 
            {
                connectorLabelOwners.add(((TSEConnectorLabel)i.next()).getOwner());
            }
            
            for (Iterator i = duplicatedEdgeLabels.iterator(); i.hasNext();) 
            {
                edgeLabelOwners.add(((TSEEdgeLabel)i.next()).getOwner());
            }
            
            // Deselect previous selection and select the duplicate selection.
            graphManager.selectAll(false);
            // Clearing the whole selection first leaves only the copies selected; the helper also
            // selects their labels, connectors and connector labels.
            setDuplicatesSelected(true);
        }
        // This step runs even when nothing was selected and no duplication took place.
        if (updateMetaEdges)
        {
            addedMetaEdges   = new Vector();
            removedMetaEdges = new Vector();
            // checkMetaEdges fills both lists, and updateMetaEdges then applies them, with
            // addedMetaEdges passed as both first and third argument; the lists are kept so undo
            // and redo can swap the same meta edges out and in.
            graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
        }
    }
    
    protected void undoAction() throws Throwable 
    {
        // Meta edge changes were made last in doAction, so they are reversed first here: added
        // meta edges are removed and removed ones are reinserted into their owner graphs.
        if (updateMetaEdges)
        {
            for (TSEEdge edge : (List <TSEEdge>)addedMetaEdges)
            {
                graphManager.remove(edge);
            }
            for (Iterator k = removedMetaEdges.iterator(); k.hasNext();)
            {
                TSEdge edge = (TSEEdge)k.next();
                edge.getOwnerGraph().insert(edge);
            }
        }
        // Copies are deselected before they are detached from the graph.
        setDuplicatesSelected(false);
        
        // Each copy is removed from its owner as read at removal time, not from the saved owner
        // vectors; edges go before nodes.
        for (TSEEdge edge : (Vector<TSEEdge>)duplicatedEdges)
        {
            ((TSEGraph)edge.getOwner()).remove(edge);
        }
        for (TSENode node : (Vector <TSENode>)duplicatedNodes)
        {
            ((TSEGraph)node.getOwner()).remove(node);
        }
        // Standalone label copies are removed from their owning node, connector or edge.
        for (TSENodeLabel label : (Vector<TSENodeLabel>)duplicatedNodeLabels)
        {
            ((TSENode)label.getOwner()).remove(label);
        }
        for (TSEConnectorLabel label : (Vector<TSEConnectorLabel>)duplicatedConnectorLabels)
        {
            ((TSEConnector)label.getOwner()).remove(label);
        }
        for (TSEEdgeLabel label : (Vector<TSEEdgeLabel>)duplicatedEdgeLabels)
        {
            ((TSEEdge)label.getOwner()).remove(label);
        }
        // Margins are restored only after all copies are gone.
        restoreGraphMargins();
    }

    protected void redoAction() throws Throwable 
    {
        Iterator n;
        
        // The copy iterator j drives each loop and the owner iterator n is advanced in step, so
        // each owner vector must be at least as long as its result vector; doAction builds them
        // with equal lengths.
        Iterator j = duplicatedNodes.iterator();
        for (n = nodeOwnerGraphs.iterator(); j.hasNext();) 
        {
            TSENode node = (TSENode)j.next();
            ((TSEGraph)n.next()).insert(node);
            node.setSelected(true);
        }
        // Nodes are reinserted before edges, the reverse of the order undo removed them.
        j = duplicatedEdges.iterator();
        for (n = edgeOwnerGraphs.iterator(); j.hasNext();) 
        {
            TSEEdge edge = (TSEEdge)j.next();
            ((TSEGraph)n.next()).insert(edge);
        }
        // Label copies are reattached to the node, connector or edge recorded in doAction.
        j = duplicatedNodeLabels.iterator();
        for (n = nodeLabelOwners.iterator(); j.hasNext();) 
        {
            TSENodeLabel nodeLabel = (TSENodeLabel)j.next();
            ((TSENode)n.next()).insert(nodeLabel);
        }
        j = duplicatedConnectorLabels.iterator();
        for (n = connectorLabelOwners.iterator(); j.hasNext();) 
        {
            TSEConnectorLabel connLabel = (TSEConnectorLabel)j.next();
            ((TSEConnector)n.next()).insert(connLabel);
        }
        j = duplicatedEdgeLabels.iterator();
        for (n = edgeLabelOwners.iterator(); j.hasNext();) 
        {
            TSEEdgeLabel edgeLabel = (TSEEdgeLabel)j.next();
            ((TSEEdge)n.next()).insert(edgeLabel);
        }
        // Deselect previous selection and select the duplicate selection.
        graphManager.selectAll(false);
        // As in doAction, only the copies end up selected.
        setDuplicatesSelected(true);
        // The meta edge lists are not recomputed; the changes recorded in doAction are applied
        // again, inserting the added edges and removing the removed ones.
        if (updateMetaEdges)
        {
            for (Iterator k = addedMetaEdges.iterator(); k.hasNext();)
            {
                TSEdge edge = (TSEEdge)k.next();
                edge.getOwnerGraph().insert(edge);
            }
            for (TSEEdge edge : (List <TSEEdge>)removedMetaEdges)
            {
                graphManager.remove(edge);
            }
        }
    }
    
    /**
     * Sets duplicates as selected or not.
     * @param selected  Whether the duplicates should be selected.
     */
    private void setDuplicatesSelected(boolean selected)
    {
        // For each node copy, the node, all its labels, and each connector with that connector's
        // labels get the same flag.
        for (TSENode node : (Vector<TSENode>)duplicatedNodes)
        {
            node.setSelected(selected);
            for (TSENodeLabel label : (List <TSENodeLabel>)node.labels())
            {
                label.setSelected(selected);
            }
            for (TSEConnector conn : (List <TSEConnector>)node.connectors())
            {
                conn.setSelected(selected);
                conn.setLabelsSelected(selected);
            }
        }
        for (TSEEdge edge : (Vector <TSEEdge>)duplicatedEdges)
        {
            // A hidden intergraph edge is shown by its meta edge; select that instead.
            if (edge.isIntergraphEdge() && !edge.isViewable())
            {
                // If the graph manager returns no meta edge, the hidden edge itself is selected.
                TSEEdge metaEdge = (TSEEdge)graphManager.getMetaEdge(edge);
                if (metaEdge != null) edge = metaEdge;
            }
            edge.setSelected(selected);
            for (TSEEdgeLabel label : (List <TSEEdgeLabel>)edge.labels())
            {
                label.setSelected(selected);
            }
        }
        // Standalone label copies are handled apart from labels that belong to duplicated nodes
        // and edges.
        for (TSENodeLabel label : (Vector <TSENodeLabel>)duplicatedNodeLabels)
        {
            label.setSelected(selected);
        }
        for (TSEConnectorLabel label : (Vector <TSEConnectorLabel>)duplicatedConnectorLabels)
        {
            label.setSelected(selected);
        }
        for (TSEEdgeLabel label : (Vector <TSEEdgeLabel>)duplicatedEdgeLabels)
        {
            label.setSelected(selected);
        }
    }
    
    /**
     * Disposes every copy and every meta edge added by doAction; the null test covers a run where
     * the meta edge lists were never created.
     */
    protected void undoCleanup()
    {
        for (TSENode node : (Vector <TSENode>)duplicatedNodes)
        {
            node.dispose();
        }
        for (TSEEdge edge : (Vector <TSEEdge>)duplicatedEdges)
        {
            edge.dispose();
        }
        for (TSENodeLabel label : (Vector <TSENodeLabel>)duplicatedNodeLabels)
        {
            label.dispose();
        }
        for (TSEConnectorLabel label : (Vector <TSEConnectorLabel>)duplicatedConnectorLabels)
        {
            label.dispose();
        }
        for (TSEEdgeLabel label : (Vector <TSEEdgeLabel>)duplicatedEdgeLabels)
        {
            label.dispose();
        }
        if (updateMetaEdges && addedMetaEdges != null)
        {
            for (TSEEdge edge : (List <TSEEdge>)addedMetaEdges)
            {
                edge.dispose();
            }
        }
    }
    
    /**
     * Only the meta edges removed by doAction are disposed; the copies and added meta edges stay
     * in the graph in the done state.
     */
    protected void doCleanup()
    {
        if (updateMetaEdges && removedMetaEdges != null)
        {
            for (TSEEdge edge : (List <TSEEdge>)removedMetaEdges)
            {
                edge.dispose();
            }
        }
    }
    
    /**
     * Saves all graph margins.
     */
    private void saveGraphMargins()
    {
        // With no graph manager, nestedGraphs stays null and restoreGraphMargins does nothing.
        if (graphManager != null)
        {
            nestedGraphs = new Vector();
            savedGraphMargins = new Vector();
            TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(), nestedGraphs, false);
            if (nestedGraphs != null)
            {
                for (Iterator i = nestedGraphs.iterator(); i.hasNext();)
                {
                    // Slots are left, right, bottom, top; for margins 10, 10, 5, 5 the array is
                    // {10, 10, 5, 5}, and restore reads the same indices.
                    double margins[] = {0.0, 0.0, 0.0, 0.0};
                    TSDGraph ng = (TSEGraph)i.next();
                    TSGraphTailor gt = ng.getTailor();
                    margins[0] = gt.getLeftMargin();
                    margins[1] = gt.getRightMargin();
                    margins[2] = gt.getBottomMargin();
                    margins[3] = gt.getTopMargin();
                    savedGraphMargins.add(margins);
                }
            }
        }
    }
    
    /**
     * Restores all graph margins.
     */
    private void restoreGraphMargins()
    {
        if (nestedGraphs != null)
        {
            Iterator i = nestedGraphs.iterator();
            Iterator m = savedGraphMargins.iterator();
            while (i.hasNext())
            {
                TSDGraph ng = (TSEGraph)i.next();
                TSGraphTailor gt = ng.getTailor();
                // The margin iterator is advanced in step with the graph iterator; both lists were
                // built in the same order and length by saveGraphMargins.
                double margins[] = (double[])m.next();
                // First keep the original margins.
                double cleft = gt.getOriginalLeftMargin();
                double cright = gt.getOriginalRightMargin();
                double cbottom = gt.getOriginalBottomMargin();
                double ctop = gt.getOriginalTopMargin();
                // Now set the margins.
                gt.setLeftMargin(margins[0]);
                gt.setRightMargin(margins[1]);
                gt.setBottomMargin(margins[2]);
                gt.setTopMargin(margins[3]);
                // Now restore the original margins.
                gt.setOriginalLeftMargin(cleft);
                gt.setOriginalRightMargin(cright);
                gt.setOriginalBottomMargin(cbottom);
                gt.setOriginalTopMargin(ctop);
                // Bounds are recomputed once all four margins for this graph are set.
                ng.updateBounds();
            }
        }
    }
    
    public boolean isCoalesced()
    {
        // Always reports true.
        return true;
    }
    
    /**
     * Sets whether to update meta edges after duplicating.
     * @param update  Whether to update meta edges after duplicating.
     */
    public void setUpdateMetaEdges(boolean update)
    {
        // undoAction, redoAction and both cleanup methods read this flag too, so it should be set
        // before doAction and left alone afterward; turning it on after a run with it off leaves
        // the meta edge lists null.
        updateMetaEdges = update;
    }
    
    /**
     * Returns a new TSCutCopyPasteControl instance.
     * @return a new TSCutCopyPasteControl instance.
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl()
    {
        // A new local Clipboard named "temp" is used, so duplication goes through a private
        // clipboard rather than the system clipboard; subclasses can override this to supply
        // another control.
        return new TSCutCopyPasteControl(new Clipboard("temp"));
    }
}
