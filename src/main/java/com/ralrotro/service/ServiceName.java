package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionDescription;

/**
 * The name of a service, with the description of the options it reads.
 */
public interface ServiceName {

    /**
     * Returns the name the service is known by, such as "layout".
     *
     * @return The default name.
     */
    String getDefaultName();

    /**
     * Returns the description of the service's options, with their default values.
     *
     * @return The description.
     */
    TSOptionDescription getServiceDescription();
}
