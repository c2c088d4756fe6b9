package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of an edge written by {@link TSEdgeLabelXMLWriter}.
 */
public class TSEdgeLabelXMLReader extends TSXMLReader {

    private TSEdgeLabel label;
    private TSAttributeXMLReader attributeReader;

    public TSEdgeLabel getLabel() {
        return label;
    }

    public void setLabel(TSEdgeLabel label) {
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
        double[] distance = ShapeXMLHelper.readValues("distanceFromSource", element,
            new String[] {"value"});
        if (distance != null) {
            label.setDistanceFromSource(distance[0]);
        }
        double[] offset = ShapeXMLHelper.readValues("offset", element, ShapeXMLHelper.XY);
        if (offset != null) {
            label.setLocalOffset(new TSConstSize(offset[0], offset[1]));
        }
    }
}
