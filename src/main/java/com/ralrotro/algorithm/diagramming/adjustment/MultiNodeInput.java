/*
 * Holds the input of the multi-node shift step: on top of the graph state it carries the nodes to
 * place, a map from each node to its target rectangle, and the margin. Until the setters are
 * called, the nodes and the map are the shared empty collections, so an unset input makes the step
 * loop over nothing.
 */
package com.ralrotro.algorithm.diagramming.adjustment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Input for the algorithm that shifts the nodes around several nodes at once: the nodes, their
 * expected rectangles and the margin.
 */
class MultiNodeInput extends GraphState {

   /**
    * The nodes that are to take their expected rectangles.
    */
   private List nodes = Collections.EMPTY_LIST;

   /**
    * Maps each node to its expected rectangle.
    */
   private Map nodeRects = Collections.EMPTY_MAP;

   /**
    * Defaults to 20; the multi-node step copies it once into the single-node input it reuses for
    * every node.
    */
   private double margin = 20;

   void setNodes(List nodes) {
      this.nodes = nodes;
   }

   List getNodes() {
      return nodes;
   }

   void setNodeRects(Map nodeRects) {
      this.nodeRects = nodeRects;
   }

   Map getNodeRects() {
      return nodeRects;
   }

   void setMargin(double margin) {
      this.margin = margin;
   }

   double getMargin() {
      return margin;
   }
}
