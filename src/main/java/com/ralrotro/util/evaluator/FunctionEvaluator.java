package com.ralrotro.util.evaluator;

/**
 * Evaluates the functions registered for it with the expression evaluator ({@link cv}).
 */
public interface FunctionEvaluator {

    Object evaluate(FunctionExpression expression) throws EvaluationException;
}
