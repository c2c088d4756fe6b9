/*
 * Reads one label into the object set by setLabel. It restores the ID, tag and attributes through
 * GraphObjectXMLHelper, then the size when present, and then calls readPlace. Subclasses override
 * readPlace to place labels of other kinds. setLabel must be called before every
 * processDOMElement, because the same reader is reused for each label of an owner.
 */
package com.ralrotro.drawing.xml;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSRectangularObjectLabel;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads a label of a node written by {@link TSNodeLabelXMLWriter}. The readers of the labels of
 * connectors and edges read theirs in the same way.
 */
public class TSNodeLabelXMLReader extends TSXMLReader {

    /**
     * The label being filled. It is set from outside and replaced for each label, and it must not
     * be null when processDOMElement runs.
     */
    private TSLabel label;
    /**
     * Made on the first read and reused for every label afterwards.
     */
    private TSAttributeXMLReader attributeReader;

    /**
     * Returns the label to read into.
     */
    public TSLabel getLabel() {
        return label;
    }

    /**
     * Sets the label to read into.
     */
    public void setLabel(TSLabel label) {
        this.label = label;
    }

    /**
     * Makes the reader of the attributes of the label; subclasses read attributes of other kinds.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSAttributeXMLReader();
    }

    /**
     * Reads the ID, tag, attributes and size of the label, then places it.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        if (attributeReader == null) {
            attributeReader = newAttributeXMLReader();
        }
        // The label's ID is read here as well, which lets others find this label by ID once
        // reading is done.
        GraphObjectXMLHelper.readGraphObject(label, element, this, attributeReader);
        // The size is applied before readPlace, so the label already has its saved size when it is
        // placed. Without a "size" element it keeps its current size.
        double[] size = ShapeXMLHelper.readValues("size", element, ShapeXMLHelper.SIZE);
        if (size != null) {
            label.setLocalSize(size[0], size[1]);
        }
        // The subclass hook runs last, after ID, attributes and size are set.
        readPlace(element);
    }

    /**
     * Places the label as the element says: at its offset from the center of its owner.
     */
    protected void readPlace(Element element) {
        // The default place is an offset from the owner's center. The label must be a
        // TSRectangularObjectLabel, and a missing "offset" leaves its current place.
        double[] offset = ShapeXMLHelper.readValues("offset", element, ShapeXMLHelper.XY);
        if (offset != null) {
            ((TSRectangularObjectLabel) label).setOffset(offset[0], offset[1]);
        }
    }
}
