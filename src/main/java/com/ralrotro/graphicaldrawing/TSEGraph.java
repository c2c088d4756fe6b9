package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.ObjectList;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A graph with a visual representation. It extends a simple graph, which
 * determines only the topology, with graphical representation of its
 * nodes, edges, labels and connectors. Additionally it stores information
 * about object selection and provides methods for selecting and deselecting
 * graph objects.
 *
 * @see TSEGraphManager
 */
public class TSEGraph extends TSDGraph implements TSEObject, TSEInspectable {
   /**
    * An inspector property ID under which the name of this graph is stored.
    */
   public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"),
      String.class);
   
   /**
    * An inspector property ID under which the tooltip text of this graph is
    * stored.
    */
   public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
         "Tooltip"),
         String.class);
   
   /**
    * This property ID is used to get the URL of this graph.
    */
   public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"),
      String.class);
   
   /**
    * This property ID is used to get the number of nodes in this graph.
    */
   public static TSEInspectorPropertyID NODES_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Nodes"),
      Integer.class);
   
   /**
    * This property ID is used to get the number of edges in this graph.
    */
   public static TSEInspectorPropertyID EDGES_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Edges"),
      Integer.class);
   
   /**
    * This property ID is used to get the number of labels in this graph.
    */
   public static TSEInspectorPropertyID LABELS_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
         "Labels"),
         Integer.class);
   
   /**
    * This property ID is used to get the number of child drawings nested in
    * this graph.
    */
   public static TSEInspectorPropertyID CHILD_DRAWINGS_ID = new TSEInspectorPropertyID(
      TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
         "Child_Drawings"),
         Integer.class);
   
   /**
    * User interface of this graph.
    */
   TSGraphUI graphUI;
   
   /**
    * Indicates if this graph is intersected by dragging of some object.
    */
   boolean dragged;
   
   /**
    * Indicates if this graph is resized.
    */
   boolean resized;
   
   /**
    * Indicates if this graph is selected.
    */
   boolean selected;
   
   /**
    * List of selected nodes of this graph.
    */
   List selectedNodes;
   
   /**
    * List of selected edges of this graph.
    */
   List selectedEdges;
   
   /**
    * List of selected edge labels of this graph.
    */
   List selectedEdgeLabels;

   /**
    * List of selected node labels of this graph.
    */
   List selectedNodeLabels;
   
   /**
    * List of selected connector labels of this graph.
    */
   List selectedConnectorLabels;
   
   /**
    * List of selected connectors of this graph.
    */
   List selectedConnectors;
   
   /**
    * Original visible bounds of this graph.
    */
   TSConstRect originalVisibleBounds = null;
   
   /**
    * Stores an URL associated with this graph.
    */
   URL url;
   
   String tooltipText = null;
   
   String contextType = null;
   
   /**
    * Constructs a new instance of {@link TSEGraph TSEGraph}.
    *
    * @see TSEGraphManager
    *
    */
   protected TSEGraph() {
   }
   
   
   // ========================================================================
   // Inherited methods.
   // ------------------------------------------------------------------------
   
   
   /**
    * Overridden to provide appropriate attribute values.
    */
   protected void initGraphObject() {
      // super runs first, then the UI is cleared and every selection list is replaced by an empty
      // SelectionManager. The has* and selected* methods rely on these lists never being null.
      super.initGraphObject();
      
      this.graphUI = null;
      this.selected = false;
      this.selectedNodes = new SelectionManager();
      this.selectedEdges = new SelectionManager();
      this.selectedEdgeLabels = new SelectionManager();
      this.selectedNodeLabels = new SelectionManager();
      this.selectedConnectorLabels = new SelectionManager();
      this.selectedConnectors = new SelectionManager();
   }
   
   
   /**
    * Overridden to create a new instance of {@link TSENode TSENode}.
    */
   protected TSNode newNode() {
      return new TSENode();
   }
   
   /**
    * Overridden to create a new instance of {@link TSENode TSENode}.
    */
   protected TSNode newNode(int id) {
      return new TSENode();
   }
   
   
   /**
    * Creates a new edge between <code>src</code> and <code>tar</code> nodes. If
    * this graph is a part of a graph network an edge builder is being used to
    * construct the edge (if it is assigned).
    *
    * @param  src  the source node.
    * @param  tar  the target node.
    * @return The new edge.
    *
    */
   public TSEdge addEdge(TSNode src, TSNode tar) {
      TSEdge edge;
      
      // The edge builder is used only when the graph belongs to a manager and that manager has a
      // builder. The owner manager must be a TSEGraphManager and both nodes must be TSENode
      // instances, or the casts fail.
      if ((getOwnerGraphManager() == null)
      || (((TSEGraphManager)getOwnerGraphManager()).getEdgeBuilder() == null)) {
         edge = super.addEdge(src, tar);
      } else {
         edge = ((TSEGraphManager)getOwnerGraphManager()).getEdgeBuilder().
         addEdge((TSEGraphManager)getOwnerGraphManager(), (TSENode)src, (TSENode)tar);
      }
      
      return edge;
   }
   
   
   /**
    * Creates a new edge between <code>src</code> and <code>tar</code> nodes.
    * When <code>metaEdgeFlag</code> is <code>true</code> the edge builder is
    * used if it is assigned; otherwise the edge is created directly.
    *
    * @param  src            the source node.
    * @param  tar            the target node.
    * @param  metaEdgeFlag   <code>true</code> to use the edge builder;
    *                        <code>false</code> otherwise.
    * @return the new edge.
    */
   public TSEdge addEdge(TSNode src, TSNode tar, boolean metaEdgeFlag) {
      
      // With the flag false, the edge builder is bypassed even when one is assigned.
      return (metaEdgeFlag) ? this.addEdge(src, tar) : super.addEdge(src, tar);
   }
   
   
   /**
    * Creates a new edge between <code>src</code> and <code>tar</code> nodes.
    * 
    * <p>
    * If this graph is a part of a graph network an edge builder is being used
    * to construct the edge (if it is assigned).
    * 
    * @param id edge ID
    * @param src source node
    * @param tar target node
    * 
    * @return The new edge.
    */
   public TSEdge addEdge(int id, TSNode src, TSNode tar) {
      TSEdge edge;
      
      if ((getOwnerGraphManager() == null)
      || (((TSEGraphManager)getOwnerGraphManager()).getEdgeBuilder() == null)) {
         edge = super.addEdge(id, src, tar);
      } else {
         edge = ((TSEGraphManager)getOwnerGraphManager()).getEdgeBuilder().
         addEdge((TSEGraphManager)getOwnerGraphManager(), id, (TSENode)src, (TSENode)tar);
      }
      
      return edge;
   }
   
   
   /**
    * Creates a new edge between <code>src</code> and <code>tar</code> nodes.
    * When <code>metaEdgeFlag</code> is <code>true</code> the edge builder is
    * used if it is assigned; otherwise the edge is created directly.
    * 
    * @param id edge ID
    * @param src source node
    * @param tar target node
    * @param metaEdgeFlag <code>true</code> to use the edge builder;
    * <code>false</code> otherwise.
    * 
    * @return the new edge.
    */
   public TSEdge addEdge(int id, TSNode src, TSNode tar, boolean metaEdgeFlag) {
      return
      (metaEdgeFlag) ? this.addEdge(id, src, tar) : super.addEdge(id, src, tar);
   }
   
   
   /**
    * Creates a new node and adds it to the graph. If this graph is a part of a
    * graph network a node builder is being used to construct the node (if it is
    * assigned).
    *
    * @return the new node.
    *
    */
   public TSNode addNode() {
      TSNode node;
      
      // The node builder is used only when the graph belongs to a manager that has a builder.
      // Otherwise the node is created directly by the superclass.
      if ((getOwnerGraphManager() == null)
      || (((TSEGraphManager)getOwnerGraphManager()).getNodeBuilder() == null)) {
         node = super.addNode();
      } else {
         node = ((TSEGraphManager)getOwnerGraphManager()).getNodeBuilder().
         addNode(this);
      }
      
      return node;
   }
   
   
   /**
    * Creates a new node and adds it to the graph. When
    * <code>metaNodeFlag</code> is <code>true</code> the node builder is used
    * if it is assigned; otherwise the node is created directly.
    *
    * @param  metaNodeFlag  <code>true</code> to use the node builder;
    *                       <code>false</code> otherwise.
    * @return the new node.
    */
   public TSNode addNode(boolean metaNodeFlag) {
      
      // With the flag false, the node builder is bypassed even when one is assigned.
      return (metaNodeFlag) ? this.addNode() : super.addNode();
   }
   
   
   /**
    * Creates a new node and adds it to the graph. If this graph is a part of a
    * graph network a node builder is being used to construct the node (if it is
    * assigned).
    * 
    * @param id node ID
    *
    * @return the new node.
    *
    */
   public TSNode addNode(int id) {
      TSNode node;
      
      if ((getOwnerGraphManager() == null)
      || (((TSEGraphManager)getOwnerGraphManager()).getNodeBuilder() == null)) {
         node = super.addNode(id);
      } else {
         node = ((TSEGraphManager)getOwnerGraphManager()).getNodeBuilder().
         addNode(this, id);
      }
      
      return node;
   }
   
   
   /**
    * Creates a new node and adds it to the graph. When
    * <code>metaNodeFlag</code> is <code>true</code> the node builder is used
    * if it is assigned; otherwise the node is created directly.
    * 
    * @param id node ID
    * @param metaNodeFlag  <code>true</code> to use the node builder;
    *                       <code>false</code> otherwise.
    * @return the new node.
    */
   public TSNode addNode(int id, boolean metaNodeFlag) {
      
      return (metaNodeFlag) ? this.addNode(id) : super.addNode(id);
   }
   
   /**
    * Overridden to make sure all objects in this graph are deselected when it
    * becomes empty.
    */
   public void emptyTopology() {
      // Everything is deselected first so that the selection lists never keep objects the emptied
      // topology no longer holds.
      deselectAll();
      super.emptyTopology();
   }
   
   
   /**
    * Gets the user interface of this graph.
    *
    * @return the user interface of this graph.
    *
    */
   public TSObjectUI getUI() {
      return graphUI;
   }
   
   
   /**
    * Gets the user interface of this graph.
    *
    * @return the user interface of this graph.
    *
    */
   public TSGraphUI getGraphUI() {
      return graphUI;
   }
   
   
   /**
    * Sets the user interface of this graph.
    *
    * @param ui
    *           the user interface of this graph.
    */
   public void setUI(TSObjectUI ui) {
      // A UI that is not a TSGraphUI, null included, is ignored and the current UI is kept. An
      // accepted UI has its owner set to this graph.
      if (ui instanceof TSGraphUI) {
         this.graphUI = (TSGraphUI) ui;
         this.graphUI.setOwner(this);
      }
   }
   
   
   /**
    * Overridden to deselect every object that is invisible
    * (because its graph was made invisible).
    */
   public void setViewability(boolean viewability) {
      // super runs first so that the isViewable checks below see the new viewability of the
      // intergraph edges.
      super.setViewability(viewability);
      
      if (!viewability) {
         // hasSelected is checked first so that deselectAll, and its coalescing, are skipped when
         // nothing is selected.
         if (hasSelected()) {
            deselectAll();
         }
         
         // Make sure invisible intergraph edges are deselected.
         if (((TSEGraphManager)getOwnerGraphManager()) != null
         && !isIntergraph()) {
            for (TSEEdge intergraphEdge : (List<TSEEdge>) buildAllAffectedIntergraphEdgeList()) {
               if (!intergraphEdge.isViewable()) {
                  if (intergraphEdge.isSelected()) {
                     intergraphEdge.setSelected(false);
                  }
                  
                  if (intergraphEdge.numberOfLabels() > 0) {
                     for (TSEEdgeLabel edgeLabel : (List<TSEEdgeLabel>) intergraphEdge.labels()) {
                        if (edgeLabel.isSelected()) {
                           edgeLabel.setSelected(false);
                        }
                     }
                  }
               }
            }
         }
      }
   }
   
   
   /**
    * Overridden to mark nodes for hiding/unhiding when the edge is removed.
    */
   public void remove(TSEdge edge) {
      // super.remove runs before the hide marks are updated, so that the update sees the edge
      // already detached.
      super.remove(edge);
      if (edge instanceof TSEEdge) {
         ((TSEEdge)edge).updateNodeHideMarks();
      }
   }
   
   
   /**
    * Overridden to update the user interface of this graph and the hide
    * marks of its nodes.
    */
   public void onInsert(TSGraphObject owner) {
      // super.onInsert runs first so that the UI and the node hide marks are refreshed against the
      // graph in its new owner.
      super.onInsert(owner);
      
      if (getUI() instanceof TSEGraphUI) {
         ((TSEGraphUI) getUI()).onOwnerInserted();
      }
      
      if (numberOfNodes() > 0) {
         for (TSENode node : (List<TSENode>) nodes()) {
            if (node.getUI() instanceof TSENodeUI) {
               ((TSENodeUI) node.getUI()).updateHideMark();
            }
         }
      }
   }
   
   
   /**
    * Overridden to update the user interface of this graph.
    */
   public void onRemove(TSGraphObject owner) {
      // if graph is removed from graph manager and is selected, deselect it
      setSelected(false);
      
      // deselect children objects
      selectAll(false);
      
      // The UI is told about the removal before super.onRemove detaches the graph.
      if (getUI() instanceof TSEGraphUI) {
         ((TSEGraphUI) getUI()).onOwnerRemoved();
      }
      
      super.onRemove(owner);
   }
   
   
   /**
    * Overridden to update the user interface of this graph.
    */
   public void onDiscard(TSGraphObject owner) {
      // The UI is told about the discard before super.onDiscard runs.
      if (getUI() instanceof TSEGraphUI) {
         ((TSEGraphUI) getUI()).onOwnerDiscarded();
      }
      
      super.onDiscard(owner);
   }
   
   
   // ------------------------------------------------------------------------
   // End of inherited methods.
   // ========================================================================
   
   
   /**
    * Tells if this graph is selected.
    *
    * @return  <code>true</code> if this graph is selected;
    *          <code>false</code> otherwise.
    *
    * @see #setSelected
    */
   public boolean isSelected() {
      return selected;
   }
   
   
   /**
    * Sets the selection status of this graph to the specified value. <p><p>
    *
    * Selecting this graph deselects the graph previously selected in the
    * owner graph manager.
    *
    * @param  selected  The selection status to be set. Use <code>true</code> to
                        set graph to be selected, <code>false</code> to set it
                        to be deselected.
    * @throws IllegalStateException if this graph has no owner.
    * @see #isSelected
    */
   public void setSelected(boolean selected) {
      // The ownerless check runs only when the state actually changes. Deselecting a graph that is
      // already deselected returns quietly even when it has no owner.
      if (selected != this.selected) {
         TSEGraphManager owner = (TSEGraphManager)getOwner();
         
         if (owner == null) {
            throw new IllegalStateException("graph has no owner");
         }
         
         TSESelectionChangeEvent selectionChangeEvent = new TSESelectionChangeEvent(
         TSESelectionChangeEvent.GRAPH_SELECTION_CHANGED, new TSESelectionChangeEventData(this, selected));
         
         // The first call is made with the flag set to true, and its boolean result gates the
         // whole change. When it returns false, nothing is changed and the second fireEvent below
         // is never reached.
         if (fireEvent(selectionChangeEvent, true)) {
            boolean coalesce = isCoalesce();
            
            // Coalescing is switched on for the nested deselection and both events. Afterwards the
            // caller's earlier setting is restored rather than forced to false, so an outer
            // coalescing scope stays intact.
            setCoalesce(true);
            
            if (selected) {
               // deselect previously selected graph if any
               
               TSEGraph selectedGraph = owner.selectedGraph();
               
               if (selectedGraph != null) {
                  // This recursive call deselects the other graph and fires that graph's own
                  // selection event before this graph is marked. It keeps at most one graph per
                  // manager selected.
                  selectedGraph.setSelected(false);
               }
               
               this.selected = true;
               // The manager's selectedGraph field is written directly here. It is kept in step
               // with the selected flag only through this method.
               owner.selectedGraph = this;
            } else {
               this.selected = false;
               owner.selectedGraph = null;
            }
            
            fireEvent(selectionChangeEvent);
            
            setCoalesce(coalesce);
         }
      }
   }
   
   
   /**
    * Tells if this graph is intersected by dragging of some object.
    *
    * @return <code>true</code> if this graph is intersected by dragging of
              some object; <code>false</code> otherwise.
    */
   public boolean isDragged() {
      return dragged;
   }
   
   
   /**
    * Sets status flag determining whether this graph is intersected by dragging
    * of some objects.
    *
    * @param dragged status flag determining whether this graph is intersected by
    *                dragging of some objects.
    */
   public void setDragged(boolean dragged) {
      this.dragged = dragged;
   }
   
   public void setResized(boolean resized) {
      this.resized = resized;
   }
   
   public boolean isResized() {
      return resized;
   }
   
   
   // ========================================================================
   // Selection status.
   // ------------------------------------------------------------------------
   
   
   /**
    * Polls whether this graph has any selected objects.
    *
    * @return <code>true</code> if it has one or more selected objects;
    *         <code>false</code> otherwise.
    */
   public boolean hasSelected() {
      return hasSelectedEdges() || hasSelectedNodes()
      || hasSelectedEdgeLabels() || hasSelectedNodeLabels()
      || hasSelectedConnectorLabels() || hasSelectedConnectors();
   }
   
   
   /**
    * Polls whether this graph has any selected nodes.
    *
    * @return <code>true</code> if it has one or more selected nodes;
    *         <code>false</code> otherwise.
    */
   public boolean hasSelectedNodes() {
      return !this.selectedNodes.isEmpty();
   }
   
   
   /**
    * Polls whether this graph has one or more selected edges of the specified
    * type.
    *
    * @param  testMetaEdgesFlag  When <code>true</code> any selected edge
    *                            counts, meta-edges included; otherwise only
    *                            selected non-meta-edges count.
    * @return                    <code>true</code> if it has one or more
    *                            selected edges of the specified type;
    *                            <code>false</code> otherwise.
    */
   public boolean hasSelectedEdges(boolean testMetaEdgesFlag) {
      // When meta-edges do not count, the loop stops at the first selected edge that is not a
      // meta-edge. An empty list skips the loop and gives false.
      boolean hasEdges = !this.selectedEdges.isEmpty();
      
      if (hasEdges && !testMetaEdgesFlag) {
         hasEdges = false;
         
         for (Iterator edges = this.selectedEdges.iterator();
         !hasEdges && edges.hasNext(); ) {
            hasEdges = ((TSEEdge)edges.next()).isMetaEdge() == false;
         }
      }
      
      return hasEdges;
   }
   
   
   /**
    * Polls whether this graph has one or more selected edges, meta-edges
    * included.
    *
    * @return  <code>true</code> if it has one or more selected edges;
    *          <code>false</code> otherwise.
    */
   public boolean hasSelectedEdges() {
      return hasSelectedEdges(true);
   }
   
   
   /**
    * Polls whether this graph has one or more selected edge labels.
    *
    * @return  <code>true</code> if it has one or more selected edge labels;
    *          <code>false</code> otherwise.
    */
   public boolean hasSelectedEdgeLabels() {
      return hasSelectedEdgeLabels(true);
   }
   
   
   /**
    * Polls whether this graph has one or more selected edge labels of the
    * specified type.
    *
    * @param   testMetaEdgeLabelsFlag When <code>true</code> any selected edge
    *          label counts, labels of meta-edges included; otherwise only
    *          selected labels of non-meta-edges count.
    * @return  <code>true</code> if it has one or more selected edge labels of
    *          the specified type; <code>false</code> otherwise.
    */
   public boolean hasSelectedEdgeLabels(boolean testMetaEdgeLabelsFlag) {
      boolean hasLabels = !this.selectedEdgeLabels.isEmpty();
      
      if (hasLabels && !testMetaEdgeLabelsFlag) {
         hasLabels = false;
         
         for (Iterator labels = this.selectedEdgeLabels.iterator();
         !hasLabels && labels.hasNext(); ) {
            // Every selected edge label's owner must be a TSEEdge, or the cast fails.
            hasLabels = (((TSEEdge)((TSEEdgeLabel)labels.
               next()).getOwner()).isMetaEdge() == false);
         }
      }
      
      return hasLabels;
   }
   
   
   /**
    * Polls whether this graph has one or more selected node labels.
    *
    * @return  <code>true</code> if it has one or more selected node labels;
    *          <code>false</code> otherwise.
    */
   public boolean hasSelectedNodeLabels() {
      return !this.selectedNodeLabels.isEmpty();
   }
   
   
   /**
    * Polls whether this graph has one or more selected connector labels.
    *
    * @return  <code>true</code> if it has one or more selected connector labels;
    *          <code>false</code> otherwise.
    */
   public boolean hasSelectedConnectorLabels() {
      return !this.selectedConnectorLabels.isEmpty();
   }
   
   
   /**
    * Polls whether this graph has one or more selected connectors.
    *
    * @return  <code>true</code> if it has one or more selected connectors;
    *          <code>false</code> otherwise.
    */
   public boolean hasSelectedConnectors() {
      return !this.selectedConnectors.isEmpty();
   }
   
   
   /**
    * Gets the number of selected objects in this graph.
    *
    * @return the number of selected objects in this graph.
    *
    * @see #selectedNodes
    * @see #selectedEdges
    * @see #selectedEdgeLabels
    * @see #selectedNodeLabels
    * @see #selectedConnectorLabels
    * @see #selectedConnectors
    * @see #hasSelected
    */
   public int numberOfSelectedObjects() {
      // The total is the sum of the six list sizes. For example, 2 nodes, 1 edge and 3 labels give
      // 6.
      return selectedEdges().size() + selectedNodes().size() +
      selectedEdgeLabels().size() + selectedNodeLabels().size() +
      selectedConnectorLabels().size() + selectedConnectors().size();
   }
   
   
   /**
    * Gets list of selected nodes.
    *
    * @return List of selected nodes.
    *
    */
   public List selectedNodes() {
      return this.selectedNodes;
   }
   
   
   /**
    * Gets list of selected edges.
    *
    * @return List of selected edges.
    *
    */
   public List selectedEdges() {
      return this.selectedEdges;
   }
   
   
   /**
    * Gets list of selected edge labels.
    *
    * @return List of selected edge labels.
    *
    */
   public List selectedEdgeLabels() {
      return this.selectedEdgeLabels;
   }
   
   
   /**
    * Gets list of selected node labels.
    *
    * @return List of selected node labels.
    *
    */
   public List selectedNodeLabels() {
      return this.selectedNodeLabels;
   }
   
   
   /**
    * Gets list of selected connector labels.
    *
    * @return List of selected connector labels.
    *
    */
   public List selectedConnectorLabels() {
      return this.selectedConnectorLabels;
   }
   
   
   /**
    * Gets list of selected connectors.
    *
    * @return List of selected connectors.
    *
    */
   public List selectedConnectors() {
      return this.selectedConnectors;
   }
   
   
   /**
    * Sets the selection status of each node, edge, label and connector owned
    * by the graph to the specified selection mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAll(boolean select) {
      selectAllEdges(select);
      selectAllNodes(select);
      selectAllEdgeLabels(select);
      selectAllNodeLabels(select);
      selectAllConnectorLabels(select);
      selectAllConnectors(select);
   }
   
   
   /**
    * Sets the selection flag in the state of each node owned by the graph to
    * the specified selection mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAllNodes(boolean select) {
      selectAllNodes(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each node owned by the graph to
    * the specified selection mode. If parameter <code>exclude</code> is not
    * <code>null</code> it must be a <code>TSEObject</code> owned by this
    * graph. In this case no changes are made to the selection status of the
    * object specified by the <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection status.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllNodes(boolean select, TSEObject exclude) {
      // Only a TSENode can match the exclude object here. An exclude object of any other kind
      // leaves every node affected.
      boolean excludeNodeFlag = (exclude instanceof TSENode);
      // The caller's coalescing setting is saved and restored at the end instead of being reset to
      // false. deselectAll wraps these calls in its own coalescing scope, and that scope has to
      // survive each one.
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         for (TSENode node : (List<TSENode>) nodes()) {
            // Continue if excluded node is present.
            
            if (excludeNodeFlag && (exclude == node)) {
               continue;
            }
            
            node.setSelected(select);
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selected = this.selectedNodes();
         int i = 0;
         
         // The index moves on only when the list did not shrink. Deselecting an item removes it
         // from this list, so the next item slides into slot i; an excluded item stays put, so i
         // must advance past it. For example, with [a, b, c] and b excluded: a is removed, leaving
         // [b, c] with i still 0; b is skipped and i becomes 1; c is removed, leaving [b], and the
         // loop ends at size 1.
         while (i < selected.size()) {
            TSENode selectedNode = (TSENode)selected.get(i);
            // The size is taken before the call so the check below can tell whether setSelected
            // removed the item.
            int size = selected.size();
            
            if (!excludeNodeFlag || (exclude != selectedNode)) {
               selectedNode.setSelected(false);
            }
            
            if (size == selected.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Sets the selection flag in the state of each edge owned by the graph to
    * the specified selection mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAllEdges(boolean select) {
      selectAllEdges(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each viewable edge owned by the
    * graph to the specified selection mode. If parameter <code>exclude</code>
    * is not <code>null</code>, it must be a <code>TSEObject</code> owned by
    * this graph. In this case no changes are made to the selection status of
    * the object specified by the <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection status.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllEdges(boolean select, TSEObject exclude) {
      boolean excludeEdgeFlag = (exclude instanceof TSEEdge);
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         Iterator edges;
         
         // An intergraph graph selects from its disconnected edges instead of its own edge list.
         // Either way, only viewable edges are selected.
         if (isIntergraph()) {
            edges = disconnectedEdges().iterator();
         } else {
            edges = edges().iterator();
         }
         
         while (edges.hasNext()) {
            TSEEdge edge = (TSEEdge)edges.next();
            
            if (edge.isViewable()) {
               // Continue if excluded edge is present.
               
               if (excludeEdgeFlag && (exclude == edge)) {
                  continue;
               }
               
               edge.setSelected(select);
            }
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selected = this.selectedEdges();
         int i = 0;
         
         while (i < selected.size()) {
            TSEEdge selectEdge = (TSEEdge)selected.get(i);
            int size = selected.size();

            if (!excludeEdgeFlag || (exclude != selectEdge)) {
               selectEdge.setSelected(false);
            }
            
            if (size == selected.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any edge
    * owned by the graph to the specified selection mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAllEdgeLabels(boolean select) {
      selectAllEdgeLabels(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any
    * viewable edge owned by the graph to the specified selection mode. If
    * parameter <code>exclude</code> is not <code>null</code>, it must be a
    * <code>TSEObject</code> owned by this graph. In this case no changes are
    * made to the selection status of the object specified by the
    * <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection status.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllEdgeLabels(boolean select, TSEObject exclude) {
      boolean excludeLabelFlag = (exclude instanceof TSEEdgeLabel);
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         Iterator edges;
         if (isIntergraph()) {
            edges = disconnectedEdges().iterator();
         }
         else {
            edges = edges().iterator();
         }
         
         while (edges.hasNext()) {
            TSEEdge edge = (TSEEdge)edges.next();
            
            // Labels are selected only on viewable edges. Deselection below clears every selected
            // label, whether or not its edge is viewable.
            if (edge.isViewable()) {
               for (TSEEdgeLabel label : (List<TSEEdgeLabel>) edge.labels()) {
                  // Continue if excluded label is present.
                  
                  if (excludeLabelFlag && (label == exclude)) {
                     continue;
                  }
                  
                  label.setSelected(select);
               }
            }
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selectedLabels = this.selectedEdgeLabels();
         int i = 0;
         
         while (i < selectedLabels.size()) {
            TSEEdgeLabel selectedLabel = (TSEEdgeLabel)selectedLabels.get(i);
            int size = selectedLabels.size();
            
            if (!excludeLabelFlag || (selectedLabel != exclude)) {
               selectedLabel.setSelected(false);
            }
            
            if (size == selectedLabels.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any node
    * owned by the graph to the specified selection mode. <p><p>
    *
    * @param  select  The selection mode.
    */
   public void selectAllNodeLabels(boolean select) {
      selectAllNodeLabels(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any node
    * owned by the graph to the specified selection mode. If parameter
    * <code>exclude</code> is not <code>null</code>, it must be a
    * <code>TSEObject</code> owned by this graph. In this case no changes are
    * made to the selection status of the object specified by the
    * <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection status.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllNodeLabels(boolean select, TSEObject exclude) {
      boolean excludeLabelFlag = (exclude instanceof TSENodeLabel);
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         for (TSENode node : (List<TSENode>) nodes()) {
            for (TSENodeLabel label : (List<TSENodeLabel>) node.labels()) {
               // Continue if excluded label is present.
               
               if (excludeLabelFlag && (exclude == label)) {
                  continue;
               }
               
               label.setSelected(select);
            }
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selectedLabels = this.selectedNodeLabels();
         int i = 0;
         
         while (i < selectedLabels.size()) {
            TSENodeLabel selectedLabel = (TSENodeLabel)selectedLabels.get(i);
            int size = selectedLabels.size();
            
            if (!excludeLabelFlag || (exclude != selectedLabel)) {
               selectedLabel.setSelected(false);
            }
            
            if (size == selectedLabels.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any
    * connector of the nodes owned by the graph to the specified selection
    * mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAllConnectorLabels(boolean select) {
      selectAllConnectorLabels(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each label attached to any
    * connector of the nodes owned by the graph to the specified selection
    * mode. If parameter <code>exclude</code> is not <code>null</code>, it must
    * be a <code>TSEObject</code> that is owned by this graph. In this case no
    * changes are made to the selection status of the object specified by the
    * <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection status.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllConnectorLabels(boolean select, TSEObject exclude) {
      boolean excludeLabelFlag = (exclude instanceof TSEConnectorLabel);
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         for (TSENode node : (List<TSENode>) nodes()) {
            for (TSEConnector connector : (List<TSEConnector>) node.connectors()) {
               for (TSEConnectorLabel label : (List<TSEConnectorLabel>) connector.labels()) {
                  // Continue if excluded label is present.
                  
                  if (excludeLabelFlag && (exclude == label)) {
                     continue;
                  }
                  
                  label.setSelected(select);
               }
            }
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selectedLabels = this.selectedConnectorLabels();
         int i = 0;
         
         while (i < selectedLabels.size()) {
            TSEConnectorLabel selectedLabel =
            (TSEConnectorLabel)selectedLabels.get(i);
            int size = selectedLabels.size();
            
            if (!excludeLabelFlag || (exclude != selectedLabel)) {
               selectedLabel.setSelected(false);
            }
            
            if (size == selectedLabels.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Sets the selection flag in the state of each connector attached to any
    * node owned by the graph to the specified selection mode. <p><p>
    *
    * @param  select  The selection status.
    */
   public void selectAllConnectors(boolean select) {
      selectAllConnectors(select, null);
   }
   
   
   /**
    * Sets the selection flag in the state of each connector attached to any
    * node owned by the graph to the specified selection mode. If parameter
    * <code>exclude</code> is not <code>null</code>, it must be a
    * <code>TSEObject</code> owned by this graph. In this case no changes are
    * made to the selection status of the object specified by the
    * <code>exclude</code> parameter. <p><p>
    *
    * @param  select   The selection mode.
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void selectAllConnectors(boolean select, TSEObject exclude) {
      boolean excludeConnectorFlag = (exclude instanceof TSEConnector);
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      if (select) {
         for (TSENode node : (List<TSENode>) nodes()) {
            for (TSEConnector connector : (List<TSEConnector>) node.connectors()) {
               // Continue if excluded connector is present.
               
               if (excludeConnectorFlag && (exclude == connector)) {
                  continue;
               }
               
               connector.setSelected(select);
            }
         }
      } else {
         // Remove each non-excluded object from the selected list.
         
         List selectedConnectors = this.selectedConnectors();
         int i = 0;
         
         while (i < selectedConnectors.size()) {
            TSEConnector selectedConnector =
            (TSEConnector)selectedConnectors.get(i);
            int size = selectedConnectors.size();
            
            if (!excludeConnectorFlag || (exclude != selectedConnector)) {
               selectedConnector.setSelected(false);
            }
            
            if (size == selectedConnectors.size()) {
               i++;
            }
         }
      }
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Unselects all objects owned by the graph. <p><p>
    */
   public void deselectAll() {
      deselectAll(null);
   }
   
   
   /**
    * Unselects all objects owned by the graph. If parameter
    * <code>exclude</code> is not <code>null</code>, it must be a
    * <code>TSEObject</code> owned by this graph. In this case no changes are
    * made to the selection status of the object specified by the
    * <code>exclude</code> parameter. <p><p>
    *
    * @param  exclude  Object whose selection is excluded from change.
    */
   public void deselectAll(TSEObject exclude) {
      // All six selectAll calls run under one coalescing scope. Each of them saves and restores
      // this setting, so it stays on until the last call returns.
      boolean coalesce = isCoalesce();
      
      setCoalesce(true);
      
      // Every call gets the same exclude object. Each call ignores an exclude object that is not
      // of its own kind, so one object can be passed for all six.
      selectAllNodes(false, exclude);
      selectAllEdges(false, exclude);
      selectAllEdgeLabels(false, exclude);
      selectAllNodeLabels(false, exclude);
      selectAllConnectorLabels(false, exclude);
      selectAllConnectors(false, exclude);
      
      setCoalesce(coalesce);
   }
   
   
   /**
    * Notifies the nesting manager when the parent node containing this graph
    * is expanded.
    */
   protected void notifyParentOnBoundsUpdate() {
      TSGraphMember parent = getParent();
      
      // Only an expanded parent displays this graph's bounds, so a collapsed parent is not
      // reported to the nesting manager.
      if ((parent != null) && parent.isExpanded()) {
         TSENestingManager manager =
         (TSENestingManager)TSNestingManager.getManager(
         (TSEGraphManager)getOwnerGraphManager());
         manager.updateOnNestedGraphBoundsChange((TSENode)parent);
      }
   }
   
   
   // ------------------------------------------------------------------------
   // End of selection status.
   // ========================================================================
   
   
   // ========================================================================
   // Graphical object bounds.
   // ------------------------------------------------------------------------
   
   
   /**
    * Retrieves the bounds of all selected nodes in the graph.
    *
    * @return Union bounding rectangle for all selected nodes of the graph.
    *         <code>Null</code> if there is no selected nodes.
    */
   public TSRect getSelectedNodesBounds() {
      TSRect bounds = null;
      
      if (hasSelectedNodes()) {
         bounds = new TSRect();
         
         Iterator nodes = selectedNodes.iterator();
         // hasSelectedNodes guarantees at least one element. The result is seeded from the first
         // node's bounds rather than merged into a fresh rectangle, so it covers the selected
         // nodes only.
         TSENode node = (TSENode)nodes.next();
         
         // The bounds are seeded from the first element, then every further element is merged in.
         bounds.setBounds(node.getBounds(4));
         
         while (nodes.hasNext()) {
            node = (TSENode)nodes.next();
            
            bounds.merge(node.getBounds(4));
         }
      }
      
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected edges in the graph.
    *
    * @return Union bounding rectangle for all selected edges of the graph.
    *         It can be empty if there are no selected edges.
    */
   public TSRect getSelectedEdgesBounds() {
      TSRect bounds = new TSRect();
      
      List edges = getOwnerGraphManager().intergraphEdges();
      boolean found = false;
      
      if (edges.size() > 0) {
         Iterator intergraphEdges = edges.iterator();
         
         while (intergraphEdges.hasNext()) {
            TSEEdge intergraphEdge = (TSEEdge)intergraphEdges.next();
            
            if (intergraphEdge.isReachable() &&
            intergraphEdge.getTransformGraph() == this &&
            intergraphEdge.isViewable() && intergraphEdge.isSelected()) {
               if (found) {
                  bounds.merge(intergraphEdge.getBounds(1));
               } else {
                  bounds.setBounds(intergraphEdge.getBounds(1));
                  found = true;
               }
            }
         }
      }
      
      if (hasSelectedEdges()) {
         Iterator iter = this.selectedEdges.iterator();
         TSEEdge edge = (TSEEdge)iter.next();
         
         if (found) {
            bounds.merge(edge.getBounds(1));
         } else {
            bounds.setBounds(edge.getBounds(1));
         }
         
         while (iter.hasNext()) {
            edge = (TSEEdge)iter.next();
            
            bounds.merge(edge.getBounds(1));
         }
      }
      
      // Unlike the node, node-label and connector getters, this one never returns null. With
      // nothing to cover it returns a new, empty TSRect.
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected node labels in the graph.
    *
    * @return Union bounding rectangle for all selected node labels of the
    *         graph. <code>Null</code> if there is no selected node labels.
    */
   public TSRect getSelectedNodeLabelsBounds() {
      TSRect bounds = null;
      
      if (hasSelectedNodeLabels()) {
         bounds = new TSRect();
         
         Iterator labels = selectedNodeLabels.iterator();
         TSENodeLabel label = (TSENodeLabel)labels.next();
         
         bounds.setBounds(label.getBounds());
         
         while (labels.hasNext()) {
            label = (TSENodeLabel)labels.next();
            
            bounds.merge(label.getBounds());
         }
      }
      
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected edge labels in the graph.
    *
    * @return Union bounding rectangle for all selected edge labels of the
    *         graph. It can be empty if there are no selected edge labels.
    */
   public TSRect getSelectedEdgeLabelsBounds() {
      TSRect bounds = new TSRect();
      boolean found = false;
      
      for (TSEEdge intergraphEdge : (List<TSEEdge>) getOwnerGraphManager().intergraphEdges()) {
         if (intergraphEdge.isReachable() &&
         intergraphEdge.getTransformGraph() == this &&
         intergraphEdge.isViewable()) {
            for (TSEEdgeLabel label : (List<TSEEdgeLabel>) intergraphEdge.labels()) {
               if (label.isSelected()) {
                  if (found) {
                     bounds.merge(label.getBounds());
                  } else {
                     bounds.setBounds(label.getBounds());
                     found = true;
                  }
               }
            }
         }
      }
      
      if (hasSelectedEdgeLabels()) {
         Iterator iter = this.selectedEdgeLabels.iterator();
         TSEEdgeLabel label = (TSEEdgeLabel)iter.next();
         
         if (found) {
            bounds.merge(label.getBounds());
         } else {
            bounds.setBounds(label.getBounds());
         }
         
         while (iter.hasNext()) {
            label = (TSEEdgeLabel)iter.next();
            
            bounds.merge(label.getBounds());
         }
      }
      
      // This never returns null. When nothing is covered, the result is a new, empty TSRect.
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected connector labels in the graph.
    *
    * @return Union bounding rectangle for all selected connector labels of the
    *         graph. <code>Null</code> if there is no selected connector labels.
    */
   public TSRect getSelectedConnectorLabelsBounds() {
      TSRect bounds = null;
      
      if (hasSelectedConnectorLabels()) {
         bounds = new TSRect();
         
         Iterator labels = selectedConnectorLabels.iterator();
         TSEConnectorLabel label = (TSEConnectorLabel)labels.next();
         
         bounds.setBounds(label.getBounds());
         
         while (labels.hasNext()) {
            label = (TSEConnectorLabel)labels.next();
            
            bounds.merge(label.getBounds());
         }
      }
      
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected connectors in the graph.
    *
    * @return Union bounding rectangle for all selected connectors of the
    *         graph. <code>Null</code> if there is no selected connectors.
    */
   public TSRect getSelectedConnectorsBounds() {
      TSRect bounds = null;
      
      if (hasSelectedConnectors()) {
         bounds = new TSRect();
         
         Iterator iter = selectedConnectors.iterator();
         TSEConnector connector = (TSEConnector)iter.next();
         
         bounds.setBounds(connector.getBounds());
         
         while (iter.hasNext()) {
            connector = (TSEConnector)iter.next();
            bounds.merge(connector.getBounds());
         }
      }
      
      return bounds;
   }
   
   
   /**
    * Retrieves the bounds of all selected objects in the graph.
    *
    * @return Union bounding rectangle for all selected objects of the graph.
    *         <code>Null</code> if there is no selected objects.
    */
   public TSRect getSelectedObjectsBounds() {
      TSRect bounds = null;
      
      if (hasSelected()) {
         List rects = new LinkedList();
         
         if (hasSelectedNodes()) {
            rects.add(getSelectedNodesBounds());
         }
         
         if (hasSelectedEdges()) {
            rects.add(getSelectedEdgesBounds());
         }
         
         if (hasSelectedConnectors()) {
            rects.add(getSelectedConnectorsBounds());
         }
         
         if (hasSelectedNodeLabels()) {
            rects.add(getSelectedNodeLabelsBounds());
         }
         
         if (hasSelectedEdgeLabels()) {
            rects.add(getSelectedEdgeLabelsBounds());
         }
         
         if (hasSelectedConnectorLabels()) {
            rects.add(getSelectedConnectorLabelsBounds());
         }
         
         Iterator iter = rects.iterator();
         // hasSelected guarantees at least one entry, so the first next() call is safe. Each
         // per-kind getter is called only when its own has* test is true, so no null rectangle
         // enters the list. The first rectangle is copied so that merging never changes the
         // rectangle that getter returned.
         bounds = new TSRect((TSConstRect)iter.next());
         
         while (iter.hasNext()) {
            bounds.merge((TSConstRect)iter.next());
         }
      }
      
      return bounds;
   }
   
   
   /**
    * Performs object copying. Copies the URL and a clone of the user
    * interface of the given graph and notifies its cloning manager.
    */
   public void copy(Object copy, boolean aggregate) {
      // super.copy runs first so that the base attributes are in place before the URL, the UI and
      // the cloning hook are handled.
      super.copy(copy, aggregate);
      
      if (copy instanceof TSEGraph) {
         TSEGraph graph = (TSEGraph)copy;
         
         url = graph.getURL();
         
         if (graph.getUI() != null) {
            // The source UI is cloned rather than shared. setUI then makes this graph the owner of
            // the clone.
            setUI((TSObjectUI)graph.getUI().clone());
         }
         
         TSEGraphManager graphManager =
         (TSEGraphManager)graph.getOwnerGraphManager();
         
         if (graphManager != null &&
         graphManager.getCloningManager() != null) {
            // The cloning manager is called with the new graph first and the source graph second,
            // after everything else has been copied.
            graphManager.getCloningManager().onClone(this, graph);
         }
      }
   }
   
   
   /**
    * Sets rectangle representing original visible bounds of this graph. A copy
    * of the given rectangle is stored.
    *
    * @param visibleBounds  visible bounds of this graph, or <code>null</code>.
    *
    */
   public void setOriginalVisibleBounds(TSConstRect visibleBounds) {
      if (visibleBounds == null) {
         originalVisibleBounds = null;
      } else {
         // A copy is stored, so later changes to the caller's rectangle do not show up here.
         originalVisibleBounds = new TSConstRect(visibleBounds);
      }
   }
   
   /**
    * Gets rectangle representing original visible bounds of this graph.
    *
    * @return the setting of original visible bounds.
    *
    */
   public TSConstRect getOriginalVisibleBounds() {
      return originalVisibleBounds;
   }
   
   
   // ------------------------------------------------------------------------
   // End of graphical object bounds.
   // ========================================================================
   
   
   // ========================================================================
   // Inspector properties implementation.
   // ------------------------------------------------------------------------
   
   /**
    * Gets IDs of all properties from this graph.
    *
    * @param ids   list receiving the inspector property IDs.
    *
    */
   public void getInspectorPropertyIDs(List ids) {
      ids.add(NAME_ID);
      ids.add(URL_ID);
      ids.add(NODES_ID);
      ids.add(EDGES_ID);
      ids.add(LABELS_ID);
      ids.add(CHILD_DRAWINGS_ID);
      
      // The UI's own property IDs are appended after this graph's fixed set.
      if (graphUI != null) {
         graphUI.getInspectorPropertyIDs(ids);
      }
   }
   
   /**
    * Gets inspector property having the specified ID.
    *
    * @param pid Property ID.
    * @return the inspector property having the specified ID.
    */
   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID pid) {
      if (pid.equals(NAME_ID)) {
         // The name is the tag only when the tag is a String. Any other tag, null included, is
         // shown as an empty string.
         if (getTag() instanceof String) {
            return new TSEInspectorProperty(new String((String)getTag()));
         } else {
            return new TSEInspectorProperty(new String());
         }
      } else if (pid.equals(TOOLTIP_ID)) {
         if (getTooltipText() != null) {
            return new TSEInspectorProperty(new String(getTooltipText()));
         } else {
            return new TSEInspectorProperty(new String());
         }
      } else if (pid.equals(URL_ID)) {
         if (getURL() != null) {
            return new TSEInspectorProperty(getURL().toExternalForm());
         } else {
            return new TSEInspectorProperty(new String());
         }
      } else if (pid.equals(NODES_ID)) {
         // Passing false as the second argument marks each count property differently from the
         // name, tooltip and URL properties, which are the ones the setter accepts.
         return new TSEInspectorProperty(new Integer(numberOfNodes()), false);
      } else if (pid.equals(EDGES_ID)) {
         return new TSEInspectorProperty(new Integer(numberOfEdges()), false);
      } else if (pid.equals(LABELS_ID)) {
         // The label count is the sum of node, connector and edge labels. For example, 2 + 1 + 3
         // is reported as 6.
         return new TSEInspectorProperty(new Integer(numberOfNodeLabels() +
         numberOfConnectorLabels() + numberOfEdgeLabels()), false);
      } else if (pid.equals(CHILD_DRAWINGS_ID)) {
         // The count is numberOfGraphs() minus one. For example, 3 graphs are reported as 2 child
         // drawings.
         return
         new TSEInspectorProperty(new Integer(numberOfGraphs() - 1), false);
      }
      
      // Properties not matched above are looked up in the graph UI. A null answer from the UI, or
      // no UI at all, gives null.
      if (graphUI != null) {
         TSEInspectorProperty prop = graphUI.getInspectorProperty(pid);
         
         if (prop != null) {
            return prop;
         }
      }
      
      return null;
   }
   
   
   /**
    * Sets property having the specified ID.
    *
    * @param pid    property ID.
    * @param prop   inspector property to be set.
    *
    * @return this method return one of the following codes:
    * 0 - property is not found;
    * 1 - the underlying object was changed;
    * 2 - just appearance was changed.
    */
   public int setInspectorProperty(TSEInspectorPropertyID pid,
   TSEInspectorProperty prop) {
      int result;
      
      if (pid.equals(NAME_ID)) {
         // The name is stored as the tag exactly as given, without conversion to a String, so the
         // getter shows it only if it is a String.
         setTag(prop.getValue());
         
         // Code 1 means the underlying object changed. Tooltip and URL changes return 2, which
         // means only the appearance changed.
         result = 1;
      } else if (pid.equals(TOOLTIP_ID)) {
         String tooltipText = null;
         
         if (prop.getValue() != null) {
            tooltipText = prop.getValue().toString();
         }
         
         setTooltipText(tooltipText);
         
         result = 2;
      } else if (pid.equals(URL_ID)) {
         // The property value must be a String, or the cast fails. It is passed through
         // TSSystem.getValidatedURL before it is stored.
         setURL(TSSystem.getValidatedURL((String)prop.getValue()));
         
         result = 2;
      } else {
         // Other properties are handled by the graph UI, if any.
         
         if (graphUI != null) {
            result = graphUI.setInspectorProperty(pid, prop);
         } else {
            result = 0;
         }
      }
      
      return result;
   }
   
   
   // ------------------------------------------------------------------------
   // End of inspector properties implementation.
   // ========================================================================
   
   
   // ========================================================================
   // Level control methods.
   // ------------------------------------------------------------------------
   
   
   /**
    * Gets the level number of this graph.
    *
    * @return the level number of this graph.
    *
    */
   public int levelNumber() {
      return 2;
   }
   
   
   /**
    * Expands every collapsed node that owns a child graph of this graph.
    *
    * @see     #expandSelected
    * @see     #collapseAll
    * @see     #collapseSelected
    * @see     #expandOrCollapse
    * @see     #buildChildGraphList
    * @see     TSENestingManager
    */
   public void expandAll() {
      // The nesting feature is checked before any node is looked at or changed.
      LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
      expandOrCollapse(true, false);
   }
   
   
   /**
    * Collapses every expanded node that owns a child graph of this graph.
    *
    * @see     #collapseSelected
    * @see     #expandAll
    * @see     #expandSelected
    * @see     #expandOrCollapse
    * @see     #buildChildGraphList
    * @see     TSENestingManager
    */
   public void collapseAll() {
      LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
      expandOrCollapse(false, false);
   }
   
   
   /**
    * Expands every selected collapsed node that owns a child graph of this
    * graph.
    *
    * @see     #expandAll
    * @see     #collapseAll
    * @see     #collapseSelected
    * @see     #expandOrCollapse
    * @see     #buildChildGraphList
    * @see     TSENestingManager
    */
   public void expandSelected() {
      LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
      expandOrCollapse(true, true);
   }
   
   
   /**
    * Collapses every selected expanded node that owns a child graph of this
    * graph.
    *
    * @see     #collapseAll
    * @see     #expandAll
    * @see     #expandSelected
    * @see     #expandOrCollapse
    * @see     #buildChildGraphList
    * @see     TSENestingManager
    */
   public void collapseSelected() {
      LicenseGate.checkFeature(ToolFeatureKeys.NESTING);
      expandOrCollapse(false, true);
   }
   
   
   /**
    * Expands or collapses the nodes owning child graphs of this graph and
    * adjusts the clippings of their incident edges.
    *
    * @param expand          When <code>true</code> collapsed nodes are
    *                        expanded; when <code>false</code> expanded nodes
    *                        are collapsed.
    * @param considerSelect  Determines whether the method considers only
    *                        selected nodes.
    *
    * @see     #expandAll
    * @see     #collapseAll
    * @see     #collapseSelected
    * @see     #expandSelected
    * @see     #buildChildGraphList
    * @see     TSENestingManager
    */
   void expandOrCollapse(boolean expand, boolean considerSelect) {
      List nodes = new ObjectList();
      List graphs = new ObjectList();
      
      buildChildGraphList(graphs);
      
      // Build list of appropriate nodes.
      
      for (TSDGraph childGraph : (List<TSDGraph>) graphs) {
         // Only child graphs whose parent is a TSENode are considered. Any other parent is
         // skipped.
         if (childGraph.getParent() instanceof TSENode) {
            TSENode node = (TSENode)childGraph.getParent();
            
            // A node is chosen only if it is not yet in the target state: collapsed nodes when
            // expanding, expanded nodes when collapsing. When considerSelect is true, the node
            // must also be selected.
            if (node.isExpanded() == !expand
            && (considerSelect == false || node.isSelected())) {
               nodes.add(node);
            }
         }
      }
      
      // Expand or collapse the nodes.
      
      Iterator iter = nodes.iterator();
      
      // Nodes are gathered first and changed only afterwards. Every selection and expansion test
      // therefore sees the state from before any node was expanded or collapsed.
      while (iter.hasNext()) {
         TSDNode node = (TSENode)iter.next();
         
         if (expand) {
            TSNestingManager.expand(node);
         } else {
            TSNestingManager.collapse(node);
         }
         
         // Expanding or collapsing changes the node's bounds, so the edges attached to it are
         // re-clipped after each change.
         node.adjustIncidentClippings();
      }
   }
   
   
   // ------------------------------------------------------------------------
   // End of level control methods.
   // ========================================================================
   
   public TSDGraph newHideGraph() {
      // This returns a new TSEGraph, so the hide graph is also a graphical graph.
      return new TSEGraph();
   }
   
   
   
   // ========================================================================
   // Tooltip.
   // ------------------------------------------------------------------------
   
   
   /**
    * Sets the tooltip text for this graph.
    *
    * @param tooltip The tooltip for this graph.
    *
    */
   public void setToolTipText(String tooltip) {
      setTooltipText(tooltip);
   }
   
   
   /**
    * Sets the tooltip text for this graph. A property change event is fired
    * when the text changes.
    *
    * @param tooltip The tooltip text of this graph.
    */
   public void setTooltipText(String tooltip) {
      // If the tooltip has really changed, record the change and notify any
      // listeners.
      
      String oldTooltip = tooltipText;
      
      if (tooltip != null) {
         // A separate String copy is stored rather than the caller's instance.
         tooltipText = new String(tooltip);
      } else {
         tooltipText = null;
      }
      
      // The event fires only when the old and new text differ. Setting the same text again, or
      // null twice, stays silent.
      if (!TSSystem.equals(oldTooltip, tooltipText)) {
         // Notify property changed listeners.
         
         fireEvent(
         new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TOOLTIP_CHANGED,
         new TSEPropertyChangeEventData(this, oldTooltip, tooltipText)));
      }
   }
   
   
   /**
    * Returns the tooltip text for this object.
    *
    * @return The tooltip text of this graph, or
    * <code>null</code> if no tooltip has been set.
    *
    */
   public String getToolTipText() {
      return getTooltipText();
   }
   
   
   /**
    * Returns the tooltip text for this object.
    *
    * @return The tooltip text of this graph, or
    * <code>null</code> if no tooltip has been set.
    */
   public String getTooltipText() {
      return tooltipText;
   }
   
   
   // ------------------------------------------------------------------------
   // End of tooltips.
   // ========================================================================
   
   
   // ========================================================================
   // URLs.
   // ------------------------------------------------------------------------
   
   
   /**
    * Returns the URL of this graph.
    *
    * @return The URL of this graph, or
    * <code>null</code> if no URL has been set for this graph.
    * @see #setURL
    */
   public URL getURL() {
      return url;
   }
   
   
   /**
    * Sets the URL of this graph and fires a property change event.
    *
    * @param url   The url of this graph.
    *
    * @see #getURL
    */
   public void setURL(URL url) {
      URL oldURL = this.url;
      
      this.url = url;
      
      // Unlike the tooltip setter, this fires the change event every time, even when the URL is
      // unchanged.
      fireEvent(
      new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED,
      new TSEPropertyChangeEventData(this, oldURL, url)));
   }
   
   
   // ------------------------------------------------------------------------
   // End of URLs.
   // ========================================================================
   
   
   // ========================================================================
   // Highlighting.
   // ------------------------------------------------------------------------
   
   
   /**
    * Always returns <code>false</code>, as graphs cannot be highlighted.
    *
    * @return <code>false</code>.
    */
   public boolean isHighlighted() {
      return false;
   }
   
   
   /**
    * Does nothing, as graphs cannot be highlighted.
    *
    * @param highlight ignored.
    */
   public void setHighlighted(boolean highlight) {
   }
   
   // ------------------------------------------------------------------------
   // End of highlighting.
   // ========================================================================
   
   
   // ========================================================================
   // Scripting interface.
   // ------------------------------------------------------------------------
   
   /**
    * Returns a string indicating whether this object provides a script
    * recording interface, and if it does, what kind of interface(s) it provides.
    * By default, this method returns <code>null</code>
    *
    * @return String indicating whether a script interface is available
    *
    */
   public String getContextType() {
      return contextType;
   }
   
   
   /**
    * Sets a string indicating the type of script recording interface that
    * this graph provides.
    *
    * @param contextType Indicates what kind of script recording interface this
    *    object provides
    */
   public void setContextType(String contextType)
   {
      this.contextType = contextType;
   }
   
   // ------------------------------------------------------------------------
   // End of scripting interface.
   // ========================================================================
   
}
