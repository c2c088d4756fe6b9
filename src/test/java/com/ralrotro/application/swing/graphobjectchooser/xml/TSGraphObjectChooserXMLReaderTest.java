/*
 * Tests the reader that builds chooser sections from XML. Each category becomes a section, and
 * each item becomes an entry with its own node builder, which takes width, height, shape, tag and
 * colours from the item's attributes. The resource named by an item's description must be found;
 * when it is missing, reading fails with a runtime exception naming the item.
 */
package com.ralrotro.application.swing.graphobjectchooser.xml;

import static org.junit.Assert.*;

import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserItem;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserPanel;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserSection;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;

import java.awt.Color;
import java.io.StringReader;

import org.junit.Test;

public class TSGraphObjectChooserXMLReaderTest {

    /**
     * Class-path resource used as every item's description.
     */
    static final String BOX = "/com/ralrotro/application/swing/graphobjectchooser/xml/box.xml";

    /**
     * Reads xml into a fresh panel and fails the test unless read reports success; the panel is
     * set before reading so the sections are added to it.
     */
    static TSGraphObjectChooserPanel read(String xml) throws Exception {
        TSGraphObjectChooserPanel panel = new TSGraphObjectChooserPanel();
        TSGraphObjectChooserXMLReader reader = new TSGraphObjectChooserXMLReader(new StringReader(xml));
        reader.setGraphObjectChooserPanel(panel);
        assertTrue(reader.read());
        return panel;
    }

    @Test
    public void categoriesBecomeSectionsOfItemsWithTheirOwnBuilders() throws Exception {
        TSGraphObjectChooserPanel panel = read("<chooser elementType='node'><category name='Shapes'>"
            + "<item name='Box' icon='' description='" + BOX + "' width='80' shape='ellipse' tag='t'/>"
            + "<item name='Tall' icon='' description='" + BOX + "' height='50'/>"
            + "</category></chooser>");
        assertEquals(1, panel.getSections().size());
        TSGraphObjectChooserSection section = (TSGraphObjectChooserSection) panel.getSections().get(0);
        TSGraphObjectChooserItem box = (TSGraphObjectChooserItem) section.getItems().get(0);
        TSGraphObjectChooserItem tall = (TSGraphObjectChooserItem) section.getItems().get(1);
        // Items keep their document order, so index 1 is "Tall".
        assertEquals("Tall", tall.getName());

        TSNodeBuilder boxBuilder = (TSNodeBuilder) box.getObjectBuilder();
        TSNodeBuilder tallBuilder = (TSNodeBuilder) tall.getObjectBuilder();
        // Each item gets its own builder, so one item's width attribute leaves the other's width
        // alone.
        assertNotSame(boxBuilder, tallBuilder);
        assertEquals(80.0, boxBuilder.getWidth(), 0.0);
        // Box gives only a width, so its height stays at 30; the shape "ellipse" becomes the
        // single TSOvalShape instance.
        assertEquals(30.0, boxBuilder.getHeight(), 0.0);
        assertSame(TSOvalShape.getInstance(), boxBuilder.getShape());
        assertEquals("t", boxBuilder.getTag());
        // Tall gives only a height, so its width is 60.
        assertEquals(60.0, tallBuilder.getWidth(), 0.0);
        assertEquals(50.0, tallBuilder.getHeight(), 0.0);
    }

    @Test
    public void anItemTakesItsOwnGradientFinishColor() throws Exception {
        TSGraphObjectChooserPanel panel = read("<chooser elementType='node'><category name='Shapes'>"
            + "<item name='Box' icon='' description='" + BOX + "' backgroundColor='#FF0000'"
            + " gradientFinishColor='#0000FF'/></category></chooser>");
        TSGraphObjectChooserSection section = (TSGraphObjectChooserSection) panel.getSections().get(0);
        TSNodeBuilder builder = (TSNodeBuilder) ((TSGraphObjectChooserItem) section.getItems().get(0)).getObjectBuilder();
        // The finish colour is stored as a TSEColor attribute under "Gradient_Finish_Color";
        // #0000FF gives Color.blue.
        assertEquals(Color.blue, ((TSEColor) builder.getAttributeValue("Gradient_Finish_Color")).getColor());
    }

    @Test
    public void anItemWithoutItsDefinitionStopsTheReading() throws Exception {
        try {
            // /none.xml names no resource, so the item has no definition.
            read("<chooser><category name='c'><item name='Lost' icon='' description='/none.xml'/>"
                + "</category></chooser>");
            fail();
        } catch (RuntimeException e) {
            // The message is also the failure text, so a message without "Lost" is shown in the
            // report.
            assertTrue(e.getMessage(), e.getMessage().contains("Lost"));
        }
    }
}
