package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads labels.
 */
public class TSEConnectorLabelXMLReader extends TSConnectorLabelXMLReader {
	/**
	 * The composite UI reader.
	 */
	TSCompositeUIXMLReader compositeUIReader;

	/**
	 * Initializes the inner reader classes.
	 */
	public TSEConnectorLabelXMLReader() {
		// Initialize all inner classes.
		setCompositeUIReader(newCompositeUIXMLReader());
		// Replaces the node UI default set in the composite reader's init, so label XML without a
		// type gets a TSCompositeLabelUI. This applies even when newCompositeUIXMLReader is
		// overridden.
		getCompositeUIReader().setDefaultClass(TSCompositeLabelUI.class);
	}

	/**
	 * Returns the helper to read attributes, overrides super to return the composite
	 * node/edge label specific E reader class.
	 * 
	 * @return the attribute reader helper used by this class.
	 */
	protected TSAttributeXMLReader newAttributeXMLReader() {
		return new TSEAttributeXMLReader();
	}

	/**
	 * Returns the helper to read shapes, <font color="#880000">ui</font> etc.
	 * 
	 * @return the ui reader helper used by this class.
	 * @see #setCompositeUIReader(TSCompositeUIXMLReader)
	 */
	protected TSCompositeUIXMLReader newCompositeUIXMLReader() {
		return new TSCompositeUIXMLReader();
	}

	/**
	 * Returns the helper to read shapes, <font color="#880000">ui</font> etc.
	 * 
	 * @return the ui reader helper used by this class.
	 * @see #setCompositeUIReader(TSCompositeUIXMLReader)
	 */
	public TSCompositeUIXMLReader getCompositeUIReader() {
		return compositeUIReader;
	}

	/**
	 * Sets the helper to read shapes, <font color="#880000">ui</font> etc.
	 * 
	 * @param reader reads shapes.
	 * @see #getCompositeUIReader()
	 */
	public void setCompositeUIReader(TSCompositeUIXMLReader reader) {
		compositeUIReader = reader;
		// The reader must not be null; this label reader becomes its parent.
		compositeUIReader.setParent(this);
	}

	/**
	 * Reads the contents of the object being read.
	 * 
	 * @param root DOM element to read.
	 * @exception TSObjectNotFoundException If the element type is not found.
	 */
	public void processDOMElement(Element root) throws TSObjectNotFoundException {
		// The base class runs first. The properties below are read only when the label it leaves
		// is a TSEConnectorLabel.
		super.processDOMElement(root);

		// Read the general E properties of the label.
		if (getLabel() instanceof TSEConnectorLabel) {
			// Other label types skip the tooltip, URL, visibility, resizability and solid object
			// entirely.
			TSEConnectorLabel label = (TSEConnectorLabel) getLabel();

			// The tooltip string.
			GraphicalObjectXml.readTooltip(label, root, this);

			// The url string.
			GraphicalObjectXml.readURL(label, root, this);

			// Read the visible.
			GraphicalObjectXml.readVisible(label, root, this);

			// The resizability of the object.
			GraphicalObjectXml.readResizability(label, root, this);

			// Read the solid object.
			GraphicalObjectXml.readSolidObject(label, root, this, TSETextLabelUI.class, getCompositeUIReader());
		}
	}

}
