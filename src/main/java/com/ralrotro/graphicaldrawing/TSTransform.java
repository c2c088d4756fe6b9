package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A bidirectional transformation between world and device coordinates. The
 * viewing transformation is used to relate world coordinates to device
 * coordinates by translation, scaling, and reflection of the y coordinate.
 * <p>
 * A viewing transformation relates points in the world to points on a device.
 * In addition to being a <code>TSBaseTransform</code>, this class defines the
 * device and the world in which points are expressed. The dimensions of the
 * device are defined by a Rectangle and the world is defined by a TSRect.
 * <p>
 * The scale and offset values are automatically adjusted whenever any of the
 * world or device dimensions are changed.
 * 
 */
public class TSTransform extends TSBaseTransform
{
    /**
     * Dimensions of the device to which points are relating.
     */
    Rectangle deviceBounds;
    /**
     * Dimensions of the world.
     */
    TSRect worldBounds;
    
    /**
     * Constructs a transform that assumes a device origin of (0,0),
     * and that world coordinates increase upward, and to the
     * right.
     * 
     * @param deviceSize the dimension of the transform's device in pixels.
     */
    public TSTransform(Dimension deviceSize)
    {
        this(0, 0, deviceSize.width, deviceSize.height);
    }
    
    /**
     * Constructs a transform with the Euclidean axes orientation,
     * where the y-axis extends upward.
     * 
     * @param deviceLeft x pixel coordinate of the device's left boundary.
     * @param deviceTop y pixel coordinate of the device's top boundary.
     * @param deviceWidth The device's width in pixels.
     * @param deviceHeight The device's height in pixels.
     */
    public TSTransform(int deviceLeft, int deviceTop, int deviceWidth, int deviceHeight)
    {
        // init() must run first: on the first call setDeviceBounds builds the world from the
        // device size and centers it using the current scale. Scale (1, -1) maps one world unit to
        // one pixel with y flipped.
        init();
        setDeviceBounds(deviceLeft, deviceTop, deviceWidth, deviceHeight);
    }
    
    /**
     * Constructs a transform using the given device bounds.
     * 
     * @param deviceBounds rectangle representing the device boundary.
     */
    public TSTransform(Rectangle deviceBounds)
    {
        this(
            deviceBounds.x,
            deviceBounds.y,
            deviceBounds.width,
            deviceBounds.height);
    }
    
    /* Initializes the class using default values.
     */
    public void init()
    {
        setOffsetX(0);
        setOffsetY(0);
        setScaleX(1.0);
        // The negative y scale reflects the axis, so world y grows upward while device y grows
        // downward.
        setScaleY(-1.0);
    }
    
    /**
     * Sets the device to the given x,y pixel location and width and height.
     * 
     * @param deviceLeft x pixel coordinate of the device's left boundary.
     * @param deviceTop y pixel coordinate of the device's top boundary.
     * @param deviceWidth The device's width in pixels.
     * @param deviceHeight The device's height in pixels.
     */
    public void setDeviceBounds(int deviceLeft, int deviceTop, int deviceWidth, int deviceHeight)
    {
        if(deviceBounds == null)
        {
            deviceBounds = new Rectangle();
        }
        deviceBounds.setBounds(deviceLeft, deviceTop, deviceWidth, deviceHeight);
        
        // worldBounds is null only before the first call, which comes from the constructor.
        if(worldBounds == null)
        {
            // create world bounds
            worldBounds = new TSRect(0, 0, deviceWidth, deviceHeight);
            centerWorldInDevice();
        }
        else
        {
            // adjust world bounds to match device width and height
            worldBounds.setRight(worldBounds.getLeft() + widthToWorld(deviceBounds.width));
            worldBounds.setBottom(worldBounds.getTop() - heightToWorld(deviceBounds.height));
        }
    }
    
    /*
     * Sets the device to the given width and height.
     * 
     * @param deviceWidth The device's width in pixels.
     * @param deviceHeight The device's height in pixels.
     */
    public void setDeviceSize(int deviceWidth, int deviceHeight)
    {
        // With no device yet, the origin defaults to (0,0).
        if(deviceBounds == null)
        {
            setDeviceBounds(0, 0, deviceWidth, deviceHeight);
        }
        else
        {
            setDeviceBounds(
                deviceBounds.x,
                deviceBounds.y,
                deviceWidth,
                deviceHeight); 
        }
    }
    
    /**
     * Retrieves the current world boundary of this 
     * <txalg>TSTransform</txalg>.
     *
     * @return The world bounds of this <txalg>TSTransform</txalg>.
     * Ownership remains with the <txalg>TSTransform</txalg>.
     */
    public TSConstRect getWorldBounds()
    {
        return worldBounds;
    }
    
    /**
     * Gets the <code>java.awt.Rectangle</code> representing this transform's
     * device boundaries.
     *
     * @return The device bounds of this <txalg>TSTransform</txalg>.
     */
    public Rectangle getDeviceBounds()
    {
        return deviceBounds;
    }
    
    /* 
     * Moves the world origin by a translation vector.
     */
    public void moveWorldBy(double dx, double dy)
    {
        worldBounds.moveBy(dx, dy);
        // Offsets are recomputed so the moved world stays centered in the device; the scale is
        // unchanged.
        centerWorldInDevice();
    }
    
    /**
     * Sets the coordinates of the world's top left coordinate to the specified
     * position.
     *
     * @param topLeftX x world coordinate of the new top left.
     * @param topLeftY y world coordinate of the new top left.
     */
    public void setWorldTopLeft(double topLeftX, double topLeftY)
    {
        moveWorldBy(topLeftX - worldBounds.getLeft(),
            topLeftY - worldBounds.getTop());
    }
    
    /**
     * Sets the coordinates of the world's bottom left coordinate to the
     * specified position.
     *
     * @param bottomLeftX x world coordinate of the new bottom left.
     * @param bottomLeftY y world coordinate of the new bottom left.
     */
    public void setWorldBottomLeft(double bottomLeftX, double bottomLeftY)
    {
        moveWorldBy(bottomLeftX - worldBounds.getLeft(), 
            bottomLeftY - worldBounds.getBottom());
    }
    
    /**
     * Scales the world size by the given factors.
     * 
     * @param scaleWidth scale factor in the +x direction.
     * @param scaleHeight scale factor in the +y direction.
     */
    public void expandWorldBy(double scaleWidth, double scaleHeight)
    {
        // A factor above 1 enlarges the world and so zooms out. For example, 2.0 doubles width and
        // height and halves the scale.
        setWorldSize(
            worldBounds.getWidth() * scaleWidth,
            worldBounds.getHeight() * scaleHeight);
    }
    
    /**
     * Sets the world width and height in world coordinate units and fits
     * the world to the device.
     * 
     * @param worldWidth world width.
     * @param worldHeight world height.
     */
    public void setWorldSize(double worldWidth, double worldHeight)
    {
        worldBounds.setSize(worldWidth, worldHeight);
        // The requested size may have a different aspect ratio from the device. fitToDevice keeps
        // the whole requested area visible and widens the other axis to match the device.
        fitToDevice(worldBounds);
    }
    
    /**
     * Sets the world size so that the given world-units
     * correspond to 1 device-unit.
     * 
     * @param deviceUnitCorrespondsTo the number of world-units that will
     * correspond to 1 device-unit.
     */
    public void setZoomLevel(double deviceUnitCorrespondsTo)
    {
        // For example, an 800x600 device with 0.5 gives a 400x300 world, which is a scale of 2
        // pixels per world unit.
        setWorldSize(
            deviceBounds.width * deviceUnitCorrespondsTo,
            deviceBounds.height * deviceUnitCorrespondsTo);
    }
    
    /**
     * Adjusts the world boundary based on the device size. The given world
     * boundary is used to calculate the world boundary with the same aspect
     * ratio as the device, and that completely encloses the given world
     * boundary.
     *
     * @param newWorldBounds The world boundary that is to appear in the device
     * boundary.
     */
    public void fitToDevice(TSConstRect newWorldBounds)
    {
        // The bounds are copied in. newWorldBounds may be worldBounds itself, as it is when called
        // from setWorldSize.
        worldBounds.setBounds(newWorldBounds);
        scaleToFit();
        centerWorldInDevice();
    }
    
    /*
     * The scale is recalculated to fit the current world
     * bounds in the current device bounds.
     */
    void scaleToFit()
    {
        double scaleY = deviceBounds.height / worldBounds.getHeight();
        double scaleX = deviceBounds.width / worldBounds.getWidth();
        // The smaller ratio is used for both axes, so the world fits and keeps its aspect ratio.
        // For example, an 800x600 device with a 400x600 world gives x ratio 2 and y ratio 1, so
        // both axes use 1.
        if(scaleY < scaleX)
        {
            setScaleX(scaleY); // ratios must be identical
            setScaleY(-scaleY);
        }
        else
        {
            setScaleX(scaleX);
            setScaleY(-scaleX);
        }
    }
    
    /**
     * Centers a new world boundary in the device boundary of this
     * <txalg>TSTransform</txalg>.
     * 
     * @param newWorldBounds The new world boundary that is to be centered.
     */
    public void centerWorldInDevice(TSConstRect newWorldBounds)
    {
        worldBounds.setBounds(newWorldBounds);
        centerWorldInDevice();
    }
    
    /*
     * The offset value is re-calculated in order to center the world in the current
     * device bounds.
     */
    public void centerWorldInDevice()
    {
        // centers the world in the center of the view
        setOffsetX(deviceBounds.getCenterX() - (getScaleX() * worldBounds.getCenterX()));
        // getScaleY() is negative, so the world center's y term is added rather than subtracted.
        setOffsetY(deviceBounds.getCenterY() - (getScaleY() * worldBounds.getCenterY()));
        
        // Make sure the device bounds is entirely covered by the world bounds
        if(widthToDevice(worldBounds.getWidth()) != deviceBounds.width) 
        {
            // This resizes the axis that did not limit the scale in scaleToFit, so the world spans
            // the whole device width or height.
            worldBounds.setWidth(widthToWorld(deviceBounds.width));
        }
        if(heightToDevice(worldBounds.getHeight()) != deviceBounds.height) 
        {
            worldBounds.setHeight(heightToWorld(deviceBounds.height));
        }
    }
    
    /**
     * Returns <code>true</code> if the passed <txalg>Object</txalg> is
     * an instance of <txalg>TSTransform</txalg> and its geometry is equal
     * to this <txalg>TSTransform</txalg>, i.e., its device bounds and
     * world bounds are equal.
     *
     * @param otherTransform The transform with which to compare.
     * @return True if the <txalg>TSTransform</txalg> has the same geometry,
     * false otherwise.
     */
    public boolean equals(Object otherTransform)
    {
        boolean isEqual = false;
        if(otherTransform instanceof TSTransform)
        {
            TSTransform t = (TSTransform) otherTransform;
            // Only the two bounds are compared; scale and offset are not compared directly.
            isEqual = deviceBounds.equals(t.getDeviceBounds()) && 
                worldBounds.equalGeometry(t.getWorldBounds());
        }
        return isEqual;
    }
    
    /**
     * Returns a hash value for this transform, combining the hash codes of
     * the device and world bounds.
     * 
     * @return A hash code value for this transform.
     */
    public int hashCode()
    {
        return deviceBounds.hashCode() ^ worldBounds.hashCode();
    }
    
    /**
     * Returns a <txalg>String</txalg> representation of this transform.
     * 
     * @return A <txalg>String</txalg> representation of this transform.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        
        result.append("deviceBounds = ");
        result.append(getDeviceBounds());
        
        result.append(", worldBounds = ");
        result.append(getWorldBounds());
        
        return result.toString();
    }
    
    /**
     * Clones this transform.
     *
     * @return A duplicate of this transform.
     */    
    public Object clone()
    {
        TSTransform clonedTransform = (TSTransform)super.clone();    
        // The new Rectangle and TSRect objects mean that changing the clone's bounds cannot alter
        // this transform's bounds.
        clonedTransform.deviceBounds = new Rectangle(deviceBounds);
        clonedTransform.worldBounds = new TSRect(worldBounds);
        return clonedTransform;
    }
    
    /**
     * Copies the transform's contents.
     * 
     * @param obj copied object.
     */
    public void copy(Object obj)
    {
        super.copy(obj);
        
        // obj must be a TSTransform, or a ClassCastException is thrown.
        TSTransform copied = (TSTransform)obj;
        
        // This copies into the existing objects rather than replacing them, so references already
        // handed out by getDeviceBounds or getWorldBounds see the new values.
        deviceBounds.setBounds(copied.deviceBounds);
        worldBounds.setBounds(copied.worldBounds);
    }
    
    /**
     * Returns a <txalg>TSTransform</txalg> representing the composition
     * of the given transform with the given expansion transform.
     * <p>
     * The expansion is an expansion relative to the original graph coordinate. 
     * 
     * @param deviceTransform  the device transform.
     * @param expansion        the expansion transform.
     * @return The composition of the two transforms.
     */
    public static TSTransform compose(
        TSTransform deviceTransform, 
        TSExpTransform expansion)
    {
        // Working on a clone leaves deviceTransform unchanged.
        TSTransform composition = (TSTransform)deviceTransform.clone();
        
        if(expansion != null)
        {
            // The expansion is inverted: an expansion scale of 2 halves the world, so content
            // appears twice as large. A zero scale gives an infinite factor. Expanding comes
            // before moving, and moveWorldBy re-centers the world afterwards.
            composition.expandWorldBy(1./expansion.getScaleX(), 1./expansion.getScaleY());
            composition.moveWorldBy(-expansion.getOffsetX(), -expansion.getOffsetY());
            
        }
        return composition;
    }
    
    /**
     * Sets the geometry of the original transform to be the composition of
     * the original with the given transform.
     * <p>
     * The expansion is an expansion relative to the original graph coordinate. 
     * 
     * @param expTransform  the expansion transform.
     */
    public void compose(TSExpTransform expTransform)
    {
        if(expTransform != null)
        {
            // Same steps as the static compose, applied to this transform in place.
            expandWorldBy(1./expTransform.getScaleX(), 1./expTransform.getScaleY());
            moveWorldBy(-expTransform.getOffsetX(), -expTransform.getOffsetY());
        }
    }
}
