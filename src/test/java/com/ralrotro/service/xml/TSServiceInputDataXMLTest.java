/*
 * Writes a drawing, its layout options and a constraint manager through TSEVisualizationXMLWriter,
 * then reads them back into a new graph manager with TSEVisualizationXMLReader. It checks that
 * each option and constraint now refers to the read copies of the nodes and edge instead of the
 * originals. The input data used for reading is bound to the new manager before the read, so
 * object references in the text can be resolved to the copies.
 */
package com.ralrotro.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.layout.LayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Layout options and constraints saved with a drawing by the visualization writer are read back
 * onto the objects read with it.
 */
public class TSServiceInputDataXMLTest {

    @Test
    public void optionsAndConstraintsAreReadBackOntoTheDrawingsObjects() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        // The copy's graph is found later through getMainDisplayGraph, so the original sets its
        // main display graph too.
        manager.setMainDisplayGraph(graph);
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        TSEEdge edge = (TSEEdge) manager.addEdge(a, b);
        TSEAllOptionsServiceInputData data = new TSEAllOptionsServiceInputData(manager);
        new TSLayoutInputTailor(data).setGraphManager(manager);
        data.setOption(graph, "layout:all:graph:layoutStyle", 2);
        // This option's value is a list of drawing objects; after reading it must hold the copy of
        // the edge.
        data.setOption(manager, "routing:all:graphManager:edgeList", Arrays.asList(new Object[] {edge}));
        // 20.0 is the default: with the latest defaults it is not read back.
        data.setOption(graph, "layout:all:graph:disconnectedNodesConstantSpacing", 20.0);
        LayoutConstraintManager constraints = new LayoutConstraintManager(manager);
        // Uses priority 3 and orientation 1, which the getters read back below. The name, spacing
        // and both node lists are also checked after reading.
        TSSeparationConstraint separation = new TSSeparationConstraint(-1, 3, 1);
        separation.setName("apart");
        separation.addNodeToFirstList(0, a);
        separation.addNodeToSecondList(0, b);
        separation.setSpacing(40.0);
        constraints.addConstraint(separation);
        // Style 4 is the value checked after reading; the edge and node b are checked as their
        // copies.
        TSRouteConstraint route = new TSRouteConstraint(4, 0);
        route.setEdge(edge);
        route.addNode(0, b);
        constraints.addConstraint(route);
        // Storing the constraint manager as an option is what makes the writer save the
        // constraints with the other options.
        data.setOption(manager, "all:all:graphManager:constraintManager", constraints);

        StringWriter out = new StringWriter();
        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(out);
        writer.setGraphManager(manager);
        writer.setServiceInputData(data);
        writer.write();

        TSEGraphManager copy = new TSEGraphManager();
        TSEAllOptionsServiceInputData read = new TSEAllOptionsServiceInputData(copy);
        new TSLayoutInputTailor(read).setGraphManager(copy);
        TSEVisualizationXMLReader reader = new TSEVisualizationXMLReader(new StringReader(out.toString()));
        // Must be set before reading; the null check on the spacing option below depends on it.
        reader.setUsingLatestDefaults(true);
        reader.setGraphManager(copy);
        reader.setServiceInputData(read);
        assertTrue(reader.read());

        TSEGraph graphCopy = (TSEGraph) copy.getMainDisplayGraph();
        // These indexes rely on the copy keeping the nodes in the order they were added: a first,
        // then b.
        TSENode aCopy = (TSENode) graphCopy.nodes().get(0);
        TSENode bCopy = (TSENode) graphCopy.nodes().get(1);
        TSEEdge edgeCopy = (TSEEdge) graphCopy.edges().get(0);
        assertEquals(2, read.getValue(graphCopy, "layout:all:graph:layoutStyle"));
        assertEquals(Arrays.asList(new Object[] {edgeCopy}), read.getValue(copy, "routing:all:graphManager:edgeList"));
        assertNull(read.getValue(graphCopy, "layout:all:graph:disconnectedNodesConstantSpacing"));

        LayoutConstraintManager readConstraints =
            (LayoutConstraintManager) read.getValue(copy, "all:all:graphManager:constraintManager");
        List list = readConstraints.getConstraints();
        assertEquals(2, list.size());
        // The constraints are expected back in the order they were added.
        TSSeparationConstraint separationCopy = (TSSeparationConstraint) list.get(0);
        assertEquals("apart", separationCopy.getName());
        assertEquals(3, separationCopy.getPriority());
        assertEquals(1, separationCopy.getOrientation());
        assertEquals(40.0, separationCopy.getSpacing(), 0.0);
        assertEquals(Arrays.asList(new Object[] {aCopy}), separationCopy.getFirstNodeList());
        assertEquals(Arrays.asList(new Object[] {bCopy}), separationCopy.getSecondNodeList());
        TSRouteConstraint routeCopy = (TSRouteConstraint) list.get(1);
        assertEquals(4, routeCopy.getStyle());
        assertEquals(edgeCopy, routeCopy.getEdge());
        assertEquals(Arrays.asList(new Object[] {bCopy}), routeCopy.getNodeList());
        // The read constraint reports the new manager as its parent event source, not the original
        // one.
        assertEquals(copy, routeCopy.getParentEventSource());
    }
}
