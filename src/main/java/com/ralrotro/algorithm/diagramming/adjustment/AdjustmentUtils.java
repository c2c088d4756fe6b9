package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains static utility methods needed for different types of node adjustments.
 */
class AdjustmentUtils {

    /**
     * @param graph an arbitrary graph.
     * @return a list containing all the nodes and path nodes in the graph.
     */
    static List collectNodesAndPaths(TSDGraph graph) {
        // The graph's nodes come first, then path nodes of its own edges, then path nodes of
        // viewable intergraph edges transformed into it.
        List result = new ArrayList(graph.nodes());

        for (Iterator i = graph.edges().iterator(); i.hasNext();)   {
            TSDEdge edge = (TSDEdge) i.next();
            result.addAll(edge.pathNodes());
        }

        for (Iterator i = viewableIntergraphEdges(graph).iterator(); i.hasNext();) {
           TSDEdge edge = (TSDEdge) i.next();
           result.addAll(edge.pathNodes());
        }

        return result;
    }


    static int signum(double value) {
        // Zero and NaN both give 0, since every comparison with NaN is false.
        return  (value < 0)?   -1: (value > 0)? 1: 0;
    }

    /**
     * @return a list of all viewable intergraph edges whose transform graph is
     * the given graph.
     */
    static List viewableIntergraphEdges(TSDGraph graph) {
         List viewableIntergraphEdges = new LinkedList();
         for (Iterator j = graph.getOwnerGraphManager().intergraphEdges().iterator(); j.hasNext();) {
             TSDEdge e = (TSDEdge) j.next();
             // The graph is matched by reference, and hidden intergraph edges are left out.
             if ((e.getTransformGraph() == graph) &&  e.isViewable()) {
                 viewableIntergraphEdges.add(e);
             }
         }
         return  viewableIntergraphEdges;
     }

}
