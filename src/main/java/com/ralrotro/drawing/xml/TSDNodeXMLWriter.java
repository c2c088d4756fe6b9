/*
 * Writes a drawing node after the base node writer has written what it writes. The center, size
 * and original size are written as value groups that the node reader reads back, then the shape.
 * After that come a "labels" element and a "connectors" element, each only when the node has
 * labels or connectors. One reusable sub-writer writes all the labels and another all the
 * connectors; each has this writer as its parent and is pointed at one object before each element
 * is filled.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.graph.xml.TSNodeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes a node of a drawing: what the graph writes of it, then its center, size, original
 * size, shape, labels and connectors.
 */
public class TSDNodeXMLWriter extends TSNodeXMLWriter {

    /**
     * Made on first use and reused for every node and label this writer handles.
     */
    private TSNodeLabelXMLWriter labelWriter;
    private TSConnectorXMLWriter connectorWriter;

    /**
     * Makes the writer of the labels of the node; subclasses write labels of their own kind.
     */
    protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
        return new TSNodeLabelXMLWriter();
    }

    /**
     * Makes the writer of the connectors of the node; subclasses write connectors of their own
     * kind.
     */
    protected TSConnectorXMLWriter newConnectorXMLWriter() {
        return new TSConnectorXMLWriter();
    }

    /**
     * Sets the writer of the labels of the node, which writes as part of this writer.
     */
    public void setNodeLabelWriter(TSNodeLabelXMLWriter writer) {
        labelWriter = writer;
        labelWriter.setParent(this);
    }

    /**
     * Returns the writer of the connectors, made by newConnectorXMLWriter() when none is set.
     */
    public TSConnectorXMLWriter getConnectorWriter() {
        if (connectorWriter == null) {
            setConnectorWriter(newConnectorXMLWriter());
        }
        return connectorWriter;
    }

    /**
     * Sets the writer of the connectors, which writes as part of this writer.
     */
    public void setConnectorWriter(TSConnectorXMLWriter writer) {
        connectorWriter = writer;
        connectorWriter.setParent(this);
    }

    /**
     * Writes what the node writer writes, then the center, sizes and shape of the node, a "label"
     * element for each label and a "connector" element for each connector.
     */
    public void populateDOMElement(Element element) {
        super.populateDOMElement(element);
        // Nodes that are not drawing nodes get only the base output.
        if (!(getNode() instanceof TSDNode)) {
            return;
        }
        TSDNode node = (TSDNode) getNode();
        // The center, size and original size are always written. Their element names must match
        // those the node reader looks for.
        ShapeXMLHelper.writeValues("center", element, ShapeXMLHelper.XY,
            new double[] {node.getLocalCenterX(), node.getLocalCenterY()});
        ShapeXMLHelper.writeValues("size", element, ShapeXMLHelper.SIZE,
            new double[] {node.getLocalWidth(), node.getLocalHeight()});
        ShapeXMLHelper.writeValues("originalSize", element, ShapeXMLHelper.SIZE,
            new double[] {node.getLocalOriginalWidth(), node.getLocalOriginalHeight()});
        ShapeXMLHelper.writeShape(node.getShape(), this, element);
        // A node with no labels gets no "labels" element and never creates the label writer.
        if (node.numberOfLabels() > 0) {
            if (labelWriter == null) {
                setNodeLabelWriter(newNodeLabelXMLWriter());
            }
            Element labels = TSXMLUtilities.createElement("labels", element);
            for (Iterator it = node.labels().iterator(); it.hasNext();) {
                // The one label writer is set to each label in turn just before its "label"
                // element is filled.
                labelWriter.setLabel((TSNodeLabel) it.next());
                labelWriter.populateDOMElement(TSXMLUtilities.createElement("label", labels));
            }
        }
        // As with labels, "connectors" is written only for a node that has connectors.
        // getConnectorWriter makes the writer on first use.
        if (node.numberOfConnectors() > 0) {
            Element connectors = TSXMLUtilities.createElement("connectors", element);
            for (Iterator it = node.connectors().iterator(); it.hasNext();) {
                getConnectorWriter().setConnector((TSConnector) it.next());
                getConnectorWriter().populateDOMElement(
                    TSXMLUtilities.createElement("connector", connectors));
            }
        }
    }
}
