package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDEdgeXMLWriter;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLWriter;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;

import org.w3c.dom.Element;

/**
 * Writes the XML representation of an {@link TSEEdge} object.
 */
public class TSEEdgeXMLWriter extends TSDEdgeXMLWriter {
    /**
     * The writer used for composite UIs.
     */
    TSCompositeUIXMLWriter compositeUIWriter;
    /**
     * The default polyline edge UI class.
     */
    static Class polylineEdgeUIClass;
    
    
    /**
     * Constructs an <code>TSEEdgeXMLWriter</code>.
     */
    public TSEEdgeXMLWriter() {
        // The factory is invoked from the constructor, so an override cannot rely on subclass
        // fields yet.
        setCompositeUIWriter(newCompositeUIXMLWriter());
        getCompositeUIWriter().setDefaultClass(TSCompositeEdgeUI.class);
    }
  
 
    /**
     * Creates and returns the edge label writer.
     * @return a <code>TSEdgeLabelXMLWriter</code> object.
     */
    protected TSEdgeLabelXMLWriter newEdgeLabelXMLWriter() {
        // The TSE label writer is supplied so edge labels also get tooltip, URL, visibility,
        // resizability and UI.
        return new TSEEdgeLabelXMLWriter();
    }
    
   
    /**
     * Creates the attribute writer.
     * @return an <code>TSEAttributeXMLWriter</code> object.
     */
    protected TSAttributeXMLWriter newAttributeXMLWriter() {
      return new TSEAttributeXMLWriter();
    }
    
    
    /**
     * Creates a object and returns it.
     * @return a <code>TSCompositeUIXMLWriter</code> object.
     */
    protected TSCompositeUIXMLWriter newCompositeUIXMLWriter() {
        return new TSCompositeUIXMLWriter();
    }
    

    /**
     * Returns the writer used for composite UIs.
     * @return The composite UI writer.
     */ 
    public TSCompositeUIXMLWriter getCompositeUIWriter() {
        return compositeUIWriter;
    }
    
    /**
     * Sets the writer used for composite UIs and makes this writer its parent.
     * @param writer The composite UI writer.
     */
    public void setCompositeUIWriter(TSCompositeUIXMLWriter writer) {
        compositeUIWriter = writer;
        // A null writer throws NullPointerException here, after the field has been overwritten.
        compositeUIWriter.setParent(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public void populateDOMElement(Element elem) {
        // The base edge attributes are written before the graphical ones below.
        super.populateDOMElement(elem);
        // A non-TSE or null edge is written with base attributes only.
        if (getEdge() instanceof TSEEdge) {    
            TSEEdge edge = (TSEEdge)getEdge();
            GraphicalObjectXml.writeTooltip((TSEObject)edge, elem); 
            GraphicalObjectXml.writeURL(edge, elem);
            GraphicalObjectXml.writeVisible((TSGraphObject)edge, elem);
            // Edges write no resizability. A composite UI needs a composite writer to take this
            // branch.
            if (edge.getUI() != null && edge.getUI() instanceof TSCompositeObjectUI && getCompositeUIWriter() != null) {
                GraphicalObjectXml.writeCompositeUI((TSCompositeObjectUI)edge.getUI(), elem, getCompositeUIWriter());
            } else {
                // All other UIs are written with TSEPolylineEdgeUI as the default class, loaded
                // once and then reused.
                GraphicalObjectXml.writeUI(edge, elem, this, 
                    polylineEdgeUIClass == null ? (polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI")) : polylineEdgeUIClass);
            }
        }
    }
    
    /**
     * Loads the class given a class name. This function is for internal use only.
     * @param cn The fully qualified class name.
     * @return The class to load.
     */
    static Class loadClass(String cn)
    { try { return Class.forName(cn); } catch (ClassNotFoundException ex) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex); } }
}
