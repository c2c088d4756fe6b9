package com.ralrotro.util.evaluator;

/**
 * Evaluates the functions registered for it with the expression evaluator ({@link ExpressionEvaluator}).
 */
public interface FunctionEvaluator {

    /**
     * Returns the value of the function call.
     *
     * @exception EvaluationException if the call cannot be evaluated.
     */
    Object evaluate(FunctionExpression expression) throws EvaluationException;
}
