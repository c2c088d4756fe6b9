package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.TSHitTesting;

/**
 * This class calculates hit testing for grapples
 */
public class GrappleHitTester extends BaseHitTester {
    /**
     * These fields cache the composed transform of the last non-anchor graph tested, with a copy of
     * the view transform it was composed from and the time it was computed.
     */
    TSEGraph cachedGraph = null;

    TSTransform cachedViewTransform = null;

    long lastTransformTime = 0;

    TSTransform cachedTransform = null;

    Integer grapple = null;

    /**
     * Lifetime of the cached transform in milliseconds.
     */
    long transformCacheMillis = 100L;

    /**
     * Creates a new instance of this class with the given hit testing
     * controller.
     * 
     * @param testing the hit testing controller
     */
    public GrappleHitTester(TSHitTesting testing) {
        super(testing);
    }

    /**
     * Conducts a verification as to whether the target object intersects the
     * rectangular area under the mouse pointer.
     * 
     * @param object the target object
     */
    public HitResult hitTest(TSGeometricObject object) {
        Integer grap = null;

        // Grapples are only looked for on selected solid objects, and only while a canvas is
        // present.
        if (super.testing.getCanvas() != null
            && object instanceof TSESolidObject
            && ((TSESolidObject)object).isSelected()) {
            TSObjectUI styleObj = ((TSESolidObject)object).getUI();

            TSTransform transform = super.testing.getTransform();

            TSEGraph parent;

            // For an edge label, the parent is the transform graph of its owning edge.
            if (object instanceof TSEEdgeLabel) {
                parent = (TSEGraph)((TSEEdge)object.getOwner())
                    .getTransformGraph();
            } else {
                parent = (TSEGraph)object.getOwnerGraph();
            }

            // Objects in a non-anchor graph need the view transform composed with that graph's
            // local-to-anchor transform.
            if (parent != super.testing.getGraphManager().getAnchorGraph()) {

                // The timestamp is set only when the transform is computed. A cached transform
                // therefore stays in use for at most 100 ms, and only for the same graph and view
                // transform.
                long currTime = System.currentTimeMillis();
                long diffTime = currTime - lastTransformTime;
                if (parent == cachedGraph
                    && super.testing.getTransform().equals(cachedViewTransform)
                    && diffTime < transformCacheMillis) {
                    // use cached transform
                    transform = cachedTransform;
                } else {
                    // compute anew
                    transform =
                        TSTransform.compose(super.testing.getTransform(),
                            parent.getLocalToAnchorGraphTransform());
                    cachedGraph = parent;
                    cachedViewTransform = (TSTransform)super.testing.getTransform().clone();
                    cachedTransform = transform;
                    lastTransformTime = currTime;
                }
            }

            if (styleObj instanceof TSERectangularUI) {
                TSERectangularUI style = (TSERectangularUI)styleObj;

                // The hit point is converted to device coordinates with the view transform, while
                // the composed transform is passed for the object.
                int gr =
                    style.getGrappleContainingPoint(super.testing.getTransform()
                        .xToDevice(getHitCenterX()), super.testing.getTransform()
                        .yToDevice(getHitCenterY()), transform);

                // 0 means no grapple.
                if (gr != 0) {
                    grap = new Integer(gr);
                }
            } else if (styleObj instanceof TSCompositeObjectUI) {
                TSCompositeObjectUI uiObject = (TSCompositeObjectUI)styleObj;
                TSUIElement uiElement =
                    uiObject.getUIElementAt(TSGrappleUIElement.class,
                        getHitCenterX(), getHitCenterY(), false);

                if (uiElement != null) {
                    TSGrappleUIElement grappleEle =
                        (TSGrappleUIElement)uiElement;
                    if (grappleEle.getGrappleID() != 0) {
                        grap = new Integer(grappleEle.getGrappleID());
                    }
                }
            }

        }

        HitResult result = null;

        // On a miss, grapple and hitObject keep their earlier values, so getGrapple can still
        // return a grapple from an earlier hit.
        if (grap != null) {
            this.hitObject = object;
            this.grapple = grap;
            result = this;
        }

        return result;
    }

    /**
     * Returns the grapple hit.
     * 
     * @return the grapple
     */
    public Integer getGrapple() {
        return grapple;
    }
}
