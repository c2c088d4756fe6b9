package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;

import java.io.File;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * This class reads XML and configures instances of {@link TSObjectBuilder}.
 */
public class TSObjectBuilderXMLReader extends TSCompositeUIXMLReader {


    // Image loader class.
    protected Class imageLoaderClass = null;


    // Object builder corresponding to this instance.
    private TSObjectBuilder objectBuilder = null;


    /**
     * Default constructor.
     */
    public TSObjectBuilderXMLReader() {
    }


    /**
     * Constructor.
     *
     * @param imageLoaderClass The class to use to create images.
     */
    public TSObjectBuilderXMLReader(Class imageLoaderClass) {

        // Initialize the image loader class.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Constructor.
     *
     * @param fromFile The file to get the XML from.
     */
    public TSObjectBuilderXMLReader(File fromFile) {

        // Initialize the superclass.
        super(fromFile);
    }


    /**
     * Constructor.
     *
     * @param fromFile The file to get the XML from.
     * @param imageLoaderClass The class to use to create images.
     */
    public TSObjectBuilderXMLReader(File fromFile, Class imageLoaderClass) {

        // Initialize the superclass.
        super(fromFile);

        // Initialize the image loader class.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Constructor.
     *
     * @param fromURLAsString The string representation of the URL to get the XML from.
     */
    public TSObjectBuilderXMLReader(String fromURLAsString) {

        // Initialize the superclass.
        super(fromURLAsString);
    }


    /**
     * Constructor.
     *
     * @param fromURLAsString The string representation of the URL to get the XML from.
     * @param imageLoaderClass The class to use to create images.
     */
    public TSObjectBuilderXMLReader(String fromURLAsString, Class imageLoaderClass) {

        // Initialize the superclass.
        super(fromURLAsString);

        // Initialize the image loader class.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Constructor.
     *
     * @param fromURL The URL to get the XML from.
     */
    public TSObjectBuilderXMLReader(URL fromURL) {

        // Initialize the superclass.
        super(fromURL);
    }


    /**
     * Constructor.
     *
     * @param fromURL The URL to get the XML from.
     * @param imageLoaderClass The class to use to create images.
     */
    public TSObjectBuilderXMLReader(URL fromURL, Class imageLoaderClass) {

        // Initialize the superclass.
        super(fromURL);

        // Initialize the image loader class.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Sets the image loader class.
     *
     * @param imageLoaderClass The class to use to create images.
     */
    public void setImageLoaderClass(Class imageLoaderClass) {

        // Set the image loader class.
        this.imageLoaderClass = imageLoaderClass;
    }


    /**
     * Gets the {@link TSObjectBuilder} (graph builder, node builder, edge builder, etc.)
     * corresponding to this instance.
     *
     * @return A {@link TSObjectBuilder}.
     */
    public TSObjectBuilder getObjectBuilder() {
        // Null until setObjectBuilder is called.
        return objectBuilder;
    }


    /**
     * Sets the {@link TSObjectBuilder} (graph builder, node builder, edge builder,
     * etc) corresponding to this instance.
     *
     * @param objectBuilder The object builder to be configured from this XML.
     */
    public void setObjectBuilder(TSObjectBuilder objectBuilder) {

        // Set the object builder.
        this.objectBuilder = objectBuilder;

        // Set up the superclass.
        init();
        // These calls clear the values left by a previous read, so the same reader can be reused
        // for another builder. Without them, a shape, size, tag or tooltip from the last element
        // could be carried into the next builder.
        setCompositeUI(null);
        setShape(null);
        setSize(-1.0, -1.0);
        setResizability(-1);
        setTagString("");
        setTooltipText("");
        setURLProperty(null);
    }


    /**
     * Processes the DOM element.  After processing, method {@link TSObjectBuilderXMLReader#getObjectBuilder()}
     * will return the object builder configured as specified in this element.
     *
     * @param element The DOM element to construct the builder from.
     * @throws TSObjectNotFoundException on deserialization failure.
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {

        // Initialize the builders.
        TSGraphBuilder graphBuilder = null;
        TSNodeBuilder nodeBuilder = null;
        TSEdgeBuilder edgeBuilder = null;
        TSConnectorBuilder connectorBuilder = null;
        TSLabelBuilder labelBuilder = null;

        // Set the image loader class to the one to be used for this process.
        Class defaultImageLoaderClass = TSEImage.getLoaderClass();
        // The image loader class is set through a static call on TSEImage. It is swapped in only
        // while this element is read, then restored.
        if (imageLoaderClass != null) {
            TSEImage.setLoaderClass(imageLoaderClass);
        }

        // Setup the builders based on the type of object builder.
        if (objectBuilder instanceof TSGraphBuilder) {
            // Picks the default composite UI class for the builder's kind. If objectBuilder is
            // null or of another type, no default is set and no builder is filled below.
            graphBuilder = (TSGraphBuilder) objectBuilder;

            setDefaultClass(TSCompositeGraphUI.class);
        }
        else if (objectBuilder instanceof TSNodeBuilder) {
            nodeBuilder = (TSNodeBuilder) objectBuilder;

            setDefaultClass(TSCompositeNodeUI.class);
        }
        else if (objectBuilder instanceof TSEdgeBuilder) {
            edgeBuilder = (TSEdgeBuilder) objectBuilder;

            setDefaultClass(TSCompositeEdgeUI.class);
        }
        else if (objectBuilder instanceof TSConnectorBuilder) {
            connectorBuilder = (TSConnectorBuilder) objectBuilder;

            setDefaultClass(TSCompositeConnectorUI.class);
        }
        else if (objectBuilder instanceof TSLabelBuilder) {
            labelBuilder = (TSLabelBuilder) objectBuilder;

            setDefaultClass(TSCompositeLabelUI.class);
        }

        // Process the element using superclass methods.
        try {
            super.processDOMElement(element);
        }
        finally {
            // Reset the image loader class to the previously-default one, also when reading
            // fails. When no loader class was given, nothing was swapped in, so nothing is restored.
            if (imageLoaderClass != null) {
                TSEImage.setLoaderClass(defaultImageLoaderClass);
            }
        }

        // Transfer the many properties depending on object class.
        if (getCompositeUI() instanceof TSCompositeGraphUI && graphBuilder != null) {
            // Values are transferred only when the composite UI that was read matches the
            // builder's kind; a mismatch leaves the builder unchanged. A graph builder receives
            // only the UI, the attributed object and the tag.
            graphBuilder.setGraphUI((TSCompositeGraphUI) getCompositeUI());
            graphBuilder.setAttributedObject(getAttributedObject());
            graphBuilder.setTag(getTagString());
        }
        else if (getCompositeUI() instanceof TSCompositeNodeUI && nodeBuilder != null) {
            // A node builder receives every value: shape, size, resizability, tooltip and URL.
            nodeBuilder.setNodeUI((TSCompositeNodeUI) getCompositeUI());
            nodeBuilder.setAttributedObject(getAttributedObject());
            nodeBuilder.setShape(getShape());
            nodeBuilder.setSize(getWidth(), getHeight());
            nodeBuilder.setResizability(getResizability());
            nodeBuilder.setTag(getTagString());
            nodeBuilder.setTooltipText(getTooltipText());
            nodeBuilder.setURL(getURLProperty());
        }
        else if (getCompositeUI() instanceof TSCompositeEdgeUI && edgeBuilder != null) {
            // An edge builder receives no shape, size or resizability.
            edgeBuilder.setEdgeUI((TSCompositeEdgeUI) getCompositeUI());
            edgeBuilder.setAttributedObject(getAttributedObject());
            edgeBuilder.setTag(getTagString());
            edgeBuilder.setTooltipText(getTooltipText());
            edgeBuilder.setURL(getURLProperty());
        }
        else if (getCompositeUI() instanceof TSCompositeConnectorUI && connectorBuilder != null) {
            // A connector builder receives shape and size, but no resizability.
            connectorBuilder.setConnectorUI((TSCompositeConnectorUI) getCompositeUI());
            connectorBuilder.setAttributedObject(getAttributedObject());
            connectorBuilder.setShape(getShape());
            connectorBuilder.setSize(getWidth(), getHeight());
            connectorBuilder.setTag(getTagString());
            connectorBuilder.setTooltipText(getTooltipText());
            connectorBuilder.setURL(getURLProperty());
        }
        else if (getCompositeUI() instanceof TSCompositeLabelUI && labelBuilder != null) {
            // A label builder receives size and resizability, but no shape.
            labelBuilder.setLabelUI((TSCompositeLabelUI) getCompositeUI());
            labelBuilder.setAttributedObject(getAttributedObject());
            labelBuilder.setSize(getWidth(), getHeight());
            labelBuilder.setResizability(getResizability());
            labelBuilder.setTag(getTagString());
            labelBuilder.setTooltipText(getTooltipText());
            labelBuilder.setURL(getURLProperty());
        }
    }

}
