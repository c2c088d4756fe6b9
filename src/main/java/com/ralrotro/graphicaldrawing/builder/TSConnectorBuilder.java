package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI;

import java.net.URL;

/**
 * Builder responsible for creating <code>TSConnector</code> instances.
 */
public class TSConnectorBuilder extends TSObjectBuilder {
    // The UI of the connector.
    private TSConnectorUI connectorUI;

    // The width of the connector.
    private double width = -1;

    // The height of the connector.
    private double height = -1;

    // The shape of the outline of the connector.
    private TSShape shape = null;

    // Tooltip text for the connector.
    private String tooltipText = "";

    // URL to be opened.
    private java.net.URL url;

    /**
     * Create a connector builder that uses a shape connector UI.
     */
    public TSConnectorBuilder() {
        connectorUI = new TSEShapeConnectorUI();
    }

    /**
     * Create a connector builder with the given connector UI.
     */
    public TSConnectorBuilder(TSConnectorUI connectorUI) {
        this.connectorUI = connectorUI;
    }

    /**
     * Creates new connector over the node and applies all property and attribute values including custom attributes as well
     *
     * @param n The node to which the connector is added.
     * @return Newly created <code>TSEConnector</code> object.
     */
    public TSEConnector addConnector(TSENode n) {
        TSEConnector result;
        // The connector is attached to the node first, then configured by this builder.
        result = (TSEConnector) n.addConnector(false);
        applyPropertiesAndAttributes(result);

        return result;
    }

    /**
     * Sets/applies all property and attribute values including custom attributes to the connector.
     *
     * @param c Connector.
     */
    public void applyPropertiesAndAttributes(TSEConnector c) {
        // The superclass is called even when c is null; only this class's own settings are skipped
        // for null.
        super.applyPropertiesAndAttributes(c);
        if (c != null) {
            // The tooltip defaults to an empty string, so it is applied unless explicitly set to
            // null.
            if (tooltipText != null) {
                c.setTooltipText(tooltipText);
            }

            if (url != null) {
                c.setURL(getURL());
            }

            // -1 marks an unset size. The size is applied only when both dimensions are set, so
            // setSize(10, -1) leaves the connector's size unchanged.
            if ((width != -1) && (height != -1)) {
                c.setSize(width, height);
            }

            if (shape != null) {
                c.setShape(shape);
            }

            if (connectorUI != null) {
                // Each connector gets its own UI clone, so connectors never share one UI instance.
                c.setUI((TSConnectorUI) connectorUI.clone());
            }
        }
    }

    /**
     * Sets the UI this builder uses to draw the built connector.
     *
     * @param connectorUI The UI the builder uses.
     */
    public void setConnectorUI(TSConnectorUI connectorUI) {
        this.connectorUI = connectorUI;
    }

    /**
     * Gets the UI this builder uses to draw the built connector.
     *
     * @return The connector UI.
     */
    public TSConnectorUI getConnectorUI() {
        return connectorUI;
    }

    /**
     * Sets the default build size for this builder.
     *
     * @param width  The default width.
     * @param height The default height.
     */
    public void setSize(double width, double height) {
        // Passing -1 for either dimension disables size application in
        // applyPropertiesAndAttributes.
        this.width = width;
        this.height = height;
    }

    /**
     * Gets The default build width for this builder.
     *
     * @return The default build width.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Gets The default build height for this builder.
     *
     * @return The default build height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Sets the shape of the outline of the connector.
     *
     * @param shape The shape of the outline of the connector.
     */
    public void setShape(TSShape shape) {
        this.shape = shape;
    }

    /**
     * Gets the shape of the outline of the connector.
     *
     * @return The shape of the outline of the connector.
     */
    public TSShape getShape() {
        return shape;
    }

    /**
     * Sets the tooltip text to be displayed over this connector. The default is an empty string.
     *
     * @param text The text to be displayed over this connector.
     */
    public void setTooltipText(String text) {
        this.tooltipText = text;
    }

    /**
     * Gets the tooltip text to be displayed over this connector. The default is an empty string.
     *
     * @return The text to be displayed over this connector.
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Sets the URL that is opened when this connector is clicked on. It will be applied
     * to all the connectors created from this builder.
     *
     * @param url The url that is opened when the connector is clicked on.
     */
    public void setURL(URL url) {
        this.url = url;
    }

    /**
     * Gets the URL that will be opened when a built connector is clicked on. The default is <code>null</code>.
     *
     * @return The url that will be opened when a built connector is clicked on.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Clone this connector builder. Results in a new builder having all the same property values.
     * The rules regarding a shallow copy apply, i.e the returned
     * copy is new, but the attributes and properties of the copy refer to the same object as the original one, the
     * property values themselves are not cloned.
     *
     * @return a clone of this object.
     */
    public Object clone() {
        // The cloned builder shares the same UI instance as the original; only built connectors
        // receive UI clones.
        TSConnectorBuilder clone = (TSConnectorBuilder) super.clone();
        clone.setConnectorUI(connectorUI);
        clone.setSize(width, height);
        clone.setShape(shape);
        clone.setTooltipText(tooltipText);
        clone.setURL(url);

        return clone;
    }
}
