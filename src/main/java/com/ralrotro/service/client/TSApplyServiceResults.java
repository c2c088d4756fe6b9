package com.ralrotro.service.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;

/**
 * Applies the results of a service to a drawing, and builds the results that would put a
 * drawing back as it is now.
 */
public interface TSApplyServiceResults {

    /**
     * Applies the output data to the drawing of the input data.
     */
    void apply(TSServiceInputData inputData, TSServiceOutputData outputData);

    /**
     * Returns output data that, applied, puts the drawing of the graph manager back as it is now.
     */
    TSServiceOutputData generateOutputData(TSDGraphManager graphManager, TSServiceInputData inputData);

    /**
     * Returns output data that, applied, puts the graph back as it is now.
     */
    TSServiceOutputData generateOutputData(TSDGraph graph);
}
