/*
 * Extends the graph edge writer. After the base data, a drawing edge adds an empty metaEdge
 * element when flagged, its connectors as ID attributes, and each specified clipping with its
 * point and calculated flag. It also adds a bends element for a bent edge and a labels element
 * when it has labels. TSDEdgeXMLReader reads back the same names, and edges of other kinds get
 * only the base data.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes an edge of a drawing: what the graph writes of it, then its bends, its connectors, its
 * specified clippings and its labels, and whether it is a meta edge.
 */
public class TSDEdgeXMLWriter extends TSEdgeXMLWriter {

    private TSEdgeLabelXMLWriter labelWriter;

    /**
     * Makes the writer of the labels of the edge; subclasses write labels of their own kind.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter() {
        return new TSEdgeLabelXMLWriter();
    }

    /**
     * Sets the writer of the labels of the edge, which writes as part of this writer.
     */
    public void setEdgeLabelWriter(TSEdgeLabelXMLWriter writer) {
        labelWriter = writer;
        labelWriter.setParent(this);
    }

    /**
     * Writes what the edge writer writes, then the meta edge flag, the connectors, the fixed
     * clippings and the bends of the edge, and a "label" element for each label.
     */
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        if (!(getEdge() instanceof TSDEdge)) {
            return;
        }
        TSDEdge edge = (TSDEdge) getEdge();
        if (edge.isMetaEdge()) {
            TSXMLUtilities.createElement("metaEdge", element);
        }
        // Connectors are written as IDs from getID, which the reader resolves, so the connectors
        // themselves must be written in the same document.
        if (edge.getSourceConnector() != null) {
            TSXMLUtilities.writeStringAttribute("sourceConnector",
                getID(edge.getSourceConnector()), element);
        }
        if (edge.getTargetConnector() != null) {
            TSXMLUtilities.writeStringAttribute("targetConnector",
                getID(edge.getTargetConnector()), element);
        }
        writeClipping("sourceClipping", edge.getSourceClipping(), element);
        writeClipping("targetClipping", edge.getTargetClipping(), element);
        // A straight edge writes no bends element, so reading it back leaves the edge's existing
        // path nodes in place.
        if (!edge.isStraight()) {
            Element bends = TSXMLUtilities.createElement("bends", element);
            for (Iterator it = edge.bendIterator(); it.hasNext();) {
                TSPNode bend = (TSPNode) it.next();
                // Each bend is written as the local center of its path node.
                ShapeXMLHelper.writeValues("point", bends, ShapeXMLHelper.XY,
                    new double[] {bend.getLocalCenterX(), bend.getLocalCenterY()});
            }
        }
        if (edge.numberOfLabels() > 0) {
            // Made only when the edge has labels, through the overridable factory.
            if (labelWriter == null) {
                setEdgeLabelWriter(newEdgeLabelXMLWriter());
            }
            Element labels = TSXMLUtilities.createElement("labels", element);
            for (Iterator it = edge.labels().iterator(); it.hasNext();) {
                labelWriter.setLabel((TSEdgeLabel) it.next());
                labelWriter.populateDOMElement(TSXMLUtilities.createElement("label", labels));
            }
        }
    }

    private static void writeClipping(String name, EdgeClipping clipping, Element element) {
        // clipping must not be null; an unspecified clipping writes nothing, and the reader then
        // keeps the edge's own clipping.
        if (clipping.isSpecified()) {
            Element child = ShapeXMLHelper.writeValues(name, element, ShapeXMLHelper.XY,
                new double[] {clipping.getX(), clipping.getY()});
            TSXMLUtilities.writeBooleanAttribute("calculated", clipping.isCalculated(), child);
        }
    }
}
