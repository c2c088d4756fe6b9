/*
 * Builds composite node UIs by hand and checks what they draw. The body is a shape element behind
 * a condition on the Shown attribute, and its fill colour comes from an expression on Urgent;
 * other trees wrap such conditions in rotation and scaling elements. drawnCenter renders the node
 * alone and reads its centre pixel, so every change to an attribute is followed by a new draw. The
 * last test checks that cloning a group copies its child instead of sharing it, and that cloned
 * bend-point and target-arrow elements own a child that points back at the clone.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTransformationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A composite node UI built from elements, whose style computes the fill from the node's
 * attributes and whose condition decides whether the body is drawn at all.
 */
public class TSCompositeNodeUITest {

    /**
     * Draws the node's UI into a 60 by 40 image whose transform fits the node's local bounds to
     * the whole image, then reads pixel (30, 20), the centre. A new TYPE_INT_RGB image starts all
     * black, so black means nothing was painted there.
     */
    static int drawnCenter(TSENode node) {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        TSTransform transform = new TSTransform(0, 0, 60, 40);
        transform.fitToDevice(node.getLocalBounds());
        node.getUI().draw(new TSEGraphics(image.createGraphics(), transform));
        return image.getRGB(30, 20);
    }

    @Test
    public void conditionsAndStyleExpressionsFollowTheNodesAttributes() {
        TSEGraph graph = (TSEGraph) new TSEGraphManager().addGraph();
        TSENode node = (TSENode) graph.addNode();
        TSCompositeNodeUI ui = new TSCompositeNodeUI();
        TSShapeUIElement body = new TSShapeUIElement("body",
            new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0), new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));
        TSConditionalUIElement ifShown = new TSConditionalUIElement("ifShown", "<Shown>");
        ifShown.setIfElement(body);
        ui.setRootElement(ifShown);
        // The fill is a style property of the body element, not of the node. The expression gives
        // 255 0 0 while Urgent is true and 0 0 255 otherwise, which the assertions below read as
        // pure red and pure blue.
        ui.getStyle().setProperty(body, TSUIStyleConstants.FILL_COLOR, "$if(<Urgent>, 255 0 0, 0 0 255)");
        node.setUI(ui);

        node.setAttribute("Shown", Boolean.TRUE);
        node.setAttribute("Urgent", Boolean.TRUE);
        assertEquals(Color.red.getRGB(), drawnCenter(node));
        node.setAttribute("Urgent", Boolean.FALSE);
        assertEquals(Color.blue.getRGB(), drawnCenter(node));
        // With Shown false the condition drops the body entirely, so the centre keeps the image's
        // initial black even though Urgent still chooses a colour.
        node.setAttribute("Shown", Boolean.FALSE);
        assertEquals(Color.black.getRGB(), drawnCenter(node));
    }

    /**
     * Each call makes a new body element under the given name.
     */
    static TSShapeUIElement body(String name) {
        return new TSShapeUIElement(name,
            new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0), new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));
    }

    /**
     * Builds a conditional element whose body is shown only while Shown holds; the body's name is
     * the given name with Body appended.
     */
    static TSConditionalUIElement ifShown(String name) {
        TSConditionalUIElement element = new TSConditionalUIElement(name, "<Shown>");
        element.setIfElement(body(name + "Body"));
        return element;
    }

    @Test
    public void rotatedAndTransformedElementsWithNothingToShowDrawNothing() {
        TSEGraph graph = (TSEGraph) new TSEGraphManager().addGraph();
        TSENode node = (TSENode) graph.addNode();
        TSRotationUIElement rotation = new TSRotationUIElement("rotation");
        // Rotation and scaling each wrap a condition. With Shown false neither child draws, so
        // nothing may paint even though the wrappers alter the transform.
        rotation.setChild(ifShown("rotated"));
        TSTransformationUIElement scaling =
            new TSTransformationUIElement("scaling", AffineTransform.getScaleInstance(2, 2));
        scaling.setChild(ifShown("scaled"));
        TSGroupUIElement root = new TSGroupUIElement("root");
        root.addElement(rotation);
        root.addElement(scaling);
        TSCompositeNodeUI ui = new TSCompositeNodeUI();
        ui.setRootElement(root);
        node.setUI(ui);

        node.setAttribute("Shown", Boolean.FALSE);
        assertEquals(Color.black.getRGB(), drawnCenter(node));
    }

    @Test
    public void clonedElementsGetCopiesOfTheirChildren() {
        TSShapeUIElement shape = body("shape");
        TSGroupUIElement group = new TSGroupUIElement("group");
        group.addElement(shape);
        // The original keeps shape itself, while the clone must hold a different element.
        TSGroupUIElement groupCopy = (TSGroupUIElement) group.clone();
        assertEquals(1, group.getElements().size());
        assertSame(shape, group.getElements().get(0));
        assertEquals(1, groupCopy.getElements().size());
        assertNotSame(shape, groupCopy.getElements().get(0));

        TSBendPointsUIElement bends = new TSBendPointsUIElement("bends");
        bends.setChild(group);
        // The same group is made the child of both the bend-point element and the arrow element.
        // Each clone is checked only for its own child pointing back at the clone rather than at
        // the element it was copied from.
        TSBendPointsUIElement bendsCopy = (TSBendPointsUIElement) bends.clone();
        assertSame(bendsCopy, bendsCopy.getChild().getParentElement());
        TSTargetArrowUIElement arrow = new TSTargetArrowUIElement("arrow");
        arrow.setChild(group);
        TSTargetArrowUIElement arrowCopy = (TSTargetArrowUIElement) arrow.clone();
        assertSame(arrowCopy, arrowCopy.getChild().getParentElement());
    }
}
