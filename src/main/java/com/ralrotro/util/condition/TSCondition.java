package com.ralrotro.util.condition;

import com.ralrotro.util.TSContext;

/**
 * A test on objects, for example to pick elements out of a tree.
 */
public abstract class TSCondition {

    /**
     * Returns whether the object satisfies this condition.
     *
     * @param object  the object to test.
     * @param context named values for the test, or <code>null</code>.
     */
    public abstract boolean isSatisfied(Object object, TSContext context);
}
