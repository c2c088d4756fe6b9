package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSSingleEventData;

import java.net.URL;

/**
 * Encapsulates an event data which may be related to property changes like Node
 * Highlight, Resizable, Visibility, UI, URL etc.
 */
public class TSEPropertyChangeEventData extends TSSingleEventData {

    /**
     * Constructor with specified source object, old value and new value.
     * 
     * @param source The source object.
     * @param oldValue The old value.
     * @param newValue The new value.
     */
    public TSEPropertyChangeEventData(Object source, Object oldValue,
            Object newValue) {
        super(source, oldValue, newValue);
    }

    /**
     * Constructor with specified source object and new value.
     * 
     * @param source The source object.
     * @param newValue The new value.
     */
    public TSEPropertyChangeEventData(Object source, boolean newValue) {
        // Records a flip: the old value is built from the negation of the new one, so passing true
        // stores old false and new true.
        super(source, TSSystem.valueOf(!newValue), TSSystem.valueOf(newValue));
    }

    /**
     * Retrieves the old property object.
     * 
     * @return The old property object.
     */
    public TSProperty getOldProperty() {
        // Returns null when the old value is null or of another type; a mismatched kind never
        // throws. The other three getters behave the same way.
        TSProperty property = null;
        if (oldObject instanceof TSProperty) {
            property = (TSProperty)oldObject;
        }
        return property;

    }

    /**
     * Retrieves the new property object.
     * 
     * @return The new property object.
     */
    public TSProperty getNewProperty() {
        TSProperty property = null;
        if (newObject instanceof TSProperty) {
            property = (TSProperty)newObject;
        }
        return property;
    }

    /**
     * Retrieves the old URL object.
     * 
     * @return The old URL object.
     */
    public URL getOldURL() {
        // Data carrying URLs answers null from the property getters, and data carrying properties
        // answers null here.
        URL url = null;
        if (oldObject instanceof URL) {
            url = (URL)oldObject;
        }
        return url;
    }

    /**
     * Retrieves the new URL object.
     * 
     * @return The new URL object.
     */
    public URL getNewURL() {
        URL url = null;
        if (newObject instanceof URL) {
            url = (URL)newObject;
        }
        return url;
    }
}
