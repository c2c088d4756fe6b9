package com.ralrotro.util.option;

/**
 * Reads options from option data, giving the option's default value where
 * the data does not set it.
 */
public interface OptionAccessor {

    public int getIntegerValue(TSOptionData data, Object owner, String key);

    public double getDoubleValue(TSOptionData data, Object owner, String key);

    /**
     * The same as {@link #getIntegerValue}.
     */
    default int getIntValue(TSOptionData data, Object owner, String key) {
        return getIntegerValue(data, owner, key);
    }
}
