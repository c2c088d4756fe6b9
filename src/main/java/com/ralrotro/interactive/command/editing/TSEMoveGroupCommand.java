package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ObjectList;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.event.TSBaseEventManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class implements commands which move several graph objects to another place.
 * 
 * @see com.ralrotro.interactive.command.TSCommand
 * @see com.ralrotro.interactive.command.editing.TSEMoveGroupCommand
 */
public class TSEMoveGroupCommand extends TSCommand {
  /**
   * Nodes to move.
   */
  ObjectList nodes;
  /**
   * Connectors to move.
   */
  ObjectList connectors;
  /**
   * Edge path nodes to move.
   */
  ObjectList pathNodes;
  /**
   * Edge labels to move.
   */
  ObjectList edgeLabels;
  /**
   * Node labels to move.
   */
  ObjectList nodeLabels;
  /**
   * Connector labels to move.
   */
  ObjectList connectorLabels;
  /**
   * Selected graphs.
   */
  ObjectList graphs;
  /**
   * Old view point.
   */
  TSConstPoint oldPoint;
  /**
   * New view point.
   */
  TSConstPoint newPoint;
  /**
   * Graphs and subgraphs whose margins have been modified.
   * Type: List of TSEGraph instances
   */
  List nestedGraphs;
  /**
   * List of arrays of margins for the corresponding elements of
   * <code>nestedGraphs</code> List.
   * margins[0] == left margin of graph
   * margins[1] == right margin of graph
   * margins[2] == bottom margin of graph
   * margins[3] == top margin of graph
   */
  List marginLists;

  /**
   * Tags passed to runController to say which of doAction, undoAction or redoAction is running.
   */
  protected static final int DO_OPERATION = 0, UNDO_OPERATION = 1, REDO_OPERATION = 2;

  /**
   * The constructor to create and initialize a TSEMoveGroupCommand instance.
   * 
   * @param graphs       the list of graphs to be moved.
   * @param nodes        the list of nodes to be moved.
   * @param connectors   the list of connectors to be moved.
   * @param pathNodes    the list of edge path nodes to be moved.
   * @param edgeLabels   the list of edge labels to be moved.
   * @param nodeLabels   the list of node labels to be moved.
   * @param connLabels   the list of connector labels to be moved.
   * @param oldPoint     the point from where the move operations starts.
   * @param newPoint     the point where the move operations ends.
   */
  public TSEMoveGroupCommand(List graphs, List nodes, List connectors, List pathNodes,
    List edgeLabels, List nodeLabels, List connLabels, TSConstPoint oldPoint,
    TSConstPoint newPoint) {
    // check which features that are available.
    LicenseGate.checkFeature(ToolFeatureKeys.MOVE_GROUP);

    // Every list is created even when its argument is null, so a null argument gives an empty list
    // and later code never checks for null. The elements are copied, so later changes to the
    // caller's lists do not change the command.
    this.graphs = new ObjectList();
    this.nodes = new ObjectList();
    this.connectors = new ObjectList();
    this.pathNodes = new ObjectList();
    this.edgeLabels = new ObjectList();
    this.nodeLabels = new ObjectList();
    this.connectorLabels = new ObjectList();

    // The points are kept as the given references; they are not copied.
    this.oldPoint = oldPoint;
    this.newPoint = newPoint;
    if (nodes != null) this.nodes.addAll(nodes);
    if (connectors != null) this.connectors.addAll(connectors);
    if (edgeLabels != null) this.edgeLabels.addAll(edgeLabels);
    if (nodeLabels != null) this.nodeLabels.addAll(nodeLabels);
    if (connLabels != null) this.connectorLabels.addAll(connLabels);
    if (graphs != null) this.graphs.addAll(graphs);
    // Path nodes are kept as an edge plus an index (from 0) on that edge, not as TSPNode objects,
    // so each run acts on whatever path node is at that position.
    if (pathNodes != null) {
      for (Iterator i = pathNodes.iterator(); i.hasNext();) {
        TSPNode pn = (TSPNode)i.next();
        TSEEdge e = (TSEEdge)pn.getOwner();
        int index = e.getPathNodeIndex(pn);
        PathNodeRef pnr = new PathNodeRef(e, index);
        this.pathNodes.add(pnr);
      }
    }
  }

  /**
   * Execute some operations provided by an implementation of the
   * com.ralrotro.interactive.command.TSCommand.
   */
  protected void doAction() throws Throwable {
    // Margins are recorded before anything moves, so undoAction can put back the margins the move
    // may change.
    captureMargins();

    // With no graphs nothing is moved and the command stays out of the undo history. undoAction
    // and redoAction read graphs.get(0), so they need at least one graph.
    if (graphs.isEmpty()) {
      setAddToUndoHistory(false);
    }
    else {
      // The command is recorded for undo only when the controller reports that something actually
      // moved.
      setAddToUndoHistory(runController(oldPoint, newPoint, DO_OPERATION));
    }
  }

  /**
   * Protected method to create a new move controller.
   * Can be overridden in subclasses to create advanced move controller.
   */
  protected TSMoveControl newMoveControl() {
    // runController asks for a new control on every run, so no drag state is carried from one run
    // to the next.
    return new TSMoveControl();
  }

  /**
   * Undo the operations in the doAction() method.
   */
  protected void undoAction() throws Throwable {
    // Vetoable events are switched off while the move is replayed backwards and the previous
    // setting is put back afterwards.
    TSBaseEventManager eventManager =
      ((TSEGraph)graphs.get(0)).getOwnerGraphManager().getEventManager();
    boolean vetoable = eventManager.isFiringVetoableEvents();
    eventManager.setFireVetoableEvents(false);
    // Undo replays the same drag with the points swapped, which brings the objects back to where
    // they started.
    runController(newPoint, oldPoint, UNDO_OPERATION);
    eventManager.setFireVetoableEvents(vetoable);

    // Margins are restored after the reverse move, so any margin change made by moving back is
    // overwritten by the recorded values.
    restoreMargins();
  }

  /**
   * Redo the operations in the doAction() method.
   */
  protected void redoAction() throws Throwable {
    TSBaseEventManager eventManager =
      ((TSEGraph)graphs.get(0)).getOwnerGraphManager().getEventManager();
    boolean vetoable = eventManager.isFiringVetoableEvents();
    eventManager.setFireVetoableEvents(false);
    runController(oldPoint, newPoint, REDO_OPERATION);
    eventManager.setFireVetoableEvents(vetoable);
  }

  /**
   * Get the oldPoint of command.
   */
  public TSConstPoint getOldPoint() {
    return oldPoint;
  }

  /**
   * Get the newPoint of command.
   */
  public TSConstPoint getNewPoint() {
    return newPoint;
  }

  /**
   * Get the graphs of command.
   */
  public List getGraphs() {
    return graphs;
  }

  /**
   * Get the nodes of command.
   */
  public List getNodes() {
    return nodes;
  }

  /**
   * Get the connectors of command.
   */
  public List getConnectors() {
    return connectors;
  }

  /**
   * Get the labels of edges of command.
   */
  public List getEdgeLabels() {
    return edgeLabels;
  }

  /**
   * Get the labels of nodes of command.
   */
  public List getNodeLabels() {
    return nodeLabels;
  }

  /**
   * Get the labels of connectors of command.
   */
  public List getConnectorLabels() {
    return connectorLabels;
  }

  /**
  * Get the pathNodes of command.
  */
  public List getPathNodes() {
    // Builds a new list on each call by looking up each recorded edge and index, so changes to the
    // returned list do not affect the command.
    ObjectList nds = new ObjectList();
    for (Iterator i = pathNodes.iterator(); i.hasNext();) {
      PathNodeRef pnr = (PathNodeRef)i.next();
      TSPNode pn = pnr.getEdge().getPathNodeAt(pnr.getPathNodeIndex());
      nds.add(pn);
    }
    return nds;
  }

  /**
   * Records the margins of the main display graph and its nested subgraphs.
   */
  private void captureMargins() {
    TSDGraph graph = null;
    TSDGraphManager gm = null;
    // Only the first graph's manager is used. Margins are recorded for every graph nested under
    // its main display graph, not only for the moved graphs.
    if (graphs.size() > 0) {
      graph = (TSEGraph)graphs.get(0);
    }
    if (graph != null) {
      gm = (TSEGraphManager)graph.getOwnerGraphManager();
    }
    if (gm != null) {
      nestedGraphs = new Vector();
      marginLists = new Vector();
      TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
      if (nestedGraphs != null) {
        for (Iterator i = nestedGraphs.iterator(); i.hasNext();) {
          double[] margins = new double[4];
          TSGraphTailor tsg = ((TSEGraph)i.next()).getTailor();
          margins[0] = tsg.getLeftMargin();
          margins[1] = tsg.getRightMargin();
          margins[2] = tsg.getBottomMargin();
          margins[3] = tsg.getTopMargin();
          marginLists.add(margins);
        }
      }
    }
  }

  /**
   * Restores margins of graph and nested subgraphs.
   */
  private void restoreMargins() {
    if (nestedGraphs != null) {
      // nestedGraphs and marginLists are read together, so both must have the same length and
      // order. setMarginLists must keep that rule.
      for (Iterator i = nestedGraphs.iterator(), j = marginLists.iterator(); i.hasNext();) {
        TSDGraph graph = (TSEGraph)i.next();
        TSGraphTailor tsg = graph.getTailor();
        double[] margins = (double[])j.next();
        // The original margins are read before the current margins are set and then written back,
        // so only the current margins go back to their recorded values.
        double tmpLeftSize = tsg.getOriginalLeftMargin();
        double tmpRightSize = tsg.getOriginalRightMargin();
        double tmpBottomSize = tsg.getOriginalBottomMargin();
        double tmpTopSize = tsg.getOriginalTopMargin();
        tsg.setLeftMargin(margins[0]);
        tsg.setRightMargin(margins[1]);
        tsg.setBottomMargin(margins[2]);
        tsg.setTopMargin(margins[3]);
        tsg.setOriginalLeftMargin(tmpLeftSize);
        tsg.setOriginalRightMargin(tmpRightSize);
        tsg.setOriginalBottomMargin(tmpBottomSize);
        tsg.setOriginalTopMargin(tmpTopSize);
        // Bounds are recomputed because the margins of this graph have just changed.
        graph.updateBounds();
      }
    }
  }

  /**
   * This method is called by doAction, undoAction, and redoAction to do
   * some processing to perform the operation.
   *
   * @return <code>true</code> when something was moved and <code>false</code> otherwise.
   */
  protected boolean runController(TSConstPoint initalViewPoint,
    TSConstPoint finalViewPoint,
    int operationState) {
    TSMoveControl MoveControl = newMoveControl();
    MoveControl.init(graphs, nodes, connectors, getPathNodes(), edgeLabels, nodeLabels,
      connectorLabels);

    // The move is replayed as a drag: press at the first point, drop at the second.
    MoveControl.onStartAt(initalViewPoint.getX(), initalViewPoint.getY());
    MoveControl.onDropAt(finalViewPoint.getX(), finalViewPoint.getY());

    return MoveControl.isSomethingMoved();
  }

  /**
   * Sets graphs and subgraphs whose margins have been modified
   * and the corresponding List of double arrays whose elements store
   * margin values.
   *
   * @param nestedGraphs List of graphs and subgraphs.
   * @param marginLists List of double arrays
   */
  public void setMarginLists(List nestedGraphs, List marginLists) {
    // Both lists are copied into new Vectors, but the margin arrays inside them are shared. A null
    // argument throws NullPointerException.
    this.nestedGraphs = new Vector(nestedGraphs);
    this.marginLists = new Vector(marginLists);
  }

  /**
   * Returns true if this TSCommand can be attached to a previous TSCommand
   * or attached to a TSPoolCommand to be undone or redone together.
   * This method comes into effect when this command is executed in an
   * attached manner to a TSPoolCommand.
   *
   * @return <code>true</code> if this command can be coalesced to an
   * enclosing pool command.
   */
  public boolean isCoalesced() {
    // Always true, so this command can be joined into an enclosing pool command.
    return true;
  }

  /**
   * Class PathNodeRef stores an edge and
   * an index of path node on this edge (starting from 0).
   * Used for edge path nodes move.
   * @see         TSPNode
   */
  private class PathNodeRef implements Serializable {
    TSEEdge edge = null;
    int pathNodeIndex = 0;

    PathNodeRef(TSEEdge e, int index) {
      edge = e;
      pathNodeIndex = index;
    }

    TSEEdge getEdge() {
      return edge;
    }

    int getPathNodeIndex() {
      return pathNodeIndex;
    }
  }
}
