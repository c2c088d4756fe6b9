/*
 * Holds one property value for the inspector, along with whether it may be edited, a tool tip and
 * the ID it belongs to. The inspector edits the value here and checks it with validateValue. When
 * the check fails, onInvalidValue supplies the message. Because the inspector works on copies, the
 * inspected object is unchanged until the property is set on it. Subclasses add their own data and
 * extend copy to duplicate it.
 */
package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

/**
 * The value of one property of an inspected object, as the inspector shows and edits it.
 */
public class TSEInspectorProperty implements Cloneable {

    /**
     * May hold any type; validateValue refuses only null.
     */
    private Object value;

    private boolean editable;

    /**
     * The tool tip of the property's cell, or null.
     */
    private String tooltip;

    /**
     * Null until setID is called; no constructor sets it.
     */
    private TSEInspectorPropertyID id;

    /**
     * Creates an editable property with the given value.
     */
    public TSEInspectorProperty(Object value) {
        // No property name is given, so the cell gets no tool tip.
        this(value, true, null);
    }

    /**
     * @param propertyName the name shown as the tool tip of the property's cell.
     */
    public TSEInspectorProperty(Object value, String propertyName) {
        this(value, true, propertyName);
    }

    /**
     * Creates a property with the given value, editable or not.
     */
    public TSEInspectorProperty(Object value, boolean editable) {
        this(value, editable, null);
    }

    /**
     * Creates a property with the given value, editable or not, whose cell shows the name as its
     * tool tip.
     */
    public TSEInspectorProperty(Object value, boolean editable, String propertyName) {
        this.value = value;
        this.editable = editable;
        // The property name is kept only as the tool tip.
        this.tooltip = propertyName;
    }

    /**
     * Returns the value of the property.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of the property; the inspected object changes only when the property is set
     * on it.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns whether the inspector lets the user edit the value.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets whether the inspector lets the user edit the value.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the tool tip of the property's cell, or null.
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Returns the ID of the property, or null when none was set.
     */
    public TSEInspectorPropertyID getID() {
        return id;
    }

    /**
     * Sets the ID of the property.
     */
    public void setID(TSEInspectorPropertyID id) {
        this.id = id;
    }

    /**
     * Returns whether the edited value can be set; every value except null can.
     */
    public boolean validateValue(Object value) {
        // A subclass can override this to accept fewer values.
        return value != null;
    }

    /**
     * Returns the message to show for a value that validateValue rejected.
     */
    public String onInvalidValue(Component parentWindow) {
        // The text is looked up under the Invalid_Value key of the system label bundle.
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Invalid_Value");
    }

    /**
     * Returns a copy of this property, so that changes to the copy leave this one as it is.
     */
    public TSEInspectorProperty copy() {
        try {
            // Object.clone copies the fields one by one, so the copy shares the same value and id
            // objects. Subclasses that hold collections replace them, as the filename and
            // key-value properties do.
            return (TSEInspectorProperty) clone();
        } catch (CloneNotSupportedException e) {
            // This cannot occur, because the class implements Cloneable; the exception is wrapped
            // unchecked so that copy need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
