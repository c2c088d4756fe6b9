/*
 * Resolves option values in two steps, the value set in the option data and then the default from
 * the service description, and layers typed getters over that lookup. Each typed getter calls
 * getValue and converts only a Number or a Boolean, using a fixed fallback otherwise, so text such
 * as "5" is never parsed.
 */
package com.ralrotro.service;

import com.ralrotro.util.option.OptionAccessor;
import com.ralrotro.util.option.OptionItem;
import com.ralrotro.util.option.TSOptionData;

/**
 * Reads the options of a service: the value set in the option data, or else the default value
 * that the service's description gives.
 */
public class ServiceOptionResolver implements OptionAccessor {

    private ServiceName serviceName;

    /**
     * Creates a reader of the options of the named service.
     *
     * @param serviceName The service.
     */
    public ServiceOptionResolver(ServiceName serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Returns the value of the owner's option, or the option's default value when it is not
     * set.
     *
     * @return The value, or null if it is neither set nor described.
     */
    public Object getValue(TSOptionData data, Object owner, String key) {
        Object value = data.getValue(owner, key);
        // Only null counts as unset; a stored value of any type, even the wrong one, hides the
        // default.
        if (value == null) {
            // The description is asked on every miss; an option it does not describe yields null.
            OptionItem item = serviceName.getServiceDescription().getOption(key);
            if (item != null) {
                value = item.getDefaultValue();
            }
        }
        return value;
    }

    /**
     * Returns the value of the owner's option as an int, or its default value when it is not set;
     * 0 when neither is a number.
     */
    public int getIntegerValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // intValue truncates, so a stored 2.9 reads as 2, and the text "5" reads as 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getIntValue(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }

    /**
     * Returns the value of the owner's option as a double, or its default value when it is not
     * set; 0 when neither is a number.
     */
    public double getDoubleValue(TSOptionData data, Object owner, String key) {
        Object value = getValue(data, owner, key);
        // Any Number converts, so an Integer 3 reads as 3.0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Returns the value of the owner's option as a boolean, or its default value when it is not
     * set; false when neither is true.
     */
    public boolean getBooleanValue(TSOptionData data, Object owner, String key) {
        // Only Boolean.TRUE counts; the text "true" or a null reads as false.
        return Boolean.TRUE.equals(getValue(data, owner, key));
    }
}
