package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.interactive.TSHitTesting;

/**
 * A base hit tester implementation. Contains code usable by both the main hit tester and its sub-classes.
 */
public class BaseHitTester implements HitTester, HitResult {
    /**
     * The hit testing control associated to this hit tester.
     */
    protected TSHitTesting testing;

    /**
     * The graph object that this class hit tests against.
     */
    protected TSGeometricObject hitObject;

    /**
     * Flag indicating whether expanded nodes are hit tested as regular
     * objects instead of by their frame.
     */
    private boolean edgeMode;

    /**
     * Rectangle associated with the area for which hit testing needs to be
     * performed.
     */
    private TSConstRect hitBounds = null;

    /**
     * Flag indicating that the hit testing bounds correspond to a point
     * location.
     */
    private boolean pointHit = false;

    /**
     * Constructs an instance of this class based on the hit testing controller.
     * 
     * @param hitTesting the hit tester
     */
    public BaseHitTester(TSHitTesting hitTesting) {
        // hitBounds stays null until setHitPoint or setHitBounds is called, and hitsObject and
        // getDistance need it set.
        this.testing = hitTesting;
        hitObject = null;
        hitBounds = null;
        pointHit = false;
        edgeMode = false;
    }

    /**
     * Conducts a verification as to whether the target object intersects the
     * rectangular area under the mouse pointer.
     * 
     * @param object the target object
     */
    public HitResult hitTest(TSGeometricObject object) {
        HitResult result = null;

        // Invisible objects are tested too, unless the hit testing control asks for visible
        // objects only.
        if (!testing.isVisibleObjectsOnly() || (object.isVisible())) {
            // Unless edge mode is on, an expanded node is tested against its frame instead of its
            // full bounds.
            if (object instanceof TSENode && ((TSENode)object).isExpanded()) {
                TSENode node = (TSENode)object;

                if (edgeMode) {
                    if (hitsObject(object)) {
                        result = this;
                    }
                } else {
                    if (isPointHit()) {
                        // check that the point hit lies within the frame of
                        // the expanded node
                        TSConstPoint ptHit =
                            new TSConstPoint(getHitCenterX(), getHitCenterY());
                        if (node.intersectsNodeFrame(ptHit)) {
                            result = this;
                        }
                    } else {
                        if (!isPointHit()) {
                            // the bounds must touch the node without lying
                            // entirely inside its frame
                            TSConstRect nodeBounds = node.getBounds();
                            TSConstRect frameBounds =
                                ((TSDGraph)node.getChildGraph())
                                    .getFrameBounds();
                            // A rectangle lying wholly inside the child graph's frame bounds does
                            // not hit the expanded node itself.
                            if (nodeBounds.intersects(getHitBounds())
                                && !frameBounds.contains(getHitBounds())) {
                                result = this;
                            }
                        }
                    }
                }
            } else if (hitsObject(object)) {
                result = this;
            }
        }

        // hitObject changes only on a hit; a miss leaves the previous hit object in place.
        if (result != null) {
            hitObject = object;
        }

        // The result is this tester itself, so its values are replaced by the next successful
        // hitTest.
        return result;
    }

    /**
     * Examines the intersection between a given edge and the hit testing
     * bounds.
     * 
     * @param edge the target edge
     * @return <code>true</code> if the bounds of the input object intersect
     *         with the hit bounds, <code>false</code> otherwise
     * @throws UnsupportedOperationException if the method is not supported in
     *             this class
     */
    protected boolean intersectsCurvedEdge(TSEEdge edge) {
        // Subclasses override this for curved edges. hitsObject catches this exception and falls
        // back to the rectangular test.
        throw new UnsupportedOperationException();
    }

    /**
     * Determines if there is an intersection between the given graph object and
     * the hit bounds.
     * 
     * @return <code>true</code> if the bounds of the input object intersect
     *         with the hit bounds, <code>false</code> otherwise
     */
    public boolean hitsObject(TSGeometricObject object) {
        boolean answer = false;

        boolean doRegularHit = true;

        // Straight edges, and edges whose UI is not curved, always take the rectangular test.
        if (object instanceof TSEEdge && !((TSEEdge)object).isStraight()
            && ((TSEEdge)object).getEdgeUI() instanceof TSECurvedEdgeUI) {
            // curves present - hit test differently
            try {
                answer = intersectsCurvedEdge((TSEEdge)object);
                doRegularHit = false;
            } catch (UnsupportedOperationException ex) {
                doRegularHit = true;
            }
        }

        if (doRegularHit) {
            double pixelRatio, worldBounds;

            // Example: with a threshold of 4, a 10 by 2 solid object is tested without tolerance
            // because one side reaches 4. A 2 by 2 solid object or any non-solid object gets the
            // tolerance square.
            boolean checkToleranceRequired = isPointHit();
            if (checkToleranceRequired) {
                // the tolerance is only applied to point hits
                pixelRatio = testing.getWorldHitToleranceThreshold();

                // solid objects at least as large as the threshold are
                // tested without tolerance
                if ((object instanceof TSSolidGeometricObject)
                    && ((object.getHeight() >= pixelRatio) || object.getWidth() >= pixelRatio)) {
                    checkToleranceRequired = false;
                }
            }

            double xLower;
            double yLower;
            double xHigher;
            double yHigher;

            // The square is centered on the hit point. Point (50, 50) with tolerance 3 tests 47 to
            // 53 on both axes.
            if (checkToleranceRequired) {
                double x = getHitBounds().getCenterX();
                double y = getHitBounds().getCenterY();
                worldBounds = this.testing.getWorldHitTolerance();
                xLower = x - worldBounds;
                yLower = y - worldBounds;
                xHigher = x + worldBounds;
                yHigher = y + worldBounds;
            } else {
                // Without tolerance, a point hit yields a zero-size rectangle, which the
                // containment test below handles.
                xLower = getHitBounds().getLeft();
                yLower = getHitBounds().getBottom();
                xHigher = getHitBounds().getRight();
                yHigher = getHitBounds().getTop();
            }

            // logic to tackle bend-points.
            if (object instanceof TSPNode) {
                TSPNode pt = (TSPNode)object;
                // A bend point without an owner edge gets no widening.
                if (pt.getOwner() != null) {
                    TSEEdge edge = (TSEEdge)pt.getOwner();
                    if (edge.getUI() != null
                        && edge.getUI() instanceof TSEEdgeUI) {
                        TSEEdgeUI edgeStyle = (TSEEdgeUI)edge.getEdgeUI();
                        xLower -= edgeStyle.getBendWidth() / 2d;
                        yLower -= edgeStyle.getBendHeight() / 2d;
                        xHigher += edgeStyle.getBendWidth() / 2d;
                        yHigher += edgeStyle.getBendHeight() / 2d;
                    } else if (edge.getUI() != null
                        && edge.getUI() instanceof TSCompositeObjectUI) {
                        TSCompositeObjectUI edgeStyle =
                            (TSCompositeObjectUI)edge.getEdgeUI();
                        TSUIElement elem =
                            edgeStyle.getUIElement(TSBendPointsUIElement.class);
                        if (elem != null) {
                            TSBendPointsUIElement e =
                                (TSBendPointsUIElement)elem;
                            TSUIStyle style = edgeStyle.getStyle();
                            double width =
                                TSUIStyleHelper.getWidth(e, style, edge, null,
                                    10d);
                            double height =
                                TSUIStyleHelper.getHeight(e, style, edge, null,
                                    10d);
                            xLower -= width / 2d;
                            yLower -= height / 2d;
                            xHigher += width / 2d;
                            yHigher += height / 2d;
                        }
                    }
                }
            }

            // Objects in the anchor graph use the local variants of the tests; all others use the
            // non-local ones.
            if (((TSEGraph)object.getOwnerGraph()).isAnchorGraph()) {
                // A zero-size rectangle on a solid object becomes a containment test of that
                // single point.
                if ((object instanceof TSSolidGeometricObject)
                    && (xLower == xHigher) && (yLower == yHigher)) {
                    answer =
                        ((TSSolidGeometricObject)object).locallyContains(
                            xLower, yLower);
                } else {
                    answer =
                        object.locallyIntersects(xLower, yLower, xHigher,
                            yHigher);
                }
            } else if ((object instanceof TSSolidGeometricObject)
                && (xLower == xHigher) && (yLower == yHigher)) {
                answer =
                    ((TSSolidGeometricObject)object).contains(xLower, yLower);
            } else {
                answer = object.intersects(xLower, yLower, xHigher, yHigher);
            }
        }
        return answer;
    }

    /**
     * Obtains the distance between the selection bounds and the object.
     * 
     * @return the distance between the object and the selection bounds
     */
    public double getDistance() {
        // This is meaningful only after a hit; before any hit, hitObject is null.
        TSGeometricObject obj = getHitObject();
        return obj.distanceTo(getHitBounds().getLeft(),
            getHitBounds().getBottom(), getHitBounds().getRight(),
            getHitBounds().getTop());
    }

    /**
     * Obtains the graph object that this controller performs hit tests against.
     * 
     * @return the target graph object
     */
    public TSGeometricObject getHitObject() {
        return hitObject;
    }

    /**
     * Performs no operation, method overridden by GrappleHitTester.
     * 
     * @return always <code>null</code>
     */
    public Integer getGrapple() {
        return null;
    }

    /**
     * Sets the edge mode flag.
     * 
     * @param newEdgeMode if <code>true</code> then expanded nodes are hit
     *            tested as regular objects instead of by their frame;
     *            defaults to <code>false</code>
     */
    public void setEdgeMode(boolean newEdgeMode) {
        edgeMode = newEdgeMode;
    }

    /**
     * Obtains the edge mode flag.
     * 
     * @return <code>true</code> if expanded nodes are hit tested as regular
     *         objects, <code>false</code> otherwise
     * @see #setEdgeMode(boolean)
     */
    public boolean isEdgeMode() {
        return edgeMode;
    }

    /**
     * Resets the point hit flag.
     * 
     * @param state the state of the flag
     */
    public void setPointHit(boolean state) {
        pointHit = state;
    }

    /**
     * Obtains the point hit flag.
     * 
     * @return <code>true</code> if the hit tester bounds correspond to a point
     * @see #setHitPoint(TSConstPoint)
     */
    public boolean isPointHit() {
        return pointHit;
    }

    /**
     * Sets the hit bounds to a given point.
     * 
     * @param point the rectangle (point) to set for the hit bounds
     */
    public void setHitPoint(TSConstPoint point) {
        // The rectangle has zero size, so the hit center is the point itself.
        hitBounds = new TSConstRect(point, point);
        setPointHit(true);
    }

    /**
     * Obtains the centre of the X extent of the hit tester bounds.
     * 
     * @return the centre of the X extent of the hit tester bounds
     */
    protected double getHitCenterX() {
        return this.getHitBounds().getCenterX();
    }

    /**
     * Obtains the centre of the Y extent of the hit tester bounds.
     * 
     * @return the centre of the Y extent of the hit tester bounds
     */
    protected double getHitCenterY() {
        return this.getHitBounds().getCenterY();
    }

    /**
     * Sets the bounds in which the hit tests are performed for each of the
     * graph objects encountered.
     * 
     * @param bounds the bounds in which the hit testing is done
     */
    public void setHitBounds(TSConstRect bounds) {
        // The point flag is cleared, so rectangle hits never get the tolerance square.
        hitBounds = bounds;
        setPointHit(false);
    }

    /**
     * Obtains the bounds in which the hit tests are performed for each of the
     * graph objects encountered.
     * 
     * @return the bounds in which the hit testing is done
     */
    public TSConstRect getHitBounds() {
        return hitBounds;
    }

}
