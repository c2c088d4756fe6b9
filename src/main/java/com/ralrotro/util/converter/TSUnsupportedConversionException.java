/*
 * Conversion failure whose message ends with the input class's name, appended to the given text.
 */
package com.ralrotro.util.converter;

/**
 * Thrown when a converter, or the converter table, has no conversion for the input's class.
 */
public class TSUnsupportedConversionException extends TSConversionException {

    public TSUnsupportedConversionException(String message, Class inputClass) {
        super(message + inputClass.getName());
    }
}
