/*
 * ServiceOptionAccessor bound to the layout service name type, so option reads resolve against the
 * layout service's defaults.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.ServiceOptionAccessor;

/**
 * Reads the options of the layout service, such as the operation, with their defaults.
 */
public class OperationTailor extends ServiceOptionAccessor {

    /**
     * Creates a reader of the layout service's options.
     */
    public OperationTailor() {
        super(TSLayoutServiceName.TYPE);
    }
}
