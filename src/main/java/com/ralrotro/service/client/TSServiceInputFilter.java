package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceInputData;

/**
 * Copies the options of a request that a service needs into the input data sent to it.
 */
public abstract class TSServiceInputFilter {

    /**
     * Copies the options of the input data that the service needs into the filtered data.
     *
     * @param inputData The options as set by the application.
     * @param filteredData The input data to send to the service.
     */
    public abstract void execute(TSServiceInputData inputData, TSServiceInputData filteredData);
}
