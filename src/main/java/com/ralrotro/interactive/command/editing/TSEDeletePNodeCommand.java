package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This delete command removes a path node from an edge.
 */
public class TSEDeletePNodeCommand extends TSCommand {

    /**
     * The edge that owns the path node.
     */
    TSEEdge edge;

    /**
     * The path node to be removed.
     */
    TSPNode pathNode;

    /**
     * The index of the path node in respect to the edge.
     */
    int pathNodeIndex;

    /**
     * The coordinates of the path node's local centre before it was deleted.
     */
    TSConstPoint localCenter;

    /**
     * The edge removed from the edge path.
     */
    TSPEdge removedSegment;

    /** The list of nested graphs whose margins were saved **/
    List nestedGraphs;

    /**
     * The list of margins of all nested graphs.
     **/
    List nestedMargins;

    /**
     * Creates a command that deletes the given path node.
     *
     * @param pathNode The path node to be removed.
     */
    public TSEDeletePNodeCommand(TSPNode pathNode) {
        super();
        // A null or unowned path node is rejected with IllegalArgumentException.
        if (pathNode != null && pathNode.isOwned()) {
            this.pathNode = pathNode;
            LicenseGate.check(ToolFeatureKeys.EDITING);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Initializes the command by getting the edge that owns the path node.
     */
    protected void init() {
        // Must run before doAction, which reads edge.
        edge = (TSEEdge) pathNode.getOwner();
    }

    /**
     * Notifies the owner graph of the removal and, unless vetoed, saves the path node's index and local centre and removes it from the
     * path of the edge.
     */
    protected void doAction() throws Throwable {
        // If a listener vetoes, nothing is removed and the command is kept out of the undo
        // history.
        TSDrawingChangeEvent drawingChangeEvent =
                new TSDrawingChangeEvent(TSDrawingChangeEvent.PATH_NODE_REMOVED,
                        new TSDrawingChangeEventData(pathNode, edge, null));
        // notify the event manager and check
        // whether or not to proceed
        if (edge.getOwnerGraph().fireEvent(drawingChangeEvent, true)) {
            // proceed with the command action
            saveMargins();
            // Index and local centre are read before removePathSegment changes the path.
            pathNodeIndex = edge.getPathNodeIndex(pathNode);
            localCenter = pathNode.getLocalCenter();
            removedSegment = edge.removePathSegment(pathNode);
        } else {
            // don't add this command to the history
            setAddToUndoHistory(false);
        }
    }

    /**
     * Re-inserts the removed path segment at its place in the path of the edge, or adds a new path node at the saved local centre if the
     * target nodes differ, then restores the margins.
     */
    protected void undoAction() throws Throwable {
        // If the path edge now at the saved index still ends where the removed segment ended, the
        // original node and segment are reinserted; otherwise a new path node is created at the
        // saved centre.
        TSPEdge edgeAtIndex = edge.getPathEdgeAtIndex(pathNodeIndex);
        if (edgeAtIndex.getTargetNode() == removedSegment.getTargetNode()) {
            edge.insertPathSegment(pathNode, removedSegment);
        } else {
            // add a new path node at the saved local centre and
            // update the references
            pathNode = edge.addLocalPathNode(edgeAtIndex, localCenter);
            // The new node's outgoing path edge becomes the segment tracked for later undo and
            // redo.
            removedSegment = pathNode.getOutEdge();
        }
        restoreMargins();

    }

    /**
     * Removes the path node at the saved index from the path of the edge, then restores the margins.
     */
    protected void redoAction() throws Throwable {
        // Redo takes the path node from the target of the path edge at the saved index, not from
        // the stored reference; if there is no edge there, nothing is removed but margins are
        // still restored.
        TSEdge edgeAtIndex = edge.getPathEdgeAtIndex(pathNodeIndex);
        if (edgeAtIndex != null) {
            pathNode = (TSPNode) edgeAtIndex.getTargetNode();
            removedSegment = edge.removePathSegment(pathNode);
        }
        restoreMargins();
    }

    protected void doCleanup() {
        // Disposes whichever path node the command references at that point, which may be one
        // created during undo.
        pathNode.dispose();
    }

    /**
     * Returns the path node deleted by this command.
     *
     * @return The path node deleted by this command.
     */
    protected TSPNode getPathNode() {
        return pathNode;
    }

    /**
     * This helper method saves all nested graph margins.
     */
    private void saveMargins() {
        TSDGraphManager gman;
        // Margins are saved only when the edge is in a graph that has a graph manager; otherwise
        // nestedGraphs stays null and restoreMargins does nothing.
        if ((edge.getOwner() != null) &&
            ((gman = (TSEGraphManager) edge.getOwner().getOwnerGraphManager()) != null)) {
            nestedGraphs = new Vector();
            nestedMargins = new Vector();
            TSNestingManager.buildAllNestedGraphList(gman.getMainDisplayGraph(),
                    nestedGraphs, false);
            if (nestedGraphs != null) {
                for (Iterator i = nestedGraphs.iterator(); i.hasNext();) {
                    // Order left, right, bottom, top; restoreMargins reads the same order.
                    double marginList[] = new double[4];
                    TSGraphTailor tempTailor = ((TSEGraph) i.next()).getTailor();
                    marginList[0] = tempTailor.getLeftMargin();
                    marginList[1] = tempTailor.getRightMargin();
                    marginList[2] = tempTailor.getBottomMargin();
                    marginList[3] = tempTailor.getTopMargin();
                    nestedMargins.add(marginList);
                }
            }
        }
    }

    /**
     * Restores the saved margins of all nested graphs, keeping their original margins.
     */
    private void restoreMargins() {
        if (nestedGraphs != null) {
            Iterator i = nestedGraphs.iterator();
            Iterator j = nestedMargins.iterator();
            while (i.hasNext()) {
                TSEGraph tempGraph = ((TSEGraph) i.next());
                TSGraphTailor tempTailor = tempGraph.getTailor();
                double marginList[] = (double[]) j.next();

                // Original margins are read before the set calls and written back after them.
                double tempRM = tempTailor.getOriginalRightMargin();
                double tempLM = tempTailor.getOriginalLeftMargin();
                double tempBM = tempTailor.getOriginalBottomMargin();
                double tempTM = tempTailor.getOriginalTopMargin();

                tempTailor.setLeftMargin(marginList[0]);
                tempTailor.setRightMargin(marginList[1]);
                tempTailor.setBottomMargin(marginList[2]);
                tempTailor.setTopMargin(marginList[3]);

                tempTailor.setOriginalLeftMargin(tempLM);
                tempTailor.setOriginalRightMargin(tempRM);
                tempTailor.setOriginalBottomMargin(tempBM);
                tempTailor.setOriginalTopMargin(tempTM);

                tempGraph.updateBounds();
            }
        }
    }
}
