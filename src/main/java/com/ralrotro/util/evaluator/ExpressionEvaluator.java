/*
 * Parses expression strings with a small recursive reader and evaluates them against an attributed
 * object. Each function call is sent by name to a registered FunctionEvaluator. The static
 * evaluate decides whether the input is an expression at all, lets a Reader evaluate nested calls
 * arguments-first, and can then convert the result through the converter table. One shared
 * instance owns the name-to-evaluator map and itself serves add, and and if.
 */
package com.ralrotro.util.evaluator;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSConverterTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expression evaluator. An expression is one of:
 * <ul>
 * <li>a function call, "$name(argument, ...)", whose arguments are expressions; the function
 * evaluator registered for the name evaluates it against the object;</li>
 * <li>an attribute look-up, "&lt;name&gt;", which calls the function "valueOf" with the
 * attribute name, or "&lt;&lt;name&gt;&gt;", which calls "globalValueOf";</li>
 * <li>a literal: any other text, given as it is. Inside a call, a literal argument runs up to the
 * next ',' or ')' and loses its surrounding spaces.</li>
 * </ul>
 * The evaluator itself provides the functions "add" (the sum of its arguments), "and" (true when
 * every argument is true) and "if" (its second argument when the first is true, else its third).
 */
public final class ExpressionEvaluator implements FunctionEvaluator {

    private static final ExpressionEvaluator evaluator = new ExpressionEvaluator();

    /**
     * Name-to-evaluator map, guarded by this object's lock; the built-in names map to this
     * instance and can be replaced.
     */
    private final Map<String, FunctionEvaluator> functions = new HashMap<String, FunctionEvaluator>();

    private ExpressionEvaluator() {
        functions.put("add", this);
        functions.put("and", this);
        functions.put("if", this);
    }

    /**
     * Returns the expression evaluator.
     */
    public static ExpressionEvaluator getInstance() {
        return evaluator;
    }

    /**
     * Registers the function evaluator for a function name, replacing any earlier one.
     */
    public synchronized void setFunctionEvaluator(String functionName, FunctionEvaluator functionEvaluator) {
        functions.put(functionName, functionEvaluator);
    }

    /**
     * Returns the function evaluator registered for the name, or null.
     */
    public synchronized FunctionEvaluator getFunctionEvaluator(String functionName) {
        return functions.get(functionName);
    }

    /**
     * Evaluates the expression against the object. With a result class, the value is converted
     * to it through the converter table.
     *
     * @exception EvaluationException if the expression is malformed, names an unknown function,
     * or a function or the conversion fails.
     */
    public static Object evaluate(String input, TSAttributedObject object, Class resultClass)
        throws EvaluationException {
        Object result = input;
        // Only input that starts with '$', or both starts with '<' and ends with '>', is parsed;
        // anything else, e.g. "hello" or "a<b>", stays the literal string as given.
        if (input.startsWith("$") || (input.startsWith("<") && input.endsWith(">"))) {
            Reader reader = new Reader(input, object);
            result = reader.value();
            // After the first expression only spaces may follow; "$add(1,2) x" fails here,
            // reporting the position of 'x'.
            reader.skipSpaces();
            if (reader.pos < input.length()) {
                throw reader.malformed("the end");
            }
        }
        if (resultClass != null) {
            try {
                result = TSConverterTable.getInstance().convert(result, resultClass);
            } catch (TSConversionException e) {
                throw new EvaluationException(e.getMessage());
            }
        }
        return result;
    }

    /**
     * Evaluates the functions the evaluator provides itself.
     */
    public Object evaluate(FunctionExpression expression) throws EvaluationException {
        Object[] args = expression.getArguments();
        String name = expression.getFunctionName();
        if (name.equals("add")) {
            // The result is Integer or Long when every argument is integral, else Double; e.g.
            // "$add(2, 3)" gives Integer 5, "$add(1, 2.5)" gives Double 3.5, and "$add()" gives
            // Integer 0.
            boolean integral = true;
            double sum = 0;
            long longSum = 0;
            for (Object arg : args) {
                Number number = asNumber(arg);
                // A BigDecimal counts as integral when it has no nonzero fraction: 3.00 strips to
                // scale 0 and is integral, while 2.50 strips to 2.5 with scale 1 and is not.
                integral &= !(number instanceof Double || number instanceof Float
                    || (number instanceof BigDecimal && ((BigDecimal) number).stripTrailingZeros().scale() > 0));
                sum += number.doubleValue();
                longSum += number.longValue();
            }
            if (!integral) {
                return Double.valueOf(sum);
            }
            // The Object casts keep the conditional from unboxing both branches to a common long,
            // which would always yield a Long.
            return longSum == (int) longSum ? (Object) Integer.valueOf((int) longSum) : (Object) Long.valueOf(longSum);
        } else if (name.equals("and")) {
            // With no arguments the result is true; the first argument that is not true ends the
            // loop.
            for (Object arg : args) {
                if (!isTrue(arg)) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        } else if (name.equals("if")) {
            if (args.length != 3) {
                throw new EvaluationException("$if takes a condition and two values, not "
                    + args.length + " arguments");
            }
            return isTrue(args[0]) ? args[1] : args[2];
        }
        return null;
    }

    /**
     * Numbers pass through. Strings are trimmed and read as Integer, or as Double when that fails,
     * so "10000000000" (beyond int range) becomes a Double and makes a sum non-integral. Anything
     * else, null included, is an error.
     */
    private static Number asNumber(Object value) throws EvaluationException {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(text);
                } catch (NumberFormatException e2) {
                    // reported below
                }
            }
        }
        throw new EvaluationException("Not a number: " + value);
    }

    /**
     * True only for Boolean.TRUE or for a string equal to "true", ignoring case, after trimming;
     * every other value, null and numbers included, counts as false.
     */
    private static boolean isTrue(Object value) {
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
            : value instanceof String && Boolean.parseBoolean(((String) value).trim());
    }

    /**
     * Reads and evaluates one expression.
     */
    private static final class Reader {

        private final String text;

        private final TSAttributedObject object;

        private int pos;

        Reader(String text, TSAttributedObject object) {
            this.text = text;
            this.object = object;
        }

        /**
         * Branches on the first non-space character. A literal runs to the next ',' or ')' or the
         * end, so it cannot contain those characters; in "$if(x, a b , c)" the second argument is
         * "a b".
         */
        Object value() throws EvaluationException {
            skipSpaces();
            if (at('$')) {
                return call();
            }
            if (at('<')) {
                return attribute();
            }
            int start = pos;
            while (pos < text.length() && !at(',') && !at(')')) {
                pos++;
            }
            return text.substring(start, pos).trim();
        }

        private Object call() throws EvaluationException {
            int start = ++pos;
            // The name is the identifier characters right after '$'; "$ add(" and "$add (" both
            // fail, because the name is empty or '(' does not follow at once.
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
                pos++;
            }
            String name = text.substring(start, pos);
            if (name.length() == 0 || !at('(')) {
                throw malformed("a function name and '('");
            }
            pos++;
            List<Object> args = new ArrayList<Object>();
            skipSpaces();
            // An immediate ')' means no arguments; otherwise each argument is a full expression,
            // so calls nest and "$add(1, $add(2, 3))" passes Integer 5 to the outer call.
            if (at(')')) {
                pos++;
            } else {
                do {
                    args.add(value());
                    skipSpaces();
                    // Each argument must be followed by ',' or ')'. That guarantees the character
                    // read by the loop test exists: ',' reads another argument, and ')' ends the
                    // call with pos just past it.
                    if (!at(',') && !at(')')) {
                        throw malformed("',' or ')'");
                    }
                } while (text.charAt(pos++) == ',');
            }
            return evaluate(name, args.toArray());
        }

        private Object attribute() throws EvaluationException {
            // "<<" is tested first so a global look-up is not read as a local name starting with
            // '<'; "<<g>>" calls globalValueOf with "g", and "<a>" calls valueOf with "a".
            boolean global = text.startsWith("<<", pos);
            String close = global ? ">>" : ">";
            int start = pos + close.length();
            int end = text.indexOf(close, start);
            if (end < 0) {
                throw malformed("'" + close + "'");
            }
            pos = end + close.length();
            return evaluate(global ? "globalValueOf" : "valueOf", new Object[] {text.substring(start, end)});
        }

        private Object evaluate(String name, Object[] args) throws EvaluationException {
            // Looked up at call time through the shared instance, so an evaluator registered later
            // is used by later expressions.
            FunctionEvaluator functionEvaluator = ExpressionEvaluator.getInstance().getFunctionEvaluator(name);
            if (functionEvaluator == null) {
                throw new EvaluationException("Unknown function \"" + name + "\" in expression: " + text);
            }
            return functionEvaluator.evaluate(new FunctionExpression(name, object, args));
        }

        void skipSpaces() {
            while (at(' ')) {
                pos++;
            }
        }

        private boolean at(char c) {
            return pos < text.length() && text.charAt(pos) == c;
        }

        EvaluationException malformed(String expected) {
            return new EvaluationException("Expected " + expected + " at position " + pos
                + " of expression: " + text);
        }
    }
}
