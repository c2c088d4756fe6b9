/*
 * Extends the graph edge reader. After the base data is read, a drawing edge also gets its meta
 * edge flag, its source and target connectors resolved by ID, optional clippings, bends and
 * labels. The reader must already know the connectors by their IDs, so they have to be read before
 * the edge. Edges of other kinds stop after the base data.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.EdgeClipping;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads an edge of a drawing written by {@link TSDEdgeXMLWriter}.
 */
public class TSDEdgeXMLReader extends TSEdgeXMLReader {

    private TSEdgeLabelXMLReader labelReader;

    /**
     * Makes the reader of the labels of the edge; subclasses read labels of their own kind.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader() {
        return new TSEdgeLabelXMLReader();
    }

    /**
     * Sets the reader of the labels of the edge, which reads as part of this reader.
     */
    public void setEdgeLabelReader(TSEdgeLabelXMLReader reader) {
        labelReader = reader;
        labelReader.setParent(this);
    }

    /**
     * Reads what the edge reader reads, then the meta edge flag, the connectors, the clippings and
     * the bends of the edge, and adds its labels.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        if (!(getEdge() instanceof TSDEdge)) {
            return;
        }
        TSDEdge edge = (TSDEdge) getEdge();
        // The flag is the presence of an empty metaEdge element, so its absence clears the flag.
        edge.setMetaEdge(findElement(element, "metaEdge") != null);
        // A missing attribute yields null and so removes any connector the edge already had.
        edge.setSourceConnector(connector("sourceConnector", element));
        edge.setTargetConnector(connector("targetConnector", element));
        EdgeClipping clipping = readClipping("sourceClipping", element);
        if (clipping != null) {
            edge.setSourceClipping(clipping);
        }
        clipping = readClipping("targetClipping", element);
        if (clipping != null) {
            edge.setTargetClipping(clipping);
        }
        Element bends = findElement(element, "bends");
        if (bends != null) {
            // Existing path nodes are dropped only when a bends element exists; without one the
            // edge keeps its current path.
            edge.discardAllPathNodes();
            for (Element point : TSXMLUtilities.getChildrenByName("point", bends)) {
                edge.addLocalPathNode(edge.getTargetEdge(),
                    new TSPoint(TSXMLUtilities.parseDoubleAttribute("x", point),
                        TSXMLUtilities.parseDoubleAttribute("y", point)));
            }
        }
        Element labels = findElement(element, "labels");
        if (labels != null) {
            // The label reader is made on first need, through the overridable factory.
            if (labelReader == null) {
                setEdgeLabelReader(newEdgeLabelReader());
            }
            for (Element label : TSXMLUtilities.getChildrenByName("label", labels)) {
                labelReader.setLabel(edge.addLabel());
                labelReader.processDOMElement(label);
            }
        }
    }

    private TSConnector connector(String name, Element element) throws TSObjectNotFoundException {
        String id = TSXMLUtilities.parseStringAttribute(name, element);
        if (id == null) {
            return null;
        }
        if (!(getObject(id) instanceof TSConnector)) {
            // Also thrown when the ID is not yet registered, since getObject then gives no
            // connector.
            throw new TSObjectNotFoundException(name + " " + id);
        }
        return (TSConnector) getObject(id);
    }

    private EdgeClipping readClipping(String name, Element element) {
        double[] point = ShapeXMLHelper.readValues(name, element, ShapeXMLHelper.XY);
        if (point == null) {
            return null;
        }
        // The child is found again to read the calculated flag; Boolean.parseBoolean gives false
        // for a missing value and for anything other than true in any letter case.
        Element child = findElement(element, name);
        return new EdgeClipping(point[0], point[1],
            Boolean.parseBoolean(TSXMLUtilities.parseStringAttribute("calculated", child)));
    }
}
