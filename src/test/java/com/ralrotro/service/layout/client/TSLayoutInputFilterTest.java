/*
 * Checks which options TSLayoutInputFilter copies from one input into a fresh one for the chosen
 * operation. The same input is filtered twice, first for layout and then for routing, each time
 * into a new target, so the two results never mix.
 */
package com.ralrotro.service.layout.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceName;

import org.junit.Test;

public class TSLayoutInputFilterTest {

    /**
     * The filter keeps the options of the operation, and of a graph's own layout style.
     */
    @Test
    public void optionsOfOtherOperationsStylesAndManagersAreLeftOut() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        TSENode node = (TSENode) graph.addNode();
        TSServiceInputData input = new TSServiceInputData();
        new TSLayoutInputTailor(input).setGraphManager(manager);
        input.setOption(graph, "layout:all:graph:layoutStyle", 4);
        input.setOption(graph, "layout:circular:graph:nodeSpacing", 33.0);
        input.setOption(graph, "layout:orthogonal:graph:quality", 2);
        input.setOption(node, "layout:circular:node:weight", 3);
        input.setOption(node, "layout:orthogonal:node:attachmentSide", 1);
        input.setOption(manager, "routing:all:graphManager:fixedSize", false);
        // This option is set on a different graph manager from the one the tailor registered, so
        // the filter is expected to drop it.
        input.setOption(new TSEGraphManager(), "layout:all:graphManager:aspectRatio", 2.0);

        input.setOption(null, "all:all:none:operation", 1000);
        TSServiceInputData layout = new TSServiceInputData();
        new TSLayoutInputFilter().execute(input, layout);
        assertSame(TSLayoutServiceName.TYPE, layout.getServiceName());
        // The style option on the graph decides which style-specific options are kept: the
        // circular ones stay and the orthogonal ones checked below are dropped.
        assertEquals(33.0, new TSCircularLayoutInputTailor(layout, graph).getNodeSpacing(), 0.0);
        assertEquals(3, layout.getValue(node, "layout:circular:node:weight"));
        assertNull(layout.getValue(graph, "layout:orthogonal:graph:quality"));
        assertNull(layout.getValue(node, "layout:orthogonal:node:attachmentSide"));
        // A routing option is kept under the layout operation too.
        assertEquals(Boolean.FALSE, layout.getValue(manager, "routing:all:graphManager:fixedSize"));
        // The size check catches any option let through that the value checks above do not look
        // at.
        assertEquals(6, layout.getAllValueList().size());

        input.setOption(null, "all:all:none:operation", 1001);
        TSServiceInputData routing = new TSServiceInputData();
        new TSLayoutInputFilter().execute(input, routing);
        // Under routing, the layout-only style option is dropped.
        assertNull(routing.getValue(graph, "layout:all:graph:layoutStyle"));
        // Unset, the option reads as the service's default.
        assertEquals(20.0, new TSCircularLayoutInputTailor(routing, graph).getNodeSpacing(), 0.0);
        assertEquals(Boolean.FALSE, routing.getValue(manager, "routing:all:graphManager:fixedSize"));
    }
}
