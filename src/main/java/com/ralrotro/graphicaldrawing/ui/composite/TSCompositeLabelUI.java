package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;

/**
 * Composite label UI container that can be customized to detail out a
 * representation of the associated label.
 */
public class TSCompositeLabelUI
    extends TSCompositeObjectUI
    implements TSLabelUI
{

    /**
     * Generates the UI data for this objectUI.
     * 
     * @return The UI Data. 
     */
    protected TSUIData getUIData()
    {
        // The bounds are the label's current local bounds, so tight and minimum sizes are computed
        // against its present size.
        TSUIData returnValue = new TSUIData();
        returnValue.setBounds(getOwnerLabel().getLocalBounds());
        returnValue.setOwner(getOwnerLabel());
        return returnValue;
    }


    /**
     * Sets the owner of this object UI to be the label specified. Resizes
     * the label in order to force a re-calculation of the label bounds.
     * 
     * @param owner The owner of this object UI, an <code>TSEObject</code>.
     */
    public void setOwner(TSEObject owner)
    {
        // The owner is stored before the resize, so any call back into this UI during the resize
        // sees the new label through getOwner. Owners of other types are stored without a resize.
        super.setOwner(owner);

        // Re-calculates the label bounds.
        if (owner instanceof TSEEdgeLabel)
            ((TSEEdgeLabel)owner).resize();
        else if(owner instanceof TSENodeLabel)
            ((TSENodeLabel)owner).resize();
        else if(owner instanceof TSEConnectorLabel)
            ((TSEConnectorLabel)owner).resize();
    }


    /**
     * Returns the height of this label UI's tight fitting bounding box in
     * world coordinates for the owning label.
     * 
     * @return The height of this label UI container's tight fitting bounding
     *         box.
     */
    public double getTightHeight()
    {
        // Without a root element the tight size is 0.0, whereas the minimum sizes below return
        // -1.0.
        double returnValue = 0.0;
        if (getRootElement() != null)
            returnValue = getRootElement().getTightOwnerHeight(getUIData());
        return returnValue;
    }


    /**
     * Returns the width of this label UI's tight fitting bounding box in
     * world coordinates for the owning label.
     * 
     * @return The width of this label UI container's tight fitting bounding
     *         box.
     */
    public double getTightWidth()
    {
        double returnValue = 0.0;
        if (getRootElement() != null)
            returnValue = getRootElement().getTightOwnerWidth(getUIData());
        return returnValue;
    }


    /**
     * Returns the minimum height needed for drawing the representation of the
     * associated label.
     * 
     * @return The minimum height required for drawing the label's UI
     *         representation, or <code>-1.0</code> if there is no root element.
     */
    public double getMinimumHeight()
    {
        double returnValue = -1.0;
        if (getRootElement() != null)
            returnValue = getRootElement().getMinimumOwnerHeight(getUIData());
        return returnValue;
    }


    /**
     * Returns the minimum width needed for drawing the representation of the
     * associated label.
     * 
     * @return The minimum width required for drawing the label's UI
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
     * Returns the owner label of this label UI representation.
     * 
     * @return The associated label.
     */
    public TSLabel getOwnerLabel()
    {
        // Throws ClassCastException if the owner is not a TSLabel; a null owner returns null.
        return (TSLabel) getOwner();
    }

}
