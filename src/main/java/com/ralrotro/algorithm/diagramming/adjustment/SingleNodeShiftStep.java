package com.ralrotro.algorithm.diagramming.adjustment;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Iterator;
import java.util.List;

/**
 * Determines the free space around the given node and shifts the
 * surrounding nodes so that the node can take its expected rectangle.
 * 
 */
class SingleNodeShiftStep extends AdjustmentAlgorithm {

   /**
    * The graph whose nodes are modified.
    */
   private TSDGraph graph = null;

   /**
    * The node to enlarge.
    */
   private TSGNode node = null;

   /**
    * The expected rectangle for the node.
    */
   private TSConstRect rect = null;

   /**
    * Minimum spacing between nodes;
    */
   private double margin = 20;

   /**
    * Bounds of the free gaps found around the node by the gap searches.
    */
   private double lowerXBound, upperXBound, lowerYBound, upperYBound;

   /**
    * Reads the input state and shifts the nodes around the input node.
    */
   protected void adjust() {

      // The state must be a SingleNodeInput.
      SingleNodeInput input = (SingleNodeInput)getState();

      graph = input.getGraph();
      node = input.getNode();
      rect = input.getRect();
      margin = input.getMargin();
      
      // The list includes the node itself, which the gap searches count but the shifting loop
      // skips.
      List totality = AdjustmentUtils.collectNodesAndPaths(graph);

      shiftAroundNode(node, rect, totality);
   }

   /**
    * Shifts the nodes around <code>node</code> to make room for the
    * rectangle <code>rect</code>.
    * @param node the node for which space is sought.
    * @param rect the expanded rectangle of the node.
    * @param totality all other nodes in the graph, including path nodes
    */
   private void shiftAroundNode(TSGNode node, TSConstRect rect, List totality) {
      
      // The search starts at the right edge the node would have at its expected width around its
      // current center. A center of 50 with rect width 40 gives 70.
      findGapRight(node.getLocalCenterX() + rect.getWidth()/2 , totality);
      // The bounds are copied out because each later search overwrites the shared fields.
      double availableRightShiftWidth = upperXBound;
      double requiredRightShiftWidth = 0;

      // Example: rect width 60 and node width 40 give half the increase as 10. A gap from 80 to
      // 120 with margin 10 allows 40 - 20 = 20, so the shift is 10.
      if (upperXBound < Double.MAX_VALUE) {
         // half the size increase, limited by the free gap minus the margins
         requiredRightShiftWidth = Math.max(0, Math.min(upperXBound - lowerXBound - 2*margin, (rect.getWidth() - node.getLocalWidth())/2));
      }

      findGapLeft(node.getLocalCenterX() - rect.getWidth()/2 , totality);
      double availableLeftShiftWidth = lowerXBound;
      double requiredLeftShiftWidth = 0;
      
      if (lowerXBound > -Double.MAX_VALUE) {
         // half the size increase, limited by the free gap minus the margins
         requiredLeftShiftWidth = Math.max(0, Math.min(upperXBound - lowerXBound - 2*margin, (rect.getWidth() - node.getLocalWidth())/2));
      }

      findGapUp(node.getLocalCenterY() + rect.getHeight()/2 , totality);
      double availableUpShiftWidth = upperYBound;
      double requiredUpShiftWidth = 0;

      if (upperYBound < Double.MAX_VALUE) {
         // half the size increase, limited by the free gap minus the margins
         requiredUpShiftWidth = Math.max(0, Math.min(upperYBound - lowerYBound - 2*margin, (rect.getHeight() - node.getLocalHeight())/2));
      }

      findGapDown(node.getLocalCenterY() - rect.getHeight()/2 , totality);
      double availableDownShiftWidth = lowerYBound;
      double requiredDownShiftWidth = 0;

      if (lowerYBound > -Double.MAX_VALUE) {
         // half the size increase, limited by the free gap minus the margins
         requiredDownShiftWidth = Math.max(0, Math.min(upperYBound - lowerYBound - 2*margin, (rect.getHeight() - node.getLocalHeight())/2));
      }

      for (Iterator i = totality.iterator(); i.hasNext(); ) {
         TSGNode nextNode = (TSGNode)i.next();
         if (nextNode == node) {
            continue;
         }

         // Horizontal and vertical shifts are chosen independently, so a node may move on both
         // axes but only one way per axis. Unbounded sides, at plus or minus MAX_VALUE, match no
         // node.
         if (availableRightShiftWidth <= nextNode.getLocalLeft()) { // a node beyond the right gap
            nextNode.setLocalCenter(nextNode.getLocalCenterX() - requiredRightShiftWidth, nextNode.getLocalCenterY());
         } else if (nextNode.getLocalRight() <= availableLeftShiftWidth) { // a node before the left gap
            nextNode.setLocalCenter(nextNode.getLocalCenterX() + requiredLeftShiftWidth, nextNode.getLocalCenterY());
         }

        if (availableUpShiftWidth <= nextNode.getLocalBottom()) { // a node beyond the upper gap
            nextNode.setLocalCenter(nextNode.getLocalCenterX(), nextNode.getLocalCenterY() - requiredUpShiftWidth);
        } else if (nextNode.getLocalTop() <= availableDownShiftWidth) { // a node below the lower gap
           nextNode.setLocalCenter(nextNode.getLocalCenterX(), nextNode.getLocalCenterY() + requiredDownShiftWidth);
        }
      }
   }

   private void findGapRight(double x, List totality) {
      // The upper bound becomes the nearest left edge at or beyond x, and stays MAX_VALUE when no
      // node lies there.
      upperXBound = lowerXBound = Double.MAX_VALUE;
      for (Iterator i = totality.iterator(); i.hasNext(); ) {
         TSGNode node = (TSGNode)i.next();
         if (x <= node.getLocalLeft()) {
            upperXBound = Math.min(upperXBound, node.getLocalLeft()); // the value of the left of the nearest node is an upper bound
         }
      }

      // Next find (partial) occlusion by the other nodes
      boolean bounded = true;
      for (Iterator i = totality.iterator(); i.hasNext() && bounded; ) {
         TSGNode nextNode = (TSGNode)i.next();
         // If a node straddles the upper bound, lowerXBound stays MAX_VALUE. The gap width then
         // computes to 0, so the required shift clamps to 0.
         if (nextNode.getLocalLeft() < upperXBound && upperXBound < nextNode.getLocalRight()) {
            bounded = false;
         }
      }

      if (bounded) {
         lowerXBound = -Double.MAX_VALUE;
         for (Iterator i = totality.iterator(); i.hasNext(); ) {
            TSGNode node = (TSGNode)i.next();
            if ((node.getLocalRight() <= upperXBound) && (node.getLocalLeft() < upperXBound)) {
               // Example: nodes at [0,40] and [100,140] with x = 60 give an upper bound of 100 and
               // a lower bound of 40. The expanding node itself can supply the lower bound.
               lowerXBound = Math.max(lowerXBound, node.getLocalRight()); // the rightmost right side before the upper bound is a lower bound
            }
         }
      }
   }

   private void findGapLeft(double x, List totality) {
      // This mirrors findGapRight: the nearest right edge at or before x is the lower bound.
      upperXBound = lowerXBound = -Double.MAX_VALUE;
      for (Iterator i = totality.iterator(); i.hasNext(); ) {
         TSGNode node = (TSGNode)i.next();
         if (node.getLocalRight() <= x) {
            lowerXBound = Math.max(lowerXBound, node.getLocalRight()); // the value of the right of the nearest node is a lower bound
         }
      }

      // Next find (partial) occlusion by the other nodes
      boolean bounded = true;
      for (Iterator i = totality.iterator(); i.hasNext() && bounded; ) {
         TSGNode nextNode = (TSGNode)i.next();
         if (nextNode.getLocalLeft() < lowerXBound && lowerXBound < nextNode.getLocalRight()) {
            bounded = false;
         }
      }

      if (bounded) {
         upperXBound = Double.MAX_VALUE;
         for (Iterator i = totality.iterator(); i.hasNext(); ) {
            TSGNode node = (TSGNode)i.next();
            if ((lowerXBound <= node.getLocalLeft()) && (lowerXBound < node.getLocalRight())) {
               upperXBound = Math.min(upperXBound, node.getLocalLeft()); // the leftmost left side after the lower bound is an upper bound
            }
         }
      }
   }

   /**
    * The y axis grows upward, with bottom below top, so the upward search bounds with bottoms and
    * the lower bound with tops.
    */
   private void findGapUp(double y, List totality) {
      upperYBound = lowerYBound = Double.MAX_VALUE;
      for (Iterator i = totality.iterator(); i.hasNext(); ) {
         TSGNode node = (TSGNode)i.next();
         if (y <= node.getLocalBottom()) {
            upperYBound = Math.min(upperYBound, node.getLocalBottom()); // the value of the bottom of the nearest node is an upper bound
         }
      }

     // Next find (partial) occlusion by the other nodes
      boolean bounded = true;
      for (Iterator i = totality.iterator(); i.hasNext() && bounded; ) {
         TSGNode nextNode = (TSGNode)i.next();
         if (nextNode.getLocalBottom() < upperYBound && upperYBound < nextNode.getLocalTop()) {
            bounded = false;
         }
      }

      if (bounded) {
         lowerYBound = -Double.MAX_VALUE;
         for (Iterator i = totality.iterator(); i.hasNext(); ) {
            TSGNode node = (TSGNode)i.next();
            if ((node.getLocalTop() <= upperYBound) && (node.getLocalBottom() < upperYBound)) {
               lowerYBound = Math.max(lowerYBound, node.getLocalTop()); // the highest top below the upper bound is a lower bound
            }
         }
      }
   }

   /**
    * This mirrors findGapUp: the nearest top at or below y is the lower bound.
    */
   private void findGapDown(double y, List totality) {
      upperYBound = lowerYBound = -Double.MAX_VALUE;
      for (Iterator i = totality.iterator(); i.hasNext(); ) {
         TSGNode node = (TSGNode)i.next();
         if (node.getLocalTop() <= y) {
            lowerYBound = Math.max(lowerYBound, node.getLocalTop()); // the value of the top of the nearest node is a lower bound
         }
      }

      // Next find (partial) occlusion by the other nodes
      boolean bounded = true;
      for (Iterator i = totality.iterator();  i.hasNext() && bounded; ) {
         TSGNode nextNode = (TSGNode)i.next();
         if (nextNode.getLocalBottom() < lowerYBound && lowerYBound < nextNode.getLocalTop()) {
            bounded = false;
         }
      }

      if (bounded) {
         upperYBound = Double.MAX_VALUE;
         for (Iterator i = totality.iterator(); i.hasNext(); ) {
            TSGNode node = (TSGNode)i.next();
            if ((lowerYBound <= node.getLocalBottom()) && (lowerYBound < node.getLocalTop())) {
               upperYBound = Math.min(upperYBound, node.getLocalBottom()); // the lowest bottom above the lower bound is an upper bound
            }
         }
      }
   }
}
