package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of nodes within a horizontal (orientation 1) or vertical (0) band whose
 * width is the distance.
 */
public class TSBandFloatingRegionConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasOrientationConstraint, TSHasDistanceConstraint {

    public TSBandFloatingRegionConstraint(int style, int priority, int orientation) {
        super(style, priority);
        this.orientation = orientation;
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

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        changed();
    }

    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        changed();
    }

    public boolean checkValidity() {
        return !nodeList.isEmpty();
    }
}
