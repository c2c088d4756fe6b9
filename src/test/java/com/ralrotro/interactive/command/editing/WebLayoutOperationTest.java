/*
 * Checks how a global layout that is refused runs when it is sent on a web session's drawing
 * context. A proxy context hands out the graph manager, command manager, a layout proxy and a
 * WebLayoutOperation as the worker, and records every setLayout call it receives. Sending the
 * command starts the layout on its own thread; the test waits for that thread, then checks the
 * order of reports, the refusal naming its feature, that nothing went onto the undo history and
 * that the node did not move.
 */
package com.ralrotro.interactive.command.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.web.TSDrawingContext;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.preference.TSPreferenceData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A layout command given on a web session's drawing context runs in a web layout operation,
 * which reports to the context on which thread the layout runs and how it ended.
 */
public class WebLayoutOperationTest {

    @Test
    public void refusedLayoutIsReportedToTheContextAndLeavesNoUndo() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        TSENode a = (TSENode) graph.addNode();
        ((TSENode) graph.addNode()).setLocalCenter(200, 0);
        a.setLocalCenter(5, 5);
        // No undo limit is set here, so the check that nothing can be undone rests on the failed
        // layout itself.
        TSCommandManager commands = new TSCommandManager(manager.getEventManager());
        TSTransform transform = new TSTransform(0, 0, 400, 300);
        TSPreferenceData preferences = new TSPreferenceData();
        TSDrawingContext.SessionData session = () -> "session-1";
        // Synchronized because the layout thread adds reports while the test thread reads them.
        List<Object> reported = Collections.synchronizedList(new ArrayList<Object>());
        // the session's context, as the hosting web server hands it in
        TSDrawingContext context = (TSDrawingContext) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {TSDrawingContext.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.startsWith("setLayout")) {
                    // A setter called with an argument records that argument; one called with none
                    // records its own name.
                    reported.add(args == null ? name : args[0]);
                }
                return name.equals("getGraphManager") ? manager
                    : name.equals("getCommandManager") ? commands
                    : name.equals("getLayoutProxy") ? new TSLayoutProxy()
                    : name.equals("getLayoutWorker") ? new WebLayoutOperation((TSELayoutOperationCommand) args[0])
                    : name.equals("getSessionData") ? session
                    : name.equals("getTransform") ? transform
                    : name.equals("getPreferenceData") ? preferences
                    : name.equals("getWidth") ? Integer.valueOf(400)
                    : name.equals("getHeight") ? Integer.valueOf(300) : null;
            });

        TSServiceInputData input = new TSServiceInputData();
        // Ties the service input to this graph manager before the command is built.
        new TSLayoutInputTailor(input).setGraphManager(manager);

        commands.transmit(new TSEGlobalLayoutCommand(context, input));
        ((Thread) reported.get(0)).join(10000);

        // The first report is the layout thread that the join waited on for up to ten seconds,
        // then the refusal, then the call clearing the thread, which takes no argument.
        assertEquals(reported.toString(), 3, reported.size());
        TSServiceException refusal = (TSServiceException) reported.get(1);
        assertTrue(refusal.getMessage(), refusal.getMessage().contains("FULL_LAYOUT"));
        assertEquals("setLayoutThreadToNull", reported.get(2));
        assertFalse(commands.canUndo());
        // The refused layout left node A where it was placed.
        assertEquals(5, a.getLocalCenterX(), 0);
    }
}
