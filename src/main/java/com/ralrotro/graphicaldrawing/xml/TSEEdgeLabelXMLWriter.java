package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSEdgeLabelXMLWriter;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;

import org.w3c.dom.Element;

/**
 * Writes the XML representation of an {@link TSEEdgeLabel} object.
 *
 */
public class TSEEdgeLabelXMLWriter extends TSEdgeLabelXMLWriter {
    /**
     * The writer used for composite UIs.
     */
    TSCompositeUIXMLWriter compositeUIWriter;
    /**
     * The default text label UI class.
     */
    static Class textLabelUIClass;

    
    /**
     * Constructs a <code>TSEEdgeLabelXMLWriter</code>.
     */
    public TSEEdgeLabelXMLWriter() {
        // This runs from the constructor, so an overriding factory must not use subclass fields,
        // which are not yet initialized.
        setCompositeUIWriter(newCompositeUIXMLWriter());
        getCompositeUIWriter().setDefaultClass(TSCompositeLabelUI.class);
    }
    
    
    /**
     * {@inheritDoc}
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
        // A null writer throws NullPointerException here, after the field has been replaced.
        compositeUIWriter.setParent(this);
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void populateDOMElement(Element elem) {
        // The base edge label attributes are written first, and the rest are added to the same
        // element.
        super.populateDOMElement(elem);
        // A non-TSE or null label is written with base attributes only.
        if (getLabel() instanceof TSEEdgeLabel) {     
            TSEEdgeLabel label = (TSEEdgeLabel)getLabel();
            GraphicalObjectXml.writeTooltip((TSEObject)label, elem);
            GraphicalObjectXml.writeURL(label, elem);
            GraphicalObjectXml.writeVisible((TSGraphObject)label, elem);
            GraphicalObjectXml.writeResizability((TSESolidObject)label, elem);
            // Resizability has already been written, because edge labels are solid objects. A
            // composite UI uses the composite writer only if one is present.
            if (label.getUI() != null && label.getUI() instanceof TSCompositeObjectUI && getCompositeUIWriter() != null) {
                GraphicalObjectXml.writeCompositeUI((TSCompositeObjectUI)label.getUI(), elem, getCompositeUIWriter());
            } else {
                // Any other UI falls back to writeUI with TSETextLabelUI as the default, cached
                // after the first lookup.
                GraphicalObjectXml.writeUI(label, elem, this, textLabelUIClass == null ?
                (textLabelUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI")) : textLabelUIClass);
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
