/*
 * Copy of an EdgeClipping under another type name.
 */
package com.ralrotro.drawing;

/**
 * A saved copy of the clipping of an edge end, restored with <code>setSourceClipping</code> or
 * <code>setTargetClipping</code>. It is an {@link EdgeClipping} under the name its callers use.
 */
public class TSClippingPoint extends EdgeClipping {
    /**
     * A null argument gives an unspecified clipping at offset (0, 0).
     */
    public TSClippingPoint(EdgeClipping clipping) {
        super(clipping);
    }
}
