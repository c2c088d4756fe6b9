/*
 * Builds the element of one connector, set beforehand with setConnector, in the layout
 * TSConnectorXMLReader expects. It writes the common graph object data, an offset element, a size
 * element and a shape element. Only when there are labels does it add a labels element with one
 * label child each. The attribute and label writers come from overridable factories on first use,
 * and one label writer is pointed at each label in turn.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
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

    /**
     * Returns the connector to write.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Sets the connector to write.
     */
    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    /**
     * Makes the writer of the attributes of the connector; subclasses write attributes of other
     * kinds.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSAttributeXMLWriter();
    }

    /**
     * Makes the writer of the labels of the connector; subclasses write labels of their own kind.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        return new TSConnectorLabelXMLWriter();
    }

    /**
     * Sets the writer of the labels of the connector, which writes as part of this writer.
     */
    public void setConnectorLabelWriter(TSConnectorLabelXMLWriter writer) {
        labelWriter = writer;
        labelWriter.setParent(this);
    }

    /**
     * Writes the ID, tag, attributes, offsets, size and shape of the connector and a "label"
     * element for each label.
     */
    public void populateDOMElement(Element element) {
        // Made lazily, so that overrides of the factories, or a writer given to
        // setConnectorLabelWriter, take effect.
        if (attributeWriter == null) {
            attributeWriter = newAttributeXMLWriter();
        }
        if (labelWriter == null) {
            setConnectorLabelWriter(newConnectorLabelXMLWriter());
        }
        GraphObjectXMLHelper.writeGraphObject(connector, element, this, attributeWriter);
        // Written in the same order as the reader's attribute names, since the reader takes them
        // back by position.
        ShapeXMLHelper.writeValues("offset", element,
            new String[] {"proportionalX", "proportionalY", "constantX", "constantY"},
            new double[] {connector.getProportionalXOffset(), connector.getProportionalYOffset(),
                connector.getLocalConstantXOffset(), connector.getLocalConstantYOffset()});
        ShapeXMLHelper.writeValues("size", element, ShapeXMLHelper.SIZE,
            new double[] {connector.getLocalWidth(), connector.getLocalHeight()});
        // writeShape falls back to the oval or rectangle name for shapes it cannot write by name
        // or in full.
        ShapeXMLHelper.writeShape(connector.getShape(), this, element);
        // An empty labels element is never written; the reader treats its absence as no labels.
        if (connector.numberOfLabels() > 0) {
            Element labels = TSXMLUtilities.createElement("labels", element);
            for (Iterator it = connector.labels().iterator(); it.hasNext();) {
                // The cast requires every label of the connector to be a TSConnectorLabel.
                labelWriter.setLabel((TSConnectorLabel) it.next());
                labelWriter.populateDOMElement(TSXMLUtilities.createElement("label", labels));
            }
        }
    }
}
