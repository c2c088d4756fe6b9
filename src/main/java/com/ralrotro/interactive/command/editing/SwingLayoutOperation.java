/*
 * Runs a layout on a new LayoutOperationThread, or with the default worker inline on the caller
 * once the canvas accepts it as layout thread.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.swing.TSSwingCanvas;

/**
 * Swing layout operation.
 */
public class SwingLayoutOperation extends BaseLayoutOperation {

    LayoutOperationThread layoutThread;
    TSSwingCanvas canvas;
    
    public SwingLayoutOperation(TSELayoutOperationCommand command) {
        super(command);
        canvas = (TSSwingCanvas) command.canvas;
    }
    
    public void execute() throws Exception {
        if (!command.useDefaultWorker) {
            layoutThread = new LayoutOperationThread(command);
            layoutThread.start();
        } else {
            // wait until the canvas accepts this thread as its layout thread.
            while (!canvas.setLayoutThread(Thread.currentThread())) {
                // Spins until the canvas accepts the caller, yielding between attempts.
                Thread.yield();
            }
            try {
                super.execute();
            } finally {
                // Clears the slot even when the layout throws, so a later layout can claim it.
                canvas.setLayoutThreadToNull();
            }
        }
    }
}
