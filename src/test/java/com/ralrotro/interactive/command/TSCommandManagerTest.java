/*
 * Builds a graph with two nodes, a and b, joined by one edge, and wraps its event manager in a
 * command manager with an undo limit of ten. A listener records the simple class name and state of
 * each command the manager reports. The tests then transmit editing and view commands, undo and
 * redo them, and check the drawing, the undo and redo availability, and the recorded reports.
 * Commands that need a viewport get a proxy canvas that answers getGraphManager, getTransform and,
 * in one test, getPreferenceData, and returns null for every other method.
 */
package com.ralrotro.interactive.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.command.editing.TSEAddNodeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeCommand;
import com.ralrotro.interactive.command.editing.TSEDuplicateCommand;
import com.ralrotro.interactive.command.editing.TSERandomLayoutCommand;
import com.ralrotro.interactive.command.editing.TSESetAttributeCommand;
import com.ralrotro.interactive.command.editing.TSESetShapeCommand;
import com.ralrotro.interactive.command.editing.TSESetMarginsCommand;
import com.ralrotro.interactive.command.editing.TSESetTagCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewRootGraphCommand;
import com.ralrotro.util.preference.TSPreferenceData;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Commands run on a drawing built in code through the command manager, which keeps the undo
 * history and tells its listeners of each command performed.
 */
public class TSCommandManagerTest {

    TSEGraphManager manager;
    TSEGraph graph;
    TSENode a;
    TSENode b;
    /**
     * Rebuilt in setUp, so no undo history carries over from one test to the next.
     */
    TSCommandManager commands;
    /** The state of each command when the manager reported it. */
    List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        a = (TSENode) graph.addNode();
        b = (TSENode) graph.addNode();
        // Moves b to x 200 while a stays where addNode placed it; the random layout test reads
        // these starting centres as 0,0 and 200,0.
        b.setLocalCenter(200, 0);
        manager.addEdge(a, b);
        commands = new TSCommandManager(manager.getEventManager());
        // Ten is more than any test here transmits, so only the undo limit tests see commands
        // dropped.
        commands.setUndoLimit(10);
        // Called for each transmit, undo and redo, so each step adds exactly one entry such as
        // TSESetShapeCommand:done.
        commands.addCommandListener(command -> {
            heard.add(command.getClass().getSimpleName() + ":" + command.getState());
            return 1;
        });
    }

    @Test
    public void commandsAreUndoneAndRedoneInOrderAndReported() {
        TSShape rectangle = a.getShape();
        TSCommand shape = new TSESetShapeCommand(a, TSOvalShape.getInstance());
        TSCommand weight = new TSESetAttributeCommand(a, "weight", 3);

        commands.transmit(shape);
        commands.transmit(weight);
        assertSame(TSOvalShape.getInstance(), a.getShape());
        assertEquals(3, a.getAttributeValue("weight"));
        assertTrue(commands.canUndo());
        assertFalse(commands.canRedo());

        // Undo returns the command it reversed, newest first, and returns null once nothing is
        // left.
        assertSame(weight, commands.undo());
        assertNull(a.getAttributeValue("weight"));
        assertSame(shape, commands.undo());
        assertSame(rectangle, a.getShape());
        assertFalse(commands.canUndo());
        assertNull(commands.undo());

        // Redo replays the most recently undone command, shape, so weight can still be redone.
        assertSame(shape, commands.redo());
        assertSame(TSOvalShape.getInstance(), a.getShape());
        assertTrue(commands.canRedo());

        // a new command drops what could still be redone
        commands.transmit(new TSESetAttributeCommand(b, "weight", 1));
        assertFalse(commands.canRedo());
        assertEquals(1, b.getAttributeValue("weight"));

        // Traced: the two transmits report done, the two undos report undone in reverse order, the
        // redo reports shape done, and the last transmit reports the command on b done, giving six
        // entries.
        assertEquals("[TSESetShapeCommand:done, TSESetAttributeCommand:done, "
                + "TSESetAttributeCommand:undone, TSESetShapeCommand:undone, "
                + "TSESetShapeCommand:done, TSESetAttributeCommand:done]", heard.toString());
    }

    @Test
    public void marginsAreSetAndRestored() {
        // The assertions read the third argument as the right margin and the fourth as the bottom
        // margin.
        commands.transmit(new TSESetMarginsCommand(graph, 1, 2, 3, 4));
        assertEquals(3, graph.getTailor().getRightMargin(), 0);
        double width = graph.getFrameBounds().getWidth();

        commands.undo();
        assertEquals(0, graph.getTailor().getRightMargin(), 0);
        // Removing the margins narrows the frame by 4, so the horizontal margins together add 4 to
        // its width; the tolerance covers floating-point rounding.
        assertEquals(width - 4, graph.getFrameBounds().getWidth(), 1e-9);
        commands.redo();
        assertEquals(4, graph.getTailor().getBottomMargin(), 0);
    }

    @Test
    public void viewingChildParentAndRootGraphsIsUndone() {
        // This nests graph, then a, then child, then inner, then grandChild, so each view command
        // moves one or more levels through that chain.
        TSEGraph child = (TSEGraph) manager.addGraph();
        a.setChildGraph(child);
        TSENode inner = (TSENode) child.addNode();
        TSEGraph grandChild = (TSEGraph) manager.addGraph();
        inner.setChildGraph(grandChild);
        // the viewport the commands switch, as a web session or the Swing canvas hands it in
        TSTransform transform = new TSTransform(0, 0, 100, 100);
        TSPreferenceData preferences = new TSPreferenceData();
        TSViewportCanvas canvas = (TSViewportCanvas) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {TSViewportCanvas.class}, (proxy, method, args) ->
                        method.getName().equals("getGraphManager") ? manager
                        : method.getName().equals("getTransform") ? transform
                        : method.getName().equals("getPreferenceData") ? preferences : null);

        // After the two child views the main display is grandChild; the parent view goes back to
        // child, and the root view goes to graph.
        commands.transmit(new TSEViewChildGraphCommand(canvas, a));
        commands.transmit(new TSEViewChildGraphCommand(canvas, inner));
        assertSame(grandChild, manager.getMainDisplayGraph());
        commands.transmit(new TSEViewParentGraphCommand(canvas, grandChild));
        assertSame(child, manager.getMainDisplayGraph());
        commands.transmit(new TSEViewRootGraphCommand(canvas, child));
        assertSame(graph, manager.getMainDisplayGraph());

        // Each undo reverses one view: root gives child, parent gives grandChild, and the two
        // child views lead back to graph.
        commands.undo();
        assertSame(child, manager.getMainDisplayGraph());
        commands.undo();
        assertSame(grandChild, manager.getMainDisplayGraph());
        commands.undo();
        commands.undo();
        assertSame(graph, manager.getMainDisplayGraph());
    }

    @Test
    public void randomLayoutPlacesTheNodesOfTheGraphAndIsUndone() {
        TSTransform transform = new TSTransform(0, 0, 200, 100);
        TSViewportCanvas canvas = (TSViewportCanvas) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {TSViewportCanvas.class}, (proxy, method, args) ->
                        method.getName().equals("getGraphManager") ? manager
                        : method.getName().equals("getTransform") ? transform : null);

        commands.transmit(new TSERandomLayoutCommand(canvas));
        // This fails only if the layout left both nodes exactly where setUp put them.
        assertFalse(a.getCenterX() == 0 && a.getCenterY() == 0 && b.getCenterX() == 200 && b.getCenterY() == 0);

        // Undo must restore both nodes' original centres, not merely some valid placement.
        commands.undo();
        assertEquals(0, a.getCenterX(), 0);
        assertEquals(200, b.getCenterX(), 0);
        assertEquals(0, b.getCenterY(), 0);
    }

    @Test
    public void undoLimitKeepsOnlyTheNewestCommands() {
        // With a limit of one, only the second command stays undoable; undoing it restores weight
        // 1 and leaves nothing more to undo.
        commands.setUndoLimit(1);
        commands.transmit(new TSESetAttributeCommand(a, "weight", 1));
        commands.transmit(new TSESetAttributeCommand(a, "weight", 2));

        commands.undo();
        assertEquals(1, a.getAttributeValue("weight"));
        assertFalse(commands.canUndo());

        // With a limit of zero, the command is still performed but nothing is kept for undo.
        commands.setUndoLimit(0);
        commands.transmit(new TSESetAttributeCommand(a, "weight", 5));
        assertEquals(5, a.getAttributeValue("weight"));
        assertFalse(commands.canUndo());
    }

    @Test
    public void loweringTheUndoLimitKeepsTheNewestCommandsUndoable() {
        commands.transmit(new TSESetAttributeCommand(a, "weight", 1));
        commands.transmit(new TSESetAttributeCommand(a, "weight", 2));
        commands.transmit(new TSESetAttributeCommand(a, "weight", 3));

        // Lowering the limit from ten to two drops the oldest of the three commands. Two undos
        // reverse the values 3 and 2, leaving 1 from the dropped command, and the first undone
        // command, the one that set 2, can still be redone.
        commands.setUndoLimit(2);
        commands.undo();
        commands.undo();
        assertEquals(1, a.getAttributeValue("weight"));
        assertFalse(commands.canUndo());
        commands.redo();
        assertEquals(2, a.getAttributeValue("weight"));
    }

    @Test
    public void aFailureWrappedByTheCommandIsItsCause() {
        Exception failure = new Exception("disk full");
        try {
            // The anonymous command's doAction throws a checked exception; transmit must pass it
            // on inside a RuntimeException whose cause is that same object.
            commands.transmit(new TSCommand() {
                protected void doAction() throws Throwable {
                    throw failure;
                }
            });
            // Reached only if transmit returned normally despite the failure.
            fail("the failure was not passed on");
        } catch (RuntimeException e) {
            assertSame(failure, e.getCause());
        }
    }

    @Test
    public void editingCommandsRefuseNamingTheirFeature() {
        // Each construction is handed to assertRefuses together with the feature name the refusal
        // is expected to carry.
        assertRefuses("EDITING_COMMANDS", () -> new TSEAddNodeCommand(graph, 0, 0));
        assertRefuses("EDITING", () -> new TSEDeleteNodeCommand(a));
        assertRefuses("SET_TAG_COMMAND", () -> new TSESetTagCommand(a, "tag"));
        assertRefuses("DUPLICATE_COMMAND", () -> new TSEDuplicateCommand(manager));
        // None of the refused commands reached the command manager, so the listener heard nothing.
        assertTrue(heard.isEmpty());
    }
}
