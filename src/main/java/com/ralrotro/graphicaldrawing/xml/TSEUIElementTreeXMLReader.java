package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Reads <code>&lt;uiElementTree></code> tags into
 * <code>TSUIElement</code> trees.
 */
public class TSEUIElementTreeXMLReader extends TSTopLevelXMLReader {

    // Instance variables
    private TSUIElement uiElement;
    private TSUIStyle style;
    private TSAttributedObject attributedObject;
    
    
    // Inner objects 
    
    /**
     * The attribute xml reader.
     */
    TSEAttributeXMLReader attributeReader;
    

    /**
     * Constructs a new <code>TSEUIElementTreeXMLReader</code>
     * and initializes it.
     */
    public TSEUIElementTreeXMLReader() {
        super();
        initialize();
    }
    
    /**
     * Constructs a new <code>TSEUIElementTreeXMLReader</code>
     * and initializes it.
     * 
     * @param reader A <code>Reader</code> object.
     */
    public TSEUIElementTreeXMLReader(Reader reader)
    {
        super(reader);
        initialize();
    }

    
    /**
     * Constructs a new <code>TSEUIElementTreeXMLReader</code>
     * and initializes it.
     * 
     * @param file A <code>File</code> object.
     */
    public TSEUIElementTreeXMLReader(File file)
    {
        super(file);
        initialize();
    }
    
    
    /**
     * Constructs a new <code>TSEUIElementTreeXMLReader</code>
     * and initializes it.
     * 
     * @param filePath A <code>String</code> object.
     */
    public TSEUIElementTreeXMLReader(String filePath)
    {
        super(filePath);
        initialize();
    }
    
    
    /**
     * Constructs a new <code>TSEUIElementTreeXMLReader</code>
     * and initializes it.
     * 
     * @param url A <code>URL</code> object.
     */
    public TSEUIElementTreeXMLReader(URL url)
    {
        super(url);
        initialize();
    }
    
    
    
    /**
     * Initializes the instance variables, sets the tag name, etc.
     */
    private void initialize() {
        // Every constructor calls this after super, so all three results start null and the
        // attribute reader is set before any read.
        setUIElement( null );
        setStyle( null );
        setAttributedObject( null );
        
        this.setAttributeReader(newAttributeXMLReader());
        
        // The reader handles partialUIElementTree elements. The tree itself sits in a
        // uiElementTree child found by parseUIElementTree.
        setTagName( "partialUIElementTree" );
    }
    
    
    /**
     * Returns the UI element.
     * 
     * @return <code>TSUIElement</code>.
     */
    public TSUIElement getUIElement(){
        return uiElement;
    }
    
    /**
     * Sets the UI element.
     * Called by the {@link #processDOMElement(Element) processDOMElement} method.
     * 
     * @param element The UI element.
     */
    public void setUIElement( TSUIElement element ){
        uiElement = element;
    }
    
    /**
     * Returns the style.
     * 
     * @return <code>TSUIStyle</code>.
     */
    public TSUIStyle getStyle(){
        return style;
    }
  
    /**
     * Sets the style.
     * Called by the {@link #processDOMElement(Element) processDOMElement} method.
     * 
     * @param uiStyle The style.
     */
    public void setStyle( TSUIStyle uiStyle ){
        style = uiStyle;
    }
    
    /**
     * Returns the attributed object.
     * 
     * @return <code>TSAttributedObject</code>.
     */
    public TSAttributedObject getAttributedObject(){
        return attributedObject;
    }
    
    /**
     * Sets the attributed object.
     * Called by the {@link #processDOMElement(Element) processDOMElement} method.
     * 
     * @param object The attributed object.
     */
    public void setAttributedObject( TSAttributedObject object ){
        attributedObject = object;
    }

    /**
     * Returns new attribute xml reader.
     * 
     * @return New attribute xml reader.
     */
	protected TSEAttributeXMLReader newAttributeXMLReader() {
		// This is called from initialize during construction, so a subclass override runs before
		// the subclass's own fields are initialized.
		return new TSEAttributeXMLReader();
	}
	
	/**
	 * Returns attribute xml reader.
	 * The reader is cached in this xml reader and is given a reference to this reader
	 * when set.
	 * 
	 * @return<br> Attribute xml reader.
	 */
	public TSEAttributeXMLReader getAttributeReader(){
		return this.attributeReader;
	}
	
	/**
	 * Sets the attribute XML reader.
	 * 
	 * @param attributeReader The attribute xml reader.
	 */
	public void setAttributeReader(TSEAttributeXMLReader attributeReader){
		this.attributeReader = attributeReader;
		// The reader must be non-null, since setParent is called on it at once and links it back
		// to this reader.
		this.attributeReader.setParent(this);
	}
    
    /**
     * Sets the object to read into. <code>TSUIElement</code> and
     * <code>TSUIStyle</code> objects are accepted; other objects
     * are ignored.
     * 
     * @param object A <code>TSUIElement</code> or <code>TSUIStyle</code> object.
     */
     protected void setObjectToRead(Object object) {

        // Only a TSUIElement or a TSUIStyle can be preset. Other objects, including attributed
        // objects, are ignored without error.
        if (object instanceof TSUIElement) {
            setUIElement( (TSUIElement)object );
        } else if (object instanceof TSUIStyle) {
            setStyle( (TSUIStyle)object );
        }
    }
    
    
    /**
     * Processes the DOM element for the objects.
     * 
     * @param parentElement An XML element object.
     * @exception TSObjectNotFoundException if the given element refers to
     * an object that does not exist.
     */
    public void processDOMElement(Element parentElement) throws TSObjectNotFoundException {

        // First, process the UIElementTree.
        parseUIElementTree( parentElement );

        // Now, process the style.
        parseStyle(parentElement);
        
        // Lastly, process the attributes.
        parseAttributes( parentElement );
    }
    
    
    /**
     * Parses out the UI element tree.
     * 
     * @param parentElement An XML element object.
     * @exception TSObjectNotFoundException if the given element refers to
     * an object that does not exist.
     */
    public void parseUIElementTree( Element parentElement ) throws TSObjectNotFoundException {

        // With no uiElementTree child, the current UI element is left as it is.
        Element uiTreeElement = findElement(parentElement, "uiElementTree" );
        
        // A tree found here replaces any UI element preset through setObjectToRead.
        if (uiTreeElement != null) {            
            // Instantiate a new UI element
            setUIElement( GraphicalObjectXml.readUIElementTree(
                    uiTreeElement, this ) );
        }
    }


    /**
     * Parses out the style.
     * 
     * @param parentElement An XML element object.
     * @exception TSObjectNotFoundException if the given element refers to
     * an object that does not exist.
     */
    public void parseStyle(Element parentElement) throws TSObjectNotFoundException {
        Element styleElement = findElement(parentElement, "style");
        // A style preset through setObjectToRead is filled in place. A new TSUIStyle is made only
        // when none is set.
        if(styleElement != null ){
            // Instantiate a new style
            if(getStyle() == null ){
                setStyle( new TSUIStyle() );
            }
            GraphicalObjectXml.readStyle( getStyle(), styleElement, this );            
        }
    }
    
    
    /**
     * Parses out the attributes.
     * 
     * @param parentElement An XML element object.
     * @exception TSObjectNotFoundException if the given element refers to
     * an object that does not exist.
     */
    public void parseAttributes( Element parentElement ) throws TSObjectNotFoundException {
        Element attributesElement = findElement(parentElement, "attributes" );       
        // The attributed object is created only when an attributes element exists, and an existing
        // one is reused.
        if ( attributesElement != null){
            // Instantiate a new attributed object
            if(getAttributedObject() == null){
                setAttributedObject( new TSConcreteAttributedObject() );
            }
            GraphObjectXMLHelper.readAttributes( getAttributedObject(), getAttributeReader(), parentElement, this );
        }        
    }

}
