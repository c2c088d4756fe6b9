/*
 * In add, add at an index and addAll, refuses any element equal, by equals, to one already held.
 */
package com.ralrotro.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * A list that holds each element at most once: adding an element that is
 * already in the list leaves the list unchanged.
 */
public class TSNoDuplicateList extends TSList {

    /**
     * Appends the element unless the list holds it already.
     */
    public boolean add(Object o) {
        // contains scans the whole list, so each add takes time linear in the list's size.
        return !contains(o) && super.add(o);
    }

    /**
     * Inserts the element at the index unless the list holds it already.
     */
    public void add(int index, Object o) {
        if (!contains(o)) {
            super.add(index, o);
        }
    }

    /**
     * Appends each element the list does not hold yet, in the order of the collection.
     */
    public boolean addAll(Collection c) {
        // Each element goes through add, so repeats within c are dropped too. The result is true
        // if at least one element was appended.
        boolean changed = false;
        for (Iterator it = c.iterator(); it.hasNext();) {
            changed |= add(it.next());
        }
        return changed;
    }
}
