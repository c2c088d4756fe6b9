/*
 * Attaches an editable, selectable and inspectable label to a node, adding UI-driven sizing,
 * selection bookkeeping and change events to the base node label. Every size request passes
 * through adjustSize, which combines the resizability bit flags, the UI's minimum and tight sizes
 * and a stored aspect ratio. resize, setResizability, setAspectRatio and the UI-affecting setters
 * all lead back into it. Selection goes through the owning graph's events and its selected-label
 * SelectionManager, and the label keeps the handle that the manager returns. The inspector methods
 * expose name, tooltip, URL, resizability, size and center, and offer most properties to the UI
 * before handling them here.
 */
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEResizabilityProperty;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.SelectionManager;
import com.ralrotro.util.SelectionState;

import java.net.URL;
import java.util.List;

public class TSENodeLabel extends TSNodeLabel implements TSESolidObject, TSEInspectable {
   public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);
   public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"), String.class);
   public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);
   public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"), Double.class);
   public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"), Double.class);
   public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"), Double.class);
   public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"), Double.class);
   /**
    * Display keys for the resizability choices built in getInspectorProperty, where each key is
    * mapped to a combination of resizability bits.
    */
   public static final String NO_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("No_Fit");
   public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit");
   public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Width");
   public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Height");
   public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit_Preserve_Aspect");
   public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Preserve_Aspect");
   /**
    * Assigned only through setUI, which also makes this label the UI's owner; it stays null until
    * a label UI is set.
    */
   TSLabelUI labelUI;
   boolean selected;
   boolean dragged;
   boolean resized;
   /**
    * Width divided by height. It is captured by setResizability or set directly, and adjustSize
    * reads it when bit 4 is set.
    */
   double aspectRatio;
   /**
    * Bit flags read by adjustSize: 1 pins width to the tight width, 2 pins height to the tight
    * height, 4 enforces the aspect ratio, 8 makes the aspect fit shrink instead of grow, and
    * 16777216 keeps the current size unchanged.
    */
   int resizability;
   URL url;
   String tooltipText = null;
   boolean highlighted;
   String contextType = null;
   /**
    * Handle returned by the graph's SelectionManager on selection and handed back to it on
    * deselection; it is null while the label is unselected.
    */
   SelectionState selectionState;

   protected TSENodeLabel() {
   }

   protected void initGraphObject() {
      super.initGraphObject();
      // With no UI assigned yet, the minimum and tight sizes are both 1.0, so the default flags of
      // 3 resolve the label to 1 by 1 until a UI is set and resize runs again.
      this.setResizability(this.getDefaultResizability());
      this.labelUI = null;
   }

   public TSObjectUI getUI() {
      return this.labelUI;
   }

   public TSLabelUI getLabelUI() {
      return this.labelUI;
   }

   public void setUI(TSObjectUI ui) {
      // A UI that is not a TSLabelUI is ignored and the current one is kept. Assigning a UI does
      // not resize the label by itself.
      if (ui instanceof TSLabelUI) {
         this.labelUI = (TSLabelUI)ui;
         this.labelUI.setOwner(this);
      }

   }

   public void setAttribute(String name, Object value) {
      super.setAttribute(name, value);
      // For a composite UI, the label is re-fitted through resize after the attribute changes.
      if (this.getUI() instanceof TSCompositeLabelUI) {
         this.resize();
      }

   }

   public void setTag(Object tag) {
      super.setTag(tag);
      // A simple UI is told the new text directly, while a composite UI gets the label re-fitted
      // through resize instead.
      if (this.getUI() instanceof TSELabelUI) {
         ((TSELabelUI)this.getUI()).onTextChanged(this.getText());
      } else if (this.getUI() instanceof TSCompositeLabelUI) {
         this.resize();
      }

   }

   public void onInsert(TSGraphObject owner) {
      super.onInsert(owner);
      if (this.getUI() instanceof TSELabelUI) {
         ((TSELabelUI)this.getUI()).onOwnerInserted();
      }

   }

   public void onRemove(TSGraphObject formerOwner) {
      // setSelected requires an owner node whose owner is a graph, so deselecting and
      // unhighlighting run before super.onRemove.
      this.setSelected(false);
      this.setHighlighted(false);
      if (this.getUI() instanceof TSELabelUI) {
         ((TSELabelUI)this.getUI()).onOwnerRemoved();
      }

      super.onRemove(formerOwner);
   }

   public void onDiscard(TSGraphObject formerOwner) {
      // The UI is notified before the base class handles the discard.
      if (this.getUI() instanceof TSELabelUI) {
         ((TSELabelUI)this.getUI()).onOwnerDiscarded();
      }

      super.onDiscard(formerOwner);
   }

   public void setSelected(boolean flag) {
      // This does nothing when the flag is unchanged, or when selecting a label that is not
      // viewable. Deselecting proceeds even when the label is not viewable.
      if (flag != this.selected && (!flag || this.isViewable())) {
         TSENode node = (TSENode)this.getOwner();
         if (node == null) {
            // Selection changes need both an owner node and that node's graph; if either is
            // missing, IllegalStateException is thrown and no state changes.
            throw new IllegalStateException("label has no owner");
         } else {
            TSEGraph graph = (TSEGraph)node.getOwner();
            if (graph == null) {
               throw new IllegalStateException("owner node has no owner");
            } else {
               TSESelectionChangeEvent event = new TSESelectionChangeEvent(TSESelectionChangeEvent.LABEL_SELECTION_CHANGED, new TSESelectionChangeEventData(this, flag));
               // The two-argument fireEvent acts as a gate: state changes only when it returns
               // true. After the change, the same event is fired again through the one-argument
               // form.
               if (graph.fireEvent(event, true)) {
                  if (flag) {
                     this.selected = true;
                     // The state returned by add is stored so that deselection can pass the same
                     // handle to remove.
                     this.setSelectionState(((SelectionManager)graph.selectedNodeLabels).add(this));
                  } else {
                     this.selected = false;
                     SelectionState selState = this.getSelectionState();
                     ((SelectionManager)graph.selectedNodeLabels).remove(selState);
                     this.setSelectionState(null);
                  }

                  graph.fireEvent(event);
               }

            }
         }
      }
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setDragged(boolean flag) {
      this.dragged = flag;
   }

   public boolean isDragged() {
      return this.dragged;
   }

   public void setResized(boolean flag) {
      this.resized = flag;
   }

   public boolean isResized() {
      return this.resized;
   }

   public Object clone(boolean cloneEdge) {
      TSENodeLabel clone = (TSENodeLabel)super.clone(cloneEdge);
      // The clone must not share this label's entry in the selection manager, so its handle is
      // cleared.
      clone.setSelectionState((SelectionState)null);
      return clone;
   }

   public void copy(Object target, boolean cloneEdge) {
      // Values are read from target into this label: URL, resizability and a clone of target's UI.
      // This label's selected, dragged and resized flags are reset.
      super.copy(target, cloneEdge);
      this.selected = false;
      this.dragged = false;
      this.resized = false;
      if (target instanceof TSENodeLabel) {
         TSENodeLabel copy = (TSENodeLabel)target;
         this.url = copy.getURL();
         this.setResizability(copy.getResizability());
         // keep the current size fixed while the copied UI is assigned
         boolean wasFullNotif = (this.getResizability() & 16777216) != 0;
         this.setResizability(this.getResizability() | 16777216);
         if (copy.getUI() != null) {
            this.setUI((TSLabelUI)copy.getUI().clone());
         }

         // The size-freeze bit is cleared again only if it was clear before, so a label that was
         // already frozen stays frozen. The mask -16777217 is the complement of 16777216.
         if (!wasFullNotif) {
            this.setResizability(this.getResizability() & -16777217);
         }

         // The cloning manager comes from the graph manager that owns target, and it is called
         // only when both exist.
         TSEGraphManager graphManager = (TSEGraphManager)copy.getOwnerGraphManager();
         if (graphManager != null && graphManager.getCloningManager() != null) {
            graphManager.getCloningManager().onClone(this, copy);
         }
      }

   }

   public void getInspectorPropertyIDs(List propIDs) {
      // Fixed order: name, tooltip and URL first, then the UI's own IDs, then resizability if
      // offered, then width, height and the two centers.
      propIDs.add(NAME_ID);
      propIDs.add(TOOLTIP_ID);
      propIDs.add(URL_ID);
      if (this.labelUI != null) {
         this.labelUI.getInspectorPropertyIDs(propIDs);
      }

      // Resizability is listed only while the size is not frozen. For a TSEObjectUI it is inserted
      // at the index of that UI's color entry, so it appears just before it.
      if ((this.getResizability() & 16777216) == 0) {
         if (this.getUI() instanceof TSEObjectUI) {
            int objUIColorIndex = propIDs.indexOf(TSERectangularUI.COLOR_ID);
            propIDs.add(objUIColorIndex, RESIZABILITY_ID);
         } else {
            propIDs.add(RESIZABILITY_ID);
         }
      }

      propIDs.add(WIDTH_ID);
      propIDs.add(HEIGHT_ID);
      propIDs.add(X_CENTER_ID);
      propIDs.add(Y_CENTER_ID);
   }

   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propID) {
      if (propID.equals(NAME_ID)) {
         // Name is shown only when the tag is a String; any other tag, including null, shows as an
         // empty string. Tooltip and URL also fall back to an empty string.
         return this.getTag() instanceof String ? new TSEInspectorProperty(new String((String)this.getTag())) : new TSEInspectorProperty("");
      } else if (propID.equals(TOOLTIP_ID)) {
         return this.getTooltipText() != null ? new TSEInspectorProperty(new String(this.getTooltipText())) : new TSEInspectorProperty("");
      } else if (propID.equals(URL_ID)) {
         return this.getURL() != null ? new TSEInspectorProperty(this.getURL().toExternalForm()) : new TSEInspectorProperty("");
      } else {
         // The UI may supply any other property, and a non-null result from it wins over the
         // handling below.
         if (this.labelUI != null) {
            TSEInspectorProperty prop = this.labelUI.getInspectorProperty(propID);
            if (prop != null) {
               return prop;
            }
         }

         if (propID.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty valueProperty = new TSEResizabilityProperty(this);
            // Values are bit combinations: 3 is tight width plus tight height (1|2), and 7 adds
            // aspect preservation (1|2|4).
            valueProperty.put(NO_FIT_STRING, new Integer(0));
            valueProperty.put(TIGHT_FIT_STRING, new Integer(3));
            valueProperty.put(TIGHT_WIDTH_STRING, new Integer(1));
            valueProperty.put(TIGHT_HEIGHT_STRING, new Integer(2));
            valueProperty.put(TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            valueProperty.put(PRESERVE_ASPECT_STRING, new Integer(4));
            return valueProperty;
         } else {
            // Centers are editable within -999999 to 999999. Width is read-only when the size is
            // frozen or bit 1 pins it, and otherwise editable from the minimum width up to 99999;
            // height follows the same rule with bit 2. Unknown IDs return null.
            return propID.equals(X_CENTER_ID) ? new TSENumericInspectorProperty(new Double(this.getLocalCenterX()), new Double(-999999.0), new Double(999999.0)) : (propID.equals(Y_CENTER_ID) ? new TSENumericInspectorProperty(new Double(this.getLocalCenterY()), new Double(-999999.0), new Double(999999.0)) : (propID.equals(WIDTH_ID) ? ((this.getResizability() & 16777216) != 0 || (this.getResizability() & 1) != 0 ? new TSEInspectorProperty(new Double(this.getLocalWidth()), false) : new TSENumericInspectorProperty(new Double(this.getLocalWidth()), new Double(this.getMinimumWidth()), new Double(99999.0))) : (propID.equals(HEIGHT_ID) ? ((this.getResizability() & 16777216) != 0 || (this.getResizability() & 2) != 0 ? new TSEInspectorProperty(new Double(this.getLocalHeight()), false) : new TSENumericInspectorProperty(new Double(this.getLocalHeight()), new Double(this.getMinimumHeight()), new Double(99999.0))) : null)));
         }
      }
   }

   public int setInspectorProperty(TSEInspectorPropertyID propID, TSEInspectorProperty prop) {
      // Return codes: 2 for name, tooltip, URL, resizability, width and height, 1 for the two
      // centers, and 0 when nothing here handled the ID.
      if (propID.equals(NAME_ID)) {
         this.setText((String)prop.getValue());
         return 2;
      } else if (propID.equals(TOOLTIP_ID)) {
         String tip = null;
         if (prop.getValue() != null) {
            tip = prop.getValue().toString();
         }

         this.setTooltipText(tip);
         return 2;
      } else if (propID.equals(URL_ID)) {
         this.setURL(TSSystem.getValidatedURL((String)prop.getValue()));
         return 2;
      } else {
         // The UI gets the first chance after name, tooltip and URL, and any non-zero code it
         // returns ends the call.
         if (this.labelUI != null) {
            int code = this.labelUI.setInspectorProperty(propID, prop);
            if (code != 0) {
               return code;
            }
         }

         // A resizability value that is not a TSEResizabilityProperty matches none of the later
         // branches and returns 0.
         if (propID.equals(RESIZABILITY_ID) && prop instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty)prop).commit(this);
            return 2;
         } else if (propID.equals(X_CENTER_ID)) {
            this.setLocalCenterX((Double)prop.getValue());
            return 1;
         } else if (propID.equals(Y_CENTER_ID)) {
            this.setLocalCenterY((Double)prop.getValue());
            return 1;
         } else {
            if (propID.equals(WIDTH_ID)) {
               this.setLocalWidth((Double)prop.getValue());
               return 2;
            }

            if (propID.equals(HEIGHT_ID)) {
               this.setLocalHeight((Double)prop.getValue());
               return 2;
            }

            return 0;
         }
      }
   }

   public TSRect adjustBounds(double left, double bottom, double right, double top, TSRect result) {
      // The caller's result rectangle is ignored; super always receives null, and its returned
      // rectangle is what comes back.
      return super.adjustBounds(left, bottom, right, top, (TSRect)null);
   }

   public TSSize adjustSize(double w, double h, TSSize result) {
      // With the freeze bit set, the requested size is discarded and the current local size is
      // returned. Otherwise each side is pinned to its tight size by bit 1 or 2, or taken from the
      // request, and never goes below its minimum.
      double newW;
      double newH;
      int resizability = this.getResizability();
      if ((resizability & 16777216) != 0) {
         newW = this.getLocalWidth();
         newH = this.getLocalHeight();
      } else {
         double minW = this.getMinimumWidth();
         double minH = this.getMinimumHeight();
         double aspectRatio = this.getAspectRatio();
         if ((resizability & 1) != 0) {
            newW = Math.max(minW, this.getTightWidth());
         } else {
            newW = Math.max(minW, w);
         }

         if ((resizability & 2) != 0) {
            newH = Math.max(minH, this.getTightHeight());
         } else {
            newH = Math.max(minH, h);
         }

         // Example with aspect ratio 2 and a 10 by 10 candidate: 10*2 = 20 > 10, so without bit 8
         // the width grows to 20, while with bit 8 the height shrinks to 10/2 = 5.
         if ((resizability & 4) != 0) {
            if ((resizability & 8) != 0) {
               if (newH * aspectRatio > newW) {
                  newH = newW / aspectRatio;
               } else {
                  newW = newH * aspectRatio;
               }
            } else if (newH * aspectRatio > newW) {
               newW = newH * aspectRatio;
            } else {
               newH = newW / aspectRatio;
            }

            // Scaling up after the aspect fit keeps the ratio: with minH 8 and a 10 by 5 result,
            // height becomes 8 and width becomes 10*8/5 = 16.
            if (newW < minW) {
               newH *= minW / newW;
               newW = minW;
            }

            if (newH < minH) {
               newW *= minH / newH;
               newH = minH;
            }
         }
      }

      // A non-null result is filled in and returned; otherwise a new TSSize is allocated.
      if (result == null) {
         result = new TSSize(newW, newH);
      } else {
         result.setSize(newW, newH);
      }

      return result;
   }

   public double getMinimumWidth() {
      // Never below 1.0, whatever the UI reports, and 1.0 when the UI is neither kind of label UI.
      return this.getUI() instanceof TSELabelUI ? Math.max(((TSELabelUI)this.getUI()).getMinimumWidth(), 1.0D) : (this.getUI() instanceof TSCompositeLabelUI ? Math.max(((TSCompositeLabelUI)this.getUI()).getMinimumWidth(), 1.0D) : 1.0D);
   }

   public double getMinimumHeight() {
      return this.getUI() instanceof TSELabelUI ? Math.max(((TSELabelUI)this.getUI()).getMinimumHeight(), 1.0D) : (this.getUI() instanceof TSCompositeLabelUI ? Math.max(((TSCompositeLabelUI)this.getUI()).getMinimumHeight(), 1.0D) : 1.0D);
   }

   public double getTightWidth() {
      // Never below the minimum width, so a UI that reports a smaller tight width cannot shrink
      // the label past its minimum.
      return this.getUI() instanceof TSELabelUI ? Math.max(((TSELabelUI)this.getUI()).getTightWidth(), this.getMinimumWidth()) : (this.getUI() instanceof TSCompositeLabelUI ? Math.max(((TSCompositeLabelUI)this.getUI()).getTightWidth(), this.getMinimumWidth()) : this.getMinimumWidth());
   }

   public double getTightHeight() {
      return this.getUI() instanceof TSELabelUI ? Math.max(((TSELabelUI)this.getUI()).getTightHeight(), this.getMinimumHeight()) : (this.getUI() instanceof TSCompositeLabelUI ? Math.max(((TSCompositeLabelUI)this.getUI()).getTightHeight(), this.getMinimumHeight()) : this.getMinimumHeight());
   }

   public void resize() {
      // Passes the current size back through adjustSize so that new flags, a new aspect ratio or
      // new UI content take effect.
      this.setLocalAdjustedSize(this.getLocalWidth(), this.getLocalHeight());
   }

   public void setAdjustedBounds(double left, double bottom, double right, double top) {
      TSRect rect = this.adjustBounds(left, bottom, right, top, (TSRect)null);
      this.setBounds(rect);
   }

   public void setAdjustedBounds(TSRect rect) {
      this.setAdjustedBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
   }

   public void setLocalAdjustedSize(double w, double h) {
      TSSize size = this.adjustSize(w, h, (TSSize)null);
      this.setLocalSize(size);
   }

   public void setLocalAdjustedSize(TSSize size) {
      this.setLocalAdjustedSize(size.getWidth(), size.getHeight());
   }

   public void setAdjustedSize(double w, double h) {
      // There is no separate non-local path; both overloads end in setLocalAdjustedSize.
      this.setLocalAdjustedSize(w, h);
   }

   public void setAdjustedSize(TSSize size) {
      this.setAdjustedSize(size.getWidth(), size.getHeight());
   }

   public int getDefaultResizability() {
      return 3;
   }

   public void setResizabilityNoResize(int resz) {
      // Stores the flags only: no aspect capture, no resize and no change event.
      this.resizability = resz;
   }

   public void setResizability(int resz) {
      int oldResz = this.resizability;
      // The aspect ratio is captured from the current size before the new flags apply, so turning
      // on aspect preservation locks in the label's current proportions.
      this.aspectRatio = this.getLocalWidth() / this.getLocalHeight();
      this.resizability = resz;
      this.resize();
      // The event fires after resize, and only when the flags actually changed and the label
      // belongs to a graph.
      if (this.getOwnerGraph() != null && oldResz != resz) {
         this.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.RESIZABILITY_CHANGED, new TSEPropertyChangeEventData(this, new Integer(oldResz), new Integer(resz))));
      }

   }

   public int getResizability() {
      return this.resizability;
   }

   public void setAspectRatio(double aRatio) {
      this.aspectRatio = aRatio;
      this.resize();
   }

   public double getAspectRatio() {
      return this.aspectRatio;
   }

   public void setToolTipText(String tip) {
      this.setTooltipText(tip);
   }

   public void setTooltipText(String tip) {
      String oldValue = this.tooltipText;
      if (tip != null) {
         this.tooltipText = tip;
      } else {
         this.tooltipText = null;
      }

      // A change event fires only when the new value differs from the old one under
      // TSSystem.equals.
      if (this.getOwnerGraph() != null && !TSSystem.equals(oldValue, this.tooltipText)) {
         this.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.TOOLTIP_CHANGED, new TSEPropertyChangeEventData(this, oldValue, this.tooltipText)));
      }

   }

   public String getToolTipText() {
      return this.getTooltipText();
   }

   public String getTooltipText() {
      return this.tooltipText;
   }

   public URL getURL() {
      return this.url;
   }

   public void setURL(URL u) {
      URL oldUrl = this.url;
      this.url = u;
      if (this.getUI() instanceof TSCompositeLabelUI) {
         this.resize();
      }

      // Unlike the tooltip, a URL change event fires whenever the label belongs to a graph, even
      // if the URL is unchanged.
      if (this.getOwnerGraph() != null) {
         this.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.URL_CHANGED, new TSEPropertyChangeEventData(this, oldUrl, u)));
      }

   }

   public void setVisible(boolean flag) {
      // The values before and after are compared through isVisible, so an event fires only when
      // the base class actually changed visibility.
      boolean oldVisible = this.isVisible();
      super.setVisible(flag);
      if (this.getOwnerGraph() != null && oldVisible != this.isVisible()) {
         this.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.VISIBILITY_CHANGED, new TSEPropertyChangeEventData(this, this.isVisible())));
      }

   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   public void setHighlighted(boolean flag) {
      boolean oldHighlighted = this.highlighted;
      this.highlighted = flag;
      // An event fires only on an actual change, and only for a label that belongs to a graph.
      if (this.getOwnerGraph() != null && oldHighlighted != this.isHighlighted()) {
         this.getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(TSEPropertyChangeEvent.LABEL_HIGHLIGHTED, new TSEPropertyChangeEventData(this, this.isHighlighted())));
      }

   }

   public String getContextType() {
      return this.contextType;
   }

   public void setContextType(String type) {
      this.contextType = type;
   }

   void setSelectionState(SelectionState state) {
      this.selectionState = state;
   }

   SelectionState getSelectionState() {
      return this.selectionState;
   }

   public boolean locallyIntersects(double left, double bottom, double right, double top) {
      // The composite check here is against TSCompositeObjectUI, while locallyContains checks
      // TSCompositeLabelUI.
      return this.getUI() instanceof TSCompositeObjectUI ? ((TSCompositeObjectUI)this.getUI()).intersects(left, bottom, right, top) : super.locallyIntersects(left, bottom, right, top);
   }

   public boolean locallyContains(double x, double y) {
      if (this.getUI() instanceof TSCompositeLabelUI) {
         // A point test is done as an intersection with a zero-size rectangle at that point.
         return this.getUI().intersects(x, y, x, y);
      } else {
         return super.locallyContains(x, y);
      }
   }
}
