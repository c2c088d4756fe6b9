/*
 * Names an inspector property and the type its values must have, with an optional display name.
 * The display name and the tool tip fall back to the plain name when none is set. No equals or
 * hashCode is defined, so two IDs with the same name are different keys, and the one shared
 * instance for each property must be used.
 */
package com.ralrotro.graphicaldrawing.property;

import java.io.Serializable;

/**
 * Identifies an inspector property: its name and the class its values must have. IDs are
 * compared by identity, so each property has one ID object.
 */
public class TSEInspectorPropertyID implements Serializable {

    private final String name;

    private final Class valueClass;

    /**
     * Whether values must be of exactly the value class rather than of a subclass.
     */
    private final boolean strict;

    /**
     * Null unless setDisplayName is called; getDisplayName then falls back to name.
     */
    private String displayName;

    /**
     * Creates an ID whose values must be of exactly the given class.
     */
    public TSEInspectorPropertyID(String name, Class valueClass) {
        // Strict by default, so a value of a subclass does not match.
        this(name, valueClass, true);
    }

    /**
     * Creates an ID whose values must be of the given class, or when strict is false of the class
     * or a subclass.
     */
    public TSEInspectorPropertyID(String name, Class valueClass, boolean strict) {
        this.name = name;
        this.valueClass = valueClass;
        this.strict = strict;
    }

    /**
     * Returns the name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the class the values of the property must have.
     */
    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Returns whether values must be of exactly the value class rather than of a subclass.
     */
    public boolean isStrict() {
        return strict;
    }

    /**
     * Returns the name shown for the property, which is the name unless one was set.
     */
    public String getDisplayName() {
        // For example, an ID named "width" with no display name shows "width".
        return displayName != null ? displayName : name;
    }

    /**
     * Sets the name shown for the property in place of its name.
     */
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
