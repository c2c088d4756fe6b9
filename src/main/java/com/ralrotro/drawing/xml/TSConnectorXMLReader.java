/*
 * Fills an existing connector, set beforehand with setConnector, from its element. The common
 * graph object data is read first, then the optional offset, size and shape children, then one new
 * label for each label child. The attribute and label readers are made on first use through
 * overridable factory methods, and the one label reader is reused for every label.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Reads a connector written by {@link TSConnectorXMLWriter}.
 */
public class TSConnectorXMLReader extends TSXMLReader {

    /**
     * Must be set before processDOMElement reads into it.
     */
    private TSConnector connector;
    private TSAttributeXMLReader attributeReader;
    private TSConnectorLabelXMLReader labelReader;

    /**
     * Returns the connector to read into.
     */
    public TSConnector getConnector() {
        return connector;
    }

    /**
     * Sets the connector to read into.
     */
    public void setConnector(TSConnector connector) {
        this.connector = connector;
    }

    /**
     * Makes the reader of the attributes of the connector; subclasses read attributes of other
     * kinds.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    /**
     * Makes the reader of the labels of the connector; subclasses read labels of their own kind.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader() {
        return new TSConnectorLabelXMLReader();
    }

    /**
     * Sets the reader of the labels of the connector, which reads as part of this reader.
     */
    public void setConnectorLabelReader(TSConnectorLabelXMLReader reader) {
        labelReader = reader;
        labelReader.setParent(this);
    }

    /**
     * Reads the ID, tag, attributes, offsets, size and shape of the connector and adds its labels.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // Created lazily, so that a subclass's factory, or a reader set earlier through
        // setConnectorLabelReader, is the one used.
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        if (labelReader == null) {
            setConnectorLabelReader(newConnectorLabelReader());
        }
        GraphObjectXMLHelper.readGraphObject(connector, element, this, attributeReader);
        // These attribute names and their order must match TSConnectorXMLWriter, since the values
        // are taken by position.
        double[] offset = ShapeXMLHelper.readValues("offset", element,
            new String[] {"proportionalX", "proportionalY", "constantX", "constantY"});
        // A missing offset, size or shape element leaves the connector's current values unchanged.
        if (offset != null) {
            connector.setProportionalXOffset(offset[0]);
            connector.setProportionalYOffset(offset[1]);
            connector.setLocalConstantXOffset(offset[2]);
            connector.setLocalConstantYOffset(offset[3]);
        }
        double[] size = ShapeXMLHelper.readValues("size", element, ShapeXMLHelper.SIZE);
        if (size != null) {
            connector.setLocalSize(size[0], size[1]);
        }
        // parseShape returns null only when there is no shape element.
        TSShape shape = ShapeXMLHelper.parseShape(element, this);
        if (shape != null) {
            connector.setShape(shape);
        }
        Element labels = findElement(element, "labels");
        if (labels != null) {
            for (Element label : TSXMLUtilities.getChildrenByName("label", labels)) {
                // Each label element first adds a fresh label to the connector and then reads into
                // it.
                labelReader.setLabel(connector.addLabel());
                labelReader.processDOMElement(label);
            }
        }
    }
}
