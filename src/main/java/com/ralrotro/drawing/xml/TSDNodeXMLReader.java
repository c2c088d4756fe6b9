/*
 * Fills a drawing node that the base node reader has already read from the same element. For a
 * TSDNode it sets the center, size, original size and shape when present, then adds one label and
 * one connector per child element. Each is read by a single reusable sub-reader whose parent is
 * this reader. Labels and connectors are added to the node and not matched to existing ones, so
 * reading into a node that already has some adds more.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.xml.TSNodeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads a node of a drawing written by {@link TSDNodeXMLWriter}.
 */
public class TSDNodeXMLReader extends TSNodeXMLReader {

    /**
     * Both sub-readers are made on first use and reused for every node this reader handles.
     */
    private TSNodeLabelXMLReader labelReader;
    private TSConnectorXMLReader connectorReader;

    /**
     * Makes the reader of the labels of the node; subclasses read labels of their own kind.
     */
    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSNodeLabelXMLReader();
    }

    /**
     * Makes the reader of the connectors of the node; subclasses read connectors of their own kind.
     */
    protected TSConnectorXMLReader newConnectorReader() {
        return new TSConnectorXMLReader();
    }

    /**
     * Sets the reader of the labels of the node, which reads as part of this reader.
     */
    public void setNodeLabelReader(TSNodeLabelXMLReader reader) {
        // The reader must not be null, because setParent is called on it at once.
        labelReader = reader;
        labelReader.setParent(this);
    }

    /**
     * Returns the reader of the connectors, made by newConnectorReader() when none is set.
     */
    public TSConnectorXMLReader getConnectorReader() {
        // Made lazily, so a node without connectors never creates a connector reader.
        if (connectorReader == null) {
            setConnectorReader(newConnectorReader());
        }
        return connectorReader;
    }

    /**
     * Sets the reader of the connectors, which reads as part of this reader.
     */
    public void setConnectorReader(TSConnectorXMLReader reader) {
        connectorReader = reader;
        connectorReader.setParent(this);
    }

    /**
     * Reads what the node reader reads, then the center, sizes and shape of the node, and adds its
     * labels and connectors.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        // Nodes that are not drawing nodes get only the base read.
        if (!(getNode() instanceof TSDNode)) {
            return;
        }
        TSDNode node = (TSDNode) getNode();
        // Each value group is set only when readValues returns it. A node without a "size" element
        // keeps the size it already has.
        double[] center = ShapeXMLHelper.readValues("center", element, ShapeXMLHelper.XY);
        if (center != null) {
            node.setLocalCenter(center[0], center[1]);
        }
        double[] size = ShapeXMLHelper.readValues("size", element, ShapeXMLHelper.SIZE);
        if (size != null) {
            node.setLocalSizeInternal(size[0], size[1]);
        }
        double[] originalSize = ShapeXMLHelper.readValues("originalSize", element,
            ShapeXMLHelper.SIZE);
        if (originalSize != null) {
            node.setLocalOriginalSize(originalSize[0], originalSize[1]);
        }
        // The shape is set only when one is parsed, so an element without a shape leaves the
        // node's current shape.
        TSShape shape = ShapeXMLHelper.parseShape(element, this);
        if (shape != null) {
            node.setShape(shape);
        }
        Element labels = findElement(element, "labels");
        if (labels != null) {
            // The label reader is made only when a "labels" element exists.
            if (labelReader == null) {
                setNodeLabelReader(newNodeLabelReader());
            }
            for (Element label : TSXMLUtilities.getChildrenByName("label", labels)) {
                // addLabel() makes a new empty label, and the shared reader is pointed at it
                // before it reads. That gives the node one new label per "label" element, in
                // document order.
                labelReader.setLabel(node.addLabel());
                labelReader.processDOMElement(label);
            }
        }
        Element connectors = findElement(element, "connectors");
        if (connectors != null) {
            for (Element connector : TSXMLUtilities.getChildrenByName("connector", connectors)) {
                // The connectors are handled the same way, with one new connector per "connector"
                // element through the shared connector reader.
                getConnectorReader().setConnector(node.addConnector());
                getConnectorReader().processDOMElement(connector);
            }
        }
    }
}
