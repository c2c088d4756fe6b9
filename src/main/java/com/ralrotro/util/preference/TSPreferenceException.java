/*
 * Unchecked exception for failures to read a description or to write a preference value.
 */
package com.ralrotro.util.preference;

/**
 * Thrown when a preference cannot be read or written.
 */
public class TSPreferenceException extends RuntimeException {

    /**
     * Creates the exception.
     *
     * @param message What went wrong.
     */
    public TSPreferenceException(String message) {
        super(message);
    }
}
