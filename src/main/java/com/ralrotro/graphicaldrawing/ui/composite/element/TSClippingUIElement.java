package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * The clipping element is used to limit the area that is used during both the
 * drawing of a UI element, and the testing of user events. Any area of the UI
 * element that extends beyond the clipping element's bounds is not drawn, and
 * is not considered by any of the methods used for hit testing. These include
 * the methods which:
 * <ul>
 * <li>test to see if the UI element intersects a specific point or rectangular
 * region;
 * <li>get the UI element at a specific location;
 * <li>get the UI elements intersected at a specific location.
 * </ul>
 * For example, the clipping element may be used to clip profile elements that
 * extend beyond the bounds of the enclosing node element.
 */
public class TSClippingUIElement extends TSPolygonUIElement {
    /**
     * The child UI element.
     */
    private TSUIElement childElement = null;

    /**
     * The {@link TSProperty} name for the <i>child</i> UI element.
     */
    public static final String CHILD = "child";

    /**
     * Default constructor.
     */
    public TSClippingUIElement() {
    }

    /**
     * Constructor that takes a string parameter for the name of the UI
     * element.
     * <p>
     * Inherits from <code>TSPolygonUIElement.TSPolygonUIElement(String)</code>.
     * @param  name  The string name of the UI element.
     */
    public TSClippingUIElement(String name) {
        super(name);
    }

    /**
     * Draws the child UI element, if any, clipped to the shape of this UI
     * element. The clipping shape is obtained by using
     * {@link #getShape(TSUIData, com.ralrotro.graphicaldrawing.awt.util.TSTransform, TSUIElement, boolean)}.
     * The original clip of the graphics context is restored afterwards.
     * @param  target  The target <code>TSEGraphics</code> context
     *         in which the UI element will be rendered.
     * @param  ownerData   The individual data of the owner object.
     */
    public void draw(TSEGraphics target, TSUIData ownerData) {
        // The polygon itself is never painted. With no child, nothing at all is drawn.
        if (getChild() != null) {
            // The clip is saved before it is narrowed. Without the restore below, everything drawn
            // afterwards on the same graphics context would also be clipped.
            Shape originalClip = target.getClip();

            // Graphics.clip intersects the shape with the current clip rather than replacing it,
            // so nested clipping elements narrow the drawable area cumulatively. The shape is
            // built with the target's current transform so that it lines up with what the child
            // draws.
            target.clip(
                getShape(
                    ownerData,
                    target.getTSTransform(),
                    null, false));

            getChild().draw(
                target,
                ownerData);

            // The saved clip may be null when the context had no clip; passing null to setClip
            // clears the clip again.
            target.setClip(originalClip);
        }
    }

    /**
     * Gets the minimum x-coordinate of a rectangular bounding region enclosing
     * this UI element. If the result is less than, or equal to, the maximum
     * x-coordinate of a rectangular bounding region enclosing this UI element,
     * then this UI element owns a portion of the scene starting from new x-
     * coordinate. Otherwise, the calling UI element is selected for the owner
     * as opposed to this UI element.
     * @param  ownerData  The individual data of the owner object.
     * @param  opaque     The UI element located on top of this UI element.
     * @return The minimum x-coordinate of a rectangular bounding region
     *         enclosing this UI element.
     *
     */
    public double getLeft(TSUIData ownerData, TSUIElement opaque) {
        // With no child this stays at Double.MAX_VALUE, which is above the -Double.MAX_VALUE that
        // getRight returns, so the element reports an inverted horizontal extent. The polygon's
        // own shape never counts unless there is a child.
        double left = Double.MAX_VALUE;

        if (getChild() != null) {
            // If this element is passed as the excluded element, it is treated as no exclusion, so
            // the polygon and the child still measure their own bounds. Only the local copy of the
            // parameter changes.
            if(opaque == this) {
                opaque = null;
            }

            // The child's left edge is clamped into this polygon's horizontal range, so the result
            // stays inside it as long as the polygon's left is not greater than its right. With a
            // polygon from 0 to 10, a child left of -5 gives max(0, -5) = 0, and a child left of
            // 12 gives min(10, 12) = 10.
            left =
                Math.min(
                    super.getRight(ownerData, opaque),
                    Math.max(
                        super.getLeft(ownerData, opaque),
                        getChild().getLeft(ownerData, opaque)));
        }

        return left;
    }

    /**
     * Gets the maximum x-coordinate of a rectangular bounding region enclosing
     * this UI element. If the result is greater than, or equal to, the minimum
     * x-coordinate of a rectangular bounding region enclosing this UI element,
     * then this UI element owns a portion of the scene ending with new x-
     * coordinate. Otherwise, the calling UI element is selected for the owner
     * as opposed to this UI element.
     * @param  ownerData  The individual data of the owner object.
     * @param  opaque     The UI element located on top of this UI element.
     * @return The maximum x-coordinate of a rectangular bounding region
     *         enclosing this UI element.
     *
     */
    public double getRight(TSUIData ownerData, TSUIElement opaque) {
        // This pairs with the Double.MAX_VALUE left edge returned when there is no child, so left
        // ends up greater than right.
        double right = -Double.MAX_VALUE;

        if (getChild() != null) {
            if(opaque == this) {
                opaque = null;
            }

            // The child's right edge is clamped the same way, and the outer max keeps the result
            // at or above the polygon's left. With a polygon from 0 to 10, a child right of 15
            // gives min(10, 15) = 10, and a child right of -3 gives max(0, -3) = 0.
            right =
                Math.max(
                    super.getLeft(ownerData, opaque),
                    Math.min(
                        super.getRight(ownerData, opaque),
                        getChild().getRight(ownerData, opaque)));
        }

        return right;
    }

    /**
     * Gets the maximum y-coordinate of a rectangular bounding region enclosing
     * this UI element. If the result is greater than, or equal to, the minimum
     * y-coordinate of a rectangular bounding region enclosing this UI element,
     * then this UI element owns a portion of the scene ending with new y-
     * coordinate. Otherwise, the calling UI element is selected for the owner
     * as opposed to this UI element.
     * @param  ownerData  The individual data of the owner object.
     * @param  opaque     The UI element located on top of this UI element.
     * @return The maximum y-coordinate of a rectangular bounding region
     *         enclosing this UI element.
     *
     */
    public double getTop(TSUIData ownerData, TSUIElement opaque) {
        // This pairs with the Double.MAX_VALUE bottom returned when there is no child, so bottom
        // ends up greater than top.
        double top = -Double.MAX_VALUE;;

        if (getChild() != null) {
            if(opaque == this) {
                opaque = null;
            }

            // Top is the larger y-coordinate here, so the child's top is clamped between the
            // polygon's bottom and top. With a polygon bottom of 0 and top of 8, a child top of 20
            // gives 8, and a child top of -2 gives 0.
            top =
                Math.max(
                    super.getBottom(ownerData, opaque),
                    Math.min(
                        super.getTop(ownerData, opaque),
                        getChild().getTop(ownerData, opaque)));
        }

        return top;
    }

    /**
     * Gets the minimum y-coordinate of a rectangular bounding region enclosing
     * this UI element. If the result is less than, or equal to, the maximum
     * y-coordinate of a rectangular bounding region enclosing this UI element,
     * then this UI element owns a portion of the scene starting from new y-
     * coordinate. Otherwise, the calling UI element is selected for the owner
     * as opposed to this UI element.
     * @param  ownerData  The individual data of the owner object.
     * @param  opaque     The UI element located on top of this UI element.
     * @return The minimum y-coordinate of a rectangular bounding region
     *         enclosing this UI element
     *
     */
    public double getBottom(TSUIData ownerData, TSUIElement opaque) {
        double bottom = Double.MAX_VALUE;

        if (getChild() != null) {
            if(opaque == this) {
                opaque = null;
            }

            // The child's bottom is clamped into the polygon's vertical range, mirroring getTop.
            // With a polygon bottom of 0 and top of 8, a child bottom of -4 gives 0, and a child
            // bottom of 9 gives min(8, 9) = 8.
            bottom =
                Math.min(
                    super.getTop(ownerData, opaque),
                    Math.max(
                        super.getBottom(ownerData, opaque),
                        getChild().getBottom(ownerData, opaque)));
        }

        return bottom;
    }

    /**
     * Gets the bounds of the area that is drawn: the bounds of the child UI
     * element intersected with the bounds of this UI element. The return
     * value may be <code>null</code> if the element does not have a child UI
     * element, or if the child UI element has no bounds.
     * @param  ownerData  The individual data of the owner object.
     * @param  opaque     The UI element located on top of this UI element.
     * @return The bounds of the area that is drawn.
     *
     */
    public TSConstRect getLocalBounds(TSUIData ownerData, TSUIElement opaque) {
        TSConstRect bounds = null;

        if (getChild() != null) {
            if (opaque == this) {
                opaque = null;
            }

            TSConstRect childBounds =
                getChild().getLocalBounds(ownerData, opaque);
            TSConstRect superBounds =
                super.getLocalBounds(ownerData, opaque);

            if (childBounds != null) {
                // Without child bounds the result stays null, even when the polygon has bounds of
                // its own.
                bounds = childBounds.intersection(superBounds);
            }
        }

        return bounds;
    }

    /**
     * Gets a value indicating whether this UI element intersects the given
     * search area. This method checks that the search area intersects the
     * clipping element, and that the search area intersects the child element.
     * @param  x0          The x-coordinate of the upper-left corner of the
     *                     search area.
     * @param  y0          The y-coordinate of the upper-left corner of the
     *                     search area.
     * @param  width       The width of the search area.
     * @param  height      The height of the search area.
     * @param  ownerData   The individual data of the owner object.
     * @param  localToWorld  The {@link AffineTransform} to be applied to the
     *                       coordinates of the element's child.
     *
     */
    public boolean intersects(
        double x0,
        double y0,
        double width,
        double height,
        TSUIData ownerData,
        AffineTransform localToWorld) {
        boolean intersects = false;

        if (getChild() != null) {
            // The clip shape is tested first, so the child is only asked about areas that overlap
            // it. Both tests use the same transform.
            if (super.intersects(
                x0,
                y0,
                width,
                height,
                ownerData,
                localToWorld)) {
                intersects =
                    getChild().intersects(
                        x0,
                        y0,
                        width,
                        height,
                        ownerData,
                        localToWorld);
            }
        }

        return intersects;
    }

    /**
     * Gets the UI element at a specific location. The <code>point</code> is in
     * the coordinate space of the owner of the element by default because no
     * transformation is applied to the point. The return value may be
     * <code>null</code> if the element does not have a selectable child,
     * or if the search does not result in the element being intersected.
     * @param  x     The x-coordinate of the point to be tested.
     * @param  y     The y-coordinate of the point to be tested.
     * @param  ownerData  The individual data of the owner object.
     * @return The UI element at a specific location.
     *
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData ownerData) {
        TSUIElement element = null;

        // The polygon hit test only acts as a gate. Points outside the clip shape return null even
        // where the child would be hit, and this overload never returns the clipping element
        // itself.
        if ((getChild() != null)
            && (super.getUIElementAt(x, y, ownerData) != null)) {

            element = getChild().getUIElementAt(x, y, ownerData);
        }

        return element;
    }

    /**
     * Gets the UI element of a specific class at a specific location. The
     * <code>point</code> is in the coordinate space of the owner of the
     * element by default because no transformation is applied to the point.
     * The return value may be <code>null</code> if the element does not have
     * a selectable child, or if the search does not result in the element
     * being intersected.
     * <p>
     * If the child UI element yields no element of the specified
     * <code>className</code>, and the specified <code>className</code> is the
     * class of the clipping element, then this clipping UI element is selected
     * as opposed to its child UI element.
     * @param  className   The class of UI element for which the search is
     *                     to be conducted.
     * @param  x           The x-coordinate of the point to be tested.
     * @param  y           The y-coordinate of the point to be tested.
     * @param  ownerData   The individual data of the owner object.
     * @return The UI element of a specific class at a specific location.
     *
     */
    public TSUIElement getUIElementAt(
        Class className,
        double x,
        double y,
        TSUIData ownerData) {
        TSUIElement element = null;

        if ((getChild() != null)
            && (super.getUIElementAt(x, y, ownerData) != null)) {

            element = getChild().getUIElementAt(className, x, y, ownerData);

            // Only an exact request for TSClippingUIElement.class falls back to this element. A
            // request for a superclass of it never returns this element through this fallback. The
            // point must still hit the polygon, which is checked above.
            if (element == null
                && className == TSClippingUIElement.class) {
                element = this;
            }
        }

        return element;
    }

    /**
     * Gets the UI elements that are selected based on the specified
     * {@link TSCondition} condition, as well as elements intersected. This
     * method adds this UI element and the child UI element, if any, to
     * the elements fed into the list as a parameter.
     * @param  elements      The list into which UI elements are to be
     *                       collected.
     * @param  condition     A {@link TSCondition} instance specifying
     *                       the criteria used to select elements for
     *                       inclusion in the list.
     * @param  selectedOnly  Indicates whether only selected elements are
     *                       considered.
     * @param  ownerData     The <code>TSUIData</code> object for the
     *                       appropriate individual item.
     *
     */
    public void getUIElements(
        List elements,
        TSCondition condition,
        boolean selectedOnly,
        TSUIData ownerData) {
        // The superclass runs first, so this element is offered to the list before its child.
        super.getUIElements(elements, condition, selectedOnly, ownerData);

        if (getChild() != null) {
            getChild().getUIElements(
                elements, condition, selectedOnly, ownerData);
        }
    }

    /**
     * Gets the tight width of the UI element's area. If this UI element has
     * a child UI element, then this method gets the child UI element's tight
     * width.
     * @param  d  The individual data of the owner object.
     * @return The tight width of the UI element's area.
     *
     */
    public double getTightOwnerWidth(TSUIData d) {
        double width = 0.0;

        if (getChild() != null) {
            // The polygon's own size is ignored. Without a child the width is 0.0.
            width = getChild().getTightOwnerWidth(d);
        }

        return width;
    }

    /**
     * Gets the tight height of the UI element's area. If this UI element has
     * a child UI element, this method gets the child UI element's tight
     * height.
     * @param  d  The individual data of the owner object.
     * @return The tight height of the UI element's area.
     *
     */
    public double getTightOwnerHeight(TSUIData d) {
        double height = 0.0;

        if (getChild() != null) {
            // The polygon's own size is ignored. Without a child the height is 0.0.
            height = getChild().getTightOwnerHeight(d);
        }

        return height;
    }

    /**
     * Gets the minimum width of the UI element's area. If this UI element
     * has a child UI element, then this method gets the minimum width of the
     * child UI element.
     * @param  d  The individual data of the owner object.
     * @return The minimum width of the UI element's area.
     *
     */
    public double getMinimumOwnerWidth(TSUIData d) {
        double width = -1.0;

        if (getChild() != null) {
            // Without a child, -1.0 is returned and the polygon's own size is never consulted.
            width = getChild().getMinimumOwnerWidth(d);
        }

        return width;
    }

    /**
     * Gets the minimum height of the UI element's area. If this UI element
     * has a child UI element, then this method gets the minimum height of the
     * child UI element.
     * @param  d  The individual data of the owner object.
     * @return The minimum height of the UI element's area.
     *
     */
    public double getMinimumOwnerHeight(TSUIData d) {
        double height = -1.0;

        if (getChild() != null) {
            height = getChild().getMinimumOwnerHeight(d);
        }

        return height;
    }

    /**
     * Gets the child UI element for this UI element.
     * @return The child UI element for this UI element.
     *
     */
    public TSUIElement getChild() {
        return childElement;
    }

    /**
     * Set the UI element's child element.
     * @param el  The child UI element.
     *
     */
    public void setChild(TSUIElement el) {
        this.childElement = el;

        if (el != null) {
            // Only the new child gets its parent link set; a replaced child keeps its link to this
            // element. Passing null simply empties the slot.
            el.setParentElement(this);
        }
    }

    /**
     * Gets a value indicating whether the UI element paints a border.
     * <p>
     * Inherits from <code>TSUIElement.hasBorder()</code>.
     * @return A value indicating whether the UI element paints a border.
     *
     */
    protected boolean hasBorder() {
        // The clipping polygon serves only as a clip shape and reports no border.
        return false;
    }

    /**
     * Sets the given UI element as the child element. The
     * <code>TSClippingUIElement</code> can have a maximum of one child
     * element associated with it. If <code>siblingElement</code> is
     * <code>null</code>, or is the current child element, then this method
     * replaces the child with <code>element</code>. Otherwise, nothing is
     * changed. The method returns <code>true</code> if <code>element</code>
     * is assigned as the child element.
     * <p>
     * Inherits from
     * <code>TSUIElement.insertElement(
     *     TSUIElement, TSUIElement)</code>.
     * @param  element         The UI element to be added.
     * @param  siblingElement  The sibling of the UI element to be added.
     *
     * @return <code>true</code> if the <code>element</code> is assigned to
     *         child element; <code>false</code> otherwise.
     */
    public boolean insertElement(
        final TSUIElement element,
        final TSUIElement siblingElement) {
        boolean inserted = false;

        // When the slot is empty, a null sibling also matches getChild(), so insertion into an
        // empty element always succeeds. Any other sibling leaves the child unchanged and returns
        // false. The previous child is dropped, not kept as a sibling.
        if (siblingElement == null || siblingElement == getChild()) {
            this.setChild(element);
            inserted = true;
        }

        return inserted;
    }

    /**
     * Creates and returns a new instance of this UI element.
     * @return A clone of this UI element.
     *
     */
    public Object clone() {
        TSClippingUIElement clippingUIElement =
            (TSClippingUIElement) super.clone();
        if (getChild() != null) {
            // The child is deep-copied and attached through setChild, so the copy becomes the
            // parent of its own child instead of sharing the original's.
            clippingUIElement.setChild(
                (TSUIElement) getChild().clone());
        }
        return clippingUIElement;
    }

    /**
     * Gets the configurable properties for this UI element.
     * <p>
     * Inherits from <code>com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement.getProperties()</code>.
     * @return The configurable properties for this UI element.
     *
     */
    public List getProperties() {
        List properties = super.getProperties();
        // The list returned by the superclass is extended in place, so it must be mutable. CHILD
        // is listed only when a child exists.
        if (getChild() != null) {
            properties.add(new TSProperty(CHILD, getChild()));
        }
        return properties;
    }

    /**
     * Sets the configurable property for this UI element. If the
     * <code>property</code> is that representing the child UI
     * element and the property value is of type
     * <code>TSUIElement</code>, this method sets that value as
     * the child element.
     * <p>
     * Inherits from
     * <code>com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement.setProperty(TSProperty)</code>.
     * @param property  The <code>TSProperty</code> object that
     *                  represents the configurable parameter to
     *                  be set.
     *
     */
    public void setProperty(TSProperty property) {
        // A CHILD property whose value is null or not a UI element falls through to the
        // superclass, so the child cannot be cleared through setProperty.
        if (CHILD.equals(
            property.getName())
            && property.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }
}
