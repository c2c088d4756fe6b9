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

/**
 * The FirstHitFinder finds the first matching object, if any.
 * It halts the traversal as soon as an object is visited.
 *
 */
public class FirstHitFinder
    implements HitTestVisitor
{
    /**
     * The traverser offers only objects its HitTester reported as hit, so this is the first match
     * in traversal order, the topmost one.
     */
    private TSGeometricObject hit;
    /**
     * Holds the grapple from the HitResult and is returned by getPriority().
     */
    private Integer priority;

    /**
     * Constructor.
     */
    public FirstHitFinder()
    {
        reset();
    }
    /**
     * Gets the object hit during the most recent traversal, or null.
     */
    public TSGeometricObject getHit()
    {
        return hit;
    }

    /**
     * Reset the class properties. 
     */
    public void reset()
    {
        // Call before each traversal. Otherwise a traversal that hits nothing leaves the previous
        // hit and priority in place.
        hit = null;
        priority = null;
    }

    /**
     * Gets the grapple of the object hit during the most recent traversal, or null.
     */
    public Integer getPriority()
    {
        return priority;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitNode(com.ralrotro.drawing.TSDNode, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitNode(TSDNode node, HitResult hitResult)
    {
        // Returning false stops the traversal at once, so no later object can replace this hit.
        hit = node;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitEdge(com.ralrotro.drawing.TSDEdge, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitEdge(TSDEdge edge, HitResult hitResult)
    {
        hit = edge;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitConnector(com.ralrotro.drawing.TSConnector, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitConnector(TSConnector connector, HitResult hitResult)
    {
        hit = connector;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitNodeLabel(com.ralrotro.drawing.TSNodeLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitNodeLabel(TSNodeLabel nodeLabel, HitResult hitResult)
    {
        hit = nodeLabel;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitEdgeLabel(com.ralrotro.drawing.TSEdgeLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitEdgeLabel(TSEdgeLabel edgeLabel, HitResult hitResult)
    {
        hit = edgeLabel;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitConnectorLabel(com.ralrotro.drawing.TSConnectorLabel, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitConnectorLabel(TSConnectorLabel connectorLabel, HitResult hitResult)
    {
        hit = connectorLabel;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitPathNode(com.ralrotro.drawing.TSPNode, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitPathNode(TSPNode pathNode, HitResult hitResult)
    {
        hit = pathNode;
        priority = hitResult.getGrapple();
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.interactive.hittesting.HitTestVisitor#visitPathEdge(com.ralrotro.drawing.TSPEdge, com.ralrotro.interactive.hittesting.HitResult)
     */
    public boolean visitPathEdge(TSPEdge pathEdge, HitResult hitResult)
    {
        hit = pathEdge;
        priority = hitResult.getGrapple();
        return false;
    }
}
