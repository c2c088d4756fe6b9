package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventContext;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.command.editing.TSEAddEdgeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A tool for interactively building TSEEdge objects.
 * 
 * <p>
 * This tool lets you build edges by dragging from the source node to the target
 * node.
 * </p>
 * 
 * <p>
 * How to use this tool:<br>
 * 
 * <ul>
 * <li>Press the left mouse button on the source node to start the edge.</li>
 * <li>While pressing the mouse button, a straight edge is drawn from the source
 * node to the current mouse position. As the mouse is moved to other nodes, the
 * source node is connected to this node if it is a valid target node for this
 * edge.</li>
 * <li>Release the left mouse button to connect the just built edge.</li>
 * <li>To cancel and abort the edge while it is being built, release the right
 * mouse button.</li>
 * </ul>
 * </p>
 * 
 * <p>
 * You can specify an edge type by using
 * {@link #setType(int)}, or create a <code>TSECreateEdgeTool</code>
 * with a specific edge type by using the constructor
 * {@link #TSECreateEdgeTool(int)}.
 * For more information on edge types, see {@link #setType(int)}.
 * </p>
 * 
 *@see com.ralrotro.interactive.command.editing.TSEAddEdgeCommand
 */
public class TSECreateEdgeTool extends TSEBuildEdgeTool
{
    /**
     * True if the edge has a specific type.
     */
    private boolean hasType = false;
    
    /**
     * The type of the edge.
     */
    int type = 0;

    /**
     * A temporary node that marks the target end of the edge while it is being
     * built.
     */
    TSENode tempNode;

    /**
     * Constructs this tool.
     */
    public TSECreateEdgeTool()
    {
        LicenseGate.checkFeature(ToolFeatureKeys.CREATE_EDGE_TOOL);
        hasType = false;
    }
    
    /**
     * Constructs this tool with a specific type of edge to build.
     * 
     * @param type The type of the edge. See {@link #setType(int)} for
     *             information on its legitimate values.
     */
    public TSECreateEdgeTool(int type)
    {
        this();
        // setType() resets hasType to false when type is 0, so zero still means untyped.
        hasType = true;
        setType(type);
    }

    /**
     * Used to signal if a TSENode lies beneath the given world point that may
     * qualify as a possible start of a TSEEdge.
     * 
     *@param where The point as a TSConstPoint type located at the current
     *             mouse position in world space
     *@return <code>true</code> if this method find a TSENode that can be the
     *         source of a new edge.
     */
    public boolean possibleSourceAt(TSConstPoint where)
    {
        // Cleared first, so a false return leaves no source from an earlier press.
        setSourceNode(null);
        setSourceConnector(null);

        if (!isBuildingEdge() && getToolManager().getToolRules().canStartEdge(this, where))
        {
            TSHitTesting hitTesting = getHitTesting();
            boolean isRecurse = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
            
            // A connector hit wins over a node hit. Its owner must be a TSENode.
            setSourceConnector(hitTesting.getConnectorAt(where, getGraph(), isRecurse));

            if (getSourceConnector() == null)
            {
                setSourceNode(hitTesting.getNodeAt(where, getGraph(), isRecurse));
            }
            else
            {
                setSourceNode((TSENode) getSourceConnector().getOwner());
            }
        }

        return getSourceNode() != null;
    }

    protected void initBuildEdge()
    {
        boolean isFiringEvents = getEventManager().isFiringEvents();
        // Events are off while the temporary node and preview edge are created. The previous
        // setting is restored before redrawing.
        getEventManager().setFireEvents(false);

        // The free end is a zero-size, invisible temporary node that the mouse drags around.
        // connectEdge() or cancelAction() discard it.
        tempNode = (TSENode) getGraph().addNode();
        tempNode.setSize(0, 0);
        tempNode.setVisible(false);

        if (getMouseEvent() != null)
        {
            TSConstPoint location = getWorldPoint(getMouseEvent());
            tempNode.setCenter(location);
        }

        if (hasType)
        {
            setEdge((TSEEdge) getGraphManager().addEdge(type, getSourceNode(), tempNode));
        }
        else
        {
            setEdge((TSEEdge) getGraphManager().addEdge(getSourceNode(), tempNode));
        }

        if (getSourceConnector() != null)
        {
            getEdge().setSourceConnector(getSourceConnector());
        }

        getEdge().isBuildingEdge(true);
        
        // Hidden in the graph, because the tool's paint() draws the edge while it is built.
        getEdge().setVisible(false);

        getEventManager().setFireEvents(isFiringEvents);
        getSwingCanvas().drawGraph();
        getSwingCanvas().fastRepaint();
    }

    public TSEEdge connectEdge()
    {
        setDirtyRegion(null);

        TSEEdge newEdge = null;

        // An edge is created only if it joins different nodes, has bends, or starts at a
        // connector. Otherwise nothing is added, but the state below is still cleared.
        if (getSourceNode() != getTargetNode() ||
            getEdge().numberOfPathNodes() > 0 || getSourceConnector() != null)
        {
            // Build the edge for undo
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);

            // Bend centers are copied before the preview edge is discarded, because the command
            // builds a new edge from these points.
            Vector pathNodes = new Vector();
            for (Iterator pNodeItr = getEdge().pathNodes().iterator(); pNodeItr.hasNext();)
            {
                TSPNode pNode = (TSPNode) pNodeItr.next();
                pathNodes.add(pNode.getCenter());
            }

            getEdge().isBuildingEdge(false);
            // The preview edge and its hidden end node are removed before the command adds the
            // real edge.
            getGraphManager().discard(getEdge());
            getGraph().discard(tempNode);
            
            setEdge(null);
            tempNode = null;

            getEventManager().setFireEvents(isFiringEvents);

            // Construct the 'addEdgeCommand'.
            int savedContext = getEventManager().getContext();
            // The event context is switched only while the command is transmitted, then restored.
            getEventManager().setContext(getEventContext());

            TSEAddEdgeCommand addEdgeCommand;
            
            if (hasType)
            {
                addEdgeCommand = newAddEdgeCommand(type, getSourceNode(), getTargetNode(), pathNodes);
            }
            else
            {
                addEdgeCommand = newAddEdgeCommand(getSourceNode(), getTargetNode(), pathNodes);
            }

            // Add the built edge to the graph.
            getSwingCanvas().getCommandManager().transmit(addEdgeCommand);

            newEdge = addEdgeCommand.getEdge();

            // Connectors are attached to the edge returned by the command, after it has been
            // added.
            if (getSourceConnector() != null)
            {
                newEdge.setSourceConnector(getSourceConnector());
            }
            
            if (getTargetConnector() != null)
            {
                newEdge.setTargetConnector(getTargetConnector());
            }

            getEventManager().setContext(savedContext);
            getSwingCanvas().drawGraph();
            getSwingCanvas().fastRepaint();
        }

        // Make sure a future mouseRelease() will not trigger another
        // connectEdge() action:
        setSourceNode(null);
        setSourceConnector(null);
        setTargetNode(null);
        setTargetConnector(null);

        setBuildingEdge(false);

        return newEdge;
    }

    public void cancelAction()
    {
        // The preview edge is discarded before the superclass runs, so the superclass skips its
        // label restore.
        if (getEdge() != null)
        {
            boolean isFiringEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);

            getGraphManager().discard(getEdge());
            getGraph().discard(tempNode);

            setEdge(null);
            tempNode = null;

            getEventManager().setFireEvents(isFiringEvents);
        }

        super.cancelAction();
    }

    public void setCursors()
    {
        setDefaultCursor(TSECursorManager.getCursor("CreateEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("CreateEdge.32x32", 1));
    }

    // ///////////////
    // Type Methods //
    // ///////////////

    /**
     * Returns the edge type used when creating a new edge.
     * 
     * @return int value of the type
     */
    public int getType()
    {
        return type;
    }
    
    /**
     * Sets the type of edge to be built by this tool. When a new edge is
     * added, it will be this type. If set to zero, then no type will be set on
     * the edge. Note that any integer value may be used. It is up to the
     * application to govern what types are used.
     * 
     * @param type The type of the edge.
     */
    public void setType(int type)
    {
        // On zero the old type stays in the field and getType() still returns it, but hasType
        // makes creation ignore it.
        if(type != 0)
        {
            hasType = true;
            this.type = type;
        }
        else
        {
            hasType = false;
        }
    }


    /**
     * Gets the context (of TSEvent behavior).
     * 
     * @return the event context used while adding the edge.
     */
    public int getEventContext()
    {
        return TSEEventContext.CREATE_EDGE_TOOL;
    }
    
    /**
     * Constructs a command to execute.
     * 
     * @param type     The type.
     * @param source   The source of the edge
     * @param target   The target of the edge
     * @param pathNodes The path as a vector of points.
     * 
     * @return A command.
     */
    protected TSEAddEdgeCommand newAddEdgeCommand(int type, TSENode source, 
        TSENode target, List pathNodes)
    {
        // Overridable so subclasses can supply their own command. pathNodes holds bend centers in
        // path order.
        return new TSEAddEdgeCommand(type, source, target, pathNodes);
    }
    
    /**
     * Constructs a command to execute.
     * 
     * @param source   The source of the edge
     * @param target   The target of the edge
     * @param pathNodes The path as a vector of points.
     * 
     * @return A command.
     */
    protected TSEAddEdgeCommand newAddEdgeCommand(TSENode source, 
        TSENode target, List pathNodes)
    {
        return new TSEAddEdgeCommand(source, target, pathNodes);
    }
}
