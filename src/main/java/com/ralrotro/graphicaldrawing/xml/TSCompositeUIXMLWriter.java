package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.xml.ShapeXMLHelper;
import com.ralrotro.graph.xml.GraphObjectXMLHelper;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * Writes the contents of the composite ui object to XML file.
 */
public class TSCompositeUIXMLWriter extends TSTopLevelXMLWriter implements TSEXMLImageWriter {
	/**
	 * Is embedded images
	 */
	boolean embeddingImages = true;

	/**
	 * Composite UI to be written. This needs to be set for write to happen.
	 */
	private TSCompositeObjectUI compositeUI = null;

	/**
	 * Default class to be used.
	 */
	private Class defaultClass = null;

	/**
	 * Attributed object to read attributes from.
	 */
	private TSAttributedObject attributedObject = null;

	/**
	 * Shape of the object.
	 */
	private TSShape shape = null;

	/**
	 * To be written if set.
	 */
	private double width = -1;

	/**
	 * To be written if set.
	 */
	private double height = -1;

	/**
	 * The <font color="#880000">resizability</font> of the object.
	 */
	private int resizability = -1;

	/**
	 * To get the tag string of the object.
	 */
	private String tagString = null;

	/**
	 * To get the tooltip text of the object.
	 */
	private String tooltipText = null;

	/**
	 * To get the url property of the object.
	 */
	private java.net.URL urlProperty = null;

	/**
	 * Constructor.
	 */
	public TSCompositeUIXMLWriter() {
		init();
	}

	/**
	 * Constructor with a writer.
	 * 
	 * @param writer The writer to write to.
	 */
	public TSCompositeUIXMLWriter(Writer writer) {
		super(writer);
		init();
	}

	/**
	 * Constructor with a file.
	 * 
	 * @param file The file to write to.
	 * @param append Should the file be overwritten or appended to the end.
	 * @param flushOnWrite Immediately writes to the file.
	 * @exception FileNotFoundException If the file could not be created.
	 */
	public TSCompositeUIXMLWriter(File file, boolean append, boolean flushOnWrite) throws FileNotFoundException {
		super(file, append, flushOnWrite);
		init();
	}

	/**
	 * Constructor with a file.
	 * 
	 * @param file The file to write to.
	 * @exception FileNotFoundException If the file could not be created.
	 */
	public TSCompositeUIXMLWriter(File file) throws FileNotFoundException {
		super(file);
		init();
	}

	/**
	 * Constructor with a file name.
	 * 
	 * @param filename The file to write to.
	 * @param append Should the file be overwritten or appended to the end.
	 * @param flushOnWrite Immediately writes to the file.
	 * @exception FileNotFoundException If the file could not be created.
	 */
	public TSCompositeUIXMLWriter(String filename, boolean append, boolean flushOnWrite) throws FileNotFoundException {
		super(filename, append, flushOnWrite);
		init();
	}

	/**
	 * Constructor with a file name.
	 * 
	 * @param filename The file to write to.
	 * @exception FileNotFoundException If the file could not be created.
	 */
	public TSCompositeUIXMLWriter(String filename) throws FileNotFoundException {
		super(filename);
		init();
	}

	/**
	 * Initializes the writer.
	 */
	private void init() {

		// By default, use the E attribute writer.
		setAttributeWriter(newAttributeXMLWriter());

		// Set the default tag name.
		setTagName("graphics");
	}

	/**
	 * Gets the composite UI to be written.
	 * 
	 * @return The UI whose contents are written to the DOM tree.
	 * @see #setCompositeUI(TSCompositeObjectUI)
	 */
	public TSCompositeObjectUI getCompositeUI() {
		return compositeUI;
	}

	/**
	 * Sets the composite UI whose contents will be written by the writer.
	 * 
	 * @param ui The UI whose contents are written by the writer.
	 * @see #getCompositeUI()
	 */
	public void setCompositeUI(TSCompositeObjectUI ui) {
		compositeUI = ui;
	}

	/**
	 * Gets the default class name.
	 * 
	 * @return The default class name, specifies the UI type written if no explicit class
	 *         name is set.
	 */
	public Class getDefaultClass() {
		return defaultClass;
	}

	/**
	 * Sets default class name.
	 * 
	 * @param className The default class name, specifies the UI type written if no
	 *        explicit class name is set.
	 */
	public void setDefaultClass(Class className) {
		defaultClass = className;
	}

	/**
	 * Gets the attributed object that contains the attributes written.
	 * 
	 * @return The attributed object whose attributes are written, null if attributes are
	 *         not written.
	 * @see #setAttributedObject(TSAttributedObject)
	 */
	public TSAttributedObject getAttributedObject() {
		return attributedObject;
	}

	/**
	 * Sets the attributed object whose attributes are written.
	 * 
	 * @param attrib The attributed object whose attributes are written.
	 * @see #getAttributedObject()
	 */
	public void setAttributedObject(TSAttributedObject attrib) {
		attributedObject = attrib;
	}

	/**
	 * Gets the shape.
	 * 
	 * @return The shape, null if not set.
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
	public void setShape(TSShape shape) {
		this.shape = shape;
	}

	/**
	 * Gets the width of the object being written.
	 * 
	 * @return The width of the object to be used, -1 if width is not set (the composite UI
	 *         width is not to be modified).
	 * @see #setSize(double, double)
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * Sets the size of the composite UI being written.
	 * 
	 * @param w The width of the object.
	 * @param h The height of the object.
	 * @see #getWidth()
	 * @see #getHeight()
	 */
	public void setSize(double w, double h) {
		width = w;
		height = h;
	}

	/**
	 * Gets the height of the object being written.
	 * 
	 * @return The height of the object to be used, -1 if height is not set (the composite
	 *         UI height is not to be modified).
	 * @see #setSize(double, double)
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * Gets the <font color="#880000">resizability</font> property associated with the
	 * object being written.
	 * 
	 * @return The resizability of the object, -1 if resizability not set.
	 */
	public int getResizability() {
		return resizability;
	}

	/**
	 * Sets the resizability property.
	 * 
	 * @param resizability The resizability property associated with the object being written.
	 */
	public void setResizability(int resizability) {
		this.resizability = resizability;
	}

	/**
	 * Gets the tag string to be written.
	 * 
	 * @return The tag string, null if not set.
	 */
	public String getTagString() {
		return tagString;
	}

	/**
	 * Sets tag string to be written.
	 * 
	 * @param tag The tag string.
	 */
	public void setTagString(String tag) {
		tagString = tag;
	}

	/**
	 * Gets the tooltip string to be written.
	 * 
	 * @return The tooltip string, null if not set.
	 */
	public String getTooltipText() {
		return tooltipText;
	}

	/**
	 * Sets tooltip text to be written.
	 * 
	 * @param tooltip The tooltip string.
	 */
	public void setTooltipText(String tooltip) {
		tooltipText = tooltip;
	}

	/**
	 * Gets the URL property to be written in the <code>url</code> node.
	 * 
	 * @return URL property of the object.
	 */
	public java.net.URL getURLProperty() {
		return urlProperty;
	}

	/**
	 * Sets the URL property to be written in the <code>url</code> node.
	 * 
	 * @param url The url property to be written.
	 */
	public void setURLProperty(java.net.URL url) {
		urlProperty = url;
	}

	/**
	 * Return a new helper class that can be used to write attributes.
	 * 
	 * @return The new helper instance.
	 */
	protected TSEAttributeXMLWriter newAttributeXMLWriter() {
		return new TSEAttributeXMLWriter();
	}

	/**
	 * Gets the <code>TSEAttributeXMLWriter</code> used for writing attributes.
	 * 
	 * @return The helper class used to write attributes.
	 * @see #setAttributeWriter(TSEAttributeXMLWriter)
	 */
	public TSEAttributeXMLWriter getAttributeWriter() {
		return attributeWriter;
	}

	/**
	 * Sets the <code>TSEAttributeXMLWriter</code> used for writing attributes.
	 * 
	 * @param helper The helper to use for writing attributes.
	 * @see #getAttributeWriter()
	 */
	public void setAttributeWriter(TSEAttributeXMLWriter helper) {
		attributeWriter = helper;
		// The helper must not be null; this writer becomes its parent.
		attributeWriter.setParent(this);
	}

	/**
	 * Sets the object to write out.
	 * <p>
	 * If the passed in object is not of compatible type then it is ignored.
	 * 
	 * @param obj The object to write out.
	 * @see #getObjectToWrite()
	 */
	protected void setObjectToWrite(Object obj) {
		if (obj instanceof TSCompositeObjectUI) {
			setCompositeUI((TSCompositeObjectUI) obj);
		}
	}

	/**
	 * Writes the contents of the object to the DOM element.
	 * 
	 * @param root Root DOM node to use.
	 */
	public void populateDOMElement(Element root) {
		// Only the type, element tree and style depend on the UI. The properties below are written
		// even when no UI is set.
		if (getCompositeUI() != null) {
			// Save the class name into the type.
			String typeName = TSEEnumerationTable.getTable().getNameForType(getCompositeUI().getClass());
			// init sets no default class, so this fallback applies only after setDefaultClass. The
			// type name can still be null when neither class has a name in the table. The reader
			// maps the name back to a class and falls back to its own default.
			if (typeName == null && getDefaultClass() != null) {
				typeName = TSEEnumerationTable.getTable().getNameForType(getDefaultClass());
			}
			TSXMLUtilities.writeStringAttribute("type", typeName, root);

			// Write the ui element tree.
			writeUIElementTree(root);

			// Write the style.
			writeStyle(root);
		}

		// The attributes of the object.
		if (getAttributedObject() != null) {
			GraphObjectXMLHelper.writeAttributes(getAttributedObject(), getAttributeWriter(), root, this);
		}

		// The shape of the object.
		if (getShape() != null) {
			ShapeXMLHelper.writeShape(shape, this, root);
		}

		// The tag string of the object.
		if (getTagString() != null) {
			GraphObjectXMLHelper.writeTagString(getTagString(), root, this);
		}

		// The tooltip string.
		if (getTooltipText() != null) {
			Element uiElementTree = TSXMLUtilities.createElement("tooltip", root);
			TSXMLUtilities.writeValue(getTooltipText(), uiElementTree);
		}

		// The url property.
		if (getURLProperty() != null) {
			Element uiElementTree = TSXMLUtilities.createElement("url", root);
			TSXMLUtilities.writeValue(getURLProperty().toString(), uiElementTree);
		}

		// The resizability of the object.
		if (getResizability() != -1) {
			GraphicalObjectXml.writeResizability(getResizability(), root);
		}

		// The size of the object.
		if (getWidth() != -1 && getHeight() != -1) {
			Element uiElementTree = TSXMLUtilities.createElement("size", root);
			TSXMLUtilities.writeDoubleAttribute("width", getWidth(), uiElementTree);
			TSXMLUtilities.writeDoubleAttribute("height", getHeight(), uiElementTree);
		}
	}

	/**
	 * Writes the ui element tree from the UI.
	 * 
	 * @param root Root DOM node to write the contents to.
	 */
	public void writeUIElementTree(Element root) {
		// Requires a composite UI to be set. populateDOMElement checks this, but direct callers
		// must ensure it.
		if (getCompositeUI().getRootElement() != null) {
			// The tree is in the graph manager, write the resource ID.
			if (GraphicalObjectXml.isInGraphManager(this)) {
				// Only an id reference is written here. The reader resolves it with getObject and
				// throws TSObjectNotFoundException when no object with that id was read. Appending
				// "" turns the id into a string.
				TSXMLUtilities.writeStringAttribute("resource", getID(getCompositeUI().getRootElement()) + "", TSXMLUtilities.createElement("uiElementTree", root));
			}
			else {
				// Convert the element tree into an XML element tree.
				GraphicalObjectXml.writeUIElementTree(getCompositeUI().getRootElement(), root, this);
			}
		}
	}

	/**
	 * Writes the style of the object from the UI.
	 * 
	 * @param root Root DOM node to write the contents to.
	 */
	public void writeStyle(Element root) {
		if (getCompositeUI().getStyle() != null) {
			// The style is in the graph manager, write the resource ID.
			if (GraphicalObjectXml.isInGraphManager(this)) {
				// The same id reference rule as the element tree applies to the style.
				TSXMLUtilities.writeStringAttribute("resource", getID(getCompositeUI().getStyle()) + "", TSXMLUtilities.createElement("style", root));
			}
			else {
				GraphicalObjectXml.writeStyle(getCompositeUI().getStyle(), root, this);
			}
		}
	}

	/**
	 * @see TSEXMLImageWriter#isEmbeddingImages()
	 */
	public boolean isEmbeddingImages() {
		// Defaults to true until setEmbeddingImages changes it.
		return embeddingImages;
	}

	/**
	 * @param embeddingImages The embeddingImages to set.
	 */
	public void setEmbeddingImages(boolean embeddingImages) {
		this.embeddingImages = embeddingImages;
	}

	/**
	 * The attribute XML writer to be used for writing attributes.
	 */
	TSEAttributeXMLWriter attributeWriter;

}
