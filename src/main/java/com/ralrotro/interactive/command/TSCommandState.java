/*
 * Gives command states value semantics by name: equals and hashCode both use only the name, so
 * equal states can serve as map or set keys and compare equal after serialization.
 */
package com.ralrotro.interactive.command;

import java.io.Serializable;

/**
 * A state in the life of a {@link TSCommand}: created, done, undone or finalized. States are
 * equal when their names are, so a command read back from a stream keeps its state.
 */
public class TSCommandState implements Serializable {

    private final String name;

    /**
     * Creates the state of the given name.
     */
    public TSCommandState(String name) {
        this.name = name;
    }

    /**
     * Tells whether the given object is a state of the same name.
     */
    public boolean equals(Object other) {
        // instanceof makes a null argument return false; the state's own name must not be null for
        // equals and hashCode to work.
        return (other instanceof TSCommandState) && name.equals(((TSCommandState) other).name);
    }

    /**
     * Returns the hash code of the name, so that equal states hash alike.
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Returns the name of this state.
     */
    public String toString() {
        return name;
    }
}
