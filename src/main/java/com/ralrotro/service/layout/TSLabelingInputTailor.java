package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.service.TSServiceInputData;

/**
 * Typed access to the options of labelling (operation 1002) of labels.
 */
public class TSLabelingInputTailor extends TSLayoutInputTailor {

    public TSLabelingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    public int getOrientation(TSLabel label) {
        return getInt(label, "labeling:all:label:orientation");
    }

    public void setOrientation(TSLabel label, int value) {
        set(label, "labeling:all:label:orientation", value);
    }

    public int getRegion(TSLabel label) {
        return getInt(label, "labeling:all:label:region");
    }

    public void setRegion(TSLabel label, int value) {
        set(label, "labeling:all:label:region", value);
    }

    public int getLocation(TSLabel label) {
        return getInt(label, "labeling:all:label:location");
    }

    public void setLocation(TSLabel label, int value) {
        set(label, "labeling:all:label:location", value);
    }

    public int getAssociation(TSLabel label) {
        return getInt(label, "labeling:all:label:association");
    }

    public void setAssociation(TSLabel label, int value) {
        set(label, "labeling:all:label:association", value);
    }

    public boolean getFixed(TSLabel label) {
        return getBoolean(label, "labeling:all:label:fixed");
    }

    public void setFixed(TSLabel label, boolean value) {
        set(label, "labeling:all:label:fixed", value);
    }
}
