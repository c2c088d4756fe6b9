/*
 * Builds the default composite node UI for image nodes. A conditional element shows the expanded
 * body when $isExpanded() holds and otherwise a collapsed body of an image beside editable tag
 * text. Expand cue, selection, grapple and highlight elements follow it in the root group. All
 * elements record their properties in the one style taken from the node UI. The constructor also
 * sets defaults for the Image_Path, Text_Font and Text_Color attributes and the tag "Untitled",
 * which the collapsed body's elements read through angle-bracket names and $tag().
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSSplitterUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class TSDefaultImageNodeBuilder extends TSNodeBuilder {

    /**
     * Create a new default image node builder.
     */
    public TSDefaultImageNodeBuilder() {
        // Passing null skips the base UI; the composite UI is installed after its root is built.
        super(null);

        // Create the node UI.
        TSCompositeNodeUI nodeUI = new TSCompositeNodeUI();
        TSUIStyle style = nodeUI.getStyle();
        TSGroupUIElement root = new TSGroupUIElement("root");

        // Create expanded and collapsed view elements.
        TSConditionalUIElement expansionElement =
            new TSConditionalUIElement("ifExpanded", "$isExpanded()");
        // The expanded body comes from its own builder, which writes into the same style.
        expansionElement.setIfElement(
            new ExpandedBodyBuilder().buildExpandedBody(style));
        // Shown whenever $isExpanded() is false.
        expansionElement.setElseElement(createCollapsedBodyElement(style));

        root.addElement(expansionElement);

        // Add the expand cue builder.
        root.addElement(new ExpandCueBuilder().build(style));
        
        // Add the selection element
        TSUIElement selectionElement = new SelectionElementBuilder().build(style);
        root.addElement(selectionElement);
        
        // Add the grapple element
        TSUIElement grappleElement = new GrappleBuilder().build(style);
        root.addElement(grappleElement);

        // Add the highlight element
        TSUIElement highlightElement = new HighlightBuilder().build(style);
        root.addElement(highlightElement);
        
        nodeUI.setRootElement(root);
        // Sets the same style object that was taken from this UI and then filled in by every
        // element builder.
        nodeUI.setStyle(style);
        setNodeUI(nodeUI);

        // Make all new nodes resizable.
        setResizability(3);

        // Set the node's default attributes.
        getAttributedObject().setAttribute("Image_Path", new TSEImage(TSDefaultImageNodeBuilder.class, "images/blueSphere.png"));
        // The collapsed body's text element reads this font through <Text_Font>.
        getAttributedObject().setAttribute(
            "Text_Font",
            new TSEFont("SansSerif-plain-10"));
        // The collapsed body's text element reads this color through <Text_Color>.
        getAttributedObject().setAttribute("Text_Color",
            new TSEColor("0 0 0"));
        // Shown by the collapsed body's text element through $tag().
        setTag("Untitled");
    }

    
    /**
     * Pairs an image and a tag text in a splitter; the text is wrapped in a double-press action so
     * it can be edited in place.
     */
    private TSUIElement createCollapsedBodyElement(TSUIStyle style) {
        TSGroupUIElement collapsedBody = new TSGroupUIElement();

        collapsedBody.setName("collapsedBody");
        
        TSUIElementPoint point0 =
            new TSUIElementPoint(-0.5, 0, 0.5, 0);

        TSUIElementPoint point1 =
            new TSUIElementPoint(0.5, 0, -0.5, 0);

        TSImageUIElement imageElement =
            new TSImageUIElement("image", point0, point1);

        // Resolved from the Image_Path attribute, whose default is set in the constructor.
        style.setProperty(imageElement, 
            TSUIStyleConstants.IMAGE, "<Image_Path>");
        // Tight width and height are both fixed at 30 for the image element.
        style.setProperty(imageElement, 
            TSUIStyleConstants.TIGHT_WIDTH, new Double(30));
        style.setProperty(imageElement, 
            TSUIStyleConstants.TIGHT_HEIGHT, new Double(30));

        // The text gets its own point objects, though their values equal the image's points.
        TSUIElementPoint point2 =
            new TSUIElementPoint(-0.5, 0, 0.5, 0);

        TSUIElementPoint point3 =
            new TSUIElementPoint(0.5, 0, -0.5, 0);

        TSTextUIElement textElement =
            new TSTextUIElement("text", "$tag()", point2, point3);

        style.setProperty(textElement, 
            TSUIStyleConstants.TEXT_FONT, "<Text_Font>");
        style.setProperty(textElement, 
            TSUIStyleConstants.TEXT_COLOR, "<Text_Color>");
        // Truncation is enabled so the tag text can be cut short when it does not fit.
        style.setProperty(textElement,
            TSUIStyleConstants.TEXT_TRUNCATION_ENABLED, Boolean.TRUE);
            
        // Add the double click action to the text element.
        TSActionUIElement doubleClickAction =
            new TSMouseDoublePressedActionUIElement(
                "editTextAction", "editText");
        // Wrapping the text means a double press on the text triggers the "editText" action.
        doubleClickAction.setChild(textElement);

        // The splitter takes the action, which holds the text, and the image as its two parts.
        collapsedBody.addElement(
            new TSSplitterUIElement("splitter", doubleClickAction, imageElement));
        
        return collapsedBody;
    }
}
