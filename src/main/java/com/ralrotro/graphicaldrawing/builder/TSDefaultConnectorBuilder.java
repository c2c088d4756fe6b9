/*
 * Configures a connector builder whose composite UI draws a filled shape with selection and
 * highlight elements on top, and whose default outline is an oval. The shape's fill color refers
 * to the Background_Color attribute, so changing that attribute on a connector recolors it. Each
 * built connector gets a clone of this UI and the oval shape through the inherited
 * applyPropertiesAndAttributes. The builder's width and height stay -1, so that method never calls
 * setSize.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class TSDefaultConnectorBuilder extends TSConnectorBuilder {
    /**
     * Create a new default connector builder.
     */
    public TSDefaultConnectorBuilder() {
        // Passing null skips creating a shape connector UI; the composite UI is installed further
        // down instead.
        super(null);

        // Create the connector UI.
        TSCompositeConnectorUI connectorUI = new TSCompositeConnectorUI();
        // All elements below record their properties in this one style, which belongs to the UI
        // being built.
        TSUIStyle style = connectorUI.getStyle();
        TSGroupUIElement root = new TSGroupUIElement("root");

        // Create basic filled shape.
        root.addElement(createFilledShapeElement(style));

        // Add the selection element
        TSUIElement selectionElement = new SelectionElementBuilder().build(style);
        // Added after the filled shape, in the root group's insertion order.
        root.addElement(selectionElement);

        // Add the highlight element
        TSUIElement highlightElement = new HighlightBuilder().build(style);
        root.addElement(highlightElement);
        
        // The root must be complete before the UI is handed to the builder, since built connectors
        // receive clones of this UI.
        connectorUI.setRootElement(root);
        setConnectorUI(connectorUI);

        // Set the connector's default attributes.
        getAttributedObject().setAttribute("Background_Color", new TSEColor("25 25 112"));
        // Every built connector receives this same oval instance through
        // applyPropertiesAndAttributes.
        setShape(TSOvalShape.getInstance());
    }

    private TSUIElement createFilledShapeElement(TSUIStyle style) {
        TSUIElementPoint p1, p2;
        p1 = new TSUIElementPoint(-0.5, 0, 0.5, 0);
        p2 = new TSUIElementPoint(0.5, 0, -0.5, 0);
        TSShapeUIElement shapeElement = new TSShapeUIElement("shape", p1, p2);
        
        // The angle-bracket name refers to the attribute set in the constructor, not to a fixed
        // color.
        style.setProperty(
                shapeElement,
                TSUIStyleConstants.FILL_COLOR,
                "<Background_Color>");
        // Sets the outline width to zero, so only the fill is styled.
        style.setProperty(
                shapeElement,
                TSUIStyleConstants.LINE_WIDTH,
                new Integer(0));
        
        return shapeElement;
    }
}
