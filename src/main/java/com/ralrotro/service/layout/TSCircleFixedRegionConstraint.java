package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of nodes within a circle of a given center and radius.
 */
public class TSCircleFixedRegionConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasXConstraint, TSHasYConstraint {

    public TSCircleFixedRegionConstraint(int style, int priority) {
        super(style, priority);
    }

    private List nodeList = new ArrayList();

    public List getNodeList() {
        return nodeList;
    }

    public void addNode(int index, TSDNode node) {
        add(nodeList, index, node);
    }

    public void onNodeRemoved(TSDNode node) {
        remove(nodeList, node);
    }

    private double x;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        changed();
    }

    private double y;

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        changed();
    }

    private double radius;

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    public boolean checkValidity() {
        return !nodeList.isEmpty() && radius > 0.0;
    }
}
