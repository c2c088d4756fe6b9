package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Separates two lists of nodes horizontally (orientation 1) or vertically (0) by the
 * spacing.
 */
public class TSSeparationConstraint extends TSLayoutConstraint
    implements TSHasTwoNodeListsConstraint, TSHasOrientationConstraint, TSHasSpacingConstraint {

    public TSSeparationConstraint(int style, int priority, int orientation) {
        super(style, priority);
        this.orientation = orientation;
    }

    private List firstNodeList = new ArrayList();

    private List secondNodeList = new ArrayList();

    public List getFirstNodeList() {
        return firstNodeList;
    }

    public List getSecondNodeList() {
        return secondNodeList;
    }

    public void addNodeToFirstList(int index, TSDNode node) {
        add(firstNodeList, index, node);
    }

    public void addNodeToSecondList(int index, TSDNode node) {
        add(secondNodeList, index, node);
    }

    public void removeNodeFromFirstList(TSDNode node) {
        remove(firstNodeList, node);
    }

    public void removeNodeFromSecondList(TSDNode node) {
        remove(secondNodeList, node);
    }

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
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
        return !firstNodeList.isEmpty() && !secondNodeList.isEmpty();
    }
}
