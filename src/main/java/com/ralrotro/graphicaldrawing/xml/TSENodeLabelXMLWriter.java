package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;

import org.w3c.dom.Element;

/**
 * Extends the <code>TSNodeLabelXMLWriter</code> for writing UI objects.
 */
public class TSENodeLabelXMLWriter extends TSNodeLabelXMLWriter{
	
	/**
	 * The composite UI writer.
	 */
	TSCompositeUIXMLWriter compositeUIWriter;
	
	
	/**
	 * Creates the node label writer.
	 */
	public TSENodeLabelXMLWriter() {
		super();
		setCompositeUIWriter(newCompositeUIXMLWriter());
		// TSCompositeLabelUI is the default class for labels, matching the label reader.
		getCompositeUIWriter().setDefaultClass(TSCompositeLabelUI.class);
	}

	/**
	 * Creates the attribute writer.
	 * @return New attribute xml writer.
	 */
	protected TSAttributeXMLWriter newAttributeXMLWriter() {
		return new TSEAttributeXMLWriter();
	}
	
	/**
	 * Returns new composite UI xml writer.
	 *  
	 * @return New composite UI xml writer.
	 */
	protected TSCompositeUIXMLWriter newCompositeUIXMLWriter(){
		return new TSCompositeUIXMLWriter();
	}
	
	/**
	 * Returns composite UI xml writer.
	 * 
	 * @return The composite UI xml writer.
	 */
	public TSCompositeUIXMLWriter getCompositeUIWriter() {
		return this.compositeUIWriter;
	}
	
	/**
	 * The writer must be non-null, since setParent is called on it straight away. It then holds a
	 * reference back to this writer.
	 */
	public void setCompositeUIWriter(TSCompositeUIXMLWriter writer){
		compositeUIWriter = writer;
		compositeUIWriter.setParent(this);
	}
	
	
	
	/**
	 * Overrides the <code>TSNodeLabelXMLWriter</code>'s 
	 * <code>populateDOMElement</code> method to write out
	 * UI Objects in addition to normal <code>TSNodeLabelXMLWriter</code>
	 * attributes.
	 * 
	 * @param nodeLabelElement XML element to populate with attributes.
	 */
	public void populateDOMElement(Element nodeLabelElement) {
		// Base label data is written first. A label that is not a TSENodeLabel gets nothing more.
		super.populateDOMElement(nodeLabelElement);		
		if (!(this.getLabel() instanceof TSENodeLabel)) {
			return;
		}
		TSENodeLabel label = (TSENodeLabel)this.getLabel();
		// The order matches TSENodeLabelXMLReader: tooltip, URL, visibility, resizability, then
		// the UI.
		GraphicalObjectXml.writeTooltip(label, nodeLabelElement);
		GraphicalObjectXml.writeURL(label, nodeLabelElement);
		GraphicalObjectXml.writeVisible(label, nodeLabelElement);
		TSESolidObject solidObject = label;
		GraphicalObjectXml.writeResizability(solidObject,nodeLabelElement);
		
		//special case for node label style
		if ((solidObject.getUI() != null) &&
			(solidObject.getUI() instanceof TSCompositeObjectUI) &&
			(this.getCompositeUIWriter() != null)) {
			// Only a composite UI goes through the composite writer. Any other UI, a null UI or an
			// unset composite writer falls back to writeUI with TSETextLabelUI.
			TSCompositeObjectUI objectUI = (TSCompositeObjectUI)solidObject.getUI();
			GraphicalObjectXml.writeCompositeUI(objectUI, nodeLabelElement, this.getCompositeUIWriter());
		} else {
			GraphicalObjectXml.writeUI(label, nodeLabelElement, this, 
				TSETextLabelUI.class );
		}
	}
}
