/*
 * Writes the place of an edge label as an "offset" pair and a one-value "distanceFromSource"; the
 * node label writer supplies the rest.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSEdgeLabel;

import org.w3c.dom.Element;

/**
 * Writes a label of an edge: its ID, tag and attributes, size and place.
 */
public class TSEdgeLabelXMLWriter extends TSNodeLabelXMLWriter {

    /**
     * Writes the place of the label: its offset and its distance from the source along the
     * edge.
     */
    protected void writePlace(Element element) {
        // The label set on this writer must be a TSEdgeLabel. The two element names must match
        // those that TSEdgeLabelXMLReader reads.
        TSEdgeLabel label = (TSEdgeLabel) getLabel();
        ShapeXMLHelper.writeValues("offset", element, ShapeXMLHelper.XY,
            new double[] {label.getOffsetX(), label.getOffsetY()});
        ShapeXMLHelper.writeValues("distanceFromSource", element, new String[] {"value"},
            new double[] {label.getDistanceFromSource()});
    }
}
