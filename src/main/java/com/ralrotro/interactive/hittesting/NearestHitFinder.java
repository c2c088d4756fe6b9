package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;

/**
 * The NearestHitFinder finds the geometric item with the shortest
 * hit distance. In case several items are deemed equally distant,
 * the item visited first, which is the top most one, will be returned as the hit.
 *
 * @see FirstHitFinder
 * @see RectangleHitFinder
 */
public class NearestHitFinder
    implements HitTestResult
{
    
    // Keeps track of the object with the shortest hit distance.
    private TSGeometricObject nearest;
    
    // Keeps track of the nearest object's hit distance.
    private double nearestDistance;

    /**
     * Constructor.
     */
    public NearestHitFinder()
    {
        reset();
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#getPriority()
     */
    public Integer getPriority()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#getHit()
     */
    public TSGeometricObject getHit()
    {
        return nearest;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#reset()
     */
    public void reset()
    {
        nearest = null;
        // Starts at Double.MAX_VALUE so that the first distance offered below it is accepted.
        nearestDistance = Double.MAX_VALUE;
    }

    private boolean accept(TSGeometricObject obj, double distance)
    {
        // Only a strictly smaller distance can replace the current hit, so on a tie the object
        // visited first, the topmost one, is kept.
        if (nearestDistance > distance)
        {
            if (nearest == null)
            {
                nearest= obj;
            }
            else
            {
                // A direct hit does not displace a solid object that was already nearly hit,
                // within a quarter of its larger side. Example: a node 40 wide and 20 high held at
                // distance 8 is kept, since 8 < 40 / 4 = 10.
                if (distance == 0)
                {
                    if (!isNearSolid(obj, nearest, nearestDistance))
                    {
                        nearest = obj;
                    }
                }
                else if (isCloser(obj, nearest, distance, nearestDistance))
                {
                    // A path node once held is not replaced here by an edge or path edge. The
                    // distance-zero branch above does not use this rule.
                    nearest = obj;
                }
            }
           
            // Updated even when the object was not replaced. After a kept near solid the distance
            // is 0 and the traversal stops.
            nearestDistance = distance;
        }

        // Continue the search until an object has been hit directly.
        return nearestDistance > 0;
    }

    /**
     * Returns true if <code>a</code> is considered "closer" to the
     * hit span than <code>b</code>.
     * Distances are passed in as parameters for efficiency's sake.
     * <p>
     * If <code>b</code> is a path node and <code>a</code> is an edge or a path edge,
     * this method favors <code>b</code>.
     */
    private boolean isCloser(TSGeometricObject a, TSGeometricObject b, double dA, double dB)
    {
        boolean rc = dA < dB;
        if ((b instanceof TSPNode) && ((a instanceof TSPEdge) || (a instanceof TSDEdge)))
        {
            rc = false;
        }
        return rc;
    }
    
    /**
     * Returns <code>true</code> if <code>b</code> is a TSSolidGeometricObject 
     * and <code>dB</code> is smaller than a quarter of the larger of
     * the width and the height of <code>b</code>.
     */
    private boolean isNearSolid(TSGeometricObject a, TSGeometricObject b, double dB)
    {
        boolean rc = false;
        if (b instanceof TSSolidGeometricObject)
        {
          // Example: a solid object 12 wide and 30 high has a threshold of 30 / 4 = 7.5, so
          // distances below 7.5 count as near.
          rc = dB < Math.max(b.getWidth(), b.getHeight()) / 4;
        }
        return rc;
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitNode(com.ralrotro.drawing.TSDNode, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitNode(TSDNode node, HitResult hitResult)
    {
        return accept(node, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitEdge(com.ralrotro.drawing.TSDEdge, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitEdge(TSDEdge edge, HitResult hitResult)
    {
        return accept(edge, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitConnector(com.ralrotro.drawing.TSConnector, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitConnector(TSConnector connector, HitResult hitResult)
    {
        return accept(connector, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitNodeLabel(com.ralrotro.drawing.TSNodeLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitNodeLabel(TSNodeLabel nodeLabel, HitResult hitResult)
    {
        return accept(nodeLabel, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitEdgeLabel(com.ralrotro.drawing.TSEdgeLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitEdgeLabel(TSEdgeLabel edgeLabel, HitResult hitResult)
    {
        return accept(edgeLabel, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitConnectorLabel(com.ralrotro.drawing.TSConnectorLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitConnectorLabel(TSConnectorLabel connectorLabel, HitResult hitResult)
    {
        return accept(connectorLabel, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitPathNode(com.ralrotro.drawing.TSPNode, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitPathNode(TSPNode pathNode, HitResult hitResult)
    {
        return accept(pathNode, hitResult.getDistance());
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitPathEdge(com.ralrotro.drawing.TSPEdge, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitPathEdge(TSPEdge pathEdge, HitResult hitResult)
    {
        return accept(pathEdge, hitResult.getDistance());
    }
}
