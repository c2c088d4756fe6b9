package com.ralrotro.service.layout;

/**
 * A layout constraint with an alignment.
 */
public interface TSHasAlignmentConstraint {

    /**
     * Returns how the nodes are aligned: 0 on their centers, 1 on their top or left sides, 2 on
     * their bottom or right sides.
     */
    int getAlignment();

    /**
     * Sets how the nodes are aligned: 0 on their centers, 1 on their top or left sides, 2 on
     * their bottom or right sides.
     */
    void setAlignment(int alignment);
}
