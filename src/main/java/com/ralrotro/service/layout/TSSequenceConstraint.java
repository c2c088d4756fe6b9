package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a list of nodes one after the other in a direction, the spacing apart.
 */
public class TSSequenceConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasDirectionConstraint, TSHasSpacingConstraint {

    public TSSequenceConstraint(int style, int priority, int direction) {
        super(style, priority);
        this.direction = direction;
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

    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        changed();
    }

    private double spacing;

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
        changed();
    }

    public boolean checkValidity() {
        return nodeList.size() > 1;
    }
}
