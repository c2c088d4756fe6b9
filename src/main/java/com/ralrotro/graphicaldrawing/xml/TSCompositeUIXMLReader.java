package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.ShapeXMLHelper;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;

import org.w3c.dom.Element;

/**
 * Reads the composite ui object from XML file.
 */
public class TSCompositeUIXMLReader extends TSTopLevelXMLReader {
	/**
	 * Composite UI to be read. This needs to be set for read to happen.
	 */
	private TSCompositeObjectUI compositeUI = null;

	/**
	 * Default type to be used if type is not specified in the XML file.
	 */
	private Class defaultClass;

	/**
	 * To store general attributes read.
	 */
	private TSAttributedObject attributedObject;

	/**
	 * Shape of the object.
	 */
	private TSShape shape = null;

	/**
	 * If the object has to be resized, this weill store the width. Otherwise the width
	 * property of the composite UI will be used.
	 */
	private double width = -1;

	/**
	 * If the object has to be resized, this weill store the height. Otherwise the height
	 * property of the composite UI will be used.
	 */
	private double height = -1;

	/**
	 * The <font color="#880000">resizability</font> of the object.
	 */
	private int resizability = -1;

	/**
	 * Custom string to be attached to the object.
	 */
	private String tagString = "";

	/**
	 * Text to be displayed as tooltip.
	 */
	private String tooltipText = "";

	/**
	 * URL associated with the object.
	 */
	private java.net.URL urlProperty;

	/**
	 * Constructor.
	 */
	public TSCompositeUIXMLReader() {
		init();
	}

	/**
	 * Constructor with a reader.
	 * 
	 * @param reader The reader to be used for reading the XML.
	 */
	public TSCompositeUIXMLReader(Reader reader) {
		super(reader);
		init();
	}

	/**
	 * Constructor with a file.
	 * 
	 * @param file The file to be used for reading the XML.
	 */
	public TSCompositeUIXMLReader(File file) {
		super(file);
		init();
	}

	/**
	 * Constructor with a file name.
	 * 
	 * @param filename The file name to be used for reading the XML.
	 */
	public TSCompositeUIXMLReader(String filename) {
		super(filename);
		init();
	}

	/**
	 * Constructor with a URL.
	 * 
	 * @param url The URL to be used for reading the XML.
	 */
	public TSCompositeUIXMLReader(java.net.URL url) {
		super(url);
		init();
	}

	/**
	 * Initializes the reader.
	 */
	protected void init() {
		// This default is used when the XML gives no type or a name the enumeration table does not
		// know. Subclasses may override init, but it runs from the constructor, before a
		// subclass's own field initializers.
		setDefaultClass(TSCompositeNodeUI.class);

		// By default stores attributes in an attributed object.
		setAttributedObject(new TSConcreteAttributedObject());

		// By default, use the E attribute reader.
		setAttributeReader(newAttributeXMLReader());

		// Set the default tag name.
		setTagName("graphics");
	}

	/**
	 * Gets the composite UI to be read.
	 * 
	 * @return The UI whose contents are filled from the XML.
	 * @see #setCompositeUI(TSCompositeObjectUI)
	 */
	public TSCompositeObjectUI getCompositeUI() {
		return compositeUI;
	}

	/**
	 * Sets the composite UI whose contents will be filled by the reader.
	 * <p>
	 * If this is not set, then the type of the composite ui has to be specified in the XML.
	 * If the composite UI is set, then the type will be ignored.
	 * 
	 * @param compositeUI The UI whose contents are filled from the XML.
	 * @see #getCompositeUI()
	 */
	protected void setCompositeUI(TSCompositeObjectUI compositeUI) {
		this.compositeUI = compositeUI;
	}

	/**
	 * Gets the default class name.
	 * 
	 * @return The default class name, specifies the UI type to be used when type is not
	 *         specified in the XML
	 */
	public Class getDefaultClass() {
		return defaultClass;
	}

	/**
	 * Sets default class name.
	 * 
	 * @param className The default class name, specifies the UI type to be used when type
	 *        is not specified in the XML
	 */
	public void setDefaultClass(Class className) {
		defaultClass = className;
	}

	/**
	 * Gets the attributed object that contains the attributes read.
	 * 
	 * @return The attributed object in which attributes are set.
	 * @see #setAttributedObject(TSAttributedObject)
	 */
	public TSAttributedObject getAttributedObject() {
		return attributedObject;
	}

	/**
	 * Sets the attributed object to be used for storing the attributes. All attributes will
	 * be set on this object.
	 * 
	 * @param attrib The attributed object to be used for storing the attributes.
	 * @see #getAttributedObject()
	 */
	public void setAttributedObject(TSAttributedObject attrib) {
		attributedObject = attrib;
	}

	/**
	 * Gets the shape.
	 * 
	 * @return The shape, null if not read.
	 * @see #setShape(TSShape)
	 */
	public TSShape getShape() {
		return shape;
	}

	/**
	 * Sets the shape of the object.
	 * 
	 * @param shape The shape of the object.
	 * @see #getShape()
	 */
	protected void setShape(TSShape shape) {
		this.shape = shape;
	}

	/**
	 * Gets the width of the object being read.
	 * 
	 * @return The width of the object to be used, -1 if width is not read (the composite
	 *         UI width is not modified).
	 * @see #setSize(double, double)
	 */
	public double getWidth() {
		// -1 means no size element was read. Negative values read from the XML request autosizing.
		return width;
	}

	/**
	 * Sets the size of the composite UI being read.
	 * 
	 * @param w The width of the object. If negative value then autosizing is done.
	 * @param h The height of the object. If negative value then autosizing is done.
	 * @see #getWidth()
	 * @see #getHeight()
	 */
	protected void setSize(double w, double h) {
		width = w;
		height = h;
	}

	/**
	 * Gets the height of the object being read.
	 * 
	 * @return The height of the object to be used, -1 if height is not read (the composite
	 *         UI height is not modified).
	 * @see #setSize(double, double)
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Gets the <font color="#880000">resizability</font> property associated with the object
	 * being read.
	 * 
	 * @return The resizability of the object, -1 if resizability was not read.
	 */
	public int getResizability() {
		return resizability;
	}

	/**
	 * Sets the resizability property.
	 * 
	 * @param resizability The resizability property associated with the object being read.
	 */
	protected void setResizability(int resizability) {
		this.resizability = resizability;
	}

	/**
	 * Gets the tag string that was read.
	 * 
	 * @return The tag string, empty string if nothing was read.
	 */
	public String getTagString() {
		return tagString;
	}

	/**
	 * Sets tag string that was read.
	 * 
	 * @param tag The tag string, nothing is set if null.
	 */
	protected void setTagString(String tag) {
		// A null tag is ignored, so the previous value (initially "") is kept. The reader's fields
		// are not reset between reads.
		if (tag != null) {
			tagString = tag;
		}
	}

	/**
	 * Gets the tooltip string that was read.
	 * 
	 * @return The tooltip string, empty string if nothing was read.
	 */
	public String getTooltipText() {
		return tooltipText;
	}

	/**
	 * Sets tooltip text of the <code>TSEObject</code> that was read.
	 * 
	 * @param tooltip Tooltip text is to be used, nothing is set if null.
	 */
	protected void setTooltipText(String tooltip) {
		if (tooltip != null) {
			tooltipText = tooltip;
		}
	}

	/**
	 * Gets the URL property that was read. This does not parse the property associated with
	 * attributes. Looks for <code>url</code> node.
	 * 
	 * @return URL property of the <code>TSEObject</code>.
	 */
	public java.net.URL getURLProperty() {
		return urlProperty;
	}

	/**
	 * Sets the URL property that was read. This does not parse the property associated with
	 * attributes. Looks for <code>url</code> node.
	 * 
	 * @param url The url object associated with the object being read.
	 */
	protected void setURLProperty(java.net.URL url) {
		urlProperty = url;
	}

	/**
	 * Return a new helper class that can be used to read attributes.
	 * 
	 * @return The new helper instance.
	 */
	protected TSEAttributeXMLReader newAttributeXMLReader() {
		return new TSEAttributeXMLReader();
	}

	/**
	 * Gets the <code>TSEAttributeXMLReader</code> used for reading attributes.
	 * 
	 * @return The helper class used to read attributes.
	 * @see #setAttributeReader(TSEAttributeXMLReader)
	 */
	public TSEAttributeXMLReader getAttributeReader() {
		return attributeReader;
	}

	/**
	 * Sets the <code>TSEAttributeXMLReader</code> used for reading attributes.
	 * 
	 * @param helper The helper object.
	 * @see #getAttributeReader()
	 */
	public void setAttributeReader(TSEAttributeXMLReader helper) {
		// The helper must not be null; the next line makes this reader its parent.
		attributeReader = helper;
		attributeReader.setParent(this);
	}

	/**
	 * Sets the object to fill up contents in.
	 * <p>
	 * If the passed in object is not of compatible type then it is ignored.
	 * 
	 * @param obj The object to fill.
	 * @see #getObjectToRead()
	 */
	protected void setObjectToRead(Object obj) {
		// Objects of other types are ignored, and the UI set earlier stays in place.
		if (obj instanceof TSCompositeObjectUI) {
			setCompositeUI((TSCompositeObjectUI) obj);
		}
	}

	/**
	 * Reads the contents of the object from the DOM element.
	 * 
	 * @param root Root DOM node to get the contents from.
	 * @exception TSObjectNotFoundException If some of the objects used by this object
	 *            cannot be found. e.g: If a resource is not set on this object.
	 */
	public void processDOMElement(Element root) throws TSObjectNotFoundException {
		// Parse the type first, since this creates the ui object if it was not already
		// set.
		parseType(root);

		// parseType must run first. The tree and style parsers call methods on getCompositeUI(),
		// and when no UI was preset or created, none of the properties below are read.
		if (getCompositeUI() != null) {
			// Parse the ui element tree.
			parseUIElementTree(root);

			// Parse the style.
			parseStyle(root);

			// The attributes of the object.
			GraphObjectXMLHelper.readAttributes(getAttributedObject(), getAttributeReader(), root, this);

			// The shape of the object.
			setShape(ShapeXMLHelper.parseShape(root, this));

			// The resizability of the object.
			setResizability(GraphicalObjectXml.parseResizability(root, this));

			// The tag string of the object.
			setTagString(GraphObjectXMLHelper.readTagString(root, this));

			// The tooltip string.
			Element e = findElement(root, "tooltip");
			// The tooltip is replaced only when the element is present and has a non-null value;
			// otherwise the earlier text stays.
			if (e != null) {
				setTooltipText(TSXMLUtilities.parseStringValue(e));
			}

			// The url string.
			e = findElement(root, "url");
			if (e != null) {
				String urlVal = TSXMLUtilities.parseStringValue(e);
				if (urlVal != null) {
					try {
						// A malformed URL is reported and skipped, and the URL property keeps its
						// previous value.
						java.net.URL u = new java.net.URL(urlVal);
						setURLProperty(u);
					}
					catch (java.net.MalformedURLException ex) {
						TSSystem.println("Malformed URL " + urlVal, 2);
					}
				}
			}

			// The size of the object.
			e = findElement(root, "size");
			if (e != null) {
				// Both attributes are read from the same size element. Negative values mean
				// autosizing.
				setSize(TSXMLUtilities.parseDoubleAttribute("width", e), TSXMLUtilities.parseDoubleAttribute("height", e));
			}
		}
	}

	/**
	 * Parses the type of the object.
	 * 
	 * @param root Parse the attribute <font color="#880000">type</font> of the root element
	 *        that represents the type to be used for creating the object, sets the type on
	 *        this reader and then uses that for creating the new object.
	 */
	public void parseType(Element root) throws TSObjectNotFoundException {
		// A preset UI always wins, and the type attribute is then ignored.
		if (getCompositeUI() == null) {
			String typeName = TSXMLUtilities.parseStringAttribute("type", root);

			Class type = defaultClass;
			if (typeName != null) {
				// Get the class for the given name.
				type = TSEEnumerationTable.getTable().getTypeForName(typeName);

				// If not found then revert to default class.
				if (type == null) {
					// Unknown type names fall back to the default class rather than failing the
					// read.
					type = defaultClass;
				}
			}

			// Any failure here is swallowed: no usable no-arg constructor, or a class that is not
			// a TSCompositeObjectUI. The UI then stays null and processDOMElement reads nothing
			// more. A null default class with no usable type has the same effect.
			try {
				// Created the new UI object of the given class.
				if (type != null) {
					setCompositeUI((TSCompositeObjectUI) type.newInstance());
				}
			}
			catch (Exception ex) {}
		}
	}

	/**
	 * Parse the ui element tree of this composite UI.
	 * 
	 * @param root Parse the <font color="#880000">uiElementTree</font> child of the root
	 *        that represents the root of the element tree.
	 * @exception TSObjectNotFoundException If the resource was not found in the previously
	 *            read objects.
	 */
	public void parseUIElementTree(Element root) throws TSObjectNotFoundException {
		Element e = findElement(root, "uiElementTree");
		if (e != null) {
			TSUIElement uiElementTree = null;

			// A resource attribute refers by id to an object read earlier; otherwise the tree is
			// written inline.
			String resource = TSXMLUtilities.parseStringAttribute("resource", e);
			if (resource != null) {
				// The cast assumes the referenced object is a TSUIElement.
				uiElementTree = (TSUIElement) getObject(resource);

				// An id with no object behind it fails the whole read rather than leaving the tree
				// unset.
				if (uiElementTree == null) {
					throw new TSObjectNotFoundException(resource);
				}
			}
			else {
				// Convert the element tree in the XML into a element tree.
				uiElementTree = GraphicalObjectXml.readUIElementTree(e, this);
			}

			// Set the element tree into the composite ui to be read.
			getCompositeUI().setRootElement(uiElementTree);
		}
	}

	/**
	 * Parse the style of this composite UI.
	 * 
	 * @param root Parse the <font color="#880000">style</font> child of the root that
	 *        represents the style of the object.
	 * @exception TSObjectNotFoundException If the resource was not found in the previously
	 *            read objects.
	 */
	public void parseStyle(Element root) throws TSObjectNotFoundException {
		// This follows the same rules as parseUIElementTree: a resource id must resolve to a
		// TSUIStyle read earlier, otherwise the style is inline.
		Element e = findElement(root, "style");
		if (e != null) {
			TSUIStyle s = null;

			String resource = TSXMLUtilities.parseStringAttribute("resource", e);
			if (resource != null) {
				s = (TSUIStyle) getObject(resource);

				// An id with no object behind it fails the read.
				if (s == null) {
					throw new TSObjectNotFoundException(resource);
				}
			}
			else {
				// Convert the style in the XML into a style.
				s = GraphicalObjectXml.readStyle((TSUIStyle) null, e, this);
			}

			// Set the style into the composite ui to be read.
			getCompositeUI().setStyle(s);
		}
	}

	/**
	 * The attribute XML reader to be used for reading attributes.
	 */
	TSEAttributeXMLReader attributeReader;

}
