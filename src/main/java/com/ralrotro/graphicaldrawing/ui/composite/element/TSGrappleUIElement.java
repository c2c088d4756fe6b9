package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/*
* This class is a UI element that serves as a place-holder for another UI element. Drawing, bounds and hit
* testing are delegated to the child element wrapped by this grapple.
*/
public class TSGrappleUIElement extends TSUIElement {

    // The child UI element wrapped by this grapple.
    private TSUIElement child = null;

    // ID of this grapple. Used to identify grapple elements.
    private int grappleID;
    // declare the constants to be used with the properties of this object.
    /** The child ui element of the grapple. */
    public static final String CHILD = "child";
    /** The grapple identifier of the grapple. */
    public static final String GRAPPLE_ID = "grappleID";

    /**
     * Initializes a new instance of this object.
     */
    public TSGrappleUIElement() {
        // A grapple built without an ID gets 0.
        grappleID = 0;
    }

    /**
     * Initializes a new instance of this object with the ui element ID and assign grappleID to the grapple's ID.
     *
     * @param elementID The ID of this ui element.
     * @param id        The ID of the grapple.
     */
    public TSGrappleUIElement(String elementID, int id) {
        super(elementID);
        grappleID = id;
    }

    /**
     * Draws the element described by this UI element. The child element is drawn instead of the grapple. Essentially,
     * any drawable UI element needs to implement this method for drawing.
     *
     * @param graphics An instance of
     *                 <code>TSEGraphics</code> .
     * @param uiData   Contains the information on how the UI element should be drawn (i.e. the bounding rectangle,
     *                 dynamic
     *                 data, etc.).
     */
    @Override
    public void draw(TSEGraphics graphics, TSUIData uiData) {
        if (getChild() != null) {
            // The grapple draws nothing itself, and with no child nothing is drawn at all.
            getChild().draw(graphics, uiData);
        }
    }

    /**
     * Gets the 'left-most' position of this UI element. Returns the 'left-most' value of the underlying child UI
     * element.
     *
     * @return the full end of 'left-most' position of the ui element.
     */
    @Override
    public double getLeft(TSUIData uiData, TSUIElement ui) {
        // When there is no child the same sentinels as other elements are returned: MAX_VALUE for
        // left and bottom, -MAX_VALUE for right and top.
        double left = Double.MAX_VALUE;

        if (getChild() != null) {
            if (ui == this) {
                // The child never equals the grapple, so a query aimed at the grapple is passed on
                // as null, meaning the child's own full extent.
                ui = null;
            }

            left = getChild().getLeft(uiData, ui);
        }

        return left;
    }

    /**
     * Gets the 'right-most' position of this UI element. Returns the 'right-most' value of the underlying child UIElement.
     *
     * @return the full end of 'right-most' position of the ui element.
     */
    @Override
    public double getRight(TSUIData uiData, TSUIElement ui) {
        double right = -Double.MAX_VALUE;

        if (getChild() != null) {
            if (ui == this) {
                ui = null;
            }

            right = getChild().getRight(uiData, ui);
        }

        return right;
    }

    /**
     * Gets the 'top-most' position of this UI element. Returns the 'top-most' value of the underlying child.
     *
     * @return the full end of 'top-most' position of the ui element.
     */
    @Override
    public double getTop(TSUIData uiData, TSUIElement ui) {
        double top = -Double.MAX_VALUE;

        if (getChild() != null) {
            if (ui == this) {
                ui = null;
            }

            top = getChild().getTop(uiData, ui);
        }

        return top;
    }

    /**
     * Gets the 'bottom-most' position of this UI element. Returns the 'bottom-most' value of the underlying child
     * element.
     *
     * @return the full end of 'bottom-most' position of the ui element.
     */
    @Override
    public double getBottom(TSUIData uiData, TSUIElement ui) {
        double bottom = Double.MAX_VALUE;

        if (getChild() != null) {
            if (ui == this) {
                ui = null;
            }

            bottom = getChild().getBottom(uiData, ui);
        }

        return bottom;
    }

    /**
     * The local bounds of this UI element. Returns the local bounds value of the underlying child UI element.
     *
     * @return the local bounds of the ui element.
     */
    @Override
    public TSConstRect getLocalBounds(TSUIData uiData, TSUIElement ui) {
        TSConstRect returnBounds = null;

        if (getChild() != null) {
            if (ui == this) {
                ui = null;
            }

            // This is null when there is no child.
            returnBounds = getChild().getLocalBounds(uiData, ui);
        }

        return returnBounds;
    }

    /**
     * Finds if this UI element intersects with a given rectangle. All points are specified in world coordinates.
     *
     * @param left       the left of the rectangle to check for intersection.
     * @param bottom     the bottom of the rectangle to check for intersection.
     * @param right      the right of the rectangle to check for intersection.
     * @param top        the top of the rectangle to check for intersection.
     * @param uiData     the ui data for this ui element.
     * @param eTransform if non-null, the transformation that provide proper scaling/positioning for the UI element.
     * @return <code>true</code> if the UI element and the specified rectangle intersect each other; <code>false</code>
     * otherwise.
     */
    @Override
    public boolean intersects(
            double left,
            double bottom,
            double right,
            double top,
            TSUIData uiData,
            AffineTransform eTransform) {
        boolean returnValue = false;

        if (getChild() != null) {
            // Find intersection with the child element.
            returnValue = getChild().intersects(left, bottom, right, top, uiData, eTransform);
        }

        return returnValue;
    }

    /**
     * Gets a UI element at the specified location by searching the child element.
     *
     * @param x      the x coordinate of the point to get the UI element.
     * @param y      the y coordinate of the point to get the UI element.
     * @param uiData the ui data of this element.
     * @return The UI element at the point, or null if there is none.
     */
    @Override
    public TSUIElement getUIElementAt(double x, double y, TSUIData uiData) {
        TSUIElement returnUI = null;

        // search for the element in the child element.
        if (getChild() != null) {
            returnUI = getChild().getUIElementAt(x, y, uiData);
        }

        return returnUI;
    }

    /**
     * Gets a UI element at the specified location with a matching class. This method checks whether the UI element
     * is of the class specified.
     *
     * @param c      the class that the resulting UI element should match.
     * @param x      the x coordinate of the point to get the UI element.
     * @param y      the y coordinate of the point to get the UI element.
     * @param uiData the ui data of this element.
     * @return The UI element at the point, matches the class specified.
     */
    @Override
    public TSUIElement getUIElementAt(Class c, double x, double y, TSUIData uiData) {
        TSUIElement returnUI = null;

        // retrieve this element only if it matches this class and something lies at the point.
        if ((c == TSGrappleUIElement.class)
                && (getUIElementAt(x, y, uiData) != null)) {
            returnUI = this;
        } else if (getChild() != null) {
            // Next try searching in the children for this element
            returnUI = getChild().getUIElementAt(c, x, y, uiData);
        }

        return returnUI;
    }

    /**
     * This method is used to collect all the subelements of this ui element. It collects only valid sub elements based
     * on
     * the condition it is passed.
     *
     * @param elements The list where the ui elements must be set.
     * @param uiData   the ui data for this ui element.
     * @param condition the set of conditions to which each sub UI element must conform to be added to return list.
     * @param inSelectionOrder true selection order is used, false order is irrelevant.
     */
    @Override
    public void getUIElements(List elements, TSCondition condition, boolean inSelectionOrder, TSUIData uiData) {
        // Elements collected by the superclass come first, followed by the child's.
        super.getUIElements(elements, condition, inSelectionOrder, uiData);

        if (getChild() != null) {
            getChild().getUIElements(elements, condition, inSelectionOrder, uiData);
        }
    }

    /**
     * Allows to get the child UI element associated with the grapple.
     *
     * @return The child UI element associated with the grapple.
     */
    public TSUIElement getChild() {
        return child;
    }

    /**
     * Sets the child UI element.
     *
     * @param child The child UI element associated with the grapple.
     */
    public void setChild(TSUIElement child) {
        // A null child is allowed and turns the grapple into an empty element. A non-null child is
        // reparented to this grapple.
        this.child = child;

        if (child != null) {
            child.setParentElement(this);
        }
    }

    /**
     * Adds another UI element. If parent is <code>null</code> or equal to the current child, the given UI element
     * becomes the new child of this grapple.
     *
     * @param uiElement The to be added UI element.
     * @param parent    The parent UI element of the to be added UI element. If the parent is <code>null</code> or the
     *                  current child then the UI element replaces the child.
     * @return true if the UI element is added; false otherwise.
     */
    @Override
    public boolean insertElement(TSUIElement uiElement, TSUIElement parent) {
        boolean returnValue = false;

        // Only the child slot is searched. An element whose parent is deeper in the child's tree
        // is not inserted, and false is returned.
        if ((parent == null) || (parent == getChild())) {
            // set the child as passed in.
            setChild(uiElement);
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Gets the grapple ID associated with this object. Client-defined ID used to easily locate/identify same
     * grapples.
     *
     * @return The grapple ID.
     */
    public int getGrappleID() {
        return grappleID;
    }

    /**
     * Sets the grapple ID associated with this object.
     *
     * @param id The value to set to the grapple ID.
     */
    public void setGrappleID(int id) {
        grappleID = id;
    }

    /**
     * Gets a clone of this object. The child UI element is cloned when present.
     *
     * @return a clone of the ui element.
     */
    @Override
    public Object clone() {
        TSGrappleUIElement uiElement = (TSGrappleUIElement) super.clone();

        uiElement.setGrappleID(getGrappleID());

        // copy the child if it exists.
        if (getChild() != null) {
            // The child is cloned and set through setChild, so the copy's parent is the new
            // grapple rather than this one.
            uiElement.setChild((TSUIElement) getChild().clone());
        }

        return uiElement;
    }

    /**
     * Gets the properties associated with this element: the superclass properties, the child if present and the
     * grapple ID.
     *
     * @return The combined list if this and the superclass properties for this UI element.
     */
    @Override
    public List getProperties() {
        List<TSProperty> property = super.getProperties();   // Base element properties.

        if (getChild() != null) {
            // The child property is omitted when there is no child, while the grapple ID is always
            // present.
            property.add(new TSProperty(CHILD, getChild()));
        }

        property.add(new TSProperty(GRAPPLE_ID, getGrappleID()));

        return property;
    }

    /**
     * Sets the property for this UI element. Overrides the setProperty method inherited from the superclass.
     * <P>
     * If the set property's name property matches one of the set property setters below, this method will call that
     * property's setter. If no matches are found, this method will call the superclass' setProperty version.
     * <P>
     *
     * @param property The property to be set.
     */
    @Override
    public void setProperty(TSProperty property) {
        // A CHILD property whose value is not a UI element falls through to the superclass.
        if (CHILD.equals(property.getName()) &&
                (property.getValue() instanceof TSUIElement)) {
            setChild((TSUIElement) property.getValue());
        } else if (GRAPPLE_ID.equals(property.getName())) {
            // The value is parsed from its string form, so an Integer and a numeric string both
            // work. A non-numeric value throws NumberFormatException.
            setGrappleID(Integer.parseInt(property.getValue().toString()));
        } else {
            super.setProperty(property);
        }
    }
}
