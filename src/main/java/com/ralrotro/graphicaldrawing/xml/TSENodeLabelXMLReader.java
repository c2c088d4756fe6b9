package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import org.w3c.dom.Element;

/**
 * Extends the <code>TSNodeLabelXMLReader</code> for reading extended styling information
 * such as UI objects.
 */
public class TSENodeLabelXMLReader extends TSNodeLabelXMLReader {

	/**
	 * The composite ui reader.
	 */
	TSCompositeUIXMLReader compositeUIReader;
	
	/**
	 * Creates the node label reader.
	 */
	public TSENodeLabelXMLReader() {
		// The composite reader has to exist before processDOMElement passes it to readSolidObject.
		// A subclass that overrides newCompositeUIXMLReader runs here, before its own fields are
		// initialized.
		super();
		setCompositeUIReader(newCompositeUIXMLReader());
		// Labels use TSCompositeLabelUI as the default class here, while the node reader uses
		// TSCompositeNodeUI.
		getCompositeUIReader().setDefaultClass(TSCompositeLabelUI.class);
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
	 * Sets composite UI xml reader.
	 * 
	 * @param reader The composite UI xml reader.
	 */
	public void setCompositeUIReader(TSCompositeUIXMLReader reader){
		// The reader must be non-null, since setParent is called on it at once. The reader then
		// holds a reference back to this reader.
		compositeUIReader = reader;
		compositeUIReader.setParent(this);
	}
	
	/**
	 * Overridden to only read in information if the specified <code>TSGraphObject</code>
	 * is a <code>TSENodeLabel</code>.
	 * 
	 * @param nodeLabelElement XML element that describes the node label to read.
	 * @exception TSObjectNotFoundException if the given element refers to
	 * an object that does not exist.
	 */
	public void processDOMElement(Element nodeLabelElement) throws TSObjectNotFoundException {
		// Base label data is read first. A label that is not a TSENodeLabel keeps only that data.
		super.processDOMElement(nodeLabelElement);
		if (this.getLabel() instanceof TSENodeLabel) {
			TSENodeLabel label = (TSENodeLabel)this.getLabel();
			// Reads in the same order the label writer writes: tooltip, URL, visibility,
			// resizability, then the UI.
			GraphicalObjectXml.readTooltip(label, nodeLabelElement, this);
			GraphicalObjectXml.readURL(label, nodeLabelElement, this);
			GraphicalObjectXml.readVisible(label, nodeLabelElement, this);
			TSESolidObject solidObject = label;
			GraphicalObjectXml.readResizability(solidObject,nodeLabelElement,this);
			GraphicalObjectXml.readSolidObject(label,nodeLabelElement,this, TSETextLabelUI.class, getCompositeUIReader() );
		}
	}

};
