package com.ralrotro.service.layout;

/**
 * A layout constraint with an alignment.
 */
public interface TSHasAlignmentConstraint {

    int getAlignment();

    void setAlignment(int alignment);
}
