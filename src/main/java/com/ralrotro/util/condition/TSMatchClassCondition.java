/*
 * Tests whether an object is an instance of one fixed class or any of its subclasses; null never
 * matches, as isInstance is false for null.
 */
package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;

/**
 * Satisfied by the objects that are instances of a class.
 */
public class TSMatchClassCondition extends TSCondition {

    private Class matchClass;

    public TSMatchClassCondition(Class matchClass) {
        this.matchClass = matchClass;
    }

    /**
     * Returns whether the object is an instance of the class; the context is not used.
     */
    public boolean isSatisfied(Object object, TSContext context) {
        return matchClass.isInstance(object);
    }
}
