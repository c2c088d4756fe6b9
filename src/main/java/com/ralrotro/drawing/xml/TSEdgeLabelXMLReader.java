/*
 * Places an edge label. It reads the label's distance from the source along the edge and its local
 * offset, each only when its value group is present; the node label reader supplies the rest of
 * the read.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstSize;

import org.w3c.dom.Element;

/**
 * Reads a label of an edge written by {@link TSEdgeLabelXMLWriter}.
 */
public class TSEdgeLabelXMLReader extends TSNodeLabelXMLReader {

    /**
     * Places the label as the element says: at its distance from the source along the edge and
     * its offset from there.
     */
    protected void readPlace(Element element) {
        // The label set on this reader must be a TSEdgeLabel, or the cast fails.
        TSEdgeLabel label = (TSEdgeLabel) getLabel();
        // One value named "value", the element name the edge label writer uses.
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
