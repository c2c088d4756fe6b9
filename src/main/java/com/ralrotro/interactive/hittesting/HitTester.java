package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * Base interface for hit testing.
 */
public interface HitTester {
    /**
     * Test whether the given graph object intersects the selection rectangle.
     * 
     * @param object the object to test
     * @return <code>HitResult</code> encapsulating the results of the test
     */
    public HitResult hitTest(TSGeometricObject object);

    /**
     * Test whether the given graph object intersects the selection rectangle.
     * 
     * @param object the object to test
     * @return <code>true</code> if the rectangle intersects the object, <code>false</code> otherwise
     */
    public boolean hitsObject(TSGeometricObject object);

    /**
     * Sets the edge mode flag.
     * 
     * @param newEdgeMode if <code>true</code> then expanded nodes are hit tested as regular objects instead of by
     *            their frame
     */
    public void setEdgeMode(boolean newEdgeMode);

    /**
     * Obtains the edge mode flag.
     * 
     * @return <code>true</code> if expanded nodes are hit tested as regular objects; <code>false</code> otherwise
     */
    public boolean isEdgeMode();
}
