package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSEdgeLabelXMLReader;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads in the XML representation of an {@link TSEEdgeLabel} object.
 *
 */
public class TSEEdgeLabelXMLReader extends TSEdgeLabelXMLReader {
    /**
     * The reader used for composite UIs.
     */
    TSCompositeUIXMLReader compositeUIReader;
    /**
     * The default text label UI class.
     */
    static Class textLabelUIClass;


    /**
     * Constructs a <code>TSEEdgeLabelXMLReader</code>.
     */
    public TSEEdgeLabelXMLReader() {
        // The factory runs inside the constructor, so an override executes before a subclass's
        // field initializers.
        setCompositeUIReader(newCompositeUIXMLReader());
        getCompositeUIReader().setDefaultClass(TSCompositeLabelUI.class);
    }
    
    /**
     * Creates the attribute reader and returns it.
     * @return an <code>TSEAttributeXMLReader</code> object.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSEAttributeXMLReader();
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
        // A null reader causes NullPointerException here, after the field has been set to null.
        compositeUIReader.setParent(this);
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void processDOMElement(Element elem) throws TSObjectNotFoundException {
        // The base label data is read first, then the graphical properties of the same label.
        super.processDOMElement(elem);
        // A label that is not a TSEEdgeLabel, or is null, keeps only what the base reader set.
        if (getLabel() instanceof TSEEdgeLabel) {     
            TSEEdgeLabel label = (TSEEdgeLabel)getLabel();
            GraphicalObjectXml.readTooltip((TSEObject)label, elem, (TSXMLReader)this);
            GraphicalObjectXml.readURL((TSEObject)label, elem, (TSXMLReader)this);
            GraphicalObjectXml.readVisible((TSGraphObject)label, elem, (TSXMLReader)this);
            // The properties are read in the order TSEEdgeLabelXMLWriter writes them: tooltip,
            // URL, visibility, resizability, UI.
            GraphicalObjectXml.readResizability((TSESolidObject)label, elem, (TSXMLReader)this);
            // Unlike the edge and connector readers, this uses readSolidObject. It is given both
            // the default text label UI class and the composite reader.
            GraphicalObjectXml.readSolidObject(label, elem, this,
                textLabelUIClass == null ? (textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI")) : textLabelUIClass,
                getCompositeUIReader());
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
