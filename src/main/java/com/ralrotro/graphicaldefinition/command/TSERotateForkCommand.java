package com.ralrotro.graphicaldefinition.command;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;

/**
 * RotateForkCommand implements UNDO/REDO by storing the
 * properties of the fork's node at the time it is called.
 */
public class TSERotateForkCommand extends TSCommand
{
    TSENode node;
    int originalDirection;
    int newDirection;
    int originalResizability;
    int newResizability;
    TSConstRect oldBounds;
    TSConstRect newBounds;

    /**
     * Create a new RotateForkCommand with the given node,
     * direction, resizeability and bounds.
     *
     * @param node TSENode (node)
     * @param dir int (direction)
     * @param nRes int (resizeability)
     * @param nBounds TSConstRect (bounds)
     */
    public TSERotateForkCommand(TSENode node,
                                int dir,
                                int nRes,
                                TSConstRect nBounds)
    {
        this.node = node;
        this.newDirection = dir;
        // the original direction is the opposite of the new one
        if (this.newDirection == 0)
        {
            // Any new direction other than 0 gives an original direction of 0. For example, new 1
            // gives 0, and new 5 also gives 0.
            this.originalDirection = 1;
        }
        else
        {
            this.originalDirection = 0;
        }

        this.newResizability = nRes;
        // The original resizability is derived, not read from the node: a new value of 2 gives 1,
        // and any other value gives 2.
        if (this.newResizability == 2)
        {
            this.originalResizability = 1;
        }
        else
        {
            this.originalResizability = 2;
        }

        // The old bounds are taken when the command is built, not in doAction, so the node must
        // already be in its pre-rotation state. A null node throws NullPointerException here.
        this.oldBounds = node.getBounds();
        this.newBounds = nBounds;
    }

    /**
     * The doAction method indicates how to do the update to the changes made
     * to the RotateForkCommand.
     *
     * @throws java.lang.Throwable If update unsuccessful
     */
    protected void doAction() throws Throwable
    {
        if (this.node != null)
        {
            this.node.setAttribute("Fork_Direction", new Integer(this.newDirection));
            // Only the width and height of the new bounds are applied; their position is not used.
            this.node.setSize(this.newBounds.getWidth(), this.newBounds.getHeight());
            this.node.setResizability(this.newResizability);
        }
    }

    /**
     * The undoAction method indicates how to undo the changes made
     * by the RotateForkCommand.
     *
     * @throws java.lang.Throwable If undo unsuccessful
     */
    protected void undoAction() throws Throwable
    {
        if (this.node != null)
        {
            // Undo restores the derived original direction and resizability and the size captured
            // at construction. It sets resizability before size, the opposite order to doAction.
            this.node.setAttribute("Fork_Direction", new Integer(this.originalDirection));
            this.node.setResizability(this.originalResizability);
            this.node.setSize(this.oldBounds.getWidth(), this.oldBounds.getHeight());
        }
    }

    /**
     * The redoAction method indicates how to re-do the changes made
     * by the RotateForkCommand.
     *
     * @throws java.lang.Throwable If redo unsuccessful
     */
    protected void redoAction() throws Throwable
    {
        // Redo applies the same values as doAction, in the same order.
        this.node.setAttribute("Fork_Direction", new Integer(this.newDirection));
        this.node.setSize(this.newBounds.getWidth(), this.newBounds.getHeight());
        this.node.setResizability(this.newResizability);
    }
    /**
     * Gets the node for this object.
     *
     * @return TSDNode (node)
     */
    public TSDNode getNode()
    {
        return this.node;
    }
    /**
     * Gets the original direction for this object.
     *
     * @return int (originalDirection)
     */
    public int getOriginalDirection()
    {
        return this.originalDirection;
    }
    /**
     * Gets the new direction for this object.
     *
     * @return int (newDirection)
     */
    public int getNewDirection()
    {
        return this.newDirection;
    }
    /**
     * Gets the original resizability for this object.
     *
     * @return int (originalResizability)
     */
    public int getOriginalResizability()
    {
        return this.originalResizability;
    }
    /**
     * Gets the new resizabilty for this object.
     *
     * @return int (new resizability)
     */
    public int getNewResizability()
    {
        return this.newResizability;
    }
    /**
     * Gets the old bounds for this object.
     *
     * @return TSConstRect (old bounds)
     */
    public TSConstRect getOldBounds()
    {
        return this.oldBounds;
    }
    /**
     * Gets the new bounds for this object.
     *
     * @return TSConstRect (new bounds)
     */
    public TSConstRect getNewBounds()
    {
        return this.newBounds;
    }
}
