/*
 * Holds a file name value together with an ordered list of filters for a file chooser.
 * isEditableWith lets the inspector decide whether two such properties can share one chooser by
 * matching filter names position by position. copy gives each copy its own filter list.
 */
package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.util.TSProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A property whose value is a file name, chosen through a file chooser that offers the
 * property's filters. Each filter is a TSProperty whose name is an extension without the dot
 * and whose value is its description.
 */
public class TSEFilenameInspectorProperty extends TSEInspectorProperty {

    /**
     * Raw list; isEditableWith casts every element to TSProperty, so only TSProperty objects may
     * be added.
     */
    private List filters = new ArrayList();

    /**
     * Creates an editable property with the given file name.
     */
    public TSEFilenameInspectorProperty(String filename) {
        super(filename);
    }

    /**
     * Creates a property with the given file name, editable or not.
     */
    public TSEFilenameInspectorProperty(String filename, boolean editable) {
        super(filename, editable);
    }

    /**
     * Adds a filter to offer in the file chooser: its name is an extension without the dot, its
     * value the description.
     */
    public void addFilter(TSProperty filter) {
        filters.add(filter);
    }

    /**
     * Returns the filters, in the order they were added.
     */
    public Collection getFilters() {
        return filters;
    }

    /**
     * Returns whether the other property offers the same filters, so one chooser serves both.
     */
    public boolean isEditableWith(TSEInspectorProperty other) {
        if (!(other instanceof TSEFilenameInspectorProperty)) {
            return false;
        }
        List otherFilters = ((TSEFilenameInspectorProperty) other).filters;
        // Lists of different lengths can never match, and checking this first keeps the indexed
        // loop below within both lists.
        if (filters.size() != otherFilters.size()) {
            return false;
        }
        for (int i = 0; i < filters.size(); i++) {
            TSProperty a = (TSProperty) filters.get(i);
            TSProperty b = (TSProperty) otherFilters.get(i);
            // Only the names (the extensions) are compared, and in order, so descriptions may
            // differ; filters png, jpg against jpg, png give false.
            if (!a.getName().equals(b.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a copy with its own list of the same filters.
     */
    public TSEInspectorProperty copy() {
        TSEFilenameInspectorProperty copy = (TSEFilenameInspectorProperty) super.copy();
        // super.copy is a field-by-field clone that would share this list, so a new list keeps
        // addFilter on the copy from reaching the original; the TSProperty filters themselves are
        // still shared.
        copy.filters = new ArrayList(filters);
        return copy;
    }
}
