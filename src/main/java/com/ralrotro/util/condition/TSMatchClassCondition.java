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

    public boolean isSatisfied(Object object, TSContext context) {
        return matchClass.isInstance(object);
    }
}
