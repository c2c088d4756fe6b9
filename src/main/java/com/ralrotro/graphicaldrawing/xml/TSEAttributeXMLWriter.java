package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * Writes the attribute.
 */
public class TSEAttributeXMLWriter extends TSAttributeXMLWriter {
	/**
	 * Adds the attribute, its name and index into the passed in DOM node.
	 * 
	 * @param root DOM Element to add to.
	 */
	public void populateDOMElement(Element root) {
		// Write out the name.
		TSXMLUtilities.writeStringAttribute("name", getName(), root);

		// Write out the value of the attribute.
		GraphicalObjectXml.writeValue(getName(), getValue(), root, this);

		// Write out the index.
		TSXMLUtilities.writeIntAttribute("index", getIndex(), root);
	}
}
