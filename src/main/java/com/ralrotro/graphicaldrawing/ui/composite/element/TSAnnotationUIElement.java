package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * This abstract class is a {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSPathUIElement path element} that
 * wraps another element. The wrapped element is queried and drawn with the
 * <code>TSUIData</code> prepared by {@link #setupData(TSUIData)}.
 */
public abstract class TSAnnotationUIElement extends TSPathUIElement {

    // Class variables
    //-----------------------------------------------------------------------------------------

    /**
     * temporary UIData cache
     */
    transient protected TSUIData temporaryData = null;

    /**
     * The default width of the annotation element
     */
    public static final double DEFAULT_ANNOTATION_WIDTH = 10;

    /**
     * The default height of the annotation element
     */
    public static final double DEFAULT_ANNOTATION_HEIGHT = 6;

    /**
     * Identification string for property child
     */
    public static final String CHILD = "child";

    // Instance variables
    //-----------------------------------------------------------------------------------------

    /**
     * This is the wrapped annotation element
     */
    private TSUIElement child = null;

    // Constructors
    //-----------------------------------------------------------------------------------------

    /**
     * Constructs a new <code>TSAnnotationUIElement</code> object.
     */
    public TSAnnotationUIElement() {
        super();
    }

    /**
     * Constructs a <code>TSAnnotationUIElement</code> object with a display name.
     * 
     * @param displayName the display name for this element.
     */
    public TSAnnotationUIElement(String displayName) {
        super(displayName);
    }

    // Instance methods
    // -----------------------------------------------------------------------------------------

    /**
     * Draws this element with the sibling and ancestor information provided in the
     * <code>data</code> object.
     * 
     * @param g The graphics canvas to draw the path onto
     * @param data Sibling and ancestor information provided.
     */
    public void draw(TSEGraphics g, TSUIData data) {
        // Nothing is drawn without a child or with an empty point list. The child gets the data
        // from setupData, not the data passed in.
        if (getChild() != null && !data.getPoints().isEmpty()) {
            getChild().draw(g, setupData(data));
        }
    }

    /**
     * Gets the left most position for this element.
     * 
     * @param data the UIData object for this element
     * @param ignore the element to ignore when getting the left most position
     * @return the left most position for this element
     */
    public double getLeft(TSUIData data, TSUIElement ignore) {
        // Double.MAX_VALUE comes back when there is no child or no points, so a minimum taken over
        // siblings is not affected.
        double left = Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            // A request to ignore this wrapper is not passed down, so the child is measured in
            // full.
            if (ignore == this)
                ignore = null;

            left = getChild().getLeft(setupData(data), ignore);
        }

        return left;
    }

    /**
     * Gets the right most position for this element.
     * 
     * @param data the UIData object for this element
     * @param ignore the element to ignore when getting the right most position
     * @return the right most position for this element
     */
    public double getRight(TSUIData data, TSUIElement ignore) {
        // -Double.MAX_VALUE is the empty result here, the counterpart of getLeft.
        double right = -Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            if (ignore == this)
                ignore = null;

            right = getChild().getRight(setupData(data), ignore);
        }

        return right;
    }

    /**
     * Gets the top most position for this element.
     * 
     * @param data the UIData object for this element
     * @param ignore the element to ignore when getting the top most position
     * @return the top most position for this element
     */
    public double getTop(TSUIData data, TSUIElement ignore) {
        // Top starts at -Double.MAX_VALUE and bottom at Double.MAX_VALUE, so an empty element
        // never wins a maximum of tops or a minimum of bottoms.
        double top = -Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            if (ignore == this)
                ignore = null;

            top = getChild().getTop(setupData(data), ignore);
        }

        return top;
    }

    /**
     * Gets the bottom most position for this element.
     * 
     * @param data the UIData object for this element
     * @param ignore the element to ignore when getting the bottom most position
     * @return the bottom most position for this element
     */
    public double getBottom(TSUIData data, TSUIElement ignore) {
        double bottom = Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            if (ignore == this)
                ignore = null;

            bottom = getChild().getBottom(setupData(data), ignore);
        }

        return bottom;
    }

    /**
     * Gets the four bounding edges for this element.
     * 
     * @param data the UIData object for this element
     * @param ignore the element to ignore when computing the bounds
     * 
     * @return The four bounding edges for this element
     */
    public TSConstRect getLocalBounds(TSUIData data, TSUIElement ignore) {
        // Callers get null when there is no child or no points.
        TSConstRect bounds = null;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            if (ignore == this)
                ignore = null;

            bounds = getChild().getLocalBounds(setupData(data), ignore);

        }

        return bounds;
    }

    /**
     * Returns <code>true</code> if this element intersects the included rectangle.
     * @param left Left most point of bounds rectangle.
     * @param top top most point of bounds rectangle.
     * @param right right most point of bounds rectangle.
     * @param bottom Bottom most point of bounds rectangle.
     * @param data the UIData object for this element
     * @param transform an affineTransform to be applied on the object
     * @return <code>true</code> if this element intersects the included rectangle.
     */
    public boolean intersects(
            double left,
            double top,
            double right,
            double bottom,
            TSUIData data,
            AffineTransform transform) {
        boolean result = false;
        if (getChild() != null && !data.getPoints().isEmpty()) {
            result = getChild().intersects(left, top, right, bottom, setupData(data), transform);
        }
        return result;
    }

    /**
     * Returns the UI element of the child at the point passed in, if it can find it.
     * 
     * @param x The x position of the point to check.
     * @param y The y position of the point to check.
     * @param data the UIData object for this element
     * 
     * @return A valid UI element, or <code>null</code>
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
        TSUIElement uiElement = null;

        if (getChild() != null && !data.getPoints().isEmpty()) {

            uiElement = getChild().getUIElementAt(x, y, setupData(data));

        }

        return uiElement;
    }

    /**
     * Returns a valid UI element for this annotation element specified by the <code>elementClass</code>.
     * 
     * The child is searched first. If nothing is found there and <code>elementClass</code>
     * is <code>TSAnnotationUIElement</code>, this element is returned when the point hits it.
     * 
     * @param elementClass The UIElement to be searched for.
     * @param x The x position of the point to check.
     * @param y The y position of the point to check.
     * @param data An reference to the UIData for this element
     * 
     * @return A valid UI element as specified.
     */
    public TSUIElement getUIElementAt(Class elementClass, double x, double y, TSUIData data) {
        TSUIElement uiElement = null;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            uiElement = getChild().getUIElementAt(elementClass, x, y, setupData(data));
        }

        // Only the exact TSAnnotationUIElement.class matches; a subclass Class object does not.
        // The child is searched first, so a matching child wins over this wrapper. The hit test
        // below runs setupData again.
        if (uiElement == null
                && elementClass == TSAnnotationUIElement.class
                && getUIElementAt(x, y, data) != null) {

            uiElement = this;
        }

        return uiElement;
    }

    /**
     * Adds a number of UI elements to the <code>list</code> connected to this object.
     * 
     * Populates the list with all the UI elements in this object's tree
     * that match the specified <code>condition</code>, including those of the child.
     * 
     * @param list List to append UI elements to. This list cannot be
     * null.
     * @param condition Condition used to filter elements. This condition
     * cannot be <code>null</code>.
     * @param searchOverlappers Specifies whether the list should contain overlapped objects.
     * @param data The data for the parent of this element.
     */
    public void getUIElements(List list, TSCondition condition, boolean searchOverlappers, TSUIData data) {
        super.getUIElements(list, condition, searchOverlappers, data);

        if (getChild() != null) {
            // The child gets the parent data unchanged here, not the result of setupData.
            getChild().getUIElements(list, condition, searchOverlappers, data);
        }
    }

    /**
     * Sets up the <code>TSUIData</code> object for the child element.
     * @param data Sibling and ancestor information provided.
     * @return Transformed UIData object
     */
    public abstract TSUIData setupData(TSUIData data);

    /**
     * Sets up the <code>TSUIData</code> object for the child element. The child bounds
     * are placed next to the source point, on a side chosen by the direction towards
     * the target point.
     * 
     * @param data Sibling and ancestor information provided.
     * @param sourceX X coordinate of the source point.
     * @param sourceY Y coordinate of the source point.
     * @param targetX X coordinate of the target point.
     * @param targetY Y coordinate of the target point.
     * 
     * @return Transformed UIData object
     */
    protected TSUIData setupData(TSUIData data, double sourceX, double sourceY, double targetX, double targetY) {
        double dx = targetX - sourceX;
        double dy = targetY - sourceY;
        // phi is pi/4, so the tests below split the direction into 45-degree sectors.
        double phi = Math.PI / 4;

        // The style sizes come back as int, so fractional sizes are truncated before the bounds
        // are placed.
        double width = (double) getWidth(data);
        double height = (double) getHeight(data);
        // h is the gap between the source point and the nearest corner of the child bounds.
        double h = 4;

        double alpha;
        double x, y;
        // A vertical direction cannot go through atan, so it gets exactly pi/2 or -pi/2. Equal
        // points, with dx and dy both 0, count as pi/2.
        if (dx == 0.0) {
            if (dy >= 0)
                alpha = phi * 2;

            else
                alpha = -phi * 2;

        } else {
            // atan alone gives only (-pi/2, pi/2). Adding pi when dx is negative gives the full
            // circle, so alpha always lies in [-pi/2, 3pi/2).
            alpha = Math.atan(dy / dx);
            if (dx <= 0)
                alpha += Math.PI;

        }
        // Smaller x and smaller y, for alpha in (3pi/4, pi] or [-pi/2, -pi/4]. Example: source
        // (0,0) and target (-10,0) give alpha pi; with width 10 and height 6 the bounds are
        // (-14,-10) to (-4,-4).
        if ((alpha > 3 * phi && alpha <= 4 * phi) || (alpha >= -(2 * phi) && alpha <= -phi)) {
            x = sourceX - h - width;
            y = sourceY - h - height;
        } else if ((alpha > 4 * phi && alpha <= 5 * phi) || (alpha > phi && alpha < 2 * phi)) {
            // Smaller x, larger y, for alpha in (pi, 5pi/4] or (pi/4, pi/2).
            x = sourceX - h - width;
            y = sourceY + h;
        } else if ((alpha > 5 * phi && alpha <= 6 * phi) || (alpha > 0.0 && alpha <= phi)) {
            // Larger x, smaller y, for alpha in (5pi/4, 3pi/2] or (0, pi/4].
            x = sourceX + h;
            y = sourceY - h - height;
        } else {
            // Larger x and larger y for every other alpha: (-pi/4, 0], exactly pi/2, and (pi/2,
            // 3pi/4]. Example: source (0,0) and target (10,0) give alpha 0; with width 10 and
            // height 6 the bounds are (4,4) to (14,10).
            x = sourceX + h;
            y = sourceY + h;
        }

        // One TSUIData is reused for every call. Each call overwrites it, so a result must be used
        // before the next setupData call. It is built lazily, which also covers the transient
        // field being null.
        if (temporaryData == null) {
            temporaryData = new TSUIData();
            temporaryData.setBounds(new TSRect());
        }

        // Only the owner and the bounds are refreshed; other fields of the reused object are kept.
        // The cast relies on the TSRect stored when the object was created.
        temporaryData.setOwner(data.getOwner());
        ((TSRect) temporaryData.getBounds()).setBounds(x, y, x + width, y + height);

        return temporaryData;
    }

    /**
     * Gets the width of the annotation used to draw the annotation.
     * @param data Data associated with this annotation.
     * @return The width of the annotation used to draw the annotation.
     */
    public int getWidth(TSUIData data) {
        TSAttributedObject owner = data.getOwner();
        // The style value is cast to int, so 10.7 becomes 10. DEFAULT_ANNOTATION_WIDTH is handed
        // to the style helper as the default, with no diagram transform.
        return (int) TSUIStyleHelper.getWidth(this, TSUIStyleHelper.getStyle(data),
                owner, null, DEFAULT_ANNOTATION_WIDTH);
    }

    /**
     * Gets the height of the annotation used to draw the annotation.
     * @param data Data associated with this annotation.
     * @return The height of the annotation used to draw the annotation.
     */
    public int getHeight(TSUIData data) {
        TSAttributedObject owner = data.getOwner();
        return (int) TSUIStyleHelper.getHeight(this, TSUIStyleHelper.getStyle(data),
                owner, null, DEFAULT_ANNOTATION_HEIGHT);
    }

    /**
     * Gets the child annotation element.
     * 
     * @return A reference to the child annotation element.
     */
    public TSUIElement getChild() {
        return child;
    }

    /**
     * Sets the child pointer of the element to be a specific element. This element will
     * be transformed whenever this element is transformed.
     * 
     * @param element A valid TSUIElement (or its children) to associate.
     */
    public void setChild(TSUIElement element) {
        child = element;

        if (element != null) {
            // A null element clears the child without touching any parent link.
            element.setParentElement(this);
        }

    }

    /**
     * Replaces the child element if <code>otherElement</code> is <code>null</code> or the
     * current child.
     * 
     * @param element The child element to insert.
     * @param otherElement The child element to replace.
     * 
     * @return Returns <code>true</code> if the element was properly inserted into this object.
     */
    public boolean insertElement(TSUIElement element, TSUIElement otherElement) {
        boolean result = false;

        // A null otherElement replaces whatever child is present, including none.
        if (otherElement == null || otherElement == getChild()) {
            setChild(element);
            result = true;
        }

        return result;
    }

    /**
     * Clones this element.
     * 
     * @return A copy of this element.
     */
    public Object clone() {
        TSAnnotationUIElement element = (TSAnnotationUIElement) super.clone();

        if (getChild() != null) {
            // setChild makes the copy the parent of the cloned child.
            element.setChild((TSUIElement) getChild().clone());
        }

        return element;
    }

    /**
     * Gets a list of all the properties for this element.
     * @return a list of all the properties for this element
     */
    public List getProperties() {
        List props = super.getProperties();

        if (getChild() != null) {
            props.add(new TSProperty(CHILD, getChild()));
        }

        return props;
    }

    /**
     * Sets the property specified by <code>property</code> parameter.
     * @param property the property you wish to set
     */
    public void setProperty(TSProperty property) {
        // A child property whose value is not a TSUIElement, null included, goes to
        // super.setProperty, so it cannot clear the child.
        if (CHILD.equals(property.getName())
                && property.getValue() instanceof TSUIElement) {
            setChild((TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }

} // end of class TSAnnotationUIElement
