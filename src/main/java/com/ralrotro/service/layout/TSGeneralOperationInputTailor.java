package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options common to all operations of the layout service.
 */
public class TSGeneralOperationInputTailor extends TSLayoutInputTailor {

    public TSGeneralOperationInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    public boolean getPerformLabeling() {
        return getBoolean(getGraphManager(), "all:all:graphManager:performLabeling");
    }
}
