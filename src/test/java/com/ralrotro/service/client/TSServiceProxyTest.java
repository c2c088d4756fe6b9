package com.ralrotro.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.LayoutConstraintManager;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;
import com.ralrotro.service.layout.server.TSLayoutServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the layout service through the service proxy in each mode, the remote ones against the
 * layout server stand-in on this machine, and applies the results to a drawing.
 */
public class TSServiceProxyTest {

    private static TSLayoutServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TSLayoutServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lays out five nodes of 30 by 10 in each mode: with the default spacing of 20 the cells
     * are 50 by 30, so two columns make the rows about square.
     */
    @Test
    public void layoutMovesTheNodesIntoRowsInEachMode() {
        String[][] modes = {
            { "direct", null }, { "servlet", server.getServletURL() }, { "SOAP", server.getSOAPURL() } };
        for (String[] mode : modes) {
            TSDGraphManager manager = new TSDGraphManager();
            TSDGraph graph = (TSDGraph) manager.addGraph();
            TSDNode[] nodes = new TSDNode[5];
            for (int i = 0; i < nodes.length; i++) {
                nodes[i] = (TSDNode) graph.addNode();
                nodes[i].setLocalSize(30, 10);
                nodes[i].setLocalCenter(100 + 7 * i, 40 * i);
            }
            manager.addEdge(nodes[0], nodes[4]);
            TSServiceInputData input = new TSServiceInputData();
            new TSLayoutInputTailor(input).setGraphManager(manager);
            input.setOption(null, "all:all:none:operation", 1000);

            TSServiceInputData filtered = new TSServiceInputData();
            new TSLayoutInputFilter().execute(input, filtered);
            TSServiceOutputData output = new TSServiceOutputData();
            new TSServiceProxy(TSLayoutServiceName.TYPE, mode[0], mode[1]).run(filtered, output);
            new TSApplyLayoutResults().apply(filtered, output);

            for (int i = 0; i < nodes.length; i++) {
                assertEquals(mode[0], 50.0 * (i % 2), nodes[i].getLocalCenterX(), 1e-9);
                assertEquals(mode[0], -30.0 * (i / 2), nodes[i].getLocalCenterY(), 1e-9);
                assertEquals(30.0, nodes[i].getLocalWidth(), 1e-9);
            }
        }
    }

    /**
     * The service honours point constraints; the results say which constraints were fulfilled.
     */
    @Test
    public void fulfilledConstraintsAreReportedBack() {
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph graph = (TSDGraph) manager.addGraph();
        graph.addNode();
        TSDNode b = (TSDNode) graph.addNode();
        LayoutConstraintManager constraints = new LayoutConstraintManager(manager);
        TSPointFixedRegionConstraint point = new TSPointFixedRegionConstraint(-1, 0);
        point.setNode(b);
        point.setCenter(500, 400);
        constraints.addConstraint(point);
        TSAlignmentConstraint alignment = new TSAlignmentConstraint(-1, 0, 1);
        alignment.setFulfilled(true);
        constraints.addConstraint(alignment);
        TSServiceInputData input = new TSServiceInputData();
        new TSLayoutInputTailor(input).setGraphManager(manager);
        input.setOption(null, "all:all:none:operation", 1000);
        input.setOption(manager, "all:all:graphManager:constraintManager", constraints);
        TSServiceOutputData output = new TSServiceOutputData();

        new TSServiceProxy(TSLayoutServiceName.TYPE, "direct", null).run(input, output);
        new TSApplyLayoutResults().apply(input, output);

        assertEquals(500.0, b.getLocalCenterX(), 0.0);
        assertEquals(400.0, b.getLocalCenterY(), 0.0);
        assertTrue(point.isFulfilled());
        assertFalse(alignment.isFulfilled());
    }

    @Test
    public void failuresCarryTheCodesTheProxyNames() {
        assertCode(0, "ftp", null);
        assertCode(81, "servlet", "not a url");
        assertCode(81, "soap", "not a url");
        // No service answers there: the servlet proxy cannot connect, the SOAP call faults.
        TSServiceInputData input = new TSServiceInputData();
        input.setOption(null, "all:all:none:operation", 1000);
        TSDGraphManager manager = new TSDGraphManager();
        manager.addGraph();
        input.setOption(null, "all:all:none:graphManager", manager);
        assertRunCode(81, new TSServiceProxy(TSLayoutServiceName.TYPE, "servlet",
            server.getServletURL().replace("TSServiceServlet", "Missing")), input);
        assertRunCode(80, new TSServiceProxy(TSLayoutServiceName.TYPE, "soap",
            server.getSOAPURL() + "Missing"), input);
        // The service reports an unknown operation as error 1.
        input.setOption(null, "all:all:none:operation", 7);
        assertRunCode(1, new TSServiceProxy(TSLayoutServiceName.TYPE, "direct", null), input);
        assertRunCode(1, new TSServiceProxy(TSLayoutServiceName.TYPE, "servlet", server.getServletURL()), input);
    }

    private static void assertCode(int code, String mode, String url) {
        try {
            new TSServiceProxy(TSLayoutServiceName.TYPE, mode, url);
            fail(mode);
        }
        catch (TSServiceException e) {
            assertEquals(mode, code, e.getErrorCode());
        }
    }

    private static void assertRunCode(int code, TSServiceProxy proxy, TSServiceInputData input) {
        try {
            proxy.run(input, new TSServiceOutputData());
            fail();
        }
        catch (TSServiceException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
