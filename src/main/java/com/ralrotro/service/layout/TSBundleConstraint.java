package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.service.TSHasEdgeListConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a list of edges together as a bundle.
 */
public class TSBundleConstraint extends TSLayoutConstraint
    implements TSHasEdgeListConstraint {

    public TSBundleConstraint(int style, int priority) {
        super(style, priority);
    }

    private List edgeList = new ArrayList();

    public List getEdgeList() {
        return edgeList;
    }

    public void addEdge(int index, TSDEdge edge) {
        add(edgeList, index, edge);
    }

    public void removeEdge(TSDEdge edge) {
        remove(edgeList, edge);
    }

    public boolean checkValidity() {
        return edgeList.size() > 1;
    }
}
