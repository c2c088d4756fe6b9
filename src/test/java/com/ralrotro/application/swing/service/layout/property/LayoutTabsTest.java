package com.ralrotro.application.swing.service.layout.property;

import static org.junit.Assert.*;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSCircularLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;

import org.junit.Test;

public class LayoutTabsTest {

    TSEGraph graph = (TSEGraph) new TSEGraphManager().addGraph();

    TSServiceInputData data = new TSServiceInputData();

    @Test
    public void hierarchicalTabShowsStoresResetsAndDefaultsTheLevelDirection() {
        TSEHierarchicalTab tab = new TSEHierarchicalTab(null, graph, data, null);
        assertTrue(tab.levelDirectionRadioButtons[0].isSelected());
        assertFalse(tab.isChanged());

        tab.levelDirectionRadioButtons[3].doClick();
        assertTrue(tab.isChanged());
        tab.onApply();
        assertFalse(tab.isChanged());
        assertEquals(3, new TSHierarchicalLayoutInputTailor(data, graph).getLevelDirection());
        assertEquals(3, data.getValue(graph, "layout:hierarchical:graph:levelDirection"));

        tab.onDefaults();
        assertTrue(tab.levelDirectionRadioButtons[0].isSelected());
        tab.onReset();
        assertTrue(tab.levelDirectionRadioButtons[3].isSelected());
        assertEquals(1, tab.getLayoutStyle());
    }

    @Test
    public void circularTabRaisesTheMaximumToTheMinimumAndKeepsAnUnchangedStyleUnset() {
        TSECircularTab tab = new TSECircularTab(null, graph, data, null);
        tab.minClustersField.setText("6");
        tab.maxClustersField.setText("4");
        tab.onApply();
        TSCircularLayoutInputTailor tailor = new TSCircularLayoutInputTailor(data, graph);
        assertEquals(6, tailor.getMinNumberOfClusters());
        assertEquals(6, tailor.getMaxNumberOfClusters());
        assertNull(data.getValue(graph, "layout:circular:graph:clusterLayoutStyle"));
        assertEquals(4, tailor.getClusterLayoutStyle());

        tab.clusterGraphSymmetricStyleRadioButton.setSelected(true);
        tab.onApply();
        assertEquals(3, tailor.getClusterLayoutStyle());
    }
}
