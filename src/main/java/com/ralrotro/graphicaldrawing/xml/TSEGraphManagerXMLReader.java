package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Component;
import java.awt.MediaTracker;
import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The TSE-specific implementation of the graph manager XML reader.
 */
public class TSEGraphManagerXMLReader extends TSDGraphManagerXMLReader {

    /**
     * MediaTracker needs a Component, and java.awt.Component is abstract, so an empty anonymous
     * subclass is created once and shared by all readers of this class.
     */
    static MediaTracker imageTracker = new MediaTracker(new Component() {});

    /**
     * Checked twice on every processDOMElement call, once before parsing and once after it. It
     * therefore applies to each read as a whole.
     */
    private boolean useDefaultBuilders = true;

    /**
     * Instantiates this object.
     */
    public TSEGraphManagerXMLReader() {}

    /**
     * Instantiates a graph manager XML reader that supports reading from an XML file represented by the reader
     * <code>r</code>.
     * 
     * @param r The stream to read from.
     */
    public TSEGraphManagerXMLReader(Reader r) {
        super(r);
    }

    /**
     * Instantiates a graph manager XML reader that supports reading from an XML file represented by the specified file
     * <code>f</code>.
     * 
     * @param f The file to read from.
     */
    public TSEGraphManagerXMLReader(File f) {
        super(f);
    }

    /**
     * Instantiates a graph manager XML reader that supports reading from an XML file represented by the path
     * <code>path</code>.
     * 
     * @param path String value representing a path of the file to read from.
     */
    public TSEGraphManagerXMLReader(String path) {
        super(path);
    }

    /**
     * Instantiates a graph manager XML reader that supports reading from an XML file represented by the url
     * <code>url</code>.
     * 
     * @param url The URL of the file to read from.
     */
    public TSEGraphManagerXMLReader(URL url) {
        super(url);
    }

    /**
     * Creates an instance of the TSE-specific graph XML reader, <code>TSEGraphXMLReader</code>.
     * 
     * @return An instance of the <code>TSEGraphXMLReader </code>
     */
    @Override
	protected TSGraphXMLReader newGraphXMLReader() {
        return new TSEGraphXMLReader();
    }

    /**
     * Creates an instance of the TSE-specific edge XML reader, <code>TSEEdgeXMLReader</code>.
     * 
     * @return An instance of the <code>TSEEdgeXMLReader </code>
     */
    @Override
	protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSEEdgeXMLReader();
    }

    /**
     * Creates an instance of the TSE-specific attribute XML reader <code>TSEAttributeXMLReader</code>.
     * 
     * @return An instance of the <code>TSEAttributeXMLReader </code>.
     */
    @Override
	protected TSAttributeXMLReader newAttributeXMLReader() {
        return new TSEAttributeXMLReader();
    }

    /**
     * Processes the specified DOM Element with the following modification: when default builders are used, the graph
     * manager's builders (node, edge, label, connector and graph) are replaced by default builders during parsing and
     * restored when it finishes.
     * 
     * @param element DOM Element corresponding to the root of the <code>tsegraph</code> structure.
     * @exception TSObjectNotFoundException if a referenced object is not found.
     */
    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // Builder swapping applies only to a TSEGraphManager. Any other manager is read by the
        // base class unchanged.
        if (getGraphManager() instanceof TSEGraphManager) {
            TSEGraphManager graphManager = (TSEGraphManager) getGraphManager();
            TSNodeBuilder nodeBuilder = null;
            TSEdgeBuilder edgeBuilder = null;
            TSLabelBuilder labelBuilder = null;
            TSConnectorBuilder connectorBuilder = null;
            TSGraphBuilder graphBuilder = null;

            // The manager's current builders, null ones included, are kept so they can be put back
            // later. During parsing, every node, edge, label, connector and graph created from the
            // XML goes through a freshly made default builder.
            if (useDefaultBuilders) {
                nodeBuilder = graphManager.getNodeBuilder();
                edgeBuilder = graphManager.getEdgeBuilder();
                labelBuilder = graphManager.getLabelBuilder();
                connectorBuilder = graphManager.getConnectorBuilder();
                graphBuilder = graphManager.getGraphBuilder();

                graphManager.setNodeBuilder(new TSNodeBuilder());
                graphManager.setEdgeBuilder(new TSEdgeBuilder());
                graphManager.setLabelBuilder(new TSLabelBuilder());
                graphManager.setConnectorBuilder(new TSConnectorBuilder());
                graphManager.setGraphBuilder(new TSGraphBuilder());
            }

            try {
                super.processDOMElement(element);
            } finally {
                // Puts the five saved builders back into the same five slots they were taken from.
                if (useDefaultBuilders) {
                    graphManager.setNodeBuilder(nodeBuilder);
                    graphManager.setEdgeBuilder(edgeBuilder);
                    graphManager.setLabelBuilder(labelBuilder);
                    graphManager.setConnectorBuilder(connectorBuilder);
                    graphManager.setGraphBuilder(graphBuilder);
                }
            }
        } else {
            super.processDOMElement(element);
        }
    }

    /**
     * Reads the resources from the specified DOM Element. This is an object's extension point, which is called during parsing
     * to read in all the resources such as fonts and images.<br>
     * 
     * @param element Base Element from which parsing starts.
     */
    @Override
    protected void processResources(Element element) {
        super.processResources(element);

        // Sections are loaded only for a TSEGraphManager and a non-null element. Each loader
        // accepts null and then reads nothing, so an absent section is simply skipped.
        if (getGraphManager() instanceof TSEGraphManager && element != null) {

            // Begin Load Resources
            loadImages(TSXMLUtilities.findElement(element, "images"));

            loadFonts(TSXMLUtilities.findElement(element, "fonts"));

            loadUIElementTrees(TSXMLUtilities.findElement(element, "uiElementTrees"));

            // Styles are read last, after the images and fonts. The writer collects fonts and
            // images from style property values.
            loadStyles(TSXMLUtilities.findElement(element, "styles"));
        }
        // End Load Resources
    }

    /**
     * Reads each "font" child in document order. Other children of the fonts element are ignored.
     */
    private void loadFonts(Element fonts) {
        if (fonts != null) {
            List<Element> fontList = TSXMLUtilities.getChildrenByName("font", fonts);
            for (Element font : fontList) {
                GraphicalObjectXml.readFont(font, this);
            }
        }

    }

    private void loadImages(Element images) {
        if (images != null) {
            List<Element> imageList = TSXMLUtilities.getChildrenByName("image", images);
            for (Element image : imageList) {
                GraphicalObjectXml.readImage(image, this);
            }
        }
    }

    private void loadUIElementTrees(Element trees) {
        if (trees != null) {
            List<Element> treeList = TSXMLUtilities.getChildrenByName("uiElementTree", trees);
            for (Element tree : treeList) {
                GraphicalObjectXml.readUIElementTree(tree, this);
            }
        }
    }

    private void loadStyles(Element styles) {
        if (styles != null) {
            List<Element> styleList = TSXMLUtilities.getChildrenByName("style", styles);
            for (Element style : styleList) {
                // The cast fixes which readStyle overload the null argument binds to.
                GraphicalObjectXml.readStyle((TSUIStyle) null, style, this);
            }
        }
    }

    /**
     * @see com.ralrotro.drawing.xml.TSDGraphManagerXMLReader#processNestingRelation(org.w3c.dom.Element,
     *      com.ralrotro.drawing.TSDNode)
     */
    @Override
	protected void processNestingRelation(Element element, TSDNode node) {
        // Nesting UI is handled here only for a TSEGraphManager. The node must then be a TSENode,
        // or the cast throws.
        if (getGraphManager() instanceof TSEGraphManager) {
            TSENode nestingNode = (TSENode) node;

            // A licensing failure in any of these steps is swallowed. The remaining steps are
            // skipped and reading carries on.
            try {
                // Expand node
                TSNestingManager.expand(nestingNode);

                // Read margins
                processCalculatedMargins(node, element);

                // Set graphical representation
                Element graphics = findElement(element, "graphics");
                // The writer emits type "none" when the nesting node has no TSENodeUI, so no UI is
                // read then. A missing graphics element also leaves the UI untouched. The
                // TSEShapeNodeUI class is loaded on first use and cached in a static field.
                if (graphics != null) {
                    String graphicsType = TSXMLUtilities.parseStringAttribute("type", graphics);
                    if (!graphicsType.equalsIgnoreCase("none")) {
                        GraphicalObjectXml.readUI(nestingNode, element, this, shapeNodeUIClass == null
                                ? (shapeNodeUIClass = loadClass("com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI")) : shapeNodeUIClass);
                    }
                }
            } catch (TSLicenseRuntimeException e) {}
        } else {
            super.processNestingRelation(element, node);
        }
    }

    @Override
	protected void processNestingMargins(Element element, TSDNode node) {
        // Only a TSENode whose UI is a TSENodeUI takes the center-preserving path. Other nodes use
        // the base behavior.
        if (getGraphManager() instanceof TSEGraphManager && ((TSENode) node).getUI() instanceof TSENodeUI) {
            // Keep the node's center while the margins are read and the UI is told of the text
            TSConstPoint center = node.getLocalCenter();
            // The center is restored after both the margins and the text update. Any size change
            // from either step then keeps the node at its old center instead of shifting it.
            super.processNestingMargins(element, node);
            ((TSENodeUI) ((TSENode) node).getUI()).onTextChanged(node.getText());
            node.setLocalCenter(center);
        } else {
            super.processNestingMargins(element, node);
        }
    }

    /**
     * Hides the given nodes and edges through the hiding manager of the graph manager.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void hide(TSDGraph graphObject, List hiddenNodes, List hiddenEdges) {
        // With a TSEGraphManager, the hiding manager hides the lists and graphObject is not used.
        // A licensing failure is swallowed and reading continues.
        if (getGraphManager() instanceof TSEGraphManager) {
            try {
                TSHidingManager.getManager((TSEGraphManager) getGraphManager()).hide(hiddenNodes, hiddenEdges);
            } catch (TSLicenseRuntimeException e) {}

        } else {
            super.hide(graphObject, hiddenNodes, hiddenEdges);
        }
    }

    /**
     * Tells whether the reader uses default builders during XML parsing. By default, they are used.
     */
    public boolean getUseDefaultBuilders() {
        return useDefaultBuilders;
    }

    /**
     * Tells the reader to use default builders. By default, they are used during XML parsing.
     */
    public void setUseDefaultBuilders(boolean useDefaultBuilders) {
        this.useDefaultBuilders = useDefaultBuilders;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError whose cause is the ClassNotFoundException.
     * initCause returns Throwable, hence the cast back.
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
     * Filled on first use and then reused by every reader. Class.forName gives the same Class for
     * the same name and loader, so a repeated first load stores the same value.
     */
    static Class shapeNodeUIClass;
}
