package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.option.TSOptionDescription;

/**
 * Service proxy for calls to a service.
 *
 */
interface TSIServiceProxy {
    /** Returns the description of the service in non-XML text format.
     ** @return The description of the service in non-XML text format.
     **/
    String getTextDescription();

    /** Returns the description for the service's input.
     *  @return The description for the service's input.
     */
    TSOptionDescription getInputDescription();

    /** Returns the description for the service's output.
     *  @return The description for the service's output.
     */
    TSOptionDescription getOutputDescription();

    /** Runs the service on the given input (configured by
            {@link #getInputDescription getInputDescription}).
     * @param input The structure containing the input data.
     * @param output The structure to contain the output data.
     * @throws com.ralrotro.service.TSServiceException If the service fails.
     */
    void run( TSServiceInputData input, TSServiceOutputData output )
                                          throws TSServiceException;
}
