/*
 * A concrete attributed object whose clone rebuilds the attributes one by one through
 * setAttribute.
 */
package com.ralrotro.util;

import java.util.List;

/**
 * An attributed object that can be created on its own, for example to hold
 * attributes read from a file before they are applied to graph objects.
 */
public class TSConcreteAttributedObject extends TSAttributedObject {

    /**
     * Returns a new attributed object that holds the same attributes; the
     * values themselves are shared, and later changes to either object do
     * not reach the other.
     */
    public Object clone() {
        // Built with new rather than super.clone(), so a subclass's clone returns this class and
        // Cloneable is not needed.
        TSConcreteAttributedObject copy = new TSConcreteAttributedObject();
        List names = getAttributeNames();
        for (Object name : names) {
            copy.setAttribute((String) name, getAttributeValue((String) name));
        }
        return copy;
    }
}
