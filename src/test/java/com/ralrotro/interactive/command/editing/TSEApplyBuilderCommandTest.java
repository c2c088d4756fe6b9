/*
 * Checks that applying an object builder through the command manager changes a node, edge,
 * connector or label, and that undo gives back exactly the state before. The graph manager is
 * given plain builders first, so the objects begin without attributes or tags. One test loads a
 * node builder from an XML resource and applies it to a node; the other applies tagging builders
 * to an edge, a connector and three labels of different owners, then undoes them all.
 */
package com.ralrotro.interactive.command.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.xml.TSObjectBuilderXMLReader;
import com.ralrotro.interactive.command.TSCommandManager;

import org.junit.Before;
import org.junit.Test;

/**
 * Builders applied through the command manager to objects that the manager's plain builders
 * made, with no attributes, and taken back by undo.
 */
public class TSEApplyBuilderCommandTest {

    TSEGraphManager manager;
    TSEGraph graph;
    TSCommandManager commands;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        // Plain builders are installed before any object is made, so every object starts with no
        // attributes and no tag.
        manager.setNodeBuilder(new TSNodeBuilder());
        manager.setEdgeBuilder(new TSEdgeBuilder());
        manager.setConnectorBuilder(new TSConnectorBuilder());
        manager.setLabelBuilder(new TSLabelBuilder());
        commands = new TSCommandManager(manager.getEventManager());
        // Room for the five commands the second test undoes.
        commands.setUndoLimit(10);
    }

    @Test
    public void aBuilderReadFromItsXMLIsAppliedToANodeAndUndone() throws Exception {
        TSENode node = (TSENode) graph.addNode();
        node.setSize(40, 20);
        // Kept so undo can be checked to restore this very UI object.
        TSObjectUI plainUI = node.getNodeUI();
        TSNodeBuilder position = new TSNodeBuilder();
        // The resource is found relative to TSGraphicalDefinition's package, and the reader fills
        // the builder passed to it.
        TSObjectBuilderXMLReader reader = new TSObjectBuilderXMLReader(
            TSGraphicalDefinition.class.getResource("resources/organizational/position.xml"),
            TSGraphicalDefinition.class);
        reader.setObjectBuilder(position);
        // A read that fails would leave the builder empty and make the later checks meaningless.
        assertTrue(reader.read());

        commands.transmit(new TSEApplyBuilderCommand(node, position));
        // The builder sets the role attribute to 0 and widens the node from 40 to 100.
        assertEquals(0, node.getAttributeValue("Position_Role"));
        assertEquals(100, node.getWidth(), 0);

        commands.undo();
        // Undo removes the attribute outright rather than leaving it with an empty value, and
        // brings back both the size and the UI.
        assertFalse(node.hasAttribute("Position_Role"));
        assertSame(plainUI, node.getNodeUI());
        assertEquals(40, node.getWidth(), 0);
        assertEquals(20, node.getHeight(), 0);
    }

    @Test
    public void edgeConnectorAndLabelBuildersAreAppliedAndUndone() {
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        TSEEdge edge = (TSEEdge) graph.addEdge(a, b);
        TSEConnector connector = (TSEConnector) a.addConnector();
        TSEEdgeLabel edgeLabel = (TSEEdgeLabel) edge.addLabel();
        TSENodeLabel nodeLabel = (TSENodeLabel) a.addLabel();
        TSEConnectorLabel connectorLabel = (TSEConnectorLabel) connector.addLabel();

        TSEdgeBuilder edgeBuilder = new TSEdgeBuilder();
        edgeBuilder.setTag("edge");
        TSConnectorBuilder connectorBuilder = new TSConnectorBuilder();
        connectorBuilder.setTag("connector");
        TSLabelBuilder labelBuilder = new TSLabelBuilder();
        labelBuilder.setTag("label");
        commands.transmit(new TSEApplyBuilderCommand(edge, edgeBuilder));
        commands.transmit(new TSEApplyBuilderCommand(connector, connectorBuilder));
        commands.transmit(new TSEApplyBuilderCommand(edgeLabel, labelBuilder));
        // One label builder is used for labels owned by an edge, a node and a connector.
        commands.transmit(new TSEApplyBuilderCommand(nodeLabel, labelBuilder));
        commands.transmit(new TSEApplyBuilderCommand(connectorLabel, labelBuilder));
        assertEquals("edge", edge.getTag());
        assertEquals("connector", connector.getTag());
        assertEquals("label", edgeLabel.getTag());
        assertEquals("label", nodeLabel.getTag());
        assertEquals("label", connectorLabel.getTag());

        // One undo for each of the five commands, newest first.
        for (int i = 0; i < 5; i++) {
            commands.undo();
        }
        assertEquals("", edge.getTag());
        assertEquals("", connector.getTag());
        assertEquals("", edgeLabel.getTag());
        assertEquals("", nodeLabel.getTag());
        assertEquals("", connectorLabel.getTag());
    }
}
