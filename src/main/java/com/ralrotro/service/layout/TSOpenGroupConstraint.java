package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a list of nodes in the same group; other nodes may be placed among them.
 */
public class TSOpenGroupConstraint extends TSLayoutConstraint
    implements TSHasNodeListConstraint {

    public TSOpenGroupConstraint() {
        super(-1, 0);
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

    public boolean checkValidity() {
        return !nodeList.isEmpty();
    }
}
