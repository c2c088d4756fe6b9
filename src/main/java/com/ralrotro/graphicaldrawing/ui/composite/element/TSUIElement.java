package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;

/**
 * Generic composite UI-element class. Tree structure of composite UI-elements can be employed to render various compound
 * "directives", to control rendering and to implement various behavior, if necessary.
 */
public abstract class TSUIElement implements Cloneable, java.io.Serializable {

	// Element name: begin

	/**
	 * UI-element name.
	 */

	private String name;
	/**
	 * Back link to the containing element, set by a container when this element becomes its child;
	 * null for a root.
	 */
	private TSUIElement parentElement;

	/**
	 * Get UI-element name.
	 * 
	 * @return UI-element name.
	 */

	public String getName() {
		return this.name;
	}

	/**
	 * Set new UI-element name.
	 * 
	 * @param name - New UI-element name.
	 */

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set new parentElement
	 * 
	 * @param parentElement - a TSUIElement
	 */
	public void setParentElement(TSUIElement parentElement) {
		this.parentElement = parentElement;
	}

	/**
	 * Get parent element
	 * 
	 * @return TSUIElement - parent
	 */
	public TSUIElement getParentElement() {
		return parentElement;
	}

	// Element name: end

	/**
	 * Constructor.
	 */

	public TSUIElement() {
		super();

		// The name defaults to an empty string rather than null.
		this.name = "";
		parentElement = null;
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            - UI-element name.
	 */

	public TSUIElement(String name) {
		super();

		this.name = name;
		parentElement = null;
	}

	// Draw: begin

	/**
	 * Draw this UI-element.
	 * 
	 * @param g
	 *            - Graphics to draw with.
	 * @param data
	 *            - UI-data.
	 */

	public abstract void draw(TSEGraphics g, TSUIData data);

	// Draw: end

	// Get UI-element bounds: begin

	/**
	 * Get the left end of the UI-element bounds.
	 * 
	 * @param data
	 *            - UI-data.
	 * @param ignoreElement
	 *            - UI-element to ignore.
	 * @return Left end of the UI-element bounds.
	 */

	public abstract double getLeft(TSUIData data, TSUIElement ignoreElement);

	/**
	 * Get the right end of the UI-element bounds.
	 * 
	 * @param data
	 *            - UI-data.
	 * @param ignoreElement
	 *            - UI-element to ignore.
	 * @return Right end of the UI-element bounds.
	 */

	public abstract double getRight(TSUIData data, TSUIElement ignoreElement);

	/**
	 * Get the top end of the UI-element bounds.
	 * 
	 * @param data
	 *            - UI-data.
	 * @param ignoreElement
	 *            - UI-element to ignore.
	 * @return Top end of the UI-element bounds.
	 */

	public abstract double getTop(TSUIData data, TSUIElement ignoreElement);

	/**
	 * Get the bottom end of the UI-element bounds.
	 * 
	 * @param data
	 *            - UI-data.
	 * @param ignoreElement
	 *            - UI-element to ignore.
	 * @return Bottom end of the UI-element bounds.
	 */

	public abstract double getBottom(TSUIData data, TSUIElement ignoreElement);

	/**
	 * Get the local bounds of this UI-element.
	 * 
	 * @param data
	 *            - UI-data.
	 * @param ignoreElement
	 *            - UI-element to ignore.
	 * @return Local bounds.
	 */

	public TSConstRect getLocalBounds(TSUIData data, TSUIElement ignoreElement) {
		// Built from four separate edge queries, each of which may walk the subtree; the argument
		// order is left, bottom, right, top. A new rectangle is returned on each call.
		return new TSConstRect(getLeft(data, ignoreElement), getBottom(data, ignoreElement), getRight(data,
				ignoreElement), getTop(data, ignoreElement));
	}

	// Get UI-element bounds: end

	/**
	 * Get UI-element by point (hit test).
	 * 
	 * @param x
	 *            - X coordinate of the point.
	 * @param y
	 *            - Y coordinate of the point.
	 * @param data
	 *            - UI-data.
	 * @return UI-element.
	 */

	public abstract TSUIElement getUIElementAt(double x, double y, TSUIData data);

	/**
	 * Get UI-element by class and point (hit test).
	 * 
	 * @param myClass
	 *            - UI-element class.
	 * @param x
	 *            - X coordinate of the point.
	 * @param y
	 *            - Y coordinate of the point.
	 * @param data
	 *            - UI-data.
	 * @return UI-element.
	 */

	public abstract TSUIElement getUIElementAt(Class myClass, double x, double y, TSUIData data);

	/**
	 * Get additional sub-elements of this UI-element that satisfy provided filtering condition.
	 * 
	 * @param collectToArrayList
	 *            - List which should collect the sub-elements.
	 * @param condition
	 *            - Filtering condition.
	 * @param checkChildren
	 *            - Do check child sub-elements recursively?
	 * @param data
	 *            - UI-data.
	 */

	public void getUIElements(java.util.List collectToArrayList, TSCondition condition, boolean checkChildren,
			TSUIData data) {
		// A null list collects nothing. A null condition accepts this element; with null data the
		// condition gets a null context, otherwise a context holding the data under the key
		// "data". Only this element is considered here; containers add their children.
		if (collectToArrayList != null) {
			if (condition == null) {
				collectToArrayList.add(this);
			} else if (data == null) {
				if (condition.isSatisfied(this, null)) {
					collectToArrayList.add(this);
				}
			} else {
				TSContext context = new TSContext();
				context.put("data", data);

				if (condition.isSatisfied(this, context)) {
					collectToArrayList.add(this);
				}
			}
		}

	}

	/**
	 * Do segment and bounding rectangle intersect.
	 * 
	 * @param x1
	 *            - Starting X coordinate of the segment.
	 * @param y1
	 *            - Starting Y coordinate of the segment.
	 * @param x2
	 *            - Ending X coordinate of the segment.
	 * @param y2
	 *            - Ending Y coordinate of the segment.
	 * @param data
	 *            - UI-data.
	 * @param transform
	 *            - Affine transform.
	 * @return true - if bounding rectangle intersects segment.
	 */

	public abstract boolean intersects(double x1, double y1, double x2, double y2, TSUIData data,
			AffineTransform transform);

	// Owner width and height: begin

	/**
	 * Get tight maximum width of the owner component of this UI-element to prevent insertion of another UI-element.
	 * 
	 * @param data
	 *            - UI-data.
	 * @return Tight maximum owner width.
	 */

	public double getTightOwnerWidth(TSUIData data) {
		return 0.0;
	}

	/**
	 * Get tight maximum height of the owner component of this UI-element to prevent insertion of another UI-element.
	 * 
	 * @param data
	 *            - UI-data.
	 * @return Tight maximum owner height.
	 */

	public double getTightOwnerHeight(TSUIData data) {
		return 0.0;
	}

	/**
	 * Get minimum allowed width of the owner component of this UI-element to prevent disproportionate resizing.
	 * 
	 * @param data
	 *            - UI-data.
	 * @return Minimum allowed owner width.
	 */

	public double getMinimumOwnerWidth(TSUIData data) {
		// -1.0 is the value used when an element sets no minimum; containers without a child pass
		// the same value on.
		return -1.0;
	}

	/**
	 * Get minimum allowed height of the owner component of this UI-element to prevent disproportionate resizing.
	 * 
	 * @param data
	 *            - UI-data.
	 * @return Minimum allowed owner height.
	 */

	public double getMinimumOwnerHeight(TSUIData data) {
		return -1.0;
	}

	// Owner width and height: end

	/**
	 * Get the properties list for this UI-element.
	 * 
	 * @return Properties list.
	 */

	public java.util.List getProperties() {
		// A fresh Vector on each call, so subclasses can append their own properties to the
		// result.
		return new java.util.Vector();
	}

	/**
	 * Set property.
	 * 
	 * @param property
	 *            - Property.
	 */

	public void setProperty(TSProperty property) {
	}

	/**
	 * Insert UI-element.
	 * 
	 * @param elementToInsert
	 *            - UI-element to insert.
	 * @param insertBellow
	 *            - Insert element before this element.
	 * @return <i>true</i> if element was inserted.
	 */

	public boolean insertElement(TSUIElement elementToInsert, TSUIElement insertBellow) {
		return false;
	}

	/**
	 * Clone this instance.
	 * 
	 * @return Cloned instance.
	 */

	public Object clone() {
		try {
			// The copy is shallow: the clone keeps this element's parent, and a container that
			// clones its child re-links the copy through setChild.
			TSUIElement result = (TSUIElement) super.clone();

			// Copy name parameters: begin
			result.setName(getName());
			// Copy name parameters: end
			result.setParentElement(getParentElement());
			return result;
		} catch (java.lang.CloneNotSupportedException e) {
			// Not expected since the class implements Cloneable; mapped to an unchecked error so
			// clone need not declare it.
			throw new InternalError(e.getMessage());
		}
	}
}
