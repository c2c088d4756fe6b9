/*
 * Runs one drawing through layout (operation 1000), routing (1001) and labelling (1002) with each
 * proxy kind and checks the results. It then checks that descriptions match across proxies and
 * that failures surface as TSServiceException with a specific error code. All tests share one
 * server, started before the class and stopped after it, and the remote proxies are built from its
 * URLs. Each pass of the main test builds its own drawing, so a run through one proxy cannot
 * affect another.
 */
package com.ralrotro.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.LayoutConstraintManager;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.TSPointFixedRegionConstraint;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;
import com.ralrotro.service.layout.server.TSLayoutServer;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the layout service through each kind of service proxy, the remote ones against the layout
 * server stand-in on this machine, as the layout commands run it: the input filtered for the
 * operation, the results applied to a drawing built through TSEGraphManager.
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

    /** A proxy of each kind: direct, servlet and SOAP. */
    private static TSServiceProxy[] proxies() {
        return new TSServiceProxy[] {
            new TSServiceProxy(TSLayoutServiceName.TYPE, TSServiceProxy.DIRECT, null),
            new TSServiceProxy(TSLayoutServiceName.TYPE, TSServiceProxy.SERVLET, server.getServletURL()),
            new TSServiceProxy(TSLayoutServiceName.TYPE, TSServiceProxy.SOAP, server.getSOAPURL()) };
    }

    /**
     * Runs a service the way a command does. The operation is set with no owner, and the filter
     * copies only the options that operation uses into a fresh input. The results are applied with
     * that filtered input, which is the one the proxy actually ran on. The operation is written
     * into the caller's input, so it stays set there for later calls.
     */
    private static void run(TSServiceProxy proxy, TSServiceInputData input, int operation) {
        input.setOption(null, "all:all:none:operation", operation);
        TSServiceInputData filtered = new TSServiceInputData();
        new TSLayoutInputFilter().execute(input, filtered);
        TSServiceOutputData output = new TSServiceOutputData();
        proxy.run(filtered, output);
        new TSApplyLayoutResults().apply(filtered, output);
    }

    /**
     * Layout with a point constraint set as the constraints dialog sets it, then routing, then
     * labelling: through each proxy the constraint is met and reported fulfilled, a movable
     * connector moves with its node, labelling keeps the bends, and the drawing ends as the
     * direct run leaves it.
     */
    @Test
    public void layoutRoutingAndLabellingThroughEachProxy() {
        TSServiceProxy[] proxies = proxies();
        // Holds the drawing left by the first pass; proxies() puts the direct proxy first, so
        // every remote pass is compared with it.
        List direct = null;
        for (int i = 0; i < proxies.length; i++) {
            TSEGraphManager manager = new TSEGraphManager();
            TSEGraph graph = (TSEGraph) manager.addGraph();
            TSENode a = (TSENode) graph.addNode();
            TSENode b = (TSENode) graph.addNode();
            TSENode c = (TSENode) graph.addNode();
            a.setLocalCenter(-40, 70);
            c.setLocalCenter(90, 10);
            TSEEdge edge = (TSEEdge) manager.addEdge(a, c);
            TSConnector connector = a.addConnector();
            // The connector is offset (+10, +5) from the center of a at (-40, 70); the check after
            // layout expects that offset to be kept wherever a ends up.
            connector.setLocalCenter(-30, 75);
            TSEAllOptionsServiceInputData input = new TSEAllOptionsServiceInputData(manager);
            new TSLayoutInputTailor(input).setGraphManager(manager);
            new TSGeneralLayoutInputTailor(input, graph).setMovable(connector, true);
            LayoutConstraintManager constraints = new LayoutConstraintManager(manager);
            input.setOption(manager, "all:all:graphManager:constraintManager", constraints);
            TSPointFixedRegionConstraint point = new TSPointFixedRegionConstraint(-1, 0);
            point.setNode(b);
            // After layout the constrained node is expected at exactly (500, 500), and the
            // constraint is expected to report itself fulfilled.
            point.setCenter(500, 500);
            constraints.addConstraint(point);

            run(proxies[i], input, 1000);
            assertEquals(new TSConstPoint(500, 500), b.getLocalCenter());
            assertTrue(point.isFulfilled());
            assertEquals(new TSConstPoint(a.getLocalCenterX() + 10, a.getLocalCenterY() + 5),
                connector.getLocalCenter());
            run(proxies[i], input, 1001);
            // A bend at (7, 9) is added by hand after routing, so the check after labelling shows
            // that labelling leaves existing bends as they are.
            edge.addLocalPathNode(edge.getTargetEdge(), new TSConstPoint(7, 9));
            List bends = edge.localBendPoints();
            run(proxies[i], input, 1002);
            assertEquals(bends, edge.localBendPoints());

            // b is left out of the comparison because the constraint already pins it to the same
            // place in every pass.
            List drawing = Arrays.asList(new Object[] { a.getLocalCenter(), c.getLocalCenter(), bends });
            if (direct == null) {
                direct = drawing;
            }
            assertEquals(direct, drawing);
        }
    }

    /**
     * The remote proxies describe the service as the direct one does.
     */
    @Test
    public void eachProxyDescribesItsService() {
        TSServiceProxy[] proxies = proxies();
        // Starts at 1 because index 0 is the direct proxy, whose text description is the
        // reference.
        for (int i = 1; i < proxies.length; i++) {
            assertEquals(proxies[0].getTextDescription(), proxies[i].getTextDescription());
            assertNotNull(proxies[i].getInputDescription());
            // Each remote output description is expected to declare an errorCode option.
            assertNotNull(proxies[i].getOutputDescription().getOption("errorCode"));
        }
    }

    /**
     * The error code the service reports reaches the caller through each proxy; the proxies'
     * own failures carry theirs.
     */
    @Test
    public void failuresReachTheCallerWithTheirCodes() {
        TSEGraphManager manager = new TSEGraphManager();
        manager.addGraph();
        TSServiceInputData input = new TSServiceInputData();
        new TSLayoutInputTailor(input).setGraphManager(manager);
        // 7 is none of the operations the other tests run. Each proxy is expected to raise code 1
        // for it, the code the service itself reports.
        input.setOption(null, "all:all:none:operation", 7);
        TSServiceProxy[] proxies = proxies();
        for (int i = 0; i < proxies.length; i++) {
            assertRunCode(1, proxies[i], input);
        }
        // Construction alone is expected to fail here: an unknown proxy kind with code 0, and a
        // malformed URL with code 81.
        assertCode(0, "ftp", null);
        assertCode(81, TSServiceProxy.SERVLET, "not a url");
        assertCode(81, TSServiceProxy.SOAP, "not a url");
        // No service answers there: the servlet proxy cannot connect, the SOAP call faults.
        assertRunCode(81, new TSServiceProxy(TSLayoutServiceName.TYPE, TSServiceProxy.SERVLET,
            server.getServletURL().replace("TSServiceServlet", "Missing")), input);
        assertRunCode(80, new TSServiceProxy(TSLayoutServiceName.TYPE, TSServiceProxy.SOAP,
            server.getSOAPURL() + "Missing"), input);
    }

    private static void assertCode(int code, String kind, String url) {
        try {
            new TSServiceProxy(TSLayoutServiceName.TYPE, kind, url);
            // fail throws an AssertionError, which the catch below does not take, so a constructor
            // that succeeds fails the test.
            fail(kind);
        }
        catch (TSServiceException e) {
            assertEquals(kind, code, e.getErrorCode());
        }
    }

    private static void assertRunCode(int code, TSServiceProxy proxy, TSServiceInputData input) {
        try {
            proxy.run(input, new TSServiceOutputData());
            // As in assertCode, fail is not caught here, so a run that returns normally fails the
            // test.
            fail();
        }
        catch (TSServiceException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
