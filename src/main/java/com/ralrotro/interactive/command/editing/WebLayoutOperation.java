/*
 * Runs a layout for a web drawing context, either on a TSWebLayoutOperationThread or inline
 * through the base execute, registering the running thread with the context first. onCancel drops
 * an unfinished layout command from the command manager.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.web.TSDrawingContext;
import com.ralrotro.service.TSServiceException;

/**
 * Web layout operation.
 *
 */
public class WebLayoutOperation extends BaseLayoutOperation {

    private TSDrawingContext drawingContext;
    private TSWebLayoutOperationThread layoutThread;
    
    
    public WebLayoutOperation(TSELayoutOperationCommand command) {
        super(command);
        drawingContext = (TSDrawingContext) command.canvas;
    }

 
    public void execute() throws Exception {
        if (!command.useDefaultWorker) {
            layoutThread = new TSWebLayoutOperationThread(command);
            drawingContext.setLayoutThread(layoutThread);            
            layoutThread.start();
        } else {
            drawingContext.setLayoutThread(Thread.currentThread());
            try {
                super.execute();
            } catch (TSServiceException x) {
                // On a TSServiceException the inline path undoes the command bookkeeping, reports
                // any error code other than 5 and frees the context's layout thread without
                // marking it finished.
                onCancel();
                command.postLayoutThreadCancelled();
                if (x.getErrorCode() != 5) {
                    // report the error
                    drawingContext.setLayoutException(x);
                }
                // The layout operation was cancelled
                drawingContext.setLayoutThreadToNull();
                return;
            }
            drawingContext.setLayoutFinished();
            drawingContext.setLayoutThreadToNull();
        }
    }
    
    
    public void onCancel() {
        if (!command.isLayoutFinished()) {
            if (command.hasCancelledItself()) {
                // A command that cancelled itself is removed as a cancelled layout; otherwise it
                // is popped from the undo history.
                drawingContext.getCommandManager().removeCancelledLayoutCommand();
            } else {
                drawingContext.getCommandManager().popUndoHistory();
            }
        }
    }
}
