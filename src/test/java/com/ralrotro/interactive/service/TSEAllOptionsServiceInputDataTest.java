/*
 * Sets a layout option on a node through the all-options input data, then removes and reinserts
 * the node and checks that the option is still there. It then clears the option and checks that a
 * second removal and reinsertion does not bring it back.
 */
package com.ralrotro.interactive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;

import org.junit.Test;

/**
 * Options of a graph object removed from its graph come back when it is inserted again.
 */
public class TSEAllOptionsServiceInputDataTest {

    @Test
    public void optionsClearedAfterAReinsertionStayClearedOnTheNext() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        TSENode node = (TSENode) graph.addNode();
        TSEAllOptionsServiceInputData data = new TSEAllOptionsServiceInputData(manager);
        data.setOption(node, "layout:all:node:width", 40.0);

        graph.remove(node);
        graph.insert(node);
        assertEquals(40.0, data.getValue(node, "layout:all:node:width"));

        // The option is cleared after one reinsertion has already happened; the next removal and
        // insertion must not restore 40.0.
        data.remove(node, "layout:all:node:width");
        graph.remove(node);
        graph.insert(node);
        assertNull(data.getValue(node, "layout:all:node:width"));
    }
}
