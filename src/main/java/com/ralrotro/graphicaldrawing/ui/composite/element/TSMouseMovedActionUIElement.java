/*
 * Marks a subtree as the target of a mouse-move action: a filtered hit test asks the child first,
 * and only when nothing matched and the filter is exactly this class does it return this element
 * for a hit point.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

public class TSMouseMovedActionUIElement extends TSActionUIElement {
    public TSMouseMovedActionUIElement() {
    }

    public TSMouseMovedActionUIElement(String key, String actionCommand) {
        super(key, actionCommand);
    }

    public TSMouseMovedActionUIElement(String key, String actionCommand, String actionCondition) {
        super(key, actionCommand, actionCondition);
    }

    public TSUIElement getUIElementAt(Class filterClass, double x, double y, TSUIData data) {
        TSUIElement element = null;

        if (getChild() != null) {
            element = getChild().getUIElementAt(filterClass, x, y, data);
        }

        if (element == null) {
            if (filterClass == TSMouseMovedActionUIElement.class) {
                // A hit is any non-null result from the inherited overload without a filter.
                if (getUIElementAt(x, y, data) != null) {
                    element = this;
                }
            }
        }

        return element;
    }
}
