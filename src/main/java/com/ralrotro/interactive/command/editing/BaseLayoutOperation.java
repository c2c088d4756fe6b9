package com.ralrotro.interactive.command.editing;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;

import java.io.Serializable;

/**
 * Base layout operation.
 */
public class BaseLayoutOperation implements Serializable {
    
    protected TSELayoutOperationCommand command;
    
    
    public BaseLayoutOperation(TSELayoutOperationCommand command) {
        this.command = command;
    }

    /**
     * Layout operation execution.
     * 
     * @throws Exception Thrown if an error occurs.
     */
    public void execute() throws Exception {
        // Generate the layout options to be passed to the service
        command.inputData.setOption(null, "all:all:none:operation", command.getOperation());
        // These options must be set before the filter copies command.inputData into the local
        // input data.
        command.inputData.setOption(null, "all:all:none:graphManager", command.graphManager); 
        
        TSLayoutInputFilter layoutInputFilter = new TSLayoutInputFilter();
        TSServiceInputData inputData = new TSServiceInputData();
        layoutInputFilter.execute(command.inputData, inputData);

        command.redoOutputData = new TSServiceOutputData();
        // The service runs on the calling thread, and a TSServiceException reaches the caller with
        // no results applied.
        command.serviceProxy.run(inputData, command.redoOutputData);

        // Generate the restorable layout input data.
        TSApplyLayoutResults results = new TSApplyLayoutResults();
        
        // The undo data is generated after the service ran but before apply, so it still describes
        // the graph before layout.
        if (command.graphSpecified) {
            command.undoOutputData = results.generateOutputData(command.graph);
        } else {
            command.undoOutputData = results.generateOutputData(command.graphManager, command.inputData);
        }
        
        results.apply(inputData, command.redoOutputData);
        command.setLayoutFinished();
        command.postLayoutThreadFinshed();
        command.postLayout();

    }
    
    /**
     * invoked if the operation is cancelled
     */
    public void onCancel() {
        
    }

    /**
     * Drops the results that a cancelled layout left on the command, so that the command neither
     * reports their error code nor re-applies them.
     */
    public void reset() {
        command.redoOutputData = null;
    }
}
