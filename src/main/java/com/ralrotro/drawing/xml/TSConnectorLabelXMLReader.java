package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of a connector written by {@link TSConnectorLabelXMLWriter}.
 */
public class TSConnectorLabelXMLReader extends TSXMLReader {

    private TSConnectorLabel label;
    private TSAttributeXMLReader attributeReader;

    public TSConnectorLabel getLabel() {
        return label;
    }

    public void setLabel(TSConnectorLabel label) {
        this.label = label;
    }

    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        ShapeXMLHelper.readObject(label, element, this, attributeReader);
        double[] size = ShapeXMLHelper.readValues("size", element, ShapeXMLHelper.SIZE);
        if (size != null) {
            label.setLocalSize(size[0], size[1]);
        }
        double[] offset = ShapeXMLHelper.readValues("offset", element, ShapeXMLHelper.XY);
        if (offset != null) {
            label.setOffset(offset[0], offset[1]);
        }
    }
}
