package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

/**
 * A TSE object with an area of its own (node, label, connector) whose size can follow its
 * content, as its resizability says.
 */
public interface TSESolidObject extends TSEObject, TSSolidGeometricObject {

    /**
     * The inspector property for the resizability, an Integer.
     */
    TSEInspectorPropertyID RESIZABILITY_ID = new TSEInspectorPropertyID(
        TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Resizability"),
        ClassLoading.cachedClass != null ? ClassLoading.cachedClass
            : (ClassLoading.cachedClass = ClassLoading.loadClass("java.lang.Integer")));

    /**
     * Returns the resizability: bit 1 fits the width tightly to the content, bit 2 the height,
     * bit 4 preserves the aspect ratio; 0 leaves the size as set.
     */
    int getResizability();

    /**
     * Sets the resizability and resizes the object to follow it.
     */
    void setResizability(int resizability);

    /**
     * Sets the resizability and leaves the size as it is.
     */
    void setResizabilityNoResize(int resizability);

    /**
     * Fits the size of the object to its content, as its resizability says.
     */
    void resize();

    /**
     * Sets the local size, adjusted to the content as the resizability says.
     */
    void setLocalAdjustedSize(double width, double height);
}
