/*
 * Wraps a TSServiceInputData so that layout options can be read and written with typed calls.
 * Reads go through one accessor built for the layout service, which supplies the defaults, while
 * writes go straight to the input data with an owner object and a key. Options keyed with "none"
 * as the owner kind use a null owner; graph, node, edge and label options use that object as
 * owner. getGraphManager, and every option owned by the graph manager, depend on the value
 * setGraphManager stores.
 */
package com.ralrotro.service.layout;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.service.ServiceOptionAccessor;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of the layout service in a service input data. Values that are
 * not set read as the defaults of {@link TSLayoutServiceName}.
 */
public class TSLayoutInputTailor {

    /**
     * The input data read and written.
     */
    protected TSServiceInputData inputData;

    /**
     * Reads options with their defaults.
     */
    protected ServiceOptionAccessor accessor = new ServiceOptionAccessor(TSLayoutServiceName.TYPE);

    /**
     * Creates a tailor of the given input data.
     */
    public TSLayoutInputTailor(TSServiceInputData inputData) {
        // The input data is not copied, so every read and write by this tailor and its subclasses
        // goes to this one object.
        this.inputData = inputData;
    }

    /**
     * Binds the input data to the graph manager it lays out, and to the layout service if it
     * names no service yet.
     */
    public void setGraphManager(TSGraphManager graphManager) {
        // Stored with a null owner. getGraphManager reads it back without the accessor, and the
        // key has no default in the option table.
        inputData.setOption(null, "all:all:none:graphManager", graphManager);
        // An existing service name is kept, so this never replaces a name set earlier.
        if (inputData.getServiceName() == null) {
            inputData.setServiceName(TSLayoutServiceName.TYPE);
        }
    }

    /**
     * Returns the graph manager the input data lays out.
     */
    protected TSGraphManager getGraphManager() {
        return (TSGraphManager) inputData.getValue(null, "all:all:none:graphManager");
    }

    /**
     * Makes layout (operation 1000) the operation to run.
     */
    public void setAsCurrentOperation() {
        // Writes 1000, which is also the table default, so getOperation returns 1000 whether or
        // not this method ran.
        inputData.setOption(null, "all:all:none:operation", 1000);
    }

    /**
     * Returns the operation to run: 1000 layout, 1001 routing, 1002 labelling.
     */
    public int getOperation() {
        return accessor.getIntegerValue(inputData, null, "all:all:none:operation");
    }

    /**
     * Returns the layout style of the graph: 1 hierarchical, 2 orthogonal, 3 symmetric,
     * 4 circular.
     */
    public int getLayoutStyle(TSGraph graph) {
        // Returns 4, the table default, when the graph has no stored value.
        return accessor.getIntegerValue(inputData, graph, "layout:all:graph:layoutStyle");
    }

    /**
     * Returns the owner's option as an int, or its default value.
     */
    protected int getInt(Object owner, String key) {
        return accessor.getIntegerValue(inputData, owner, key);
    }

    /**
     * Returns the owner's option as a double, or its default value.
     */
    protected double getDouble(Object owner, String key) {
        return accessor.getDoubleValue(inputData, owner, key);
    }

    /**
     * Returns the owner's option as a boolean, or its default value.
     */
    protected boolean getBoolean(Object owner, String key) {
        return accessor.getBooleanValue(inputData, owner, key);
    }

    /**
     * Sets the owner's option.
     */
    protected void set(Object owner, String key, Object value) {
        inputData.setOption(owner, key, value);
    }
}
