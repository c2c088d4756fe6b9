package com.ralrotro.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.application.swing.preference.TSBooleanPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.application.swing.preference.xml.PreferenceFileReader;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class TSXMLReaderTest {

    private static final String DIALOG =
        "<dialog name='Drawing'><section name='Grid'>"
        + "<boolean_node name='Show'><property name='grid:show'/><label_position value='Right'/></boolean_node>"
        + "</section></dialog>";

    @Test
    public void readsTheDocumentIntoTheObjectToRead() throws Exception {
        PreferenceFileReader reader = new PreferenceFileReader(new StringReader(DIALOG));
        TSNonLeafPreferenceNodeItem root = new TSNonLeafPreferenceNodeItem();
        reader.setRootItem(root);

        assertTrue(reader.read());
        assertEquals("Drawing", root.getDisplayNameReference());
        TSNonLeafPreferenceNodeItem section = (TSNonLeafPreferenceNodeItem) root.getChildrenNodeItems().get(0);
        assertEquals("Grid", section.getDisplayNameReference());
        TSBooleanPreferenceNodeItem item = (TSBooleanPreferenceNodeItem) section.getChildrenNodeItems().get(0);
        assertEquals("Right", item.getLabelPosition());
    }

    @Test
    public void malformedInputIsReportedAndReadsNothing() throws Exception {
        PreferenceFileReader reader = new PreferenceFileReader(new StringReader("<dialog name='Drawing'><section>"));
        TSNonLeafPreferenceNodeItem root = new TSNonLeafPreferenceNodeItem();
        reader.setRootItem(root);

        assertFalse(reader.read());
        assertTrue(root.getChildrenNodeItems().isEmpty());
    }

    /**
     * Writes the list under its tag; a repeated object is written as a reference to its ID.
     */
    static class ListWriter extends TSTopLevelXMLWriter {
        ListWriter(String tag) {
            setTagName(tag);
        }

        public void populateDOMElement(Element element) {
            for (Object o : (List) getObjectToWrite()) {
                TSXMLUtilities.writeStringAttribute("id", getID(o), TSXMLUtilities.createElement("item", element));
            }
        }
    }

    /**
     * Reads the list back; known IDs resolve to the objects read before.
     */
    static class ListReader extends TSTopLevelXMLReader {
        ListReader(String tag) {
            setTagName(tag);
        }

        public void processDOMElement(Element element) {
            for (Element item : TSXMLUtilities.getChildrenByName("item", element)) {
                String id = TSXMLUtilities.parseStringAttribute("id", item);
                Object o = getObject(id);
                if (o == null) {
                    o = new Object();
                    setID(id, o);
                }
                ((List) getObjectToRead()).add(o);
            }
        }
    }

    @Test
    public void compositeDocumentRoundTripSharesIDsAcrossParts() throws Exception {
        Object shared = new Object();
        List first = new ArrayList();
        first.add(shared);
        first.add(new Object());
        List second = new ArrayList();
        second.add(shared);

        StringWriter out = new StringWriter();
        TSCompositeXMLWriter writer = new TSCompositeXMLWriter(out);
        writer.setWriter("a", new ListWriter("first"));
        writer.setObjectToWrite("a", first);
        writer.setWriter("b", new ListWriter("second"));
        writer.setObjectToWrite("b", second);
        writer.write();

        TSCompositeXMLReader reader = new TSCompositeXMLReader(new StringReader(out.toString()));
        List firstRead = new ArrayList();
        List secondRead = new ArrayList();
        reader.setReader("a", new ListReader("first"));
        reader.setObjectToRead("a", firstRead);
        reader.setReader("b", new ListReader("second"));
        reader.setObjectToRead("b", secondRead);

        assertTrue(reader.read());
        assertEquals(2, firstRead.size());
        assertSame(firstRead.get(0), secondRead.get(0));
        assertFalse(firstRead.get(0) == firstRead.get(1));
    }

    @Test
    public void equalResourcesShareOneID() {
        TSObjectTable table = new TSObjectTable();
        String id = table.getID(new java.awt.Font("Serif", java.awt.Font.BOLD, 12));
        assertEquals(id, table.getID(new java.awt.Font("Serif", java.awt.Font.BOLD, 12)));
        assertFalse(id.equals(table.getID(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12))));
    }
}
