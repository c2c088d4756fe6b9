package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Writes a connector: its ID, tag and attributes, its offsets on its node, size, shape and
 * labels.
 */
public class TSConnectorXMLWriter extends TSXMLWriter {

    private TSConnector connector;
    private TSAttributeXMLWriter attributeWriter;
    private TSConnectorLabelXMLWriter labelWriter;

    public TSConnector getConnector() {
        return connector;
    }

    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        return new TSConnectorLabelXMLWriter();
    }

    public void setConnectorLabelWriter(TSConnectorLabelXMLWriter writer) {
        labelWriter = writer;
        labelWriter.setParent(this);
    }

    public void populateDOMElement(Element element) {
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        if (labelWriter == null) {
            setConnectorLabelWriter(newConnectorLabelXMLWriter());
        }
        ShapeXMLHelper.writeObject(connector, element, this, attributeWriter);
        ShapeXMLHelper.writeValues("offset", element,
            new String[] {"proportionalX", "proportionalY", "constantX", "constantY"},
            new double[] {connector.getProportionalXOffset(), connector.getProportionalYOffset(),
                connector.getLocalConstantXOffset(), connector.getLocalConstantYOffset()});
        ShapeXMLHelper.writeValues("size", element, ShapeXMLHelper.SIZE,
            new double[] {connector.getLocalWidth(), connector.getLocalHeight()});
        ShapeXMLHelper.writeShape(connector.getShape(), this, element);
        if (connector.numberOfLabels() > 0) {
            Element labels = TSXMLUtilities.createElement("labels", element);
            for (Iterator it = connector.labels().iterator(); it.hasNext();) {
                labelWriter.setLabel((TSConnectorLabel) it.next());
                labelWriter.populateDOMElement(TSXMLUtilities.createElement("label", labels));
            }
        }
    }
}
