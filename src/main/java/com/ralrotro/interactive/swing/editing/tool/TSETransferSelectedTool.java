package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.command.editing.TSETransferGroupCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.awt.Cursor;
import java.util.List;

/**
 * This class is used to transfer the selected objects to a different graph.
 * This class inherits most of the functionality from TSEMoveSelectedTool, overriding
 * the methods where the implementation is different.
 */
public class TSETransferSelectedTool extends TSEMoveSelectedTool
{
    /**
     * Constructs this object.
     */
    public TSETransferSelectedTool()
    {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.TRANSFER_SELECTED_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("TransferSelected.32x32", Cursor.MOVE_CURSOR));
        setActionCursor(TSECursorManager.getCursor("TransferSelected.32x32", Cursor.MOVE_CURSOR));
    }

    /**
     * This method is called to move the selection to the newly clicked location.
     *
     * @param endPoint The new location of the human interface device.
     */
    public void commitMove(TSConstPoint endPoint)
    {
        TSHitTesting hitTesting = getHitTesting();
        TSGraphObject hitTarget = null;
        TSEGraph hitGraph = getGraph();

        // get the hit graph object
        boolean enableNestedGraphs = (new TSEditingToolPreferenceTailor
                (getSwingCanvas().getPreferenceData())).
                isNestedGraphInteractionEnabled();
        if (enableNestedGraphs)
            hitGraph = hitTesting.getGraphAt(endPoint, getGraph());

        // A graph object is looked up only when no nodes and no bend points are selected.
        // Otherwise the target starts as the graph under the point.
        if ((selectedNodes.size() == 0) && (bendPoints.size() == 0))
            hitTarget = (TSGraphObject)hitTesting.getGraphObjectAt(endPoint, getGraph(), enableNestedGraphs);

        TSEGraph currentGraph = hitGraph;

        // if no nodes or edges, get the nested graph at the endPoint point
        if ((hitTarget == null))
        {
            // Walks up the nesting chain. Whenever the current graph is nested in a selected node,
            // the target becomes the graph enclosing that node, and later matches higher up
            // overwrite it. Example: graph C inside selected node B, in graph G1 inside selected
            // node A, in G0, gives G0. So the target is never a graph inside a node being moved.
            hitTarget = hitGraph;
            while(TSNestingManager.isNested(currentGraph))
            {
            	// if selectedNodes contains the node that nestedly contains currentGraph,
            	// then this graph will be the hit target.
            	if (selectedNodes.
            			contains(TSNestingManager.
            					nestedWithinNode(currentGraph)))
            		hitTarget = TSNestingManager.nestedWithinGraph(currentGraph);

            	currentGraph = (TSEGraph)TSNestingManager.nestedWithinGraph(currentGraph);
            }
        }

        // The transfer command fires under this tool's context, and the previous context is
        // restored after transmit.
        int oldContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        // Create a command object.
        TSEMoveGroupCommand transferCommand =
                newTransferCommand(selectedGraphs, selectedNodes, selectedConnectors,
                bendPoints, selectedEdgeLabels, selectedNodeLabels,
                selectedConnectorLabels, hitTarget, this.startPoint, endPoint);
        transferCommand.setMarginLists(nestedGraphs, nestedGraphMargins);

        // Save the command to be executed to perform the adjustment.
        getSwingCanvas().getCommandManager().transmit(transferCommand);

        getEventManager().setContext(oldContext);
    }

    /**
     * Returns a new transfer group command.
     */
    protected TSETransferGroupCommand newTransferCommand(
            List clustersToMove, List nodesToMove, List connectorsToMove,
            List bendsToMove, List edgeLabelsToMove, List nodeLabelsToMove,
            List connectorLabelsToMove,
            TSGraphObject hitTarget, TSConstPoint startPoint, TSConstPoint endPoint)
    {
        return new TSETransferGroupCommand(clustersToMove, nodesToMove,
                connectorsToMove,
                bendsToMove, edgeLabelsToMove, nodeLabelsToMove,
                connectorLabelsToMove, hitTarget, startPoint, endPoint);
    }

    /**
     * Returns the event context to be used for events fired by this class.
     */
    @Override
    public int getEventContext()
    {
        return TSEEventContext.TRANSFER_SELECTED_TOOL;
    }
}
