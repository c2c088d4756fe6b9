/*
 * Checked exception, message only, for parse errors and failed function calls.
 */
package com.ralrotro.util.evaluator;

/**
 * Thrown when an expression cannot be read or a function in it cannot be evaluated.
 */
public class EvaluationException extends Exception {

    public EvaluationException(String message) {
        super(message);
    }
}
