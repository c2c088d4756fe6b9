package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;

import java.net.URL;
import java.util.List;

/**
 * An edge of a graphical drawing. It extends {@link com.ralrotro.drawing.TSDEdge}
 * with a UI, selection, highlighting, tooltip, URL and inspector support.
 */
public class TSEEdge extends TSDEdge implements TSEObject, TSEInspectable {



   /**
    * The inspector property ID of the name property.
    */
   public static TSEInspectorPropertyID NAME_ID =
         new TSEInspectorPropertyID(
               TSEResourceBundleWrapper
                     .getSystemLabelBundle().getStringSafely(
                     "Name"),
               String.class);

   /**
    * The inspector property ID of the tooltip property.
    */
   public static TSEInspectorPropertyID TOOLTIP_ID =
         new TSEInspectorPropertyID(
               TSEResourceBundleWrapper
                     .getSystemLabelBundle().getStringSafely(
                     "Tooltip"),
               String.class);

   /**
    * The inspector property ID of the URL property.
    */
   public static TSEInspectorPropertyID URL_ID =
         new TSEInspectorPropertyID(
               TSEResourceBundleWrapper
                     .getSystemLabelBundle().getStringSafely("URL"),
               String.class);
   // attributes
   TSEdgeUI ui;
   boolean dragged;
   boolean resized;
   boolean selected;
   boolean highlighted;
   URL url;
   String tooltipText = null;
   String contextType = null;
   /**
    * The entry of this edge in the owner graph's selected edges.
    */
   SelectionState selectionData;


   /**
    * This is a constructor, used internally to create a graph object.
    */
   protected TSEEdge() {

   }


   /**
    * This is an initializer, automatically called by the constructor.
    * It clears the UI of this edge.
    */
   @Override
   protected void initGraphObject() {

      super.initGraphObject();
      // This is cleared after the superclass initializer so the edge starts with no UI.
      this.ui = null;
   }


   /**
    * Creates an empty edge label.
    *
    * @return an edge's label.
    */
   @Override
   protected TSEdgeLabel newLabel() {

      return new TSEEdgeLabel(this);
   }


   /**
    * Adds a new label to this edge, using the label builder of the owner
    * graph manager if there is one.
    * @return a label.
    */
   @Override
   public TSEdgeLabel addLabel() {

      // The label builder is used only when there is an owner graph manager and it has a builder.
      // Otherwise the plain superclass label is added. The manager is assumed to be a
      // TSEGraphManager.
      return
            getOwnerGraphManager() != null &&
                  ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder() != null ?
                  ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder().addEdgeLabel(this) :
                  super.addLabel();
   }


   /**
    * Adds a new label to this edge, using the label builder if the parameter is true.
    *
    * @param autoPlace	true to add the label as {@link #addLabel()} does, false to add a plain label.
    * @return The label added to this edge.
    */
   @Override
   public TSEdgeLabel addLabel(boolean autoPlace) {
      // With false, the label builder is bypassed even when one exists.
      if (autoPlace) {
         return addLabel();
      } else {
         return super.addLabel();
      }
   }


   /**
    * Gets the UI object of this <code>TSObject</code>. If no
    * <code>UI</code> is attached, this method returns <code>null</code>.
    *
    * @return  a ui.
    */
   public TSObjectUI getUI() {
      return this.ui;
   }


   /**
    * Retrieves the <code>TSEdgeUI</code> appearance object of
    * this <code>TSObject</code> with the type <code>TSEdgeUI</code>.
    * If no appearance object is attached, it returns <code>null</code>.
    *
    * @return  the current <code>TSEdgeUI</code> appearance object of
    *          this <code>TSObject</code> with the type <code>TSEdgeUI</code>,
    *          or <code>null</code> if there is no attached appearance of
    *          this type
    */
   public TSEdgeUI getEdgeUI() {
      return this.ui;
   }


   /**
    * Sets the edge appearance of this object to the given UI object if the
    * type of the argument is <code>TSEdgeUI</code>.
    *
    * @param  ui  the new appearance object of this <code>TSObject</code>
    */
   public void setUI(TSObjectUI ui) {
      // Arguments that are not TSEdgeUI, including null, are ignored, so this cannot detach the
      // current UI.
      if (ui instanceof TSEdgeUI) {
         this.ui = (TSEdgeUI) ui;
         this.ui.setOwner(this);
      }
   }


   /**
    * Returns the edge level.
    *
    * @return  the edge level.
    */
   public int levelNumber() {
      return 2;
   }


   /**
    * Does the post-insertion work for this object.
    */
   @Override
   public void onInsert(TSGraphObject owner) {
      super.onInsert(owner);

      // The UI is notified after the superclass insert, and hide marks are updated last, once the
      // edge is in place.
      if (getUI() instanceof TSEEdgeUI) {
         ((TSEEdgeUI) getUI()).onOwnerInserted();
      }

      updateNodeHideMarks();
   }


   /**
    * Does the post-removal work for this object.
    */
   @Override
   public void onRemove(TSGraphObject owner) {
      // These run before super.onRemove, while the edge is still attached. setSelected throws
      // IllegalStateException when getOwner() is null, and the selection manager entry must be
      // released.
      setSelected(false);
      setLabelsSelected(false);
      setHighlighted(false);

      if (getUI() instanceof TSEEdgeUI) {
         ((TSEEdgeUI) getUI()).onOwnerRemoved();
      }

      super.onRemove(owner);

      // The marks are refreshed after super.onRemove so the end nodes see the edge as already
      // removed.
      updateNodeHideMarks();
   }


   /**
    * Does the post-discarding work for this object.
    */
   @Override
   public void onDiscard(TSGraphObject owner) {
      // The UI is notified before super.onDiscard, while the edge is still intact.
      if (getUI() instanceof TSEEdgeUI) {
         ((TSEEdgeUI) getUI()).onOwnerDiscarded();
      }
      super.onDiscard(owner);
   }


   /**
    * Sets the source node for this edge.
    */
   @Override
   public void setSourceNode(TSNode newSource) {
      super.setSourceNode(newSource);
      // Hide marks are refreshed only for a non-null new end. Clearing an end does not update the
      // node it was detached from.
      if (newSource != null) {
         updateNodeHideMarks();
      }
   }


   /**
    * Sets the target node for this edge.
    */
   @Override
   public void setTargetNode(TSNode newTarget) {
      super.setTargetNode(newTarget);
      if (newTarget != null) {
         updateNodeHideMarks();
      }
   }


   /**
    * Connects this edge and updates the hide marks of its end nodes.
    */
   @Override
   protected void connect() {
      super.connect();
      updateNodeHideMarks();
   }


   /**
    * Disconnects this edge and updates the hide marks of its end nodes.
    */
   @Override
   public void disconnect() {
      super.disconnect();
      updateNodeHideMarks();
   }


   /** Update the source and target nodes' hide marks (indicating that an edge is hidden). */
   void updateNodeHideMarks() {
      // Both ends are cast to TSENode, so an end of any other node type throws ClassCastException.
      // Either end may be null, for example while the edge is being connected.
      TSENode targetNode = (TSENode) getTargetNode();
      TSENode sourceNode = (TSENode) getSourceNode();

      if (sourceNode != null) {
         if (sourceNode.getUI() instanceof TSENodeUI) {
            ((TSENodeUI) sourceNode.getNodeUI()).updateHideMark();
         }
      }

      if (targetNode != null) {
         if (targetNode.getUI() instanceof TSENodeUI) {
            ((TSENodeUI) targetNode.getNodeUI()).updateHideMark();
         }
      }
   }


   /**
    * Returns <code>true</code> if this edge is selected as part of a selection,
    * <code>false</code> otherwise.
    * @return true if this object is selected, false otherwise.
    */
   public boolean isSelected() {
      return this.selected;
   }


   /**
    * Set the selection status of this edge. If the <code>selected</code> argument
    * value is <code>true</code>, the edge will
    * become selected and draw as a selected edge. Otherwise, the
    * edge will be unselected.
    * @param selected a boolean value indicating whether this edge is
    * selected or not.
    */
   public void setSelected(boolean selected) {

      // Calling this with the current value does nothing. A request to select an edge that is not
      // viewable is ignored without error, but deselecting is always carried out. This check runs
      // before the owner check, so a no-op call on an edge with no owner does not throw.
      if (selected == this.selected ||
            (selected && !(this.isViewable()))) {
         return;
      }
      TSEGraph g = (TSEGraph) getOwner();
      if (g == null) {

         throw new IllegalStateException("edge has no owner");
      }
      // The same event is fired twice. The first firing happens before any state changes and
      // passes true, so a listener can veto it; the second, at the end, reports the change that
      // was made. A veto leaves selected and selectionData untouched.
      TSESelectionChangeEvent event = new TSESelectionChangeEvent(
            TSESelectionChangeEvent.EDGE_SELECTION_CHANGED, new TSESelectionChangeEventData(this, selected));
      if (!g.fireEvent(event, true)) {
         // somebody has vetoed the selection event
         return;
      }
      if (selected) {
         this.selected = true;

         // The entry returned by the selection manager is kept so that deselecting can remove
         // exactly this edge's entry.
         setSelectionData(((SelectionManager) g.selectedEdges).add(this));

      } else {
         this.selected = false;
         SelectionState previousSelectionState;

         // The stored entry must be read before selectionData is cleared below; otherwise remove
         // would be handed null.
         previousSelectionState = this.getSelectionData();
         ((SelectionManager) g.selectedEdges).remove(previousSelectionState);

         setSelectionData(null);

      }

      g.fireEvent(event);
   }


   /**
    * Returns <code>true</code> if this edge is highlighted,
    * <code>false</code>, otherwise.
    * @return true if this object is highlighted, false otherwise.
    */
   public boolean isHighlighted() {
      return this.highlighted;
   }


   /**
    * Set the highlight status of this edge. If the <code>highlighted</code>
    * argument is true, the edge will
    * become highlighted and draw as an highlighted edge. Otherwise, the
    * edge will be un-highlighted.
    * @param highlighted a boolean value indicating whether this edge is
    * highlighted or not.
    */
   public void setHighlighted(boolean highlighted) {
      boolean oldValue = this.highlighted;

      this.highlighted = highlighted;

      // An event is fired only on an actual change and only when the edge is in a graph.
      if (getOwnerGraph() != null &&
            oldValue != isHighlighted()) {
         getOwnerGraph().fireEvent(
               new TSEPropertyChangeEvent(
                     TSEPropertyChangeEvent.EDGE_HIGHLIGHTED,
                     new TSEPropertyChangeEventData(this, isHighlighted())));
      }
   }


   /**
    * Sets the selection status of the labels of this edge.
    * @param selected a boolean value indicating whether this object is
    * selected or not.
    */
   public void setLabelsSelected(boolean selected) {
      if (numberOfLabels() > 0) {
         // The cast assumes every label is a TSEEdgeLabel, which newLabel produces.
         for (TSEEdgeLabel label : (List<TSEEdgeLabel>) labels()) {
            label.setSelected(selected);
         }
      }
   }


   /**
    * Sets the dragging status of this edge.
    *
    * @param dragged	true if the edge is being dragged, false otherwise.
    */
   public void setDragged(boolean dragged) {
      this.dragged = dragged;
   }


   /**
    * Returns <code>true</code> if this edge is being dragged,
    * <code>false</code>, otherwise.
    *
    * @return true if this edge is being dragged.
    */
   public boolean isDragged() {
      return this.dragged;
   }


   /**
    * Sets the resizing status of this edge.
    * @param resized a boolean value that is
    * <code>true</code> if this edge is being resized, false
    * otherwise.
    */
   public void setResized(boolean resized) {
      this.resized = resized;
   }


   /**
    * Returns <code>true</code> if this edge is being resized, it
    * returns <code>false</code>, otherwise.
    *
    * @return a boolean value that is <code>true</code> if this edge is being resized.
    */
   public boolean isResized() {
      return this.resized;
   }


   /**
    * Clones this edge. The clone carries no selection data.
    * @param inPlace a boolean value passed on to the superclass cloning.
    */
   @Override
   public Object clone(boolean inPlace) {
      TSEEdge edge;

      edge = (TSEEdge) super.clone(inPlace);

      // The clone must not share the original's entry in the selection manager; otherwise
      // deselecting one would remove the other's entry.
      edge.setSelectionData(null);

      return edge;
   }


   /**
    * Copies properties of a graph edge to this one.
    *
    * @param source source.
    * @param inPlace inPlace.
    */
   @Override
   public void copy(Object source, boolean inPlace) {
      super.copy(source, inPlace);
      if (source instanceof TSEEdge) {
         TSEEdge myGraphObject = (TSEEdge) source;
         // The URL reference is shared; java.net.URL is immutable. The UI is cloned instead, so
         // the two edges never share one UI owner.
         url = myGraphObject.getURL();

         if (myGraphObject.getUI() != null) {
            setUI((TSEdgeUI) myGraphObject.getUI().clone());
         }

         // Transient interaction state is not carried over from the source.
         selected = false;
         dragged = false;
         resized = false;
         highlighted = false;

         TSEGraphManager gm = (TSEGraphManager) myGraphObject.
               getOwnerGraphManager();
         // The cloning manager is called last, after the URL, UI and flags are in place.
         if (gm != null && gm.getCloningManager() != null) {
            gm.getCloningManager().onClone(this, myGraphObject);
         }
      }
   }


   // TSEInspectable

   /**
    * This method adds the names of all properties that can be accessed
    * by the inspector to a list. These include the following:
    * <p>
    * <ul>
    *  <li> Name
    *  <li> Tooltip
    *  <li> URL
    * </ul>
    * <p>
    * The list receives elements of type
    * {@link com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID TSEInspectorPropertyID}.
    *
    * @param ids ids.
    * @see com.ralrotro.graphicaldrawing.property.TSEInspectable#getInspectorProperty
    */
   public void getInspectorPropertyIDs(List ids) {

      // The edge's own IDs come first; IDs from the UI are appended after them.
      ids.add(NAME_ID);
      ids.add(TOOLTIP_ID);
      ids.add(URL_ID);

      if (ui != null) {
         ui.getInspectorPropertyIDs(ids);
      }
   }


   /**
    * This method accepts a value of type {@link
    * com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID
    * TSEInspectorPropertyID} and returns the corresponding value
    * of type {@link
    * com.ralrotro.graphicaldrawing.property.TSEInspectorProperty
    * TSEInspectorProperty}.
    *
    * @param id id.
    * @see #getInspectorPropertyIDs
    */
   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {

      // Each edge property returns an empty string when unset, never null. null is returned only
      // for an ID that neither the edge nor its UI knows.
      if (id.equals(NAME_ID)) {
         if (getTag() instanceof String) {
            return new TSEInspectorProperty(getTag());
         }
         return new TSEInspectorProperty("");
      }

      if (id.equals(TOOLTIP_ID)) {
         if (getTooltipText() != null) {
            return new TSEInspectorProperty(getTooltipText());
         }
         return new TSEInspectorProperty("");
      }

      if (id.equals(URL_ID)) {
         if (getURL() != null) {
            return new TSEInspectorProperty(getURL().toExternalForm());
         }
         return new TSEInspectorProperty("");
      }

      // IDs not handled above are passed on to the UI.
      if (ui != null) {
         TSEInspectorProperty dataHolder = ui.getInspectorProperty(id);

         if (dataHolder != null) {
            return dataHolder;
         }
      }

      return null;
   }


   /**
    * This method performs the reverse of the
    * {@link #getInspectorProperty} method - it sets the property given
    * the property ID and the property data.
    *
    * @param id the {@code TSEInspectorPropertyID} object containing the
    * property descriptions, such as the name of the property.
    * @param data the {@code TSEInspectorProperty} containing
    * the property value.
    * @return the result code of the operation; 0 if the property was not handled.
    * @see #getInspectorProperty
    */
   public int setInspectorProperty(TSEInspectorPropertyID id,
                                   TSEInspectorProperty data) {
      // The return codes are 1 for name and tooltip, 2 for URL, whatever the UI returns for its
      // own properties, and 0 when no one handles the ID.
      if (id.equals(NAME_ID)) {
         setTag(data.getValue());

         return 1;
      }

      if (id.equals(TOOLTIP_ID)) {
         String s = null;

         if (data.getValue() != null) {
            s = data.getValue().toString();
         }

         setTooltipText(s);

         return 1;
      }

      if (id.equals(URL_ID)) {
         // The value is cast to String, so a non-String value throws ClassCastException.
         setURL(TSSystem.getValidatedURL((String) data.getValue()));

         return 2;
      }

      if (ui != null) {
         int result = ui.setInspectorProperty(id, data);

         if (result != 0) {
            return result;
         }
      }

      return 0;
   }


   /**
    * Sets the string to appear in the tooltip. Same as {@link #setTooltipText}.
    * @param tooltip	the string which is displayed as the tooltip.
    */
   public void setToolTipText(String tooltip) {
      setTooltipText(tooltip);
   }


   /**
    * Sets the string to appear in the tooltip.
    * @param tooltip	tooltip the string which is displayed as the tooltip.
    */
   public void setTooltipText(String tooltip) {
      String oldValue = tooltipText;

      // A null argument clears the tooltip.
      if (tooltip != null) {
         tooltipText = tooltip;
      } else {
         tooltipText = null;
      }

      // An event is fired only when the edge has an owner graph and the text actually changed,
      // including a change to or from null.
      if (getOwnerGraph() != null && !TSSystem.equals(oldValue, tooltipText)) {
         getOwnerGraph().fireEvent(
               new TSEPropertyChangeEvent(
                     TSEPropertyChangeEvent.TOOLTIP_CHANGED,
                     new TSEPropertyChangeEventData(this, oldValue, tooltipText)));
      }
   }


   /**
    * Gets the tooltip string of the object.
    *
    * @return  the tooltip string of the object.
    */
   public String getToolTipText() {
      return getTooltipText();
   }


   /**
    * Gets the tooltip string of the object.
    *
    * @return the tooltip string.
    */
   public String getTooltipText() {
      return tooltipText;
   }


   /**
    * Gets the url attached to the edge if it exists.
    *
    * @return	the url defined for the edge
    */
   public URL getURL() {
      return url;
   }


   /**
    * Sets the URL attached to the edge.
    *
    * @param url	the url to be defined for the edge
    */
   public void setURL(URL url) {
      URL oldValue = this.url;

      this.url = url;

      // Unlike the tooltip and highlight setters, this fires an event even when the URL is
      // unchanged.
      if (getOwnerGraph() != null) {
         getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED,
               new TSEPropertyChangeEventData(this, oldValue, url)));
      }
   }


   /**
    * Computes the minimum distance from a point to one of the end points of an edge
    * @param point the point whose distance to an end point of the edge has to be computed.
    * @return returns the distance from the point to the nearest end point of the edge.
    */
   public double distanceFromEndPoint(TSConstPoint point) {
      // A null point is rejected up front rather than failing on the first getX().
      if (point == null) {
         throw new IllegalArgumentException("One of the arguments is null");
      }

      double x, y;
      // The example has target (3,4), source (1,0) and point (0,0). dist1 is 5 and dist2 is 1, so
      // the method returns 1. On a tie the source distance is returned.
      x = getTargetClippingPoint().getX();
      y = getTargetClippingPoint().getY();

      double dist1 = Math.sqrt((x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY()));

      x = getSourceClippingPoint().getX();
      y = getSourceClippingPoint().getY();

      double dist2 = Math.sqrt((x - point.getX()) * (x - point.getX()) + (y - point.getY()) * (y - point.getY()));

      if (dist1 < dist2) {
         return dist1;
      } else {
         return dist2;
      }
   }


   /**
    * Overridden to fire a property change event when the visibility of this edge changes.
    */
   @Override
   public void setVisible(boolean flag) {
      boolean oldValue = isVisible();

      super.setVisible(flag);

      // No visibility event is fired while the edge is being built or when the value did not
      // change.
      if (getOwnerGraph() != null && !isBuildingEdge() &&
            oldValue != isVisible()) {
         getOwnerGraph().fireEvent(
               new TSEPropertyChangeEvent(
                     TSEPropertyChangeEvent.VISIBILITY_CHANGED,
                     new TSEPropertyChangeEventData(this, isVisible())));
      }
   }


   /**
    * Returns the context type of the edge.
    * @return the context type string.
    */
   public String getContextType() {
      return contextType;
   }


   /**
    * Set the context type of the edge.
    *
    * @param type the context type string.
    */
   public void setContextType(String type) {
      this.contextType = type;
   }


   /**
    * Sets the selection data of the object.
    *
    * @param data   the selection data to be set.
    */
   void setSelectionData(SelectionState data) {
      this.selectionData = data;
   }


   /**
    * Gets the selection data of the object.
    *
    * @return  selection data.
    */
   SelectionState getSelectionData() {
      return this.selectionData;
   }


   /**
    * @param minX minX.
    * @param minY minY.
    * @param maxX maxX.
    * @param maxY maxY.
    * @return true if this edge locally intersects the given region; false otherwise.
    */
   public boolean locallyIntersects(double minX, double minY,
                                    double maxX, double maxY) {
      // When a UI is attached, its hit test replaces the geometric test of the superclass.
      if (getUI() != null) {
         return getUI().intersects(minX, minY, maxX, maxY);
      } else {
         return super.locallyIntersects(minX, minY, maxX, maxY);
      }
   }
}
