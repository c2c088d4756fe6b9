/*
 * Event payload for one option edit: the owning object doubles as the event source, the option key
 * is kept here, and the old and new values go to TSSingleEventData.
 */
package com.ralrotro.service.event;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * The data of an option change: the object the option belongs to (its context, also the
 * source), the option's name and the old and new values.
 */
public class TSServiceInputChangeEventData extends TSSingleEventData {

    private String optionName;

    /**
     * Creates the data of a change of an option.
     *
     * @param optionContext The object the option belongs to.
     * @param optionName The option's key.
     * @param inputData The input data holding the option.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     */
    public TSServiceInputChangeEventData(Object optionContext,
        String optionName,
        TSServiceInputData inputData,
        Object oldValue,
        Object newValue) {
        // The owner becomes the source, so getOptionContext and getSource return the same object.
        super(optionContext, oldValue, newValue);
        this.optionName = optionName;
    }

    /**
     * Returns the object the option belongs to.
     */
    public Object getOptionContext() {
        return getSource();
    }

    /**
     * Returns the key of the option that changed.
     */
    public String getOptionName() {
        // A key in the operation:style:ownerType:name form, e.g. "layout:all:graph:layoutStyle".
        return optionName;
    }
}
