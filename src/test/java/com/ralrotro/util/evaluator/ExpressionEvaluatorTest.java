package com.ralrotro.util.evaluator;

import static org.junit.Assert.*;

import com.ralrotro.util.TSConcreteAttributedObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The composite UIs hand style strings to cv.a; the graph object evaluator that serves "valueOf"
 * needs the graph model, so these tests register a stand-in that reads the object's attributes.
 */
public class ExpressionEvaluatorTest
{
    private FunctionEvaluator previous;

    private final TSConcreteAttributedObject node = new TSConcreteAttributedObject();

    @Before
    public void registerAttributeLookUp()
    {
        previous = cv.a().c("valueOf");
        cv.a().a("valueOf", expression ->
            expression.getObject().getAttributeValue((String) expression.getArguments()[0]));
        node.setAttribute("Thickness", 2);
        node.setAttribute("Flag", "true");
    }

    @After
    public void restore()
    {
        cv.a().a("valueOf", previous);
    }

    @Test
    public void styleStringsEvaluateAgainstTheObjectsAttributes() throws EvaluationException
    {
        // call with a literal and an attribute look-up, as BendPointsBuilder writes it
        assertEquals(6, cv.a("$add(4, <Thickness>)", node, null));
        assertEquals(6.5, cv.a("$add(4.5,<Thickness>)", node, null));
        // the form SelectionElementBuilder writes: nested calls and literals with spaces
        assertEquals("0 0 0 0", cv.a("$if($and(true, <Flag>), 0 0 0 0,84 141 212 127)", node, null));
        assertEquals("84 141 212 127", cv.a("$if($and(<Flag>, false), 0 0 0 0,84 141 212 127)", node, null));
        // a bare attribute look-up, and a literal that is no expression
        assertEquals(2, cv.a("<Thickness>", node, null));
        assertEquals("255 0 0", cv.a("255 0 0", node, null));
    }

    @Test
    public void malformedOrUnknownExpressionsFail()
    {
        for (String input : new String[] {"$add(4, <Thickness>", "$add(4) x", "$nope(1)", "$add(4, red)"}) {
            try {
                cv.a(input, node, null);
                fail(input + " was accepted");
            } catch (EvaluationException e) {
                assertTrue(e.getMessage(), e.getMessage().length() > 0);
            }
        }
    }
}
