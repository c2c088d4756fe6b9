package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.StringTokenizer;

/**
 * Stores information about relationship of a variable point to UI-element's bounds as a pair of proportional (depending
 * on width and height of UI-element's bounds) and constant (independent of UI-element's bounds).
 */

public class TSUIElementPoint implements Cloneable, java.io.Serializable {

	/**
	 * Constructor.
	 */
	public TSUIElementPoint() {
		// All zero places the point at the center of the bounds.
		this(0.0, 0.0, 0.0, 0.0);
	}

	/**
	 * Constructor.
	 * 
	 * @param proportionalX
	 *            - Proportional along X axis of the point.
	 * @param constantX
	 *            - Constant along X axis of the point.
	 * @param proportionalY
	 *            - Proportional along Y axis of the point.
	 * @param constantY
	 *            - Constant along Y axis of the point.
	 */

	public TSUIElementPoint(double proportionalX, double constantX, double proportionalY, double constantY) {
		super();

		this.constantX = constantX;
		this.constantY = constantY;
		this.proportionalX = proportionalX;
		this.proportionalY = proportionalY;
	}

	/**
	 * Reconstruction constructor.
	 * 
	 * @param item
	 *            - Stringified representation of the point.
	 */

	public TSUIElementPoint(String item) {
		super();

		// Reads the format toString writes: proportionalX, constantX, proportionalY, constantY.
		// Any count other than four tokens yields the center point; a non-numeric token throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(item);

		if (st.countTokens() == 4) {
			this.proportionalX = Double.parseDouble(st.nextToken());
			this.constantX = Double.parseDouble(st.nextToken());
			this.proportionalY = Double.parseDouble(st.nextToken());
			this.constantY = Double.parseDouble(st.nextToken());
		} else {
			this.proportionalX = 0.0;
			this.constantX = 0.0;
			this.proportionalY = 0.0;
			this.constantY = 0.0;
		}
	}

	/**
	 * Calculate X coordinate of the point (within provided set of bounds).
	 * 
	 * @param bounds
	 *            - One of possible bounds patterns of the UI-element where this point is employed.
	 * @return X coordinate evaluated at a given patterns.
	 */

	public double getX(TSConstRect bounds) {
		// Offsets run from the center, not a corner: proportionalX of 0.5 reaches the right edge
		// and -0.5 the left. Example: bounds x 0..100 with proportionalX 0.5 and constantX -4 give
		// 50 + 50 - 4 = 96.
		return bounds.getCenterX() + proportionalX * bounds.getWidth() + constantX;
	}

	/**
	 * Calculate Y coordinate of the point (within provided set of bounds).
	 * 
	 * @param bounds
	 *            - One of possible bounds patterns of the UI-element where this point is employed.
	 * @return Y coordinate evaluated at a given patterns.
	 */

	public double getY(TSConstRect bounds) {
		// Same rule along Y: proportionalY of 0.5 adds half the height to the center.
		return bounds.getCenterY() + proportionalY * bounds.getHeight() + constantY;
	}

	/**
	 * Get constant component along X coordinate of the point.
	 * 
	 * @return X component of the constant.
	 */

	public double getConstantX() {
		return this.constantX;
	}

	/**
	 * Set constant component along X coordinate of the point.
	 * 
	 * @param constantX
	 *            - X component of the constant.
	 */

	public void setConstantX(double constantX) {
		this.constantX = constantX;
	}

	/**
	 * Get constant component along Y coordinate of the point.
	 * 
	 * @return Y component of the constant.
	 */

	public double getConstantY() {
		return this.constantY;
	}

	/**
	 * Set constant component along Y coordinate of the point.
	 * 
	 * @param constantY
	 *            - Y component of the constant.
	 */

	public void setConstantY(double constantY) {
		this.constantY = constantY;
	}

	/**
	 * Get proportional component along X coordinate of the point.
	 * 
	 * @return X proportion coefficient.
	 */

	public double getProportionalX() {
		return this.proportionalX;
	}

	/**
	 * Set proportional component along X coordinate of the point.
	 * 
	 * @param proportionalX
	 *            - X proportion coefficient.
	 */

	public void setProportionalX(double proportionalX) {
		this.proportionalX = proportionalX;
	}

	/**
	 * Get proportional component along Y coordinate of the point.
	 * 
	 * @return Y proportion coefficient.
	 */

	public double getProportionalY() {
		return this.proportionalY;
	}

	/**
	 * Set proportional component along Y coordinate of the point.
	 * 
	 * @param proportionalY
	 *            - Y proportion coefficient.
	 */

	public void setProportionalY(double proportionalY) {
		this.proportionalY = proportionalY;
	}

	// Constants and proportions: end

	/**
	 * Clone this instance.
	 * 
	 * @return Cloned instance.
	 */

	public Object clone() {
		try {
			// All fields are primitive doubles, so the clone shares no state with this point.
			TSUIElementPoint result = (TSUIElementPoint) super.clone();

			// Copy general parameters: begin
			result.setConstantX(constantX);
			result.setConstantY(constantY);
			result.setProportionalX(proportionalX);
			result.setProportionalY(proportionalY);
			// Copy general parameters: end

			return result;
		} catch (java.lang.CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * String representation.
	 * 
	 * @return Stringified version of the point.
	 */
	public String toString() {
		// The order matches the string constructor, so a point survives a round trip through its
		// string form.
		return proportionalX + " " + constantX + " " + proportionalY
				+ " " + constantY;
	}

	// Constants and proportions: begin

	/**
	 * Constant along X axis of non-proportional location of the point.
	 */
	private double constantX;

	/**
	 * Constant along Y axis of non-proportional location of the point.
	 */
	private double constantY;

	/**
	 * Proportion coefficient along X axis of proportional location of the point.
	 */
	private double proportionalX;

	/**
	 * Proportion coefficient along Y axis of proportional location of the point.
	 */
	private double proportionalY;
}
