package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Command for deleting the child graphs of one or more selected members
 * (for example, nodes) in an embedded graph.
 */
public class TSEDeleteChildGraphCommand extends TSCommand {

    /**
     * The member whose child graph is deleted.
     */
    TSGraphMember member;

    /**
     * The child graph that was deleted from a node.  Is maintained so that we can perform undo.
     */
    TSGraph detachedGraph;

    /**
     * Flag indicating whether the node was originally expanded.
     */
    boolean wasExpanded;

    /**
     * A flag indicating whether meta-edges should be updated as a result of deleting the child graph.
     */
    boolean updateMetaEdges;

    /**
     * The meta edges that were removed as a result of performing a delete child graph operation.
     */
    List removedMetaEdges;

    /**
     * The meta edges that were added as a result of performing a delete child graph operation.
     */
    List addedMetaEdges;

    /**
     * The owning graph manager.
     */
    TSEGraphManager graphManager;

    /**
     * Constructor for the command that performs the removing a child graph
     * command action.
     *
     * @param member The TSENode object whose child graph is to be deleted.
     */
    public TSEDeleteChildGraphCommand(TSGraphMember member) {
        LicenseGate.checkFeature(ToolFeatureKeys.GRAPH_EDITING);
        // A null member, or one without a child graph, is rejected with IllegalArgumentException.
        if (member != null && member.hasChildGraph()) {
            this.member = member;
            detachedGraph = null;
            wasExpanded = false;
            TSEGraphManager gm = (TSEGraphManager) this.member.getOwner().getOwner();
            updateMetaEdges = true;
            addedMetaEdges = null;
            removedMetaEdges = null;
            graphManager = (TSEGraphManager) member.getOwnerGraphManager();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Override of <code>doAction</code> to perform the command.
     */
    protected void doAction() throws Throwable {
        long tsegcEventID;
        // The event id depends only on whether the member is a node.
        if (member instanceof TSENode) {
            tsegcEventID = 32768L;
        } else {
            tsegcEventID = 65536L;
        }
        // The event is fired on the child graph and can refuse the deletion. If it is refused,
        // nothing is detached and the command stays out of undo history, but the meta-edge check
        // below still runs.
        if (member.getChildGraph().
                fireEvent(new TSGraphChangeEvent
                        (tsegcEventID,
                                new TSGraphChangeEventData
                                        (member, member.getChildGraph(), null)), true)) {
            // detach the child graph
            detachChildGraph();
        } else {
            setAddToUndoHistory(false);
        }

        // check for any changes to meta-edges
        if (updateMetaEdges) {
            addedMetaEdges = new Vector();
            removedMetaEdges = new Vector();
            graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
        }
    }

    /**
     * Helper method for detaching the child <code>detachedGraph</code>
     * from its owning graph member.
     */
    private void detachChildGraph() {
        // remember the child graph so that it can be restored by an undo
        detachedGraph = member.getChildGraph();

        // store whether the state is currently expanded because this information is required
        // to set the node into an expanded state after an undo
        wasExpanded = member.isExpanded();

        // if the state is expanded, then collapse
        if (wasExpanded) {
            // A member is collapsed only when expanded, and it is then treated as a node.
            TSNestingManager.collapse((TSENode) member);
        }

        // set the child graph of the member to null
        member.setChildGraph(null);

        // remove the detached child graph from the graph manager
        member.getOwnerGraphManager().remove(detachedGraph);
    }

    /**
     * Override of <code>undoAction</code> to undo the command.
     */
    protected void undoAction() throws Throwable {
        // add the removed graph back into the graph manager
        if (detachedGraph != null) {
            // detachedGraph is null when the deletion was refused, so no graph is inserted.
            member.getOwnerGraphManager().insert(detachedGraph);
        }
        // remove any added meta-edges and re-establish any removed edges
        if (updateMetaEdges) {
            for (Iterator it = addedMetaEdges.iterator(); it.hasNext();) {
                TSEEdge mEdge = (TSEEdge) it.next();
                graphManager.remove(mEdge);
            }
            for (Iterator it = removedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                ((TSEdge) mEdge).getOwnerGraph().insert(mEdge);
            }
        }
        // The child graph is linked again before expanding, since expand works on the member's
        // child graph.
        member.setChildGraph(detachedGraph);
        if (wasExpanded) {
            TSNestingManager.expand((TSENode) (member));
        }

    }

    /**
     * Override of <code>redoAction</code> to redo the command.
     */
    protected void redoAction() throws Throwable {
        // Redo detaches again, reading the current child graph and expanded state. It then replays
        // the stored meta-edge lists rather than recomputing them.
        detachChildGraph();
        if (updateMetaEdges) {
            for (Iterator it = addedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                ((TSEdge) mEdge).getOwnerGraph().insert(mEdge);
            }
            for (Iterator it = removedMetaEdges.iterator(); it.hasNext();) {
                // get the edge
                TSEEdge mEdge = (TSEEdge) it.next();
                graphManager.remove(mEdge);
            }
        }

    }

    /**
     * Sets the flag that indicates whether meta-edges need to be updated.
     *
     * @param updateMetaEdges a boolean value indicating if meta-edges are to be updated.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges = updateMetaEdges;
    }

    /**
     * Override of <code>doCleanup</code> used to cleanup excess memory.
     */
    protected void doCleanup() {
        // The graph is disposed only while it has no parent, that is, when it has not been linked
        // back to a member.
        if ((detachedGraph != null) && (detachedGraph.getParent() == null)) {
            detachedGraph.dispose();
        }
        if (updateMetaEdges && removedMetaEdges != null) {
            Iterator iterator = removedMetaEdges.iterator();
            while (iterator.hasNext()) {
                TSEEdge mEdge = (TSEEdge) iterator.next();
                mEdge.dispose();
            }
        }
    }

    /**
     * Override of <code>undoCleanup</code> used to cleanup excess memory.
     */
    protected void undoCleanup() {
        // Meta-edges added by the do are no longer in any graph after undo, so they are disposed.
        if (updateMetaEdges && addedMetaEdges != null) {
            Iterator iterator = addedMetaEdges.iterator();
            while (iterator.hasNext()) {
                TSEEdge mEdge = (TSEEdge) iterator.next();
                mEdge.dispose();
            }
        }
    }

    // Get the member whose child graph is to be removed.
    protected TSGraphMember getGraphMember() {
        return member;
    }

}
