package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasSingleNodeConstraint;

/**
 * Keeps one node centered at a fixed point.
 */
public class TSPointFixedRegionConstraint extends TSLayoutConstraint
    implements TSHasSingleNodeConstraint, TSHasXConstraint, TSHasYConstraint {

    public TSPointFixedRegionConstraint(int style, int priority) {
        super(style, priority);
    }

    private TSDNode node;

    private double x;

    private double y;

    public TSDNode getNode() {
        return node;
    }

    public void setNode(TSDNode node) {
        this.node = node;
        changed();
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        changed();
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        changed();
    }

    /**
     * Sets the point the node is centered at.
     */
    public void setCenter(double x, double y) {
        this.x = x;
        this.y = y;
        changed();
    }

    public boolean checkValidity() {
        return node != null;
    }
}
