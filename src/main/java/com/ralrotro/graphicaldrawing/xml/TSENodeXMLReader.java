package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.drawing.xml.TSDNodeXMLReader;
import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Extends the <code>TSDNodeXMLReader</code> for reading extended styling information
 * such as UI objects.
 */
public class TSENodeXMLReader extends TSDNodeXMLReader {

	/**
	 * The composite ui reader.
	 */
	TSCompositeUIXMLReader compositeUIReader;
	
	
	/**
	 * Creates the node reader.
	 */
	public TSENodeXMLReader() {
		// There is no explicit super() here, so the implicit superclass constructor runs first.
		// The composite reader must exist before processDOMElement passes it to readSolidObject.
		setCompositeUIReader(newCompositeUIXMLReader());
		getCompositeUIReader().setDefaultClass(TSCompositeNodeUI.class);
	}

	/**
	 * Returns a new <code>TSNodeLabelXMLReader</code> instance reading
	 * node labels of class <code>TSENodeLabel</code>.
	 * 
	 * @return A new <code>TSNodeLabelXMLReader</code> instance.
	 */
	protected TSNodeLabelXMLReader newNodeLabelReader() {
		// Labels are read with the extended label reader so their tooltip, URL, visibility and UI
		// are read too.
		return new TSENodeLabelXMLReader();
	}
	
	/**
	 * Returns a new <code>TSEConnectorXMLReader</code> instance reading
	 * connectors.
	 * 
	 * @return A new <code>TSEConnectorXMLReader</code> instance.
	 */
	protected TSConnectorXMLReader newConnectorReader() {
		return new TSEConnectorXMLReader();
	}
	
	/**
	 * Creates the attribute xml reader.
	 * @return New attribute xml reader. 
	 */
	protected TSAttributeXMLReader newAttributeXMLReader() {
		return new TSEAttributeXMLReader();
	}

	/**
	 * Returns new composite UI xml reader.
	 *  
	 * @return New composite UI xml reader.
	 */
	protected TSCompositeUIXMLReader newCompositeUIXMLReader(){
		return new TSCompositeUIXMLReader();
	}
		
	/**
	 * Returns composite UI xml reader.
	 * The reader is cached in this xml reader and is given a reference to this reader
	 * when set.
	 * 
	 * @return<br> Composite UI xml reader.
	 */
	public TSCompositeUIXMLReader getCompositeUIReader(){
		return compositeUIReader;
	}
	
	/**
	 * Sets the composite UI XML reader.
	 * 
	 * @param reader The composite UI xml reader.
	 */
	public void setCompositeUIReader(TSCompositeUIXMLReader reader){
		compositeUIReader = reader;
		// The reader must be non-null, since setParent is called on it at once and links it back
		// to this node reader.
		compositeUIReader.setParent(this);
	}
	
	/**
	 * Overridden to only read in information if the specified
	 * <code>TSGraphObject</code> is a <code>TSENode</code>.
	 * 
	 * @param nodeElement XML element that contains a node description.
	 * @exception TSObjectNotFoundException if the given element refers to
	 * an object that does not exist.
	 */
	public void processDOMElement(Element nodeElement) throws TSObjectNotFoundException{
		super.processDOMElement(nodeElement);
		// A node that is not a TSENode keeps only the base node data.
		if (!(this.getNode() instanceof TSENode)) {
			return;
		}
		TSENode eNode = (TSENode)this.getNode();
		GraphicalObjectXml.readTooltip(eNode, nodeElement, this);
		GraphicalObjectXml.readURL(eNode, nodeElement, this);
		GraphicalObjectXml.readVisible(eNode, nodeElement, this);
		// The size is captured after the base read and before the UI is read, so a change made by
		// readSolidObject can be undone below.
		TSConstSize originalSize = eNode.getLocalOriginalSize();
		TSESolidObject solidObject = eNode;
		GraphicalObjectXml.readResizability(solidObject,nodeElement,this);
		GraphicalObjectXml.readSolidObject(eNode,nodeElement,this,TSEShapeNodeUI.class, getCompositeUIReader() );
		// keep the original size read from the document if reading the UI changed it
		if (!eNode.getLocalOriginalSize().equals(originalSize)){
			// Only a size stated in the document wins. Without an originalSize element, the size
			// left by reading the UI stands.
			if (findElement(nodeElement, "originalSize") != null){
				eNode.setLocalOriginalSize(originalSize);
			}
		}
	}
	
};
