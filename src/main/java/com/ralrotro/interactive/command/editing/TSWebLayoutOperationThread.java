/*
 * Runs a layout service call on its own thread for a web drawing context. The constructor does all
 * the preparation: it captures undo data, sets the operation and graph manager options, filters
 * the command's input into inputData and creates an empty redoOutputData. run then refreshes
 * licensing for the session and calls the service proxy. On success it applies the results and
 * marks both command and context finished; on a TSServiceException it cancels through the
 * command's layout worker instead. Either path ends by clearing the context's layout thread.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.web.TSDrawingContext;
import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;

import java.io.Serializable;

/**
 * Layout operation a thread.
 *
 */
public class TSWebLayoutOperationThread extends Thread implements Serializable{
	private TSELayoutOperationCommand command;
    private TSDrawingContext context;
    TSServiceInputData inputData;
    
	/**
	 * Constructor.
	 */
	public TSWebLayoutOperationThread(TSELayoutOperationCommand command){
        context = (TSDrawingContext)command.canvas;
        this.command = command;
        prepareLayoutData();
	}

    /**
     * This method prepares the layout data to be processed.
     */
    private void prepareLayoutData() {
        // Generate the restorable layout input data.
        TSApplyLayoutResults results = new TSApplyLayoutResults();
        
        // Undo data is taken here, before any results exist, so it holds the pre-layout state.
        if (command.graphSpecified) {
      	   command.undoOutputData = results.generateOutputData(command.graph); 
        } 
        else {
      	   command.undoOutputData = results.generateOutputData(command.graphManager, command.inputData);
        }

        // Generate the layout options to be passed to the service
        command.inputData.setOption(null, "all:all:none:operation", command.getOperation());
        command.inputData.setOption(null, "all:all:none:graphManager", command.graphManager); 

        TSLayoutInputFilter layoutInputFilter = new TSLayoutInputFilter();
        inputData = new TSServiceInputData();
        layoutInputFilter.execute(command.inputData, inputData);

        // Left empty here; run fills it from the service.
        command.redoOutputData = new TSServiceOutputData();
    }	
	
	public void run() throws RuntimeException {
        try {
            // update the licensing before performing layout
            TSLicenseManager.updateLicensing(context.getSessionData().getSessionID());

            command.serviceProxy.run(inputData, command.redoOutputData);
        } catch (TSServiceException x) {
            command.layoutWorker.onCancel();
            command.postLayoutThreadCancelled();
            // Code 5 is not reported; any other code is stored on the context.
            if (x.getErrorCode() != 5) {
                // report the error
                context.setLayoutException(x);
            }
            // The layout operation was cancelled
            context.setLayoutThreadToNull();
            // Returning skips applying results and marking the layout finished.
            return;
        }
        TSApplyLayoutResults results = new TSApplyLayoutResults();
        results.apply(inputData, command.redoOutputData);
        command.setLayoutFinished();
        context.setLayoutFinished();
        context.setLayoutThreadToNull();
	}
}
