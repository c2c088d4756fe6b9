package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Reads the attribute for G objects.
 */
public class TSEAttributeXMLReader extends TSAttributeXMLReader {
	/**
	 * Reads the contents of the attribute being read.
	 * 
	 * @param root DOM element to read.
	 * @exception TSObjectNotFoundException If a reference to a resource does not exist.
	 */
	public void processDOMElement(Element root) throws TSObjectNotFoundException {
		// readValue is given the attribute name, so the name and index must be parsed before the
		// value.
		parseNameAndIndex(root);
		setValue(GraphicalObjectXml.readValue(getName(), root, this));
	}
}
