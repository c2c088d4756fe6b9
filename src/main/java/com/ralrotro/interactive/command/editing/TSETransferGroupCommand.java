package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Command that transfers dragged objects to a target object. Dragged nodes
 * are moved into a target graph, and the dragged edges and hidden edges of
 * these nodes follow into the graph or the intergraph as their end nodes require.
 * <p>
 * If the target object is a node, edge or connector, the labels being dragged
 * are attached to it.
 *
 *
 */
public class TSETransferGroupCommand extends TSEMoveGroupCommand {
    /**
     * Maps each transferred node or label to the owner it had before a forward transfer (order 0).
     * A reverse transfer (order 1) reads these owners back.
     */
    TSGraphObject targetObject;
    Hashtable originalOwners;

    public TSETransferGroupCommand(List nodes,
            List connectors,
            List pathNodes,
            List edgeLabels,
            List nodeLabels,
            List connectorLabels,
            List graphs,
            TSGraphObject targetObject,
            TSConstPoint startPoint,
            TSConstPoint endPoint) {
        super(nodes, connectors, pathNodes, edgeLabels, nodeLabels, connectorLabels, graphs, startPoint, endPoint);

        LicenseGate.checkFeature(ToolFeatureKeys.TRANSFER_GROUP_COMMAND);

        this.originalOwners = new Hashtable();
        this.targetObject = targetObject;

        // Make sure the graph of the target object is among the moved graphs.
        TSDGraph targetGraph = null;
        // The target's graph is the target itself when it is a graph, otherwise its owner graph.
        if (targetObject instanceof TSDGraph) {
            targetGraph = (TSDGraph) targetObject;
        } else {
            targetGraph = (TSDGraph) targetObject.getOwnerGraph();
        }
        if (!nodes.contains(targetGraph)) {
            this.graphs.add(targetGraph);
        }
    }

    public TSGraphObject getTargetObject() {
        return this.targetObject;
    }

    /**
     * Transfers the dragged objects to the target object and then moves them
     * from the start point to the end point.
     *
     * @param startPoint the start point in world coordinates.
     * @param endPoint the end point in world coordinates.
     */
    protected boolean runController(TSConstPoint startPoint, TSConstPoint endPoint, int order) {
        // Order matters: the control gets the dragged lists, ownership is transferred, and only
        // then is the drag from start to end replayed. The result reports whether anything moved.
        TSMoveControl moveGroupControl = newMoveControl();

        // Set the lists of objects moved.
        moveGroupControl.init(this.graphs,
                super.nodes,
                super.connectors,
                super.getPathNodes(),
                this.edgeLabels,
                this.nodeLabels,
                this.connectorLabels);

        // Transfer the nodes, labels, etc. accordingly.
        transferObjects(moveGroupControl, order);

        // Move the objects that can be moved.
        moveGroupControl.onStartAt( startPoint.getX(), startPoint.getY());
        moveGroupControl.onDropAt( endPoint.getX(), endPoint.getY());

        // Check if something changed
        return moveGroupControl.isSomethingMoved();
    }

    /**
     * Transfers the dragged nodes or labels to the target object, keeping
     * the current selection.
     *
     * @param control the move control holding the dragged objects.
     */
    protected void transferObjects(TSMoveControl control, int order) {
        // Remember some important selections.
        LinkedList selectedObjects = new LinkedList();
        // The first entry of graphs supplies the graph manager, so graphs must not be empty. The
        // selection is captured before the transfer and reapplied after it.
        TSEGraphManager gm =
            (TSEGraphManager) ((TSDGraph) this.graphs.get(0)).getOwnerGraphManager();
        if (gm != null) {
            selectedObjects.addAll(gm.selectedNodes());
            selectedObjects.addAll(gm.selectedEdges(true));
            selectedObjects.addAll(gm.selectedConnectors());
            selectedObjects.addAll(gm.selectedNodeLabels());
            selectedObjects.addAll(gm.selectedEdgeLabels(true));
            selectedObjects.addAll(gm.selectedConnectorLabels());
        }

        // Check for graph transfers.
        if (this.targetObject instanceof TSDGraph && control.draggedNodes().size() > 0) {
            // Only one kind of transfer runs per call, because the first matching branch wins. A
            // graph target takes dragged nodes, while node, edge and connector targets take labels
            // of their own kind.
            transferDraggedGraph(control, (TSDGraph) this.targetObject, order);

        }
        // Check for Labels transfers
        else if ((this.targetObject instanceof TSDNode) && (control.draggedNodeLabels().size() > 0)) {
            transferLabels(control.draggedNodeLabels(), this.targetObject, order);

        } else if ((this.targetObject instanceof TSConnector) && (control.draggedConnectors().size() > 0)) {
            // Dragged connectors are not transferred.
        } else if ((this.targetObject instanceof TSDEdge) && (control.draggedEdgeLabels().size() > 0)) {
            transferLabels(control.draggedEdgeLabels(), this.targetObject, order);

        } else if ((this.targetObject instanceof TSConnector) && (control.draggedConnectorLabels().size() > 0)) {
            // This is reached for a connector target only when no connectors are dragged.
            // Otherwise the empty branch above takes over and the dragged connector labels stay
            // put.
            transferLabels(control.draggedConnectorLabels(), this.targetObject, order);
        }

        // Restore selections.
        for (Iterator iter = selectedObjects.iterator(); iter.hasNext();) {
            TSEObject object = (TSEObject) iter.next();
            // Only objects that are no longer selected are touched.
            if (!object.isSelected()) {
                object.setSelected(true);
            }
        }
    }

    /**
     * Moves the dragged nodes into the given graph. Dragged edges and hidden
     * edges of the dragged nodes are moved into the graph or the intergraph
     * that their end nodes require.
     *
     * @param control the move control holding the dragged objects.
     * @param targetGraph the graph to move the nodes into.
     * @param order 0 to move and record the original owners, 1 to move back to the recorded owners.
     */
    void transferDraggedGraph(TSMoveControl control, TSDGraph targetGraph, int order) {
        // Tuck the bend coordinates.
        LinkedList bendCoords = new LinkedList();
        // Bend centers are saved in edge and bend iteration order and written back by position at
        // the end. Both walks must visit the same bends in the same order.
        for (Iterator iter = control.draggedEdges().iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge) iter.next();
            for (Iterator bendIter = edge.bendIterator(); bendIter.hasNext();) {
                TSGNode bend = (TSPNode) bendIter.next();
                bendCoords.add(new TSPoint( bend.getCenter()));
            }
        }

        // Mark the dragged nodes.
        for (Iterator iter = control.draggedNodes().iterator(); iter.hasNext();) {
            // The mark tells the edge rules below which ends belong to dragged nodes. Rule 3
            // clears it.
            TSDNode node = (TSDNode) iter.next();
            node.setMarked(true);
        }

        // RULE 1 : move the dragged edges according to the graphs of their end nodes.
        for (Iterator edgeIter = control.draggedEdges().iterator(); edgeIter.hasNext();) {
            TSDEdge edge = (TSDEdge) edgeIter.next();

            TSDGraph owner = (TSDGraph) edge.getOwnerGraph();

            TSDGraph targetGraphOwner = (TSDGraph) edge.getTargetNode().getOwnerGraph();

            TSDGraph sourceGraphOwner = (TSDGraph) edge.getSourceNode().getOwnerGraph();

            // For an end on a dragged node, the destination graph counts as that end's graph: the
            // target graph on a forward move, or the recorded owner on a reverse move.
            if (edge.getTargetNode().isMarked()) {
                if (order == 1) {
                    targetGraph = (TSDGraph) this.originalOwners.get( edge.getTargetNode());
                }

                // A null owner, such as a node with no recorded entry, leaves the end's current
                // graph in place.
                if (targetGraph != null)
                {
                    targetGraphOwner = targetGraph;
                }
            }

            if (edge.getSourceNode().isMarked()) {
                if (order == 1) {
                    targetGraph = (TSDGraph) this.originalOwners.get( edge.getSourceNode());
                }

                if (targetGraph != null)
                {
                    sourceGraphOwner = targetGraph;
                }
            }

            // If both ends share a graph other than the edge's own, the edge moves into that
            // graph. If the ends are in different graphs, a non-intergraph edge moves into the
            // intergraph. In every other case the edge stays where it is.
            if (targetGraphOwner == sourceGraphOwner &&
                targetGraphOwner != owner)
            {
                // reposition the edge in the correct graph and keep the same nodes attachments
                edge.getOwnerGraphManager().remove(edge);
                targetGraphOwner.insert(edge);
            }
            else
                if (edge.isIntergraphEdge() == false &&
                    targetGraphOwner != sourceGraphOwner) // move to intergraph
            {
                edge.getOwnerGraphManager().remove(edge);
                targetGraphOwner.getOwnerGraphManager().intergraph().insert(edge);
            }
        }

        // RULE 2: move the hidden edges of the dragged nodes.
        for (Iterator iter = control.draggedNodes().iterator(); iter.hasNext();) {
            TSDNode n = (TSDNode) iter.next();

            // Hidden edges are collected from the hide graph of the node's current owner and from
            // the intergraph's hide graph.
            TSDGraph og = (TSDGraph) n.getOwnerGraph();
            TSGraph n_hideGraph = og.hideGraph();
            List edges = new ObjectList();

            // On a reverse move the destination is this node's recorded owner.
            if (order == 1) {
                targetGraph = (TSDGraph) this.originalOwners.get( n);
            }

            if (n_hideGraph != null)
            {
                edges.addAll( n_hideGraph.disconnectedEdges());
            }

            if (og.getOwnerGraphManager().queryIntergraph() != null)
            {
                n_hideGraph = ((TSDGraph)og.getOwnerGraphManager().queryIntergraph()).hideGraph();

                if (n_hideGraph != null)
                {
                    edges.addAll( n_hideGraph.disconnectedEdges());
                }
            }

            for (Iterator edgeIter = edges.iterator(); edgeIter.hasNext();) {
                TSDEdge hidden_edge = (TSDEdge) edgeIter.next();
                // Only hidden edges that touch this node are moved.
                if (targetGraph != null && (hidden_edge.getSourceNode() == n || hidden_edge.getTargetNode() == n) && TSHidingManager.isHidden( hidden_edge)) {
                    TSDGraph targetOwner = targetGraph;

                    // If the other end is not dragged and lies outside the destination, the edge
                    // goes to the hide graph of the destination manager's intergraph instead.
                    if (hidden_edge.getOtherNode( n).getOwnerGraph() != targetGraph &&
                        hidden_edge.getOtherNode( n).isMarked() == false)
                    {
                        targetOwner = (TSDGraph)targetGraph.getOwnerGraphManager().intergraph();
                    }

                    // The edge is moved only if it is not already in the destination's hide graph.
                    TSGraph hideGraph = targetOwner.allocateHideGraph();
                    if (hideGraph != hidden_edge.getOwnerGraph()) {
                        hidden_edge.getOwnerGraphManager().remove(hidden_edge);
                        hideGraph.insert( hidden_edge);
                    }
                }
            }
        }

        // RULE 3: transfer the nodes.
        for (Iterator nodeIter = control.draggedNodes().iterator();nodeIter.hasNext();) {
            // Nodes move last, after every edge has been placed using the marks, which this loop
            // clears.
            TSDNode n = (TSDNode) nodeIter.next();

            // get the current owner graph.
            TSDGraph currentOwner = (TSDGraph) n.getOwnerGraph();

            // remove mark on the node
            n.setMarked(false);

            // when moving back, use the recorded owner.
            if (order == 1) {
                targetGraph = (TSDGraph) this.originalOwners.get( n);
            }

            // A node is moved only when its graph actually changes. Only a forward move records
            // the old owner, and put replaces any earlier entry for the same node.
            if (currentOwner != targetGraph && targetGraph != null) {
                TSPoint nodeCenter = new TSPoint( n.getCenter());
                currentOwner.remove(n);
                targetGraph.insert( n);
                // The center read before removal is set again after insertion.
                n.setCenter( nodeCenter);

                if (order == 0) {
                    this.originalOwners.put( n, currentOwner);
                }
            }
        }

        // Put back in the bend coordinates.
        int i = 0;
        // This walk must see exactly as many bends as were saved, in the same order, or get(i)
        // runs past the list.
        for (Iterator iter = control.draggedEdges().iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge) iter.next();
            for (Iterator bendIter = edge.bendIterator(); bendIter.hasNext();) {
                TSGNode bend = (TSPNode) bendIter.next();

                TSPoint point = (TSPoint) bendCoords.get(i++);
                if (point != new TSPoint(bend.getCenter())) {
                    bend.setCenter(point);
                }
            }
        }
    }

    /**
     * Detaches the given labels and attaches them to the given target.
     *
     * @param labels the labels to detach and reattach.
     * @param target the new owner of the labels.
     * @param order 0 to move and record the original owners, 1 to move back to the recorded owners.
     */
    void transferLabels(List labels, TSGraphObject target, int order) {
        for (Iterator iter = labels.iterator(); iter.hasNext();) {
            TSLabel label = (TSLabel) iter.next();

            // remember the label original owner
            TSGraphObject original = label.getOwner();

            // On a reverse move each label goes back to its recorded owner, and labels with no
            // entry are skipped.
            TSGraphObject theTarget = target;
            if (order == 1) {
                theTarget = (TSGraphObject) this.originalOwners.get( label);
            }

            // transferLabel runs only for a non-null target. The old owner is recorded only on a
            // forward move that actually changed the owner.
            if (theTarget != null &&
                transferLabel( label, theTarget) &&
                order == 0)
            {
                this.originalOwners.put(label, original);
            }
        }
    }


    /**
     * Changes the given label's owner to the given graph object.
     *
     * @param label the label to transfer.
     * @param transferTarget the new owner of the label.
     */
    boolean transferLabel(TSLabel label, TSGraphObject transferTarget) {
        // The target must match the label kind: a node for node labels, an edge for edge labels, a
        // connector for connector labels. Any other pairing fails the cast.
        boolean changed = false;

        // Tuck the center to reposition it again later.
        TSPoint center = new TSPoint( label.getCenter());
        // The center is read before the owner change and set back afterwards, even when the owner
        // stays the same.
        if (label instanceof TSNodeLabel) {
            TSNodeLabel nodeLabel = (TSNodeLabel) label;
            TSDNode target = (TSDNode) transferTarget;
            TSDNode oldNode = (TSDNode) label.getOwner();
            if (oldNode != target) {
                oldNode.remove(nodeLabel);
                target.insert(nodeLabel);

                changed = true;
            }
        } else if (label instanceof TSEdgeLabel) {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) label;
            TSDEdge target = (TSDEdge) transferTarget;
            TSDEdge oldEdge = (TSDEdge) label.getOwner();
            if (oldEdge != target) {
                oldEdge.remove(edgeLabel);
                target.insert(edgeLabel);

                changed = true;
            }
        } else if (label instanceof TSConnectorLabel) {
            TSConnectorLabel connectorLabel = (TSConnectorLabel) label;
            TSConnector target = (TSConnector) transferTarget;
            TSConnector oldConnector = (TSConnector) label.getOwner();
            if (oldConnector != target) {
                oldConnector.remove(connectorLabel);
                target.insert(connectorLabel);

                changed = true;
            }
        }

        // Position the label.
        label.setCenter( center);

        return changed;
    }
}
