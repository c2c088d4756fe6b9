package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;

/**
 * A HitTestResult encapsulates logic for determining a single "best hit" object.
 * It is a HitTestVisitor, so it receives the objects visited by a
 * HitTestTraverser.
 *
 *@see RectangleHitFinder
 *@see NearestHitFinder
 */
public interface HitTestResult extends HitTestVisitor
{
    /**
     * Returns the priority of the geometric item found
     * in the last round of hit finding.
     * 
     * @return  The priority of the hit geometric item.
     *          null reference will be returned if there is no priority.
     */
    public Integer getPriority();

    /**
     * Gets the object hit during the most recent traversal, or null.
     * 
     * <p>HitTestResults encapsulate specific behaviour for determining the
     * "best hit" object.
     * 
     * @return The object hit during the most recent traversal, or null if
     *  nothing was hit.
     */
    public TSGeometricObject getHit();
    
    /**
     * Resets this HitTestResult to be used for a new round of hit
     * finding, before
     * {@link com.ralrotro.interactive.hittesting.HitTestTraverser#traverse()}
     */
    public void reset ();
}
