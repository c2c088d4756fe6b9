/*
 * Sets one property on an object UI and can restore the previous value. The constructor looks up
 * the current property under the new property's name, so both values refer to the same property,
 * and stores each value in its toString() form. doAction and undoAction pass the new or the
 * original property to setProperty.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSProperty;

/**
 * Command that sets a property of an object. This allows for the property change
 * to be undone.
 *
 *
 */
public class TSESetPropertyCommand extends TSCommand {
    TSProperty originalValue;
    TSProperty newValue;
    TSEObjectUI objectUI;

    public TSESetPropertyCommand(TSEObjectUI objectUI, TSProperty newValue) {
        // Null arguments are rejected with IllegalArgumentException before the existing property
        // is looked up.
        if (objectUI == null || newValue == null) {
            throw new IllegalArgumentException();
        }
        this.objectUI = objectUI;
        this.originalValue = objectUI.getProperty(newValue.getName());
        this.newValue = newValue;
        this.originalValue.setValue(this.originalValue.getValue().toString());
        this.newValue.setValue(this.newValue.getValue().toString());
    }

    protected void doAction() throws Throwable {
        objectUI.setProperty(newValue);
    }

    protected void undoAction() throws Throwable {
        objectUI.setProperty(originalValue);
    }

    public TSProperty getOriginalValue() {
        return originalValue;
    }

    public TSProperty getNewValue() {
        return newValue;
    }

    public TSEObjectUI getObjectUI() {
        return objectUI;
    }
}
