/*
 * An unchecked exception whose cause is attached after construction through setOriginalException.
 */
package com.ralrotro.util;

/**
 * An unchecked exception of the toolkit that can carry the exception that
 * caused it.
 */
public class TSRuntimeException extends RuntimeException {

    public TSRuntimeException() {
        super();
    }

    public TSRuntimeException(String message) {
        super(message);
    }

    /**
     * Records the exception that caused this one as its cause. Only the
     * first call has an effect.
     */
    public void setOriginalException(Throwable originalException) {
        // initCause throws when a cause is already set and when an exception is given as its own
        // cause, so both cases are checked first; later calls are ignored.
        if (getCause() == null && originalException != this) {
            initCause(originalException);
        }
    }
}
