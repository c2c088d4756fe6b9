package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.util.TSSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Defines methods for transforming points, dimensions and rectangles
 * back and forth between the world and device coordinate systems.
 * Linearity (except for possible rounding errors) is
 * assumed for all operations, where the device is concerned.

 */
public class TSBaseTransform implements Cloneable, Serializable {
    // ( ( scaleX * worldX) + offsetX ) = deviceX   AND
    // ( ( scaleY * worldY) + offsetY ) = deviceY
    // where ( scaleX != 0 )   AND
    //       ( scaleY != 0 )
    // or conversely,
    // ( ( (double)deviceX - offsetX) / scaleX ) = worldX AND
    // ( ( (double)deviceY - offsetY) / scaleY ) = worldY
    double scaleX;
    double scaleY;
    double offsetX;
    double offsetY;


    /**
     * Constructs a &lt;code&gt;TSBaseTransform&lt;/code&gt; whose
     * scale factors and offsets are all initialized to identity
     * values: scale factors are 1.0, offsets are 0.0.
     */
    public TSBaseTransform() {
        // Identity: device coordinates equal world coordinates rounded to the nearest integer, so
        // world (2.4, -0.6) maps to device (2, -1).
        setScaleX(1.0);
        setScaleY(1.0);
        setOffsetX(0.0);
        setOffsetY(0.0);
    }


    /**
     * Computes the device x visual coordinate of a world x coordinate of a point.
     * @param worldX    A world x coordinate.
     * @return Device x corresponding to the given world x coordinate.
     * @see #yToDevice
     */
    public int xToDevice(double worldX) {
        // Math.round rounds halves toward positive infinity (2.5 gives 3, -2.5 gives -2), and the
        // cast keeps only the low 32 bits of its long result. For example, scaleX 2, offsetX 10
        // and worldX 3.25 give 16.5, which rounds to 17.
        return (int) Math.round(worldX * scaleX + offsetX);
    }


    /**
     * Computes the device y visual coordinate of a world y coordinate of a point.
     * @param worldY    A world y coordinate.
     * @return Device y corresponding to the given world y coordinate.
     * @see #xToDevice
     */
    public int yToDevice(double worldY) {
        // A negative scaleY turns the axis around. For example, scaleY -1, offsetY 100 and worldY
        // 30 give device y 70.
        return (int) Math.round(worldY * scaleY + offsetY);
    }


    /**
     * Computes the device visual coordinates of a world coordinate point.
     * @param worldPoint    A world coordinate Point object.
     * @return The &lt;code&gt;java.awt.Point&lt;/code&gt; translation of
     * the given world point coordinates.
     * @see #pointToDevice(double, double)
     */
    public Point pointToDevice(TSConstPoint worldPoint) {
        // Same formula as xToDevice and yToDevice, written out inline. Keep all copies in step if
        // the mapping changes.
        return new Point(
            (int) Math.round(worldPoint.getX() * scaleX + offsetX),
            (int) Math.round(worldPoint.getY() * scaleY + offsetY)
        );
    }


    /**
     * Computes the device visual coordinates of a world coordinate point.
     * @param worldX    The world x coordinate.
     * @param worldY    The world y coordinate.
     * @return The &lt;code&gt;java.awt.Point&lt;/code&gt; translation of
     * the given world point coordinates.
     * @see #pointToDevice(TSConstPoint)
     */
    public Point pointToDevice(double worldX, double worldY) {
        // Same inline formula as pointToDevice(TSConstPoint).
        return new Point(
            (int) Math.round(worldX * scaleX + offsetX),
            (int) Math.round(worldY * scaleY + offsetY)
        );
    }


    /**
     * Computes the device width corresponding to the given world width.
     * <p>&lt;code&gt;width = widthToDevice( w1 + w2 ) =
     * widthToDevice( w1 ) + widthToDevice( w2 )&lt;/code&gt;
     * <br>Device &lt;code&gt;(x,y)&lt;/code&gt; corresponds to world &lt;code&gt;(x + w,y)&lt;/code&gt; in the x
     * direction.
     * @param worldWidth    A world width.
     * @return Device width corresponding to the given world width.
     * @see #heightToDevice
     */
    public int widthToDevice(double worldWidth) {
        // A width is a difference, so the offset is not applied. The absolute scale keeps a
        // flipped axis from giving a negative length: scaleX -2 and width 3.4 give 6.8, which
        // rounds to 7. The additivity stated above holds only up to rounding: at scale 1, widths
        // 0.5 and 0.5 round to 1 each, but 1.0 rounds to 1.
        return (int) Math.round(worldWidth * Math.abs(scaleX));
    }


    /**
     * Computes the device height corresponding to the given world height.
     * <p>&lt;code&gt;height = heightToDevice( h1 + h2 ) =
     * heightToDevice( h1 ) + heightToDevice( h2 )&lt;/code&gt;
     * <br>Device &lt;code&gt;(x,y)&lt;/code&gt; corresponds to world &lt;code&gt;(x,y + h)&lt;/code&gt; in the y
     * direction.
     * @param worldHeight    A world height.
     * @return Device height corresponding to the given world height.
     * @see #widthToDevice
     */
    public int heightToDevice(double worldHeight) {
        // Like widthToDevice, this ignores the offset and uses the absolute scale; scaleY -3 and
        // height 1.5 give 4.5, which rounds to 5.
        return (int) Math.round(worldHeight * Math.abs(scaleY));
    }


    /**
     * Computes the device visual coordinate size based on the world size values.
     * @param worldSize    The world size.
     * @return The &lt;code&gt;java.awt.Dimension&lt;/code&gt; equivalent
     * of the given world size.
     * @see #sizeToDevice(double, double)
     */
    public Dimension sizeToDevice(TSConstSize worldSize) {
        // Uses the same per-axis absolute scaling as widthToDevice and heightToDevice.
        return new Dimension(
            (int) Math.round(worldSize.getWidth() * Math.abs(scaleX)),
            (int) Math.round(worldSize.getHeight() * Math.abs(scaleY))
        );
    }


    /**
     * Computes the device visual coordinate size based on the world size values.
     * @param worldWidth    The world width.
     * @param worldHeight    The world height.
     * @return The &lt;code&gt;java.awt.Dimension&lt;/code&gt; equivalent
     * of the given world size.
     * @see #sizeToDevice(TSConstSize)
     */
    public Dimension sizeToDevice(double worldWidth, double worldHeight) {
        return new Dimension(
            (int) Math.round(worldWidth * Math.abs(scaleX)),
            (int) Math.round(worldHeight * Math.abs(scaleY))
        );
    }


    /**
     * Computes the device visual coordinates of a world coordinate rectangle.
     * @param worldBounds    A world &lt;code&gt;TSConstRect&lt;/code&gt;
     * defining boundaries.
     * @return The &lt;code&gt;java.awt.Rectangle&lt;/code&gt;
     * translation of the given world rectangle. Will be &quot;upright&quot;
     * if the scale factors are positive.
     * @see #boundsToDevice(double, double, double, double)
     */
    public Rectangle boundsToDevice(TSConstRect worldBounds) {
        // The rectangle is passed as left, bottom, right, top, so the device y of the world top
        // becomes the y of the device rectangle.
        return boundsToDevice(
            worldBounds.getLeft(), worldBounds.getBottom(),
            worldBounds.getRight(), worldBounds.getTop()
        );
    }


    /**
     * Computes the device visual coordinates of a world coordinate rectangle.
     * @param worldLeft    Left-most world coordinate.
     * @param worldBottom    Bottom-most world coordinate.
     * @param worldRight    Right-most world coordinate.
     * @param worldTop    Top-most world coordinate.
     * @return The &lt;code&gt;java.awt.Rectangle&lt;/code&gt;
     * translation of the given world rectangle. Will be &quot;upright&quot;
     * if the scale factors are positive.
     * @see #boundsToDevice(TSConstRect)
     */
    public Rectangle boundsToDevice(
        double worldLeft, double worldBottom, double worldRight, double worldTop
    ) {
        // The left, right, top and bottom coordinates are rounded
        // independently; the width and height are their differences.
        int deviceLeft = (int) Math.round(worldLeft * scaleX + offsetX);
        // Each edge is rounded on its own, so two world rectangles sharing an edge also share the
        // same device edge. For example, left 0.4 and right 1.4 at scale 1 give edges 0 and 1 and
        // width 1.
        int deviceRight = (int) Math.round(worldRight * scaleX + offsetX);
        int deviceTop = (int) Math.round(worldTop * scaleY + offsetY);
        int deviceBottom = (int) Math.round(worldBottom * scaleY + offsetY);

        // Width and height are differences of rounded edges. They are negative when an axis maps
        // the edges in the opposite order; device top 10 and bottom 4 give height -6.
        return new Rectangle(deviceLeft, deviceTop, deviceRight - deviceLeft, deviceBottom - deviceTop);
    }


    /**
     * Computes the device distance between two world points.
     * <p>See {@link #pointToDevice(TSConstPoint)}.
     * @param worldPoint1    Start world coordinate point.
     * @param worldPoint2    End world coordinate point.
     * @return The device distance.
     */
    public int distanceToDevice(TSConstPoint worldPoint1, TSConstPoint worldPoint2) {
        // Both points are rounded to device pixels first, so the result measures the distance
        // between the rounded pixels.
        Point deviceP1 = pointToDevice(worldPoint1);
        Point deviceP2 = pointToDevice(worldPoint2);

        int deviceDeltaX = deviceP2.x - deviceP1.x;
        int deviceDeltaY = deviceP2.y - deviceP1.y;

        // Example: device deltas of 3 and 4 give sqrt(25), which is 5.
        return (int) Math.round(Math.sqrt(
            (double) (deviceDeltaX * deviceDeltaX + deviceDeltaY * deviceDeltaY)
        ));
    }


    /**
     * Computes the world x coordinate of a device x position.
     * @param deviceX    A device x coordinate.
     * @return Specified device x position given as a world x coordinate.
     * @see #yToWorld
     */
    public double xToWorld(int deviceX) {
        // A zero scale has no inverse. The NaN passes on into pointToWorld, sizeToWorld and
        // boundsToWorld; test it with Double.isNaN, because NaN == NaN is false.
        if (scaleX == 0.0) {
            // return NaN if the scale in X is 0 (don't get division by 0 error)
            return Double.NaN;
        }
        // Inverse of xToDevice without rounding. scaleX 2 and offsetX 10 map device 17 back to
        // 3.5, not to the 3.25 that produced it.
        return (deviceX - offsetX) / scaleX;
    }


    /**
     * Computes the world y coordinate of a device y position.
     * @param deviceY    A device y coordinate.
     * @return Specified device y position given as a world y coordinate.
     * @see #xToWorld
     */
    public double yToWorld(int deviceY) {
        if (scaleY == 0.0) {
            // return NaN if the scale in Y is 0 (don't get division by 0 error)
            return Double.NaN;
        }
        // Inverse of yToDevice. It returns NaN when scaleY is 0.
        return (deviceY - offsetY) / scaleY;
    }


    /**
     * Computes the world coordinate point corresponding to the given device point.
     * If a scale factor is 0, the corresponding world coordinate is NaN.
     * @param devicePoint   A device coordinate &lt;code&gt;Point&lt;/code&gt; object.
     * @return Specified device coordinate given in world coordinates.
     * @see #pointToWorld(int, int)
     */
    public TSConstPoint pointToWorld(Point devicePoint) {
        return new TSConstPoint(
            xToWorld(devicePoint.x), yToWorld(devicePoint.y)
        );
    }


    /**
     * Computes the world coordinate point such that:
     * &lt;code&gt;pointToDevice(pointToWorld(x, y)) == new Point(x, y)&lt;/code&gt;.
     * @param deviceX   A device x coordinate.
     * @param deviceY   A device y coordinate.
     * @return Specified device coordinates given in world coordinates.
     * @see #pointToWorld(Point)
     */
    public TSConstPoint pointToWorld(int deviceX, int deviceY) {
        return new TSConstPoint(
            xToWorld(deviceX), yToWorld(deviceY)
        );
    }


    /**
     * Computes the world width according to a given device width.
     * <p>&lt;code&gt;widthToWorld( width1 + width2 ) =
     * widthToWorld( width1 ) + widthToWorld( width2 )&lt;/code&gt;.
     * <p>See {@link #heightToWorld}.
     * @param deviceWidth    A device width.
     * @return Specified device width as a world width.
     */
    public double widthToWorld(int deviceWidth) {
        if (scaleX == 0.0) {
            // return NaN if the scale in X is 0 (don't get division by 0 error)
            return Double.NaN;
        }
        // The absolute scale matches widthToDevice: device width 7 with scaleX -2 gives 3.5.
        return (double) deviceWidth/Math.abs(scaleX);
    }


    /**
     * Computes the world height according to a given device height.
     * <p>&lt;code&gt;heightToWorld( height1 + height2 ) =
     * heightToWorld( height1 ) + heightToWorld( height2 )&lt;/code&gt;.
     * <p>See {@link #widthToWorld}.
     * @param deviceHeight    A device height.
     * @return Specified device height as a world height.
     */
    public double heightToWorld(int deviceHeight) {
        if (scaleY == 0.0) {
            // return NaN if the scale in Y is 0 (don't get division by 0 error)
            return Double.NaN;
        }
        // The absolute scale matches heightToDevice. It returns NaN when scaleY is 0.
        return (double) deviceHeight/Math.abs(scaleY);
    }


    /**
     * Computes the world size according to a given device size.
     * <br>&lt;code&gt;sizeToWorld( size1 + size2 ) =
     * sizeToWorld( size1 ) + sizeToWorld( size2 )&lt;/code&gt;
     * <br>See {@link #widthToWorld(int)} and {@link #heightToWorld(int)}.
     * @param deviceSize    A device size.
     * @return Specified device size as a world size.
     */
    public TSConstSize sizeToWorld(Dimension deviceSize) {
        return new TSConstSize(widthToWorld(deviceSize.width),
                               heightToWorld(deviceSize.height));
    }


    /**
     * Computes the world size according to a given device size.
     * <br>&lt;code&gt;sizeToWorld( size1 + size2 ) =
     * sizeToWorld( size1 ) + sizeToWorld( size2 )&lt;/code&gt;
     * <br>See {@link #widthToWorld(int)} and {@link #heightToWorld(int)}.
     * @param deviceWidth    A device width.
     * @param deviceHeight    A device height.
     * @return Specified device size as a world size.
     */
    public TSConstSize sizeToWorld(int deviceWidth, int deviceHeight) {
        return new TSConstSize(widthToWorld(deviceWidth),
                               heightToWorld(deviceHeight));
    }


    /**
     * Computes the world rectangle according to a given device rectangle
     * coordinates.
     * @param deviceBounds    A device &lt;code&gt;java.awt.Rectangle&lt;/code&gt;
     * defining boundaries.
     * @return Specified device rectangle as a world rectangle.
     * @see #boundsToWorld(int, int, int, int)
     */
    public TSConstRect boundsToWorld(Rectangle deviceBounds) {
        // The device bottom, y + height, goes into the second argument and y into the fourth. A
        // rectangle made by boundsToDevice therefore maps back to the world bottom and top in the
        // same slots it was read from.
        return new TSConstRect(xToWorld(deviceBounds.x),
                               yToWorld(deviceBounds.y + deviceBounds.height),
                               xToWorld(deviceBounds.x + deviceBounds.width),
                               yToWorld(deviceBounds.y));
    }


    /**
     * Computes the world rectangle according to a given device rectangle.
     * @param deviceX    Upper-left-most device x coordinate.
     * @param deviceY    Upper-left-most device y coordinate.
     * @param deviceWidth    Device width.
     * @param deviceHeight    Device height.
     * @return Specified device rectangle as a world rectangle.
     * @see #boundsToWorld(Rectangle)
     */
    public TSConstRect boundsToWorld(int deviceX, int deviceY, int deviceWidth,
                                     int  deviceHeight) {
        // Uses the same argument order as boundsToWorld(Rectangle).
        return new TSConstRect(xToWorld(deviceX),
                               yToWorld(deviceY + deviceHeight),
                               xToWorld(deviceX + deviceWidth),
                               yToWorld(deviceY));
    }


    /**
     * Computes the world distance between two device points.
     * <p>See {@link #pointToWorld(Point)}.
     * @param devicePoint1    Start device coordinate point.
     * @param devicePoint2    End device coordinate point.
     * @return The world distance.
     */
    public double distanceToWorld(Point devicePoint1, Point devicePoint2) {
        // Unlike distanceToDevice, nothing is rounded here. A zero scale makes both points NaN,
        // and then the distance is NaN.
        TSConstPoint worldP1 = pointToWorld(devicePoint1);
        TSConstPoint worldP2 = pointToWorld(devicePoint2);

        double worldDeltaX = worldP2.getX() - worldP1.getX();
        double worldDeltaY = worldP2.getY() - worldP1.getY();

        // Example: world deltas 1.5 and 2 give 2.5.
        return Math.sqrt((worldDeltaX * worldDeltaX) + (worldDeltaY * worldDeltaY));
    }


    /**
     * Returns the x scale factor.
     * @return The x scale factor of the visual transform.
     * This is set in devicePerWorldUnit units. Scaling the existing factors
     * is accomplished by multiplying them by the scaling factor.
     * @see #getScaleY
     * @see #setScaleX
     * @see #setScaleY
     * @see #magnifyX
     * @see #magnifyY
     */
    public double getScaleX() {
        return scaleX;
    }


    /**
     * Returns the y scale factor.
     * @return The y scale factor of the visual transform.
     * This is set in devicePerWorldUnit units. Scaling the existing factors
     * is accomplished by multiplying them by the scaling factor.
     * @see #getScaleX
     * @see #setScaleX
     * @see #setScaleY
     * @see #magnifyX
     * @see #magnifyY
     */
    public double getScaleY() {
        return scaleY;
    }


    /**
     * Sets the x and y scale factors to the given value.
     *
     * @param newScale    The new scale factor.
     */
    public void setScale(double newScale) {
        // Zero and negative values are accepted. A zero scale makes every world conversion return
        // NaN.
        setScaleX(newScale);
        setScaleY(newScale);
    }


    /**
     * Sets the x scale factor to the given value.
     *
     * @param newScaleX    The new scale factor for x.
     */
    public void setScaleX(double newScaleX) {
        // The value is not checked; a negative scale turns the x axis around.
        scaleX = newScaleX;
    }


    /**
     * Sets the y scale factor to the given value.
     *
     * @param newScaleY    The new scale factor for Y.
     */
    public void setScaleY(double newScaleY) {
        scaleY = newScaleY;
    }


    /**
     * Multiplies the x scale factor by the given value.
     * @param factor    The factor to multiply the x scale by.
     */
    public void magnifyX(double factor) {
        // Offsets are left unchanged, so world x 0 stays on device offsetX and every other point
        // moves toward or away from it. Factor 2 doubles every device distance; factor 0 collapses
        // the axis.
        scaleX *= factor;
    }


    /**
     * Multiplies the y scale factor by the given value.
     * @param factor    The factor to multiply the y scale by.
     */
    public void magnifyY(double factor) {
        scaleY *= factor;
    }


    /**
     * Multiplies the x and y scale factors by the given value.
     * @param factor    The factor to multiply the x and y scales by.
     */
    public void magnify(double factor) {
        // Equivalent to magnifyX followed by magnifyY with the same factor.
        this.magnifyX(factor);
        this.magnifyY(factor);
    }


    /**
     * Returns the horizontal offset of the visual transform.
     * @return The horizontal offset of the visual transform.
     * Combining offsets this way is
     * done by adding their values, for example 'offsetX += x'.
     * @see #setOffsetX
     * @see #setOffsetY
     * @see #getOffsetY
     * @see #shiftX
     * @see #shiftY
     */
    public double getOffsetX() {
        return offsetX;
    }


    /**
     * Returns the vertical offset of the visual transform.
     * @return The vertical offset of the visual transform.
     * Combining offsets this way is
     * done by adding their values, for example 'offsetY += y'.
     * @see #setOffsetX
     * @see #setOffsetY
     * @see #getOffsetX
     * @see #shiftX
     * @see #shiftY
     */
    public double getOffsetY() {
        return offsetY;
    }


    /**
     * Sets the horizontal offset of the visual transform.
     * @param newOffsetX    The new horizontal offset of the visual transform.
     */
    public void setOffsetX(double newOffsetX) {
        offsetX = newOffsetX;
    }


    /**
     * Sets the vertical offset of the visual transform.
     * @param newOffsetY    The new vertical offset of the visual transform.
     */
    public void setOffsetY(double newOffsetY) {
        offsetY = newOffsetY;
    }


    /**
     * Adds the given value to the x offset.
     * @param diffX    The value to be added to the x offset.
     */
    public void shiftX(double diffX) {
        // The offset is added after scaling, so the shift is in device units regardless of the
        // scale.
        offsetX += diffX;
    }


    /**
     * Adds the given value to the y offset.
     * @param diffY    The value to be added to the y offset.
     */
    public void shiftY(double diffY) {
        offsetY += diffY;
    }


    /**
     * Adds the given value to the x and y offsets.
     * @param shiftPoint    The value to be added to the x and y offsets.
     */
    public void shift(double shiftPoint) {
        // Adds the same single value to both offsets.
        this.shiftX(shiftPoint);
        this.shiftY(shiftPoint);
    }


    /**
     * Compares the two Transforms for equality of their scale factors and offsets.
     */
    public boolean equals(Object obj) {
        if (obj instanceof TSBaseTransform) {
            TSBaseTransform transform = (TSBaseTransform) obj;
            // Exact double comparison with no tolerance. Transforms differing only by
            // floating-point error are unequal, and a NaN field never equals anything.
            return ((transform.getScaleX() == scaleX) && (transform.getScaleY() == scaleY) &&
                    (transform.getOffsetX() == offsetX) && (transform.getOffsetY() == offsetY));
        }
        return false;
    }


    /**
     * Computes the hash code.
     * @return The hash code of this instance.
     */
    public int hashCode() {
        long bits;
        int result;

        // Each field's 64 bits are folded to 32, then shifted right by 0, 8, 16 or 24 before being
        // XORed in. If equals starts comparing other fields, change this method to match.
        bits = Double.doubleToLongBits(scaleX);
        result = (int) (bits ^ (bits >>> 32));

        bits = Double.doubleToLongBits(scaleY);
        // The >>> applies to the int after the cast, so this term's top 8 bits are zero; a folded
        // value of 0xFFFFFFFF contributes 0x00FFFFFF.
        result ^= (int) (bits ^ (bits >>> 32)) >>> 8;

        bits = Double.doubleToLongBits(offsetX);
        result ^= (int) (bits ^ (bits >>> 32)) >>> 16;

        bits = Double.doubleToLongBits(offsetY);
        result ^= (int) (bits ^ (bits >>> 32)) >>> 24;

        return result;
    }


    public String toString() {
        // Output is the class name, an opening brace, one tab-indented line per field, then a
        // closing brace, with TSSystem.eol as the line separator.
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getName()).append(TSSystem.eol).append('{').append(TSSystem.eol);
        buf.append("\tscaleX = ").append(scaleX).append(TSSystem.eol);
        buf.append("\tscaleY = ").append(scaleY).append(TSSystem.eol);
        buf.append("\toffsetX = ").append(offsetX).append(TSSystem.eol);
        buf.append("\toffsetY = ").append(offsetY).append(TSSystem.eol);
        buf.append('}');

        return buf.toString();
    }


    /**
     * Returns a copy of this transform.
     */
    public Object clone() {
        // A shallow copy is a full copy here because the four fields are primitive doubles.
        try {
            // just clone this shallowly
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // we should never get this error
            throw new InternalError(e.getMessage());
        }
    }


    /**
     * Copies contents of an object.
     */
    public void copy(Object source) {
        // A non-TSBaseTransform source throws ClassCastException. The fields are assigned
        // directly, so setter overrides in subclasses are not called.
        TSBaseTransform t = (TSBaseTransform) source;
        scaleX = t.scaleX;
        scaleY = t.scaleY;
        offsetX = t.offsetX;
        offsetY = t.offsetY;
    }

}
