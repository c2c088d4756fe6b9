package com.ralrotro.application.swing.service.layout.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;

import org.junit.Test;

/**
 * A tab of the layout properties dialog, built as the dialog builds it, headless.
 */
public class LayoutTabsTest {

    /**
     * The circular tab stores what is applied, the maximum number of clusters raised to the
     * minimum and the cluster style only once it is changed; it shows the defaults, and the
     * stored values again on reset.
     */
    @Test
    public void circularTabAppliesShowsDefaultsAndResets() {
        TSEGraph graph = (TSEGraph) new TSEGraphManager().addGraph();
        TSServiceInputData data = new TSServiceInputData();
        TSECircularTab tab = new TSECircularTab(null, graph, data, null);
        tab.minClustersField.setText("6");
        tab.maxClustersField.setText("4");
        tab.activateButtons();
        tab.onApply();
        assertFalse(tab.isChanged());
        TSCircularLayoutInputTailor tailor = new TSCircularLayoutInputTailor(data, graph);
        assertEquals(6, tailor.getMinNumberOfClusters());
        assertEquals(6, tailor.getMaxNumberOfClusters());
        assertNull(data.getValue(graph, "layout:circular:graph:clusterLayoutStyle"));
        tab.clusterGraphSymmetricStyleRadioButton.setSelected(true);
        tab.onApply();
        assertEquals(3, tailor.getClusterLayoutStyle());

        tab.onDefaults();
        assertEquals(String.valueOf(new TSCircularLayoutInputTailor(new TSServiceInputData(), graph)
            .getMinNumberOfClusters()), tab.minClustersField.getText());
        tab.onReset();
        assertEquals("6", tab.maxClustersField.getText());
        assertTrue(tab.clusterGraphSymmetricStyleRadioButton.isSelected());
    }
}
