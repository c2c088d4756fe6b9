package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSDEdgeXMLReader;
import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads in the XML representation of an {@link TSEEdge} object.
 */
public class TSEEdgeXMLReader extends TSDEdgeXMLReader {
    /**
     * The reader used for composite UIs.
     */
    TSCompositeUIXMLReader compositeUIReader;
    /**
     * The default polyline edge UI class.
     */
    static Class polylineEdgeUIClass;
    
    
    /**
     * Constructs a <code>TSEEdgeXMLReader</code>.
     */
    public TSEEdgeXMLReader() {
        // Called while constructing, so an override runs before a subclass's own fields are
        // assigned.
        setCompositeUIReader(newCompositeUIXMLReader());
        getCompositeUIReader().setDefaultClass(TSCompositeEdgeUI.class);
    }
    
    
    /**
     * Creates the attribute reader and returns it as a <code>TSEAttributeXMLReader</code>.
     * @return an <code>TSEAttributeXMLReader</code> object.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSEAttributeXMLReader();
    }
    
    
    /**
     * Creates the edge label reader.
     * @return a new <code>TSEEdgeLabelXMLReader</code> object.
     */
    protected TSEdgeLabelXMLReader newEdgeLabelReader() {
        // Returning the TSE label reader makes edge labels read through this reader also get their
        // graphical properties.
        return new TSEEdgeLabelXMLReader();
    }
    
    
    /**
     * Creates a object and returns it.
     * @return a <code>TSCompositeUIXMLReader</code> object.
     */
    protected TSCompositeUIXMLReader newCompositeUIXMLReader() {
        return new TSCompositeUIXMLReader();
    }
    
    /**
     * Returns the reader used for composite UIs.
     * @return The composite UI reader.
     */
    public TSCompositeUIXMLReader getCompositeUIReader() {
        return compositeUIReader;
    }
    
    
    /**
     * Sets the reader used for composite UIs and makes this reader its parent.
     * @param reader The composite UI reader.
     */
    public void setCompositeUIReader(TSCompositeUIXMLReader reader) {
        compositeUIReader = reader;
        // Passing null throws NullPointerException here, after the field is already null.
        compositeUIReader.setParent(this);
    }
    
    
    /**
     * Processes the Edge XML DOM Node.
     * @param elem The @link <code>Element</code> object.
     * @exception TSObjectNotFoundException If an object is not found.
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base edge data is read first. The graphical properties below are applied to the same
        // edge.
        super.processDOMElement(elem);
        // An edge that is not a TSEEdge, or is null, keeps only the base data.
        if (getEdge() instanceof TSEEdge) {     
            TSEEdge edge = (TSEEdge)getEdge();
            GraphicalObjectXml.readTooltip((TSEObject)edge, elem, (TSXMLReader)this);  
            GraphicalObjectXml.readURL((TSEObject)edge, elem, (TSXMLReader)this);  
            GraphicalObjectXml.readVisible((TSGraphObject)edge, elem, (TSXMLReader)this);  
            // The order of tooltip, URL, visibility, UI matches TSEEdgeXMLWriter, and no
            // resizability is read for edges. The polyline default and the composite reader are
            // both handed to readUI.
            GraphicalObjectXml.readUI(edge, elem, this, polylineEdgeUIClass == null ? 
                (polylineEdgeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI")) : polylineEdgeUIClass, getCompositeUIReader());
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
