/*
 * Wraps a feature name without overriding equals or hashCode, so a set of features matches only
 * the very same instance.
 */
package com.ralrotro.licensing;

/**
 * Identifies one licensed feature of the toolkit. Feature identifiers are compared by identity;
 * the name only tells a reader, or a refusal message, which feature is meant.
 */
public final class TSFeatureID {

    private final String name;

    /**
     * Two IDs built from the same name are different features to every lookup.
     */
    public TSFeatureID(String name) {
        this.name = name;
    }

    /**
     * Returns the feature's name.
     */
    public String toString() {
        return name;
    }
}
