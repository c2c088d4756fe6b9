/*
 * Turns a node label into the content of an XML element. The shared graph object helper writes the
 * label's ID, tag and attributes through an attribute writer, and then the label's width and
 * height and its place are written as arrays of numbers. Subclasses can change how attributes are
 * written by overriding newAttributeXMLWriter, and how the place is written by overriding
 * writePlace.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a label of a node: its ID, tag and attributes, size and place. The writers of the
 * labels of connectors and edges write theirs in the same way.
 */
public class TSNodeLabelXMLWriter extends TSXMLWriter {

    /**
     * The label that populateDOMElement reads. It must be set before that call, because its size
     * is read without a null check.
     */
    private TSLabel label;
    private TSAttributeXMLWriter attributeWriter;

    /**
     * Returns the label to write.
     */
    public TSLabel getLabel() {
        return label;
    }

    /**
     * Sets the label to write.
     */
    public void setLabel(TSLabel label) {
        this.label = label;
    }

    /**
     * Makes the writer of the attributes of the label; subclasses write attributes of other kinds.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    /**
     * Writes the ID, tag, attributes and size of the label, then its place.
     */
    public void populateDOMElement(Element element) {
        // The attribute writer is made on first use and then kept, so every later label written by
        // this writer reuses the same one.
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        GraphObjectXMLHelper.writeGraphObject(label, element, this, attributeWriter);
        ShapeXMLHelper.writeValues("size", element, ShapeXMLHelper.SIZE,
            new double[] {label.getLocalWidth(), label.getLocalHeight()});
        writePlace(element);
    }

    /**
     * Writes the place of the label: its offset from the center of its owner.
     */
    protected void writePlace(Element element) {
        // The cast throws ClassCastException for any label that is not a TSRectangularObjectLabel,
        // so a label of another kind needs this method overridden.
        TSRectangularObjectLabel label = (TSRectangularObjectLabel) getLabel();
        ShapeXMLHelper.writeValues("offset", element, ShapeXMLHelper.XY,
            new double[] {label.getOffsetX(), label.getOffsetY()});
    }
}
