package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * Input for the algorithm that shifts the nodes around a single node: the node, its expected rectangle and the margin.
 * 
 */
class SingleNodeInput extends GraphState {

   /**
    * Node and rect are null until set, and runNodeAdjustment sets both before every run.
    */
   private TSGNode node = null;
   private TSConstRect rect = null;
   /**
    * The default is used only if setMargin is never called; runNodeAdjustment always passes the
    * context spacing.
    */
   private double margin = 20;

   /**
    * @param node The node to set.
    */
   void setNode(TSGNode node) {
      this.node = node;
   }

   /**
    * @return Returns the node.
    */
   TSGNode getNode() {
      return this.node;
   }

   /**
    * @param rect The rectangle to set.
    */
   void setRect(TSConstRect rect) {
      // The rectangle is kept as given, so it is the same object held in the adjuster's cache.
      this.rect = rect;
   }

   /**
    * @return Returns the rectangle.
    */
   TSConstRect getRect() {
      return this.rect;
   }

   void setMargin(double margin) {
      this.margin = margin;
   }

   double getMargin() {
      return margin;
   }
}
