package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a label of a connector: its ID, tag and attributes, size and place.
 */
public class TSConnectorLabelXMLWriter extends TSXMLWriter {

    private TSConnectorLabel label;
    private TSAttributeXMLWriter attributeWriter;

    public TSConnectorLabel getLabel() {
        return label;
    }

    public void setLabel(TSConnectorLabel label) {
        this.label = label;
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    public void populateDOMElement(Element element) {
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        ShapeXMLHelper.writeObject(label, element, this, attributeWriter);
        ShapeXMLHelper.writeValues("size", element, ShapeXMLHelper.SIZE,
            new double[] {label.getLocalWidth(), label.getLocalHeight()});
        ShapeXMLHelper.writeValues("offset", element, ShapeXMLHelper.XY,
            new double[] {label.getOffsetX(), label.getOffsetY()});
    }
}
