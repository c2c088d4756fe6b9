/*
 * Adds nothing to ServiceOptionResolver but a constructor that takes a TSServiceName.
 */
package com.ralrotro.service;

/**
 * Reads the options of a service, with their defaults; see {@link ServiceOptionResolver}.
 */
public class ServiceOptionAccessor extends ServiceOptionResolver {

    /**
     * Creates a reader of the options of the named service.
     *
     * @param serviceName The service.
     */
    public ServiceOptionAccessor(TSServiceName serviceName) {
        super(serviceName);
    }
}
