package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.event.TSBaseEventManager;

import java.util.Iterator;
import java.util.List;

/**
 * This command deletes any selected objects in the graph.
 */
public class TSEDeleteSelectedCommand extends TSCommand {

    /**
     * The canvas of selected objects to be removed.
     */
    TSViewportCanvas canvas;

    /**
     * The graph manager of the canvas.
     */
    TSEGraphManager graphManager;

    /**
     * The group command containing all of the delete commands executed.
     */
    TSGroupCommand groupCommand;

    /**
     * Creates a command that deletes the selected objects of the given canvas.
     *
     * @param canvas The canvas of selected objects to be removed.
     */
    public TSEDeleteSelectedCommand(TSViewportCanvas canvas) {
        super();
        LicenseGate.check(ToolFeatureKeys.EDITING);
        this.canvas = canvas;
        // The canvas must be non-null; its graph manager is captured once here and used for all
        // later actions.
        this.graphManager = canvas.getGraphManager();
        // Coalesced by default, so the event manager coalesces events while the group runs, is
        // undone or is redone.
        setCoalesced(true);
    }

    /**
     * Collects delete commands for all selected labels, connectors, edges and nodes of every graph into a group command and executes it.
     */
    protected void doAction() throws Throwable {

        Iterator i = graphManager.graphs(true).iterator();

        groupCommand = new TSGroupCommand();
        // The previous coalesce setting is kept and put back after the group has executed.
        boolean coalesced = graphManager.getEventManager().isCoalesce();
        graphManager.getEventManager().setCoalesce(isCoalesced());

        // Within each graph, commands are added in this order: edge labels, node labels, connector
        // labels, connectors, edges, nodes; the group runs them in that order.
        while (i.hasNext()) {
            TSEGraph graph = (TSEGraph) i.next();

            // delete all selected edge labels
            for (Iterator j = graph.selectedEdgeLabels().iterator(); j.hasNext();) {
                TSEEdgeLabel selectedLabel = (TSEEdgeLabel) j.next();
                // Each delete-command constructor throws IllegalArgumentException for an unowned
                // item, which stops collection before anything is deleted.
                TSEDeleteEdgeLabelCommand deleteCommand =
                        new TSEDeleteEdgeLabelCommand(selectedLabel);
                groupCommand.add(deleteCommand);
            }
            // delete all selected node labels
            for (Iterator j = graph.selectedNodeLabels().iterator(); j.hasNext();) {
                TSENodeLabel selectedLabel = (TSENodeLabel) j.next();
                TSEDeleteNodeLabelCommand deleteCommand =
                        new TSEDeleteNodeLabelCommand(selectedLabel);
                groupCommand.add(deleteCommand);
            }
            // delete all selected connector labels
            for (Iterator j = graph.selectedConnectorLabels().iterator(); j.hasNext();) {
                TSEConnectorLabel selectedLabel = (TSEConnectorLabel) j.next();
                TSEDeleteConnectorLabelCommand deleteCommand =
                        new TSEDeleteConnectorLabelCommand(selectedLabel);
                groupCommand.add(deleteCommand);
            }
            // delete all selected connectors
            for (Iterator j = graph.selectedConnectors().iterator(); j.hasNext();) {
                TSEConnector selectedConnector = (TSEConnector) j.next();
                TSEDeleteConnectorCommand deleteCommand =
                        new TSEDeleteConnectorCommand(selectedConnector);
                groupCommand.add(deleteCommand);
            }
            // delete all selected edges
            for (Iterator j = graph.selectedEdges().iterator(); j.hasNext();) {
                TSEEdge selectedEdge = (TSEEdge) j.next();
                TSEDeleteEdgeCommand deleteCommand = new TSEDeleteEdgeCommand(selectedEdge);
                groupCommand.add(deleteCommand);
            }
            // delete all selected nodes
            for (Iterator j = graph.selectedNodes().iterator(); j.hasNext();) {
                TSENode selectedNode = (TSENode) j.next();
                TSEDeleteNodeCommand deleteCommand = new TSEDeleteNodeCommand(selectedNode);
                groupCommand.add(deleteCommand);
            }
        }
        // All collected deletions run as one group, so undo and redo treat them as a single step.
        groupCommand.execute();
        canvas.getGraphManager().getEventManager().setCoalesce(coalesced);
    }

    /**
     * Undoes the group of delete commands with the event manager's coalescing set to this command's setting.
     */
    protected void undoAction() throws Throwable {
        // Same save-and-restore of the coalesce setting as in doAction, around the group undo.
        TSBaseEventManager manager = (TSEEventManager) graphManager.getEventManager();
        boolean coalesced = manager.isCoalesce();
        manager.setCoalesce(isCoalesced());
        groupCommand.undo();
        manager.setCoalesce(coalesced);
    }

    /**
     * Redoes the group of delete commands with the event manager's coalescing set to this command's setting.
     */
    protected void redoAction() throws Throwable {
        // Same save-and-restore of the coalesce setting, around the group redo.
        TSBaseEventManager manager = (TSEEventManager) graphManager.getEventManager();
        boolean coalesced = manager.isCoalesce();
        manager.setCoalesce(isCoalesced());
        groupCommand.redo();
        manager.setCoalesce(coalesced);
    }

    protected void doCleanup() {
        // groupCommand is null until doAction has run.
        if (groupCommand != null) {
            groupCommand.doCleanup();
        }
    }
}
