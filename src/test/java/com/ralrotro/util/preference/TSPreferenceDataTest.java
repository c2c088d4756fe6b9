package com.ralrotro.util.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLReader;
import com.ralrotro.util.preference.xml.TSPreferenceDataXMLWriter;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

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
    public void eachChangedValueIsFiredWithItsSourceAndNewValue() {
        final List<TSEvent> fired = new ArrayList<TSEvent>();
        final TSBaseEventManager manager = new TSBaseEventManager() {
            public boolean fireEvent(TSEvent event) {
                fired.add(event);
                return true;
            }
        };
        TSPreferenceData data = new TSPreferenceData() {
            public TSBaseEventManager getEventManager() {
                return manager;
            }
        };

        data.setOption(null, "test:count", 4);
        data.setOption(null, "test:count", 4);
        data.setOption(null, "test:count", 5);

        assertEquals(2, fired.size());
        TSPreferenceChangeEventData first = (TSPreferenceChangeEventData) fired.get(0).getData();
        assertTrue(fired.get(0) instanceof TSPreferenceChangeEvent);
        assertEquals(data, first.getSource());
        assertEquals(4, first.getNewPreference().getValue());
        TSPreferenceChangeEventData second = (TSPreferenceChangeEventData) fired.get(1).getData();
        assertEquals("test:count", second.getNewPreference().getName());
        assertEquals(5, second.getNewPreference().getValue());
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

    @Test(expected = TSPreferenceException.class)
    public void aMissingDescriptionFileIsReported() {
        PreferenceOptionRegistry.getInstance("/com/ralrotro/util/preference/missing.xml");
    }
}
