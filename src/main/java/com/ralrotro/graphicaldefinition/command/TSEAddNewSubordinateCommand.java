package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.editing.TSEAddEdgeCommand;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;

/**
 * TSEAddNewSubordinateCommand  implements UNDO/REDO on adding
 * subordinates.
 */
public class TSEAddNewSubordinateCommand extends TSCommand
{
    TSENode node;
    int role;
    /**
     * Built in the constructor; it stays null when the given node is null, and then every action
     * does nothing.
     */
    TSEAddNodeCommand addNodeCommand;
    /**
     * Created only in doAction, once the new node exists.
     */
    TSEAddEdgeCommand addEdgeCommand;

    /**
     * Creates a new TSEAddNewSubordinate object with the given source
     * node and role (subordinate or superior).
     *
     * @param node TSENode (selected node)
     * @param role int (subordinate or superior)
     */
    public TSEAddNewSubordinateCommand(TSENode node, int role)
    {
        this.node = node;
        this.role = role;
        if (this.node != null)
        {
            // The new node keeps the selected node's X and sits two heights above it. For example,
            // center (100, 50) with height 30 places it at (100, -10).
            this.addNodeCommand =
                new TSEAddNodeCommand((TSEGraph) this.node.getOwnerGraph(),
                                      node.getCenterX(), node.getCenterY() - (2.0 * node.getHeight()));

        }
    }

    /**
     * Indicates how to perform the newly added node
     * actions to the command.
     *
     * @throws java.lang.Throwable If the operation is unsuccessful
     */
    protected void doAction() throws Throwable
    {
        if (this.addNodeCommand != null)
        {
            this.addNodeCommand.execute();

            // The edge runs from the selected node to the new node, so the node command must
            // execute first.
            this.addEdgeCommand =
                new TSEAddEdgeCommand(this.node, this.addNodeCommand.getNode());
            this.addEdgeCommand.execute();

            // The role is stored on the new node as an Integer under "Position_Role". After that,
            // the graph's deselectAll is called with the new node.
            this.addNodeCommand.getNode().setAttribute("Position_Role", new Integer(this.role));

            ((TSEGraph) this.addNodeCommand.getNode().getOwnerGraph()).deselectAll(this.addNodeCommand.getNode());
        }
    }

    /**
     * Indicates how to undo the new node changes to the
     * AddNewSubordinate command.
     *
     * @throws java.lang.Throwable If operation is unsuccessful
     */
    protected void undoAction() throws Throwable
    {
        // If doAction did nothing, addEdgeCommand is still null and undo does nothing as well.
        if (this.addNodeCommand != null && this.addEdgeCommand != null)
        {
            // The edge is undone before the node it attaches to, the reverse of the order in
            // doAction.
            this.addEdgeCommand.undo();
            this.addNodeCommand.undo();
        }
    }

    /**
     * Indicates how to redo the changes made to the
     * newly added node command.
     *
     * @throws java.lang.Throwable If operation is unsuccessful
     */
    protected void redoAction() throws Throwable
    {
        this.addNodeCommand.redo();
        this.addEdgeCommand.redo();
        // The role attribute is applied again after both redos.
        this.addNodeCommand.getNode().setAttribute("Position_Role", new Integer(this.role));
    }
    /**
     * Gets the source (selected) node for this object.
     *
     * @return TSDNode (source node)
     */
    public TSDNode getNode()
    {
        return this.node;
    }
    /**
     * Gets the role (subordinate or superior) for this object.
     *
     * @return int (role)
     */
    public int getRole()
    {
        return this.role;
    }
}
