/*
 * Writes whole drawings to visualization XML and reads them into new managers, then checks what
 * survives: node positions, sizes and UI classes, edges and their endpoints, attributes, labels,
 * composite edge UIs with their element properties and style, simple UIs, and embedded images.
 * write and read wrap the writer and reader around strings. node looks a node up by tag in the
 * main display graph, so objects in the two managers are matched by tag, never by identity. A BMP
 * payload with a transparent colour is spliced into written XML to reach that branch of the
 * reader, and truncated XML must make read return false.
 */
package com.ralrotro.graphicaldrawing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TSEVisualizationXMLTest {

    /** Two nodes joined by an edge, with a node label and an edge label, built by the default builders. */
    static TSEGraphManager drawing() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        TSENode a = (TSENode) graph.addNode();
        a.setTag("A");
        a.setLocalCenter(0, 0);
        TSENode b = (TSENode) graph.addNode();
        b.setTag("B");
        b.setLocalCenter(200, 100);
        TSEEdge edge = (TSEEdge) manager.addEdge(a, b);
        // A colour attribute on the edge, later compared by equals in the copy read back.
        edge.setAttribute("Color", TSEColor.red);
        ((TSENodeLabel) a.addLabel()).setTag("under A");
        ((TSEEdgeLabel) edge.addLabel()).setTag("A to B");
        graph.updateBounds();
        return manager;
    }

    static String write(TSEGraphManager manager) throws Exception {
        StringWriter out = new StringWriter();
        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(out);
        writer.setGraphManager(manager);
        writer.write();
        return out.toString();
    }

    /**
     * Reads into a new manager and fails the calling test at once if read reports failure.
     */
    static TSEGraphManager read(String xml) throws Exception {
        TSEGraphManager manager = new TSEGraphManager();
        TSEVisualizationXMLReader reader = new TSEVisualizationXMLReader(new StringReader(xml));
        reader.setGraphManager(manager);
        assertTrue(reader.read());
        return manager;
    }

    /**
     * Returns the first node in the main display graph whose tag equals the given one, and throws
     * AssertionError when none does. Only the main display graph is searched, so a drawing must
     * set it and the round trip must restore it.
     */
    static TSENode node(TSEGraphManager manager, String tag) {
        for (Object n : manager.getMainDisplayGraph().nodes()) {
            if (tag.equals(((TSENode) n).getTag())) {
                return (TSENode) n;
            }
        }
        throw new AssertionError("no node " + tag);
    }

    @Test
    public void drawingReadBackHasTheSameObjectsPositionsAttributesAndCompositeUIs() throws Exception {
        TSEGraphManager original = drawing();
        TSEGraphManager copy = read(write(original));

        TSEGraph graph = (TSEGraph) copy.getMainDisplayGraph();
        assertEquals(2, graph.numberOfNodes());
        assertEquals(1, graph.numberOfEdges());
        // Nodes are paired by tag because the copy holds new objects. Positions and sizes must be
        // equal values, and the UIs must be of the same class.
        for (String tag : new String[] {"A", "B"}) {
            TSENode before = node(original, tag);
            TSENode after = node(copy, tag);
            assertEquals(before.getLocalCenter(), after.getLocalCenter());
            assertEquals(before.getLocalSize(), after.getLocalSize());
            assertEquals(before.getUI().getClass(), after.getUI().getClass());
        }
        TSEEdge edge = (TSEEdge) graph.edges().get(0);
        // The edge's source must be the copy's own node A, not merely an equal one.
        assertSame(node(copy, "A"), edge.getSourceNode());
        assertEquals(TSEColor.red, edge.getAttributeValue("Color"));
        assertEquals("A to B", ((TSEEdgeLabel) edge.labels().get(0)).getTag());
        assertEquals("under A", ((TSENodeLabel) node(copy, "A").labels().get(0)).getTag());

        // The composite edge UI comes back with its elements and style; its path still stops
        // short of the target arrow.
        TSCompositeEdgeUI before = (TSCompositeEdgeUI) ((TSEEdge) original.getMainDisplayGraph().edges().get(0)).getUI();
        TSCompositeEdgeUI after = (TSCompositeEdgeUI) edge.getUI();
        assertEquals(names(before.getRootElement()), names(after.getRootElement()));
        TSPathUIElement path = (TSPathUIElement) find(after.getRootElement(), "path");
        Object distance = null;
        // The path element's properties are scanned by name, so a repeated name leaves the last
        // value and a missing one leaves null. It must come back as the Integer 8.
        for (Object p : path.getProperties()) {
            if (TSPathUIElement.TARGET_DISTANCE.equals(((TSProperty) p).getName())) {
                distance = ((TSProperty) p).getValue();
            }
        }
        assertEquals(Integer.valueOf(8), distance);
        assertEquals(before.getStyle().getProperties(), after.getStyle().getProperties());
    }

    @Test
    public void simpleUIsAndEmbeddedImagesSurviveTheRoundTrip() throws Exception {
        TSEGraphManager original = new TSEGraphManager();
        original.assignSimpleUIs();
        TSEGraph graph = (TSEGraph) original.addGraph();
        original.setMainDisplayGraph(graph);
        TSENode a = (TSENode) graph.addNode();
        a.setTag("A");
        a.setLocalCenter(30, 40);
        // An image node whose picture exists only in memory: its pixels go into the XML.
        TSENode b = (TSENode) graph.addNode();
        b.setTag("B");
        TSEImageNodeUI imageUI = new TSEImageNodeUI();
        // The picture has no file behind it; the png type tells the writer how to encode its
        // pixels.
        TSEImage picture = new TSEImage(new BufferedImage(24, 16, BufferedImage.TYPE_INT_ARGB));
        picture.setImageType("png");
        imageUI.setImage(picture);
        b.setUI(imageUI);

        String xml = write(original);
        TSEGraphManager copy = read(xml);
        TSENode readA = node(copy, "A");
        assertTrue(readA.getUI() instanceof TSEShapeNodeUI);
        assertEquals(a.getLocalCenter(), readA.getLocalCenter());
        TSEImage readPicture = ((TSEImageNodeUI) node(copy, "B").getUI()).getImage();
        assertEquals(24, readPicture.getImage().getWidth(null));
        assertEquals(16, readPicture.getImage().getHeight(null));

        // A BMP picture embedded with a transparent color is read with that color see-through.
        BufferedImage redAndBlue = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        redAndBlue.setRGB(0, 0, Color.red.getRGB());
        redAndBlue.setRGB(1, 0, Color.blue.getRGB());
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(redAndBlue, "bmp", bmp);
        // Replaces the first png payload. The pattern stops at the first ']', which ends the
        // base64 text just before the CDATA close. In its place go a bmp type, a transparentColor
        // element for 255 0 0, and the base64 of the two-pixel BMP.
        xml = xml.replaceFirst("type=\"png\"><!\\[CDATA\\[[^\\]]*",
            "type=\"bmp\"><transparentColor value=\"255 0 0\"/><![CDATA["
            + Base64.getEncoder().encodeToString(bmp.toByteArray()));
        TSEImage readBmp = ((TSEImageNodeUI) node(read(xml), "B").getUI()).getImage();
        // Drawing onto an ARGB image exposes alpha: the red pixel must come out with alpha 0, and
        // the blue one as opaque blue.
        BufferedImage drawn = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        drawn.createGraphics().drawImage(readBmp.getImage(), 0, 0, null);
        assertEquals(0, drawn.getRGB(0, 0) >>> 24);
        assertEquals(Color.blue.getRGB(), drawn.getRGB(1, 0));
    }

    @Test
    public void malformedInputIsNotRead() throws Exception {
        // The input stops after two opening tags, so the reader must return false instead of
        // throwing.
        TSEVisualizationXMLReader reader =
            new TSEVisualizationXMLReader(new StringReader("<visualization><graphManager>"));
        reader.setGraphManager(new TSEGraphManager());
        assertFalse(reader.read());
    }

    /**
     * Lists every element under root as SimpleClassName:name, in the order getUIElements gives
     * them, and fails on a null entry. Comparing two such lists checks the types, names and order
     * of two trees at once.
     */
    static List<String> names(TSUIElement root) {
        List<String> names = new ArrayList<String>();
        List<TSUIElement> all = new ArrayList<TSUIElement>();
        root.getUIElements(all, null, true, null);
        for (TSUIElement e : all) {
            assertNotNull(e);
            names.add(e.getClass().getSimpleName() + ":" + e.getName());
        }
        return names;
    }

    /**
     * Returns the first element under root with the given name, or throws AssertionError when
     * there is none.
     */
    static TSUIElement find(TSUIElement root, String name) {
        List<TSUIElement> found = new ArrayList<TSUIElement>();
        root.getUIElements(found, null, true, null);
        for (TSUIElement e : found) {
            if (name.equals(e.getName())) {
                return e;
            }
        }
        throw new AssertionError("no element " + name);
    }
}
