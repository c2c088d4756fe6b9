package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * Writes a label of an edge: its ID, tag and attributes, size and place.
 */
public class TSEdgeLabelXMLWriter extends TSXMLWriter {

    private TSEdgeLabel label;
    private TSAttributeXMLWriter attributeWriter;

    public TSEdgeLabel getLabel() {
        return label;
    }

    public void setLabel(TSEdgeLabel label) {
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
        ShapeXMLHelper.writeValues("distanceFromSource", element, new String[] {"value"},
            new double[] {label.getDistanceFromSource()});
    }
}
