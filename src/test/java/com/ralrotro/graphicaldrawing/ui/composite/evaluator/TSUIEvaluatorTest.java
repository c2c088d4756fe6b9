/*
 * Evaluates style strings the way composite UI elements do: literals, attribute look-ups in angle
 * brackets, and $-prefixed calls that can nest. Evaluation returns a number, a string, or null
 * when the input cannot be parsed or a call cannot be computed. Each test starts from a newly
 * built node with fixed attributes.
 */
package com.ralrotro.graphicaldrawing.ui.composite.evaluator;

import static org.junit.Assert.*;

import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import org.junit.Before;
import org.junit.Test;

/**
 * Style strings of the composite UIs evaluated against a node's attributes, as the elements hand
 * them to TSUIEvaluator; the attribute look-ups go through the graph object evaluator.
 */
public class TSUIEvaluatorTest
{
    private TSENode node;

    @Before
    public void nodeWithAttributes()
    {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        node = (TSENode) graph.addNode();
        node.setAttribute("Thickness", 2);
        node.setAttribute("Flag", "true");
    }

    @Test
    public void styleStringsEvaluateAgainstTheNodesAttributes()
    {
        // call with a literal and an attribute look-up, as BendPointsBuilder writes it
        assertEquals(6, TSUIEvaluator.evaluate("$add(4, <Thickness>)", node));
        assertEquals(6.5, TSUIEvaluator.evaluate("$add(4.5,<Thickness>)", node));
        // the form SelectionElementBuilder writes: nested calls and literals with spaces
        assertEquals("0 0 0 0", TSUIEvaluator.evaluate("$if($and(true, <Flag>), 0 0 0 0,84 141 212 127)", node));
        assertEquals("84 141 212 127", TSUIEvaluator.evaluate("$if($and(<Flag>, false), 0 0 0 0,84 141 212 127)", node));
        // a bare attribute look-up, and a literal that is no expression
        assertEquals(2, TSUIEvaluator.evaluate("<Thickness>", node));
        assertEquals("255 0 0", TSUIEvaluator.evaluate("255 0 0", node));
    }

    @Test
    public void malformedOrUnknownExpressionsGiveNoValue()
    {
        // A missing closing parenthesis, text after the call, an unknown function and an argument
        // that is not a number each yield null rather than an exception.
        for (String input : new String[] {"$add(4, <Thickness>", "$add(4) x", "$nope(1)", "$add(4, red)"}) {
            assertNull(input, TSUIEvaluator.evaluate(input, node));
        }
    }

    @Test
    public void degreeCountsTheEdgesAtAConnector()
    {
        TSEGraph graph = (TSEGraph) node.getOwnerGraph();
        TSEConnector connector = (TSEConnector) node.addConnector();
        TSEEdge edge = (TSEEdge) graph.addEdge(node, graph.addNode());
        edge.setSourceConnector(connector);
        // A connector with one edge attached as its source has degree 1. The expression is
        // evaluated against the connector, not its node.
        assertEquals(1, TSUIEvaluator.evaluate("$degree()", connector));
    }
}
