/*
 * Marks a subtree as the target of a double-press mouse action: a filtered hit test asks the child
 * first, and only when nothing matched and the filter is exactly this class does it return this
 * element for a hit point.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

public class TSMouseDoublePressedActionUIElement extends TSActionUIElement {
    public TSMouseDoublePressedActionUIElement() {
    }

    public TSMouseDoublePressedActionUIElement(String key, String actionCommand) {
        super(key, actionCommand);
    }

    public TSMouseDoublePressedActionUIElement(String key, String actionCommand, String actionCondition) {
        super(key, actionCommand, actionCondition);
    }

    public TSUIElement getUIElementAt(Class filterClass, double x, double y, TSUIData data) {
        TSUIElement element = null;

        if (getChild() != null) {
            element = getChild().getUIElementAt(filterClass, x, y, data);
        }

        if (element == null) {
            if (filterClass == TSMouseDoublePressedActionUIElement.class) {
                // A hit is a non-null result from the inherited unfiltered overload, so the
                // child's match always takes precedence over this element.
                if (getUIElementAt(x, y, data) != null) {
                    element = this;
                }
            }
        }

        return element;
    }
}
