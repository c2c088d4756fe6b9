/*
 * Checked exception, message only, for a conversion a converter cannot perform.
 */
package com.ralrotro.util.converter;

/**
 * Thrown when a converter cannot convert its input.
 */
public class TSConversionException extends Exception {

    public TSConversionException(String message) {
        super(message);
    }
}
