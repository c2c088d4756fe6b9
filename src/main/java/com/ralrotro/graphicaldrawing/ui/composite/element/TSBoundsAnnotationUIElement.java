package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Draws its child {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement} object
 * within the bounds specified by the left-top and right-bottom points of this element.
 * If this element has no {@link #getChild() child}, it makes no difference to
 * what the user sees on the screen.
 */
public class
        TSBoundsAnnotationUIElement
        extends TSRectangularUIElement {
    /**
     * The one element this annotation shows; without it every query returns its empty default.
     */
    private TSUIElement childElement;
    /**
     * A temporary blank set of <code>TSUIData</code>; used to reduce garbage collection.
     */
    protected transient TSUIData childData = null;
    /**
     * Name of the child UI element.
     */
    public static final String CHILD = "child";

    /**
     * Default constructor.
     */
    public TSBoundsAnnotationUIElement() {
    }


    /**
     * Constructor sets the name for this annotation element.
     *
     * @param name    the name of this element.
     * @param child   the child element.
     * @param ltPoint the left-top point.
     * @param rbPoint the right-bottom point.
     */
    public
            TSBoundsAnnotationUIElement(String name, TSUIElement child,
                    TSUIElementPoint ltPoint,
                    TSUIElementPoint rbPoint) {
        super(name, ltPoint, rbPoint);
        setChild(child);
    }


    /**
     * Draws child at given bounds.
     */
    public void
            draw(TSEGraphics g, TSUIData data) {
        if (getChild() != null) {
            // This must run before every child call, because childData is shared and holds only
            // the values from the latest caller.
            populateChildData(data);
            getChild().draw(g, childData);
        }
    }

    /**
     * Sets the bounds of the child element inside the bounds of this object.
     */
    protected void
            populateChildData(TSUIData data) {
        // childData is created lazily on first use and reused after that.
        if (childData == null) {
            childData = new TSUIData();
            childData.setBounds(new TSRect());
        }

        // The child's box comes from the left-top and right-bottom points evaluated against the
        // owner's bounds, so the child can occupy only part of the owner.
        TSConstRect ownerBounds = data.getBounds();
        ((TSRect) childData.getBounds()).setBounds(
                new TSConstRect(this.getLeftTopPoint().getX(ownerBounds),
                this.getLeftTopPoint().getY(ownerBounds),
                this.getRightBottomPoint().getX(ownerBounds),
                this.getRightBottomPoint().getY(ownerBounds)));
        // Owner, points and nested graph bounds are passed through unchanged; only the bounds
        // differ from the incoming data.
        childData.setOwner(data.getOwner());
        childData.setPoints(data.getPoints());
        childData.setNestedGraphBounds(data.getNestedGraphBounds());
    }

    /**
     * Returns the smallest x-coordinate of the child element.
     */
    public double
            getLeft(TSUIData data, TSUIElement excludeChild) {
        // Double.MAX_VALUE is returned when there is no child.
        double leftmost = Double.MAX_VALUE;
        if (getChild() != null) {
            // Excluding this element itself does not exclude anything inside the child.
            if ((excludeChild == this)) {
                excludeChild = null;
            }
            populateChildData(data);
            leftmost = getChild().getLeft(childData, excludeChild);
        }
        return leftmost;
    }

    /**
     * Returns the largest x-coordinate of the child element.
     */
    public double
            getRight(TSUIData data, TSUIElement excludeChild) {
        double rightmost = -Double.MAX_VALUE;
        if (getChild() != null) {
            if ((excludeChild == this)) {
                excludeChild = null;
            }
            populateChildData(data);
            rightmost = getChild().getRight(childData, excludeChild);
        }
        return rightmost;
    }

    /**
     * Returns the top y-coordinate of the child element.
     */
    public double
            getTop(TSUIData data, TSUIElement excludeChild) {
        double topmost = -Double.MAX_VALUE;
        if (getChild() != null) {
            if ((excludeChild == this)) {
                excludeChild = null;
            }
            populateChildData(data);
            topmost = getChild().getTop(childData, excludeChild);
        }
        return topmost;
    }

    /**
     * Returns the bottom y-coordinate of the child element.
     */
    public double
            getBottom(TSUIData data, TSUIElement excludeChild) {
        double bottomost = Double.MAX_VALUE;
        if (getChild() != null) {
            if ((excludeChild == this)) {
                excludeChild = null;
            }
            populateChildData(data);
            bottomost = getChild().getBottom(childData, excludeChild);
        }
        return bottomost;
    }

    /**
     * Returns the local bounds of this element.
     *
     * @return An immutable rectangle representing the local bounds of the child element,
     * or <code>null</code> if there is no child.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement parent) {
        // The result is null when there is no child; otherwise it is the child's bounds within the
        // narrowed box.
        TSConstRect bounds = null;
        if (getChild() != null) {
            if ((parent == this)) {
                parent = null;
            }
            populateChildData(data);
            bounds = getChild().getLocalBounds(childData, parent);
        }
        return bounds;
    }

    /**
     * Checks if the given coordinates intersect the child element.
     */
    public boolean
            intersects(double x1, double y1, double x2, double y2,
                    TSUIData data, AffineTransform transform) {
        boolean isHit = false;
        if (getChild() != null) {
            populateChildData(data);
            isHit = getChild().intersects(x1, y1, x2, y2, childData, transform);
        }
        return isHit;
    }

    /**
     * Returns the element at the given point.
     *
     * @param x,y  the point at which the element must be
     *             checked for.
     * @return the child element found at the given point, or <code>null</code>.
     */
    public TSUIElement
            getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement target = null;
        if (getChild() != null) {
            populateChildData(data);
            target = getChild().getUIElementAt(x, y, childData);
        }

        return target;
    }

    /**
     * Returns the {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement}
     * of the given class at the given (x, y) location. Otherwise <code>null</code> is returned.
     * <p>
     * The child element is checked first, then this element.
     *
     * @param cls  the class of the element to be retrieved.
     * @param x    the x value of the point.
     * @param y    the y value of the point.
     * @param data the {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData}
     *             to be used for determining the element.
     * @return this method returns the first <code>TSUIElement</code>
     * that corresponds to <code>cls</code> and is located at the given (x,y) location.
     * @see #getUIElementAt(double, double, TSUIData)
     */
    public TSUIElement
            getUIElementAt(Class cls,
                    double x, double y,
                    TSUIData data) {
        // Unlike the bend-point element, the child is searched before this element.
        TSUIElement target = null;
        if (getChild() != null) {
            populateChildData(data);
            target = getChild().getUIElementAt(cls, x, y, childData);
        }
        if (target == null) {
            // Only this exact class matches. This element counts as hit only when its child has
            // some element at the point, because the plain lookup delegates to the child.
            if (cls == TSBoundsAnnotationUIElement.class) {
                target = (this.getUIElementAt(x, y, data) == null ? null : this);
            }
        }
        return target;
    }

    /**
     * Adds all the
     * {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement}s
     * satisfying the given condition to the given list.
     *
     * @param list     the list to which the
     *                 <code>TSUIElement</code>s must be added
     * @param recurse  passed on to the superclass and the child.
     * @param data     the UI data.
     */
    public void getUIElements(List list,
            TSCondition condition,
            boolean recurse,
            TSUIData data) {
        super.getUIElements(list, condition, recurse, data);
        if (getChild() != null) {
            // The child is given the incoming data rather than childData.
            getChild().getUIElements(list, condition, recurse, data);
        }

    }

    /**
     * Gets the width of this element that elements on any side of the element can tightly fit.
     *
     * @param data the {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData}
     *             to be used for determining the element.
     * @return the tight owner width derived from the child, or 0 if there is none.
     */
    public double
            getTightOwnerWidth(TSUIData data) {
        double tightOwnerWidth = 0.0;

        if (getChild() != null) {
            // The child is measured against the incoming data, not the narrowed box.
            tightOwnerWidth = getChild().getTightOwnerWidth(data);

            // A child result of zero or less is returned unchanged; only positive values are
            // converted to an owner width through the two-argument form.
            if (tightOwnerWidth > 0) {
                tightOwnerWidth = getTightOwnerWidth(data,
                        tightOwnerWidth);
            }
        }
        return tightOwnerWidth;
    }

    /**
     * Gets the height of this element that elements on any side of the element can tightly fit.
     *
     * @param data the {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData}
     *             to be used for determining the element.
     * @return the tight owner height derived from the child, or 0 if there is none.
     */
    public double getTightOwnerHeight(TSUIData data) {
        double tightOwnerHeight = 0.0;
        if (getChild() != null) {
            tightOwnerHeight = getChild().
                    getTightOwnerHeight(data);

            // Same rule as for width: only a positive child height is converted.
            if (tightOwnerHeight > 0) {
                tightOwnerHeight
                        = getTightOwnerHeight(data, tightOwnerHeight);
            }

        }
        return tightOwnerHeight;
    }

    /**
     * Gets the minimum owner width required by the child element.
     *
     * @param data the {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData}
     *             to be used for determining the element.
     * @return the minimum owner width, or -1 if no such width constraint exists.
     */
    public double getMinimumOwnerWidth(TSUIData data) {
        double minimumOwnerWidth = -1.0;
        if (getChild() != null) {
            double childMinimumWidth = getChild().
                    getMinimumOwnerWidth(data);
            // Zero or a negative value from the child means no constraint, so the result becomes
            // -1.
            if (childMinimumWidth > 0) {
                minimumOwnerWidth = getTightOwnerWidth(data, childMinimumWidth);
            } else {
                minimumOwnerWidth = -1.0;
            }
        }
        return minimumOwnerWidth;
    }

    /**
     * Gets the minimum owner height required by the child element.
     *
     * @param data the {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData}
     *             to be used for determining the element.
     * @return the minimum owner height, or -1 if no such height constraint exists.
     */
    public double getMinimumOwnerHeight(TSUIData data) {
        double minimumOwnerHeight = -1.0;
        if (getChild() != null) {
            double childMinimumHeight = getChild().
                    getMinimumOwnerHeight(data);
            // Zero or a negative value from the child means no constraint, so the result becomes
            // -1.
            if (childMinimumHeight > 0) {
                minimumOwnerHeight = getTightOwnerHeight(data,
                        childMinimumHeight);
            } else {
                minimumOwnerHeight = -1.0;
            }
        }
        return minimumOwnerHeight;
    }


    /**
     * Method getChild returns the child object of this parent element.
     *
     * @return TSUIElement
     */
    public
            TSUIElement getChild() {
        return childElement;
    }

    /**
     * Method setChild sets the child object of this parent element,
     * and makes this element the child's parent.
     */
    public void
            setChild(TSUIElement childElement) {
        this.childElement = childElement;
        if (childElement != null) {
            childElement.
                    setParentElement(this);
        }
    }

    /**
     * Checks to see if this element has a border. Returns false, because this element is constituted
     * only by its child element.
     *
     * @return <code>false</code>
     */
    protected boolean hasBorder() {
        return false;
    }

    /**
     * Inserts the new element as the child to this parent.
     *
     * @return boolean
     */
    public boolean
            insertElement(TSUIElement newElement, TSUIElement before) {
        boolean result = false;
        if (before != null) {
            // Only null or the current child is accepted as the insertion point; the single child
            // slot is then replaced.
            if (before != getChild()) {
                return result;
            }
        }
        setChild(newElement);
        result = true;
        return result;
    }

    /**
     * Clones this element together with its child.
     *
     * @return a clone of this instance.
     */
    public Object
            clone() {
        TSBoundsAnnotationUIElement clone =
                (TSBoundsAnnotationUIElement) super.clone();
        if (getChild() != null) {
            // The clone is given the result of cloning the child, and setChild makes the clone
            // that child's parent.
            clone.setChild((TSUIElement) getChild().clone());
        }
        return clone;
    }

    /**
     * Gets a list of properties for this object.
     *
     * @return a list of this object's
     * {@link com.ralrotro.util.TSProperty properties}.
     */
    public List getProperties() {
        List properties = super.getProperties();
        if (getChild() != null) {
            properties.add(new TSProperty(CHILD, getChild()));
        }
        return properties;
    }

    public void
            setProperty(TSProperty property) {
        if (CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
            // Values for CHILD that are not elements go to the superclass.
            setChild((TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }
}
