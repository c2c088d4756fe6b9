package com.ralrotro.graphicaldrawing.property;

import java.util.List;

/**
 * An object whose properties the inspector lists, shows and sets.
 */
public interface TSEInspectable {
    /**
     * Adds the IDs of the properties this object offers to the list.
     */
    void getInspectorPropertyIDs(List propertyIDs);

    /**
     * Returns the property with the given ID, or null when this object has none.
     */
    TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID);

    /**
     * Sets the property with the given ID.
     *
     * @return 0 when the value was not accepted, 1 when it was set without a change to show and
     *         2 when it was set and the inspector must refresh.
     */
    int setInspectorProperty(TSEInspectorPropertyID propertyID, TSEInspectorProperty property);
}
