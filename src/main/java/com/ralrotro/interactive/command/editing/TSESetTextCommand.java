/*
 * Replaces the text of one text UI element that belongs to a graph object, and can put the old
 * text back. Both directions set the text and then fire a TEXT_CHANGED property event on the owner
 * graph, if there is one. They then resize the graph object when it is a node or a connector, edge
 * or node label. For a node, doAction saves its size before the first resize and updates the
 * nested child graph spacing of its composite UI. undoAction resizes the node and then sets the
 * saved size back.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This command changes the text of a text element (TSTextUIElement
 * object) for the given graph object.
 *
 *
 */
public class TSESetTextCommand extends TSCommand {
    TSGraphObject graphObject;
    String originalText;
    String newText;
    TSTextUIElement textUIElement;
    TSConstSize oldSize = null;

    public TSESetTextCommand(TSGraphObject graphObject,
            TSTextUIElement textUIElement, String newText) {
        // Both the graph object and the text element are required; newText is not checked and may
        // be null.
        if (textUIElement == null || graphObject == null) {
            throw new IllegalArgumentException();
        }
        this.graphObject = graphObject;
        this.textUIElement = textUIElement;
        this.newText = newText;
        // The original text is read at construction, so undo restores the text the element showed
        // when the command was built.
        this.originalText = textUIElement.getText();
    }

    protected void doAction() throws Throwable {
        this.textUIElement.setText(this.newText);

        // When the object has no owner graph, no event is fired, but the text still changes and
        // the object is still resized.
        if (this.graphObject != null && this.graphObject.getOwnerGraph() != null) {
            TSEPropertyChangeEvent changeEvent = new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TEXT_CHANGED,
                    new TSEPropertyChangeEventData(this.graphObject, this.originalText, this.newText));
            this.graphObject.getOwnerGraph().fireEvent(changeEvent);
        }

        if (this.graphObject instanceof TSENode) {
            // Only the first run records the node's size, so oldSize holds the size from before
            // any text change by this command.
            if (this.oldSize == null){
                this.setOldSize(((TSENode)this.graphObject).getSize());
            }
            ((TSENode)this.graphObject).resize();
            ((TSCompositeNodeUI) ((TSENode)this.graphObject).getUI()).updateChildGraphNestedViewSpacing();
        } else if (this.graphObject instanceof TSEConnectorLabel) {
            ((TSEConnectorLabel)this.graphObject).resize();
        } else if (this.graphObject instanceof TSEEdgeLabel) {
            ((TSEEdgeLabel)this.graphObject).resize();
        } else if (this.graphObject instanceof TSENodeLabel) {
            ((TSENodeLabel)this.graphObject).resize();
        }
    }

    protected void undoAction() throws Throwable {
        this.textUIElement.setText(this.originalText);

        if (this.graphObject != null && this.graphObject.getOwnerGraph() != null) {
            // The event's old and new values are swapped compared with doAction: newText is
            // reported as the old value and originalText as the new one.
            TSEPropertyChangeEvent changeEvent = new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TEXT_CHANGED,
                    new TSEPropertyChangeEventData(this.graphObject, this.newText, this.originalText));
            this.graphObject.getOwnerGraph().fireEvent(changeEvent);
        }

        // For a node, resize() runs first for the restored text, and setSizeInternal then sets the
        // exact size saved in doAction.
        if (this.graphObject instanceof TSENode) {
            ((TSENode)this.graphObject).resize();
            ((TSENode)this.graphObject).setSizeInternal(this.oldSize);
            ((TSCompositeNodeUI) ((TSENode)this.graphObject).getUI()).updateChildGraphNestedViewSpacing();
        } else if (this.graphObject instanceof TSEConnectorLabel) {
            ((TSEConnectorLabel)this.graphObject).resize();
        } else if (this.graphObject instanceof TSEEdgeLabel) {
            ((TSEEdgeLabel)this.graphObject).resize();
        } else if (this.graphObject instanceof TSENodeLabel) {
            ((TSENodeLabel)this.graphObject).resize();
        }

    }

    public TSGraphObject getGraphObject() {
        return graphObject;
    }
    public String getOriginalText() {
        return originalText;
    }
    public String getNewText() {
        return newText;
    }
    public TSTextUIElement getTextUIElement() {
        return textUIElement;
    }

    /**
     * A caller can set the node size that undo restores; doAction leaves a non-null value
     * unchanged.
     */
    public void setOldSize(TSConstSize size){
        oldSize = size;
    }

}
