package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleEdgeConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes one edge through a list of nodes.
 */
public class TSRouteConstraint extends TSLayoutConstraint
    implements TSHasSingleEdgeConstraint, TSHasNodeListConstraint {

    public TSRouteConstraint(int style, int priority) {
        super(style, priority);
    }

    private TSDEdge edge;

    public TSDEdge getEdge() {
        return edge;
    }

    public void setEdge(TSDEdge edge) {
        this.edge = edge;
        changed();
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
        return edge != null && !nodeList.isEmpty();
    }
}
