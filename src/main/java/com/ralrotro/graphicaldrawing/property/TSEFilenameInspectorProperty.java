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

    private List filters = new ArrayList();

    public TSEFilenameInspectorProperty(String filename) {
        super(filename);
    }

    public TSEFilenameInspectorProperty(String filename, boolean editable) {
        super(filename, editable);
    }

    public void addFilter(TSProperty filter) {
        filters.add(filter);
    }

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
        if (filters.size() != otherFilters.size()) {
            return false;
        }
        for (int i = 0; i < filters.size(); i++) {
            TSProperty a = (TSProperty) filters.get(i);
            TSProperty b = (TSProperty) otherFilters.get(i);
            if (!a.getName().equals(b.getName())) {
                return false;
            }
        }
        return true;
    }

    public TSEInspectorProperty copy() {
        TSEFilenameInspectorProperty copy = (TSEFilenameInspectorProperty) super.copy();
        copy.filters = new ArrayList(filters);
        return copy;
    }
}
