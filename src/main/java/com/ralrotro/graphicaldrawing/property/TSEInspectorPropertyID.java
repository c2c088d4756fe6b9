package com.ralrotro.graphicaldrawing.property;

import java.io.Serializable;

/**
 * Identifies an inspector property: its name and the class its values must have. IDs are
 * compared by identity, so each property has one ID object.
 */
public class TSEInspectorPropertyID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Class valueClass;

    /**
     * Whether values must be of exactly the value class rather than of a subclass.
     */
    private final boolean strict;

    private String displayName;

    public TSEInspectorPropertyID(String name, Class valueClass) {
        this(name, valueClass, true);
    }

    public TSEInspectorPropertyID(String name, Class valueClass, boolean strict) {
        this.name = name;
        this.valueClass = valueClass;
        this.strict = strict;
    }

    public String getName() {
        return name;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public boolean isStrict() {
        return strict;
    }

    /**
     * Returns the name shown for the property, which is the name unless one was set.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the tool tip of the property's row: its full display name.
     */
    public String getTooltip() {
        return getDisplayName();
    }
}
