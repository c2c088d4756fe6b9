package com.ralrotro.application.swing.preference.xml;

import static org.junit.Assert.*;

import com.ralrotro.application.swing.preference.TSBooleanPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSDoublePreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSIntegerPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSLeafPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSMultipleValuePreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSPreferenceNodeItem;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.preference.PreferenceOptionRegistry;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class PreferenceFileReaderTest {

    /**
     * Reads a definition as the preference dialog does.
     */
    static TSNonLeafPreferenceNodeItem read(PreferenceFileReader reader) throws Exception {
        reader.setRootItem(new TSNonLeafPreferenceNodeItem());
        assertTrue(reader.read());
        return reader.getRootItem();
    }

    @Test
    public void dialogDefinitionBuildsATreeOfLabelledPreferences() throws Exception {
        TSNonLeafPreferenceNodeItem root = read(new PreferenceFileReader(new InputStreamReader(
            PreferenceFileReader.class.getResourceAsStream("dialogDefinition.xml"))));
        assertEquals("Preferences", root.getDisplayNameReference());
        List sections = root.getChildrenNodeItems();
        assertEquals(2, sections.size());
        TSNonLeafPreferenceNodeItem canvas = (TSNonLeafPreferenceNodeItem) sections.get(0);
        assertEquals("Canvas", canvas.getDisplayNameReference());
        TSDoublePreferenceNodeItem zoom =
            (TSDoublePreferenceNodeItem) canvas.getChildrenNodeItems().get(2);
        assertEquals(100.0, zoom.getMaxValue(), 0.0);

        TSNonLeafPreferenceNodeItem interaction = (TSNonLeafPreferenceNodeItem) sections.get(1);
        TSMultipleValuePreferenceNodeItem fitting =
            (TSMultipleValuePreferenceNodeItem) interaction.getChildrenNodeItems().get(2);
        assertEquals(3, fitting.getValueNames().length);
        fitting.setValue(2);
        assertEquals("Fit for printing", fitting.getSelectedValueName());

        // Every item is labelled, and every leaf is a preference of a description file, of the
        // type its item edits.
        checkItems(root);
    }

    void checkItems(TSNonLeafPreferenceNodeItem parent) {
        for (Iterator it = parent.getChildrenNodeItems().iterator(); it.hasNext();) {
            TSPreferenceNodeItem item = (TSPreferenceNodeItem) it.next();
            assertNotNull(item.getDisplayNameReference(), TSEResourceBundleWrapper
                .getSystemLabelBundle().getString(item.getDisplayNameReference()));
            if (item instanceof TSNonLeafPreferenceNodeItem) {
                checkItems((TSNonLeafPreferenceNodeItem) item);
                continue;
            }
            String key = ((TSLeafPreferenceNodeItem) item).getPropertyName();
            String expected = item instanceof TSBooleanPreferenceNodeItem ? "Boolean"
                : item instanceof TSDoublePreferenceNodeItem ? "Double"
                : item instanceof TSIntegerPreferenceNodeItem ? "Integer"
                : ((TSMultipleValuePreferenceNodeItem) item).getType() == 1 ? "Double" : "Integer";
            // As the dialog finds the registry of a key: by its prefix.
            String path = (String) PreferenceOptionRegistry.getKeyMap()
                .get(key.substring(0, key.indexOf(':')));
            assertNotNull(key, path);
            assertEquals(key, expected, PreferenceOptionRegistry.getInstance(path).getType(key));
        }
    }

    @Test
    public void nestedSectionsAndMalformedItems() throws Exception {
        TSNonLeafPreferenceNodeItem root = read(new PreferenceFileReader(new StringReader(
            "<p name='r'><section name='a'><section name='b'>"
                + "<integer_node name='n'><property name='x:y'/><type value='Integer'/>"
                + "<min value='1'/><max value='5'/></integer_node>"
                + "</section></section><unknown/></p>")));
        TSNonLeafPreferenceNodeItem a = (TSNonLeafPreferenceNodeItem) root.getChildrenNodeItems().get(0);
        assertEquals(1, root.getChildrenNodeItems().size());
        TSNonLeafPreferenceNodeItem b = (TSNonLeafPreferenceNodeItem) a.getChildrenNodeItems().get(0);
        TSIntegerPreferenceNodeItem n = (TSIntegerPreferenceNodeItem) b.getChildrenNodeItems().get(0);
        assertFalse(n.setValue(6));
        assertTrue(n.setValue(5));

        String[] malformed = {
            "<p><boolean_node name='b'><property name='x:y'/></boolean_node></p>",
            "<p><integer_node name='n'><property name='x:y'/><type value='Long'/></integer_node></p>" };
        for (int i = 0; i < malformed.length; i++) {
            try {
                read(new PreferenceFileReader(new StringReader(malformed[i])));
                fail(malformed[i]);
            } catch (RuntimeException expected) {
            }
        }

        // a document that is not well formed reads nothing
        PreferenceFileReader reader = new PreferenceFileReader(new StringReader("<p><section name='a'>"));
        reader.setRootItem(new TSNonLeafPreferenceNodeItem());
        assertFalse(reader.read());
        assertTrue(reader.getRootItem().getChildrenNodeItems().isEmpty());
    }
}
