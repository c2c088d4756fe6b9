package com.ralrotro.interactive.swing.tool;

import java.awt.Cursor;

/**
 *  This is a class that is used to define special tool behaviors for different operations.
 *
 */
public class ToolOperation
        extends TSEWindowInputTool {

    private boolean finalized;

    private boolean committed;

    private int operationType;
    
    /**
     * Constant that specifies the layout operation type for the tool.
     */
    public static final int LAYOUT_OPERATION = 0;

    /**
     * Constant that specifies the animation operation type for the tool.
     */
    public static final int ANIMATION_OPERATION = 1;
    
    /**
     * {@inheritDoc}
     */
    protected void init() {
        // Both flags start cleared, so a tool finalized without a call to commit() undoes its
        // operation.
        finalized = false;
        committed = false;
    }
    
    public void resetTool() {
        // operationType defaults to LAYOUT_OPERATION until setOperationType is called. Layout
        // shows the default cursor and animation shows the wait cursor.
        if (operationType == LAYOUT_OPERATION) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    
    public void finalizeTool() {
        finalized = true;
        // An uncommitted operation is undone on finalize: the layout is cancelled or the animator
        // is stopped. Call commit() first to keep the result.
        if (!committed) {
            if (operationType == LAYOUT_OPERATION) {
                getSwingCanvas().cancelLayout();
            } else {
                getSwingCanvas().stopAnimator();
            }
        }
    }
    
    /**
     * Set the current operation for the tool.
     * 
     * @param operationType The current operation type.
     */
    public void setOperationType(int operationType) {
        if (operationType != ANIMATION_OPERATION &&
            operationType != LAYOUT_OPERATION) {
            throw new IllegalArgumentException("Wrong operation type passed");
        }
        this.operationType = operationType;
    }
    
    /**
     * Returns whether the tool was finalized.
     * 
     * @return True if the tool was finalized.
     */
    public boolean isFinalized() {
        return finalized;
    }
    
    public void commit() {
        committed = true;
    }
}
