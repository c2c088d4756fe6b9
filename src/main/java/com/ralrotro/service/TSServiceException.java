/*
 * Unchecked exception for service failures that optionally carries a numeric error code, which
 * stays 0 when only a message is supplied.
 */
package com.ralrotro.service;

/**
 * Thrown when a service cannot be set up or reports a failure. It carries the error code of
 * the failure; a code of 0 means that no code was given.
 */
public class TSServiceException extends RuntimeException {

    /**
     * The error code of the failure.
     */
    private int errorCode;

    /**
     * Creates an exception with the given message and no error code.
     *
     * @param message The message.
     */
    public TSServiceException(String message) {
        // errorCode keeps its default 0 here, the marker for no code.
        super(message);
    }

    /**
     * Creates an exception for the error code a service reported.
     *
     * @param errorCode The error code.
     */
    public TSServiceException(int errorCode) {
        // Builds a default message, e.g. code 12 gives "Service error 12.".
        this(errorCode, "Service error " + errorCode + ".");
    }

    /**
     * Creates an exception with the given error code and message.
     *
     * @param errorCode The error code.
     * @param message The message.
     */
    public TSServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code of the failure.
     *
     * @return The error code, or 0 when none was given.
     */
    public int getErrorCode() {
        // Callers compare against 0 to tell coded failures from plain ones; a service reporting
        // code 0 looks the same as no code.
        return errorCode;
    }
}
