package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * Encapsulates an event data which may be related to zoom and pan changes
 */
public class TSEViewportChangeEventData extends TSSingleEventData
{
    /**
     * Constructs an viewport event data.
     *
     * @param theSource Object which generated this event.
     * @param theOldObject Object which was in the property before the change.
     * @param theNewObject Object which will be put in the property after the change.
     */
    public TSEViewportChangeEventData(Object theSource, Object theOldObject,
                                      Object theNewObject)
    {
        super(theSource, theOldObject, theNewObject);
    }

    /**
     * Constructs zoom level change event data.
     *
     * @param theSource Object which generated this event.
     * @param theOldZoomLevel The zoom level before the change.
     * @param theNewZoomLevel The zoom level to be set after the change.
     */
    public TSEViewportChangeEventData(Object theSource, double theOldZoomLevel,
                                      double theNewZoomLevel)
    {
        // Zoom levels are boxed as Double, which is what the zoom getters test for. The
        // world-bounds getters return null for such data.
        super(theSource, new Double(theOldZoomLevel), new Double(theNewZoomLevel));
    }


    /**
     * Gets zoom level before the change if this event data corresponds to zoom level change.
     * Otherwise returns 0.
     *
     * @return The zoom level before the change, 0 if this event doesn't relate to the zoom level.
     */
    public double getOldZoomLevel()
    {
        Double zoomLevel = null;

        // The data's own type must equal ZOOM. None of these constructors takes a type, so data
        // whose type is not ZOOM reports 0 even when it holds Doubles.
        if(getType() == TSEViewportChangeEvent.ZOOM && oldObject instanceof Double)
        {
            zoomLevel = (Double)oldObject;
        }
        // Mixing Double and 0 in this conditional unboxes the Double, so the null test must stay
        // on the left. A real zoom level of 0 cannot be told apart from the fallback.
        return zoomLevel != null ? zoomLevel : 0;
    }

    /**
     * Gets zoom level after the change if this event data corresponds to zoom level change.
     * Otherwise returns 0.
     *
     * @return The zoom level after the change, 0 if this event doesn't relate to the zoom level.
     */
    public double getNewZoomLevel()
    {
        Double zoomLevel = null;

        if(getType() == TSEViewportChangeEvent.ZOOM && newObject instanceof Double)
        {
            zoomLevel = (Double)newObject;
        }
        return zoomLevel != null ? zoomLevel : 0;
    }

    /**
     * Gets world bounds before the pan if this event data corresponds to viewport pan.
     * Otherwise returns <code>null</code>.
     *
     * @return World bounds before the pan, <code>null</code> if this event doesn't
     * relate to the viewport pan.
     */
    public TSConstRect getOldWorldBounds()
    {
        TSConstRect bounds = null;

        // Both conditions must hold. A combined type such as ZOOM | PAN = 3 fails the == test here
        // and in the zoom getters.
        if(getType() == TSEViewportChangeEvent.PAN && oldObject instanceof TSConstRect)
        {
            bounds = (TSConstRect)oldObject;
        }
        return bounds;
    }

    /**
     * Gets world bounds after the pan if this event data corresponds to a viewport pan.
     * Otherwise returns <code>null</code>.
     *
     * @return TSConstRect The new world bounds after the pan, <code>null</code> if this event doesn't
     * relate to the viewport pan.
     */
    public TSConstRect getNewWorldBounds()
    {
        TSConstRect bounds = null;

        if(getType() == TSEViewportChangeEvent.PAN && newObject instanceof TSConstRect)
        {
            bounds = (TSConstRect)newObject;
        }
        return bounds;
    }
}
