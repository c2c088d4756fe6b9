/*
 * Places several nodes at their target rectangles by running one single-node shift step per node,
 * in the order of the input's node list. One step object and one single-node input are reused for
 * every node. The graph and the margin are set on that input once, and each iteration sets only
 * the node and its rectangle, so each node sees the graph as the previous nodes left it.
 */
package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Iterator;

/**
 * Shifts the surrounding nodes so that each of several nodes can take its
 * expected rectangle. The nodes are handled one after the other, in list
 * order, by the single node step, so each sees the positions the previous
 * ones left.
 */
class MultiNodeShiftStep extends AdjustmentAlgorithm {

   /**
    * Reads the input state and shifts the nodes around each input node.
    */
   protected void adjust() throws CloneNotSupportedException {

      // The state must be a MultiNodeInput.
      MultiNodeInput input = (MultiNodeInput)getState();

      SingleNodeShiftStep step = new SingleNodeShiftStep();
      SingleNodeInput nodeInput = new SingleNodeInput();
      step.setState(nodeInput);
      nodeInput.setGraph(input.getGraph());
      nodeInput.setMargin(input.getMargin());

      // The loop follows the order of the list; a different order can end with different
      // positions, because each step shifts the nodes the next one starts from.
      for (Iterator i = input.getNodes().iterator(); i.hasNext(); ) {
         TSGNode node = (TSGNode)i.next();
         nodeInput.setNode(node);
         // A node that has no entry in the map is passed a null rectangle; the map lookup has no
         // fallback.
         nodeInput.setRect((TSConstRect)input.getNodeRects().get(node));
         step.execute();
      }
   }
}
