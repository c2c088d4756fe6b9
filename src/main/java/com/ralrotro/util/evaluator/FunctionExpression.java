/*
 * Carries one call to a FunctionEvaluator: the Reader builds it from the called name, the object
 * the whole expression runs against, and the argument values, already evaluated in order. The
 * arguments array is stored and returned as the same reference, so changes made through one holder
 * are seen by all.
 */
package com.ralrotro.util.evaluator;

import com.ralrotro.util.TSAttributedObject;

/**
 * One function call of an expression: the function's name, the object the expression is
 * evaluated against, and the values of its arguments.
 */
public class FunctionExpression {

    private final String functionName;

    private final TSAttributedObject object;

    private final Object[] arguments;

    public FunctionExpression(String functionName, TSAttributedObject object, Object[] arguments) {
        this.functionName = functionName;
        this.object = object;
        this.arguments = arguments;
    }

    /**
     * Returns the name of the function called.
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * Returns the object the expression is evaluated against.
     */
    public TSAttributedObject getObject() {
        return object;
    }

    /**
     * Returns the values of the arguments, in order.
     */
    public Object[] getArguments() {
        return arguments;
    }
}
