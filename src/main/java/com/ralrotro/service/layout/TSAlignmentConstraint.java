package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Aligns a list of nodes horizontally (orientation 1) or vertically (0).
 */
public class TSAlignmentConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint, TSHasOrientationConstraint, TSHasAlignmentConstraint {

    public TSAlignmentConstraint(int style, int priority, int orientation) {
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

    private int alignment;

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        changed();
    }

    public boolean checkValidity() {
        return nodeList.size() > 1;
    }
}
