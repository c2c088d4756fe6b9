/*
 * Fills a graph object chooser panel from an XML document. The root's elementType attribute picks
 * which builder kind every item gets; each category element becomes a section and each item
 * element inside it becomes an item. Each item's builder is read from a graphical definition
 * resource, cached by path, and then adjusted by the item's own attributes. The panel must be set
 * through setObjectToRead or setGraphObjectChooserPanel before processDOMElement runs, since that
 * method dereferences it. The chosen kind is kept in a field, so it carries over to a later
 * document that has no valid elementType.
 */
package com.ralrotro.application.swing.graphobjectchooser.xml;

import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserItem;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserPanel;
import com.ralrotro.application.swing.graphobjectchooser.TSGraphObjectChooserSection;
import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.xml.TSObjectBuilderXMLReader;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML reader for reading settings of the graph object chooser.
 *
 */
public class TSGraphObjectChooserXMLReader
    extends TSTopLevelXMLReader {
    // Determines whether nodes, edges, connectors or labels are added to the sections.
    private int elementKind = NODE_TYPE;
    /**
     * Only these four values are ever assigned to elementKind, and processItem maps each one to
     * exactly one builder class.
     */
    private static final int NODE_TYPE = 1;
    private static final int EDGE_TYPE = 2;
    private static final int CONNECTOR_TYPE = 3;
    private static final int LABEL_TYPE = 4;

    /**
     * A cache of graph item builders, keyed by definition path.
     */
    private HashMap builderCache = new HashMap();

    /**
     * Creates an instance of TSGraphObjectChooserXMLReader.
     */
    public TSGraphObjectChooserXMLReader() {}

    /**
     * Creates an instance of TSGraphObjectChooserXMLReader.
     */
    public TSGraphObjectChooserXMLReader(Reader reader) {
        super(reader);
    }

    /**
     * Creates an instance of TSGraphObjectChooserXMLReader.
     */
    public TSGraphObjectChooserXMLReader(File file) {
        super(file);
    }

    /**
     * Creates an instance of TSGraphObjectChooserXMLReader.
     */
    public TSGraphObjectChooserXMLReader(String fileName) {
        super(fileName);
    }

    /**
     * Creates an instance of TSGraphObjectChooserXMLReader.
     */
    public TSGraphObjectChooserXMLReader(URL url) {
        super(url);
    }

    /**
     * The panel that's being populated.
     */
    private TSGraphObjectChooserPanel panel;

    /**
     * Sets the object to read.
     *
     * @param objectToRead The panel to be populated.
     */
    protected void setObjectToRead(Object objectToRead) {
        // Any other object is ignored and the current panel is left as it was, which may still be
        // null.
        if (objectToRead instanceof TSGraphObjectChooserPanel) {
            setGraphObjectChooserPanel((TSGraphObjectChooserPanel) objectToRead);
        }
    }

    /**
     * Sets the panel that is being populated.
     *
     * @param panel The panel that is populated.
     */
    public void setGraphObjectChooserPanel(TSGraphObjectChooserPanel panel) {
        this.panel = panel;
    }

    /**
     * A null panel causes a NullPointerException, because the populate loop always calls
     * panel.getSections().
     */
    public void processDOMElement(Element rootElement)
        throws TSObjectNotFoundException {
        // reset the element type.
        String elementType = rootElement.getAttribute("elementType");

        // DOM returns an empty string for a missing attribute, so a missing or unrecognised
        // elementType keeps the previous kind. Matching ignores case, so "Edge" selects EDGE_TYPE.
        if (elementType != null && elementType.length() > 0) {
            if (elementType.equalsIgnoreCase("node")) {
                elementKind = NODE_TYPE;
            } else if (elementType.equalsIgnoreCase("edge")) {
                elementKind = EDGE_TYPE;
            } else if (elementType.equalsIgnoreCase("connector")) {
                elementKind = CONNECTOR_TYPE;
            } else if (elementType.equalsIgnoreCase("label")) {
                elementKind = LABEL_TYPE;
            }
        }

        // Get the sections
        NodeList list = rootElement.getElementsByTagName(TSGraphObjectChooserXMLTagConstants.CATEGORY);
        // getElementsByTagName returns every descendant with the tag in document order, not just
        // direct children, so a category nested inside another also becomes its own section.
        int length = list.getLength();

        for (int i = 0; i < length; i++) {
            Element categoryElement = (Element) list.item(i);
            TSGraphObjectChooserSection section = processSection(categoryElement);

            if (section != null) {
                panel.addSection(section);
            }
        }

        // Process the items
        for (int i = 0; i < panel.getSections().size(); i++) {
            // This loop runs over every section the panel holds, including any added before this
            // call, and sets the panel on each section before populating it.
            TSGraphObjectChooserSection section = (TSGraphObjectChooserSection) panel.getSections().get(i);
            section.setPanel(panel);
            section.populate();
        }
    }

    /**
     * Processes one section in the document.
     *
     * @param sectionElement The section to be processed.
     * @return The graph object chooser section.
     * @throws com.ralrotro.util.xml.TSObjectNotFoundException
     *          if an
     *          error occurs while processing the section.
     */
    protected TSGraphObjectChooserSection processSection(Element sectionElement)
        throws TSObjectNotFoundException {
        TSGraphObjectChooserSection section = new TSGraphObjectChooserSection();
        // A category without a name attribute gets an empty title.
        section.setTitle(sectionElement.getAttribute("name"));

        // Items are collected from all descendants, so an item inside a nested category is also
        // added to the enclosing section.
        NodeList list = sectionElement.getElementsByTagName(TSGraphObjectChooserXMLTagConstants.ITEM);

        for (int i = 0, n = list.getLength(); i < n; i++) {
            Element child = (Element) list.item(i);
            TSGraphObjectChooserItem item = processItem(child);

            // processItem returns null when an item's image cannot be loaded, so that item is left
            // out of the section.
            if (item != null) {
                section.addItem(item);
            }
        }

        return section;
    }

    /**
     * Processes one item of the document.
     *
     * @param itemElement The item to be processed.
     * @return The graph object chooser item.
     * @throws com.ralrotro.util.xml.TSObjectNotFoundException
     *          if
     *          an error occurs while processing the item.
     */
    protected TSGraphObjectChooserItem processItem(Element itemElement)
        throws TSObjectNotFoundException {
        TSGraphObjectChooserItem graphObjectChooserItem = new TSGraphObjectChooserItem();

        String name = itemElement.getAttribute("name");
        String icon = itemElement.getAttribute("icon");
        // The "description" attribute holds the definition path, which serves both as the cache
        // key and as the resource path. Because the lookup uses TSGraphicalDefinition.class, a
        // path without a leading slash resolves relative to that class's package.
        String graphDefinitionPath = itemElement.getAttribute("description");
        graphObjectChooserItem.setName(name);
        graphObjectChooserItem.setIconPath(icon);

        TSObjectBuilder objectBuilder = null;

        // look in the cache first
        Object tempBuilder = builderCache.get(graphDefinitionPath);

        // A cache hit is cloned so that the attributes applied below change only this item's
        // builder. For example, if two items share a path and the first sets a red
        // backgroundColor, the second still gets the definition's own color, because the cached
        // copy was stored before red was applied.
        if (tempBuilder instanceof TSObjectBuilder) {
            // grab a copy to be safe
            objectBuilder = (TSObjectBuilder) ((TSObjectBuilder) tempBuilder).clone();
        } else {
            if (elementKind == NODE_TYPE) {
                objectBuilder = new TSNodeBuilder();
            } else if (elementKind == EDGE_TYPE) {
                objectBuilder = new TSEdgeBuilder();
            } else if (elementKind == CONNECTOR_TYPE) {
                objectBuilder = new TSConnectorBuilder();
            } else if (elementKind == LABEL_TYPE) {
                objectBuilder = new TSLabelBuilder();
            }

            if (objectBuilder != null) {
                try {
                    // get the definition graph as a resource URL
                    URL definitionURL = TSGraphicalDefinition.class
                        .getResource(graphDefinitionPath);
                    // If the resource is missing, getResource yields null. Whatever the reader
                    // then throws is caught below and reported with the item's name.
                    TSObjectBuilderXMLReader objectBuilderXMLReader = new TSObjectBuilderXMLReader(definitionURL, TSGraphicalDefinition.class);
                    objectBuilderXMLReader.setObjectBuilder(objectBuilder);

                    // The exception thrown here is also caught by the catch block below, so
                    // callers see that block's message, not this one.
                    if (!objectBuilderXMLReader.read()) {
                        throw new RuntimeException("There is a problem in reading one of the UI files!");
                    }

                    // The builder is cached only after a successful read, as a copy taken before
                    // this item's attributes are set. Later items with the same path receive
                    // clones of that copy.
                    builderCache.put(graphDefinitionPath, objectBuilder.clone());
                } catch (Exception e) {
                    String msg;

                    if (name != null && !name.equals("")) {
                        msg = "There is a problem in reading the UI file of " + name + " drop down item!";
                    } else {
                        msg = "There is a problem in reading one of the UI files!";
                    }

                    // This is a RuntimeException rather than TSObjectNotFoundException, so it
                    // aborts the whole processDOMElement call. Sections that were already added
                    // stay on the panel, and nothing is cached for the failing path.
                    throw new RuntimeException(msg);
                }
            }
        }

        if (objectBuilder != null) {
            // Add any other attributes that we have read in.
            String imagePath = itemElement.getAttribute("imagePath");
            String backgroundColor = itemElement.getAttribute("backgroundColor");
            String gradientFinishColor = itemElement.getAttribute("gradientFinishColor");
            String tightFitImagePercent = itemElement.getAttribute("tightFitImagePercent");
            String resizability = itemElement.getAttribute("resizability");
            String width = itemElement.getAttribute("width");
            String height = itemElement.getAttribute("height");
            String shape = itemElement.getAttribute("shape");
            String tag = itemElement.getAttribute("tag");
            String arrowheadStyle = itemElement.getAttribute("sourceHead");
            String trueArrowheadStyle = itemElement.getAttribute("targetHead");

            // In each block below, an empty attribute leaves the builder's value from the
            // definition unchanged.
            if (tag != null && tag.length() > 0) {
                objectBuilder.setTag(tag);
            }

            if (imagePath != null && imagePath.length() > 0) {
                try {
                    // The extension check is case-sensitive, so a file ending in ".SVG" is loaded
                    // through TSEImage instead of the SVG loader.
                    if (imagePath.endsWith(".svg")) {
                        objectBuilder.setAttribute("Image_Path", TSESVGImage.loadImage(TSGraphicalDefinition.class, imagePath));
                    } else {
                        // Uses TSEImage so that image files can be specified in
                        // the same way as when reading a Graphical Definition
                        TSEImage image = new TSEImage(TSGraphicalDefinition.class, imagePath);
                        objectBuilder.setAttribute("Image_Path", image);
                    }
                } catch (Exception e) {
                    // A bad image drops the whole item, but the cached builder for its path stays
                    // in the cache for later items.
                    TSSystem.println("Cannot load image: " + e.getMessage());
                    return null;
                }
            }

            if (tightFitImagePercent != null && tightFitImagePercent.length() > 0) {
                // Malformed numbers in this attribute and in the sourceHead and targetHead
                // attributes throw NumberFormatException. It is not caught here and ends the read.
                objectBuilder.setAttribute("Tight_Fit_Image_Percent", new Double(tightFitImagePercent));
            }

            if (arrowheadStyle != null && arrowheadStyle.length() > 0) {
                objectBuilder.setAttribute("Source_Head", Integer.valueOf(arrowheadStyle));
            }

            if (trueArrowheadStyle != null && trueArrowheadStyle.length() > 0) {
                objectBuilder.setAttribute("Target_Head", Integer.valueOf(trueArrowheadStyle));
            }

            if (backgroundColor != null && backgroundColor.length() > 0) {
                objectBuilder.setAttribute("Background_Color", new TSEColor(backgroundColor));
            }

            if (gradientFinishColor != null && gradientFinishColor.length() > 0) {
                objectBuilder.setAttribute("Gradient_Finish_Color", new TSEColor(gradientFinishColor));
            }

            // Resizability is applied only to node and label builders. For edge and connector
            // builders it is ignored silently.
            if (resizability != null && resizability.length() > 0) {
                if (objectBuilder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) objectBuilder).setResizability(Integer.parseInt(resizability));
                } else if (objectBuilder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) objectBuilder).setResizability(Integer.parseInt(resizability));
                }
            }

            // Width keeps the builder's current height, and the height block then keeps the new
            // width. With width="40" and height="20", the calls are setSize(40, oldHeight) and
            // then setSize(40, 20). Edge builders ignore both attributes.
            if (width != null && width.length() > 0) {
                if (objectBuilder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) objectBuilder).setSize(Double.parseDouble(width),
                        ((TSNodeBuilder) objectBuilder).getHeight());
                } else if (objectBuilder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) objectBuilder).setSize(Double.parseDouble(width),
                        ((TSLabelBuilder) objectBuilder).getHeight());
                } else if (objectBuilder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) objectBuilder).setSize(Double.parseDouble(width),
                        ((TSConnectorBuilder) objectBuilder).getHeight());
                }
            }

            if (height != null && height.length() > 0) {
                if (objectBuilder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) objectBuilder).setSize(((TSNodeBuilder) objectBuilder).getWidth(),
                        Double.parseDouble(height));
                } else if (objectBuilder instanceof TSLabelBuilder) {
                    ((TSLabelBuilder) objectBuilder).setSize(((TSLabelBuilder) objectBuilder).getWidth(),
                        Double.parseDouble(height));
                } else if (objectBuilder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) objectBuilder).setSize(((TSConnectorBuilder) objectBuilder).getWidth(),
                        Double.parseDouble(height));
                }
            }

            if (shape != null && shape.length() > 0) {
                TSAbstractShape theShape;

                // "rectangle" and "ellipse" are matched ignoring case. Any other text is passed to
                // TSPolygonShape.getInstance, and the result is applied only to node and connector
                // builders.
                if (shape.equalsIgnoreCase("rectangle")) {
                    theShape = TSRectShape.getInstance();
                } else if (shape.equalsIgnoreCase("ellipse")) {
                    theShape = TSOvalShape.getInstance();
                } else {
                    theShape = TSPolygonShape.getInstance(shape);
                }

                if (objectBuilder instanceof TSNodeBuilder) {
                    ((TSNodeBuilder) objectBuilder).setShape(theShape);
                } else if (objectBuilder instanceof TSConnectorBuilder) {
                    ((TSConnectorBuilder) objectBuilder).setShape(theShape);
                }
            }

            // The item holds the per-item builder: the freshly read one or a clone of the cached
            // copy, never the cached copy itself.
            graphObjectChooserItem.setObjectBuilder(objectBuilder);
        }

        return graphObjectChooserItem;
    }

}
