/*
 * Reads and writes a node's name through the inspector property manager. The manager lists the
 * property IDs a node offers, returns a property holding the current value, and applies an edited
 * property back to the node.
 */
package com.ralrotro.graphicaldrawing.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TSEInspectorPropertyManagerTest {

    @Test
    public void propertiesAreListedReadAndSetThroughTheManager() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        TSENode node = (TSENode) graph.addNode();
        node.setTag("old");
        TSEInspectorPropertyManager properties = new TSEInspectorPropertyManager();

        List ids = new ArrayList();
        // The IDs are added to the caller's list rather than returned.
        properties.getInspectorPropertyIDsFilter(node, ids);
        assertTrue(ids.contains(TSENode.NAME_ID));
        assertTrue(ids.contains(TSESolidObject.RESIZABILITY_ID));

        TSEInspectorProperty name = properties.getInspectorPropertyFilter(node, TSENode.NAME_ID);
        assertEquals("old", name.getValue());
        // The inspector edits a copy; the object changes only when the copy is set on it.
        TSEInspectorProperty edited = name.copy();
        edited.setValue("new");
        assertEquals("old", node.getTag());
        // The name property reads the node's tag, as the "old" value above shows, so setting the
        // edited copy rewrites the tag.
        assertEquals(2, properties.setInspectorPropertyFilter(node, TSENode.NAME_ID, edited));
        assertEquals("new", node.getTag());
    }
}
