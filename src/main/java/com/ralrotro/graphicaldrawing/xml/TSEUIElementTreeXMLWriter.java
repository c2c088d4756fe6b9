package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes a partial tree of UI Elements to XML.
 * It writes the elements as well as style information.
 */

public class TSEUIElementTreeXMLWriter extends TSTopLevelXMLWriter implements TSEXMLImageWriter {

    /**
     * Indicates if this XML writer should embed image data in the XML.
     */
    boolean embeddingImages = true;

    private TSUIElement uiElement;
    private TSUIStyle style;
    private TSAttributedObject attributedObject = null;

    TSEAttributeXMLWriter attributeWriter;
    /**
     * Creates a new UI Element XML writer.
     */
    public TSEUIElementTreeXMLWriter() {
        super();
        initDefaults();
    }

    /**
     * Creates a new UI Element XML writer with the specified writer.
     */
    public TSEUIElementTreeXMLWriter(Writer writer) {
        super(writer);
        initDefaults();
    }

    /**
     * Creates a new UI Element XML writer with the specified <code>File</code>,
     * append flag and buffered flag.
     */
    public TSEUIElementTreeXMLWriter(File file, boolean append, boolean buffered)  throws FileNotFoundException {
        super(file, append, buffered);
        initDefaults();
    }

    /**
     * Creates a new UI Element XML writer with the specified <code>File</code>.
     */
    public TSEUIElementTreeXMLWriter(File file)  throws FileNotFoundException {
        super(file);
        initDefaults();
    }

    /**
     * Creates a new UI Element XML writer with the specified file name, append flag and buffered flag.
     */
    public TSEUIElementTreeXMLWriter(String fileName, boolean append, boolean buffered) throws FileNotFoundException {
        super(fileName, append, buffered);
        initDefaults();
    }

    /**
     * Creates a new UI Element XML writer with the specified file name.
     */
    public TSEUIElementTreeXMLWriter(String fileName)  throws FileNotFoundException {
        super(fileName);
        initDefaults();
    }

    /**
     * Sets the default values.
     */
    private void initDefaults() {
        // Both start as null, so nothing is written until a caller sets an element or a style.
        setUIElement(null);
        setStyle(null);

        // This is the tag of the top-level element this writer produces.
        setTagName("partialUIElementTree");
        // This calls an overridable method from the constructor, so an override runs before the
        // subclass's own fields are initialized and must not rely on them.
        setAttributeWriter(newAttributeXMLWriter());
    }

    /**
     * Returns the top level UI Element currently being written.
     */
    public TSUIElement getUIElement() {
        return uiElement;
    }

    /**
     * Sets the top level UI Element to write.
     *
     * @param uiElement The top level UI Element being written.
     */
    public void setUIElement(TSUIElement uiElement) {
        this.uiElement = uiElement;
    }

    /**
     * Returns the style currently being written.
     */
    public TSUIStyle getStyle() {
        return style;
    }

    /**
     * Sets the style to write.
     */
    public void setStyle(TSUIStyle style) {
        this.style = style;
    }

    /**
     * Sets its current data object being written.
     * It checks the type of the object to determine whether
     * it is the UI Element or the style.
     */
    protected void setObjectToWrite(Object objectToWrite) {
        // Only the element or the style can be set this way; the attributed object must be set
        // through setAttributedObject. Null and other types match neither branch and leave both
        // fields unchanged.
        if(objectToWrite instanceof TSUIElement) {
            setUIElement((TSUIElement)objectToWrite);
        } else if(objectToWrite instanceof TSUIStyle) {
            setStyle((TSUIStyle)objectToWrite);
        }
    }

    /**
     * Each of the three steps is skipped when its source is null, so with nothing set these calls
     * add nothing to the element.
     */
    public void populateDOMElement(Element element) {
        writeUIElementTree(element);
        writeStyle(element);
        writeAttributes(element);
    }

    /**
     * Writes the UI Element given by the current UI Element
     * to the specified top level element in the XML tree.
     */
    public void writeUIElementTree(Element containingParent) {
        if(getUIElement() != null) {
            GraphicalObjectXml.writeUIElementTree(this.getUIElement(), containingParent, null);
        }
    }

    /**
     * Writes the style given by the current style
     * to the specified top level element in the XML tree.
     */
    public void writeStyle(Element containingParent) {
        if(getStyle() != null) {
            // The cast gives the null argument an explicit type, so overload resolution picks the
            // writeStyle variant that takes a TSXMLWriter.
            GraphicalObjectXml.writeStyle(this.getStyle(), containingParent,
                    (TSXMLWriter) null);
        }
    }

    /**
     * Writes the attributes of the current attributed object
     * to the specified top level element in the XML tree,
     * using the attribute writer.
     */
    public void writeAttributes(Element containingParent) {
        if(getAttributedObject() != null) {
            // The attributes go through the configured attribute writer, whose parent is this
            // writer.
            GraphObjectXMLHelper.writeAttributes(getAttributedObject(), getAttributeWriter(), containingParent, null);
        }
    }

    /**
     * Indicates if the XML should contain embedded image data.
     *
     * @return <code>true</code> if the XML should contain image data; <code>false</code> otherwise.
     */
    public boolean isEmbeddingImages() {
        return embeddingImages;
    }

    /**
     * Sets the flag that indicates if images should be embedded into the XML.
     *
     * @param embeddingImages true if the XML should contain embedded image data.
     */
    public void setEmbeddingImages(boolean embeddingImages) {
        this.embeddingImages = embeddingImages;
    }

    /**
     * @return the attributedObject
     */
    public TSAttributedObject getAttributedObject() {
        return attributedObject;
    }

    /**
     * @param attributedObject the attributedObject to set
     */
    public void setAttributedObject(TSAttributedObject attributedObject) {
        this.attributedObject = attributedObject;
    }

    /**
     * Returns the XML writer to use for attributes. This can be overriden in order to provide
     * special xml writers.
     * @return the XML writer for attributes.
     */
    protected TSEAttributeXMLWriter newAttributeXMLWriter() {
        return new TSEAttributeXMLWriter();
    }

    public TSEAttributeXMLWriter getAttributeWriter() {
        return attributeWriter;
    }

    public void setAttributeWriter(TSEAttributeXMLWriter attributeWriter) {
        this.attributeWriter = attributeWriter;
        // The parent link is set on every assignment, so a writer moved here from elsewhere is
        // re-parented to this one. A null argument throws NullPointerException here, after the
        // field has already been replaced.
        this.attributeWriter.setParent(this);
    }

}
