package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.util.event.TSChildEventSource;

/**
 * Defines general operations for object related user interface objects.
 * These interface methods are used for drawing objects on a graphics
 * object, as well as for representing geometrical 
 * and other display-related information.
 * 
 */
public abstract interface TSObjectUI extends TSEInspectable, TSChildEventSource 
{

    /**
     * Draws this object on the device represented by the 
     * <code>gc</code> parameter.
     * 
     * @param gc The object on which to draw this object.
     */
    public abstract void draw (TSEGraphics gc);

    
    /**
     * Resets the UI representation to this object's default settings.
     */
    public abstract void reset ();
    
    
    /**
     * Returns a clone of this object UI.
     * 
     * @return  A clone of this object UI instance.
     */
    public abstract Object clone ();
    
    
    /**
     * Copies all of the properties of the specified UI instance into this
     * UI instance.
     * 
     * @param ui The source UI instance.
     */
    public abstract void copy(TSObjectUI ui);
    
    
    /**
     * Gets the object that owns this user interface drawing object.
     * 
     * @return The owner object.
     */ 
    public abstract TSEObject getOwner();

    
    /**
     * Specifies the object that owns this user interface drawing object.
     * 
     * @param ownerObject The owner object.
     */ 
    public abstract void setOwner(TSEObject ownerObject);

    
    /**
     * Returns the absolute left coordinate of this object.
     * 
     * @return The left coordinate of this object.
     */
    public abstract double getLeft ();
    
   
    /**
     * Returns the absolute right coordinate of this object.
     * 
     * @return The right coordinate of this object.
     */
    public abstract double getRight ();
    

    /**
     * Returns the absolute top coordinate of this object.
     * 
     * @return The top coordinate of this object.
     */
    public abstract double getTop ();
    

    /**
     * Returns the absolute bottom coordinate of this object.
     * 
     * @return The bottom coordinate of this object.
     */
    public abstract double getBottom ();
    
    
    /**
     * Determines whether this object's bounds intersects the specified
     * rectangle.
     * 
     * @param left The left coordinate of the rectangle.
     * @param bottom The bottom coordinate of the rectangle.
     * @param right The right coordinate of the rectangle.
     * @param top The top coordinate of the rectangle.
     * @return True if the bounds of this object intersects the specified
     *         rectangle.
     */
    public abstract boolean intersects(
        double left, 
        double bottom, 
        double right, 
        double top);
    
    
    /**
     * Determines whether this object's bounds intersects the specified invalid 
     * region.
     * 
     * @param invalidRegion The invalid region against which intersection is to be tested.
     * @param transform Transform used to transform owner object coordinates to
     *        the device that is being drawn on.
     * @param expTransform Transform used to transform expense weights appearing
     *        within this drawing element.
     * @return <code>true</code> if the invalid region specified intersects this
     *         object UI's invalid region, <code>false</code> otherwise.
     */
    public abstract boolean invalidRegionIntersects(TSConstRect invalidRegion, 
            TSTransform transform, TSExpTransform expTransform);
    
    
    /**
     * Determines whether this object's bounds intersects the specified region.
     * 
     * @param invalidRegion The invalid region against which intersection is to be tested.
     * @param transform Transform used to transform owner object coordinates to
     *        the device that is being drawn on.
     * @param expTransform Transform used to transform expense weights appearing
     *        within this drawing element.
     * @param include Calculate union of invalid regions of elements including parent.
     * @return <code>true</code> if the region specified intersects this
     *         object UI's invalid region, <code>false</code> otherwise.
     */
    public abstract boolean invalidRegionIntersects(TSConstRect invalidRegion, 
            TSTransform transform, TSExpTransform expTransform, boolean include);


    /**
     * Returns the absolute invalid region of this object's UI.
     *
     * @param transform The transform used for transforming the output point
     *        coordinates to AWT device coordinates.
     * @param expTransform The transform used to translate a spatial length
     *        into an expansion value.
     * @return The invalid region in absolute coordinates.
     */
    public abstract TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform);

    
    /**
     * Returns the absolute invalid region of this object's UI.
     *
     * @param transform The transform used for transforming the output point
     *        coordinates to AWT device coordinates.
     * @param expTransform The transform used to translate a spatial length
     *        into an expansion value.
     * @param include Calculate union of invalid regions of elements including parent.
     * @return The invalid region in absolute coordinates.
     */
    public abstract TSConstRect getInvalidRegion(TSTransform transform, 
            TSExpTransform expTransform, boolean include);
    
}
