package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLWriter;
import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;

import org.w3c.dom.Element;

/**
 * Writes the XML representation of an {@link TSEConnector} object.
 */
public class TSEConnectorXMLWriter extends TSConnectorXMLWriter {
    /**
     * The writer used for composite UIs.
     */
    TSCompositeUIXMLWriter compositeUIWriter;
    /**
     * The default shape connector UI class.
     */
    static Class shapeConnectorUIClass;

    /**
     * Constructs a <code>TSEConnectorXMLWriter</code>.
     */
    public TSEConnectorXMLWriter() {
        // Called during construction: an override must not rely on subclass fields, which are
        // still unset.
        setCompositeUIWriter(newCompositeUIXMLWriter());
        getCompositeUIWriter().setDefaultClass(TSCompositeConnectorUI.class);
    }

    /**
     * Creates and returns the connector label writer.
     * @return a <code>TSConnectorLabelXMLWriter</code> object.
     */
    protected TSConnectorLabelXMLWriter newConnectorLabelXMLWriter() {
        // Supplying the TSE label writer means connector labels also get tooltip, URL, visibility,
        // resizability and UI written.
        return new TSEConnectorLabelXMLWriter();
    }

    /**
     * Creates and returns the attribute writer.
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
        // Passing null throws NullPointerException here, after the field has already been
        // overwritten.
        compositeUIWriter.setParent(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public void populateDOMElement(Element elem) {
        // The base connector attributes come first, and the graphical ones are appended to the
        // same element.
        super.populateDOMElement(elem);
        // A non-TSE or null connector gets only the base attributes.
        if (getConnector() instanceof TSEConnector) {     
            TSEConnector connector = (TSEConnector)getConnector();
            GraphicalObjectXml.writeTooltip((TSEObject)connector, elem);
            GraphicalObjectXml.writeURL(connector, elem);
            GraphicalObjectXml.writeVisible((TSGraphObject)connector, elem);
            // Unlike the label writers, no resizability is written for connectors. A composite UI
            // goes to the composite writer only when that writer is present.
            if (connector.getUI() != null && connector.getUI() instanceof TSCompositeObjectUI && getCompositeUIWriter() != null) {
                GraphicalObjectXml.writeCompositeUI((TSCompositeObjectUI)connector.getUI(), elem, getCompositeUIWriter());
            } else {
                // Every other UI is written against TSEShapeConnectorUI as the default class,
                // loaded and cached on first use.
                GraphicalObjectXml.writeUI(connector, elem, this, shapeConnectorUIClass == null ? (shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI")) : shapeConnectorUIClass);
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
