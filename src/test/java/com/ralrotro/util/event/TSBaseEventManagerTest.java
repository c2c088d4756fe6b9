/*
 * Builds a two-node graph and registers one coalescing adapter on the graph manager for graph and
 * selection changes, then checks which changes reach it. The adapter records into fields: the
 * sources of graph changes, the objects reported as selected, and the count of group selection
 * events. Each test reads these fields after acting on the drawing. A fresh drawing and adapter
 * per test keep the records separate.
 */
package com.ralrotro.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeCoalescingAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSEVetoableSelectionChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Change notification on a drawing built through TSEGraphManager: listeners on its event
 * manager hear the changes of the graphs below it, and a vetoable listener can refuse a
 * selection.
 */
public class TSBaseEventManagerTest {

    TSEGraphManager manager;
    TSEEventManager events;
    TSEGraph graph;
    TSENode a;
    TSENode b;
    List changed = new ArrayList();
    List selected = new ArrayList();
    int groups;

    @Before
    public void setUp() {
        manager = new TSEGraphManager();
        graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        a = (TSENode) graph.addNode();
        b = (TSENode) graph.addNode();
        // Both selectionChanged methods are overridden. The one taking the event counts groups and
        // then hands the event to the adapter's own handling, from which the tests expect the
        // per-object calls to the method taking the data.
        TSEAnyChangeCoalescingAdapter listener = new TSEAnyChangeCoalescingAdapter() {
            public void graphChanged(TSGraphChangeEventData data) {
                changed.add(data.getSource());
            }

            public void selectionChanged(TSESelectionChangeEvent event) {
                if (event.isGroupEvent()) {
                    groups++;
                }
                super.selectionChanged(event);
            }

            public void selectionChanged(TSESelectionChangeEventData data) {
                // Only selections are recorded; deselections are ignored.
                if (data.isSelected()) {
                    selected.add(data.getSource());
                }
            }
        };
        events = (TSEEventManager) manager.getEventManager();
        events.addGraphChangeListener(manager, listener);
        events.addSelectionChangeListener(manager, listener);
    }

    @Test
    public void listenersHearTheChangesAndAVetoableOneCanRefuseASelection() {
        TSENode c = (TSENode) graph.addNode();
        // The new node itself is expected as the source of the graph change.
        assertTrue(changed.contains(c));
        a.setSelected(true);
        assertEquals(Arrays.asList(new Object[] {a}), selected);

        // Added after the adapter, this listener refuses the selection of b only. A refused
        // selection is expected to leave b unselected and to reach no listener.
        events.addSelectionChangeListener(manager, new TSEVetoableSelectionChangeListener() {
            public boolean selectionChanging(TSESelectionChangeEvent event) {
                return ((TSESelectionChangeEventData) event.getData()).getSource() != b;
            }
        });
        b.setSelected(true);
        assertFalse(b.isSelected());
        assertEquals(Arrays.asList(new Object[] {a}), selected);
        assertEquals(Arrays.asList(new Object[] {a}), graph.selectedNodes());
    }

    @Test
    public void aRemovedOrInvisibleObjectCannotBeSelected() {
        // Covers four cases, none of which may become selected: an invisible edge, a label removed
        // from its node, a node removed from the graph, and an invisible node.
        TSEEdge ab = (TSEEdge) graph.addEdge(a, b);
        ab.setVisible(false);
        ab.setSelected(true);
        TSENodeLabel label = (TSENodeLabel) b.addLabel();
        b.remove(label);
        label.setSelected(true);
        assertFalse(ab.isSelected() || label.isSelected());
        graph.remove(a);
        a.setSelected(true);
        b.setVisible(false);
        b.setSelected(true);
        assertFalse(a.isSelected() || b.isSelected());
        assertTrue(graph.selectedNodes().isEmpty());
        // No selection notice is expected for any of these cases either.
        assertTrue(selected.isEmpty());
    }

    @Test
    public void selectingAllIsHeardAsOneGroupOfChanges() {
        // selectAll is expected to arrive as exactly one group event that still reports each node
        // as selected.
        manager.selectAll(true);
        assertEquals(1, groups);
        assertTrue(selected.containsAll(Arrays.asList(new Object[] {a, b})));
    }
}
