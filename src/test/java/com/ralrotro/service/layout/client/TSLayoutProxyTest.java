/*
 * Checks that TSLayoutProxy refuses each operation through its feature check, and that it leaves
 * the drawing and the output untouched when it does. A second test checks that TSRandomLayout
 * keeps its nodes inside a region derived from the graph's size and an aspect ratio.
 */
package com.ralrotro.service.layout.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Random;

import org.junit.Test;

public class TSLayoutProxyTest {

    /**
     * Layout, routing and labelling are each refused by their licence check.
     */
    @Test
    public void everyOperationIsRefusedByItsLicenceCheck() {
        // For layout, the feature checked depends on the incrementalLayout option: the full layout
        // feature when it is false, the incremental one when it is true.
        assertRefused(1000, false, ToolFeatureKeys.FULL_LAYOUT);
        assertRefused(1000, true, ToolFeatureKeys.INCREMENTAL_LAYOUT);
        assertRefused(1001, false, ToolFeatureKeys.OPERATION_1001);
        assertRefused(1002, false, ToolFeatureKeys.OPERATION_1002);
    }

    private static void assertRefused(int operation, boolean incremental, TSFeatureID feature) {
        TSEGraphManager manager = new TSEGraphManager();
        TSENode node = (TSENode) manager.addGraph().addNode();
        node.setLocalCenter(5, 5);
        TSServiceInputData input = new TSServiceInputData();
        new TSLayoutInputTailor(input).setGraphManager(manager);
        input.setOption(null, "all:all:none:operation", operation);
        input.setOption(manager, "layout:all:graphManager:incrementalLayout", incremental);
        TSServiceOutputData output = new TSServiceOutputData();
        try {
            new TSLayoutProxy().run(input, output);
            fail();
        }
        catch (TSServiceException e) {
            // A refusal is expected as code 4, with the feature ID named in the message.
            assertEquals(4, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains(feature.toString()));
        }
        // The node still at x 5 and the empty output show that the refusal comes before any work
        // on the drawing.
        assertEquals(5.0, node.getLocalCenterX(), 0.0);
        assertTrue(output.getAllValueList().isEmpty());
    }

    /**
     * With aspect ratio 2, a graph 300 by 100 gives a region of height (300 + 100) / 2 and
     * twice that width.
     */
    @Test
    public void randomLayoutPlacesTheNodesWithinItsAspectRatio() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        // A fixed seed gives the same 50 positions on every run.
        Random random = new Random(1);
        for (int i = 0; i < 50; i++) {
            TSENode node = (TSENode) graph.addNode();
            node.setLocalCenter(random.nextInt(300), random.nextInt(100));
        }
        // The bounds are brought up to date before width and height are read from them.
        graph.updateBounds();
        // Each side is truncated before the sum. For example, a 290.6 by 96.8 graph gives (290 +
        // 96) / 2 = 193 for the height, and the next line gives a width of 386.
        int height = ((int) graph.getWidth() + (int) graph.getHeight()) / 2;
        int width = (int) (height * 2.0);

        // Read before layout, because the layout moves the nodes and so changes the graph's
        // height.
        double graphHeight = graph.getHeight();

        new TSRandomLayout(2.0).layout(graph);

        double maxY = 0;
        for (Object o : graph.nodes()) {
            TSENode node = (TSENode) o;
            // Each center is expected within the half-open ranges [0, width) and [0, height).
            assertTrue(node.getLocalCenterX() >= 0 && node.getLocalCenterX() < width);
            assertTrue(node.getLocalCenterY() >= 0 && node.getLocalCenterY() < height);
            maxY = Math.max(maxY, node.getLocalCenterY());
        }
        // The region is taller than the graph was, as the ratio asks.
        assertTrue(maxY > 1.5 * graphHeight);
    }
}
