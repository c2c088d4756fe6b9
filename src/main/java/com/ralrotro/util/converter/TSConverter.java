package com.ralrotro.util.converter;

/**
 * Converts an object of one class into another class.
 */
public interface TSConverter {

    /**
     * Returns the object converted into the class this converter makes.
     *
     * @throws TSConversionException If the object cannot be converted.
     */
    Object convert(Object obj) throws TSConversionException;
}
