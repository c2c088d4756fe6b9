package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;

import org.w3c.dom.Element;

/**
 * Writes the XML representation of an {@link TSEConnectorLabel} object.
 */
public class TSEConnectorLabelXMLWriter extends TSConnectorLabelXMLWriter {
    /**
     * The writer used for composite UIs.
     */
    TSCompositeUIXMLWriter compositeUIWriter;
    /**
     * The default text label UI class.
     */
    static Class textLabelUIClass;


    /**
     * Constructs a <code>TSEConnectorLabelXMLWriter</code>.
     */
    public TSEConnectorLabelXMLWriter() {
        // The factory method is called from the constructor, so an override runs before a
        // subclass's own fields are initialized and must not depend on them.
        setCompositeUIWriter(newCompositeUIXMLWriter());
        getCompositeUIWriter().setDefaultClass(TSCompositeLabelUI.class);
    }
    
    
    /**
     * Creates and returns the attribute writer.
     * @return a new <code>TSEAttributeXMLWriter</code>.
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
        // A null writer fails here with NullPointerException, after the field has already been
        // replaced.
        compositeUIWriter.setParent(this);
    }

    /**
     * Populates the Connector Label XML DOM Node.
     * @param elem The document element.
     * @see GraphicalObjectXml
     */
    public void populateDOMElement(Element elem) {
        // The base attributes are written first. The steps below only add to the same element.
        super.populateDOMElement(elem);
        // A label that is not a TSEConnectorLabel, or a null label, gets only the base attributes.
        if (getLabel() instanceof TSEConnectorLabel) {     
            TSEConnectorLabel label = (TSEConnectorLabel)getLabel();
            GraphicalObjectXml.writeTooltip((TSEObject)label, elem);
            GraphicalObjectXml.writeURL(label, elem);
            GraphicalObjectXml.writeVisible((TSGraphObject)label, elem);
            GraphicalObjectXml.writeResizability((TSESolidObject)label, elem);
            // Only a composite UI with a composite writer available takes this branch. Any other
            // UI goes to writeUI with TSETextLabelUI as the default class, looked up lazily in the
            // same way.
            if (label.getUI() != null && label.getUI() instanceof TSCompositeObjectUI && getCompositeUIWriter() != null) {
                GraphicalObjectXml.writeCompositeUI((TSCompositeObjectUI)label.getUI(), elem, getCompositeUIWriter());
            } else {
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
