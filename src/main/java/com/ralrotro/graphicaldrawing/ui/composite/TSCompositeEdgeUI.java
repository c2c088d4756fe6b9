package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An edge UI container whose constituent UI elements are drawn along the
 * points of the edge path, from the source clipping point through the bend
 * points to the target clipping point.
 */
public class TSCompositeEdgeUI
    extends TSCompositeObjectUI
    implements TSEdgeUI 
{

    /**
     * Returns the UI data for this edge UI container composite's constituent
     * primitive UI elements.
     * 
     * @return The UI data. 
     */
    protected TSUIData getUIData()
    {
        TSUIData returnValue = new TSUIData();
        returnValue.setBounds(getOwnerEdge().getLocalBounds());
        returnValue.setOwner(getOwnerEdge());
        
        // Points run from the source clipping point, through the bend points, to the target
        // clipping point. With three drawable path edges this gives four points: the source clip,
        // the targets of the first and second path edges, then the target clip.
        Vector vector = new Vector();
        TSPEdge first = getOwnerEdge().getFirstDrawablePEdge();
        TSPEdge last = getOwnerEdge().getLastDrawablePEdge();
        boolean started = false;
        // Collect the clipping points and the bend points between the first
        // and the last drawable path edges.
        for (Iterator pit = getOwnerEdge().pathIterator(); pit.hasNext(); )
        {
            TSPEdge pedge = (TSPEdge) pit.next();
            boolean isFirst = (pedge == first);
            boolean isLast = (pedge == last);
            // isFirst is handled before isLast, so when one path edge is both first and last, the
            // list holds just the two clipping points.
            if (isFirst)
            {
                vector.add(getOwnerEdge().getLocalSourceClippingPoint());
                started = true;
            }
            // Path edges before the first drawable one are skipped. If no edge matches first, the
            // list stays empty.
            if (!started)
                continue;
            if (isLast)
            {
                vector.add(getOwnerEdge().getLocalTargetClippingPoint());
                break;
            }
            // Each intermediate path edge adds its target point, which is the bend it shares with
            // the next path edge.
            vector.add(pedge.getLocalTargetPoint());
        }
        returnValue.setPoints(vector);
        return returnValue;
    }


    /**
     * Draws the UI representation on the given graphics object.
     * 
     * @param graphicsObject The graphics object (drawing device) on which to
     *        draw the representation of this object.
     */
    public void draw(TSEGraphics graphicsObject)
    {
        // Nothing is drawn without a root element, or when no path points were collected.
        if (getRootElement() != null)
        {
            TSUIData picl = getUIData();
            if (picl.getPoints() != null && !picl.getPoints().isEmpty())
                getRootElement().draw(graphicsObject, picl);
        }
    }
    

    /**
     * Gets the invalid region for this edge UI, after applying the
     * given transformation to project the representation onto a pixel
     * canvas. Also takes into account the invalid regions of this edge's
     * labels.
     * 
     * @param transform Transform used to transform owner object coordinates to
     *        the device that is being drawn on.
     * @param expTransform Transform used to transform expense weights appearing
     *        within this drawing element.
     * @param allLabels <code>true</code> to include the invalid regions of this
     *        edge's labels, else <code>false</code>.
     * @return The invalid region, in screen coordinates.
     */
    public TSConstRect getInvalidRegion(
        TSTransform transform, 
        TSExpTransform expTransform, 
        boolean allLabels)
    {
        TSConstRect invalidRegion = getInvalidRegion(transform, expTransform);
        TSRect returnValue;
        if (invalidRegion instanceof TSRect)
        {
            returnValue = (TSRect) invalidRegion;
        }
        else
        {
            returnValue = new TSRect(invalidRegion);
        }
        if(allLabels && getOwnerEdge().numberOfLabels() > 0)
        {
            for (TSEEdgeLabel label :
                (List<TSEEdgeLabel>) getOwnerEdge().labels())
            {
                if(label.getUI() != null)
                {
                    TSConstRect labelInvalidRegion = 
                        label.getUI().getInvalidRegion(transform, expTransform);
                    returnValue.merge(labelInvalidRegion);
                }
            }
        }
        return returnValue;
    }
    

    /**
     * Returns the bend point of this edge's path whose bounds, enlarged by
     * the bend point size and the tolerance, contain the specified point.
     * 
     * @param testPoint The point at which the hittest is being performed.
     * @param htol The allowed tolerance to increase the hit detection area in
     *        each axis direction.
     * @return The path node of this edge's path at whose location the 
     *         specified point is, or <code>null</code>.
     */
    public TSPNode getPathNodeAt(TSConstPoint testPoint, double htol)
    {
        TSPNode returnValue = null;
        if (getOwnerEdge() != null)
        {
            // Half-sizes used when no bend points element is present, giving a 5 by 5 square.
            double hsx = 5.0 / 2.0;
            double hsy = 5.0 / 2.0;
            // Get the width and height for path bend points.
            TSUIElement uiElement =
                getUIElement(
                    TSBendPointsUIElement.class);
            if (uiElement != null)
            {
                TSBendPointsUIElement pathElement =
                    (TSBendPointsUIElement) uiElement;
                TSUIStyle edgeStyle = getStyle();
                // With a bend points element, half of its style width and height replace the 5 by
                // 5 default.
                hsx =
                    TSUIStyleHelper.getWidth(
                        pathElement,
                        edgeStyle,
                        getOwnerEdge(),
                        null,
                        10.0)
                        / 2.0;
                hsy =
                    TSUIStyleHelper.getHeight(
                        pathElement,
                        edgeStyle,
                        getOwnerEdge(),
                        null,
                        10.0)
                        / 2.0;
            }

            // The hit box grows by the tolerance on every side. A half-size of 5 with htol 2 tests
            // a 14 by 14 box centred on testPoint.
            double thsx = hsx + htol;
            double thsy = hsy + htol;

            // If either end edge is null, the loop below does not run and null is returned.
            TSEdge end = getOwnerEdge().getLastDrawablePEdge();
            TSPEdge start = getOwnerEdge().getFirstDrawablePEdge();
            
            // Walk backwards from the last drawable path edge to the first.
            for (TSEdge pedge = end;
                pedge != null
                    && start != null
                    && pedge != start
                    && returnValue == null;
                pedge =
                    ((TSPNode) pedge.getSourceNode()).getInEdge())
            {
                // Only the source nodes of edges after the first drawable one are tested, so the
                // edge's own end nodes are never returned. Walking from the target side, the first
                // hit wins when bend boxes overlap.
                TSPNode pathNode = (TSPNode) pedge.getSourceNode();
                if (pathNode.intersects(
                    testPoint.getX() - thsx,
                    testPoint.getY() - thsy,
                    testPoint.getX() + thsx,
                    testPoint.getY() + thsy))
                {
                    returnValue = pathNode;
                }
            }
        }
        return returnValue;
    }

    
    /**
     * Returns the edge that owns this edge UI representation.
     * 
     * @return The owner edge.
     */
    public TSEEdge getOwnerEdge()
    {
        // Throws ClassCastException if the owner is not a TSEEdge.
        return (TSEEdge) getOwner();
    }
    
}
