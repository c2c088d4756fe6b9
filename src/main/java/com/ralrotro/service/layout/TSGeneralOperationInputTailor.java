/*
 * Reads the layout service options that apply to every operation. Each lookup uses the graph
 * manager stored in the input data as its owner, and the base tailor's accessor fills in any
 * missing value from the defaults.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options common to all operations of the layout service.
 */
public class TSGeneralOperationInputTailor extends TSLayoutInputTailor {

    /**
     * Creates a tailor of the given input data.
     */
    public TSGeneralOperationInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Returns the perform labeling option of the graph manager, or its default value.
     */
    public boolean getPerformLabeling() {
        // The owner is whatever setGraphManager stored. If no value is stored for it, this returns
        // false, the default in the option table.
        return getBoolean(getGraphManager(), "all:all:graphManager:performLabeling");
    }
}
