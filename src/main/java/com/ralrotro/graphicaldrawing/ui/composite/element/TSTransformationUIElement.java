package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.StringTokenizer;

/**
 * This class is used for inserting an affine transformation into a composite UI-element hierarchy.
 * Tree structure of composite UI-elements can be employed to control rendering and to implement various behavior, if necessary.
 */
public class TSTransformationUIElement extends TSUIElement {
	// Tree: begin

	/**
	 * Child UI-element.
	 */

	private TSUIElement child;

	// Tree: end

	// Affine transform: begin

	/**
	 * Affine transform: M' = M*A, where M' - new coordinate system; M - old coordinate system; A - this affine transformation.
	 */

	private AffineTransform transform;

	// Affine transform: end

	/**
	 * Constructor.
	 */

	public TSTransformationUIElement() {
		// With no child and no matrix, every bounds query returns its empty value and draw does
		// nothing.
		super();

		this.child = null;
		this.transform = null;
	}

	/**
	 * Constructor.
	 * 
	 * @param name  - UI-element name.
	 * @param transform - Affine transform.
	 */

	public TSTransformationUIElement(String name, AffineTransform transform) {
		super(name);

		this.child = null;
		this.transform = transform;
	}

	// Draw: begin

	/**
	 * Draw this UI-element.
	 * 
	 * @param g  - Graphics to draw with.
	 * @param data - UI-data.
	 */

	public void draw(TSEGraphics g, TSUIData data) {
		if (getChild() != null) {
			// The current graphics transform is kept so it can be put back once the child has
			// drawn; elements drawn afterwards would otherwise inherit this element's matrix.
			AffineTransform transform = g.getGraphics().getTransform();
			// The matrix is built on a copy, leaving the saved transform intact for the restore
			// below.
			AffineTransform trans = (AffineTransform) transform.clone();
			// The device transform is passed so the pivot is the center of the child's bounds in
			// device pixels, the space the graphics transform works in.
			applyTransform(data, trans, g.getTSTransform());

			g.getGraphics().setTransform(trans);

			getChild().draw(g, data);

			g.getGraphics().setTransform(transform);
		}

	}

	// Draw: end

	// Get UI-element bounds: begin

	/**
	 * Get the left end of the UI-element bounds.
	 * 
	 * @param data - UI-data.
	 * @param ignoreElement - UI-element to ignore.
	 * @return Left end of the UI-element bounds.
	 */

	public double getLeft(TSUIData data, TSUIElement ignoreElement) {
		// With no child, or when the child reports no bounds, the result is Double.MAX_VALUE, an
		// inverted left edge that any real left edge is smaller than.
		double result = Double.MAX_VALUE;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			// A request to ignore this element is not passed on, so the child's own bounds are
			// counted in full.
			if (ignoreElement == this) {
				ignoreElement = null;
			}

			TSConstRect r = getChild().getLocalBounds(data, ignoreElement);

			// All four corners are mapped because a rotation or shear can move any corner to the
			// extreme. Example: a child spanning x 0..2 and y 0..1, turned 90 degrees about its
			// center (1, 0.5), maps its corners to x values 1.5, 1.5, 0.5, 0.5, so the left edge
			// is 0.5.
			if (r != null) {
				tempArray[0] = r.getLeft();
				tempArray[1] = r.getTop();
				tempArray[2] = r.getRight();
				tempArray[3] = r.getTop();
				tempArray[4] = r.getRight();
				tempArray[5] = r.getBottom();
				tempArray[6] = r.getLeft();
				tempArray[7] = r.getBottom();

				// Corners are mapped in place. tempArray is per-instance scratch shared by every
				// bounds and hit-test method here, so its contents hold only until the next such
				// call.
				trans.transform(tempArray, 0, tempArray, 0, 4);

				result = Math.min(Math.min(Math.min(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
			}
		}

		return result;
	}

	/**
	 * Get the right end of the UI-element bounds.
	 * 
	 * @param data - UI-data.
	 * @param ignoreElement -  UI-element to ignore.
	 * @return Right end of the UI-element bounds.
	 */

	public double getRight(TSUIData data, TSUIElement ignoreElement) {
		// Inverted right edge when there is nothing to measure.
		double result = -Double.MAX_VALUE;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			if (ignoreElement == this) {
				ignoreElement = null;
			}

			TSConstRect r = getChild().getLocalBounds(data, ignoreElement);

			if (r != null) {
				tempArray[0] = r.getLeft();
				tempArray[1] = r.getTop();
				tempArray[2] = r.getRight();
				tempArray[3] = r.getTop();
				tempArray[4] = r.getRight();
				tempArray[5] = r.getBottom();
				tempArray[6] = r.getLeft();
				tempArray[7] = r.getBottom();

				trans.transform(tempArray, 0, tempArray, 0, 4);

				result = Math.max(Math.max(Math.max(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
			}
		}

		return result;
	}

	/**
	 * Get the top end of the UI-element bounds.
	 * 
	 * @param data - UI-data.
	 * @param ignoreElement -  UI-element to ignore.
	 * @return Top end of the UI-element bounds.
	 */

	public double getTop(TSUIData data, TSUIElement ignoreElement) {
		// Top is the largest transformed y and bottom the smallest; with no child the top is
		// -Double.MAX_VALUE.
		double result = -Double.MAX_VALUE;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			if (ignoreElement == this) {
				ignoreElement = null;
			}

			TSConstRect r = getChild().getLocalBounds(data, ignoreElement);

			if (r != null) {
				tempArray[0] = r.getLeft();
				tempArray[1] = r.getTop();
				tempArray[2] = r.getRight();
				tempArray[3] = r.getTop();
				tempArray[4] = r.getRight();
				tempArray[5] = r.getBottom();
				tempArray[6] = r.getLeft();
				tempArray[7] = r.getBottom();

				trans.transform(tempArray, 0, tempArray, 0, 4);

				// In the rotated example the y values are -0.5, 1.5, 1.5, -0.5, so the top is 1.5
				// and the bottom -0.5.
				result = Math.max(Math.max(Math.max(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
			}
		}

		return result;
	}

	/**
	 * Get the bottom end of the UI-element bounds.
	 * 
	 * @param data - UI-data.
	 * @param ignoreElement -  UI-element to ignore.
	 * @return Bottom end of the UI-element bounds.
	 */

	public double getBottom(TSUIData data, TSUIElement ignoreElement) {
		double result = Double.MAX_VALUE;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			if (ignoreElement == this) {
				ignoreElement = null;
			}

			TSConstRect r = getChild().getLocalBounds(data, ignoreElement);

			if (r != null) {
				tempArray[0] = r.getLeft();
				tempArray[1] = r.getTop();
				tempArray[2] = r.getRight();
				tempArray[3] = r.getTop();
				tempArray[4] = r.getRight();
				tempArray[5] = r.getBottom();
				tempArray[6] = r.getLeft();
				tempArray[7] = r.getBottom();

				trans.transform(tempArray, 0, tempArray, 0, 4);

				result = Math.min(Math.min(Math.min(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
			}
		}

		return result;
	}

	/**
	 * Get the local bounds of this UI-element.
	 * 
	 * @param data - UI-data.
	 * @param ignoreElement -  UI-element to ignore.
	 * @return Local bounds.
	 */

	public TSConstRect getLocalBounds(TSUIData data, TSUIElement ignoreElement) {
		// Returns null when there is no child or the child has no bounds.
		TSConstRect result = null;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			if (ignoreElement == this) {
				ignoreElement = null;
			}

			result = getChild().getLocalBounds(data, ignoreElement);

			// The result is the axis-aligned box around the mapped corners, so a rotated child
			// gets a wider box; in the example above, x 0.5..1.5 and y -0.5..1.5.
			if (result != null) {
				tempArray[0] = result.getLeft();
				tempArray[1] = result.getTop();
				tempArray[2] = result.getRight();
				tempArray[3] = result.getTop();
				tempArray[4] = result.getRight();
				tempArray[5] = result.getBottom();
				tempArray[6] = result.getLeft();
				tempArray[7] = result.getBottom();

				trans.transform(tempArray, 0, tempArray, 0, 4);

				double minX = Math.min(Math.min(Math.min(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
				double maxX = Math.max(Math.max(Math.max(tempArray[0], tempArray[2]), tempArray[4]), tempArray[6]);
				double maxY = Math.max(Math.max(Math.max(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);
				double minY = Math.min(Math.min(Math.min(tempArray[1], tempArray[3]), tempArray[5]), tempArray[7]);

				// The returned rectangle is this instance's reusable tempRect. A caller that keeps
				// it sees it change on the next call and must copy it to hold on to the values.
				if (tempRect == null) {
					tempRect = new TSRect();
				}

				tempRect.setBounds(minX, minY, maxX, maxY);
				result = tempRect;
			}
		}

		return result;
	}

	// Get UI-element bounds: end

	/**
	 * Do segment and bounding rectangle intersect.
	 * 
	 * @param x1 - Starting X coordinate of the segment.
	 * @param y1 - Starting Y coordinate of the segment.
	 * @param x2 - Ending X coordinate of the segment.
	 * @param y2 - Ending Y coordinate of the segment.
	 * @param data - UI-data.
	 * @param affineTransform - Affine transform.
	 * @return true - if bounding rectangle intersects segment.
	 */

	public boolean intersects(double x1, double y1, double x2, double y2, TSUIData data, AffineTransform affineTransform) {
		boolean result = false;

		if (getChild() != null) {
			AffineTransform newAffineTransform = null;

			// The caller's transform is copied so appending this element's matrix doesn't alter it
			// for the caller; null stands for the identity.
			if (affineTransform != null) {
				newAffineTransform = 
					(AffineTransform) affineTransform.clone();
			} else {
				newAffineTransform = new AffineTransform();
			}

			applyTransform(data, newAffineTransform, null);
			// The child receives the combined transform together with the unchanged segment ends.
			result = getChild().intersects(x1, y1, x2, y2, data, newAffineTransform);
		}

		return result;
	}

	/**
	 * Get UI-element by point (hit test).
	 * 
	 * @param x - X coordinate of the point.
	 * @param y - Y coordinate of the point.
	 * @param data - UI-data.
	 * @return UI-element.
	 */

	public TSUIElement getUIElementAt(double x, double y, TSUIData data) {
		TSUIElement result = null;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			// The point is mapped back through the inverse so the child is hit-tested in its own
			// untransformed coordinates.
			try {
				tempArray[0] = x;
				tempArray[1] = y;

				// A non-invertible matrix, such as a scale of zero, collapses the child; the
				// exception is swallowed and nothing is hit.
				trans.inverseTransform(tempArray, 0, tempArray, 0, 1);
				result = getChild().getUIElementAt(tempArray[0], tempArray[1], data);
			} catch (NoninvertibleTransformException e) {}
		}

		return result;
	}

	/**
	 * Get UI-element by class and point (hit test).
	 * 
	 * @param myClass - UI-element class.
	 * @param x - X coordinate of the point.
	 * @param y - Y coordinate of the point.
	 * @param data - UI-data.
	 * @return UI-element.
	 */

	public TSUIElement getUIElementAt(Class myClass, double x, double y, TSUIData data) {
		TSUIElement result = null;

		if (getChild() != null) {
			AffineTransform trans = new AffineTransform();
			applyTransform(data, trans, null);

			try {
				tempArray[0] = x;
				tempArray[1] = y;

				trans.inverseTransform(tempArray, 0, tempArray, 0, 1);
				result = getChild().getUIElementAt(myClass, tempArray[0], tempArray[1], data);
			} catch (NoninvertibleTransformException e) {}
		}

		// If no child of the asked class is found, this element itself counts as the hit when
		// exactly this class is asked for, not a subclass, and some child element lies under the
		// point.
		if ((result == null) && (myClass == TSTransformationUIElement.class)) {
			TSUIElement uie = getUIElementAt(x, y, data);

			if (uie != null) {
				result = this;
			}
		}

		return result;
	}

	/**
	 * Get additional sub-elements of this UI-element that satisfy provided filtering condition.
	 * 
	 * @param collectToArrayList - List which should collect the sub-elements.
	 * @param condition             - Filtering condition.
	 * @param checkChildren       - Do check child sub-elements recursively?
	 * @param data - UI-data.
	 */

	public void getUIElements(
			java.util.List collectToArrayList, 
			TSCondition condition, 
			boolean checkChildren, 
			TSUIData data) {
		// This element is collected before its child, giving parent-first order.
		super.getUIElements(collectToArrayList, condition, checkChildren, data);

		if (getChild() != null) {
			getChild().getUIElements(collectToArrayList, condition, checkChildren, data);
		}
	}

	// Owner width and height: begin

	/**
	 * Get tight maximum width of the owner component of this UI-element to prevent insertion of another UI-element.
	 * 
	 * @param data - UI-data.
	 * @return Tight maximum owner width.
	 */

	public double getTightOwnerWidth(TSUIData data) {
		double result = 0.0;

		if (getChild() != null) {
			// Owner sizes come from the child unchanged; this element's matrix is not applied to
			// them.
			result = getChild().getTightOwnerWidth(data);
		}

		return result;
	}

	/**
	 * Get tight maximum height of the owner component of this UI-element to prevent insertion of another UI-element.
	 * 
	 * @param data - UI-data.
	 * @return Tight maximum owner height.
	 */

	public double getTightOwnerHeight(TSUIData data) {
		double result = 0.0;

		if (getChild() != null) {
			result = getChild().getTightOwnerHeight(data);
		}

		return result;
	}

	/**
	 * Get minimum allowed width of the owner component of this UI-element to prevent disproportionate resizing.
	 * 
	 * @param data - UI-data.
	 * @return Minimum allowed owner width.
	 */

	public double getMinimumOwnerWidth(TSUIData data) {
		// -1.0 with no child, the same value the base class returns.
		double result = -1.0;

		if (getChild() != null) {
			result = getChild().getMinimumOwnerWidth(data);
		}

		return result;
	}

	/**
	 * Get minimum allowed height of the owner component of this UI-element to prevent disproportionate resizing.
	 * 
	 * @param data - UI-data.
	 * @return Minimum allowed owner height.
	 */

	public double getMinimumOwnerHeight(TSUIData data) {
		double result = -1.0;

		if (getChild() != null) {
			result = getChild().getMinimumOwnerHeight(data);
		}

		return result;
	}

	// Owner width and height: end

	/**
	 * Apply transform.
	 * 
	 * @param data  - UI-data.
	 * @param affineTransform - Affine transform to affect.
	 * @param tst - Transform to device coordinates, or null.
	 */

	protected void applyTransform(TSUIData data, AffineTransform affineTransform, TSTransform tst) {
		// The pivot is the center of the child's full bounds; ignoreElement plays no part here, so
		// ignoring an element never moves the pivot. Callers must make sure a child exists.
		TSConstRect r = getChild().getLocalBounds(data, null);

		// A child without bounds has no pivot, so no matrix is applied.
		if (r == null) {
			return;
		}

		// With a device transform the pivot is taken in device pixels, and the matrix is applied
		// even when it is the identity.
		if ((tst != null) && (getTransform() != null)) {
			Rectangle rect = tst.boundsToDevice(r);

			// The three steps turn points about the pivot c: p maps to c + T(p - c). Example: T
			// scales by 2 and c is (1, 1); the point (2, 1) maps to (3, 1).
			affineTransform.translate(rect.getCenterX(), rect.getCenterY());
			affineTransform.concatenate(getTransform());
			affineTransform.translate(-rect.getCenterX(), -rect.getCenterY());
		} else if ((getTransform() != null) && (!getTransform().isIdentity())) {
			affineTransform.translate(r.getCenterX(), r.getCenterY());
			affineTransform.concatenate(getTransform());
			affineTransform.translate(-r.getCenterX(), -r.getCenterY());
		}
	}

	/**
	 * Property name of the child UI-element.
	 */

	public static final String CHILD = "child";

	// Tree: begin

	/**
	 * Get child UI-element.
	 * 
	 * @return Child UI-element.
	 */

	public TSUIElement getChild() {
		return this.child;
	}

	/**
	 * Set child UI-element.
	 * 
	 * @param child - New child UI-element.
	 */

	public void setChild(TSUIElement child) {
		// Links the child back to this element; null just clears the child.
		this.child = child;

		if (child != null) {
			child.setParentElement(this);
		}
	}

	// Tree: end

	/**
	 * Property name of the transformation matrix.
	 */

	public static final String MATRIX = "matrix";

	// Affine transform: begin

	/**
	 * Get the affine transform this affine transform transformation is used to implement.
	 * 
	 * @return Affine transform.
	 */

	public AffineTransform getTransform() {
		return this.transform;
	}

	/**
	 * Set the affine transform this affine transform transformation is used to implement.
	 * 
	 * @param transform - New affine transform.
	 */

	public void setTransform(AffineTransform transform) {
		this.transform = transform;
	}

	// Affine transform: end

	/**
	 * Insert UI-element.
	 * 
	 * @param elementToInsert - UI-element to insert.
	 * @param insertBellow    - Insert element before this element.
	 * @return <i>true</i> if element was inserted.
	 */

	public boolean insertElement(TSUIElement elementToInsert, TSUIElement insertBellow) {
		boolean result = false;

		// This element holds one child, so an insert replaces it rather than stacking and returns
		// true; the old child is dropped. Any other insertBellow leaves the tree unchanged.
		if (insertBellow == null || insertBellow == getChild()) {
			setChild(elementToInsert);

			result = true;
		}

		return result;
	}

	/**
	 * Clone this instance.
	 * 
	 * @return Cloned instance.
	 */

	public Object clone() {
		// super.clone copies fields shallowly; child and matrix are then copied so the clone
		// shares neither, and setChild points the copied child at the clone.
		TSTransformationUIElement result = (TSTransformationUIElement) super.clone();

		if (getChild() != null) {
			result.setChild((TSUIElement) getChild().clone());
		}

		if (getTransform() != null) {
			result.setTransform((AffineTransform) getTransform().clone());
		}

		return result;
	}

	// Properties: begin

	/**
	 * Get the properties list for this UI-element.
	 * 
	 * @return Properties list.
	 */

	public java.util.List getProperties() {
		java.util.List result = super.getProperties();

		if (getChild() != null) {
			result.add(new TSProperty(CHILD, getChild()));
		}

		if (getTransform() != null) {
			double[] matrix = new double[6];
			getTransform().getMatrix(matrix);

			// Written in getMatrix order. Example: a translation by (5, 7) is stored as 1.0 0.0
			// 0.0 1.0 5.0 7.0.
			String str = matrix[0] + " " + matrix[1] + " " + matrix[2] + " " + matrix[3] + " " + matrix[4] + " " + matrix[5];

			result.add(new TSProperty(MATRIX, str));
		}

		return result;
	}

	/**
	 * Set property.
	 * 
	 * @param property - Property.
	 */

	public void setProperty(TSProperty property) {
		// A child property whose value is not a UI-element falls through to the superclass.
		if ((CHILD.equals(property.getName())) && (property.getValue() instanceof TSUIElement)) {
			setChild((TSUIElement) property.getValue());
		} else if (MATRIX.equals(property.getName())) {
			String str = property.getValue().toString();
			StringTokenizer st = new StringTokenizer(str);

			// A value without exactly six whitespace-separated tokens is ignored and the current
			// matrix kept; a token that is not a number throws NumberFormatException.
			if (st.countTokens() == 6) {
				double m00 = Double.parseDouble(st.nextToken());
				double m01 = Double.parseDouble(st.nextToken());
				double m02 = Double.parseDouble(st.nextToken());
				double m10 = Double.parseDouble(st.nextToken());
				double m11 = Double.parseDouble(st.nextToken());
				double m12 = Double.parseDouble(st.nextToken());

				// Tokens reach the constructor in the order getProperties wrote them, which is the
				// order this constructor takes, whatever the local names suggest. Double.toString
				// output parses back to the same double, so the round trip is exact.
				setTransform(new AffineTransform(m00, m01, m02, m10, m11, m12));
			}
		} else {
			super.setProperty(property);
		}
	}

	// Properties: end

	/**
	 * Temp. array.
	 */

	protected transient double[] tempArray = new double[8];

	/**
	 * Temp. rectangle.
	 */

	protected transient TSRect tempRect = null;
}
