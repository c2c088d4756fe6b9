package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Contains a hash map of named child elements. A function evaluated against
 * the owner selects which child is used.
 */
public class TSSwitchUIElement extends TSUIElement
{

    /**
     * A map with the name of a child as (key) and the child element as (value)
     * data.
     */
    private HashMap childMap = new HashMap();

    /**
     * The function used to evaluate which child to use.
     */
    private String function = "";


    /**
     * Property String constant to define the name of the function to set or
     * get.
     */
    public static final String FUNCTION = "function";


    /**
     * Constructs an element.
     */
    public TSSwitchUIElement()
    {
        super();
    }


    /**
     * Constructs an element with a name.
     *
     * @param name the name of this switch element
     * @param function the function used to select the child
     */
    public TSSwitchUIElement(String name, String function)
    {
        super(name);

        // The function is stored as given, even null. getChild passes it to the evaluator on every
        // call.
        this.function = function;
    }


    /**
     * @see TSUIElement#draw(TSEGraphics, TSUIData data)
     */
    public void draw(TSEGraphics g, TSUIData data)
    {
        // The child is chosen by evaluating the function on each call, so the drawn child follows
        // the owner's current attributes. When nothing matches, nothing is drawn.
        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            childElement.draw(g, data);
        }
    }


    /**
     * @see TSUIElement#getLeft(TSUIData, TSUIElement)
     */
    public double getLeft(TSUIData data, TSUIElement ancestorElement)
    {
        // The sentinel is Double.MAX_VALUE, as in the children, so a switch with no selected child
        // drops out of a minimum.
        double result = Double.MAX_VALUE;

        // A child such as TSStraightPathUIElement compares the ancestor argument with itself.
        // Passing this switch on would make it return its empty sentinel, whereas null asks the
        // child for its own full extent.
        if (ancestorElement == this)
        {
            ancestorElement = null;
        }

        TSUIElement child = getChild(data.getOwner());

        if (child != null)
        {
            result = child.getLeft(data, ancestorElement);
        }

        return result;
    }


    /**
     * @see TSUIElement#getRight(TSUIData, TSUIElement)
     */
    public double getRight(TSUIData data, TSUIElement ancestorElement)
    {
        // This follows the same pattern as getLeft, with -Double.MAX_VALUE when no child is
        // selected.
        double result = -Double.MAX_VALUE;

        if (ancestorElement == this)
        {
            ancestorElement = null;
        }

        TSUIElement child = getChild(data.getOwner());

        if (child != null)
        {
            result = child.getRight(data, ancestorElement);
        }

        return result;
    }


    /**
     * @see TSUIElement#getTop(TSUIData, TSUIElement)
     */
    public double getTop(TSUIData data, TSUIElement ancestorElement)
    {
        double result = -Double.MAX_VALUE;

        if (ancestorElement == this)
        {
            ancestorElement = null;
        }

        TSUIElement child = getChild(data.getOwner());

        if (child != null)
        {
            result = child.getTop(data, ancestorElement);
        }

        return result;
    }


    /**
     * @see TSUIElement#getBottom(TSUIData, TSUIElement)
     */
    public double getBottom(TSUIData data, TSUIElement ancestorElement)
    {
        double result = Double.MAX_VALUE;

        if (ancestorElement == this)
        {
            ancestorElement = null;
        }

        TSUIElement child = getChild(data.getOwner());

        if (child != null)
        {
            result = child.getBottom(data, ancestorElement);
        }

        return result;
    }


    /**
     * @see TSUIElement#getLocalBounds(TSUIData, TSUIElement)
     */
    public TSConstRect getLocalBounds(
        TSUIData data,
        TSUIElement ancestorElement)
    {
        // Null is returned when no child is selected.
        TSConstRect rect = null;

        if (ancestorElement == this)
        {
            ancestorElement = null;
        }

        TSUIElement child = getChild(data.getOwner());

        if (child != null)
        {
            rect = child.getLocalBounds(data, ancestorElement);
        }

        return rect;
    }


    /**
     * @see TSUIElement#intersects(double, double, double, double, TSUIData,
     *                              AffineTransform
     *           )
     */
    public boolean intersects(
        double x1,
        double y1,
        double x2,
        double y2,
        TSUIData data,
        AffineTransform transform)
    {
        boolean result = false;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            result = childElement.intersects(x1, y1, x2, y2, data, transform);
        }

        return result;
    }


    /**
     * @see TSUIElement#getUIElementAt(double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(double x, double y, TSUIData data)
    {
        TSUIElement result = null;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            result = childElement.getUIElementAt(x, y, data);
        }

        return result;
    }


    /**
     * @see TSUIElement#getUIElementAt(Class, double, double, TSUIData)
     */
    public TSUIElement getUIElementAt(
        Class type,
        double x,
        double y,
        TSUIData data)
    {
        TSUIElement result = null;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            result = childElement.getUIElementAt(type, x, y, data);
        }

        // Only an exact TSSwitchUIElement type query falls back to the switch itself. It does so
        // only when the selected child reports a hit at the point.
        if (result == null && type == TSSwitchUIElement.class
            && getUIElementAt(x, y, data) != null)
        {
            result = this;
        }

        return result;
    }


    /**
     * @see TSUIElement#getUIElements(List, TSCondition, boolean, TSUIData)
     */
    public void getUIElements(
        List resultList,
        TSCondition condition,
        boolean usePickFilter,
        TSUIData data)
    {
        // Without the pick filter every child is visited, selected or not. With it, only the child
        // chosen for the owner is searched.
        super.getUIElements(resultList, condition, usePickFilter, data);

        // If the algorithm does not use pick filter represented by the
        // usePickFilter boolean,  retrieve the elements in the ui element.
        if (!usePickFilter)
        {
            // Perform a depth first search on all elements contained in the ui
            // element and all children of the ui element.
            Iterator i = this.childMap.values().iterator();
            while (i.hasNext())
            {
                TSUIElement child = (TSUIElement) i.next();
                child.getUIElements(
                    resultList,
                    condition,
                    usePickFilter,
                    data);
            }
        }
        // If the algorithm does use pick filter, then perform a depth first
        // search for the current child element only.
        else
        {
            TSUIElement child = getChild(data.getOwner());
            if (child != null)
            {
                child.getUIElements(resultList, condition, usePickFilter, data);
            }
        }
    }


    /**
     * @see TSUIElement#getTightOwnerWidth(TSUIData)
     */
    public double getTightOwnerWidth(TSUIData data)
    {
        // A tight size of zero, and a minimum size of -1 below, are returned when no child is
        // selected.
        double width = 0;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            width = childElement.getTightOwnerWidth(data);
        }

        return width;
    }


    /**
     * @see TSUIElement#getTightOwnerHeight(TSUIData)
     */
    public double getTightOwnerHeight(TSUIData data)
    {
        double height = 0;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            height = childElement.getTightOwnerHeight(data);
        }

        return height;
    }


    /**
     * @see TSUIElement#getMinimumOwnerWidth(TSUIData)
     */
    public double getMinimumOwnerWidth(TSUIData data)
    {
        double width = -1;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            width = childElement.getMinimumOwnerWidth(data);
        }

        return width;
    }


    /**
     * @see TSUIElement#getMinimumOwnerHeight(TSUIData)
     */
    public double getMinimumOwnerHeight(TSUIData data)
    {
        double height = -1;

        TSUIElement childElement = getChild(data.getOwner());
        if (childElement != null)
        {
            height = childElement.getMinimumOwnerHeight(data);
        }

        return height;
    }


    /**
     * Retrieves the child whose name matches the result of evaluating the
     * function.
     *
     * @param owner the data used to evaluate the function
     */
    public TSUIElement getChild(TSAttributedObject owner)
    {
        TSUIElement result = null;
        // The evaluation result becomes a map key through toString, so an Integer 1 selects the
        // child named "1". A null result, or a key with no TSUIElement stored, gives null.
        Object o = TSUIEvaluator.evaluate(function, owner);
        if (o != null)
        {
            o = childMap.get(o.toString());
            if (o instanceof TSUIElement)
            {
                result = (TSUIElement) o;
            }
        }

        return result;
    }


    /**
     * Adds a child with a name.
     *
     * @param childName name of the child
     * @param childElement a new child element
     */
    public void addChild(String childName, TSUIElement childElement)
    {
        // Null names or elements are ignored. A name already present is replaced, and the new
        // child gets this switch as its parent.
        if (childName != null && childElement != null)
        {
            childMap.put(childName, childElement);
            childElement.setParentElement(this);
        }
    }


    /**
     * @see TSUIElement#clone()
     */
    public Object clone()
    {
        TSSwitchUIElement newElement = (TSSwitchUIElement) super.clone();
        newElement.childMap = new HashMap();

        // Iterate through each child in the map.
        Iterator i = childMap.keySet().iterator();
        while (i.hasNext())
        {
            String name = (String) i.next();

            // Clone the child element in the current map iteration.
            TSUIElement originalChild = (TSUIElement) this.childMap.get(name);
            // Each child is cloned and added under the same name, so cloned children get the new
            // switch as their parent.
            TSUIElement newChild = (TSUIElement) originalChild.clone();

            // Add the new child element to the new element.
            newElement.addChild(name, newChild);
        }

        if (this.function != null)
        {
            newElement.setFunction(this.function);
        }

        return newElement;
    }


    /**
     * Gets the map containing all children.
     */
    protected HashMap getChildMap()
    {
        return childMap;
    }


    /**
     * Gets the function used to evaluate the current child to use.
     */
    public String getFunction()
    {
        return function;
    }


    /**
     * Sets the function used to evaluate the current child to use.
     */
    public void setFunction(String function)
    {
        this.function = function;
    }


    /**
     * Replaces an existing child element with a new child element under the
     * same name.
     *
     * @param newChild the new child element to be inserted
     * @param reference the reference child element, which must already be a
     *          child of this element
     * @return true if the reference child was found
     */
    public boolean insertElement(TSUIElement newChild, TSUIElement reference)
    {
        boolean result = false;

        if (reference != null)
        {
            Iterator i = childMap.keySet().iterator();
            // Matching is by identity and stops at the first name holding the reference. If the
            // same element is stored under several names, only one of them is replaced. A null
            // reference returns false.
            while (i.hasNext() && !result)
            {
                String name = (String) i.next();
                TSUIElement child = (TSUIElement) childMap.get(name);

                if (child == reference)
                {
                    addChild(name, newChild);
                    result = true;
                }
            }
        }

        return result;
    }


    /**
     * The properties of this element.
     *
     * <p>
     *   The following property can be set/retrieved using the given name:
     * </p>
     *
     * <ul>
     *   <li>FUNCTION - the function to evaluate the data with</li>
     *   <li>any string - set the {@link TSUIElement} with the given property
     *       name under this element</li>
     * </ul>
     *
     * @see TSUIElement#getProperties()
     */
    public List getProperties()
    {
        // Inherit properties from TSUIElement.
        List retList = super.getProperties();

        // Add the element's functional property.
        retList.add(new TSProperty(FUNCTION, this.function));

        // Iterate over all children of this element and construct a property
        // for it.
        Iterator i = childMap.keySet().iterator();

        // Children follow HashMap iteration order, which is unspecified.
        while (i.hasNext())
        {
            String elementName = (String) i.next();
            TSUIElement element = (TSUIElement) childMap.get(elementName);
            TSProperty property = new TSProperty(elementName, element);

            retList.add(property);
        }

        // Return the generated list.
        return retList;
    }


    /**
     * @see TSUIElement#setProperty(TSProperty)
     * @see #getProperties()
     */
    public void setProperty(TSProperty property)
    {
        // Check for the FUNCTION property.
        if (FUNCTION.equals(property.getName())
            && property.getValue() instanceof String)
        {
            // Only a String value under FUNCTION sets the function. This check runs before the
            // child case.
            this.function = (String) property.getValue();
        }
        // Check for a named element property.
        else if (property.getName() != null
            && property.getValue() instanceof TSUIElement)
        {
            // Any non-null name with a TSUIElement value adds or replaces the child under that
            // name, including FUNCTION itself.
            TSUIElement child = (TSUIElement) property.getValue();
            addChild(property.getName(), child);
        }
        // Let the parent handle the property.
        else
        {
            super.setProperty(property);
        }
    }


}
