/*
 * Turns function argument values into strings for function evaluators, going through the converter
 * table.
 */
package com.ralrotro.util.evaluator;

import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSConverterTable;
import com.ralrotro.util.converter.TSUnsupportedConversionException;

/**
 * Converts argument values of function calls.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    /**
     * Returns the value as a string: null and strings as they are, other values through the
     * converter registered for their class in the converter table, or else their toString.
     */
    public static String asString(Object value) throws EvaluationException {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        try {
            return (String) TSConverterTable.getInstance().convert(value, String.class);
        } catch (TSUnsupportedConversionException e) {
            return value.toString();
        } catch (TSConversionException e) {
            throw new EvaluationException(e.getMessage());
        }
    }
}
