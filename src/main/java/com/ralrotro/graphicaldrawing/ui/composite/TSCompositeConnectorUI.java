package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;

import java.util.List;

/**
 * A composite connector UI representation. This class serves as a fixed layout
 * device using which detailed multi-part connector representations can be
 * created.
 */
public class TSCompositeConnectorUI
    extends TSCompositeObjectUI
    implements TSConnectorUI 
{
        
    /**
     * Generates the UI data for this connector UI container.
     *
     * @return The UI Data. 
     */
    protected TSUIData getUIData()
    {
        // A new data object is built on each call from the connector's current local bounds. An
        // owner is required; without one, getOwnerConnector returns null and this throws
        // NullPointerException.
        TSUIData returnValue = new TSUIData();
        returnValue.setBounds(getOwnerConnector().getLocalBounds());
        returnValue.setOwner(getOwnerConnector());
        return returnValue;
    }

    
    /**
     * Gets the invalid region for this connector UI, after applying the
     * given transformation to project the representation onto a pixel
     * canvas. Also takes into account the invalid regions of this connector's
     * labels.
     * 
     * @param transform Transform used to transform owner object coordinates to
     *        the device that is being drawn on.
     * @param expTransform Transform used to transform expense weights appearing
     *        within this drawing element.
     * @param allLabels <code>true</code> to include the invalid regions of this
     *        connector's labels, else <code>false</code>.
     * @return The invalid region, in screen coordinates.
     */
    public TSConstRect getInvalidRegion(
        TSTransform transform, 
        TSExpTransform expTransform, 
        boolean allLabels)
    {
        // When the two-argument call already returns a TSRect, label regions are merged into that
        // same object rather than into a copy.
        TSConstRect invalidRegion = getInvalidRegion(transform, expTransform);
        TSRect returnValue;
        if (invalidRegion instanceof TSRect)
        {
            returnValue = (TSRect) invalidRegion;
        }
        else
        {
            returnValue = new TSRect(invalidRegion);
        }
        // Labels are merged only when requested, and a label without a UI adds nothing to the
        // region.
        if(allLabels && getOwnerConnector().numberOfLabels() > 0)
        {
            for (TSEConnectorLabel label :
                (List<TSEConnectorLabel>) getOwnerConnector().labels())
            {
                if(label.getUI() != null)
                {
                    TSConstRect labelInvalidRegion = 
                        label.getUI().getInvalidRegion(transform, expTransform);
                    returnValue.merge(labelInvalidRegion);
                }
            }
        }
        return returnValue;
    }
    

    /**
     * Returns the minimum height needed for drawing the representation of the
     * associated connector.
     * 
     * @return The minimum height required for drawing the connector's UI
     *         representation, or <code>-1.0</code> if there is no root element.
     */
    public double getMinimumHeight()
    {
        // -1.0 is a marker for a missing root element, not a size; check for it before using the
        // value.
        double returnValue = -1.0;
        if (getRootElement() != null)
            returnValue = getRootElement().getMinimumOwnerHeight(getUIData());
        return returnValue;
    }


    /**
     * Returns the minimum width needed for drawing the representation of the
     * associated connector.
     * 
     * @return The minimum width required for drawing the connector's UI
     *         representation, or <code>-1.0</code> if there is no root element.
     */
    public double getMinimumWidth()
    {
        double returnValue = -1.0;
        if (getRootElement() != null)
            returnValue = getRootElement().getMinimumOwnerWidth(getUIData());
        return returnValue;
    }

    /**
     * Returns the connector that owns this connector UI representation.
     * 
     * @return The owner connector.
     */
    public TSEConnector getOwnerConnector()
    {
        // Throws ClassCastException if the owner is not a TSEConnector; a null owner returns null.
        return (TSEConnector) getOwner();
    }

}
