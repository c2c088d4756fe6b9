/*
 * Loads node, edge and connector builders from definition resources beside TSGraphicalDefinition
 * and installs them on the manager. Nodes, edges and connectors added afterwards take their UI,
 * size and attributes from those definitions. The first test checks what the builders give, and
 * that the subordinate and flow-edge connector commands are refused by their licence checks. The
 * second runs the fork rotation command through execute, undo and redo.
 */
package com.ralrotro.graphicaldefinition.command;

import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.xml.TSObjectBuilderXMLReader;
import com.ralrotro.interactive.command.editing.TSEAddConnectorCommand;

import org.junit.Before;
import org.junit.Test;

/**
 * The definitions, read as the Swing graphical definition reads them, and the commands that
 * build on them, on a drawing built in code.
 */
public class DefinitionCommandsTest {

    TSEGraphManager manager;
    TSEGraph graph;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
    }

    /**
     * The resource path is resolved relative to TSGraphicalDefinition's package, and the same
     * class is passed to the reader; a failed read fails the test with the definition's path as
     * the message.
     */
    static void load(TSObjectBuilder builder, String definition) throws Exception {
        TSObjectBuilderXMLReader reader = new TSObjectBuilderXMLReader(
            TSGraphicalDefinition.class.getResource(definition), TSGraphicalDefinition.class);
        reader.setObjectBuilder(builder);
        assertTrue(definition, reader.read());
    }

    @Test
    public void definitionsBuildPositionsSubordinatesAndPinsAndTheAddingCommandsStopAtTheLicence()
        throws Exception {
        TSNodeBuilder position = new TSNodeBuilder();
        load(position, "resources/organizational/position.xml");
        // Each builder is set before the node, edge and connector below are added, since those are
        // the objects whose definition-given parts are checked.
        manager.setNodeBuilder(position);
        TSEdgeBuilder subordinate = new TSEdgeBuilder();
        load(subordinate, "resources/organizational/subordinate.xml");
        manager.setEdgeBuilder(subordinate);
        TSConnectorBuilder pin = new TSConnectorBuilder();
        load(pin, "resources/uml/activity/inputOrOutput.xml");
        manager.setConnectorBuilder(pin);

        TSENode boss = (TSENode) graph.addNode();
        boss.setCenter(0, 0);
        TSENode worker = (TSENode) graph.addNode();
        TSEEdge line = (TSEEdge) graph.addEdge(boss, worker);
        TSEConnector connector = (TSEConnector) boss.addConnector();

        // a position carries the role the subordinate action reads, and a box that starts it
        assertEquals(0, boss.getAttributeValue("Position_Role"));
        assertEquals(100, boss.getWidth(), 0);
        // With boss centred at the origin, the UI element found at (0, -15) must carry the
        // addNewSubordinate action.
        assertEquals("addNewSubordinate", ((TSMouseClickedActionUIElement) ((TSCompositeNodeUI)
            boss.getNodeUI()).getUIElementAt(TSMouseClickedActionUIElement.class, 0, -15, false))
            .getEvaluatedActionCommand(boss));
        assertTrue(((TSCompositeEdgeUI) line.getEdgeUI()).getRootElement() != null);
        assertTrue(((TSCompositeConnectorUI) connector.getConnectorUI()).getRootElement() != null);
        assertEquals(10, connector.getWidth(), 0);

        // The lambdas only construct the commands, so any refusal comes from construction.
        assertRefuses("EDITING_COMMANDS", () -> new TSEAddNewSubordinateCommand(boss, 1));
        assertRefuses("commandFeature", () -> new TSEAddFlowEdgeConnectorCommand(line,
            new TSEAddConnectorCommand(boss, 10, 10, 50, 0, 0, 0), true));
    }

    @Test
    public void rotatingAForkTurnsItsSizeAndDirectionAndUndoTurnsThemBack() {
        TSENode fork = (TSENode) graph.addNode();
        fork.setCenter(100, 50);
        // The fork starts 6 wide and 60 tall, with direction 1 and resizability 1: the state that
        // undo must restore.
        fork.setResizability(1);
        fork.setSize(6, 60);
        fork.setAttribute("Fork_Direction", 1);
        // as the rotate fork action gives them for a vertical fork: the width and height swapped
        TSERotateForkCommand rotate = new TSERotateForkCommand(fork, 0, 2,
            new TSConstRect(70, 47, 130, 53));

        // execute sets direction 0, resizability 2 and the bounds from (70, 47) to (130, 53),
        // which is 60 wide and 6 tall and still centred on (100, 50).
        rotate.execute();
        assertEquals(0, fork.getAttributeValue("Fork_Direction"));
        assertEquals(60, fork.getWidth(), 0);
        assertEquals(2, fork.getResizability());

        // undo restores direction 1, the height of 60 and resizability 1; redo then applies the
        // rotation again.
        rotate.undo();
        assertEquals(1, fork.getAttributeValue("Fork_Direction"));
        assertEquals(60, fork.getHeight(), 0);
        assertEquals(1, fork.getResizability());

        rotate.redo();
        assertEquals(0, fork.getAttributeValue("Fork_Direction"));
        assertEquals(60, fork.getWidth(), 0);
    }
}
