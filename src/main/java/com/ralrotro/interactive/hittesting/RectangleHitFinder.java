package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGEdge;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSRect;

/**
 * The RectangleHitFinder finds the geometric item whose bounds are contained
 * by the target rectangle.
 * <p>
 * Among the contained items, nodes are preferred over connectors, path nodes,
 * edges and labels, in that order. Items of the same kind are compared by
 * their hit distance; in case of a tie, the item found first is kept.
 * <p>
 * If no visited item is contained by the rectangle, the first item visited
 * is returned as the hit.
 * 
 * @see FirstHitFinder
 * @see NearestHitFinder
 */
public class RectangleHitFinder
    implements HitTestResult
{
    
    // Keeps track of the first hit we encounter.
    private TSGeometricObject firstObject;
    
    // Priority of the hit; this finder never assigns it.
    private Integer priority;
    
    // Keeps track of the best contained object.
    private TSGeometricObject bestObject;
    
    // Keeps track of the rectangle.
    private TSRect rect;
    
    // Keeps track of the hit distance of the current match.
    private double bestDistance;

    /**
     * Constructor.
     * 
     * @param rect  The target rectangle.
     */
    public RectangleHitFinder(TSRect rect)
    {
        // The rectangle is stored as given, and contains() is called on it for every offered
        // object.
        this.rect = rect;
        reset();
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#reset()
     */
    public void reset()
    {
        // bestDistance is not cleared here. The first accept() after a reset overwrites it.
        firstObject = null;
        priority = null;
        bestObject = null;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#getPriority()
     */
    public Integer getPriority()
    {
        return priority;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestResult#getHit()
     */
    public TSGeometricObject getHit()
    {
        // Give out one object hit and only one please.
        if (bestObject != null)
        {
            return bestObject;
        }
        else
        {
            return firstObject;
        }
    }
    
    /**
     * Accepts or rejects the offered hit.
     *  
     * @param   obj               The hit object candidate.
     * @param   distance          The hit distance.
     * @return  whether or not the traversal should continue.
     */
    private boolean accept(TSGeometricObject obj, double distance)
    {
        // The first object offered is remembered wherever it lies. getHit() falls back to it when
        // nothing is inside the rectangle.
        if (firstObject == null)
        {
            firstObject = obj;
            bestDistance = distance;
        }

        // Only objects whose bounds lie wholly inside the rectangle compete for the best hit.
        if (rect.contains(obj.getBounds()))
        {
            if (bestObject == null)
            {
                bestObject = obj;
                bestDistance = distance;
            }
            else if (isCloser(obj, bestObject, distance, bestDistance))
            {
                // Replaced only when strictly closer, so on a tie the object found first is kept.
                bestObject = obj;
                bestDistance = distance;
            }
        }

        // In case the hit object is a TSSolidGeometricObject, we continue
        // with the search only if the object was not hit directly.
        return !(obj instanceof TSSolidGeometricObject) || distance > 0;
    }
    
    /**
     * Returns true if <code>a</code> is "closer" to the rectangle than <code>b</code>.
     * Distances are passed in as parameters for efficiency's sake.
     */
    private boolean isCloser(TSGeometricObject a, TSGeometricObject b, double dA, double dB)
    {
        // Type rank decides first, and distance only breaks ties within one rank. Example: a node
        // at distance 5 beats a connector at distance 0, because rank 1 is better than rank 2.
        int rankOrder = typeRank(a) - typeRank(b);
        if (rankOrder < 0)
        {
            // a is ranked higher.
            return true;
        }
        else if (rankOrder > 0)
        {
            // b is ranked higher.
            return false;
        }
        else
        {
            // Same rank; compare distances.
            return dA < dB;
        }
    }
    
    /**
     * Returns a rank number we can use to compare the precedence of different
     * object types.
     *
     * @param   object  The object to rank.
     * @return  The rank; a lower number means a higher precedence.
     */
    private static int typeRank(TSGeometricObject object)
    {
        int rank;
        if (object instanceof TSDNode)
        {
            rank = 1;
        }
        else if (object instanceof TSConnector)
        {
            // Connectors rank right after nodes.
            rank = 2;
        }
        else if (object instanceof TSPNode)
        {
            // Path nodes are on edges, so they're selected before the edge.
            rank = 3;
        }
        else if (object instanceof TSGEdge)
        {
            rank = 4;
        }
        else if (object instanceof TSLabel)
        {
            rank = 5;
        }
        else
        {
            // Any type not listed above ranks below all the listed types.
            rank = 10;
        }
        return rank;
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
