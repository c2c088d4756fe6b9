/*
 * Option store for one service call that also records which service the options target; the map
 * inherited from TSOptionData holds one entry per owner object, so an owner's options can be
 * dropped together.
 */
package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionData;

/**
 * The options a service is run with, keyed by the object they apply to and a key of the form
 * "operation:style:ownerType:name", such as "layout:all:graph:layoutStyle". It names the
 * service it is meant for, whose description gives the options' defaults.
 */
public class TSServiceInputData extends TSOptionData {

    private ServiceName serviceName;

    /**
     * Returns the name of the service the options are meant for, or null.
     */
    public ServiceName getServiceName() {
        return serviceName;
    }

    /**
     * Sets the name of the service the options are meant for, whose description gives their
     * defaults.
     */
    public void setServiceName(ServiceName serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The same as {@link #getServiceName()}.
     */
    public ServiceName getInternalServiceName() {
        // Alias of getServiceName; both pairs of accessors read and write the same field, so they
        // are interchangeable.
        return getServiceName();
    }

    /**
     * The same as {@link #setServiceName(ServiceName)}.
     */
    public void setInternalServiceName(ServiceName serviceName) {
        setServiceName(serviceName);
    }

    /**
     * Removes all the options of the owner.
     *
     * @param owner The object whose options are removed.
     */
    public void remove(Object owner) {
        // Removes the owner's whole entry from the inherited map in one step rather than key by
        // key.
        getMap().remove(owner);
    }
}
