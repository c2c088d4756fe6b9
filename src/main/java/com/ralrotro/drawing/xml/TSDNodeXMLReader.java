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

    private TSNodeLabelXMLReader labelReader;
    private TSConnectorXMLReader connectorReader;

    protected TSNodeLabelXMLReader newNodeLabelReader() {
        return new TSNodeLabelXMLReader();
    }

    protected TSConnectorXMLReader newConnectorReader() {
        return new TSConnectorXMLReader();
    }

    public void setNodeLabelReader(TSNodeLabelXMLReader reader) {
        labelReader = reader;
        labelReader.setParent(this);
    }

    public TSConnectorXMLReader getConnectorReader() {
        if (connectorReader == null) {
            setConnectorReader(newConnectorReader());
        }
        return connectorReader;
    }

    public void setConnectorReader(TSConnectorXMLReader reader) {
        connectorReader = reader;
        connectorReader.setParent(this);
    }

    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        super.processDOMElement(element);
        if (!(getNode() instanceof TSDNode)) {
            return;
        }
        TSDNode node = (TSDNode) getNode();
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
        TSShape shape = ShapeXMLHelper.parseShape(element, this);
        if (shape != null) {
            node.setShape(shape);
        }
        Element labels = findElement(element, "labels");
        if (labels != null) {
            if (labelReader == null) {
                setNodeLabelReader(newNodeLabelReader());
            }
            for (Element label : TSXMLUtilities.getChildrenByName("label", labels)) {
                labelReader.setLabel(node.addLabel());
                labelReader.processDOMElement(label);
            }
        }
        Element connectors = findElement(element, "connectors");
        if (connectors != null) {
            for (Element connector : TSXMLUtilities.getChildrenByName("connector", connectors)) {
                getConnectorReader().setConnector(node.addConnector());
                getConnectorReader().processDOMElement(connector);
            }
        }
    }
}
