/*
 * Identifies a service by its short name and implementing class, and lazily builds the option
 * description a subclass fills in through describeOptions. The description is transient, so it is
 * not sent with the serialized name; after deserialization the field is null and the next
 * getServiceDescription call rebuilds it on the receiving side. getSerializer gives a fresh XML
 * writer bound to the short name.
 */
package com.ralrotro.service;

import com.ralrotro.service.xml.TSServiceInputDataXMLWriter;
import com.ralrotro.util.option.TSOptionDescription;

import java.io.Serializable;

/**
 * The name of a service: the name it is known by and the full name of the class that runs it.
 * The servlet proxy sends it to the server, so it is serializable.
 */
public class TSServiceName implements ServiceName, Serializable {

    private String defaultName;

    private String serviceFullClassName;

    /**
     * The description of the service's options, built when first asked for.
     */
    private transient TSOptionDescription description;

    /**
     * Creates a service name.
     *
     * @param defaultName The name the service is known by.
     * @param serviceFullClassName The full name of the class that runs the service.
     */
    protected TSServiceName(String defaultName, String serviceFullClassName) {
        // Protected constructor: instances come from subclasses, which also override
        // describeOptions.
        this.defaultName = defaultName;
        this.serviceFullClassName = serviceFullClassName;
    }

    /**
     * Returns the name the service is known by, such as "layout".
     */
    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Returns the full name of the class that runs the service.
     */
    public String getServiceFullClassName() {
        return serviceFullClassName;
    }

    /**
     * Returns the description of the service's options with their default values.
     */
    public synchronized TSOptionDescription getServiceDescription() {
        // Synchronized, so concurrent first calls build and fill one description; describeOptions
        // runs once per instance, or again after deserialization.
        if (description == null) {
            description = new TSOptionDescription();
            describeOptions(description);
        }
        return description;
    }

    /**
     * Adds the service's options, with their default values, to its description. This one
     * adds none.
     *
     * @param description The description to fill.
     */
    protected void describeOptions(TSOptionDescription description) {
    }

    /**
     * Returns the serializer the remote proxies encode requests and decode replies with.
     */
    public TSServiceInputDataXMLWriter getSerializer() {
        // A new writer on each call, keyed by the short name.
        return new TSServiceInputDataXMLWriter(defaultName);
    }

    /**
     * Returns the name the service is known by and the class that runs it.
     */
    public String toString() {
        // E.g. name "layout" with class pkg.Layout gives "layout (pkg.Layout)".
        return defaultName + " (" + serviceFullClassName + ")";
    }
}
