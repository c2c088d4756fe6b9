/*
 * Draws a text-bearing node and adds two margins, width and height, to the property and inspector
 * handling inherited from TSENodeUI. Margins can be set by reset or copy, by setProperty from
 * name/value pairs given as Double or as parseable text, or by setInspectorProperty from inspector
 * edits. Each margin setter resizes an owner that is a TSESolidObject and then fires a change
 * event. The default margins come from the superclass's own margin getters. Drawing paints the
 * fill, then a border or outline, then the text and highlight.
 */
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;

import java.util.List;

public class TSETextNodeUI extends TSENodeUI {
	/**
	 * Both inspector IDs take their labels from the system label bundle and are typed Double; the
	 * inspector methods below match them with equals.
	 */
	public static TSEInspectorPropertyID MARGIN_WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Width"), Double.class);
	public static TSEInspectorPropertyID MARGIN_HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Height"), Double.class);
	public static final String MARGIN_WIDTH = "marginWidth";
	public static final String MARGIN_HEIGHT = "marginHeight";
	double marginWidth;
	double marginHeight;

	/**
	 * The superclass resets first, and then each margin goes through its setter, so the owner is
	 * resized and an event is fired once per margin.
	 */
	public void reset() {
		super.reset();
		this.setMarginWidth(this.getDefaultMarginWidth());
		this.setMarginHeight(this.getDefaultMarginHeight());
	}

	/**
	 * The cast requires ui to be a TSETextNodeUI, or a ClassCastException is thrown.
	 */
	public void copy(TSEObjectUI ui) {
		super.copy(ui);
		TSETextNodeUI textNodeUI = (TSETextNodeUI)ui;
		this.setMarginWidth(textNodeUI.getMarginWidth());
		this.setMarginHeight(textNodeUI.getMarginHeight());
	}

	public void draw(TSEGraphics graphics) {
		TSDNode ownerNode = this.getOwnerNode();
		if (!this.isTransparent()) {
			graphics.setColor(this.getFillColor());
			graphics.fillRect(ownerNode.getLocalBounds());
		}

		if (this.isBorderDrawn()) {
			this.drawBorder(graphics, ownerNode.getLocalBounds(), this.getBorderColor());
		} else if (Math.round(ownerNode.getLocalOriginalWidth()) != Math.round(ownerNode.getLocalWidth()) || Math.round(ownerNode.getLocalOriginalHeight()) != Math.round(ownerNode.getLocalHeight())) {
			graphics.setColor(TSEColor.paleGray);
			graphics.drawRect(ownerNode.getLocalBounds());
		}

		// Text and highlight come last so they sit on top of the fill and the border.
		this.drawText(graphics);
		this.drawHighlight(graphics);
	}

	public double getMarginWidth() {
		return this.marginWidth;
	}

	public void setMarginWidth(double marginWidth) {
		// The old value is taken before the field is overwritten so the event carries both values.
		// The resize runs before the event, so listeners see the new geometry.
		Double oldValue = new Double(this.marginWidth);
		this.marginWidth = marginWidth;
		if (this.getOwner() instanceof TSESolidObject) {
			((TSESolidObject)this.getOwner()).resize();
		}

		this.firePropertyChangedEvent("marginWidth", oldValue, new Double(marginWidth));
	}

	public double getMarginHeight() {
		return this.marginHeight;
	}

	public void setMarginHeight(double marginHeight) {
		Double oldValue = new Double(this.marginHeight);
		this.marginHeight = marginHeight;
		if (this.getOwner() instanceof TSESolidObject) {
			((TSESolidObject)this.getOwner()).resize();
		}

		this.firePropertyChangedEvent("marginHeight", oldValue, new Double(marginHeight));
	}

	public List getProperties() {
		List properties = super.getProperties();
		properties.add(new TSProperty("marginWidth", new Double(this.getMarginWidth())));
		properties.add(new TSProperty("marginHeight", new Double(this.getMarginHeight())));
		return properties;
	}

	public List getChangedProperties() {
		List changedProperties = super.getChangedProperties();
		// Only margins that differ from their defaults are reported, using exact double
		// comparison.
		if (this.getDefaultMarginWidth() != this.getMarginWidth()) {
			changedProperties.add(new TSProperty("marginWidth", new Double(this.getMarginWidth())));
		}

		if (this.getDefaultMarginHeight() != this.getMarginHeight()) {
			changedProperties.add(new TSProperty("marginHeight", new Double(this.getMarginHeight())));
		}

		return changedProperties;
	}

	public void setProperty(TSProperty property) {
		// A value that is not a Double is parsed from its string, so "12.5" becomes 12.5. A null
		// value reaches Double.parseDouble and throws.
		String valueString = null;
		if (property.getValue() != null) {
			valueString = property.getValue().toString();
		}

		if ("marginWidth".equals(property.getName())) {
			if (property.getValue() instanceof Double) {
				this.setMarginWidth((Double)property.getValue());
			} else {
				this.setMarginWidth(Double.parseDouble(valueString));
			}
		} else if ("marginHeight".equals(property.getName())) {
			if (property.getValue() instanceof Double) {
				this.setMarginHeight((Double)property.getValue());
			} else {
				this.setMarginHeight(Double.parseDouble(valueString));
			}
		} else {
			super.setProperty(property);
		}

	}

	public void setOwner(TSENode node) {
		super.setOwner(node);
		// The node's resizability is replaced with getDefaultResizability only when bit 16777216
		// is clear; when the bit is set, the node keeps its own value.
		if (node != null && (node.getResizability() & 16777216) == 0) {
			node.setResizability(this.getDefaultResizability());
		}

	}

	public TSEColor getDefaultFillColor() {
		return TSEColor.white;
	}

	public double getDefaultMarginWidth() {
		// This calls the parent's getMarginWidth, not the override in this class, so the default
		// does not depend on the current field.
		return super.getMarginWidth();
	}

	public double getDefaultMarginHeight() {
		return super.getMarginHeight();
	}

	public String getDefaultText() {
		return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled");
	}

	public TSEFont getDefaultFont() {
		return TSEFont.SANS_SERIF_12;
	}

	/**
	 * The margin IDs are added before the superclass IDs, so they come first in the list.
	 */
	public void getInspectorPropertyIDs(List list) {
		list.add(MARGIN_WIDTH_ID);
		list.add(MARGIN_HEIGHT_ID);
		super.getInspectorPropertyIDs(list);
	}

	public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
		if (id.equals(MARGIN_WIDTH_ID)) {
			// The inspector value is bounded to the range 0 to 999.
			return new TSENumericInspectorProperty(new Double(this.getMarginWidth()), new Double(0.0D), new Double(999.0D));
		} else if (id.equals(MARGIN_HEIGHT_ID)) {
			return new TSENumericInspectorProperty(new Double(this.getMarginHeight()), new Double(0.0D), new Double(999.0D));
		} else {
			return super.getInspectorProperty(id);
		}
	}

	public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
		if (id.equals(MARGIN_WIDTH_ID)) {
			// intValue truncates, so an edit of 4.7 stores 4.0. Handled IDs return 1, and other
			// IDs are passed to the superclass.
			this.setMarginWidth(((Double)property.getValue()).intValue());
			return 1;
		} else if (id.equals(MARGIN_HEIGHT_ID)) {
			this.setMarginHeight(((Double)property.getValue()).intValue());
			return 1;
		} else {
			return super.setInspectorProperty(id, property);
		}
	}

	public int getDefaultResizability() {
		return 3;
	}

}
