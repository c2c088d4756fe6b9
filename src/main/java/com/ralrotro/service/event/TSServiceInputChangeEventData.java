package com.ralrotro.service.event;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * The data of an option change: the object the option belongs to (its context, also the
 * source), the option's name and the old and new values.
 */
public class TSServiceInputChangeEventData extends TSSingleEventData {

    private String optionName;

    public TSServiceInputChangeEventData(Object optionContext,
        String optionName,
        TSServiceInputData inputData,
        Object oldValue,
        Object newValue) {
        super(optionContext, oldValue, newValue);
        this.optionName = optionName;
    }

    public Object getOptionContext() {
        return getSource();
    }

    public String getOptionName() {
        return optionName;
    }
}
