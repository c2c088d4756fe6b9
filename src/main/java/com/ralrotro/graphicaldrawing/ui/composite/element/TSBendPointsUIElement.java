package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

/**
 * Draws its child {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement}
 * object at the
 * {@link com.ralrotro.graphicaldrawing.ui.composite.TSUIData Bend-Points}
 * of some edge on the graph. If it has no {@link #getChild() child}, it does not
 * draw anything.
 */
public class
        TSBendPointsUIElement
        extends TSPathUIElement {
    /**
     * The one element repeated at every interior point of the path; while it is null nothing is
     * drawn, measured or hit.
     */
    private TSUIElement childElement;
    /**
     * A temporary blank set of <code>TSUIData</code>; used to reduce garbage collection.
     * It's already populated with a <code>TSRect</code>, which
     * is modified to represent actual bounds to send to the next element.
     */
    protected transient TSUIData temporaryData = null;

    /**
     * Default width.
     */
    public static final double DEFAULT_BEND_WIDTH = 10;

    /**
     * Default height.
     */
    public static final double DEFAULT_BEND_HEIGHT = 10;

    /**
     * Name of the child UI element.
     */
    public static final String CHILD = "child";

    /**
     * Default constructor.
     */
    public
            TSBendPointsUIElement() {
        // The bounds object is created once and reshaped for each bend point, which is why later
        // code casts it back to TSRect.
        temporaryData = new TSUIData();
        temporaryData.setBounds(new TSRect());
    }

    /**
     * Constructor sets the name for this bend element.
     *
     * @param name the name of this element.
     */
    public
            TSBendPointsUIElement(String name) {
        super(name);
        temporaryData = new TSUIData();
        temporaryData.setBounds(new TSRect());
    }


    /**
     * Draws child at centers of all bend-points.
     */
    public void
            draw(TSEGraphics g, TSUIData data) {
        // Nothing is drawn without a child; data.getPoints() must not be null, since isEmpty() is
        // called on it.
        if (getChild() != null) {
            List points;
            // This guard must come before the iterator below, whose first next() would throw
            // NoSuchElementException on an empty list.
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                // This is the size of the box given to the child at each point, falling back to 10
                // by 10 when the style supplies none.
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                // Every per-point call shares this one data object, so the child sees the owner
                // but must not keep the data beyond the call.
                temporaryData.setOwner(data.getOwner());
                Iterator iter = points.iterator();
                // Skip the first point; only points between the first and the last are treated as
                // bends.
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    // Skip the last point. With points A, B, C, D the child is drawn at B and C
                    // only, and a list of one or two points draws nothing. The box is centred on
                    // the point: (100, 50) with width 10 and height 12 gives (95, 44, 105, 56).
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        // Called once per interior point, with the box rewritten in place between
                        // calls.
                        getChild().draw(g, temporaryData);
                    }
                }
            }
        }
    }

    /**
     * Returns the smallest x-coordinate of child element's bounds.
     */
    public double
            getLeft(TSUIData data, TSUIElement excludeChild) {
        List points;
        // This stays Double.MAX_VALUE when there is no child or there are fewer than three points,
        // so callers must not read it as a coordinate.
        double leftmost = Double.MAX_VALUE;
        if (getChild() != null) {
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                // When the caller excludes this element itself, the child is still measured with
                // no exclusion.
                if (excludeChild == this) {
                    excludeChild = null;
                }
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        leftmost = Math.min(leftmost, getChild().getLeft(temporaryData, excludeChild));
                    }
                }
            }
        }
        return leftmost;
    }

    /**
     * Returns the largest x-coordinate of child element's bounds.
     */
    public double
            getRight(TSUIData data, TSUIElement excludeChild) {
        List points;
        // This stays -Double.MAX_VALUE when nothing is measured, mirroring getLeft.
        double rightmost = -Double.MAX_VALUE;
        if (getChild() != null) {
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                if (excludeChild == this) {
                    excludeChild = null;
                }
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        rightmost = Math.max(rightmost, getChild().getRight(temporaryData, excludeChild));
                    }
                }
            }
        }
        return rightmost;
    }

    /**
     * Returns the largest y-coordinate of child element's bounds.
     */
    public double
            getTop(TSUIData data, TSUIElement excludeChild) {
        List points;
        // Top is the largest y, so y grows upward here; the result is -Double.MAX_VALUE when
        // nothing is measured.
        double topmost = -Double.MAX_VALUE;
        if (getChild() != null) {
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                if (excludeChild == this) {
                    excludeChild = null;
                }
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        topmost = Math.max(topmost, getChild().getTop(temporaryData, excludeChild));
                    }
                }
            }
        }
        return topmost;
    }

    /**
     * Returns the smallest y-coordinate of child element's bounds.
     */
    public double
            getBottom(TSUIData data, TSUIElement excludeChild) {
        List points;
        // Bottom is the smallest y; the result is Double.MAX_VALUE when nothing is measured.
        double bottomost = Double.MAX_VALUE;
        if (getChild() != null) {
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                if (excludeChild == this) {
                    excludeChild = null;
                }
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        bottomost = Math.min(bottomost, getChild().getBottom(temporaryData, excludeChild));
                    }
                }
            }
        }
        return bottomost;
    }

    /**
     * Returns an immutable rectangle representing the union of the
     * bounds of the child drawn at each bend point, or <code>null</code>
     * if there is no child or no bend point.
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement parent) {
        // This stays null unless at least one interior bend point is measured.
        TSConstRect bounds = null;
        List points;
        if (getChild() != null) {
            if (!data.getPoints().isEmpty()) {
                double minX = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE;
                double maxY = -Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                // Same rule as the single-side queries: if this element is passed as parent, it is
                // cleared before the child is asked.
                if (parent == this) {
                    parent = null;
                }
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext()) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        minX = Math.min(minX, getChild().getLeft(temporaryData, parent));
                        maxX = Math.max(maxX, getChild().getRight(temporaryData, parent));
                        maxY = Math.max(maxY, getChild().getTop(temporaryData, parent));
                        minY = Math.min(minY, getChild().getBottom(temporaryData, parent));
                    }
                }
                // minX is only lowered inside the loop, so an untouched sentinel means no bend
                // point was visited, for example on a path of two points.
                if (minX != Double.MAX_VALUE) {
                    // The arguments run left, bottom, right, top, matching the minima and maxima
                    // gathered above.
                    bounds = new TSConstRect(minX, minY, maxX, maxY);
                }
            }
        }
        return bounds;
    }

    /**
     * Checks if the given coordinates intersect the child drawn at any
     * of the bend points.
     */
    public boolean
            intersects(double x1, double y1, double x2, double y2,
                    TSUIData data, AffineTransform transform) {
        boolean isHit = false;
        if (getChild() != null) {
            List points;
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                Iterator iter = points.iterator();
                iter.next();
                // The loop stops at the first bend point whose child is hit; later points are not
                // tested.
                while (iter.hasNext() && !isHit) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        isHit = getChild().intersects(x1, y1, x2, y2, temporaryData, transform);
                    }
                }
            }
        }
        return isHit;
    }

    /**
     * Returns the element at the given point.
     *
     * @param x,y  the point at which the element must be
     *             checked for.
     * @return the first child element found at the given point at any
     * bend point, or <code>null</code>.
     */
    public TSUIElement
            getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement target = null;
        if (getChild() != null) {
            List points;
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                Iterator iter = points.iterator();
                iter.next();
                // The first non-null result wins, so where boxes overlap the earliest bend point
                // along the path is returned.
                while (iter.hasNext() && target == null) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        target = getChild().getUIElementAt(x, y, temporaryData);
                    }
                }
            }
        }
        return target;
    }

    /**
     * Returns the {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement}
     * of the given class at the given (x, y) location. Otherwise <code>null</code> is returned.
     * <p>
     * This element is checked first, then the child element.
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
        TSUIElement target = null;
        // Only this exact class matches, not subclasses. This element counts as hit whenever the
        // child has any element at the point, and this check runs before the child is searched.
        if (cls == TSBendPointsUIElement.class && this.getUIElementAt(x, y, data) != null) {
            target = this;
        } else if (getChild() != null) {
            List points;
            if (!data.getPoints().isEmpty()) {
                double width;
                double height;
                TSPoint nextPoint;
                TSUIStyle style = TSUIStyleHelper.getStyle(data);
                TSAttributedObject owner = data.getOwner();
                points = data.getPoints();
                width = TSUIStyleHelper.getWidth(this, style, owner, null, DEFAULT_BEND_WIDTH);
                height = TSUIStyleHelper.getHeight(this, style, owner, null, DEFAULT_BEND_HEIGHT);
                temporaryData.setOwner(data.getOwner());
                Iterator iter = points.iterator();
                iter.next();
                while (iter.hasNext() && target == null) {
                    nextPoint = (TSPoint) iter.next();
                    if (iter.hasNext()) {
                        ((TSRect) temporaryData.getBounds()).setBounds(nextPoint.getX() - width / 2, nextPoint.getY() - height / 2,
                                nextPoint.getX() + width / 2, nextPoint.getY() + height / 2);
                        target = getChild().getUIElementAt(cls, x, y, temporaryData);
                    }
                }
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
        // The superclass entries are added before the child's.
        super.getUIElements(list, condition, recurse, data);
        if (getChild() != null) {
            // The child is given the original data, not a per-point box.
            getChild().getUIElements(list, condition, recurse, data);
        }
    }

    /**
     * Method getChild returns the child object of this parent element.
     *
     * @return TSUIElement
     */
    public TSUIElement
            getChild() {
        return childElement;
    }

    /**
     * Method setChild sets the child object of this parent element,
     * and makes this element the child's parent.
     */
    public void
            setChild(TSUIElement childElement) {
        // The parent link is set only when a child is given; passing null just removes the child.
        this.childElement = childElement;
        if (childElement != null) {
            childElement.setParentElement(this);
        }
    }

    /**
     * Inserts the new element as the child to this parent.
     *
     * @return boolean
     */
    public boolean
            insertElement(TSUIElement newElement, TSUIElement before) {
        boolean result = false;
        // before must be null or the current child. Any other element leaves the child unchanged
        // and returns false. A successful insert replaces the existing child, since there is only
        // one slot.
        if (before != null) {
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
        TSBendPointsUIElement clone = (TSBendPointsUIElement) super.clone();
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
            // The child is listed only when present, under the name CHILD.
            properties.add(new TSProperty(CHILD, getChild()));
        }
        return properties;
    }

    public void
            setProperty(TSProperty property) {
        // A CHILD property whose value is not a TSUIElement falls through to the superclass.
        if (CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }
}
