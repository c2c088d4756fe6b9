/*
 * Carries the tool tip text and the context type from source to target, overwriting whatever
 * target had. A subclass that overrides onClone loses both unless it calls super.
 */
package com.ralrotro.graphicaldrawing;

/**
 * Told by each TSE object, last, when it has been copied from another, so that what the object's
 * own copy leaves out can be carried over. This manager copies the tool tip text and the context
 * type; a graph manager can be given a subclass that does more.
 *
 * @see TSEGraphManager#setCloningManager(TSECloningManager)
 */
public class TSECloningManager {

    /**
     * Called when target has been copied from source.
     */
    public void onClone(TSEObject target, TSEObject source) {
        target.setToolTipText(source.getToolTipText());
        target.setContextType(source.getContextType());
    }
}
