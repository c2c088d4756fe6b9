/*
 * Double-click action element that, when asked for an element of some class at a position, lets
 * its child answer first. It returns itself only when the requested class is exactly its own and
 * the position hits it.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

public class TSMouseDoubleClickedActionUIElement extends TSActionUIElement 
{
    /**
     * Constructor for TSMouseDoubleClickedActionUIElement
     */
    public TSMouseDoubleClickedActionUIElement() {
        super();
    }

    /**
     * Constructor for TSMouseDoubleClickedActionUIElement
     */
    public TSMouseDoubleClickedActionUIElement(String type,String action) {
        super(type,action);
    }

    /**
     * Constructor for TSMouseDoubleClickedActionUIElement
     */
    public TSMouseDoubleClickedActionUIElement(String type,String action,String tooltip) {
        super(type,action,tooltip);
    }

    /**
     * A match inside the child takes priority, so a nested element of the same class wins over
     * this one; without a child only the self check against the position runs.
     */
    public TSUIElement  getUIElementAt(Class type,double x, double y, TSUIData data)
    {
        TSUIElement result = null;
        if (getChild() != null) {
			result = getChild().getUIElementAt(type,x, y, data);
        }
        if (result == null
  	            && type == TSMouseDoubleClickedActionUIElement.class) {
            if (getUIElementAt(x, y, data) != null) {
                result = this;
            }
        }
        return result;
    }
}
