/*
 * Reads and writes labelling options stored per label in the input data. Every getter goes through
 * the base tailor's accessor, so a label with no stored value gets the table default: 0 for the
 * int options and false for fixed. Every setter stores its value under the key the matching getter
 * reads, with the label as owner, so a value set on one label is never seen by another.
 */
package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of labelling (operation 1002) of labels.
 */
public class TSLabelingInputTailor extends TSLayoutInputTailor {

    /**
     * Creates a tailor of the given input data.
     */
    public TSLabelingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Returns the orientation option of the label, or its default value.
     */
    public int getOrientation(TSLabel label) {
        // Reads the key setOrientation writes. For example, after setting 2 on one label, every
        // other label still reads 0.
        return getInt(label, "labeling:all:label:orientation");
    }

    /**
     * Sets the orientation option of the label.
     */
    public void setOrientation(TSLabel label, int value) {
        set(label, "labeling:all:label:orientation", value);
    }

    /**
     * Returns the region option of the label, or its default value.
     */
    public int getRegion(TSLabel label) {
        return getInt(label, "labeling:all:label:region");
    }

    /**
     * Sets the region option of the label.
     */
    public void setRegion(TSLabel label, int value) {
        set(label, "labeling:all:label:region", value);
    }

    /**
     * Returns the location option of the label, or its default value.
     */
    public int getLocation(TSLabel label) {
        // Location, region, orientation and association are four separate keys, so setting one of
        // them leaves the other three at their own stored or default values.
        return getInt(label, "labeling:all:label:location");
    }

    /**
     * Sets the location option of the label.
     */
    public void setLocation(TSLabel label, int value) {
        set(label, "labeling:all:label:location", value);
    }

    /**
     * Returns the association option of the label, or its default value.
     */
    public int getAssociation(TSLabel label) {
        return getInt(label, "labeling:all:label:association");
    }

    /**
     * Sets the association option of the label.
     */
    public void setAssociation(TSLabel label, int value) {
        set(label, "labeling:all:label:association", value);
    }

    /**
     * Returns the fixed option of the label, or its default value.
     */
    public boolean getFixed(TSLabel label) {
        // The int setters box their values to Integer and setFixed boxes to Boolean. These match
        // the types of the defaults in the option table.
        return getBoolean(label, "labeling:all:label:fixed");
    }

    /**
     * Sets the fixed option of the label.
     */
    public void setFixed(TSLabel label, boolean value) {
        set(label, "labeling:all:label:fixed", value);
    }
}
