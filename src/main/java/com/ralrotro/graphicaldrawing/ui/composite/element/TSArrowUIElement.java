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

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.List;

/**
 * This abstract class is a {@link com.ralrotro.graphicaldrawing.ui.composite.element.TSPathUIElement path element} that
 * wraps another arrow element. A wrapper element knows how to transform coordinate
 * information when it asks its wrapped element for its properties.
 */
public abstract class TSArrowUIElement extends TSPathUIElement {

    // Class variables
    // -----------------------------------------------------------------------------------------

    /**
     * Used to compute the bound transformations of this object.
     */
    protected transient double[] tempArray = new double[8];

    /**
     * Temporary rectangle used in the transform operations.
     */
    protected transient TSRect tempRect = null;

    /**
     * The default width of the arrow element
     */
    public static final double DEFAULT_ARROW_WIDTH = 8;

    /**
     * The default height of the arrow element
     */
    public static final double DEFAULT_ARROW_HEIGHT = 8;

    /**
     * Identification string for property child
     */
    public static final String CHILD = "child";

    // Instance variables
    // -----------------------------------------------------------------------------------------

    /**
     * This is the wrapped arrow element
     */
    private TSUIElement child = null;

    // Constructors
    // -----------------------------------------------------------------------------------------

    /**
     * Constructs a new <code>TSArrowUIElement</code> object.
     */
    public TSArrowUIElement() {
        super();
    }

    /**
     * Constructs a <code>TSArrowUIElement</code> object with a display name.
     * 
     * @param displayName the display name for this element.
     */
    public TSArrowUIElement(String displayName) {
        super(displayName);
    }

    // Instance methods
    // -----------------------------------------------------------------------------------------

    /**
     * Draws this element with the sibling and ancestor information provided in the
     * <code>data</code> object.
     * 
     * @param g The graphics canvas to draw onto
     * @param data Sibling and ancestor information provided.
     */
    public void draw(TSEGraphics g, TSUIData data) {
        if (getChild() != null && !data.getPoints().isEmpty()) {
            // Save the old transform
            AffineTransform oldTransform = g.getGraphics().getTransform();
            // applyTransform changes the transform it is given, so it works on a copy. The saved
            // original stays intact for the restore after drawing.
            AffineTransform tempTransform = (AffineTransform) oldTransform.clone();

            // Get the new transform and the data for the child
            TSUIData tempData = applyTransform(data, tempTransform, g.getTSTransform());

            // Draw the child of this element
            g.getGraphics().setTransform(tempTransform);

            getChild().draw(g, tempData);

            // Revert back to the old transform
            g.getGraphics().setTransform(oldTransform);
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
        // Double.MAX_VALUE comes back when there is no child, no points or no child bounds.
        double left = Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            TSConstRect bounds;
            // Geometry queries start from the identity, so the transform holds only what
            // applyTransform adds. They pass null as the diagram transform, unlike draw.
            AffineTransform transform = new AffineTransform();

            TSUIData tempData = applyTransform(data, transform, null);

            if (ignore == this)
                ignore = null;

            // These bounds are in the child's own coordinates and still have to be mapped by the
            // transform.
            bounds = getChild().getLocalBounds(tempData, ignore);

            if (bounds != null) {
                // The corners go in as x,y pairs in this order: left-top, right-top, right-bottom,
                // left-bottom.
                tempArray[0] = bounds.getLeft();
                tempArray[1] = bounds.getTop();
                tempArray[2] = bounds.getRight();
                tempArray[3] = bounds.getTop();
                tempArray[4] = bounds.getRight();
                tempArray[5] = bounds.getBottom();
                tempArray[6] = bounds.getLeft();
                tempArray[7] = bounds.getBottom();

                // The four points are mapped in place; AffineTransform accepts the same array as
                // source and destination. All four corners are needed because a rotation can move
                // the extreme to any of them.
                transform.transform(tempArray, 0, tempArray, 0, 4);

                // Example: a quarter turn (x, y) to (-y, x) maps bounds left 0, right 8, bottom 0,
                // top 4 to (-4,0), (-4,8), (0,8), (0,0), giving left -4.
                left = Math.min(Math.min(Math.min(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
            }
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
        // -Double.MAX_VALUE is the empty result, the counterpart of getLeft.
        double right = -Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            TSConstRect bounds;
            AffineTransform transform = new AffineTransform();

            TSUIData tempData = applyTransform(data, transform, null);

            if (ignore == this)
                ignore = null;

            bounds = getChild().getLocalBounds(tempData, ignore);

            if (bounds != null) {
                tempArray[0] = bounds.getLeft();
                tempArray[1] = bounds.getTop();
                tempArray[2] = bounds.getRight();
                tempArray[3] = bounds.getTop();
                tempArray[4] = bounds.getRight();
                tempArray[5] = bounds.getBottom();
                tempArray[6] = bounds.getLeft();
                tempArray[7] = bounds.getBottom();

                transform.transform(tempArray, 0, tempArray, 0, 4);

                // In the quarter-turn example right is 0.
                right = Math.max(Math.max(Math.max(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
            }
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
        // Top is the largest y, so an empty element starts at -Double.MAX_VALUE.
        double top = -Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            TSConstRect bounds;
            AffineTransform transform = new AffineTransform();

            TSUIData tempData = applyTransform(data, transform, null);

            if (ignore == this)
                ignore = null;

            bounds = getChild().getLocalBounds(tempData, ignore);

            if (bounds != null) {
                tempArray[0] = bounds.getLeft();
                tempArray[1] = bounds.getTop();
                tempArray[2] = bounds.getRight();
                tempArray[3] = bounds.getTop();
                tempArray[4] = bounds.getRight();
                tempArray[5] = bounds.getBottom();
                tempArray[6] = bounds.getLeft();
                tempArray[7] = bounds.getBottom();

                transform.transform(tempArray, 0, tempArray, 0, 4);

                // Top is the largest mapped y, 8 in the quarter-turn example.
                top = Math.max(Math.max(Math.max(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
            }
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
        // Bottom is the smallest y, so an empty element starts at Double.MAX_VALUE.
        double bottom = Double.MAX_VALUE;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            TSConstRect bounds;
            AffineTransform transform = new AffineTransform();

            TSUIData tempData = applyTransform(data, transform, null);

            if (ignore == this)
                ignore = null;

            bounds = getChild().getLocalBounds(tempData, ignore);

            if (bounds != null) {
                tempArray[0] = bounds.getLeft();
                tempArray[1] = bounds.getTop();
                tempArray[2] = bounds.getRight();
                tempArray[3] = bounds.getTop();
                tempArray[4] = bounds.getRight();
                tempArray[5] = bounds.getBottom();
                tempArray[6] = bounds.getLeft();
                tempArray[7] = bounds.getBottom();

                transform.transform(tempArray, 0, tempArray, 0, 4);

                // Bottom is the smallest mapped y, 0 in the quarter-turn example.
                bottom = Math.min(Math.min(Math.min(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
            }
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
        TSConstRect bounds = null;

        if (getChild() != null && !data.getPoints().isEmpty()) {
            AffineTransform transform = new AffineTransform();
            TSUIData tempData = applyTransform(data, transform, null);

            if (ignore == this)
                ignore = null;

            bounds = getChild().getLocalBounds(tempData, ignore);

            // Without child bounds the result stays null.
            if (bounds != null) {
                tempArray[0] = bounds.getLeft();
                tempArray[1] = bounds.getTop();
                tempArray[2] = bounds.getRight();
                tempArray[3] = bounds.getTop();
                tempArray[4] = bounds.getRight();
                tempArray[5] = bounds.getBottom();
                tempArray[6] = bounds.getLeft();
                tempArray[7] = bounds.getBottom();

                transform.transform(tempArray, 0, tempArray, 0, 4);

                // The result is the axis-aligned box around the mapped corners. In the
                // quarter-turn example that is x from -4 to 0 and y from 0 to 8.
                double minx = Math.min(Math.min(Math.min(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
                double maxx = Math.max(Math.max(Math.max(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
                double maxy = Math.max(Math.max(Math.max(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
                double miny = Math.min(Math.min(Math.min(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);

                // The same rectangle is returned by every call and overwritten by the next, so
                // callers must copy it to keep it. It is created lazily, which also covers the
                // transient field being null.
                if (tempRect == null) {
                    tempRect = new TSRect();
                }
                tempRect.setBounds(minx, miny, maxx, maxy);

                bounds = tempRect;
            }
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
            // The caller's transform is cloned so applyTransform cannot change it. A null
            // transform starts from the identity.
            if (transform != null){
                transform = (AffineTransform) transform.clone();
            }
            else {
                transform = new AffineTransform();
            }
            TSUIData tempData = applyTransform(data,transform,null);

            // The child gets the combined transform and the transformed data, and tests the
            // rectangle with them.
            result = getChild().intersects(left,top,right,bottom,tempData,transform);
        }

        return result;
    }

    /**
     * Returns the UI element of the child at the point passed in, if it can find it.
     * The point is mapped into the child's coordinates with the inverse of this
     * element's transform.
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
            try {
                AffineTransform transform = new AffineTransform();

                // Get the new transform and the data for the child
                TSUIData tempData = applyTransform(data, transform, null);

                tempArray[0] = x;
                tempArray[1] = y;
                // The point is mapped from this element's frame into the child's with the inverse
                // transform. A singular transform, for example one with a zero scale, throws and
                // leaves the result null.
                transform.inverseTransform(tempArray, 0, tempArray, 0, 1);

                uiElement = getChild().getUIElementAt(tempArray[0], tempArray[1], tempData);
            } catch (NoninvertibleTransformException e) {
                // the transform cannot be inverted, so no element is found
            }
        }

        return uiElement;
    }

    /**
     * Returns a valid UI element for this arrow element specified by the <code>elementClass</code>.
     * 
     * If <code>elementClass</code> is <code>TSArrowUIElement</code> and the point hits this
     * element, this element is returned. Otherwise the child is searched with the point
     * mapped into its coordinates.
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

        // Only the exact TSArrowUIElement.class matches. This element is tested before the child,
        // and its hit test is the child search done by getUIElementAt. On a miss, the child is
        // searched for elementClass below.
        if (elementClass == TSArrowUIElement.class
                && getUIElementAt(x, y, data) != null) {

            uiElement = this;

        } else if (getChild() != null && !data.getPoints().isEmpty()) {
            try {
                AffineTransform transform = new AffineTransform();

                // Get the new transform and the data for the child
                TSUIData tempData = applyTransform(data, transform, null);

                tempArray[0] = x;
                tempArray[1] = y;
                // tempArray is shared, so the point is mapped only after the hit test above has
                // finished with it.
                transform.inverseTransform(tempArray, 0, tempArray, 0, 1);

                uiElement = getChild().getUIElementAt(elementClass, tempArray[0], tempArray[1], tempData);

            } catch (NoninvertibleTransformException e) {
                // the transform cannot be inverted, so no element is found
            }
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
            // The child gets the parent data unchanged here, not the transformed data.
            getChild().getUIElements(list, condition, searchOverlappers, data);
        }
    }

    /**
     * Applies the correct transforms to be used in this arrow element
     * 
     * @param data Sibling and ancestor information provided.
     * @param transform the transform which will be applied to this element
     * @param diagramTransform the diagram transform, or <code>null</code>
     * @return Transformed UIData object
     */
    public abstract TSUIData applyTransform(TSUIData data, AffineTransform transform, TSTransform diagramTransform);

    /**
     * Gets the width of the arrow used to draw the graphic.
     * @param data Data associated with this arrow.
     * @param diagramTransform The transformation currently applied to the drawing.
     * @return The width of the arrow used to draw the graphic.
     */
    public int getWidth(TSUIData data, TSTransform diagramTransform) {
        TSAttributedObject owner = data.getOwner();
        // The style value is truncated to int. The diagram transform goes to the style helper, and
        // the geometry queries here pass null for it.
        return (int) TSUIStyleHelper.getWidth(this, TSUIStyleHelper.getStyle(data),
                owner, diagramTransform, DEFAULT_ARROW_WIDTH);
    }

    /**
     * Gets the height of the arrow used to draw the graphic.
     * @param data Data associated with this arrow.
     * @param diagramTransform The transformation currently applied to the drawing.
     * @return The height of the arrow used to draw the graphic.
     */
    public int getHeight(TSUIData data, TSTransform diagramTransform) {
        TSAttributedObject owner = data.getOwner();
        return (int) TSUIStyleHelper.getHeight(this, TSUIStyleHelper.getStyle(data),
                owner, diagramTransform, DEFAULT_ARROW_HEIGHT);
    }

    /**
     * Gets the child arrow element.
     * 
     * @return A reference to the child arrow element.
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
        TSArrowUIElement element = (TSArrowUIElement) super.clone();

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

} // end of class TSArrowUIElement
