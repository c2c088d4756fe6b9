/*
 * Maps the locale held by TSELocalization to an AWT ComponentOrientation and applies it to a
 * component tree.
 */
package com.ralrotro.canvas.swing;

import com.ralrotro.graphicaldrawing.util.TSELocalization;

import java.awt.Component;
import java.awt.ComponentOrientation;

/**
 * Lays out Swing components in the reading direction of the system's locale.
 */
public class TSEComponentLocalization {

    /**
     * Returns the orientation of the locale set in {@link TSELocalization}: right to left for
     * languages such as Arabic or Hebrew, left to right otherwise.
     *
     * @return the component orientation of the system's locale.
     */
    public static ComponentOrientation getComponentOrientation() {
        // The locale is read on every call, so a locale changed later applies to components
        // oriented after the change.
        return ComponentOrientation.getOrientation(TSELocalization.getLocale());
    }

    /**
     * Applies the orientation of the system's locale to the given component and all the
     * components it contains.
     *
     * @param component the component to orient.
     */
    public static void setComponentOrientation(Component component) {
        // A fresh orientation is computed for each call rather than cached.
        component.applyComponentOrientation(getComponentOrientation());
    }
}
