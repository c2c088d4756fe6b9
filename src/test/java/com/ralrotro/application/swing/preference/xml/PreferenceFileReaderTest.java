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

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PreferenceFileReaderTest {

    static final String[] DESCRIPTIONS = { "/com/ralrotro/canvas/rendering/preferences.xml",
        "/com/ralrotro/graphicaldrawing/grid/preferences.xml",
        "/com/ralrotro/interactive/swing/preferences.xml",
        "/com/ralrotro/interactive/preferences.xml" };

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
        TSNonLeafPreferenceNodeItem drawing = (TSNonLeafPreferenceNodeItem) sections.get(0);
        assertEquals("Drawing", drawing.getDisplayNameReference());

        TSMultipleValuePreferenceNodeItem gridType =
            (TSMultipleValuePreferenceNodeItem) drawing.getChildrenNodeItems().get(2);
        assertArrayEquals(new String[] { "None", "Lines", "Points" }, gridType.getValueNames());
        gridType.setValue(2);
        assertEquals("Points", gridType.getSelectedValueName());
        TSDoublePreferenceNodeItem spacing =
            (TSDoublePreferenceNodeItem) drawing.getChildrenNodeItems().get(3);
        assertEquals(1000.0, spacing.getMaxValue(), 0.0);

        // Every item is labelled, and every leaf is a preference of a description file, of the
        // type its item edits.
        Map types = describedTypes();
        checkItems(root, types);
    }

    void checkItems(TSNonLeafPreferenceNodeItem parent, Map types) {
        for (Iterator it = parent.getChildrenNodeItems().iterator(); it.hasNext();) {
            TSPreferenceNodeItem item = (TSPreferenceNodeItem) it.next();
            assertNotNull(item.getDisplayNameReference(), TSEResourceBundleWrapper
                .getSystemLabelBundle().getString(item.getDisplayNameReference()));
            if (item instanceof TSNonLeafPreferenceNodeItem) {
                checkItems((TSNonLeafPreferenceNodeItem) item, types);
                continue;
            }
            String key = ((TSLeafPreferenceNodeItem) item).getPropertyName();
            String expected = item instanceof TSBooleanPreferenceNodeItem ? "Boolean"
                : item instanceof TSDoublePreferenceNodeItem ? "Double"
                : item instanceof TSIntegerPreferenceNodeItem ? "Integer"
                : ((TSMultipleValuePreferenceNodeItem) item).getType() == 1 ? "Double" : "Integer";
            assertEquals(key, expected, types.get(key));
        }
    }

    static Map describedTypes() throws Exception {
        Map types = new HashMap();
        for (int i = 0; i < DESCRIPTIONS.length; i++) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(PreferenceFileReaderTest.class.getResourceAsStream(DESCRIPTIONS[i]))
                .getDocumentElement();
            NodeList preferences = root.getElementsByTagName("preference");
            for (int j = 0; j < preferences.getLength(); j++) {
                Element preference = (Element) preferences.item(j);
                types.put(preference.getAttribute("name"), preference.getAttribute("type"));
            }
        }
        return types;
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
    }
}
