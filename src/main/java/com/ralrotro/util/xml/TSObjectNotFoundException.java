/*
 * Unchecked exception whose message is "Object not found: " followed by the unresolved ID, so
 * callers need not declare it.
 */
package com.ralrotro.util.xml;

/**
 * Thrown while reading XML when a reference to an object, given by its ID, cannot be
 * resolved against the objects read before.
 */
public class TSObjectNotFoundException extends RuntimeException {

    /**
     * Creates the exception for the given unresolved reference.
     *
     * @param reference The ID that has no object behind it.
     */
    public TSObjectNotFoundException(String reference) {
        super("Object not found: " + reference);
    }
}
