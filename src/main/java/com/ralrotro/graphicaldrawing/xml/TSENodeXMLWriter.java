package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.drawing.xml.TSDNodeXMLWriter;
import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import org.w3c.dom.Element;

/**
 * Extends the <code>TSDNodeXMLWriter</code> for writing UI objects.
 */
public class TSENodeXMLWriter extends TSDNodeXMLWriter{
	
	/**
	 * The composite UI writer.
	 */
	TSCompositeUIXMLWriter compositeUIWriter;
	
	
	/**
	 * Creates the node writer.
	 */
	public TSENodeXMLWriter() {
		setCompositeUIWriter(newCompositeUIXMLWriter());
		getCompositeUIWriter().setDefaultClass(TSCompositeNodeUI.class);
	}

	/**
	 * Returns a new <code>TSENodeLabelXMLWriter</code> instance writing
	 * node labels of class <code>TSENodeLabel</code>.
	 * 
	 * @return A new <code>TSENodeLabelXMLWriter</code> instance.
	 */
	protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {
		// This pairs with TSENodeXMLReader.newNodeLabelReader, so labels written here are read
		// back with their UI.
		return new TSENodeLabelXMLWriter();
	}
	
	/**
	 * Returns a new <code>TSEConnectorXMLWriter</code> instance writing
	 * connectors.
	 * 
	 * @return A new <code>TSEConnectorXMLWriter</code> instance.
	 */
	protected TSConnectorXMLWriter newConnectorXMLWriter() {
		return new TSEConnectorXMLWriter();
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
	
	public void setCompositeUIWriter(TSCompositeUIXMLWriter writer){
		compositeUIWriter = writer;
		// The writer must be non-null, since setParent is called on it at once.
		compositeUIWriter.setParent(this);
	}
	
	
	
	/**
	 * Overrides the <code>TSDNodeXMLWriter</code> method to write out
	 * UI Objects in addition to normal <code>TSDNodeXMLWriter</code>
	 * attributes.
	 * 
	 * @param nodeElement XML element to place a description of this object in.
	 */
	public void populateDOMElement(Element nodeElement) {
		super.populateDOMElement(nodeElement);	
		// A node that is not a TSENode gets only the base node data.
		if (!(this.getNode() instanceof TSENode)) {
			return;
		}
		TSENode expandedNode = (TSENode)this.getNode();
		GraphicalObjectXml.writeTooltip(expandedNode, nodeElement);
		GraphicalObjectXml.writeURL(expandedNode, nodeElement);
		GraphicalObjectXml.writeVisible(expandedNode, nodeElement);
		if (!expandedNode.isExpanded()){
			TSESolidObject solidObject = expandedNode;
			GraphicalObjectXml.writeResizability(solidObject,nodeElement);
		} else {
			// For an expanded node, the pre-expand resizability kept in the expanded-node
			// extension is written instead of the current value. The cast requires the child graph
			// forest edge to hold a TSEExpandedNodeExtension.
			TSEExpandedNodeExtension extension = ((TSEExpandedNodeExtension)expandedNode.getChildGraphForestEdge().getExpandedNodeExtension());
			GraphicalObjectXml.writeResizability(extension.getPreExpandResizability(), nodeElement);
		}
		
		//special case for node style
		if ((expandedNode.getNodeUI() != null) &&
			(expandedNode.getNodeUI() instanceof TSCompositeNodeUI) &&
			(this.getCompositeUIWriter() != null)) {
			// A composite UI takes precedence over the expanded or collapsed distinction and
			// always goes through the composite writer.
			TSCompositeNodeUI nodeUI = (TSCompositeNodeUI)expandedNode.getNodeUI();
			GraphicalObjectXml.writeCompositeUI(nodeUI, nodeElement, this.getCompositeUIWriter());
		} else {
			if (!expandedNode.isExpanded()) {
				GraphicalObjectXml.writeUI(expandedNode, nodeElement, this, 
					TSEShapeNodeUI.class);
			} else {
				// An expanded node writes its original node UI, with the extra true argument. If
				// there is none, no UI is written at all.
				if (expandedNode.getOriginalNodeUI() != null){
					GraphicalObjectXml.writeUI(expandedNode.getOriginalNodeUI(), nodeElement, this, 
							TSEShapeNodeUI.class, true);
				}
			}
		}
	}
}
