/*
 * A raw-typed LinkedHashMap. Putting an existing key again keeps that key in its first place.
 */
package com.ralrotro.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A map that iterates its keys in the order they were first put.
 */
public class InsertionOrderMap extends LinkedHashMap {

    /**
     * Returns an iterator over the keys in insertion order.
     */
    public Iterator keyIterator() {
        return keySet().iterator();
    }
}
