package com.ralrotro.service.layout;

/**
 * A layout constraint with a spacing.
 */
public interface TSHasSpacingConstraint {

    double getSpacing();

    void setSpacing(double spacing);
}
