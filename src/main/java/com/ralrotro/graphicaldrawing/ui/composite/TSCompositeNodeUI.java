/*
 * Supplies the composite UI for a graph node: size and geometry queries go to the inherited root
 * element, which is fed a TSUIData built from the node's local bounds and, for an expanded node,
 * the inner area left for its child graph. Attaching a node owner resizes the node and recomputes
 * the child graph's nested view spacing from the nesting annotation elements, so that each
 * annotation fits in the border between the node edge and the nested graph. getUIData reads the
 * spacing that updateChildGraphNestedViewSpacing writes into the child graph's tailor, so the two
 * methods are linked through that tailor. Invalid-region queries extend the inherited ones by
 * merging in the regions of the node's connectors and labels.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.condition.TSMatchClassCondition;

import java.util.List;

/**
 * UI for {@link TSENode} objects.
 *
 */
public class TSCompositeNodeUI extends TSCompositeObjectUI implements TSNodeUI
{
    /**
     * {@inheritDoc}
     */
    protected TSUIData getUIData()
    {
        // A new TSUIData is built on every call, so elements always see the owner's current
        // bounds; an owner node must be set first, since getOwnerNode is dereferenced without a
        // null check.
        TSUIData uiData = new TSUIData();
        uiData.setBounds(getOwnerNode().getLocalBounds());
        uiData.setOwner(getOwnerNode());

        if (getOwnerNode().isExpanded())
        {
            TSDGraph childGraph = (TSDGraph)getOwnerNode().getChildGraph();
            TSGraphTailor graphTailor = childGraph.getTailor();

            // Insets the node bounds by the tailor's current spacing; bottom is the smaller y
            // here. For bounds left 0, bottom 0, right 100, top 80 and spacing 10 on every side,
            // the nested rect is 10, 10, 90, 70.
            uiData.setNestedGraphBounds(
                    new TSConstRect(
                            uiData.getBounds().getLeft() + graphTailor.getLeftNestedViewSpacing(),
                            uiData.getBounds().getBottom() + graphTailor.getBottomNestedViewSpacing(),
                            uiData.getBounds().getRight() - graphTailor.getRightNestedViewSpacing(),
                            uiData.getBounds().getTop() - graphTailor.getTopNestedViewSpacing()));
        }

        return uiData;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setOwner(TSEObject owner)
    {
        // The owner is stored first because resize and the spacing update both read it back
        // through getOwnerNode; non-node owners are only stored.
        super.setOwner(owner);
        if (owner instanceof TSENode)
        {
            ((TSENode)owner).resize();
            updateChildGraphNestedViewSpacing();
        }
    }


    /**
     {@inheritDoc}
     */
    @Override
    public TSConstRect getInvalidRegion()
    {
        // Converts the node's region to canvas terms using the anchor graph's canvas transform and
        // the owner graph's local-to-anchor transform, both handed to the inherited two-argument
        // version.
        TSDGraph ownerGraph = (TSDGraph)getOwnerNode().getOwnerGraph();

        return getInvalidRegion(
                ((TSEGraphManager)ownerGraph.getAnchorGraph().getOwnerGraphManager()).getCanvasTransform(),
                ownerGraph.getLocalToAnchorGraphTransform());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public TSConstRect getInvalidRegion(TSTransform canvasTransform, TSExpTransform localToAnchorGraphTransform, boolean ownerNodeOnly)
    {
        TSConstRect invalidRegion = getInvalidRegion(canvasTransform, localToAnchorGraphTransform);
        TSRect invRect = null;
        // Reuses the returned rectangle when it is already mutable, otherwise copies it, so that
        // merge can grow it below.
        if (invalidRegion instanceof TSRect)
        {
            invRect = (TSRect)invalidRegion;
        }
        else
        {
            invRect = new TSRect(invalidRegion);
        }
        // When the flag is true, the region also covers every connector and label that has a UI;
        // when false, only the node's own region is returned.
        if (ownerNodeOnly)
        {
            //--  Merge connector UI invalid regions.
            if (getOwnerNode().numberOfConnectors() > 0)
            {
                for (TSEConnector connector : (List<TSEConnector>)getOwnerNode().connectors())
                {
                    // Connectors without a UI are skipped; each connector UI is itself asked with
                    // the flag set to true.
                    if (connector.getUI() != null)
                    {
                        invRect.merge(connector.getConnectorUI().getInvalidRegion(
                        			canvasTransform,
                                    localToAnchorGraphTransform,
                                    true));
                    }
                }
            }
            if (getOwnerNode().numberOfLabels() > 0)
            {
                //--  Merge label UI invalid regions.
                for (TSENodeLabel label : (List<TSENodeLabel>)getOwnerNode().labels())
                {
                    // Labels without a UI are skipped, as with connectors.
                    if (label.getUI() != null)
                    {
                        invRect.merge(label.getUI().getInvalidRegion(canvasTransform, localToAnchorGraphTransform));
                    }
                }
            }
        }

        return invRect;
    }


    /**
     * {@inheritDoc}
     */
    public double getTightHeight()
    {
        // With no root element the tight size is 0.
        double tightHeight = 0;
        if (getRootElement() != null)
        {
            tightHeight = getRootElement().getTightOwnerHeight(getUIData());
        }

        return tightHeight;
    }


    /**
     * {@inheritDoc}
     */
    public double getTightWidth()
    {
        double tightWidth = 0;
        if (getRootElement() != null)
        {
            tightWidth = getRootElement().getTightOwnerWidth(getUIData());
        }

        return tightWidth;
    }


    /**
     * {@inheritDoc}
     */
    public double getMinimumHeight()
    {
        // With no root element, -1 is returned instead of a measured minimum.
        double rootMinHeight = -1;
        if (getRootElement() != null)
        {
            rootMinHeight = getRootElement().getMinimumOwnerHeight(getUIData());
        }

        return rootMinHeight;
    }


    /**
     * {@inheritDoc}
     */
    public double getMinimumWidth()
    {
        double rootMinWidth = -1;
        if (getRootElement() != null)
        {
            rootMinWidth = getRootElement().getMinimumOwnerWidth(getUIData());
        }

        return rootMinWidth;
    }


    /**
     * Sets the nested view spacing based on the total border size of
     * <tt>TSNestingAnnotationUIElement</tt> objects in this composite node
     * UI object.
     */
    public void updateChildGraphNestedViewSpacing()
    {
        // Collapsed nodes and nodes without an owner are left untouched; only an expanded node has
        // a child graph tailor to adjust.
        if (getOwnerNode() != null &&
            getOwnerNode().isExpanded())
        {
            boolean updated = false;
            TSENode node = getOwnerNode();
            TSDGraph childGraph = (TSDGraph)node.getChildGraph();
            TSConstRect childBounds = childGraph.getViewBounds(true);
            TSGraphTailor graphTailor = childGraph.getTailor();

            // Collects every nesting annotation element in the element tree; each one adds its own
            // space demand on one border side.
            List elements =
                getUIElements(
                    new TSMatchClassCondition(TSNestingAnnotationUIElement.class),
                    true);
            TSNestingAnnotationUIElement nestingElement;

            // The search starts from the tailor's original spacing, not the current one, so the
            // spacing can shrink back when annotations get smaller; each element can only raise
            // these values.
            double newLeftNestedViewSpacing = graphTailor.getOriginalLeftNestedViewSpacing();
            double newRightNestedViewSpacing = graphTailor.getOriginalRightNestedViewSpacing();
            double newTopNestedViewSpacing = graphTailor.getOriginalTopNestedViewSpacing();
            double newBottomNestedViewSpacing = graphTailor.getOriginalBottomNestedViewSpacing();

            TSUIData uiData = getUIData();
            double minimumOwnerWidth;
            double minimumOwnerHeight;
            double tightOwnerWidth;
            double tightOwnerHeight;
            int borderSide;

            for (int i = 0; i < elements.size(); i++)
            {
                nestingElement = (TSNestingAnnotationUIElement)elements.get(i);
                // The branches below read the side as 0 for left, 1 for right, 3 for top, and any
                // other value for bottom.
                borderSide =
                        TSUIStyleHelper.getNestedBorderSide(
                                nestingElement,
                                getStyle(),
                                node,
                                3);
                minimumOwnerWidth =
                        nestingElement.getMinimumOwnerWidth(uiData);
                minimumOwnerHeight =
                    nestingElement.getMinimumOwnerHeight(uiData);
                tightOwnerWidth =
                        nestingElement.getTightOwnerWidth(uiData);
                tightOwnerHeight =
                    nestingElement.getTightOwnerHeight(uiData);
                // The tight size is never allowed below the element's minimum size.
                tightOwnerWidth = Math.max(tightOwnerWidth, minimumOwnerWidth);
                tightOwnerHeight = Math.max(tightOwnerHeight, minimumOwnerHeight);
                TSConstSize size = null;
                // For an element that shows a collapsed node, the tight size is stored as the
                // pre-expand size, and the element's space need becomes a scaled collapsed-node
                // size.
                if (nestingElement.getShowCollapsedNode())
                {
                    //--  saves the tight size as the pre-expand size
                    TSDChildGraphForestEdge chEdge =
                         node.getChildGraphForestEdge();

                    if (chEdge != null &&
                        chEdge.getExpandedNodeExtension() != null)
                    {
                         TSEExpandedNodeExtension ext =
                              (TSEExpandedNodeExtension)chEdge.getExpandedNodeExtension();
                         // Bit 4 of the resizability keeps the stored aspect ratio; bit 8 then
                         // picks shrinking the tight box to that ratio instead of growing it.
                         int resizable = ext.getPreExpandResizability();
                         size = ext.getPreExpandOriginalSize();
                         if ((resizable & 4) != 0)
                         {
                            //--  keep the aspect ratio of the stored pre-expand size
                            double pre_ratio = size.getWidth()/size.getHeight();
                            // With a stored size of 200x100 (ratio 2) and a tight size of 150x100,
                            // 100*2 = 200 exceeds 150: with bit 8 the height shrinks to 150/2 =
                            // 75, giving 150x75; without it the width grows to 200, giving
                            // 200x100.
                            if ((resizable & 8) != 0)
                            {
                               if (tightOwnerHeight*pre_ratio > tightOwnerWidth)
                               {
                                  tightOwnerHeight = tightOwnerWidth/pre_ratio;
                               }
                               else
                               {
                                  tightOwnerWidth = tightOwnerHeight*pre_ratio;
                               }
                            }
                            else if (tightOwnerHeight*pre_ratio > tightOwnerWidth)
                            {
                               tightOwnerWidth = tightOwnerHeight*pre_ratio;
                            }
                            else
                            {
                               tightOwnerHeight = tightOwnerWidth/pre_ratio;
                            }

                            //--  if we had to change tightOwnerWidth or tightOwnerHeight to preserve the
                            //    fixed aspect, then make sure we are >= the minimum size of the element
                            if (tightOwnerWidth < minimumOwnerWidth)
                            {
                               // Each correction scales the other side by the same factor; 150x75
                               // with a minimum width of 180 becomes 180x90.
                               tightOwnerHeight *= minimumOwnerWidth/tightOwnerWidth;
                               tightOwnerWidth = minimumOwnerWidth;
                            }
                            if (tightOwnerHeight < minimumOwnerHeight)
                            {
                               tightOwnerWidth *= minimumOwnerHeight/tightOwnerHeight;
                               tightOwnerHeight = minimumOwnerHeight;
                            }
                         }

                         // The stored size is replaced only when a dimension differs.
                         if (size.getWidth() != tightOwnerWidth ||
                             size.getHeight() != tightOwnerHeight)
                         {
                              ext.setPreExpandOriginalSize(
                                      new TSSize(tightOwnerWidth, tightOwnerHeight));
                         }

                        //--  Use the collapsed node size, computed as a percent of
                        //    the tight size and capped at the maximum size.
                        double percentBasedCollapsedWidth = tightOwnerWidth *
                              (nestingElement.getCollapsedNodePercentSize()/100.0);
                        double percentBasedCollapsedHeight = tightOwnerHeight *
                              (nestingElement.getCollapsedNodePercentSize()/100.0);

                        // When either side exceeds the maximum, the larger side is set to the
                        // maximum and the ratio is kept: a tight size of 200x100 at 50 percent
                        // gives 100x50, and a maximum of 80 turns that into 80x40.
                        if (percentBasedCollapsedWidth > nestingElement.getCollapsedNodeMaxSize() ||
                            percentBasedCollapsedHeight > nestingElement.getCollapsedNodeMaxSize())
                        {
                           if (percentBasedCollapsedWidth > percentBasedCollapsedHeight)
                           {
                              percentBasedCollapsedHeight = nestingElement.getCollapsedNodeMaxSize() * percentBasedCollapsedHeight / percentBasedCollapsedWidth;
                              percentBasedCollapsedWidth = nestingElement.getCollapsedNodeMaxSize();
                           }
                           else
                           {
                              percentBasedCollapsedWidth = nestingElement.getCollapsedNodeMaxSize() * percentBasedCollapsedWidth / percentBasedCollapsedHeight;
                              percentBasedCollapsedHeight = nestingElement.getCollapsedNodeMaxSize();
                           }
                        }
                        // Both dimensions are padded by twice the original left spacing.
                        tightOwnerWidth = percentBasedCollapsedWidth;
                        tightOwnerWidth += graphTailor.getOriginalLeftNestedViewSpacing()*2;
                        tightOwnerHeight = percentBasedCollapsedHeight;
                        tightOwnerHeight += graphTailor.getOriginalLeftNestedViewSpacing()*2;
                    }
                }
                // These are half the amount by which the annotation exceeds the child graph's view
                // bounds, which centres the graph beside it; an annotation height of 120 against a
                // child height of 80 gives 20 above and 20 below. A negative result leaves the
                // spacing unchanged, since it only feeds Math.max.
                double horizontalSpacing = (tightOwnerHeight - childBounds.getHeight()) / 2.0;
                double verticalSpacing = (tightOwnerWidth - childBounds.getWidth()) / 2.0;

                //--  Update the new nested view spacing values if the required
                //    size of the nesting annotation is bigger than the nested
                //    view spacing set by the tailor.
                if (borderSide == 0)
                {
                    // A left-side annotation needs its full width as left spacing, plus the
                    // centring amount above and below.
                    newLeftNestedViewSpacing = Math.max(
                            tightOwnerWidth,
                            newLeftNestedViewSpacing);
                    newTopNestedViewSpacing = Math.max(
                            horizontalSpacing,
                            newTopNestedViewSpacing);
                    newBottomNestedViewSpacing = Math.max(
                            horizontalSpacing,
                            newBottomNestedViewSpacing);
                }
                else if (borderSide == 1)
                {
                    // A right-side annotation mirrors the left case.
                    newRightNestedViewSpacing = Math.max(
                            tightOwnerWidth,
                            newRightNestedViewSpacing);
                    newTopNestedViewSpacing = Math.max(
                            horizontalSpacing,
                            newTopNestedViewSpacing);
                    newBottomNestedViewSpacing = Math.max(
                            horizontalSpacing,
                            newBottomNestedViewSpacing);
                }
                else if (borderSide == 3)
                {
                    // A top annotation needs its full height as top spacing, plus the centring
                    // amount on the left and right.
                    newTopNestedViewSpacing = Math.max(
                            tightOwnerHeight,
                            newTopNestedViewSpacing);
                    newLeftNestedViewSpacing = Math.max(
                            verticalSpacing,
                            newLeftNestedViewSpacing);
                    newRightNestedViewSpacing = Math.max(
                            verticalSpacing,
                            newRightNestedViewSpacing);
                }
                else    // Border bottom.
                {
                    // A bottom annotation mirrors the top case.
                    newBottomNestedViewSpacing = Math.max(
                            tightOwnerHeight,
                            newBottomNestedViewSpacing);
                    newLeftNestedViewSpacing = Math.max(
                            verticalSpacing,
                            newLeftNestedViewSpacing);
                    newRightNestedViewSpacing = Math.max(
                            verticalSpacing,
                            newRightNestedViewSpacing);
                }
            }

            //--  Set new nested view spacing to nested graph tailor.
            if (newLeftNestedViewSpacing != graphTailor.getLeftNestedViewSpacing())
            {
                // Only sides whose value differs from the tailor's current spacing are written,
                // and the flag records whether a refit is needed.
                graphTailor.setLeftNestedViewSpacingInternal(newLeftNestedViewSpacing);
                updated = true;
            }

            if (newRightNestedViewSpacing != graphTailor.getRightNestedViewSpacing())
            {
                graphTailor.setRightNestedViewSpacingInternal(newRightNestedViewSpacing);
                updated = true;
            }

            if (newTopNestedViewSpacing != graphTailor.getTopNestedViewSpacing())
            {
                graphTailor.setTopNestedViewSpacingInternal(newTopNestedViewSpacing);
                updated = true;
            }

            if (newBottomNestedViewSpacing != graphTailor.getBottomNestedViewSpacing())
            {
                graphTailor.setBottomNestedViewSpacingInternal(newBottomNestedViewSpacing);
                updated = true;
            }

            //--  Resize node to fit the new nested tailor setting.
            if (updated)
            {
                // The node is refit around its nested graph and the returned transform is applied
                // to that graph, so the new spacing is honoured; edge clipping points are then
                // recomputed because the node's outline has moved.
                TSExpTransform localToParentTransform = TSNestingManager.fitToNestedGraph(node);
                TSNestingManager.getNestedGraph(node).updateTransform(localToParentTransform);

                //--  Recompute the clipping points of the node's edges.
                node.recomputeClippingPoints();
            }
        }
    }


    //--  Getters/setters
    /**
     * Returns the owner TSENode
     *
     * @return the owner TSENode
     */
    public TSENode getOwnerNode()
    {
        // The cast throws ClassCastException if the owner is not a TSENode, and null is returned
        // when no owner is set.
        return (TSENode)getOwner();
    }
}
