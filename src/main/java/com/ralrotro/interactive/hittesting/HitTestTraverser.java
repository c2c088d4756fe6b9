package com.ralrotro.interactive.hittesting;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The HitTestTraverser performs a recursive depth-first traversal of a
 * TSEGraph's objects. Traversal order is from last to first, so
 * the objects drawn on top will be visited first.
 * 
 * <p>The traverser calls a HitTestVisitor for each matching object.
 * The visitor can halt the traversal. The matching of objects is
 * determined by a HitTester.
 * 
 * @see com.ralrotro.interactive.hittesting.HitTestVisitor
 * @see com.ralrotro.interactive.hittesting.HitTester
 */
public class HitTestTraverser
implements Serializable{
    
    private TSEGraph graph = null;
    private boolean recurseChildren = false;
    private boolean hitNodes = false;
    private boolean hitEdges = false;
    private boolean hitConnectors = false;
    private boolean hitPathNodes = false;
    private boolean hitPathEdges = false;
    private boolean hitNodeLabels = false;
    private boolean hitEdgeLabels = false;
    private boolean hitConnectorLabels = false;
    private boolean expandedOnly = false;
    private boolean skipOwnEdges = false;

    private HitTestVisitor visitor = null;
    private List pathNodeBuffer = new ArrayList();
    private HitTester filter = null;
    
    /**
     * Constructor.
     */
    public HitTestTraverser()
    {
        graph = null;
        recurseChildren = false;
        hitNodes = false;
        hitEdges = false;
        hitConnectors = false;
        hitPathNodes = false;
        hitPathEdges = false;
        hitNodeLabels = false;
        hitEdgeLabels = false;
        hitConnectorLabels = false;
        expandedOnly = false;
        skipOwnEdges = false;
    }

    /**
     * Traverses the <code>graph</code> and its subgraphs looking for objects
     * that match the settings made on this traverser.
     * 
     * @return whether or not the traversal should continue. The traversal
     *  stops if any visited object returns false. Returns true
     *  if the traversal was allowed to finish. 
     */
    public boolean traverse()
    {
        // Stays true when the visitor or filter is unset, so an unconfigured traverser visits
        // nothing and reports that the traversal finished.
        boolean result = true;
        
        if ((visitor != null)
            && (filter != null))
        {
            // Set on every call, including the recursive calls made for child graphs, so it always
            // follows the current recurseChildren and expandedOnly settings.
            filter.setEdgeMode(!isRecurseChildren() || isExpandedOnly());

            // A graph must be set before traverse() is called, because it is dereferenced here.
            // Intergraph edges are visited before the graph's own edges and before any node. They
            // are still visited when skipOwnEdges is set.
            if ((isHitEdges()
                 || isHitEdgeLabels()
                 || isHitPathNodes()
                 || isHitPathEdges())
                && (getGraph().getOwnerGraphManager() != null)
                && (getGraph().getOwnerGraphManager().queryIntergraph() != null))
            {
                // traverse() runs again for every child graph, and each run fetches this same
                // list. traverseEdges keeps only the edges whose transform graph is the current
                // graph, so each intergraph edge is offered in one graph only.
                List intergraphEdges = getGraph().getOwnerGraphManager().intergraphEdges();   
                if (!intergraphEdges.isEmpty())
                {
                    result = traverseEdges(intergraphEdges);
                }
            }
            // Edges and their parts are offered before any node, so a visitor that stops on its
            // first hit takes an edge over a node it overlaps.
            if (result && !isSkipOwnEdges() && (isHitEdges()
                 || isHitEdgeLabels()
                 || isHitPathNodes()
                 || isHitPathEdges()))
            {
                List edges = getGraph().edges();
                if (!edges.isEmpty())
                {
                    result = traverseEdges(edges);
                }
            }
            
            // recurseChildren alone is enough to enter the node loop, because child graphs are
            // reached only through their owner nodes.
            if (result
                && (isRecurseChildren()
                    || isHitNodes()
                    || isHitNodeLabels()
                    || isHitConnectors()
                    || isHitConnectorLabels()))
            {
                List nodes = getGraph().nodes();    // Traverse from "last" to "first" object in order
                                                    // to visit objects on top first.
                if (!nodes.isEmpty())
                {
                    result = traverseNodes(nodes);

                }
            }
        }
        return result;
    } 
    
    protected boolean traverseNodes(List nodes)
    {
        boolean result = true;
        // Starts past the last element and walks back with previous(), so the last node in the
        // list is visited first.
        ListIterator li = nodes.listIterator(nodes.size());
        while (result
               && li.hasPrevious())
        {
            TSENode node = (TSENode)li.previous();

            // Traverse connectors
            List connectors = null;

            // For each node the order is: connector labels, node labels, connectors, child graph,
            // then the node itself. A false return anywhere skips the rest of this node and all
            // remaining nodes.
            if(!node.connectors().isEmpty())
            {
                if (isHitConnectors())
                {
                    // Created only when connectors themselves are wanted. With only connector
                    // labels requested it stays null, and collectConnectors never adds to it in
                    // that case.
                    connectors = new LinkedList();
                }

                // If we need to hit connectors or connector labels, gather up the
                // connectors
                if((isHitConnectors() || isHitConnectorLabels())
                   && !node.connectors().isEmpty())
                {
                    // Connector labels are visited inside this call, before the node labels.
                    result = collectConnectors(node.connectors(), connectors);
                }
            }

            // Traverse node labels
            if (result
                && isHitNodeLabels())
            {
                List nodeLabels = node.labels();
                if (!nodeLabels.isEmpty())
                {
                    result = traverseNodeLabels(nodeLabels);
                }
            } 
            
            // Traverse collected connectors
            if (result
                && isHitConnectors()
                && connectors != null
                && connectors.size() > 0)
            {
                // collectConnectors leaves this list in drawing order, so walking it from the end
                // visits the topmost connector first.
                ListIterator connectorIter = connectors.listIterator(connectors.size());
                while (result
                       && connectorIter.hasPrevious())
                {
                    TSConnector curConnector = (TSConnector)connectorIter.previous();
                    HitResult hitResult = filter.hitTest(curConnector); 
                    if (hitResult != null)
                    {
                        result = visitor.visitConnector(curConnector, hitResult);
                        if (!result)
                        {
                            break;
                        }
                    }
                }
            }

            // Traverse child graph.
            if (result
                && isRecurseChildren()
                && node.isExpanded()
                && filter.hitsObject(node))
            {
                // Recursion reuses this traverser with the same visitor, filter and flags. Only
                // the graph is swapped to the child and put back afterwards. The child is entered
                // only when the filter reports the node itself as hit.
                TSEGraph oldGraph = getGraph();
                setGraph((TSEGraph)node.getChildGraph());
                result = traverse();
                setGraph(oldGraph);
            }

            // Visit the node itself.
            if (result
                && isHitNodes()
                && (!isExpandedOnly()
                    || node.isExpanded()))
            {
                // With expandedOnly set, a collapsed node is not offered itself, but its labels
                // and connectors still are.
                HitResult hitResult = filter.hitTest(node);
                if (hitResult == null)
                {
                    // A miss moves on to the next node and does not end the traversal.
                    continue;
                }

                result = visitor.visitNode(node, hitResult);
                if (!result)
                {
                    break;
                }
            }
        }
        
        return result;
        
    } 
    
    protected boolean traverseEdges(List edges)
    {
        boolean result = true;
        
        // Walks the edges from last to first, like the nodes, so the topmost edge comes first.
        ListIterator li = edges.listIterator(edges.size());
        TSPNode pathNode = null;
        
        while (result
               && li.hasPrevious())
        {
            TSEEdge edge = (TSEEdge)li.previous();
            
            // A hidden or non-viewable edge is skipped together with its labels and path parts. So
            // is an edge whose transform graph is not the graph being traversed.
            if (!edge.isVisible()
                || (edge.getTransformGraph() != getGraph())
                || (!edge.isViewable()))
            {
                continue;
            }
            
            // Traverse edge labels
            if (isHitEdgeLabels())
            {
                // For each edge the order is: labels, path nodes, path edges, then the edge
                // itself. Path nodes are therefore offered before the edge they lie on.
                List labels = edge.labels();
                if (!labels.isEmpty())
                {
                    result = traverseEdgeLabels(labels);
                    if (!result)
                    {
                        // A false return ends the whole edge loop at once.
                        return result;
                    }
                }
            }
            
            // Traverse path nodes
            if (isHitPathNodes()
                && edge.numberOfPathNodes() > 0)
            {
                // Get the edge's path nodes.
                pathNodeBuffer.clear();
                // The shared buffer was cleared just above, so nothing from the previous edge
                // remains in it. Reusing it avoids creating a new list for every edge.
                List pathNodes = edge.pathNodes(pathNodeBuffer);
                if (!pathNodes.isEmpty())
                {
                    result = traversePathNodes(pathNodes);
                    if (!result)
                    {
                        return result;
                    }
                }
            }
            
            // Traverse path edges
            if (isHitPathEdges())
            {
                List pathEdges = edge.pathEdges();
                if (!pathEdges.isEmpty())
                {
                    result = traversePathEdges(pathEdges);
                    if (!result)
                    {
                        return result;
                    }
                }
            }

            // Visit the edge.
            if (isHitEdges())
            {
                HitResult hitResult = filter.hitTest(edge);
                if (hitResult == null)
                {
                    // A miss on the edge itself moves on to the next edge.
                    continue;
                }

                result = visitor.visitEdge(edge, hitResult);
                if (!result)
                {
                    break;
                }
            }
        }
        
        return result;
    }
        
    /**
     * Collects all connectors that match the settings on this HitTestTraverser.
     * The result list is ordered so that connectors visited first are
     * "closer" to the end of the list.
     * 
     * @param orderedList   The list of connectors to collect from, ordered so
     *                      that the first element was rendered first.
     * @param result The variable to receive the result. Connectors are added to this
     *               list.
     * @return whether or not the traversal should continue.
     */
    protected boolean collectConnectors(List orderedList, List result)
    {
        boolean retval = true;
        
        boolean hitConnectors = isHitConnectors();
        boolean hitConnectorLabels = isHitConnectorLabels();
        
        if(hitConnectors || hitConnectorLabels)
        {
            // Walks from last to first and inserts each hit at index 0, so the result ends up in
            // drawing order again. Example: A, B and C are drawn in that order and all are hit.
            // They are processed C, B, A, and the list grows [C], [B, C], [A, B, C].
            ListIterator li = orderedList.listIterator(orderedList.size());
            while(retval && li.hasPrevious())
            {
                // Elements must be TSEConnector instances; any other type fails this cast.
                TSConnector curConnector = (TSEConnector)li.previous();
                if(hitConnectorLabels) {
                    List connectorLabels = curConnector.labels();
                    if(!connectorLabels.isEmpty())
                    {
                        // Labels are visited during collection, so all connector labels of a node
                        // are offered before any of its connectors.
                        retval = traverseConnectorLabels(connectorLabels);
                        if(!retval) return retval;
                    }
                }
                
                if(hitConnectors)
                {
                    HitResult hitResult = filter.hitTest(curConnector);
                    if (hitResult != null)
                    {
                        // Reached only when hitConnectors is true, which is also the only case in
                        // which traverseNodes passes a non-null list.
                        result.add(0, curConnector);
                    }
                }
            }
        }
        
        return retval;
    }
    
    protected boolean traverseConnectorLabels(List connectorLabels)
    {
        boolean result = true;
        // The label list must also be a SelectionManager. Its SelectionState chain is walked front
        // to back, unlike the reverse walks used for nodes and edges.
        SelectionManager connectorLabelsManager = (SelectionManager)connectorLabels;
        SelectionState curState = connectorLabelsManager.firstState();
        while (curState != null)
        {
            TSEConnectorLabel curLabel = (TSEConnectorLabel)curState.getObject();
            HitResult hitResult = filter.hitTest(curLabel);
            if (hitResult != null)
            {
                result = visitor.visitConnectorLabel(curLabel, hitResult);
                if (!result)
                {
                    return result;
                }
            }
            curState = curState.next();
        }
        
        return result;
    }
    
    protected boolean traverseNodeLabels(List nodeLabels)
    {
        boolean result = true;
        
        // Same SelectionManager requirement and front-to-back order as for connector labels.
        SelectionManager nodeLabelsManager = (SelectionManager)nodeLabels;
        SelectionState curState = nodeLabelsManager.firstState();
        while (curState != null)
        {
            TSENodeLabel curLabel = (TSENodeLabel)curState.getObject();
            HitResult hitResult = filter.hitTest(curLabel);
            if (hitResult != null)
            {
                result = visitor.visitNodeLabel(curLabel, hitResult);
                if (!result)
                {
                    return result;
                }
            }
            curState = curState.next();
        }
        
        return result;
    }
    
    protected boolean traverseEdgeLabels(List edgeLabels)
    {
        boolean result = true;
        
        // Same SelectionManager requirement and front-to-back order as for connector labels.
        SelectionManager edgeLabelsManager = (SelectionManager)edgeLabels;
        SelectionState curState = edgeLabelsManager.firstState();
        while (curState != null)
        {
            TSEEdgeLabel curLabel = (TSEEdgeLabel)curState.getObject();
            // A label whose owner is null is skipped.
            TSEEdge owner = (TSEEdge)curLabel.getOwner();
            if (     // check if edge is visible
                     (owner != null && owner.isVisible())
                     // check edge is not in another branch
                     && owner.getTransformGraph() == getGraph()
                     
                     // Should not traverse edge label if
                     // the edge is not in the visible level.
                     && owner.isViewable()
                )
            {
                HitResult hitResult = filter.hitTest(curLabel);
                if (hitResult != null)
                {
                    result = visitor.visitEdgeLabel(curLabel, hitResult);
                    if (!result)
                    {
                        return result;
                    }
                }
            }
            curState = curState.next();
        }
        
        return result;
    }
    
    protected boolean traversePathNodes(List pathNodes)
    {
        boolean result = true;
        
        // Index loop from the end, so the last path node in the list is offered first.
        for (int i = pathNodes.size() - 1; i >= 0; i--)
        {
            TSPNode pathNode = (TSPNode)pathNodes.get(i);
            TSEEdge owner = (TSEEdge)pathNode.getOwner();
            if ( 
                // check if edge is visible.
                owner != null && owner.isVisible()
                // check if edge is not in another branch.
                && owner.getTransformGraph() == getGraph()
                
                // Should not traverse edge path node if 
                // the edge is not in the visible level.
                && owner.isViewable())
            {
                HitResult hitResult = filter.hitTest(pathNode);
                if (hitResult != null)
                {
                    result = visitor.visitPathNode(pathNode, hitResult);
                    if (!result)
                    {
                        return result;
                    }
                }
            }
        }
        
        return result;
    }
    
    protected boolean traversePathEdges(List pathEdges)
    {
        boolean result = true;

        // Walks from last to first; a false return ends the loop through the break below.
        ListIterator li = pathEdges.listIterator(pathEdges.size());
        while (li.hasPrevious())
        {
            TSPEdge pathEdge = (TSPEdge)li.previous();
            TSEEdge owner = (TSEEdge)pathEdge.getOwner();
            if ( 
                // check if edge is visible.
                owner != null && owner.isVisible()
                // check if edge is not in another branch.
                && owner.getTransformGraph() == getGraph()
                
                // Should not traverse edge path edge if the owner
                // edge is not in the visible level.
                && owner.isViewable())
            {
                HitResult hitResult = filter.hitTest(pathEdge);
                if (hitResult == null)
                {
                    continue;
                }
                
                result = visitor.visitPathEdge(pathEdge, hitResult);
                if (!result)
                {
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * Sets the TSEGraph this traverser traverses.
     * 
     * @param graph The TSEGraph to be traversed.
     */
    public void setGraph(TSEGraph graph)
    {
        // traverseNodes also changes this while it recurses into a child graph, and restores it
        // afterwards.
        this.graph = graph;
    }
    
    /**
     * Gets the TSEGraph being traversed by this traverser.
     * 
     * @return The TSEGraph being traversed.
     */
    public TSEGraph getGraph()
    {
        return graph;
    }
    
    /**
     * Sets the HitTestVisitor object to be used for visiting
     * the objects.
     * 
     * @param visitor The HitTestVisitor to visit the matching objects.
     */
    public void setVisitor(HitTestVisitor visitor)
    {
        // traverse() does nothing unless both a visitor and a filter are set.
        this.visitor = visitor;
    }
    
    /**
     * Gets the HitTestVisitor object being used by this
     * traverser to visit the matching objects.
     * 
     * @return Returns the HitTestVisitor.
     */
    public HitTestVisitor getVisitor()
    {
        return this.visitor;
    }
    
    /**
     * Sets whether or not to recurse into the child graphs of nodes.
     * 
     * @param recurseChildren Whether or not to recurse into the child graphs of nodes.
     */
    public void setRecurseChildren(boolean recurseChildren)
    {
        // Besides allowing recursion, this turns the filter's edge mode off unless expandedOnly is
        // also set.
        this.recurseChildren = recurseChildren;
    }
    
    /**
     * Gets whether or not child graphs themselves will be recursed into.
     *
     * @return Whether or not child graphs themselves will be recursed into.
     */
    public boolean isRecurseChildren()
    {
        return recurseChildren;
    }
    
    /**
     * Sets whether or not nodes should be visited.
     * 
     * @param hitNodes Whether or not nodes should be visited.
     */
    public void setHitNodes(boolean hitNodes)
    {
        this.hitNodes = hitNodes;
    }

    /**
     *  Gets whether or not nodes should be visited.
     *  
     * @return whether or not nodes should be visited.
     */
    public boolean isHitNodes()
    {
        return hitNodes;
    }

    /**
     * Sets whether or not edges should be visited.
     * 
     * @param hitEdges Whether or not edges should be visited.
     */
    public void setHitEdges(boolean hitEdges)
    {
        this.hitEdges = hitEdges;
    }

    /**
     * Gets whether or not edges should be visited.
     * 
     * @return Whether or not edges should be visited.
     */
    public boolean isHitEdges()
    {
        return hitEdges;
    }

    /**
     * Sets whether or not connectors should be visited.
     * 
     * @param hitConnectors Whether or not connectors should be visited.
     */
    public void setHitConnectors(boolean hitConnectors)
    {
        this.hitConnectors = hitConnectors;
    }

    /**
     * Gets whether or not connectors should be visited.
     * 
     * @return Whether or not connectors should be visited.
     */
    public boolean isHitConnectors()
    {
        return hitConnectors;
    }

    /**
     * Sets whether or not path nodes should be visited.
     * 
     * @param hitPathNodes Sets whether or not path nodes should be visited.
     */
    public void setHitPathNodes(boolean hitPathNodes)
    {
        this.hitPathNodes = hitPathNodes;
    }

    /**
     * Gets whether or not path nodes should be visited.
     * 
     * @return Whether or not path nodes should be visited.
     */
    public boolean isHitPathNodes()
    {
        return hitPathNodes;
    }

    /**
     * Sets whether or not path edges should be visited.
     * 
     * @param hitPathEdges Whether or not path edges should be visited.
     */
    public void setHitPathEdges(boolean hitPathEdges)
    {
        this.hitPathEdges = hitPathEdges;
    }

    /**
     * Gets whether or not path edges should be visited.
     * 
     * @return Whether or not path edges should be visited.
     */
    public boolean isHitPathEdges()
    {
        return hitPathEdges;
    }

    /**
     * Sets whether or not node labels should be visited.
     * 
     * @param hitNodeLabels whether or not node labels should be visited.
     */
    public void setHitNodeLabels(boolean hitNodeLabels)
    {
        this.hitNodeLabels = hitNodeLabels;
    }

    /**
     * Gets whether or not node labels should be visited.
     * 
     * @return boolean  Whether or not node labels should be visited. 
     */
    public boolean isHitNodeLabels()
    {
        return hitNodeLabels;
    }

    /**
     * Sets whether or not edge labels should be visited.
     * 
     * @param hitEdgeLabels Whether or not edge labels should be visited.
     */
    public void setHitEdgeLabels(boolean hitEdgeLabels)
    {
        this.hitEdgeLabels = hitEdgeLabels;
    }

    /**
     * Gets whether or not edge labels should be visited.
     * 
     * @return  Whether or not edge labels should be
     * visited.
     */
    public boolean isHitEdgeLabels()
    {
        return hitEdgeLabels;
    }

    /**
     * Sets whether or not connector labels should be visited.
     * 
     * @param hitConnectorLabels    Whether or not connector labels should be visited. 
     */
    public void setHitConnectorLabels(boolean hitConnectorLabels)
    {
        this.hitConnectorLabels = hitConnectorLabels;
    }

    /**
     * Gets whether or not connector labels should be visited.
     * 
     * @return  Whether or not connector labels should be visited. 
     */
    public boolean isHitConnectorLabels()
    {
        return hitConnectorLabels;
    }

    /**
     * Sets whether or not only expanded nodes should be visited.
     * By default, this setting is false.
     *
     * @param expandedOnly Whether or not only expanded nodes should be visited.
     */
    public void setExpandedOnly(boolean expandedOnly)
    {
        // Also turns the filter's edge mode on, even when recurseChildren is set.
        this.expandedOnly = expandedOnly;
    }

    /**
     * Gets whether or not only expanded nodes should be visited.
     *
     * @return Whether or not only expanded nodes are visited.
     */
    public boolean isExpandedOnly()
    {
        return expandedOnly;
    }

    /**
     * Sets whether or not to skip visiting the edges returned by the edges()
     * method of the graph being traversed. Intergraph edges are still visited.
     * <p>By default, this setting is false.
     * 
     * @param ownedEdgesOnly Whether or not to skip visiting the edges of the graph being traversed.
     */
    public void setSkipOwnEdges(boolean ownedEdgesOnly)
    {
        // Only the graph's own edges are skipped; intergraph edges and nodes are still traversed.
        this.skipOwnEdges = ownedEdgesOnly;
    }
    
    /**
     * Returns whether or not to skip visiting the edges returned by the edges()
     * method of the graph being traversed. Intergraph edges are still visited.
     * <p>By default, this setting is false.
     * 
     * @return  Whether or not the edges of the graph being traversed are skipped.
     */
    public boolean isSkipOwnEdges()
    {
        return skipOwnEdges;
    }
    
    /**
     * Sets the HitTester to be used to filter the objects being traversed.
     * 
     * @param filter The HitTester to be used to filter the objects being traversed.
     */
    public void setFilter(HitTester filter)
    {
        // Every object is offered to the visitor only after this tester returns a non-null
        // HitResult for it.
        this.filter = filter;
    }
    
    /**
     * Gets the HitTester being used to filter the traversed objects.
     * 
     * @return The HitTester being used to filter the traversed objects.
     */
    public HitTester getFilter()
    {
        return filter;
    }
}
