package com.ralrotro.service.layout;

/**
 * A layout constraint with a spacing.
 */
public interface TSHasSpacingConstraint {

    /**
     * Returns the spacing.
     */
    double getSpacing();

    /**
     * Sets the spacing.
     */
    void setSpacing(double spacing);
}
