package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;

import java.util.Iterator;

/**
 * Represents the default implementation of the user interface resource
 * of a visual connector for the Simple UI.
 *
 */
public abstract class TSEConnectorUI extends TSERectangularUI implements TSConnectorUI {
    /*
     *	The connector to which this UI is attached.
     */
    private TSEConnector ownerConnector;

    /**
     * Gets the invalid region of the UI relative to the given transform.
     *
     * @param ts The graph transform(s) used to transform the graph to the device.
     * @param includeLabels <code>true</code> if labels have to be included within invalid region.
     *
     * @return The invalid region relative to the given transform(s).
     */
    public TSConstRect getInvalidRegion(TSTransform ts, TSExpTransform et, boolean includeLabels) {
        // ownerEdge is dereferenced only when includeLabels is true, thanks to short-circuit
        // evaluation.
        TSConnector ownerEdge = getOwnerConnector();

        // The invalid rectangle should contain the base invalid plus bounds
        // of the bounds of the points.
        TSRect invalidRegion = new TSRect(super.getInvalidRegion(ts, et));

        // Also include the labels' bounds.
        if (includeLabels && ownerEdge.numberOfLabels() > 0) {
            Iterator it = ownerEdge.labels().iterator();
            TSEConnectorLabel label;

            // Create a new invalid region.
            invalidRegion = new TSRect(invalidRegion);

            while (it.hasNext()) {
                label = (TSEConnectorLabel)it.next();

                // Labels without a UI add nothing to the region.
                if (label.getUI() != null) {
                    invalidRegion.merge(label.getUI().getInvalidRegion(ts, et));
                }
            }
        }

        return invalidRegion;
    }


    /**
     * Gets the invalid region of the UI relative to the given transform.
     * While the connector is dragged, the region also covers its
     * attachment point grapple.
     *
     * @param ts The graph transform.
     * @return The invalid region relative to the given transform.
     */
    public TSConstRect getInvalidRegion(TSTransform ts, TSExpTransform et) {
        // The invalid rectangle should contain the base invalid plus bounds
        // of the bounds of the points.
        TSConstRect invalidRegion = super.getInvalidRegion(ts, et);

        TSConnector ownerEdge = getOwnerConnector();

        // Assumes a non-null owner that is also a TSEObject.
        if (((TSEObject)ownerEdge).isDragged()) {
            // Create a new invalid region.
            invalidRegion = new TSRect(invalidRegion);

            // The grapple's pixel size comes from the combined scale of both transforms, but it is
            // converted back to world units through ts alone.
            TSBaseTransform cts = ts.compose(ts, et);

            TSConstPoint p = ownerEdge.getAttachmentPoint();

            int size = getGrappleSize(cts.getScaleX());
            double sizeW = ts.widthToWorld(size);
            double sizeH = ts.heightToWorld(size);
            ((TSRect)invalidRegion).merge(p.getX() - sizeW / 2.0, p.getY() - sizeH / 2.0,
                                          p.getX() + sizeW / 2.0, p.getY() + sizeH / 2.0);
        }

        return invalidRegion;
    }

    /**
     * Gets the object that this UI is associated with.
     *
     * @return The owner of this UI.
     */
    public TSEObject getOwner() {
        return ownerConnector;
    }

    /**
     * Gets the object that this UI is associated with.
     *
     * @return The owner of this UI.
     */
    public TSEConnector getOwnerConnector() {
        return ownerConnector;
    }

    /**
     * 'Internally' set the UI's parent object.
     *
     * @param ownerEdge The TSEConnector to set as the owner of the UI.
     */
    public void setOwner(TSEConnector ownerEdge) {
        this.ownerConnector = ownerEdge;
    }

    /**
     * 'Internally' set the UI's parent object.
     *
     * @param owner The TSEObject to set as the owner of the UI.
     */
    public void setOwner(TSEObject owner) {
        // Owners that are not connectors are ignored and the current owner is kept.
        if (owner instanceof TSEConnector) {
            setOwner((TSEConnector)owner);
        }
    }

    /**
     * Clears the owner of this UI.
     */
    protected void nullifyOwner() {
        ownerConnector = null;
    }

    /**
     * Returns the connector end shape.
     *
     * @return the connector end shape.
     */
    public TSShape getShape() {
        // Every connector returns the same shared oval shape.
        return TSOvalShape.getInstance();
    }
}
