package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;

import java.util.List;

/**
 * A HitCollector puts visited objects in a List,
 * then returns all the objects found.
 */
public class HitCollector implements HitTestVisitor
{
    /**
     * A null list means objects of that kind are not collected; their visits are ignored.
     */
    private List nodes = null;
    private List edges = null;
    private List connectors = null;
    private List nodeLabels = null;
    private List edgeLabels = null;
    private List connectorLabels = null;
    private List pathNodes = null;
    private List pathEdges = null;

    /**
     * Constructor.
     */
    public HitCollector()
    {
        nodes = null;
        edges = null;
        connectors = null;
        nodeLabels = null;
        edgeLabels = null;
        connectorLabels = null;
        pathNodes = null;
        pathEdges = null;
    }

    /**
     * Sets the List to receive the nodes visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param nodes The List object to receive the nodes visited.
     */
    public void setNodes(List nodes)
    {
        // The caller's list is stored, not copied, and emptied at once. Passing null throws a
        // NullPointerException at clear().
        this.nodes = nodes;
        this.nodes.clear();
    }

    /**
     * Returns the List that will receive the nodes visited.
     *
     * @return  The List that will receive the nodes visited.
     */
    public List getNodes(){ return nodes; }

    /**
     * Sets the List to receive the edges visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param edges The List object to receive the edges visited.
     */
    public void setEdges(List edges)
    { 
        this.edges = edges; 
        this.edges.clear();
    }

    /**
     * Returns the List that will receive the edges visited.
     *
     * @return  The List that will receive the edges visited.
     */
    public List getEdges(){ return edges; }
    
    /**
     * Sets the List to receive the connectors visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param connectors The List object to receive the connectors visited.
     */
    public void setConnectors(List connectors)
    {
        this.connectors = connectors;
        this.connectors.clear();
    }
    
    /**
     * Returns the List that will receive the connectors visited.
     *
     * @return  The List that will receive the connectors visited.
     */
    public List getConnectors(){ return connectors; }

    /**
     * Sets the List to receive the node labels visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param nodeLabels The List object to receive the node labels visited.
     */
    public void setNodeLabels(List nodeLabels)
    {
        this.nodeLabels = nodeLabels;
        this.nodeLabels.clear();
    }

    /**
     * Returns the List that will receive the node labels visited.
     *
     * @return  The List that will receive the node labels visited.
     */
    public List getNodeLabels(){ return nodeLabels; }
    
    /**
     * Sets the List to receive the edge labels visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param edgeLabels The List object to receive the edge labels visited.
     */
    public void setEdgeLabels(List edgeLabels)
    {
        this.edgeLabels = edgeLabels;
        this.edgeLabels.clear();
    }
    
    /**
     * Returns the List that will receive the edge labels visited.
     *
     * @return  The List that will receive the edge labels visited.
     */
    public List getEdgeLabels(){ return edgeLabels; }
    
    /**
     * Sets the List to receive the connector labels visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param connectorLabels The List object to receive the connector labels visited.
     */
    public void setConnectorLabels(List connectorLabels)
    {
        this.connectorLabels = connectorLabels;
        this.connectorLabels.clear();
    }

    /**
     * Returns the List that will receive the connector labels visited.
     *
     * @return  The List that will receive the connector labels visited.
     */
    public List getConnectorLabels(){ return connectorLabels; }
    
    /**
     * Sets the List to receive the path nodes visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param pathNodes The List object to receive the path nodes visited.
     */
    public void setPathNodes(List pathNodes)
    {
        this.pathNodes = pathNodes;
        this.pathNodes.clear();
    }

    /**
     * Returns the List that will receive the path nodes visited.
     *
     * @return  The List that will receive the path nodes visited.
     */
    public List getPathNodes(){ return pathNodes; }
    
    /**
     * Sets the List to receive the path edges visited.
     * <b>Already-received items are cleared.</b>
     *
     * @param pathEdges The List object to receive the path edges visited.
     */
    public void setPathEdges(List pathEdges)
    {
        this.pathEdges = pathEdges;
        this.pathEdges.clear();
    }

    /**
     * Returns the List that will receive the path edges visited.
     *
     * @return  The List that will receive the path edges visited.
     */
    public List getPathEdges(){ return pathEdges; }

    /**
     * Always returns true, so the traversal runs to the end and every hit is collected. The
     * HitResult is not used. Objects are added in visiting order, topmost first.
     */
    public boolean visitNode(TSDNode node, HitResult hitResult)
    {
        if (nodes != null) nodes.add(node);
        return true;
    }
    
    public boolean visitEdge(TSDEdge edge, HitResult hitResult)
    {
        if (edges != null) edges.add(edge);
        return true;
    }

    public boolean visitConnector(TSConnector connector, HitResult hitResult)
    {
        if (connectors != null) connectors.add(connector);
        return true;
    }
    
    public boolean visitNodeLabel(TSNodeLabel nodeLabel, HitResult hitResult)
    {
        if (nodeLabels != null) nodeLabels.add(nodeLabel);
        return true;
    }
    
    public boolean visitEdgeLabel(TSEdgeLabel edgeLabel, HitResult hitResult)
    {
        if (edgeLabels != null) edgeLabels.add(edgeLabel);
        return true;
    }
    
    public boolean visitConnectorLabel(TSConnectorLabel connectorLabel, HitResult hitResult)
    {
        if (connectorLabels != null) connectorLabels.add(connectorLabel);
        return true;
    }
    
    public boolean visitPathNode(TSPNode pathNode, HitResult hitResult)
    {
        if (pathNodes != null) pathNodes.add(pathNode);
        return true;
    }
    
    public boolean visitPathEdge(TSPEdge pathEdge, HitResult hitResult)
    {
        if (pathEdges != null) pathEdges.add(pathEdge);
        return true;
    }
}
