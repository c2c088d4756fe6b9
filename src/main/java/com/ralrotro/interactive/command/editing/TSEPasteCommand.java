package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.option.TSOptionData;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Concrete class derived from TSCommand implementing the paste command.
 *
 * @see         com.ralrotro.interactive.command.TSCommand
 */
public class TSEPasteCommand extends TSCommand {
  /**
   * The assotiated control used to do actual data transfer.
   *
   * @see com.ralrotro.interactive.editing.control.TSCutCopyPasteControl
   */
  TSCutCopyPasteControl control;

  /**
   * The graph or graph object the paste was aimed at. Its type decides which graph manager is used
   * and which lists undoAction removes.
   */
  TSGraphObject target;

  /**
   * These are filled by control.paste in doAction and then reused by redo, undo, selection and
   * cleanup.
   */
  Vector nodes, edges, edgeLabels, nodeLabels, connectorLabels;

  TSPoint point;

  TSOptionData optionData;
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
   * Defaults to true. Undo, redo and both cleanup methods read the same flag, so it has to stay
   * the same after doAction.
   */
  boolean updateMetaEdges;
  List addedMetaEdges, removedMetaEdges;
  TSEGraphManager graphManager;
  /**
   * Constructs the paste command.
   *
   * @param target the graph or graph object that is the current target of the paste action.
   * @param control the data transfer control that was used to do the last copy or cut action.
   * @param p the point as which the data will be pasted.
   */
  public TSEPasteCommand(TSGraphObject target, TSCutCopyPasteControl control,
    TSPoint p) {
    this(target, control, p, null);
  }
  /**
   * Constructs the paste command.
   *
   * @param target the graph or graph object that is the current target of the paste action.
   * @param control the data transfer control that was used to do the last copy or cut action.
   * @param p the point as which the data will be pasted.
   * @param optionData option data
   */
  public TSEPasteCommand(TSGraphObject target, TSCutCopyPasteControl control,
    TSPoint p, TSOptionData optionData) {

    LicenseGate.checkFeature(ToolFeatureKeys.PASTE);
    this.control = control;
    this.optionData = optionData;
    this.target = target;
    // The point is copied, so later changes to the caller's point do not move the paste.
    this.point = new TSPoint(p);
    // A graph target is owned directly by the manager. Any other object reaches the manager
    // through its owner graph.
    if (this.target instanceof TSEGraph) {
      graphManager = (TSEGraphManager)this.target.getOwner();
    }
    else {
      graphManager = (TSEGraphManager)this.target.getOwnerGraph().getOwner();
    }
    nodes = new Vector();
    edges = new Vector();
    nodeLabels = new Vector();
    connectorLabels = new Vector();
    edgeLabels = new Vector();
    updateMetaEdges = true;
    addedMetaEdges = null;
    removedMetaEdges = null;
  }

  /**
   * Returns control.
   * @return TSCutCopyPasteControl
   */
  public TSCutCopyPasteControl getControl() {
    return control;
  }
  /**
   * Performs the paste command.
   */
  protected void doAction() throws Throwable {
    // Margins are recorded before the paste changes the graphs.
    captureMargins();
    // The coordinates are cut down to long toward zero, for example 12.7 becomes 12 and -3.5
    // becomes -3.
    control.paste(target, optionData, (long)point.getX(), (long)point.getY(), nodes, edges,
      nodeLabels, connectorLabels, edgeLabels);
    if (updateMetaEdges) {
      addedMetaEdges = new Vector();
      removedMetaEdges = new Vector();
      // The added and removed meta edges are kept so that undo and redo can reverse exactly these
      // edges.
      graphManager.checkMetaEdges(addedMetaEdges, removedMetaEdges);
      graphManager.updateMetaEdges(addedMetaEdges, removedMetaEdges, addedMetaEdges);
    }
    // The previous selection is replaced by the pasted objects.
    selectPasted();
  }
  /**
   * Undoes the paste command.
   */
  protected void undoAction() throws Throwable {
    // Meta edges are undone first, before the pasted edges and nodes are removed. redoAction does
    // the same steps in the reverse order.
    if (updateMetaEdges) {
      for (Iterator i = addedMetaEdges.iterator(); i.hasNext();) {
        TSEEdge metaEdge = (TSEEdge)i.next();
        graphManager.remove(metaEdge);
      }
      for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
        TSEEdge metaEdge = (TSEEdge)i.next();
        // A removed meta edge is put back into the owner graph it still refers to.
        metaEdge.getOwnerGraph().insert(metaEdge);
      }
    }
    // Only a graph target removes nodes and edges. Label targets remove only the labels still
    // attached, so a label that is already gone is skipped.
    if (target instanceof TSEGraph) {
      TSDGraph g = (TSEGraph)target;
      for (Iterator i = edges.iterator(); i.hasNext();) {
        TSEdge edge = (TSEdge)i.next();
        // Edges are removed through the manager, because a pasted edge may belong to a graph other
        // than the target. Edges go before nodes, the reverse of the order in redoAction.
        graphManager.remove(edge);
      }
      for (Iterator i = nodes.iterator(); i.hasNext();) {
        TSNode node = (TSNode)i.next();
        g.remove(node);
      }
      // Bounds are recomputed after the pasted nodes are removed.
      g.updateBounds();
    }
    else if (target instanceof TSENode) {
      TSDNode n = (TSENode)target;
      for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
        TSENodeLabel label = (TSENodeLabel)i.next();
        if (n.labels().contains(label)) {
          n.remove(label);
        }
      }
    }
    else if (target instanceof TSEConnector) {
      TSConnector conn = (TSEConnector)target;
      for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
        TSEConnectorLabel label = (TSEConnectorLabel)i.next();
        if (conn.labels().contains(label)) {
          conn.remove(label);
        }
      }
    }
    else if (target instanceof TSEEdge) {
      TSDEdge edge = (TSEEdge)target;
      for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
        TSEEdgeLabel label = (TSEEdgeLabel)i.next();
        if (edge.labels().contains(label)) {
          edge.remove(label);
        }
      }
    }
    // Margins are restored after removal, so any margin growth caused by the paste is undone.
    restoreMargins();
  }
  /**
   * Redoes the paste command.
   */
  protected void redoAction() throws Throwable {
    // Redo inserts the same objects again instead of pasting again, so later undo, selection and
    // cleanup still refer to the objects held in the lists.
    if (target instanceof TSEGraph) {
      TSDGraph g = (TSEGraph)target;
      for (Iterator i = nodes.iterator(); i.hasNext();) {
        TSNode node = (TSNode)i.next();
        g.insert(node);
      }
      for (Iterator i = edges.iterator(); i.hasNext();) {
        TSEdge edge = (TSEdge)i.next();
        // Each edge goes back into its own owner graph, which may differ from the target graph.
        edge.getOwnerGraph().insert(edge);
      }
    }
    // Labels are put back on their recorded owners whatever the target type. The contains check
    // prevents inserting a label twice.
    for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
      TSENodeLabel label = (TSENodeLabel)i.next();
      TSDNode n = (TSENode)label.getOwner();
      if (!n.labels().contains(label)) {
        n.insert(label);
      }
    }
    for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
      TSEConnectorLabel label = (TSEConnectorLabel)i.next();
      TSConnector conn = (TSEConnector)label.getOwner();
      if (!conn.labels().contains(label)) {
        conn.insert(label);
      }
    }
    for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
      TSEEdgeLabel label = (TSEEdgeLabel)i.next();
      TSDEdge edge = (TSEEdge)label.getOwner();
      if (!edge.labels().contains(label)) {
        edge.insert(label);
      }
    }
    if (updateMetaEdges) {
      for (Iterator i = addedMetaEdges.iterator(); i.hasNext();) {
        TSEEdge metaEdge = (TSEEdge)i.next();
        // Meta edges are inserted again between their recorded source and target nodes.
        graphManager.insert(metaEdge, metaEdge.getSourceNode(), metaEdge.getTargetNode());
      }
      for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
        TSEEdge metaEdge = (TSEEdge)i.next();
        graphManager.remove(metaEdge);
      }
    }
    selectPasted();
  }
  /**
   * Clears the whole selection, then selects the pasted nodes, edges and labels, together with the
   * labels and connectors of the pasted nodes.
   */
  private void selectPasted() {
    TSEGraphManager gm;
    if (target instanceof TSEGraph) {
      gm = (TSEGraphManager)target.getOwner();
    }
    else {
      gm = (TSEGraphManager)target.getOwnerGraph().getOwner();
    }
    gm.selectAll(false);
    for (Iterator i = nodes.iterator(); i.hasNext();) {
      TSENode n = (TSENode)i.next();
      n.setSelected(true);
      for (Iterator i2 = n.labels().iterator(); i2.hasNext();) {
        ((TSENodeLabel)i2.next()).setSelected(true);
      }
      for (Iterator i2 = n.connectors().iterator(); i2.hasNext();) {
        TSEConnector conn = (TSEConnector)i2.next();
        conn.setSelected(true);
        conn.setLabelsSelected(true);
      }
    }
    for (Iterator i = edges.iterator(); i.hasNext();) {
      TSEEdge e = (TSEEdge)i.next();
      // A hidden intergraph edge is shown through its meta edge, so that meta edge is selected
      // when one exists. Otherwise the edge itself is selected.
      if (e.isIntergraphEdge() && !e.isViewable()) {
        TSEEdge metaEdge = (TSEEdge)gm.getMetaEdge(e);
        if (metaEdge != null) {
          e = metaEdge;
        }
      }
      e.setSelected(true);
      for (Iterator i2 = e.labels().iterator(); i2.hasNext();) {
        ((TSEEdgeLabel)i2.next()).setSelected(true);
      }
    }
    for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
      ((TSENodeLabel)i.next()).setSelected(true);
    }
    for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
      ((TSEConnectorLabel)i.next()).setSelected(true);
    }
    for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
      ((TSEEdgeLabel)i.next()).setSelected(true);
    }
  }
  /**
   * Returns true if this TSCommand can be attached to a previous TSCommand
   * or attached to a TSPoolCommand to be undone or redone together.
   * This method comes into effect when this command is executed in an
   * attached manner to a TSPoolCommand.
   *
   * @return <code>true</code> if this command can be coalesced to an enclosing pool command.
   */
  public boolean isCoalesced() {
    return true;
  }
  /**
   * Disposes all copies of data elements stored in undo/redo queue.
   */
  protected void undoCleanup() {
    // Disposes the pasted objects and the added meta edges, which are no longer in the graph after
    // undo.
    for (Iterator i = nodes.iterator(); i.hasNext();) {
      ((TSNode)i.next()).dispose();
    }
    for (Iterator i = edges.iterator(); i.hasNext();) {
      ((TSEdge)i.next()).dispose();
    }
    for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
      ((TSENodeLabel)i.next()).dispose();
    }
    for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
      ((TSEConnectorLabel)i.next()).dispose();
    }
    for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
      ((TSEEdgeLabel)i.next()).dispose();
    }
    // addedMetaEdges stays null until doAction has run with the flag set.
    if (updateMetaEdges && addedMetaEdges != null) {
      for (Iterator i = addedMetaEdges.iterator(); i.hasNext();) {
        ((TSEEdge)i.next()).dispose();
      }
    }
  }
  /**
   * Disposes all METAEDGES if #updateMetaEdges and and #removedMetaEdges != null
   */
  protected void doCleanup() {
    // dispose removed meta edges
    if (updateMetaEdges && removedMetaEdges != null) {
      // Meta edges removed by the paste are disposed only here, once the paste is kept in its done
      // state.
      for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
        ((TSEEdge)i.next()).dispose();
      }
    }
  }
  /**
   * Records the graphs and subgraphs whose margins may be modified
   * and the corresponding List of double arrays whose elements store
   * margin values.
   */
  private void captureMargins() {
    TSDGraphManager gm;
    // Same manager lookup as in the constructor.
    if (target instanceof TSEGraph) {
      gm = (TSEGraphManager)target.getOwner();
    }
    else {
      gm = (TSEGraphManager)target.getOwnerGraph().getOwner();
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
      // order.
      for (Iterator i = nestedGraphs.iterator(), j = marginLists.iterator(); i.hasNext();) {
        TSDGraph graph = (TSEGraph)i.next();
        TSGraphTailor tsg = graph.getTailor();
        double[] margins = (double[])j.next();
        // The original margins are saved first and written back, so only the current margins
        // change.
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
        graph.updateBounds();
      }
    }
  }
  /**
   * Sets #updateMetaEdges flag.
   * @param update Boolean flag.
   */
  public void setUpdateMetaEdges(boolean update) {
    // Set this before the command runs. Undo, redo and cleanup depend on the lists that doAction
    // filled under the same flag value.
    updateMetaEdges = update;
  }
}
