/*
 * Builds the default composite edge UI from style-bound elements. These are a straight path, a
 * highlighted path shown when $isHighlighted() holds, a selected path shown when $isSelected()
 * holds, bend points, and a target arrow holding a three-point triangle. The path and triangle
 * take their color and width from the Color and Thickness attributes through angle-bracket names,
 * and the path also takes its style from Edge_Style. The constructor sets defaults for all three
 * attributes on the builder's attributed object, so built edges draw without further setup.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Creates edges with a straight path line and a filled
 * triangle target arrow.
 */
public class TSDefaultEdgeBuilder extends TSEdgeBuilder {
    /**
     * Create a new default edge builder.
     */
    public TSDefaultEdgeBuilder() {
        // Passing null skips the base UI; the composite UI is installed at the end of the
        // constructor.
        super(null);

        // Create the edge UI.
        TSCompositeEdgeUI edgeUI = new TSCompositeEdgeUI();
        TSUIStyle style = edgeUI.getStyle();
        TSGroupUIElement root = new TSGroupUIElement("root");

        TSPathUIElement pathElement = new TSStraightPathUIElement("path");
        // These three path properties are resolved from edge attributes whose defaults are set
        // below.
        style.setProperty(pathElement, TSUIStyleConstants.LINE_COLOR, "<Color>");
        style.setProperty(pathElement, TSUIStyleConstants.LINE_WIDTH, "<Thickness>");
        style.setProperty(pathElement, TSUIStyleConstants.LINE_STYLE, "<Edge_Style>");
        pathElement.setTargetDistance(8);
        
        // The arrow element wraps the triangle as its single child, set after the triangle's
        // points are added.
        TSArrowUIElement targetArrowElement =
            new TSTargetArrowUIElement("targetArrow");
        TSPolygonUIElement triangleElement =
            new TSPolygonUIElement("filledTriangle");
        // The triangle's points are added in order, so the polygon is drawn through them in that
        // order.
        triangleElement.getPoints().add(
            new TSUIElementPoint(-0.5, 0, 0.5, 0));
        triangleElement.getPoints().add(
            new TSUIElementPoint(0.5, 0, 0, 0));
        triangleElement.getPoints().add(
            new TSUIElementPoint(-0.5, 0, -0.5, 0));
        targetArrowElement.setChild(triangleElement);

        // Fill and outline both use <Color>, so the arrow always matches the line's color.
        style.setProperty(
            triangleElement,
            TSUIStyleConstants.FILL_COLOR,
            "<Color>");
        style.setProperty(
            triangleElement,
            TSUIStyleConstants.LINE_COLOR,
            "<Color>");
        style.setProperty(
            triangleElement,
            TSUIStyleConstants.LINE_WIDTH,
            "<Thickness>");

        root.addElement(pathElement);
        // Each overlay path is built with its own name, condition and color string, and stored in
        // the shared style.
        root.addElement(new StraightPathBuilder(
                "highlighted", "$isHighlighted()", "255 255 0 120").build(style));
        root.addElement(new StraightPathBuilder(
                "selected", "$isSelected()", "84 141 212 127").build(style));
        root.addElement(new BendPointsBuilder().build(style));
        // The arrow is the last element added to the root group.
        root.addElement(targetArrowElement);

        edgeUI.setRootElement(root);
        setEdgeUI(edgeUI);

        // Set the edge's default attributes.
        getAttributedObject().setAttribute("Color", TSEColor.black);
        // Default width for both the line and the arrow outline.
        getAttributedObject().setAttribute("Thickness", new Integer(1));
        getAttributedObject().setAttribute(
            "Edge_Style",
            new Integer(0));
    }
}
