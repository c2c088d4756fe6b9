/*
 * Sets values through two preference tailors over one TSPreferenceData and writes them with a
 * drawing through TSEVisualizationXMLWriter. It reads them into a new TSPreferenceData through
 * TSEVisualizationXMLReader and checks them through new tailors over the read data. A second test
 * counts the change events the data sends its listeners. It shows that setting an unchanged value
 * sends none and that removing the listener stops them.
 */
package com.ralrotro.util.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.image.png.TSPNGImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;
import com.ralrotro.interactive.InteractivePreferenceKeys;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceChangeListener;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Settings: values set through the preference tailors, saved with the drawing and read back,
 * and the changes the preference data reports to its listeners.
 */
public class TSPreferenceDataTest {

    @Test
    public void valuesSetThroughTheTailorsAreSavedWithTheDrawingAndReadBack() throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        // The writer and reader each take a graph manager, and the preferences are written
        // alongside its drawing.
        manager.setMainDisplayGraph((TSEGraph) manager.addGraph());
        TSPreferenceData data = new TSPreferenceData();
        TSPNGImageCanvasPreferenceTailor png = new TSPNGImageCanvasPreferenceTailor(data);
        png.setExportOnlyInBounds();
        TSConstRect bounds = new TSConstRect(-10, -20, 30, 40);
        png.setExportBounds(bounds);
        new TSInteractivePreferenceTailor(data).setUndoLimit(7);

        StringWriter out = new StringWriter();
        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(out);
        writer.setGraphManager(manager);
        writer.setPreferenceData(data);
        writer.write();

        TSPreferenceData read = new TSPreferenceData();
        TSEVisualizationXMLReader reader = new TSEVisualizationXMLReader(new StringReader(out.toString()));
        // Reading into a new manager and new preference data means no value can come from the
        // originals.
        reader.setGraphManager(new TSEGraphManager());
        reader.setPreferenceData(read);
        assertTrue(reader.read());

        TSPNGImageCanvasPreferenceTailor pngRead = new TSPNGImageCanvasPreferenceTailor(read);
        assertTrue(pngRead.isExportOnlyInBounds());
        TSConstRect boundsRead = pngRead.getExportBounds();
        // Each side is compared on its own with zero tolerance, rather than the two rectangles as
        // a whole.
        assertEquals(bounds.getLeft(), boundsRead.getLeft(), 0);
        assertEquals(bounds.getBottom(), boundsRead.getBottom(), 0);
        assertEquals(bounds.getRight(), boundsRead.getRight(), 0);
        assertEquals(bounds.getTop(), boundsRead.getTop(), 0);
        assertEquals(7, new TSInteractivePreferenceTailor(read).getUndoLimit());
        // a value never set reads the default of its description
        assertEquals(6, pngRead.getCompressionLevel());
    }

    @Test
    public void eachChangedValueReachesTheListenersOfTheDataUntilRemoved() {
        // Declared final so the anonymous listener can add to it.
        final List<TSPreferenceChangeEvent> fired = new ArrayList<TSPreferenceChangeEvent>();
        TSPreferenceChangeListener listener = new TSPreferenceChangeListener() {
            public void preferenceChanged(TSPreferenceChangeEvent event) {
                fired.add(event);
            }
        };
        TSPreferenceData data = new TSPreferenceData();
        TSInteractivePreferenceTailor tailor = new TSInteractivePreferenceTailor(data);
        // The data is both the owner of the event manager and the source the listener is
        // registered for.
        data.getEventManager().addPreferenceChangeListener(data, listener);

        tailor.setUndoLimit(4);
        // Setting the same value again is expected to fire nothing, so three calls give two
        // events.
        tailor.setUndoLimit(4);
        tailor.setUndoLimit(5);

        assertEquals(2, fired.size());
        TSPreferenceChangeEventData first = (TSPreferenceChangeEventData) fired.get(0).getData();
        assertEquals(data, first.getSource());
        // Here 4 is boxed to Integer, so the stored value must be an Integer to compare equal.
        assertEquals(4, first.getNewPreference().getValue());
        TSPreferenceChangeEventData second = (TSPreferenceChangeEventData) fired.get(1).getData();
        // The event names the preference by its key.
        assertEquals(InteractivePreferenceKeys.UNDO_LIMIT, second.getNewPreference().getName());
        assertEquals(5, second.getNewPreference().getValue());

        data.getEventManager().removePreferenceChangeListener(data, listener);
        // After removal a change reaches no listener, so the count stays at two.
        tailor.setUndoLimit(6);
        assertEquals(2, fired.size());
    }
}
