/*
 * Static wrapper that sorts a list in place through Collections.sort.
 */
package com.ralrotro.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists in place.
 */
public final class ListSorter {

    private ListSorter() {
    }

    /**
     * Sorts the list by the comparator. The sort is stable: elements that
     * compare as equal keep their order.
     */
    public static void sort(List list, Comparator comparator) {
        // A null comparator sorts by natural order, so the elements must then be Comparable.
        Collections.sort(list, comparator);
    }
}
