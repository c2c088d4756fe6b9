/*
 * Round-trips composite UI definitions through XML strings. The first test writes a node's whole
 * composite UI, with the node as attributed object, a size and a resizability, then reads it back
 * and compares the element tree, the style properties, one attribute and the size fields. The
 * second writes only an element tree and its style, after putting a font into the style, and
 * checks that the font and the rest of the style come back equal. Trees are compared through
 * TSEVisualizationXMLTest.names, which lists each element's class and name in order.
 */
package com.ralrotro.graphicaldrawing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Composite UI definition files: the UI of a node from the default builder written and read
 * back, whole and as a partial element tree with its style.
 */
public class TSCompositeUIXMLTest {

    /**
     * The tests cast this node's UI to TSCompositeNodeUI, so a new node must come with a composite
     * UI without one being set.
     */
    static TSENode node() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        return (TSENode) graph.addNode();
    }

    @Test
    public void compositeUIDefinitionReadsBackWithItsTreeStyleAndSize() throws Exception {
        TSENode node = node();
        TSCompositeNodeUI ui = (TSCompositeNodeUI) node.getUI();
        StringWriter out = new StringWriter();
        TSCompositeUIXMLWriter writer = new TSCompositeUIXMLWriter(out);
        writer.setCompositeUI(ui);
        writer.setAttributedObject(node);
        // Size and resizability are written alongside the UI and read back through the reader's
        // own getters, not through a node.
        writer.setSize(80, 40);
        writer.setResizability(2);
        writer.write();

        TSCompositeUIXMLReader reader = new TSCompositeUIXMLReader(new StringReader(out.toString()));
        assertTrue(reader.read());

        TSCompositeNodeUI read = (TSCompositeNodeUI) reader.getCompositeUI();
        assertEquals(TSEVisualizationXMLTest.names(ui.getRootElement()),
            TSEVisualizationXMLTest.names(read.getRootElement()));
        assertEquals(ui.getStyle().getProperties(), read.getStyle().getProperties());
        // The reader rebuilds an attributed object whose Background_Color attribute must equal the
        // colour 198 217 241.
        assertEquals(new TSEColor("198 217 241"), reader.getAttributedObject().getAttributeValue("Background_Color"));
        assertEquals(80, reader.getWidth(), 0);
        assertEquals(40, reader.getHeight(), 0);
        assertEquals(2, reader.getResizability());
    }

    @Test
    public void elementTreeWhoseStyleHoldsAFontReadsBack() throws Exception {
        TSCompositeNodeUI ui = (TSCompositeNodeUI) node().getUI();
        TSEFont font = new TSEFont("Serif-bold-14");
        // The font is stored in the style under the element named text, so the round trip must
        // carry a TSEFont value.
        ui.getStyle().setProperty(TSEVisualizationXMLTest.find(ui.getRootElement(), "text"),
            TSUIStyleConstants.TEXT_FONT, font);
        StringWriter out = new StringWriter();
        // The tree writer takes only a root element and a style; no node, size or resizability is
        // written.
        TSEUIElementTreeXMLWriter writer = new TSEUIElementTreeXMLWriter(out);
        writer.setUIElement(ui.getRootElement());
        writer.setStyle(ui.getStyle());
        writer.write();

        TSEUIElementTreeXMLReader reader = new TSEUIElementTreeXMLReader(new StringReader(out.toString()));
        assertTrue(reader.read());

        assertEquals(TSEVisualizationXMLTest.names(ui.getRootElement()),
            TSEVisualizationXMLTest.names(reader.getUIElement()));
        assertEquals(font, reader.getStyle().getProperty(
            TSEVisualizationXMLTest.find(reader.getUIElement(), "text"), TSUIStyleConstants.TEXT_FONT));
        assertEquals(ui.getStyle().getProperties(), reader.getStyle().getProperties());
    }
}
