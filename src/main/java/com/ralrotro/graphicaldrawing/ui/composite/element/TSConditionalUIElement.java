package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * A conditional UI element contains a logical condition that determines
 * whether the conditional UI element draws the "if" child element or the
 * "else" child element.
 */
public class TSConditionalUIElement extends TSUIElement {
    /**
     * The 'if' element drawn if the condition is true.
     */
    private TSUIElement ifElement = null;
    /**
     * The 'else' element drawn if the condition is false.
     */
    private TSUIElement elseElement = null;
    /**
     * The condition that is evaluated, and used to determine which element to
     * draw.
     */
    private String condition;
    /**
     * The {@link TSProperty} string name of the If element.
     */
    public static final String IF_ELEMENT = "ifElement";
    /**
     * The {@link TSProperty} string name of the Else element.
     */
    public static final String ELSE_ELEMENT = "elseElement";
    /**
     * The {@link TSProperty} string name of the conditional element's
     * condition.
     */
    public static final String CONDITION = "condition";

    /**
     * The default constructor.
     */
    public TSConditionalUIElement() {
        // The default constructor leaves the condition non-null. The two-argument constructor
        // stores whatever it is given, including null.
        condition = "";
    }

    /**
     * The constructor that takes the UI element's string name and the
     * string condition.
     * @param  name        The string name of the conditional UI element.
     * @param  condition   The string condition for the UI element.
     *
     */
    public TSConditionalUIElement(String name, String condition) {
        super(name);
        this.condition = condition;
    }

    /**
     * Draws the conditional UI element. If the evaluation of the
     * UI element's condition is true, it draws the if-element; otherwise,
     * it draws the else-element. The <code>ownerData</code> parameter contains
     * attributes of the conditional UI element's owner, and it is used in the
     * evaluation of the UI element's condition.
     * @param  target     The <code>TSEGraphics</code> object used to draw the
     *                    UI element.
     * @param  ownerData  A TSUIData object containing the attributes to be
     *                    used to evaluate the conditional UI element's
     *                    condition.
     *
     */
    public void draw(TSEGraphics target, TSUIData ownerData) {
        // ownerData must not be null, because its owner supplies the attributes for the condition.
        // Only one branch is drawn per call. A missing branch draws nothing, and there is no
        // fallback to the other one.
        if (isConditionSatisfied(ownerData.getOwner())) {
            if (getIfElement() != null) {
                getIfElement().draw(target, ownerData);
            }
        } else {
            if (getElseElement() != null) {
                getElseElement().draw(target, ownerData);
            }
        }
    }

    /**
     * Gets the minimum x-coordinate of a rectangular bounding region, enclosing
     * the conditional UI element.
     * <p/>
     * If the result is less than or equal to the maximum x-coordinate of a
     * rectangular bounding region enclosing the conditional UI element, then
     * this conditional UI element owns a portion of the scene starting from
     * the new x-coordinate. Otherwise, the calling conditional UI element
     * is selected for the owner, as opposed to this conditional UI element.
     * @param  d           The <code>TSUIData</code> object containing the
     *                     attributes of the owner of the UI element.
     * @param  excluded    The element to exclude from the bounds calculations.
     * @return The minimum x-coordinate of a rectangular
     *         bounding region enclosing the UI element.
     *
     */
    public double getLeft(TSUIData d, TSUIElement excluded) {
        // This stays at Double.MAX_VALUE when the chosen branch is missing, above the
        // -Double.MAX_VALUE from getRight, so an empty branch reports an inverted horizontal
        // extent.
        double left = Double.MAX_VALUE;
        // If this element is passed as the excluded one, it is cleared so the chosen branch
        // measures normally. Only the local copy changes.
        if(excluded == this) {
            excluded = null;
        }

        // Each bound method re-evaluates the condition. Left, right, top and bottom therefore come
        // from the same branch only while the owner's attributes do not change between the calls.
        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                left = getIfElement().getLeft(d, excluded);
            }
        } else {
            if (getElseElement() != null) {
                left = getElseElement().getLeft(d, excluded);
            }
        }

        return left;
    }

    /**
     * Gets the maximum x-coordinate of a rectangular bounding region, enclosing
     * the conditional UI element.
     * <p/>
     * If the result is greater than or equal to the minimum x-coordinate of a
     * rectangular bounding region enclosing the conditional UI element, then
     * this conditional UI element owns a portion of the scene ending with the
     * result's new x-coordinate. Otherwise, the calling conditional UI element
     * is selected for the owner, as opposed to this conditional UI element.
     * @param  d           The <code>TSUIData</code> object containing the
     *                     attributes of the owner of the UI element.
     * @param  excluded    The element to exclude from the bounds calculations.
     * @return The maximum x-coordinate of a rectangular
     *         bounding region enclosing the UI element.
     *
     */
    public double getRight(TSUIData d, TSUIElement excluded) {
        // This pairs with the Double.MAX_VALUE left edge, so a missing branch yields left greater
        // than right.
        double right = -Double.MAX_VALUE;
        if(excluded == this) {
            excluded = null;
        }

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                right = getIfElement().getRight(d, excluded);
            }
        } else {
            if (getElseElement() != null) {
                right = getElseElement().getRight(d, excluded);
            }
        }

        return right;
    }

    /**
     * Gets the maximum y-coordinate of a rectangular bounding region, enclosing
     * the conditional UI element.
     * <p/>
     * If the result is greater than or equal to the minimum y-coordinate of a
     * rectangular bounding region enclosing the conditional UI element, then
     * this conditional UI element owns a portion of the scene ending with the
     * result's new y-coordinate. Otherwise, the calling UI element is selected
     * for the owner, as opposed to this UI element.
     * @param  d           The <code>TSUIData</code> object containing the
     *                     attributes of the owner of the UI element.
     * @param  excluded    The element to exclude from the bounds calculations.
     * @return The maximum y-coordinate of a rectangular bounding region
     *         enclosing the UI element.
     *
     */
    public double getTop(TSUIData d, TSUIElement excluded) {
        // This pairs with the Double.MAX_VALUE bottom from getBottom, so a missing branch yields
        // bottom greater than top.
        double top = -Double.MAX_VALUE;;
        if(excluded == this) {
            excluded = null;
        }

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                top = getIfElement().getTop(d, excluded);
            }
        } else {
            if (getElseElement() != null) {
                top = getElseElement().getTop(d, excluded);
            }
        }

        return top;
    }

    /**
     * Gets the minimum y-coordinate of a rectangular bounding region, enclosing
     * the conditional UI element.
     * @param  d           The <code>TSUIData</code> object containing the
     *                     attributes of the owner of the UI element.
     * @param  excluded    The element to exclude from the bounds calculations.
     * @return The minimum y-coordinate of a rectangular bounding region enclosing
     *         the UI element.
     *
     */
    public double getBottom(TSUIData d, TSUIElement excluded) {
        // This stays at Double.MAX_VALUE when the chosen branch is missing, above the
        // -Double.MAX_VALUE top.
        double bottom = Double.MAX_VALUE;
        if(excluded == this) {
            excluded = null;
        }

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                bottom = getIfElement().getBottom(d, excluded);
            }
        } else {
            if (getElseElement() != null) {
                bottom = getElseElement().getBottom(d, excluded);
            }
        }

        return bottom;
    }

    /**
     * Gets the bounds of the area that would be drawn by this element.
     * The return value may be <code>null</code> if the element does not have
     * any children to draw, or if its area is empty.
     * @param  d           The <code>TSUIData</code> object containing the
     *                     attributes of the owner of the UI element.
     * @param  excluded    The element to exclude from the bounds calculations.
     * @return The area that would be drawn by this element.
     *
     */
    public TSConstRect getLocalBounds(TSUIData d, TSUIElement excluded) {
        // The result is null when the chosen branch is missing or itself reports no bounds. The
        // other branch is never consulted.
        TSConstRect bounds = null;
        if(excluded == this) {
            excluded = null;
        }

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                bounds = getIfElement().getLocalBounds(d, excluded);
            }
        } else {
            if (getElseElement() != null) {
                bounds = getElseElement().getLocalBounds(d, excluded);
            }
        }

        return bounds;
    }

    /**
     * Gets a value indicating whether this UI element intersects the given
     * search area.
     * Either the if- or else-UI elements, depending on the logic of the
     * conditional UI element, performs the test.
     * @param  x0                  The x-coordinate to be tested.
     * @param  y0                  The y-coordinate to be tested.
     * @param  width               The width of the search area.
     * @param  height              The height of the search area.
     * @param  parentOwnerData     The <code>TSUIData</code> instance containing
     *                             data and data aggregator.
     * @param  localToWorld        The transform to be applied to the
     *                             coordinates of the child element.
     * @return <code>true</code> if this element intersects a specific
     *         point or rectangular region; <code>false</code> otherwise.
     *
     */
    public boolean intersects(
        double x0,
        double y0,
        double width,
        double height,
        TSUIData parentOwnerData,
        AffineTransform localToWorld) {

        boolean intersects = false;

        // Unlike the bound methods, this takes no excluded element. parentOwnerData must not be
        // null, since its owner drives the choice of branch.
        if (isConditionSatisfied(parentOwnerData.getOwner())) {
            if (getIfElement() != null) {
                intersects =
                    getIfElement().intersects(
                        x0,
                        y0,
                        width,
                        height,
                        parentOwnerData,
                        localToWorld);
            }
        } else {
            if (getElseElement() != null) {
                intersects =
                    getElseElement().intersects(
                        x0,
                        y0,
                        width,
                        height,
                        parentOwnerData,
                        localToWorld);
            }
        }

        return intersects;
    }

    /**
     * Gets the UI element at a specific location. The <code>point</code> is in
     * the coordinates of the owner of the element by default because no
     * transformation is applied to the point. The result may be
     * <code>null</code> if the element does not have a selectable child, or if
     * the search does not result in the element being intersected.
     * @param  aPointX     The x-coordinate of the location to be searched.
     * @param  aPointY     The y-coordinate of the location to be searched.
     * @param  parentData  The <code>TSUIData</code> instance containing data
     *                     and data aggregator.
     * @return The UI element at the x,y-coordinate.
     *
     */
    public TSUIElement getUIElementAt(
        double aPointX,
        double aPointY,
        TSUIData parentData) {
        TSUIElement uiElement = null;

        // This overload only delegates. It never returns this element itself, only what the chosen
        // branch yields, or null.
        if (isConditionSatisfied(parentData.getOwner())) {
            if (getIfElement() != null) {
                uiElement =
                    getIfElement().getUIElementAt(aPointX, aPointY, parentData);
            }
        } else {
            if (getElseElement() != null) {
                uiElement =
                    getElseElement().getUIElementAt(
                        aPointX,
                        aPointY,
                        parentData);
            }
        }

        return uiElement;
    }

    /**
     * Gets the UI element of a specific class at a specific location. The
     * <code>point</code> is in the coordinates of the owner of the element
     * by default because no transformation is applied to the point. The result
     * may be <code>null</code> if the element does not have a selectable
     * child, or if the search does not result in the element being intersected.
     * <p/>
     * If the child UI element yields no element of the specified
     * <code>className</code>, and the specified <code>className</code> is the
     * class of the conditional UI element, then this conditional UI element is
     * selected as opposed to its child UI element.
     * @param  className    The class for which to be searched.
     * @param  aPointX      The x-coordinate of the location to be searched.
     * @param  aPointY      The y-coordinate of the location to be searched.
     * @param  parentData   The <code>TSUIData</code> instance containing
     *                      data and data aggregator.
     * @return The UI element of a specific class at a specific location.
     *
     */
    public TSUIElement getUIElementAt(
        Class className,
        double aPointX,
        double aPointY,
        TSUIData parentData) {
        TSUIElement uiElement = null;

        if (isConditionSatisfied(parentData.getOwner())) {
            if (getIfElement() != null) {
                uiElement =
                    getIfElement().getUIElementAt(
                        className,
                        aPointX,
                        aPointY,
                        parentData);
            }
        } else {
            if (getElseElement() != null) {
                uiElement =
                    getElseElement().getUIElementAt(
                        className,
                        aPointX,
                        aPointY,
                        parentData);
            }
        }

        if (uiElement == null
            && className == TSConditionalUIElement.class) {
            // Falling back to this element needs an exact class match and a hit in the chosen
            // branch. The hit is checked through the other overload, which evaluates the condition
            // a second time. When the chosen branch is missing, this element is never returned.
            if (getUIElementAt(aPointX, aPointY, parentData) != null) {
                uiElement = this;
            }
        }

        return uiElement;
    }

    /**
     * Gets the UI elements that are selected based on the specified
     * {@link TSCondition} condition, as well as elements that are intersected.
     * This method adds this UI element, and the if- and else-elements, if
     * they meet the criteria of the <code>condition</code>, to the elements fed
     * into the list as a parameter. When <code>onlySelected</code> is set and
     * owner data is given, only the element chosen by this element's
     * condition is searched.
     * @param  list            The list to which elements are added.
     * @param  condition       A TSCondition object defining what elements are
     *                         are added to the list.
     * @param  onlySelected    A flag specifying whether to add only elements
     *                         that are "selected".
     * @param  ownerData       The <code>TSUIData</code> instance containing
     *                         data and data aggregator.
     *
     */
    public void getUIElements(List list, TSCondition condition,
            boolean onlySelected, TSUIData ownerData) {
        // The superclass runs first, so this element is offered to the list before either branch.
        super.getUIElements(list, condition, onlySelected, ownerData);
        boolean cond = false;
        // cond stays false unless onlySelected is set and owner data exists. With onlySelected
        // false, both branches are searched. With onlySelected true and data given, only the
        // branch chosen by the condition is searched. With onlySelected true and ownerData null,
        // only the else branch is searched.
        if (onlySelected && ownerData != null) {
            cond =
                this.isConditionSatisfied(ownerData.getOwner());
        }

        if (getIfElement() != null
            && (!onlySelected
            || cond)) {
            // onlySelected is passed through unchanged, so nested conditional elements apply the
            // same branch selection with the same owner data.
            getIfElement().getUIElements(list,
                condition, onlySelected, ownerData);
        }

        if (getElseElement() != null
            && (!onlySelected
            || !cond)) {
            getElseElement().getUIElements(list,
                condition, onlySelected, ownerData);
        }
    }

    /**
     * Gets the tight width of the UI element's area.
     * If the condition is satisfied, the width of the if-UI element is used;
     * otherwise, the width of the else-UI element is used.
     * @param  d   The <code>TSUIData</code> instance containing data and data
     *             aggregator.
     * @return The tight width of the UI element's area.
     *
     */
    public double getTightOwnerWidth(TSUIData d) {
        // If the chosen branch is missing, the width is 0.0. The other branch is not used even
        // when it is present.
        double width = 0.0;

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                width =
                    getIfElement().getTightOwnerWidth(
                        d);
            }
        } else {
            if (getElseElement() != null) {
                width =
                    getElseElement().getTightOwnerWidth(
                        d);
            }
        }

        return width;
    }

    /**
     * Gets the tight height of the UI element's area.
     * If the condition is satisfied, the height of the if-UI element is used;
     * otherwise, the height of the else-UI element is used.
     * @param  d   The <code>TSUIData</code> instance containing data and data
     *             aggregator.
     * @return The tight height of the UI element's area.
     *
     */
    public double getTightOwnerHeight(TSUIData d) {
        // If the chosen branch is missing, the height is 0.0. The other branch is not used as a
        // fallback.
        double height = 0.0;

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                height =
                    getIfElement().getTightOwnerHeight(
                        d);
            }
        } else {
            if (getElseElement() != null) {
                height =
                    getElseElement().getTightOwnerHeight(
                        d);
            }
        }

        return height;
    }

    /**
     * Gets the minimum width of the UI element's area.
     * If the condition is satisfied, the width of the if-UI element is used;
     * otherwise, the width of the else-UI element is used.
     * @param  d   The <code>TSUIData</code> instance containing data and data
     *             aggregator.
     * @return The minimum width of the UI element's area.
     *
     */
    public double getMinimumOwnerWidth(TSUIData d) {
        // If the chosen branch is missing, -1.0 is returned, and the other branch is never used as
        // a fallback.
        double width = -1.0;

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                width =
                    getIfElement().getMinimumOwnerWidth(
                        d);
            }
        } else {
            if (getElseElement() != null) {
                width =
                    getElseElement().getMinimumOwnerWidth(
                        d);
            }
        }

        return width;
    }

    /**
     * Gets the minimum height of the UI element's area.
     * If the condition is satisfied, the height of the if-UI element is used;
     * otherwise, the height of the else-UI element is used.
     * @param  d   The <code>TSUIData</code> instance containing data and data
     *             aggregator.
     * @return The minimum height of the UI element's area.
     *
     */
    public double getMinimumOwnerHeight(TSUIData d) {
        // If the chosen branch is missing, -1.0 is returned, as in getMinimumOwnerWidth.
        double height = -1.0;

        if (isConditionSatisfied(d.getOwner())) {
            if (getIfElement() != null) {
                height =
                    getIfElement().getMinimumOwnerHeight(
                        d);
            }
        } else {
            if (getElseElement() != null) {
                height =
                    getElseElement().getMinimumOwnerHeight(
                        d);
            }
        }

        return height;
    }

    /**
     * Returns true if the condition for this conditional element
     * is satisfied.
     * @param owner attribute provider that is used to evaluate the expression.
     *
     */
    public boolean isConditionSatisfied(TSAttributedObject owner) {
        // The evaluator's result is cast to Boolean, so any other non-null result throws
        // ClassCastException. The condition string is evaluated again on every call and nothing is
        // cached, so every method that branches on it pays for an evaluation.
        Boolean b =
            (Boolean) TSUIEvaluator.evaluate(getCondition(), owner);
        // A null result counts as not satisfied. The null check must come before the unboxing,
        // which would otherwise throw NullPointerException.
        return b != null && b;
    }

    /**
     * Creates and returns a new instance of this UI element.
     * The cloned UI element is configured exactly the same way as the original
     * UI element.
     * @return A clone of this UI element.
     *
     */
    public Object clone() {
        TSConditionalUIElement conditionalUIElement =
            (TSConditionalUIElement) super.clone();
        // Both branches are deep-copied and attached through the setters, so the copy becomes the
        // parent of its own branches instead of sharing the original's.
        if (getIfElement() != null) {
            conditionalUIElement.setIfElement(
                (TSUIElement) getIfElement().clone());
        }
        if (getElseElement() != null) {
            conditionalUIElement.setElseElement(
                (TSUIElement) getElseElement().clone());
        }
        // Strings are immutable, so the copy can share the condition with the original. A null
        // condition skips this call.
        if (getCondition() != null) {
            conditionalUIElement.setCondition(getCondition());
        }
        return conditionalUIElement;
    }

    /**
     * Gets the else element drawn if the condition is false.
     * @return The else element drawn if the condition is false.
     *
     */
    public TSUIElement getElseElement() {
        return elseElement;
    }

    /**
     * Sets the element drawn if the condition is false.
     * @param  elseElement  The UI element drawn if the condition is false.
     *
     */
    public void setElseElement(TSUIElement elseElement) {
        this.elseElement = elseElement;

        // Only the new element gets its parent link set; a replaced else element keeps its link to
        // this element. The same element may be set as both the if and the else element.
        if (elseElement != null) {
            elseElement.setParentElement(this);
        }
    }

    /**
     * Gets the if element drawn if the condition is true.
     * @return The if element drawn if the condition is true.
     *
     */
    public TSUIElement getIfElement() {
        return ifElement;
    }

    /**
     * Sets the element drawn if the condition is true.
     * @param  ifelement  The UI element drawn if the condition is true.
     *
     */
    public void setIfElement(TSUIElement ifelement) {
        this.ifElement = ifelement;

        // As with the else element, a replaced if element keeps its parent link. Null empties the
        // slot.
        if (ifelement != null) {
            ifelement.setParentElement(this);
        }
    }

    /**
     * Gets the condition that is evaluated, and used to determine which element
     * to draw.
     * @return The condition that is evaluated, and used to determine which
     *         element to draw.
     *
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the condition that is evaluated, and used to determine which element
     * to draw.
     * @param  condition  A condition to be set to the UI element.
     *
     */
    public void setCondition(java.lang.String condition) {
        this.condition = condition;
    }

    /**
     * Sets the given UI element as the <i>if</i> or <i>else</i> element.
     * The conditional element can have a maximum of two sub-elements associated
     * with it (an <i>if</i> UI element, and an <i>else</i> UI element). If the
     * supplied <code>siblingElement</code> is <code>null</code> or the current
     * <i>if</i> element, then this method replaces the <i>if</i> element with
     * <code>element</code>. Otherwise, if <code>siblingElement</code> is the
     * current <i>else</i> element, this method replaces the <i>else</i>
     * element. The <code>true</code> value is returned if the
     * <code>element</code> is assigned as the <i>if</i>, or <i>else</i>,
     * element.
     * @param  element         The element to be added.
     * @param  siblingElement  The sibling of the <code>element</code> to be
     *                         added. If <code>null</code>, then the
     *                         <code>element</code> is added as the
     *                         <i>if</i> element.
     *
     */
    public boolean insertElement(
        final TSUIElement element,
        final TSUIElement siblingElement) {

        boolean inserted = false;

        // The if-slot test runs first, so a null sibling always replaces the if element, even when
        // only the else slot is empty. An empty else slot is therefore never filled here, only
        // through setElseElement or setProperty. When the if and else elements are the same
        // object, only the if slot is replaced.
        if (siblingElement == null || siblingElement == getIfElement()) {
            this.setIfElement(element);
            inserted = true;
        } else if (siblingElement == getElseElement()) {
            this.setElseElement(element);
            inserted = true;
        }

        return inserted;
    }

    /**
     * Gets the configurable properties for this UI element.
     * <p>
     * Inherits from <code>TSUIElement.getProperties()</code>.
     * @return A list containing the <code>TSProperty</code> objects.
     *
     */
    public List getProperties() {
        List properties = super.getProperties();
        // The condition is always listed, even when null, and comes ahead of the branches.
        // Branches appear only when they are set.
        properties.add(new TSProperty(CONDITION, getCondition()));
        if (getIfElement() != null) {
            properties.add(new TSProperty(IF_ELEMENT, getIfElement()));
        }
        if (getElseElement() != null) {
            properties.add(new TSProperty(ELSE_ELEMENT, getElseElement()));
        }
        return properties;
    }

    /**
     * Sets the configurable property for this UI element.
     * <p>
     * Inherits from <code>TSUIElement.setProperty(TSProperty)</code>.
     * @param property  A <code>TSProperty</code> object representing
     *                  the configurable property to be set.
     *
     */
    public void setProperty(TSProperty property) {
        // Names are checked in the order condition, if, else. A matching name with a value of the
        // wrong type, including null, falls through to the superclass, so neither the condition
        // nor a branch can be cleared this way.
        if (CONDITION.equals(
            property.getName())
            && property.getValue() instanceof java.lang.String) {
            setCondition((String) property.getValue());
        } else if (IF_ELEMENT.equals(
            property.getName())
            && property.getValue() instanceof TSUIElement) {
            setIfElement(
                (TSUIElement) property.getValue());
        } else if (ELSE_ELEMENT.equals(
            property.getName())
            && property.getValue() instanceof TSUIElement) {
            setElseElement(
                (TSUIElement) property.getValue());
        } else {
            super.setProperty(property);
        }
    }

}
