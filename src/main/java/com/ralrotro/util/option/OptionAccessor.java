package com.ralrotro.util.option;

/**
 * Reads options from option data, giving the option's default value where
 * the data does not set it.
 */
public interface OptionAccessor {

    /**
     * Returns the option's value as an int, or its default where the data does not set it.
     */
    public int getIntegerValue(TSOptionData data, Object owner, String key);

    /**
     * Returns the option's value as a double, or its default where the data does not set it.
     */
    public double getDoubleValue(TSOptionData data, Object owner, String key);

    /**
     * The same as {@link #getIntegerValue}.
     */
    public int getIntValue(TSOptionData data, Object owner, String key);
}
