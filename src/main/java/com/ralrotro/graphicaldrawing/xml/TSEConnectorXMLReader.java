package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.xml.TSConnectorLabelXMLReader;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * Reads in the XML representation of an {@link TSEConnector} object.
 */
public class TSEConnectorXMLReader extends TSConnectorXMLReader {
    /**
     * The reader used for composite UIs.
     */
    TSCompositeUIXMLReader compositeUIReader;
    /**
     * The default shape connector UI class.
     */
    static Class shapeConnectorUIClass;
    
    
    /**
     * Constructs a <code>TSEConnectorXMLReader</code>.
     */
    public TSEConnectorXMLReader() {
        // This runs during construction, so an overriding factory sees a subclass whose fields are
        // not yet initialized.
        setCompositeUIReader(newCompositeUIXMLReader());
        getCompositeUIReader().setDefaultClass(TSCompositeConnectorUI.class);
    }
    
    
    /**
     * Creates the connector label reader.
     * @return a new <code>TSEConnectorLabelXMLReader</code> object.
     */
    protected TSConnectorLabelXMLReader newConnectorLabelReader() {
        // Returning the TSE label reader means connector labels read through this reader also get
        // the graphical properties, not just the base ones.
        return new TSEConnectorLabelXMLReader();
    }
    
    
    /**
     * Creates the attribute reader and returns it.
     * @return an <code>TSEAttributeXMLReader</code> object.
     */
    protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSEAttributeXMLReader();
    }
    
    
    /**
     * Creates an object with the default parameters.
     * @return the newly created <code>TSCompositeUIXMLReader</code>.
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
        // A null reader throws NullPointerException here, after the field has been overwritten.
        compositeUIReader.setParent(this);
    }
    
    
    /**
     * Processes the Connector XML DOM Node.
     * @param element The @link <code>Element</code> object.
     * @exception TSObjectNotFoundException If an object is not found.
     */
    
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The base connector data is read before the graphical properties below.
        super.processDOMElement(element);
        // A connector that is not a TSEConnector, or is null, keeps only what the base reader set.
        if (getConnector() instanceof TSEConnector) {
            TSEConnector connector = (TSEConnector)getConnector();
            GraphicalObjectXml.readTooltip((TSEObject)connector, element, (TSXMLReader)this);  
            GraphicalObjectXml.readURL((TSEObject)connector, element, (TSXMLReader)this);  
            GraphicalObjectXml.readVisible((TSGraphObject)connector, element, (TSXMLReader)this);  
            // Both the default shape UI class and the composite reader are passed, and readUI
            // picks between them. The writer instead decides from the object's current UI.
            GraphicalObjectXml.readUI((TSEObject)connector, element, (TSXMLReader)this,
                shapeConnectorUIClass == null ? (shapeConnectorUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI")) : shapeConnectorUIClass,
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
