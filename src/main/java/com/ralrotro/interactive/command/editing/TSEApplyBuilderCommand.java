package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSClippingPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.interactive.command.TSCommand;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * An undoable command that applies an object builder to a node, connector,
 * edge, edge label, node label or connector label.
 * @category Commands
 * @category Builders
 * @category Undo/Redo
 * @category Editing
 */   

public class TSEApplyBuilderCommand extends TSCommand {
    
    
    /**
     * Exactly one of the six target fields is set, by whichever constructor ran, and the others
     * stay null. doAction and undoAction test them in the order node, connector, edge, edge label,
     * node label, connector label, and act on the first non-null one.
     */
    private TSENode node;
    
    private TSEConnector connector;
    
    private TSEEdge edge;
    
    private TSEEdgeLabel edgeLabel;
    
    private TSENodeLabel nodeLabel;
    
    private TSEConnectorLabel connectorLabel;
    
    /**
     * Its runtime type always matches the target field that is set: a TSNodeBuilder for a node, a
     * TSConnectorBuilder for a connector, a TSEdgeBuilder for an edge and a TSLabelBuilder for any
     * label. The casts in doAction depend on this pairing.
     */
    private TSObjectBuilder newObjectBuilder;
    
    private TSObjectUI oldUI;
    
    private Object oldTag;
    
    /**
     * Width, height and resizability stay at their default 0 for an edge command, which neither
     * saves nor restores them.
     */
    private double oldWidth;
    
    private double oldHeight;
    
    /**
     * Created only by the node and connector constructors and null otherwise; it is read only in
     * the node and connector branches. Each entry is a three-element list: the edge, its saved
     * clipping point, and Boolean.TRUE for the source end or Boolean.FALSE for the target end.
     */
    private List edgeClippings;
    
    private int oldResizability;
    
    private String oldTooltipText;
    
    private URL oldURL;
    
    /**
     * Saved together in doAction: attributeValues.get(i) is the value of attributeNames.get(i),
     * and undoAction restores them pairwise by index.
     */
    private List attributeNames;
    
    private List attributeValues;
    
    
    /**
     * Creates a command for the given node.
     * 
     * @param node The node that will be modified.
     * @param builder The builder that holds the new UI and different tag, resizability
     *        and size. The builder parameter can NOT be <code>null</code>.
     * @throws IllegalArgumentException if node or builder are <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSENode node, TSNodeBuilder builder) {
        // Every constructor rejects a null target or builder before storing anything, so a
        // constructed command always has exactly one target and a builder.
        super();
        
        // can't construct a command with a null node or null builder
        //
        if ((node == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the node and the builder
        //
        this.node = node;
        // Stored under the general builder type; doAction casts it back to the type this
        // constructor accepted.
        this.newObjectBuilder = builder;
        
        // initialize the edge clippings list
        //
        edgeClippings = new LinkedList();
    }
    
    
    /**
     * Creates a command for the given connector.
     * 
     * @param connector The connector that will be modified.
     * @param builder The builder that holds the new UI and different tag,
     * resizability and size. The builder parameter can NOT be
     * <code>null</code>.
     * @throws IllegalArgumentException if connector or builder are 
     *         <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSEConnector connector, TSConnectorBuilder builder) {
        super();
        
        // can't construct a command with a null connector or null builder
        //
        if ((connector == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the connector and the builder
        //
        this.connector = connector;
        this.newObjectBuilder = builder;
        
        // initialize the edge clippings list
        //
        edgeClippings = new LinkedList();
    }
    
    
    /**
     * Creates a command for the given edge.
     * 
     * @param edge The edge that will be modified.
     * @param builder The builder that holds the new UI and different tag. <br>
     * The builder parameter can NOT be <code>null</code>.
     * @throws IllegalArgumentException if edge or builder are <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSEEdge edge, TSEdgeBuilder builder) {
        super();
        
        // can't construct a command with a null edge or null builder
        //
        if ((edge == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the edge and the builder
        //
        this.edge = edge;
        this.newObjectBuilder = builder;
    }
    
    
    /**
     * Creates a command for the given edge label.
     * 
     * @param edgeLabel The edge label that will be modified.
     * @param builder The builder that holds the new UI, different size and  
     * different tag. The builder parameter can NOT be <code>null</code>.
     * @throws IllegalArgumentException if edgeLabel or builder are <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSEEdgeLabel edgeLabel, TSLabelBuilder builder) {
        super();
        
        // can't construct a command with a null edge label or null builder
        //
        if ((edgeLabel == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the edge label and the builder
        //
        this.edgeLabel = edgeLabel;
        this.newObjectBuilder = builder;
    }
    
    
    /**
     * Creates a command for the given node label.
     * 
     * @param nodeLabel The node label that will be modified.
     * @param builder The builder that holds the new UI, different size and  
     * different tag. The builder parameter can NOT be <code>null</code>.
     * @throws IllegalArgumentException if nodeLabel or builder are <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSENodeLabel nodeLabel, TSLabelBuilder builder) {
        super();
        
        // can't construct a command with a null node label or null builder
        //
        if ((nodeLabel == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the node label and the builder
        //
        this.nodeLabel = nodeLabel;
        this.newObjectBuilder = builder;
    }
    
    
    /**
     * Creates a command for the given connector label.
     * 
     * @param connectorLabel The connector label that will be modified.
     * @param builder The builder that holds the new UI, different size and  
     * different tag. The builder parameter can NOT be <code>null</code>.
     * @throws IllegalArgumentException if connectorLabel or builder are <code>null</code>.
     */
    
    public TSEApplyBuilderCommand(TSEConnectorLabel connectorLabel, TSLabelBuilder builder) {
        super();
        
        // can't construct a command with a null connector label or null builder
        //
        if ((connectorLabel == null) || (builder == null)) {
            throw new IllegalArgumentException();
        }

        // remember the connector label and the builder
        //
        this.connectorLabel = connectorLabel;
        this.newObjectBuilder = builder;
    }
    
    
    
    /**
     * {@inheritDoc}
     * Remembers the object's UI, tag, tooltip, URL, attributes and, where
     * applicable, size and resizability, then clears the object and applies
     * the properties and attributes of the new builder to it.
     * 
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */   

    protected void doAction() throws Throwable {
        // If the command is created for a node:
        // 
        if ((node != null) && (!node.isExpanded())) {
            // save the edge clippings
            //
            saveEdgeClippings();
            
            // remember the old UI, tag, resizability and size
            //
            oldUI = node.getNodeUI();
            // This is reached only for a node that is not expanded. For an expanded node every
            // later test also fails, because all other target fields are null, so doAction records
            // and changes nothing. Edge clippings are saved just above, before clear and
            // recomputeClippingPoints run.
            oldWidth = node.getWidth();
            oldHeight = node.getHeight();
            oldResizability = node.getResizability();
            oldTag = node.getTag();
            oldTooltipText = node.getTooltipText();
            oldURL = node.getURL();
            attributeNames = node.getAttributeNames();
            // Sized to the number of names and filled in the same order as the names, so index i
            // pairs a value with its name. With no attributes both lists are empty and undo sets
            // none.
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                // Each name is cast to String, so the name list must hold only strings or a
                // ClassCastException ends the action.
                attributeValues.add(node.getAttributeValue((String) nameIterator.next()));
            }

            // remove the old UI from the node and create a new one
            // according to the new builder
            //
            node.clear();
            ((TSNodeBuilder) newObjectBuilder).applyPropertiesAndAttributes(node);
            
            // reset the new node's tag
            //

            node.resetTag();

            // recompute clipping points
            //
            node.recomputeClippingPoints();

        // if the command is created for a connector:
        //
        } else if (connector != null) {
            // save the edge clippings
            //
            saveEdgeClippings();

            // remember the old UI, tag, resizability and size
            //
            oldUI = connector.getConnectorUI();
            // Same steps as the node branch except resetTag; only the node branch resets the tag
            // after the builder is applied.
            oldWidth = connector.getWidth();
            oldHeight = connector.getHeight();
            oldResizability = connector.getResizability();
            oldTag = connector.getTag();
            oldTooltipText = connector.getTooltipText();
            oldURL = connector.getURL();
            attributeNames = connector.getAttributeNames();
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                attributeValues.add(connector.getAttributeValue((String) nameIterator.next()));
            }

            // remove the old UI from the connector and create a new one
            // according to the new builder
            //
            connector.clear();
            ((TSConnectorBuilder) newObjectBuilder).applyPropertiesAndAttributes(connector);

            // recompute clipping points
            //
            connector.recomputeClippingPoints();

        // if the command is created for an edge:
        //
        } else if (edge != null) {
            // remember the old UI, tag, tooltip, URL and attributes
            //
            oldUI = edge.getEdgeUI();
            // No width, height or resizability is saved for an edge, and undo restores none of
            // them.
            oldTag = edge.getTag();
            oldTooltipText = edge.getTooltipText();
            oldURL = edge.getURL();
            attributeNames = edge.getAttributeNames();
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                attributeValues.add(edge.getAttributeValue((String) nameIterator.next()));
            }

            // apply the builder attributes to the edge
            //
            edge.clear();
            ((TSEdgeBuilder) newObjectBuilder).applyPropertiesAndAttributes(edge);

        // if the command is created for an edge label:
        //
        } else if (edgeLabel != null) {
            // remember the old UI, tag, resizability and size
            //
            oldUI = edgeLabel.getLabelUI();
            // Labels save size and resizability but neither save edge clippings nor recompute
            // clipping points.
            oldWidth = edgeLabel.getWidth();
            oldHeight = edgeLabel.getHeight();
            oldResizability = edgeLabel.getResizability();
            oldTag = edgeLabel.getTag();
            oldTooltipText = edgeLabel.getTooltipText();
            oldURL = edgeLabel.getURL();
            attributeNames = edgeLabel.getAttributeNames();
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                attributeValues.add(edgeLabel.getAttributeValue((String) nameIterator.next()));
            }

            // apply the builder attributes to the edge label
            //
            edgeLabel.clear();
            ((TSLabelBuilder) newObjectBuilder).applyPropertiesAndAttributes(edgeLabel);

        // if the command is created for a node label:
        //
        } else if (nodeLabel != null) {
            // remember the old UI, tag, resizability and size
            //
            oldUI = nodeLabel.getLabelUI();
            oldWidth = nodeLabel.getWidth();
            oldHeight = nodeLabel.getHeight();
            oldResizability = nodeLabel.getResizability();
            oldTag = nodeLabel.getTag();
            oldTooltipText = nodeLabel.getTooltipText();
            oldURL = nodeLabel.getURL();
            attributeNames = nodeLabel.getAttributeNames();
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                attributeValues.add(nodeLabel.getAttributeValue((String) nameIterator.next()));
            }

            // apply the builder attributes to the node label
            //
            nodeLabel.clear();
            ((TSLabelBuilder) newObjectBuilder).applyPropertiesAndAttributes(nodeLabel);

        // if the command is created for a connector label:
        //
        } else if (connectorLabel != null) {
            // remember the old UI, tag, resizability and size
            //
            oldUI = connectorLabel.getLabelUI();
            oldWidth = connectorLabel.getWidth();
            oldHeight = connectorLabel.getHeight();
            oldResizability = connectorLabel.getResizability();
            oldTag = connectorLabel.getTag();
            oldTooltipText = connectorLabel.getTooltipText();
            oldURL = connectorLabel.getURL();
            attributeNames = connectorLabel.getAttributeNames();
            attributeValues = new ArrayList(attributeNames.size());
            Iterator nameIterator = attributeNames.iterator();
            while (nameIterator.hasNext()) {
                attributeValues.add(connectorLabel.getAttributeValue((String) nameIterator.next()));
            }

            // apply the builder attributes to the connector label
            //
            connectorLabel.clear();
            ((TSLabelBuilder) newObjectBuilder).applyPropertiesAndAttributes(connectorLabel);
        }
    }
    
    
    /**
     * {@inheritDoc}
     * Undo the changes made to the object by reapplying the previous UI,
     * tag, tooltip, URL, attributes and, where applicable, resizability and size.
     * 
     * @see com.ralrotro.interactive.command.TSCommand#undoAction()
     */   

    protected void undoAction() throws Throwable {
        // if the command is created for a node:
        //
        if ((node != null) && (!node.isExpanded())) {
            // remove the new UI and restore the old one, as well as the tag,
            // resizability, and size
            //
            node.clear();
            // Undo mirrors doAction: clear first, then put back each saved value. Edge clippings
            // are restored last, after the UI and size, so the saved points are set after anything
            // those calls might alter.
            node.setUI(oldUI);
            node.setWidth(oldWidth);
            node.setHeight(oldHeight);
            node.setResizability(oldResizability);
            node.setTag(oldTag);
            node.setTooltipText(oldTooltipText);
            node.setURL(oldURL);
            // Index-based walk over the two lists saved by doAction, which always have the same
            // length.
            for (int i = 0; i < attributeNames.size(); i++) {
                node.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }

            // restore clipping points
            //
            restoreEdgeClippings();

        // if the command is created for a connector:
        //
        } else if (connector != null) {
            // remove the new UI and restore the old one, as well as the tag,
            // resizability, and size
            //
            connector.clear();
            connector.setUI(oldUI);
            connector.setWidth(oldWidth);
            connector.setHeight(oldHeight);
            connector.setResizability(oldResizability);
            connector.setTag(oldTag);
            connector.setTooltipText(oldTooltipText);
            connector.setURL(oldURL);
            for (int i = 0; i < attributeNames.size(); i++) {
                connector.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }

            // restore clipping points
            //
            restoreEdgeClippings();

        // if the command is created for an edge:
        //
        } else if (edge != null) {
            // remove the new UI and restore the old one, as well as the tag,
            // tooltip, URL and attributes
            //
            edge.clear();
            // For an edge only the UI, tag, tooltip, URL and attributes are put back, matching
            // what doAction saved.
            edge.setUI(oldUI);
            edge.setTag(oldTag);
            edge.setTooltipText(oldTooltipText);
            edge.setURL(oldURL);
            for (int i = 0; i < attributeNames.size(); i++) {
                edge.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }

        // if the command is created for an edge label:
        //
        } else if (edgeLabel != null) {
            // remove the new UI and restore the old one, as well as the tag,
            // resizability, and size
            //
            edgeLabel.clear();
            edgeLabel.setUI(oldUI);
            edgeLabel.setWidth(oldWidth);
            edgeLabel.setHeight(oldHeight);
            edgeLabel.setResizability(oldResizability);
            edgeLabel.setTag(oldTag);
            edgeLabel.setTooltipText(oldTooltipText);
            edgeLabel.setURL(oldURL);
            for (int i = 0; i < attributeNames.size(); i++) {
                edgeLabel.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }

        // if the command is created for a node label:
        //
        } else if (nodeLabel != null) {
            // remove the new UI and restore the old one, as well as the tag,
            // resizability, and size
            //
            nodeLabel.clear();
            nodeLabel.setUI(oldUI);
            nodeLabel.setWidth(oldWidth);
            nodeLabel.setHeight(oldHeight);
            nodeLabel.setResizability(oldResizability);
            nodeLabel.setTag(oldTag);
            nodeLabel.setTooltipText(oldTooltipText);
            nodeLabel.setURL(oldURL);
            for (int i = 0; i < attributeNames.size(); i++) {
                nodeLabel.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }

        // if the command is created for a connector label:
        //
        } else if (connectorLabel != null) {
            // remove the new UI and restore the old one, as well as the tag,
            // resizability, and size
            //
            connectorLabel.clear();
            connectorLabel.setUI(oldUI);
            connectorLabel.setWidth(oldWidth);
            connectorLabel.setHeight(oldHeight);
            connectorLabel.setResizability(oldResizability);
            connectorLabel.setTag(oldTag);
            connectorLabel.setTooltipText(oldTooltipText);
            connectorLabel.setURL(oldURL);
            for (int i = 0; i < attributeNames.size(); i++) {
                connectorLabel.setAttribute((String) attributeNames.get(i),
                        attributeValues.get(i));
            }
        }
    }
    
    
    /**
     * {@inheritDoc}
     * Builds the affected objects for the shallow copy.
     * 
     * @return A list of <code>TSEObjects</code>, containing copies of the shallow copy of the
     * affected objects.
     * 
     * @see com.ralrotro.interactive.command.TSCommand#getAffectedObjects()
     */   

    public List getAffectedObjects() {
        // Only a node or connector command lists anything; for an edge or label command the list
        // is empty. For a node or connector the list holds the target first, then the labels of
        // every incident edge, then the edges themselves.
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
        // For a node, in-edges, out-edges and disconnected edges are gathered; for a connector,
        // its incident and disconnected edges. An edge that appears in more than one of these
        // lists is visited once per appearance.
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
            //
            if ((node != null) && (edge.getSourceNode() == node) ||
                (connector != null) && (edge.getSourceConnector() == connector)
               ) {
                // add the edge clipping point to the node clipping list
                //
                List attributeList = new LinkedList();
                // Because && binds tighter than ||, this test reads as (node set and edge's source
                // is the node) or (connector set and edge's source is the connector).
                attributeList.add(edge);
                // A new TSClippingPoint is stored, not the edge's own instance, so the saved entry
                // is a separate object from whatever the edge holds later.
                attributeList.add(new TSClippingPoint(edge.getSourceClipping()));
                // TRUE marks the source end; restoreEdgeClippings reads this flag to choose
                // setSourceClipping.
                attributeList.add(Boolean.TRUE);
                edgeClippings.add(attributeList);
            }

            // if the edge has a local target, then add its target clipping
            // to the list
            //
            if ((node != null) && (edge.getTargetNode() == node) ||
               (connector != null) && (edge.getTargetConnector() == connector)
               ) {
                // add the edge clipping point to the node clipping list
                //
                List attributeList = new LinkedList();
                // An edge whose source and target are both this object passes both tests and gets
                // two entries, one for each end.
                attributeList.add(edge);
                attributeList.add(new TSClippingPoint(edge.getTargetClipping()));
                // FALSE marks the target end, restored with setTargetClipping.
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
        // Entries are replayed in the order they were saved. The layout [edge, clipping point,
        // Boolean] is read by position, so it must match what saveEdgeClippings writes.
        Iterator clippingsIt = edgeClippings.iterator();

        while (clippingsIt.hasNext()) {
            List attributeList = (List) clippingsIt.next();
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
     * @return The node on which the command operates.
     */
    
    public TSENode getNode() {
        // Returns the node even when it is expanded, although doAction and undoAction then leave
        // it untouched.
        return node;
    }
    
    
    /**
     * Returns the connector on which the command operates. 
     * Returns <code>null</code> if the command operates on a
     * {@link TSENode node}.
     * 
     * @return The connector on which the command operates.
     */

    public TSEConnector getConnector() {
        return connector;
    }


    /**
     * Returns the edge on which the command operates. 
     * Returns <code>null</code> if the command operates on a
     * {@link TSENode node} or {@link TSEConnector connector}.
     * 
     * @return The edge on which the command operates.
     */

    public TSEEdge getEdge() {
        return edge;
    }
    
    
    /**
     * Returns the edge label on which the command operates.
     * Returns <code>null</code> if the command operates on
     * a node or connector label.
     * 
     * @return the edge label on which the command operates.
     */
    
    public TSEEdgeLabel getEdgeLabel() {
        return edgeLabel;
    }
    
    
    /**
     * Returns the node label on which the command operates.
     * Returns <code>null</code> if the command operates on
     * an edge or connector label.
     * 
     * @return the node label on which the command operates.
     */
    
    public TSENodeLabel getNodeLabel() {
        return nodeLabel;
    }
    
    
    /**
     * Returns the connector label on which the command operates.
     * Returns <code>null</code> if the command operates on
     * a node or edge label.
     * 
     * @return the connector label on which the command operates.
     */
    
    public TSEConnectorLabel getConnectorLabel() {
        return connectorLabel;
    }
    
    
    /**
     * Returns the new object builder that is to be applied.
     * 
     * @return the new object builder that is to be applied.
     */
    
    public TSObjectBuilder getNewObjectBuilder() {
        return newObjectBuilder;
    }
    
}
