package com.ralrotro.util.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.image.pdf.TSPDFImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.interactive.TSInteractiveLayoutPreferenceTailor;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.command.editing.TSEditingCommandPreferenceTailor;
import com.ralrotro.interactive.swing.TSSwingCanvasPreferenceTailor;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;
import com.ralrotro.interactive.swing.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLReader;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLWriter;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;

public class TSPreferenceDataTest {

    static class TestTailor extends TSPreferenceTailor {
        TestTailor(TSPreferenceData data) {
            super(data);
        }

        protected String getDescriptionFilePath() {
            return "/com/ralrotro/util/preference/test-preferences.xml";
        }
    }

    @Test
    public void unsetPreferencesReadAsTheirDescribedDefaults() {
        TestTailor tailor = new TestTailor(new TSPreferenceData());
        PreferenceOptionRegistry helper = tailor.getPreferenceHelper();

        assertEquals(3, helper.getIntOption(tailor.getPreferenceData(), null, "test:count"));
        assertEquals(1.5, helper.getDoubleValue(tailor.getPreferenceData(), null, "test:scale"), 0);
        assertTrue(helper.getBooleanOption(tailor.getPreferenceData(), null, "test:enabled"));

        tailor.getPreferenceData().setOption(null, "test:count", 7);
        assertEquals(7, helper.getIntegerValue(tailor.getPreferenceData(), null, "test:count"));
        assertEquals("/com/ralrotro/util/preference/test-preferences.xml",
            PreferenceOptionRegistry.getPrefixTable().get("test"));
    }

    @Test
    public void eachChangedValueReachesTheListenersOfTheDataUntilRemoved() {
        final List<TSPreferenceChangeEvent> fired = new ArrayList<TSPreferenceChangeEvent>();
        TSPreferenceChangeListener listener = new TSPreferenceChangeListener() {
            public void preferenceChanged(TSPreferenceChangeEvent event) {
                fired.add(event);
            }
        };
        TSPreferenceData data = new TSPreferenceData();
        data.getEventManager().addPreferenceChangeListener(data, listener);

        data.setOption(null, "test:count", 4);
        data.setOption(null, "test:count", 4);
        data.setOption(null, "test:count", 5);

        assertEquals(2, fired.size());
        TSPreferenceChangeEventData first = (TSPreferenceChangeEventData) fired.get(0).getData();
        assertEquals(data, first.getSource());
        assertEquals(4, first.getNewPreference().getValue());
        TSPreferenceChangeEventData second = (TSPreferenceChangeEventData) fired.get(1).getData();
        assertEquals("test:count", second.getNewPreference().getName());
        assertEquals(5, second.getNewPreference().getValue());

        data.getEventManager().removePreferenceChangeListener(data, listener);
        data.setOption(null, "test:count", 6);
        assertEquals(2, fired.size());
    }

    @Test
    public void everyTailorReadsTheDefaultsOfItsDescription() {
        TSPreferenceData data = new TSPreferenceData();
        Object[][] cases = {
            { 50, (Supplier<Object>) () -> new TSInteractivePreferenceTailor(data).getUndoLimit() },
            { 0, (Supplier<Object>) () -> new TSInteractiveLayoutPreferenceTailor(data).getDrawingFitting() },
            { 1000, (Supplier<Object>) () -> new TSAnimationPreferenceTailor(data).getLayoutAnimationDuration() },
            { true, (Supplier<Object>) () -> new TSEditingCommandPreferenceTailor(data).isApplyGeometricAdjustment() },
            { 10.0, (Supplier<Object>) () -> new TSToolPreferenceTailor(data).getMouseWheelScrollingFactor() },
            { true, (Supplier<Object>) () -> new TSEditingToolPreferenceTailor(data).isNestedGraphInteractionEnabled() },
            { 200.0, (Supplier<Object>) () -> new TSViewingToolPreferenceTailor(data).getInteractiveZoomSensitivity() },
            { 0.0001, (Supplier<Object>) () -> new TSBaseSwingCanvasPreferenceTailor(data).getMinimumZoomLevel() },
            { 50.0, (Supplier<Object>) () -> new TSSwingCanvasPreferenceTailor(data).getMaximumZoomLevel() },
            { true, (Supplier<Object>) () -> new TSRenderingPreferenceTailor(data).isDrawSelectionState() },
            { -1, (Supplier<Object>) () -> new TSPDFImageCanvasPreferenceTailor(data).getWidth() },
        };
        for (Object[] c : cases) {
            assertEquals(c[0], ((Supplier<Object>) c[1]).get());
        }
    }

    @Test
    public void preferencesWrittenToXMLReadBackEqual() throws Exception {
        TSPreferenceData data = new TSPreferenceData();
        new TestTailor(data).getPreferenceHelper();
        data.setOption(null, "test:count", 9);
        data.setOption(null, "test:scale", 0.25);
        data.setOption(null, "test:enabled", false);
        data.setOption(null, "test:title", "Plan");

        StringWriter out = new StringWriter();
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(out);
        writer.setWriter("preferences", new TSPreferenceDataXMLWriter());
        writer.setObjectToWrite("preferences", data);
        writer.write();

        TSPreferenceData read = new TSPreferenceData();
        TSCompositeXMLReader reader = new TSCompositeXMLReader(new StringReader(out.toString()));
        reader.setReader("preferences", new TSPreferenceDataXMLReader());
        reader.setObjectToRead("preferences", read);

        assertTrue(reader.read());
        assertEquals(data.getValues(null), read.getValues(null));
    }

    @Test
    public void aValueSetThroughANewTailorIsWrittenWithItsDescription() throws Exception {
        TSPreferenceData data = new TSPreferenceData();
        new TSPreferenceTailor(data) {
            protected String getDescriptionFilePath() {
                return "/com/ralrotro/util/preference/set-preferences.xml";
            }
        };
        data.setOption(null, "set:size", 2);

        StringWriter out = new StringWriter();
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(out);
        writer.setWriter("preferences", new TSPreferenceDataXMLWriter());
        writer.setObjectToWrite("preferences", data);
        writer.write();

        assertTrue(out.toString().contains("description=\"/com/ralrotro/util/preference/set-preferences.xml\""));
    }

    @Test(expected = TSPreferenceException.class)
    public void aMissingDescriptionFileIsReported() {
        PreferenceOptionRegistry.getInstance("/com/ralrotro/util/preference/missing.xml");
    }
}
