package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

/**
 * The value of one property of an inspected object, as the inspector shows and edits it.
 */
public class TSEInspectorProperty implements Cloneable {

    private Object value;

    private boolean editable;

    /**
     * The tool tip of the property's cell, or null.
     */
    private String tooltip;

    private TSEInspectorPropertyID id;

    public TSEInspectorProperty(Object value) {
        this(value, true, null);
    }

    /**
     * @param propertyName the name shown as the tool tip of the property's cell.
     */
    public TSEInspectorProperty(Object value, String propertyName) {
        this(value, true, propertyName);
    }

    public TSEInspectorProperty(Object value, boolean editable) {
        this(value, editable, null);
    }

    public TSEInspectorProperty(Object value, boolean editable, String propertyName) {
        this.value = value;
        this.editable = editable;
        this.tooltip = propertyName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getTooltip() {
        return tooltip;
    }

    public TSEInspectorPropertyID getID() {
        return id;
    }

    public void setID(TSEInspectorPropertyID id) {
        this.id = id;
    }

    /**
     * Returns whether the edited value can be set; every value except null can.
     */
    public boolean validateValue(Object value) {
        return value != null;
    }

    /**
     * Returns the message to show for a value that validateValue rejected.
     */
    public String onInvalidValue(Component parentWindow) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value");
    }

    /**
     * Returns a copy of this property, so that changes to the copy leave this one as it is.
     */
    public TSEInspectorProperty copy() {
        try {
            return (TSEInspectorProperty) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
