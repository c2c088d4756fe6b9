/*
 * Renders graphs whose objects get the simple UIs from assignSimpleUIs and checks pixels of the
 * result. Each drawing test sets the shared image and transform fields before calling at or
 * darkNear, which map a model point through the transform to a pixel. The first test draws nodes,
 * a connector, a label and edges of several UI kinds through an image export, sizing the image and
 * fitting the transform to the export's bounds. The other tests draw single edges directly, or
 * query hit testing and scaled text without drawing.
 */
package com.ralrotro.graphicaldrawing.ui.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.image.png.TSPNGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentNodeUI;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.junit.Test;

/**
 * A drawing in simple UIs, as assignSimpleUIs gives them, rendered as an image export renders it
 * behind its licence check.
 */
public class TSESimpleUIsTest {

    /**
     * The transform must map the drawn model bounds onto this image's pixels.
     */
    BufferedImage image;
    TSTransform transform;

    /**
     * Returns the packed RGB of the pixel under a model point, comparable with Color.getRGB.
     */
    int at(double x, double y) {
        Point p = transform.pointToDevice(new TSConstPoint(x, y));
        return image.getRGB(p.x, p.y);
    }

    /**
     * Scans the square within distance pixels of the point, 7 by 7 for distance 3, for any pixel
     * whose red, green and blue sum under 200; the 255, 255, 200 background sums to 710. The
     * square must lie inside the image, or getRGB throws.
     */
    boolean darkNear(double x, double y, int distance) {
        Point p = transform.pointToDevice(new TSConstPoint(x, y));
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dy = -distance; dy <= distance; dy++) {
                Color c = new Color(image.getRGB(p.x + dx, p.y + dy));
                if (c.getRed() + c.getGreen() + c.getBlue() < 200) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachSimpleUIDrawsItsObject() {
        TSEGraphManager manager = new TSEGraphManager();
        // With simple UIs assigned before addGraph, the graph's UI is a TSEBackgroundGraphUI, as
        // the cast below needs.
        manager.assignSimpleUIs();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        ((TSEBackgroundGraphUI) graph.getUI()).setBackgroundColor(new TSEColor(255, 255, 200));
        TSENode shape = (TSENode) graph.addNode();
        ((TSENodeLabel) shape.addLabel()).setText("label");
        TSEConnector connector = (TSEConnector) shape.addConnector();
        connector.setLocalCenter(20, 12);
        TSENode text = (TSENode) graph.addNode();
        // The text, image and component nodes get their UIs explicitly and sit 150 apart along y =
        // 0, so each check point falls on one node.
        text.setUI(new TSETextNodeUI());
        text.setTag("Text");
        text.setLocalCenter(150, 0);
        TSENode picture = (TSENode) graph.addNode();
        BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics redGraphics = red.createGraphics();
        redGraphics.setColor(Color.red);
        redGraphics.fillRect(0, 0, 20, 20);
        TSEImageNodeUI pictureUI = new TSEImageNodeUI();
        pictureUI.setImage(new TSEImage(red));
        picture.setUI(pictureUI);
        picture.setLocalCenter(300, 0);
        TSENode component = (TSENode) graph.addNode();
        component.setUI(new TSEJComponentNodeUI() {
            public JComponent newJComponent() {
                return new JButton("Press");
            }
        });
        component.setLocalCenter(450, 0);
        TSEEdge line = (TSEEdge) manager.addEdge(shape, text);
        TSEEdge curve = (TSEEdge) manager.addEdge(shape, picture);
        curve.setUI(new TSECurvedEdgeUI());
        // The curve passes below this path node: the checks find it dark near (150, 88) but not
        // near (150, 97).
        curve.addPathNode(curve.getSourceEdge(), new TSConstPoint(150, 100));
        graph.updateBounds();

        // Page 0 is rendered into an image of the export's imageable size, and a transform fitted
        // from that size to the export's source bounds maps model points to the same pixels.
        TSEExportData export =
            new TSEExportData(manager, new TSPNGImageCanvasPreferenceTailor(new TSPreferenceData()));
        Dimension size = export.getOutputImageableDimension();
        image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        export.renderGraphics(image.getGraphics(), 0);
        transform = new TSTransform(size);
        transform.fitToDevice(export.getSourceImageableBounds());

        // background, node label, connector, text node, image node and the component's stand-in
        assertEquals(new Color(255, 255, 200).getRGB(), at(400, 80));
        // Label and text strokes are thin, so they are found by darkNear rather than by one exact
        // pixel.
        assertTrue(darkNear(0, 0, 3));
        assertEquals(((TSEShapeConnectorUI) connector.getUI()).getFillColor().getColor().getRGB(),
            at(connector.getCenterX(), connector.getCenterY()));
        assertTrue(darkNear(150, 0, 3));
        assertEquals(Color.red.getRGB(), at(300, 0));
        // At the component node, x = 450, the pixel 15 left of center must be white and the one 15
        // right of it pale gray.
        assertEquals(TSEColor.white.getColor().getRGB(), at(435, 5));
        assertEquals(TSEColor.paleGray.getColor().getRGB(), at(465, 5));
        // the arrowhead spreads beside the line's end; the curve bends short of its path node
        assertTrue(darkNear(line.getTargetClippingPoint().getX() - 3, 3, 1));
        assertTrue(darkNear(150, 88, 2));
        assertTrue(!darkNear(150, 97, 2));
    }

    /**
     * Returns an edge with simple UIs from a node at the origin to a node 300 to its right.
     */
    static TSEEdge edgeAcross() {
        TSEGraphManager manager = new TSEGraphManager();
        manager.assignSimpleUIs();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        b.setLocalCenter(300, 0);
        return (TSEEdge) manager.addEdge(a, b);
    }

    @Test
    public void highlightLiesUnderTheEdgeItHighlights() {
        TSEEdge line = edgeAcross();
        TSEGraph graph = (TSEGraph) line.getOwnerGraph();
        // The highlight is on, yet (150, 0) must carry the line color, so the line is painted over
        // its highlight.
        line.setHighlighted(true);
        image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // A 200 by 100 device with the transform fitted to the graph bounds, so the 300-wide edge
        // fits across it.
        transform = new TSTransform(0, 0, 200, 100);
        transform.fitToDevice(graph.getLocalBounds());
        TSEPolylineEdgeUI lineUI = (TSEPolylineEdgeUI) line.getUI();

        // plain drawing shows the line color, selected drawing of a curve the selected color
        lineUI.draw(new TSEGraphics(image.createGraphics(), transform));
        assertEquals(lineUI.getLineColor().getColor().getRGB(), at(150, 0));
        TSECurvedEdgeUI curveUI = new TSECurvedEdgeUI();
        line.setUI(curveUI);
        // Without path nodes the curve runs straight, so drawSelected paints the selected color at
        // the same point.
        curveUI.drawSelected(new TSEGraphics(image.createGraphics(), transform));
        assertEquals(curveUI.getSelectedColor().getColor().getRGB(), at(150, 0));
    }

    @Test
    public void curvedEdgeIsHitOnlyWhereItsCurveLies() {
        TSEEdge curve = edgeAcross();
        curve.setUI(new TSECurvedEdgeUI());
        curve.addPathNode(curve.getSourceEdge(), new TSConstPoint(150, 100));

        // rectangles given by their corners: one on the top of the curve, one above its flank
        assertTrue(curve.locallyIntersects(145, 80, 155, 90));
        assertFalse(curve.locallyIntersects(50, 60, 60, 70));
    }

    @Test
    public void zoomedTextIsScaledAndStaysWithinItsWidth() {
        TSEGraphManager manager = new TSEGraphManager();
        TSENode node = (TSENode) ((TSEGraph) manager.addGraph()).addNode();
        TSETextNodeUI ui = new TSETextNodeUI();
        node.setUI(ui);
        node.setTag("a rather long line of text");
        // Scale 2 on both axes doubles model lengths on the 400 by 400 device.
        TSTransform zoomed = new TSTransform(0, 0, 400, 400);
        zoomed.setScaleX(2.0);
        zoomed.setScaleY(2.0);

        java.awt.Font font = ui.getScaledFont(zoomed);
        // The font is about twice the UI font's size, within one point, and the longest line
        // measured in it fits the text's device width, allowing half a pixel.
        assertEquals(ui.getFont().getFont().getSize2D() * 2, font.getSize2D(), 1.0);
        assertTrue(font.getStringBounds(ui.getLongestLine(), new java.awt.font.FontRenderContext(null, true, true))
            .getWidth() <= zoomed.widthToDevice(ui.getTextWidth()) + 0.5);
    }
}
