package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of a node written by {@link TSNodeLabelXMLWriter}.
 */
public class TSNodeLabelXMLReader extends TSXMLReader {

    private TSNodeLabel label;
    private TSAttributeXMLReader attributeReader;

    public TSNodeLabel getLabel() {
        return label;
    }

    public void setLabel(TSNodeLabel label) {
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
