package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.editing.TSEAddConnectorCommand;

/**
 * TSEAddFlowEdgeConnectorCommand enables interaction with UNDO/REDO
 * by acting on an edge to take its connected AddConnectorCommand
  * and applying it on the edge by making it as the source or target
 * connector.<br>
 */
public class TSEAddFlowEdgeConnectorCommand extends TSCommand
{
    TSEEdge edge;
    TSEAddConnectorCommand addConnectorCommand;
    /**
     * When true, the new connector becomes the edge's source connector; when false, its target
     * connector.
     */
    boolean sourceSide;

    /**
     * Constructor returns a new AddFlowEdgeConnectorCommand with the
     * given edge.
     *
     * @param edge TSEEdge (edge)
     * @param command TSEAddConnectorCommand (addConnectorCommand)
     * @param side boolean (true if acting at the source end)
     */
    public TSEAddFlowEdgeConnectorCommand(TSEEdge edge,
                                          TSEAddConnectorCommand command, boolean side)
    {
        this.edge = edge;
        this.addConnectorCommand = command;
        this.sourceSide = side;
    }

    /**
     * The doAction method executes the add connector command and sets
     * the new connector as the edge's source or target connector.
     *
     * @throws java.lang.Throwable If an error occurs adding the connector
     */
    protected void doAction() throws Throwable
    {
        // If the edge or the command is null, the action does nothing.
        if (edge != null && addConnectorCommand != null)
        {
            // The connector exists only after the inner command has run, so getConnector is called
            // after execute.
            addConnectorCommand.execute();
            if (sourceSide)
            {
                edge.setSourceConnector(addConnectorCommand.getConnector());
            }
            else
            {
                edge.setTargetConnector(addConnectorCommand.getConnector());
            }
        }
    }

    /**
     * The undoAction method indicates how to undo the changes made
     * by the AddFlowEdgeConnectorCommand.
     *
     * @throws java.lang.Throwable If the operation is unsuccessful
     */
    protected void undoAction() throws Throwable
    {
        if (edge != null && addConnectorCommand != null)
        {
            // Only the inner add-connector command is reversed here; the edge's source or target
            // reference is not reset by this method.
            addConnectorCommand.undo();
        }
    }

    /**
     * The redoAction method indicates how to re-do the changes made
     * by the AddFlowEdgeConnectorCommand.
     *
     * @throws java.lang.Throwable If the operation is unsuccessful
     */
    protected void redoAction() throws Throwable
    {
        // The connector is read again after the inner redo and reattached, so the edge refers to
        // whatever connector the redone command now holds.
        addConnectorCommand.redo();
        if (sourceSide)
        {
            edge.setSourceConnector(addConnectorCommand.getConnector());
        }
        else
        {
            edge.setTargetConnector(addConnectorCommand.getConnector());
        }
    }
    /**
     * Returns the edge.
     *
     * @return TSEEdge (edge)
     */
    public TSEEdge getEdge()
    {
        return this.edge;
    }
    /**
     * Returns the addConnectorCommand.
     *
     * @return TSEAddConnectorCommand (addConnectorCommand)
     */
    public TSEAddConnectorCommand getAddConnectorCommand()
    {
        return this.addConnectorCommand;
    }
    /**
     * Returns the sourceSide.
     *
     * @return boolean (source connector)
     */
    public boolean isSourceConnector()
    {
        return this.sourceSide;
    }
}
