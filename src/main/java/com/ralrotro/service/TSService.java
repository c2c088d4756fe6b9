package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionDescription;

/**
 * A service: it reads its options from the input data and writes its results into the output
 * data. The service proxies run it in this process or on a server.
 */
public interface TSService {

    /**
     * Returns the description of the service in non-XML text format.
     *
     * @return The description of the service.
     */
    String getTextDescription();

    /**
     * Returns the description of the options the service reads.
     *
     * @return The description of the service's input.
     */
    TSOptionDescription getInputDescription();

    /**
     * Returns the description of the results the service writes.
     *
     * @return The description of the service's output.
     */
    TSOptionDescription getOutputDescription();

    /**
     * Runs the service.
     *
     * @param input The input data.
     * @param output The output data to fill.
     * @throws TSServiceException If the service fails.
     */
    void run(TSServiceInputData input, TSServiceOutputData output) throws TSServiceException;
}
