package com.ralrotro.util.converter;

/**
 * Converts an object of one class into another class.
 */
public interface TSConverter {

    Object convert(Object obj) throws TSConversionException;

    /**
     * Converts with converter-specific parameters.
     */
    Object convert(Object obj, Object params) throws TSConversionException;
}
