package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

/**
 * Represents the rotation transformation inside the UI model. This element
 * contains one child element and performs the rotation on it.
 * <p>
 * Rotation is achieved as follows:
 * <ul>
 * <li>The item is shifted (translated) so that its center is at the (0,0)
 * point.</li>
 * <li>The item is rotated about the (0,0) point.</li>
 * <li>The item is shifted back to its original location.</li>
 * </ul>
 * </p>
 * <p>
 * <b>Note:</b> The only item that is rotated is the nested child element.
 * All other parts of the composite element representation are not rotated.
 * </p>
 */
public class TSRotationUIElement extends TSUIElement {

    /** 
     * The child element contained by the element.
     */
    private TSUIElement childElement = null;

    /**
     * Whether the rotation angle is specified in degrees. Angles are specified
     * in radians when this is <code>false</code>, which is the default behavior.
     * This makes it possible to use integer literals for degrees, which are
     * more readable, either inline or in styles.
     */
    private boolean thetaSpecifiedInDegrees = false;

    /**
     * Whether the rotation is about the center of the owner instead of the center of the rotated element.
     */
    private boolean rotateAboutOwner = false;

    /**
     * Used in various places for temporary storage.
     */
    protected transient double[] tempArray = new double[8];

    /**
     * Used in various places for temporary storage.
     */
    protected transient TSRect tempRect = null;
    
    /**
     * Instantiates this element.
     */
    public TSRotationUIElement() {
        super();
    }

    /**
     * Instantiates this element with the given name.
     * 
     * @param name Name for this element.
     */
    public TSRotationUIElement(String name) {
        super(name);
    }

    /**
     * Draws the element on the given graphics. The child element is first transformed then drawn.
     *
     * @param g          Graphics context on which to draw the UI.
     * @param uiData     Composite UI for the element.
     */
    public void draw(TSEGraphics g, TSUIData uiData) {
        // With no child there is nothing to rotate and nothing is drawn; the element itself paints
        // nothing of its own.
        if (getChild() != null) {
            // Keep the graphics transform as it was so it can be put back after the child is
            // drawn. The rotation is applied to a copy, so the saved transform is not changed.
            AffineTransform old = g.getGraphics().getTransform();
            AffineTransform at = (AffineTransform)old.clone();

            // Passing the drawing's transform makes the rotation centre be computed in device
            // pixels, which is the space the graphics transform works in.
            rotateTransform(uiData, at, g.getTSTransform());

            g.getGraphics().setTransform(at);

            getChild().draw(g, uiData);

            // Put the saved transform back so that elements drawn after this one are not rotated.
            g.getGraphics().setTransform(old);
        }
    }

    /**
     * Gets the left absolute coordinate of this element in its graph coordinate system.
     *
     * @param uiData     Composite UI for the element.
     * @param boundsElement determines the starting point of the bounds traversal.
     * If this element is passed in, then it acts as a switch turning on the computation
     * of its bounds.
     * @return Left coordinate of this element.
     */
    public double getLeft(TSUIData uiData, TSUIElement boundsElement) {
        // Double.MAX_VALUE is returned when there is no child or the child has no bounds, so a
        // minimum taken over sibling lefts ignores this element.
        double left = Double.MAX_VALUE;
        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            // No drawing transform is passed, so the rotation is built in graph coordinates, the
            // same space as the child's local bounds.
            rotateTransform(uiData, at, null);

            // Passing this element turns on its bounds computation. Clearing the argument to null
            // tells the child to compute its own bounds unconditionally.
            if (boundsElement == this) {
                boundsElement = null;
            }
            TSConstRect r = getChild().getLocalBounds(uiData, boundsElement);
            if (r != null) {
                // All four corners are needed because a rotated rectangle's extremes lie at its
                // corners. For example, a 10 by 10 square centred on the origin turned by 45
                // degrees has corners at x = ±7.07, so its left is -7.07.
                tempArray[0] = r.getLeft();
                tempArray[1] = r.getTop();
                tempArray[2] = r.getRight();
                tempArray[3] = r.getTop();
                tempArray[4] = r.getRight();
                tempArray[5] = r.getBottom();
                tempArray[6] = r.getLeft();
                tempArray[7] = r.getBottom();

                // The four points are transformed in place. tempArray is shared scratch space, so
                // the values are only valid until the next call on this element.
                at.transform(tempArray, 0, tempArray, 0, 4);

                left = Math.min(Math.min(Math.min(tempArray[0], tempArray[2]),
                        tempArray[4]), tempArray[6]);
            }
        }

        return left;
    }

    /**
     * Gets the right absolute coordinate of this element in its graph coordinate system.
     *
     * @param uiData     Composite UI for the element.
     * @param boundsElement determines the starting point of the bounds traversal.
     * If this element is passed in, then it acts as a switch turning on the computation
     * of its bounds.
     * @return Right coordinate of this element.
     */
    public double getRight(TSUIData uiData, TSUIElement boundsElement) {
        // -Double.MAX_VALUE is returned when there is nothing to measure, so a maximum taken over
        // sibling rights ignores this element.
        double right = -Double.MAX_VALUE;

        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            if (boundsElement == this) {
                boundsElement = null;
            }
            TSConstRect r = getChild().getLocalBounds(uiData, boundsElement);
            if (r != null) {
                tempArray[0] = r.getLeft();
                tempArray[1] = r.getTop();
                tempArray[2] = r.getRight();
                tempArray[3] = r.getTop();
                tempArray[4] = r.getRight();
                tempArray[5] = r.getBottom();
                tempArray[6] = r.getLeft();
                tempArray[7] = r.getBottom();

                at.transform(tempArray, 0, tempArray, 0, 4);

                right = Math.max(Math.max(Math.max(tempArray[0], tempArray[2]),
                        tempArray[4]), tempArray[6]);
            }
        }

        return right;
    }

    /**
     * Gets the top absolute coordinate of this element in its graph coordinate system.
     *
     * @param uiData     Composite UI for the element.
     * @param boundsElement determines the starting point of the bounds traversal.
     * If this element is passed in, then it acts as a switch turning on the computation
     * of its bounds.
     * @return Top coordinate of this element.
     */
    public double getTop(TSUIData uiData, TSUIElement boundsElement) {
        // The top is the largest y in graph coordinates, so the empty result is -Double.MAX_VALUE
        // and the maximum of the rotated y values is taken.
        double top = -Double.MAX_VALUE;

        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            if (boundsElement == this) {
                boundsElement = null;
            }
            TSConstRect r = getChild().getLocalBounds(uiData, boundsElement);
            if (r != null) {
                tempArray[0] = r.getLeft();
                tempArray[1] = r.getTop();
                tempArray[2] = r.getRight();
                tempArray[3] = r.getTop();
                tempArray[4] = r.getRight();
                tempArray[5] = r.getBottom();
                tempArray[6] = r.getLeft();
                tempArray[7] = r.getBottom();

                at.transform(tempArray, 0, tempArray, 0, 4);

                top = Math.max(Math.max(Math.max(tempArray[1], tempArray[3]),
                        tempArray[5]), tempArray[7]);
            }
        }

        return top;
    }

    /**
     * Gets the bottom absolute coordinate of this element in its graph coordinate system.
     *
     * @param uiData     Composite UI for the element.
     * @param boundsElement determines the starting point of the bounds traversal.
     * If this element is passed in, then it acts as a switch turning on the computation
     * of its bounds.
     * @return Bottom coordinate of this element.
     */
    public double getBottom(TSUIData uiData, TSUIElement boundsElement) {
        // The bottom is the smallest y in graph coordinates, so the empty result is
        // Double.MAX_VALUE and the minimum of the rotated y values is taken.
        double bottom = Double.MAX_VALUE;
        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            if (boundsElement == this) {
                boundsElement = null;
            }
            TSConstRect r = getChild().getLocalBounds(uiData, boundsElement);
            if (r != null) {
                tempArray[0] = r.getLeft();
                tempArray[1] = r.getTop();
                tempArray[2] = r.getRight();
                tempArray[3] = r.getTop();
                tempArray[4] = r.getRight();
                tempArray[5] = r.getBottom();
                tempArray[6] = r.getLeft();
                tempArray[7] = r.getBottom();

                at.transform(tempArray, 0, tempArray, 0, 4);

                bottom = Math.min(Math.min(Math.min(tempArray[1], tempArray[3]),
                        tempArray[5]), tempArray[7]);
            }
        }

        return bottom;
    }

    /**
     * Gets the bounds of the rotated element.
     *
     * @param uiData     Composite UI for the element.
     * @param boundsElement determines the starting point of the bounds traversal.
     * If this element is passed in, then it acts as a switch turning on the computation
     * of its bounds.
     * @return A constant rectangle instance representing the bounds of the rotated element.
     */
    public TSConstRect getLocalBounds(TSUIData uiData,
            TSUIElement boundsElement) {
        // Returns null when there is no child or the child has no bounds.
        TSConstRect bounds = null;

        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            if (boundsElement == this) {
                boundsElement = null;
            }
            TSConstRect r = getChild().getLocalBounds(uiData, boundsElement);
            if (r != null) {
                tempArray[0] = r.getLeft();
                tempArray[1] = r.getTop();
                tempArray[2] = r.getRight();
                tempArray[3] = r.getTop();
                tempArray[4] = r.getRight();
                tempArray[5] = r.getBottom();
                tempArray[6] = r.getLeft();
                tempArray[7] = r.getBottom();

                at.transform(tempArray, 0, tempArray, 0, 4);

                // The axis-aligned box that encloses the rotated corners. It is usually larger
                // than the child's own box unless the angle is a multiple of 90 degrees.
                double x1 = Math.min(Math.min(Math.min(tempArray[0],
                        tempArray[2]), tempArray[4]), tempArray[6]);
                double x2 = Math.max(Math.max(Math.max(tempArray[0],
                        tempArray[2]), tempArray[4]), tempArray[6]);

                double y2 = Math.max(Math.max(Math.max(tempArray[1],
                        tempArray[3]), tempArray[5]), tempArray[7]);
                double y1 = Math.min(Math.min(Math.min(tempArray[1],
                        tempArray[3]), tempArray[5]), tempArray[7]);

                // The returned rectangle is this element's reused tempRect, so the next call
                // overwrites it. Callers must copy it if they need to keep it.
                if (tempRect == null) {
                    tempRect = new TSRect();
                }
                tempRect.setBounds(x1, y1, x2, y2);

                bounds = tempRect;
            }
        }

        return bounds;
    }

    /**
     * Tests if this element intersects with the rectangle, defined with its top
     * left corner (x1,y1) and bottom right corner (x2, y2).
     *
     * @param x1 X coordinate of top left corner.
     * @param y1 Y coordinate of top left corner.
     * @param x2 X coordinate of bottom right corner.
     * @param y2 Y coordinate of bottom right corner.
     * @param uiData     Composite UI for the element.
     * @param at         An optional affine transform representing extra
     *                   transformations that this element's drawing must
     *                   incorporate.
     * @return <code>true</code> if intersects, <code>false</code> if not.
     */
    public boolean intersects(double x1, double y1, double x2, double y2,
            TSUIData uiData, AffineTransform at) {
        boolean intersects = false;

        if (getChild() != null) {
            AffineTransform rotateAt;
            // Clone the caller's transform so it is not modified. The rotation is concatenated
            // after it, so points are rotated first and then mapped by the caller's transform.
            if (at != null) {
                rotateAt = (AffineTransform)at.clone();
            } else {
                rotateAt = new AffineTransform();
            }

            rotateTransform(uiData, rotateAt, null);

            intersects = getChild().intersects(x1, y1, x2, y2, uiData, rotateAt);
        }

        return intersects;
    }

    /**
     * Gets the element that contains the given screen point.
     *
     * @param x      X absolute coordinate of a given point.
     * @param y      Y absolute coordinate of a given point.
     * @param uiData Composite UI for the element.
     * @return Any element that contains the given screen point.
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData) {
        TSUIElement e = null;

        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            try {
                tempArray[0] = x;
                tempArray[1] = y;
                // Map the point back through the inverse rotation so the child can hit-test
                // against its unrotated geometry. Translations, two y flips and a rotation give a
                // determinant of 1, so an inverse exists. If the inversion fails anyway, the
                // point counts as a miss.
                at.inverseTransform(tempArray, 0, tempArray, 0, 1);

                e = getChild().getUIElementAt(tempArray[0], tempArray[1], uiData);
            } catch (NoninvertibleTransformException ne) {
            }
        }
        
        return e;
    }

    /**
     * Gets the element of the given type that contains the given screen point.
     *
     * @param elementClass The class to return.
     * @param x            X absolute coordinate of a given point.
     * @param y            Y absolute coordinate of a given point.
     * @param uiData       Composite UI for the element.
     * @return TSUIElement An instance of the given class that contains the
     * given screen point.
     */
    public TSUIElement getUIElementAt(Class elementClass, double x, double y,
            TSUIData uiData) {
        TSUIElement e = null;

        if (getChild() != null) {
            AffineTransform at = new AffineTransform();
            rotateTransform(uiData, at, null);

            try {
                tempArray[0] = x;
                tempArray[1] = y;
                at.inverseTransform(tempArray, 0, tempArray, 0, 1);

                e = getChild().getUIElementAt(elementClass, tempArray[0], tempArray[1], uiData);
            } catch (NoninvertibleTransformException ne) {
            }
        }

        // When no nested element of the requested class is found, this element itself matches if
        // the point falls on its rotated child. The one-argument overload performs its own
        // inversion, so the original x and y are passed.
        if (e == null && elementClass == TSRotationUIElement.class &&
            getUIElementAt(x, y, uiData) != null) {
            e = this;
        }

        return e;
    }

    /**
     * Gets a list of UI elements satisfying the given condition.
     * When <code>recurse</code> flag is <code>true</code>, this signals
     * to the composite element to return any sub-elements that satisfy
     * the specified condition. If <code>false</code>,
     * only the root element <code>TSUIElement</code> object is checked.
     *
     * @param elements  A list of <code>TSUIElement</code>s that satisfy
     *                  the given restriction.
     * @param condition A <code>TSUIElement</code> is added to the list only
     *                  if this condition is met.
     * @param recurse   Flag indicating if elements should be looked for only
     *                  at the top-level or recursively in sub-elements as well.
     * @param uiData    Composite UI for the element.
     */
    public void getUIElements(List elements, TSCondition condition,
        boolean recurse, TSUIData uiData) {
        // This element is checked first, then the single child, so the child's matches follow this
        // element's in the list.
        super.getUIElements(elements, condition, recurse, uiData);

        if (getChild() != null) {
            getChild().getUIElements(elements, condition, recurse, uiData);
        }
    }

    /**
     * Gets the smallest width of the owner of this element so that
     * the element looks right.
     *
     * @param uiData Composite UI for the element.
     */
    public double getTightOwnerWidth(TSUIData uiData) {
        // The child's requirement is passed through unrotated. The result is 0 with no child.
        double d = 0;
        if (getChild() != null) {
            d = getChild().getTightOwnerWidth(uiData);
        }

        return d;
    }

    /**
     * Gets the smallest height of the owner of this element so that
     * the element looks right.
     *
     * @param uiData Composite UI for the element.
     */
    public double getTightOwnerHeight(TSUIData uiData) {
        double d = 0;
        if (getChild() != null) {
            d = getChild().getTightOwnerHeight(uiData);
        }
        return d;
    }

    /**
     * Gets the smallest width of the owner of this element so that
     * the element contents are not clipped by the extra slanted
     * edges.
     *
     * @param uiData Composite UI for the element.
     */
    public double getMinimumOwnerWidth(TSUIData uiData) {
        // The result is -1 with no child, unlike the 0 returned by the tight size methods.
        double d = -1;
        if (getChild() != null) {
            d = getChild().getMinimumOwnerWidth(uiData);
        }
        return d;
    }

    /**
     * Gets the smallest height of the owner of this element so that
     * the element contents are not clipped by the extra slanted
     * edges.
     *
     * @param uiData Composite UI for the element.
     */
    public double getMinimumOwnerHeight(TSUIData uiData) {
        double d = -1;
        if (getChild() != null) {
            d = getChild().getMinimumOwnerHeight(uiData);
        }
        return d;
    }

    /**
     * Applies the elements specific rotation transform to the given AffineTransform object.  If the given <code>at</code>
     * is an empty instance it becomes the rotation transform that draw() would apply.  Alternatively, this method can be
     * used to augment a transform that represents additional transformation.
     *
     * @param uiData     Composite UI for the element.
     * @param at         An <code>AffineTransform</code> that will have this element's specific rotation transformation
     *                   applied to it.
     * @param trans      An optional container for an existing transformation that the rotation transformation is to be
     *                   composed with when applied to the given <code>at</code>
     */
    protected void rotateTransform(TSUIData uiData, AffineTransform at,
            TSTransform trans) {
        // The child must be non-null when the centre is taken from the child; every caller checks
        // this first.
        TSAttributedObject owner = uiData.getOwner();
        // The angle comes from the style with a default of 0, which gives no rotation.
        double theta = TSUIStyleHelper.getTheta(this, TSUIStyleHelper.getStyle(uiData), owner, 0);

        if (thetaSpecifiedInDegrees) {
            // For example, a style value of 90 becomes π/2.
            theta = Math.toRadians(theta);
        }

        // Bounds for the center of rotation.
        TSConstRect bounds;

        if (rotateAboutOwner) {
            bounds = uiData.getBounds();
        } else {
            // A null bounds element asks the child for its full bounds, which are used only as the
            // rotation centre.
            bounds = getChild().getLocalBounds(uiData, null);
        }

        // A child without bounds has no centre, so no rotation is applied.
        if (bounds == null) {
            return;
        }

        if (trans != null) {
            // With a drawing transform, the centre is converted to device pixels and the rotation
            // is applied there, with no y flip.
            Rectangle newBounds = trans.boundsToDevice(bounds);

            at.rotate(theta, newBounds.getCenterX(), newBounds.getCenterY());
        } else {
            // AffineTransform concatenates each call, so the last call acts first on a point. The
            // point is moved so the centre is at the origin, mirrored in y, rotated by theta,
            // mirrored back in y, then moved back, which rotates by theta in device orientation.
            // For example, with centre (0,0) and theta π/2, the point (1,0) becomes (0,1) and
            // then (0,-1).
            at.translate(bounds.getCenterX(), bounds.getCenterY());
            at.scale(1, -1);
            at.rotate(theta);
            at.scale(1, -1);
            at.translate(-bounds.getCenterX(), -bounds.getCenterY());
        }
    }

    /**
     * Gets the child element.
     *
     * @return The <code>TSUIElement</code> representing the child.
     */
    public TSUIElement getChild() {
        return childElement;
    }

    /**
     * Sets the child element.
     *
     * @param element The <code>TSUIElement</code> representing the child.
     */
    public void setChild(TSUIElement element) {
        childElement = element;

        if (element != null) {
            element.setParentElement(this);
        }
    }

    /**
     * Gets the flag determining whether the rotation angle is specified in
     * degrees. Angles are specified in radians when this is <code>false</code>,
     * which is the default behavior. This makes it possible to use integer
     * literals for degrees, which are more readable, either inline or in
     * styles.
     *
     * @return <code>true</code> if the rotation angle is specified in degrees,
     *         <code>false</code> if it is specified in radians.
     */
    public boolean getThetaSpecifiedInDegrees() {
        return thetaSpecifiedInDegrees;
    }

    /**
     * Sets the flag determining whether the rotation angle is specified in
     * degrees. Angles are specified in radians when this is <code>false</code>,
     * which is the default behavior. This makes it possible to use integer
     * literals for degrees, which are more readable, either inline or in
     * styles.
     *
     * @param _thetaSpecifiedInDegrees Value of the flag (<code>true</code> if
     *                                 the angle is specified in degrees,
     *                                 <code>false</code> if the angle is
     *                                 specified in radians).
     */
    public void setThetaSpecifiedInDegrees(boolean _thetaSpecifiedInDegrees) {
        thetaSpecifiedInDegrees = _thetaSpecifiedInDegrees;
    }

    /**
     * Gets the flag indicating whether the rotation is about the center of the
     * owner instead of the center of the rotated element.
     *
     * @return Value of the flag.
     */
    public boolean getRotateAboutOwner() {
        return rotateAboutOwner;
    }

    /**
     * Sets the flag indicating whether the rotation is about the center of the
     * owner instead of the center of the rotated element.
     *
     * @param rotateAboutOwner Value of the flag.
     */
    public void setRotateAboutOwner(boolean rotateAboutOwner) {
        this.rotateAboutOwner = rotateAboutOwner;
    }

    /**
     * Inserts the specified element as the child of this element, replacing
     * the existing child, if <code>after</code> is <code>null</code> or the
     * current child.
     *
     * @param element The element to insert.
     * @param after   Must be <code>null</code> or the current child.
     * @return        <code>true</code> if the element was inserted.
     */
    public boolean insertElement(TSUIElement element, TSUIElement after) {
        boolean success = false;
        // There is only one child slot, so inserting replaces the current child. Any other after
        // value is refused and leaves the child unchanged.
        if (after == null || after == getChild()) {
            setChild(element);
            success = true;
        }
        return success;
    }

    /**
     * Creates a clone of this element.
     *
     * @return The clone <code>TSUIElement</code>.
     */
    public Object clone() {
        TSRotationUIElement clone = (TSRotationUIElement)super.clone();

        if (getChild() != null) {
            // Deep-copy the child so the clone does not share it with the original. setChild also
            // points the copy's parent at the clone.
            clone.setChild((TSUIElement)getChild().clone());
        }

        return clone;
    }

    /**
     * Property names read by setProperty and written by getProperties.
     */
    public static final String CHILD = "child";
    public static final String THETA_SPECIFIED_IN_DEGREES = "thetaSpecifiedInDegrees";
    public static final String ROTATE_ABOUT_OWNER = "rotateAboutOwner";

    /**
     * Returns a collection of TSProperties that represents this object.
     *
     * @return A collection of TSProperties that represents this object.
     * @see com.ralrotro.util.TSProperty
     */
    public List getProperties() {
        List properties = super.getProperties();

        if (getChild() != null) {
            properties.add(new TSProperty(CHILD, getChild()));
        }

        // Flags are written only when true; absence means the default value of false.
        if (thetaSpecifiedInDegrees) {
            properties.add(new TSProperty(THETA_SPECIFIED_IN_DEGREES,
                Boolean.TRUE));
        }

        if (rotateAboutOwner) {
            properties.add(new TSProperty(ROTATE_ABOUT_OWNER, Boolean.TRUE));
        }

        return properties;
    }

    /**
     * Inspect for the following properties to set on this object:
     * {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement#CHILD},
     * {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement#THETA_SPECIFIED_IN_DEGREES},
     * {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement#ROTATE_ABOUT_OWNER},
     * and pass other attributes to the parent class to set them.
     *
     * @param property A TSProperty passed in with the following structure:
     *                 <ul>
     *                 <li>property.name: the name of the property to be set.</li>
     *                 <li>property.value: the value of the property to be set.</li>
     *                 </ul>
     */
    public void setProperty(TSProperty property) {
        // A child property whose value is not a TSUIElement falls through the other name checks
        // and reaches the parent class's setProperty.
        if (CHILD.equals(property.getName()) &&
            (property.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement)property.getValue());
        } else if (THETA_SPECIFIED_IN_DEGREES.equals(property.getName())) {
            // Only a value whose text is "true", in any letter case, sets the flag; every other
            // value clears it.
            String value = property.getValue().toString();

            setThetaSpecifiedInDegrees(value != null &&
                value.equalsIgnoreCase("true"));
        } else if (ROTATE_ABOUT_OWNER.equals(property.getName())) {
            String value = property.getValue().toString();

            setRotateAboutOwner(value != null &&
                value.equalsIgnoreCase("true"));
        } else {
            super.setProperty(property);
        }
    }
}
