package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graph.xml.TSEdgeXMLWriter;
import com.ralrotro.graph.xml.TSGraphXMLWriter;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Writes fonts, images, UI element trees and styles into the resources element, and writes
 * nesting-node UIs. Image embedding is controlled through the embeddingImages flag.
 */
public class TSEGraphManagerXMLWriter extends TSDGraphManagerXMLWriter implements TSEXMLImageWriter {

    /**
     * Instantiates this object.
     */
    public TSEGraphManagerXMLWriter() {}

    /**
     * Instantiates a graph manager XML writer that supports writing an XML file represented by the writer
     * <code>w</code>.
     * 
     * @param w The stream to write to.
     */
    public TSEGraphManagerXMLWriter(Writer w) {
        super(w);
    }

    /**
     * Instantiates a graph manager XML writer that supports writing to an XML file represented by the specified file
     * <code>f</code>.
     * 
     * @param f The file to write to.
     * @param append Flag to indicate file should be appended to.
     * @param autoFlush Flag to indicate all pending output should be automatically flushed to the file.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphManagerXMLWriter(File f, boolean append, boolean autoFlush) throws FileNotFoundException {
        super(f, append, autoFlush);
    }

    /**
     * Instantiates a graph manager XML writer that supports writing to an XML file represented by the specified file
     * <code>f</code>.
     * 
     * @param f The file to write to.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphManagerXMLWriter(File f) throws FileNotFoundException {
        super(f);
    }

    /**
     * Instantiates a graph manager XML writer that supports writing to an XML file represented by the specified path
     * <code>path</code>.
     * 
     * @param path String value representing a path of the file to write to.
     * @param append Flag to indicate file should be appended to.
     * @param autoFlush Flag to indicate all pending output should be automatically flushed to the file.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphManagerXMLWriter(String path, boolean append, boolean autoFlush) throws FileNotFoundException {
        super(path, append, autoFlush);
    }

    /**
     * Instantiates a graph manager XML writer that supports writing to an XML file represented by the specified path
     * <code>path</code>.
     * 
     * @param path String value representing a path of the file to write to.
     * @exception FileNotFoundException If the given file object does not denote an existing, writable regular file and a new
     *            regular file of that name cannot be created, or if some other error occurs when opening or creating the file.
     */
    public TSEGraphManagerXMLWriter(String path) throws FileNotFoundException {
        super(path);
    }

    /**
     * Creates an instance of the TSE-specific graph XML writer, <code>TSEGraphXMLWriter</code>.
     * 
     * @return An instance of the <code>TSEGraphXMLWriter </code>
     */
    @Override
	protected TSGraphXMLWriter newGraphXMLWriter() {
        return new TSEGraphXMLWriter();
    }

    /**
     * Creates an instance of the TSE-specific edge XML writer, <code>TSEEdgeXMLWriter</code>.
     * 
     * @return An instance of the <code>TSEEdgeXMLWriter </code>
     */
    @Override
	protected TSEdgeXMLWriter newEdgeXMLWriter() {
        return new TSEEdgeXMLWriter();
    }

    /**
     * Creates an instance of the TSE-specific attribute XML writer <code>TSEAttributeXMLWriter</code>.
     * 
     * @return An instance of the <code>TSEAttributeXMLWriter </code>.
     */
    @Override
	protected TSAttributeXMLWriter newAttributeXMLWriter() {
        return new TSEAttributeXMLWriter();
    }

    /**
     * Adds the fonts, images, UI element trees and styles of all objects to the resources element.
     * 
     * @param element Element where the resources are to be added.
     * @see #createImages(Element, List)
     */
    @Override
    protected void createResources(Element element) {
        // Resources are gathered only for a TSEGraphManager. The single list from buildAllObjects
        // is shared by all four passes, so each pass sees the same objects in the same order.
        super.createResources(element);

        if (getGraphManager() instanceof TSEGraphManager) {
            List objects = ((TSEGraphManager) getGraphManager()).buildAllObjects();

            // Create Fonts
            createFonts(element, objects);

            // Create Images
            createImages(element, objects);

            // Create tree
            createUIElementTrees(element, objects);

            // Create style
            createStyles(element, objects);
        }
    }

    /**
     * Collects each distinct font once, in first-seen order. Per object there are four sources:
     * its annotated UI, a node's original UI, composite style property values and attribute
     * values. The manager's own attribute values are scanned after all objects. Duplicates are
     * found with List.contains, that is by equals, so the scan grows with the square of the font
     * count. When no font is found, no "fonts" element is written, and the reader then skips that
     * section.
     */
    protected void createFonts(Element element, List objects) {

        List<TSEFont> fonts = new LinkedList<TSEFont>();

        for (Object tsObj : objects) {

            // Every entry must be a TSEObject that is also a TSAttributedObject. The casts here
            // and at the attribute step throw otherwise.
            TSEObject object = (TSEObject) tsObj;

            if (object.getUI() instanceof TSEAnnotatedUI) {
                TSEFont font = ((TSEAnnotatedUI) object.getUI()).getFont();

                if (font != null) {
                    if (!fonts.contains(font)) {
                        fonts.add(font);
                    }
                }
            }

            // A collapsed node is written with its original UI (see createNestingRelation). That
            // UI's font must therefore be among the resources as well, even when the current UI
            // also has a font.
            if (object instanceof TSENode && ((TSENode) object).getOriginalUI() instanceof TSEAnnotatedUI) {
                TSEFont font = ((TSEAnnotatedUI) ((TSENode) object).getOriginalUI()).getFont();

                if (font != null) {
                    if (!fonts.contains(font)) {
                        fonts.add(font);
                    }
                }
            }

            if (object.getUI() instanceof TSCompositeObjectUI) {
                // Only the values of the style properties are scanned, not their keys. A composite
                // UI here must have a non-null style.
                Object[] values = ((((TSCompositeObjectUI) object.getUI())).getStyle()).getProperties().values().toArray();
                for (Object property : values) {
                    if (property != null && property instanceof TSEFont && !fonts.contains(property)) {
                        fonts.add((TSEFont) property);
                    }
                }
            }

            TSAttributedObject attributedObject = (TSAttributedObject) object;

            if (attributedObject.getAttributeValues() != null) {
                Object[] values = attributedObject.getAttributeValues();
                for (Object attribute : values) {
                    if (attribute != null && attribute instanceof TSEFont) {
                        if (!fonts.contains(attribute)) {
                            fonts.add((TSEFont) attribute);
                        }
                    }
                }
            }
        }

        // The manager's attributes are scanned after every object, so their fonts come last unless
        // already seen.
        if (getGraphManager().getAttributeValues() != null) {
            Object[] values = getGraphManager().getAttributeValues();

            for (Object attribute : values) {
                if (attribute != null && attribute instanceof TSEFont) {
                    if (!fonts.contains(attribute)) {
                        fonts.add((TSEFont) attribute);
                    }
                }
            }
        }

        if (!fonts.isEmpty()) {
            Element fontsElements = TSXMLUtilities.createElement("fonts", element);
            addFonts(fontsElements, fonts);
        }

    }

    /**
     * Uses the same collection scheme as createFonts, applied to images. From the UIs, at most one
     * image is taken per object. The sources are checked in this order: background graph UI, image
     * node UI, then a node's original image node UI.
     */
    protected void createImages(Element element, List objects) {
        List<TSEImage> images = new LinkedList<TSEImage>();

        Iterator objectIter = objects.iterator();
        while (objectIter.hasNext()) {
            TSEImage image = null;
            TSEObject object = (TSEObject) objectIter.next();

            // Check UI
            if (object.getUI() instanceof TSEBackgroundGraphUI) {
                // An object whose UI is a TSEBackgroundGraphUI must be a TSEGraph here. Its image
                // is read through getGraphUI.
                image = ((TSEBackgroundGraphUI) ((TSEGraph) object).getGraphUI()).getBackgroundImage();
            } else if (object.getUI() instanceof TSEImageNodeUI) {
                image = ((TSEImageNodeUI) ((TSENode) object).getUI()).getImage();
            } else if (object instanceof TSENode && ((TSENode) object).getOriginalUI() instanceof TSEImageNodeUI) {
                // Check original UI
                image = ((TSEImageNodeUI) ((TSENode) object).getOriginalUI()).getImage();
            }

            // Add image
            if (image != null && !images.contains(image)) {
                images.add(image);
            }

            // Check composite UI
            if (object.getUI() instanceof TSCompositeObjectUI) {
                Object[] values = ((((TSCompositeObjectUI) object.getUI())).getStyle()).getProperties().values().toArray();
                for (Object property : values) {
                    if (property != null && property instanceof TSEImage && !images.contains(property)) {
                        images.add((TSEImage) property);
                    }
                }
            }

            // Check object attribute values
            TSAttributedObject attributedObject = (TSAttributedObject) object;

            if (attributedObject.getAttributeValues() != null) {
                Object[] values = attributedObject.getAttributeValues();
                for (Object attribute : values) {
                    if (attribute != null && attribute instanceof TSEImage) {
                        if (!images.contains(attribute)) {
                            images.add((TSEImage) attribute);
                        }
                    }
                }
            }
        }

        // Check graph manager attribute values
        if (getGraphManager().getAttributeValues() != null) {

            Object[] values = getGraphManager().getAttributeValues();

            for (Object attribute : values) {
                if (attribute != null && attribute instanceof TSEImage) {
                    if (!images.contains(attribute)) {
                        images.add((TSEImage) attribute);
                    }
                }
            }
        }

        // With no images, no "images" element is written.
        if (!images.isEmpty()) {
            Element imagesElement = TSXMLUtilities.createElement("images", element);
            addImages(imagesElement, images);
        }
    }

    /**
     * Writes the fonts in list order. Every entry must be a TSEFont.
     */
    protected void addFonts(Element parent, List fonts) {

        for (Object object : fonts) {
            TSEFont font = (TSEFont) object;
            GraphicalObjectXml.writeFont(parent, font, this);
        }
    }

    protected void addImages(Element parent, List images) {
        for (Object object : images) {
            TSEImage image = (TSEImage) object;
            GraphicalObjectXml.writeImage(parent, image, this);
        }
    }

    /**
     * A root element shared by several composite UIs is written once. The first object that uses
     * it decides its position.
     */
    protected void createUIElementTrees(Element element, List objects) {
        List<TSUIElement> trees = new LinkedList<TSUIElement>();

        for (Object tsobject : objects) {
            TSEObject object = (TSEObject) tsobject;
            if (object.getUI() != null && object.getUI() instanceof TSCompositeObjectUI) {
                TSCompositeObjectUI ui = ((TSCompositeObjectUI) object.getUI());

                TSUIElement root = ui.getRootElement();

                if (root != null) {
                    if (!trees.contains(root)) {
                        trees.add(root);
                    }
                }
            }
        }
        if (!trees.isEmpty()) {
            Element uiElementTreeElement = TSXMLUtilities.createElement("uiElementTrees", element);
            for (Object tree : trees) {
                TSUIElement root = (TSUIElement) tree;
                GraphicalObjectXml.writeUIElementTree(root, uiElementTreeElement, this);
            }
        }

    }

    /**
     * Each distinct style is written once, in first-seen order, even when several objects share
     * it.
     */
    protected void createStyles(Element element, List objects) {
        List<TSUIStyle> styles = new LinkedList<TSUIStyle>();

        for (Object tsobject : objects) {
            TSEObject object = (TSEObject) tsobject;
            if (object.getUI() != null && object.getUI() instanceof TSCompositeObjectUI) {
                TSCompositeObjectUI ui = ((TSCompositeObjectUI) object.getUI());

                TSUIStyle style = ui.getStyle();

                if (style != null) {
                    if (!styles.contains(style)) {
                        styles.add(style);
                    }
                }
            }
        }
        if (!styles.isEmpty()) {
            Element stylesElement = TSXMLUtilities.createElement("styles", element);
            for (Object tree : styles) {
                TSUIStyle style = (TSUIStyle) tree;
                GraphicalObjectXml.writeStyle(style, stylesElement, this);
            }
        }

    }

    /**
     * Processes the specified DOM Element corresponding to the given <code>TSDNode</code>. This is an
     * object's extension point, which is called during writing to process the nesting relation of the given node.<br>
     * 
     * @param node The specified <code>TSDNode</code>.<br>
     * @param element DOM Element corresponding to the given node.<br>
     */
    @Override
	protected void createNestingRelation(Element element, TSDNode node) {
        // The base nesting data is written first. The UI part is added only for a TSEGraphManager,
        // and the node must then be a TSENode.
        super.createNestingRelation(element, node);

        if (getGraphManager() instanceof TSEGraphManager) {
            TSENode nestingNode = (TSENode) node;

            // Write UI
            if (nestingNode.getUI() != null && nestingNode.getUI() instanceof TSENodeUI) {
                // An expanded node writes its current UI. A collapsed node writes its original UI,
                // passing true, and writes nothing when that UI is null. The reader expands the
                // node before reading, so it then finds no graphics element and reads no UI.
                if (nestingNode.isExpanded()) {
                    GraphicalObjectXml.writeUI(nestingNode, element, this, shapeNodeUIClass == null
                            ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI")) : shapeNodeUIClass);
                } else {
                    if (nestingNode.getOriginalUI() != null) {
                        GraphicalObjectXml.writeUI(nestingNode.getOriginalUI(), element, this, shapeNodeUIClass == null
                                ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI")) : shapeNodeUIClass,
                                true);
                    }
                }
            } else {
                // Nodes without a TSENodeUI, including those with no UI, get type "none", which
                // the reader skips.
                Element graphics = TSXMLUtilities.createElement("graphics", element);
                TSXMLUtilities.writeStringAttribute("type", "none", graphics);
            }
        }
    }

    /**
     * Tells whether images are embedded when written.
     */
    public boolean isEmbeddingImages() {
        return embeddingImages;
    }

    /**
     * Sets whether images are embedded when written.
     */
    public void setEmbeddingImages(boolean embeddingImages) {
        this.embeddingImages = embeddingImages;
    }

    /**
     * Defaults to true, so images are embedded unless this is turned off.
     */
    boolean embeddingImages = true;

    /**
     * Turns a missing class into a NoClassDefFoundError whose cause is the ClassNotFoundException.
     * The cast is needed because initCause returns Throwable.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LinkageError error = new NoClassDefFoundError();
            throw (NoClassDefFoundError) error.initCause(e);
        }
    }

    /**
     * Shared by all writers and filled the first time a nesting node's UI is written.
     */
    static Class shapeNodeUIClass;
}
