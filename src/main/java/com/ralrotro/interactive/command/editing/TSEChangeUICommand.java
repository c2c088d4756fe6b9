package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSClippingPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.command.TSCommand;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * An undoable command that replaces the UI of a node, connector, edge,
 * edge label, node label or connector label.
 */

public class TSEChangeUICommand extends TSCommand {
    
    
    /**
     * As in TSEApplyBuilderCommand, exactly one target field is set by the constructor. doAction
     * and undoAction act on the first non-null one in the order node, connector, edge, edge label,
     * node label, connector label.
     */
    private TSENode node;
    
    
    private TSEConnector connector;
    
    
    private TSEEdge edge;
    
    
    
    private TSEEdgeLabel edgeLabel;
    
    
    
    private TSENodeLabel nodeLabel;
    
    
    
    private TSEConnectorLabel connectorLabel;
    
    /**
     * Never null: every constructor throws before assigning it when the UI argument is null. Its
     * type matches the target: TSNodeUI, TSConnectorUI, TSEdgeUI or TSLabelUI.
     */
    private TSObjectUI newUI;
    
    
    private TSObjectUI oldUI;
    
    
    /**
     * Saved and restored only for a node.
     */
    private Object oldTag;
    
    
    
    /**
     * Width, height and resizability are saved only for a node or a label. For a connector or an
     * edge they keep their default 0 and are not restored.
     */
    private double oldWidth;
    
    
    private double oldHeight;
    
    
    /**
     * Created by the node and connector constructors only. Its entries use the layout [edge,
     * clipping point, Boolean source flag] that restoreEdgeClippings reads.
     */
    private List edgeClippings;
    
    private int oldResizability;
    
    

    
    public TSEChangeUICommand(TSENode node, TSNodeUI ui) {
        super();
        
        edgeClippings = new LinkedList();
        
        // can't construct a command with a null node or null UI
        //
        if ((node == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.node = node;
        newUI = ui;
    }
    
    
    
    public TSEChangeUICommand(TSEConnector connector, TSConnectorUI ui) {
        super();
        
        edgeClippings = new LinkedList();
        
        // can't construct a command with a null connector or null UI
        //
        if ((connector == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.connector = connector;
        newUI = ui;
    }
    
    
    
    public TSEChangeUICommand(TSEEdge edge, TSEdgeUI ui) {
        super();
        
        // can't construct a command with a null edge or null UI
        //
        if ((edge == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.edge = edge;
        newUI = ui;
    }
    
    
    
    public TSEChangeUICommand(TSEEdgeLabel edgeLabel, TSLabelUI ui) {
        super();
        
        // can't construct a command with a null edgeLabel or null UI
        //
        if ((edgeLabel == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.edgeLabel = edgeLabel;
        newUI = ui;
    }

    
    public TSEChangeUICommand(TSENodeLabel nodeLabel, TSLabelUI ui) {
        super();
        
        // can't construct a command with a null nodeLabel or null UI
        //
        if ((nodeLabel == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.nodeLabel = nodeLabel;
        newUI = ui;
    }
    
    
    
    public TSEChangeUICommand(TSEConnectorLabel connectorLabel, TSLabelUI ui) {
        super();
        
        // can't construct a command with a null connectorLabel or null UI
        //
        if ((connectorLabel == null) || (ui == null)) {
            throw new IllegalArgumentException();
        }
        
        this.connectorLabel = connectorLabel;
        newUI = ui;
    }
    
    
    
    /**
     * Remembers the object's current UI and sets the object's UI to the new one.
     *
     * @throws Throwable <code>doAction()</code> can throw an exception.
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */
    
    protected void doAction() throws Throwable {
        // if the command is created for a node:
        if ((node!=null)&&(!node.isExpanded())) {
            // save the edge clippings
            saveEdgeClippings();
            
            // remember the old UI, tag, resizability and size
            oldUI = node.getNodeUI();
            // This is reached only for a node that is not expanded. Otherwise no later branch
            // matches either, and nothing is saved or changed. Clippings are saved just above,
            // before setUI and recomputeClippingPoints run.
            oldWidth = node.getWidth();
            oldHeight = node.getHeight();
            oldResizability = node.getResizability();
            // Saved before resetTag runs below, and set back by undo.
            oldTag = node.getTag();
            
            // set the new UI
            node.setUI(newUI);
            
            // reset the new node's tag
            node.resetTag();
            
            // recompute clipping points
            node.recomputeClippingPoints();
        }
        
        // if the command is created for a connector:
        else if (connector != null) {
            // save the edge clippings
            saveEdgeClippings();
            
            // remember the old UI
            oldUI = connector.getConnectorUI();
            
            // set the new UI
            connector.setUI(newUI);
            
            // recompute clipping points
            connector.recomputeClippingPoints();
        }
        
        // if the command is created for an edge:
        else if (edge != null) {
            // remember the old UI
            oldUI = edge.getEdgeUI();
            
            // set the new UI
            edge.setUI(newUI);
        }
        
        // if the command is created for an edge label:
        else if (edgeLabel != null) {
            // remember the old UI, size and resizability
            oldUI = edgeLabel.getLabelUI();
            // Labels save size and resizability besides the UI, but not the tag, and no edge
            // clipping is saved or recomputed.
            oldHeight = edgeLabel.getHeight();
            oldWidth = edgeLabel.getWidth();
            oldResizability = edgeLabel.getResizability();
            
            // set the new UI
            edgeLabel.setUI(newUI);
        }
        
        // if the command is created for a node label:
        else if (nodeLabel != null) {
            // remember the old UI, size and resizability
            oldUI = nodeLabel.getLabelUI();
            oldHeight = nodeLabel.getHeight();
            oldWidth = nodeLabel.getWidth();
            oldResizability = nodeLabel.getResizability();
            
            // set the new UI
            nodeLabel.setUI(newUI);
        }
        
        // if the command is created for a connector label:
        else if (connectorLabel != null) {
            // remember the old UI, size and resizability
            oldUI = connectorLabel.getLabelUI();
            oldHeight = connectorLabel.getHeight();
            oldWidth = connectorLabel.getWidth();
            oldResizability = connectorLabel.getResizability();
            
            // set the new UI
            connectorLabel.setUI(newUI);
        }
    }
    
    
    
    /**
     * Sets the object's UI back to the old one.
     *
     * @throws Throwable <code>undoAction()</code> can throw an exception.
     * @see com.ralrotro.interactive.command.TSCommand#undoAction()
     */
    protected void undoAction() throws Throwable {
        // if the command is created for a node:
        if ((node!=null)&&(!node.isExpanded())) {
            // reapply the previous UI, tag, resizability and size
            node.setUI(oldUI);
            // Size and resizability are set after the UI, and clippings are restored last, so the
            // saved points are set after anything setUI or the size change might alter. Unlike
            // TSEApplyBuilderCommand, nothing is cleared first.
            node.setWidth(oldWidth);
            node.setHeight(oldHeight);
            node.setResizability(oldResizability);
            node.setTag(oldTag);
            
            // restore clipping points
            restoreEdgeClippings();
        }
        
        // if the command is created for a connector:
        else if (connector != null) {
            // reapply the previous UI
            connector.setUI(oldUI);
            
            // restore clipping points
            restoreEdgeClippings();
        }
        
        // if the command is created for an edge:
        else if (edge != null) {
            // set the old UI
            edge.setUI(oldUI);
        }
        
        // if the command is created for an edge label:
        else if (edgeLabel != null) {
            // restore the old UI, size and resizability
            edgeLabel.setUI(oldUI);
            edgeLabel.setWidth(oldWidth);
            edgeLabel.setHeight(oldHeight);
            edgeLabel.setResizability(oldResizability);
        }
        
        // if the command is created for a node label:
        else if (nodeLabel != null) {
            // restore the old UI, size and resizability
            nodeLabel.setUI(oldUI);
            nodeLabel.setWidth(oldWidth);
            nodeLabel.setHeight(oldHeight);
            nodeLabel.setResizability(oldResizability);
        }
        
        // if the command is created for a connector label:
        else if (connectorLabel != null) {
            // restore the old UI, size and resizability
            connectorLabel.setUI(oldUI);
            connectorLabel.setWidth(oldWidth);
            connectorLabel.setHeight(oldHeight);
            connectorLabel.setResizability(oldResizability);
        }
    }
    
    
    
    /**
     * Builds the affected objects for the shallow copy.
     *
     * @return a list of <code>TSEObjects</code>, containing copies of the shallow copy of the
     *         affected objects.
     * @see com.ralrotro.interactive.command.TSCommand#getAffectedObjects()
     */
    
    public List getAffectedObjects() {
        // Only node and connector commands list anything; otherwise the returned list is empty.
        // The order is the target, then the labels of each incident edge, then the edges.
        List affectedObjects = new Vector();
        
        List incidentEdges = new Vector();
        
        // Get all incident edges and store as affected objects:
        if (node != null) {
            affectedObjects.add(node);
            
            incidentEdges = node.buildInOutEdges(16);
        } else if (connector != null) {
            affectedObjects.add(connector);
           
            incidentEdges = connector.buildIncidentEdges(16); 
        }
        
        Iterator edgesIt = incidentEdges.iterator();
        
        while (edgesIt.hasNext()) {
            TSEEdge edge = (TSEEdge) edgesIt.next();
            affectedObjects.addAll(edge.labels());
        }
        
        affectedObjects.addAll(incidentEdges);
       
        return affectedObjects;
    }
    
    
    /**
     * Creates and stores the list of edge clipping points for all
     * local edges.
     */
    private void saveEdgeClippings() {
        // Get all incident edges and save their clippings
        //
        List edges = new Vector();
        // A Vector does not remove duplicates, so an edge that appears in more than one source
        // list is visited once per appearance.
        if (node != null) {
            edges.addAll(node.inEdges());
            edges.addAll(node.outEdges());
            edges.addAll(node.disconnectedEdges());
        } else if (connector != null) {
            edges.addAll(connector.incidentEdges());
            edges.addAll(connector.disconnectedEdges());
        }
        
        Iterator edgeIt = edges.iterator();
        while (edgeIt.hasNext()) {
            TSEEdge edge = (TSEEdge) edgeIt.next();
            
            // if the edge has a local source, then add its source clipping
            // to the list
            if ((node != null) && (edge.getSourceNode() == node) ||
                (connector!= null) && (edge.getSourceConnector() == connector)) { 
                
                // add the edge clipping point to the node clipping list
                List attributeList = new LinkedList();
                // The entry layout [edge, clipping point, Boolean] must match the positional reads
                // in restoreEdgeClippings; TRUE marks the source end. Because && binds tighter
                // than ||, the test above reads as (node match) or (connector match).
                attributeList.add(edge);
                // A new TSClippingPoint is stored rather than the edge's own instance, so the
                // saved entry is a separate object from whatever the edge holds later.
                attributeList.add(new TSClippingPoint(edge.getSourceClipping()));
                attributeList.add(Boolean.TRUE);
                edgeClippings.add(attributeList);
            }
            
            // if the edge has a local target, then add its target clipping
            // to the list
            if ((node != null) && (edge.getTargetNode() == node) ||
                (connector!= null) && (edge.getTargetConnector() == connector)) {
                
                // add the edge clipping point to the node clipping list
                List attributeList = new LinkedList();
                // An edge whose source and target are both this object gets a second entry here
                // for its target end, marked FALSE.
                attributeList.add(edge);
                attributeList.add(new TSClippingPoint(edge.getTargetClipping()));
                attributeList.add(Boolean.FALSE);
                edgeClippings.add(attributeList);
            }
        }
    }
    
    
    /**
     * Restores the list of edge clipping points for all
     * incident edges.
     */
    private void restoreEdgeClippings() {
        Iterator clippingsIt = edgeClippings.iterator();
        
        while (clippingsIt.hasNext()) {
            List attributeList = (List) clippingsIt.next();
            // These casts follow the layout written by saveEdgeClippings; reordering the entries
            // there breaks these reads.
            TSDEdge edge = (TSEEdge) attributeList.get(0);
            TSClippingPoint clipPt = (TSClippingPoint) attributeList.get(1);
            boolean isSource = ((Boolean) attributeList.get(2)).booleanValue();
            
            if (isSource) {
                edge.setSourceClipping(clipPt);
            } else {
                edge.setTargetClipping(clipPt);
            }
            
            // after setting the clipping, update the bounds of the
            // edge's labels.
            //
            edge.ltUpdateBoundsOfLabels();
        }
    }
    
    
    
    // PUBLIC API METHODS
    //
    
    /**
     * Returns the node on which the command operates.
     *
     * @return the node on which the command operates.
     */
    
    public TSENode getNode() {
        // Returns the node even when it is expanded; the actions then leave it unchanged.
        return node;
    }
    
    
    /**
     * Returns the connector on which the command operates. 
     * Returns <code>null</code> if the command operates on a
     * {@link TSENode node}.
     * 
     * @return the connector on which the command operates.
     */

    public TSEConnector getConnector() {
        return connector;
    }


    /**
     * Returns the edge on which the command operates. 
     * Returns <code>null</code> if the command operates on a
     * {@link TSENode node} or {@link TSEConnector connector}.
     * 
     * @return the edge on which the command operates.
     */

    public TSEEdge getEdge() {
        return edge;
    }
    
    
    /**
     * Returns the edge label on which the command operates.
     * Returns <code>null</code> if the command operates on a
     * node or connector label.
     * 
     * @return the edge label on which the command operates.
     */
    
    public TSEEdgeLabel getEdgeLabel() {
        return edgeLabel;
    }
    
    
    /**
     * Returns the node label on which the command operates.
     * Returns <code>null</code> if the command operates on an
     * edge or connector label.
     * 
     * @return the node label on which the command operates.
     */
    
    public TSENodeLabel getNodeLabel() {
        return nodeLabel;
    }
    
    
    /**
     * Returns the connector label on which the command operates.
     * Returns <code>null</code> if the command operates on a
     * node or edge label.
     * 
     * @return the connector label on which the command operates.
     */
    
    public TSEConnectorLabel getConnectorLabel() {
        return connectorLabel;
    }
    
    
    /**
     * Returns the new object UI that is to be applied.
     * 
     * @return the new object UI that is to be applied.
     */
    
    public TSObjectUI getNewUI() {
        return newUI;
    }
}
