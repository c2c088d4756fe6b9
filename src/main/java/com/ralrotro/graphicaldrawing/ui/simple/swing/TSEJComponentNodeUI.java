/*
 * Embeds a Swing JComponent inside a graph node. While the node is visible, large enough and the
 * canvas is in run mode, the component sits live on the canvas's inner Swing canvas; otherwise it
 * is painted during node drawing, or a checkered proxy is painted in its place. Each drawing pass
 * stores its graphics in a weak reference, and update uses that to find the canvas through attach.
 * Attaching registers an AnyChangeListener, and every later event calls update with the owner's
 * transform, which adds, removes, moves and resizes the component. A margin around the component
 * is painted in the margin color and kept in step with the node size; margin and size limits are
 * exposed as saved and inspector properties.
 */
package com.ralrotro.graphicaldrawing.ui.simple.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.awt.TSFont;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSEvent;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.JComponent;

/**
 * Subclasses supply the component through newJComponent and may prepare it in
 * initializeJComponent; everything else here keeps that component placed over its owner node.
 */
public abstract class TSEJComponentNodeUI extends TSENodeUI {
   /**
    * Property names used by getProperties, setProperty and the property-changed events; the method
    * bodies repeat these same strings as literals.
    */
   public static final String MARGINSIZE = "marginSize";
   public static final String MARGIN_COLOR = "marginColor";
   public static final String MINIMUMJCOMPONENTSIZE = "minJCSize";
   public static final String MAXIMUMJCOMPONENTSIZE = "maxJCSize";
   /**
    * Inspector IDs get their labels from the system label bundle; their value classes match the
    * casts done in setInspectorProperty.
    */
   public static TSEInspectorPropertyID MARGIN_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"), Integer.class);
   public static TSEInspectorPropertyID MARGIN_COLOR_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Color"), TSEColor.class);
   public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"), Integer.class);
   public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"), Integer.class);
   /**
    * The getDefault* methods return these same values and can be overridden; reset and
    * getChangedProperties read those methods, not these constants.
    */
   static final int DEFAULT_MARGIN_SIZE = 0;
   static final int DEFAULT_MINIMUM_JCOMPONENT_SIZE = 50;
   static final int DEFAULT_MAXIMUM_JCOMPONENT_SIZE = 2000;
   /**
    * Margin in pixels of the parent canvas transform; getMarginWorldWidth converts it to world
    * units through that transform.
    */
   int marginSize;
   TSEColor marginColor;
   /**
    * Compared against the component's device width and height in shouldBeOnscreen, so it is a
    * pixel threshold.
    */
   int minJComponentSize;
   int maxJComponentSize;
   /**
    * May be null, in which case draw paints a proxy instead.
    */
   JComponent jComponent;
   /**
    * True only while the component is added for real to the inner canvas; the temporary add in
    * drawComponent does not set it.
    */
   boolean onInnerCanvas;
   /**
    * Result of the last shouldBeOnscreen call made by update.
    */
   boolean onscreen;
   /**
    * While true, drawComponent paints the proxy instead of the component.
    */
   private boolean animating = false;
   /**
    * Null until attach finds a canvas through graphicsReference; update, setJComponent and
    * setOwner do nothing canvas-related while it is null.
    */
   TSBaseSwingCanvas parentCanvas;
   AnyChangeListener changeListener;
   /**
    * Weak reference to the last TSEGraphics given to drawComponent, read by findCanvas; transient,
    * so it is not serialized.
    */
   transient WeakReference graphicsReference = null;

   /**
    * Clears the canvas state before setJComponent, so attaching starts fresh and a newly created
    * component is not treated as already added. The margin color starts as the default fill color,
    * which getChangedProperties also treats as the default value. The listener is created last.
    */
   public void reset() {
      this.onInnerCanvas = false;
      this.onscreen = false;
      this.parentCanvas = null;
      this.setJComponent(this.newJComponent());
      super.reset();
      this.setMarginSize(this.getDefaultMarginSize());
      this.setMarginColor(this.getDefaultFillColor());
      this.setMinimumJComponentSize(this.getDefaultMinimumJComponentSize());
      this.setMaximumJComponentSize(this.getDefaultMaximumJComponentSize());
      this.changeListener = new AnyChangeListener();
   }

   /**
    * Copies the four settings through their setters, so events fire and a margin change resizes
    * the owner node. The component itself is not copied. The cast throws ClassCastException if ui
    * is a different UI type.
    */
   public void copy(TSEObjectUI ui) {
      super.copy(ui);
      TSEJComponentNodeUI otherUI = (TSEJComponentNodeUI)ui;
      this.setMarginSize(otherUI.getMarginSize());
      this.setMarginColor(otherUI.getMarginColor());
      this.setMinimumJComponentSize(otherUI.getMinimumJComponentSize());
      this.setMaximumJComponentSize(otherUI.getMaximumJComponentSize());
   }

   /**
    * Called from reset; may return null, and the node then shows the proxy.
    */
   public abstract JComponent newJComponent();

   public boolean isOnscreen() {
      return this.onscreen;
   }

   /**
    * Being on the canvas is defined here as being on the inner canvas.
    */
   public boolean isOnCanvas() {
      return this.isOnInnerCanvas();
   }

   public boolean isOnInnerCanvas() {
      return this.onInnerCanvas;
   }

   protected void addToCanvas() {
      this.addToInnerCanvas();
   }

   /**
    * The flag guard prevents adding the same component twice; parentCanvas must already be set.
    */
   protected void addToInnerCanvas() {
      if (!this.isOnInnerCanvas()) {
         this.parentCanvas.getInnerCanvas().add(this.jComponent);
         this.onInnerCanvas = true;
      }
   }

   protected void removeFromCanvas() {
      this.removeFromInnerCanvas();
   }

   /**
    * Focus goes back to the inner canvas because the removed component may have held it.
    */
   protected void removeFromInnerCanvas() {
      if (this.isOnInnerCanvas()) {
         this.parentCanvas.getInnerCanvas().remove(this.jComponent);
         this.onInnerCanvas = false;
         this.parentCanvas.getInnerCanvas().requestFocus();
      }
   }

   /**
    * Requires parentCanvas to be set, since the margin conversion reads its transform; update,
    * setJComponent and setOwner check this first. Example: a node 200 world units wide with a 10
    * px margin at scale 1 gives 180 px, which is at least 50, so it passes. At scale 0.25 the same
    * node gives 45 px and is rejected.
    */
   protected boolean shouldBeOnscreen(TSTransform transform) {
      if (this.jComponent == null) {
         return false;
      } else {
         TSENode ownerNode = this.getOwnerNode();
         if (ownerNode == null) {
            return false;
         } else if (ownerNode.getUI() != this) {
            return false;
         } else if (!ownerNode.isViewable()) {
            return false;
         } else {
            Object object;
            // Walks up from the node through owners and parent graphs until null; any invisible or
            // dragged ancestor hides the component.
            for(object = ownerNode; object != null; ) {
               if (!((TSGraphObject)object).isVisible()) {
                  return false;
               }

               if (object instanceof TSEObject && ((TSEObject)object).isDragged()) {
                  return false;
               }

               // graphs continue with their parent graph, other objects with their owner
               if (object instanceof TSGraph) {
                  object = ((TSGraph)object).getParent();
               } else {
                  object = ((TSGraphObject)object).getOwner();
               }
            }

            // The margin is subtracted on both sides before comparing with the minimum size.
            int widthToDevice = transform.widthToDevice(ownerNode.getWidth() - 2.0 * this.getMarginWorldWidth());
            int heightToDevice = transform.heightToDevice(ownerNode.getHeight() - 2.0 * this.getMarginWorldHeight());
            if ((double)widthToDevice >= (double)this.getMinimumJComponentSize() && (double)heightToDevice >= (double)this.getMinimumJComponentSize()) {
               // Final test: the node's local bounds must intersect the visible world area.
               return transform.getWorldBounds().intersects(ownerNode.getLocalBounds());
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Composes the canvas transform with the owner graph's local-to-anchor transform, so nodes in
    * nested graphs map to the right device position; needs parentCanvas to be set.
    */
   protected TSTransform getOwnerTransform() {
      return TSTransform.compose(this.parentCanvas.getTransform(), ((TSEGraph)this.getOwnerNode().getOwnerGraph()).getLocalToAnchorGraphTransform());
   }

   /**
    * The live component is shown only while the canvas is in run mode.
    */
   protected boolean canRun() {
      return this.parentCanvas == null ? false : this.parentCanvas.isInRunMode();
   }

   /**
    * Attaches lazily. Before the first draw there is no stored graphics, so no canvas is found and
    * the method returns. After that it reconciles the onscreen and run-mode state with the
    * inner-canvas membership, then lays out the component only if it is live.
    */
   protected void update(TSTransform transform) {
      if (this.parentCanvas == null) {
         this.attach();
         if (this.parentCanvas == null) {
            return;
         }
      }

      this.onscreen = this.shouldBeOnscreen(transform);
      // Removes the component when it is offscreen or the canvas has left run mode; adds it when
      // both hold.
      if (this.isOnInnerCanvas() && (!this.isOnscreen() || !this.canRun())) {
         this.removeFromInnerCanvas();
      } else if (!this.isOnInnerCanvas() && this.isOnscreen() && this.canRun()) {
         this.addToInnerCanvas();
      }

      if (this.isOnInnerCanvas()) {
         this.updateLocationFromOwner(transform);
         this.updateSizeFromOwner(transform);
      }

   }

   /**
    * Returns only a non-overview Swing canvas reached through the last graphics. The reference is
    * dropped when it is gone or is not that kind of graphics or canvas, but kept when the canvas
    * is an overview.
    */
   private TSBaseSwingCanvas findCanvas() {
      if (this.graphicsReference != null && this.graphicsReference.get() != null && this.graphicsReference.get() instanceof TSEGraphics
            && ((TSEGraphics)this.graphicsReference.get()).getCanvas() instanceof TSBaseSwingCanvas) {
         TSBaseSwingCanvas canvas = (TSBaseSwingCanvas)((TSEGraphics)this.graphicsReference.get()).getCanvas();
         if (canvas != null && !canvas.isOverview()) {
            return canvas;
         }
      } else {
         this.graphicsReference = null;
      }

      return null;
   }

   /**
    * Detaching first means listeners are never registered twice and the component leaves any
    * previous canvas.
    */
   protected void attach() {
      this.detach();
      this.parentCanvas = this.findCanvas();
      if (this.parentCanvas != null) {
         this.registerListeners();
      }

   }

   /**
    * Listeners are unregistered before parentCanvas is nulled because unregisterListeners reads
    * it.
    */
   protected void detach() {
      if (this.parentCanvas != null) {
         this.unregisterListeners();
         if (this.jComponent != null) {
            this.removeFromInnerCanvas();
         }

         this.parentCanvas = null;
      }

   }

   /**
    * Hook called after a new component is stored and before its first layout; does nothing by
    * default.
    */
   protected void initializeJComponent() {
   }

   /**
    * attach runs before the new component is stored, so its detach step removes the old component
    * from the inner canvas. The flag is then reset because the new component has not been added
    * yet.
    */
   public void setJComponent(JComponent component) {
      if (this.getOwnerNode() != null) {
         this.attach();
         this.jComponent = component;
         this.onInnerCanvas = false;
         if (this.jComponent != null) {
            this.initializeJComponent();
            if (this.parentCanvas != null) {
               TSTransform transform = this.parentCanvas.getTransform();
               this.updateLocationFromOwner(transform);
               this.updateSizeFromOwner(transform);
               if (this.shouldBeOnscreen(transform) && this.canRun()) {
                  this.addToInnerCanvas();
               }
            }
         }
      } else {
         // Without an owner there is no geometry to follow, so the component is only stored.
         this.jComponent = component;
         this.onInnerCanvas = false;
      }

   }

   /**
    * The node is first resized to the component's tight size; the component is then placed and
    * added if visible. Its size is set on the next update.
    */
   public void setOwner(TSENode node) {
      super.setOwner(node);
      this.updateOwnerSize();
      if (this.parentCanvas != null) {
         TSTransform transform = this.parentCanvas.getTransform();
         this.updateLocationFromOwner(transform);
         if (this.shouldBeOnscreen(transform) && this.canRun()) {
            this.addToInnerCanvas();
         }
      }

   }

   public final JComponent getJComponent() {
      return this.jComponent;
   }

   public final TSBaseSwingCanvas getParentCanvas() {
      return this.parentCanvas;
   }

   /**
    * Wraps the component's current font each call; null when there is no component.
    */
   public TSEFont getFont() {
      return this.jComponent == null ? null : new TSEFont(this.jComponent.getFont());
   }

   /**
    * Scales the font by the transform's X scale, passing the longest line and the device width of
    * the text.
    */
   public Font getScaledFont(TSTransform transform) {
      if (this.jComponent == null) {
         return null;
      } else {
         TSFont font = this.getFont();
         return font == null ? null : font.getScaledFont(transform.getScaleX(), this.getLongestLine(), transform.widthToDevice(this.getTextWidth()));
      }
   }

   /**
    * Example: owner left at device x 100 with a 5 px margin puts the component at x 105.
    * setLocation runs only when the point changes.
    */
   protected void updateLocationFromOwner(TSTransform transform) {
      Point location = new Point(transform.xToDevice(this.getOwner().getLocalLeft()) + this.getMarginDeviceWidth(transform), transform.yToDevice(this.getOwner().getLocalTop()) + this.getMarginDeviceHeight(transform));
      if (!location.equals(this.jComponent.getLocation())) {
         this.jComponent.setLocation(location);
      }

   }

   /**
    * Example: a 180 px wide node with a 5 px margin gives a 170 px component. validate runs only
    * after a real resize, so child layout follows the new size.
    */
   protected void updateSizeFromOwner(TSTransform transform) {
      Dimension size = new Dimension(transform.widthToDevice(this.getOwner().getLocalWidth()) - 2 * this.getMarginDeviceWidth(transform), transform.heightToDevice(this.getOwner().getLocalHeight()) - 2 * this.getMarginDeviceHeight(transform));
      if (!size.equals(this.jComponent.getSize())) {
         this.jComponent.setSize(size);
         this.jComponent.validate();
      }

   }

   /**
    * Uses the pixel tight size directly as the world size. Example: preferred size 120x30 with
    * margin 4 gives 128x38 for both the adjusted and the original size.
    */
   public void updateOwnerSize() {
      TSENode ownerNode = this.getOwnerNode();
      if (ownerNode != null) {
         ownerNode.setLocalAdjustedSize(this.getTightWidth(), this.getTightHeight());
         ownerNode.setLocalAdjustedOriginalSize(this.getTightWidth(), this.getTightHeight());
      }

   }

   /**
    * Converts the tight pixel size to world units through the given transform; the int casts
    * truncate any fraction first.
    */
   public void updateOwnerSize(TSTransform transform) {
      TSENode ownerNode = this.getOwnerNode();
      if (ownerNode != null) {
         ownerNode.setLocalAdjustedSize(transform.widthToWorld((int)this.getTightWidth()), transform.heightToWorld((int)this.getTightHeight()));
         ownerNode.setLocalAdjustedOriginalSize(transform.widthToWorld((int)this.getTightWidth()), transform.heightToWorld((int)this.getTightHeight()));
      }

   }

   /**
    * Preferred width plus the margin on both sides; without a component the inherited tight width
    * is used.
    */
   public double getTightWidth() {
      return this.jComponent != null ? (double)this.jComponent.getPreferredSize().width + 2.0 * (double)this.getMarginSize() : super.getTightWidth();
   }

   public double getTightHeight() {
      return this.jComponent != null ? (double)this.jComponent.getPreferredSize().height + 2.0 * (double)this.getMarginSize() : super.getTightHeight();
   }

   /**
    * Gray fill with white top-left and bottom-right quarters. The second quarter uses width -
    * halfWidth so odd sizes are covered: width 7 gives halfWidth 3 and a 4 px quarter. The outline
    * is drawn even for empty sizes.
    */
   public void drawProxy(TSEGraphics graphics, int x, int y, int width, int height) {
      if (width > 0 && height > 0) {
         graphics.setColor(TSEColor.paleGray);
         graphics.fillRect(x, y, width, height);
         int halfWidth = width / 2;
         int halfHeight = height / 2;
         graphics.setColor(TSEColor.white);
         graphics.fillRect(x, y, halfWidth, halfHeight);
         graphics.fillRect(x + halfWidth, y + halfHeight, width - halfWidth, height - halfHeight);
      }

      graphics.setColor(TSEColor.gray);
      graphics.drawRect(x, y, width, height);
   }

   /**
    * Stores the graphics first so update can find the canvas through it. The component's font is
    * swapped for the scaled font during painting and restored on both branches.
    */
   protected void drawComponent(TSEGraphics graphics, int x, int y, int width, int height) {
      this.graphicsReference = new WeakReference(graphics);
      TSTransform transform = graphics.getTSTransform();
      this.update(transform);
      Font originalFont = null;
      if (this.jComponent != null) {
         originalFont = this.jComponent.getFont();
         this.jComponent.setFont(this.getScaledFont(transform));
      }

      // visible but not yet on the inner canvas: add it temporarily for painting
      boolean addTemporarily = this.isOnscreen() && !this.isOnInnerCanvas();
      // The real component is painted only when a canvas is known, the component is live or
      // visible, and no animation is running; otherwise the proxy is drawn.
      if (this.parentCanvas != null && (this.isOnInnerCanvas() || addTemporarily) && !this.animating) {
         // The cursor is saved because the temporary add gives the component the inner canvas
         // cursor.
         Cursor originalCursor = this.jComponent.getCursor();
         if (addTemporarily) {
            this.jComponent.setCursor(this.parentCanvas.getCursorOnInnerCanvas());
            this.parentCanvas.getInnerCanvas().add(this.jComponent);
            this.updateLocationFromOwner(transform);
            this.updateSizeFromOwner(transform);
         }

         // Translating and clipping lets the component paint at its own origin inside the target
         // rectangle; both are undone after painting.
         Shape clip = graphics.getClip();
         graphics.translate(x, y);
         graphics.clipRect(0, 0, width, height);
         // Printer graphics get printAll; screen graphics get paintAll.
         if (graphics instanceof PrinterGraphics) {
            this.jComponent.printAll(graphics);
         } else {
            this.jComponent.paintAll(graphics);
            // paint is also called directly when the component is not showing on screen.
            if (!this.jComponent.isShowing()) {
               this.jComponent.paint(graphics);
            }
         }

         graphics.translate(-x, -y);
         graphics.setClip(clip);
         if (originalFont != null && this.jComponent != null) {
            this.jComponent.setFont(originalFont);
         }

         // The temporary add is undone and the original cursor put back.
         if (addTemporarily) {
            this.parentCanvas.getInnerCanvas().remove(this.jComponent);
            this.jComponent.setCursor(originalCursor);
         }
      } else {
         // The font is restored before falling back to the proxy.
         if (originalFont != null && this.jComponent != null) {
            this.jComponent.setFont(originalFont);
         }

         this.drawProxy(graphics, x, y, width, height);
      }

   }

   /**
    * Fills the whole node in the margin color unless it is transparent, then shrinks by the margin
    * on each side. Example: a 100x40 device node with a 5 px margin draws the component at x+5,
    * y+5, size 90x30. Nothing is drawn inside when the remaining size is not positive. The border
    * and highlight are drawn last, so they sit on top.
    */
   public void draw(TSEGraphics graphics) {
      TSTransform transform = graphics.getTSTransform();
      TSDNode ownerNode = this.getOwnerNode();
      int x = transform.xToDevice(ownerNode.getLocalLeft());
      int y = transform.yToDevice(ownerNode.getLocalTop());
      int width = transform.widthToDevice(ownerNode.getLocalWidth());
      int height = transform.heightToDevice(ownerNode.getLocalHeight());
      if (!this.isTransparent()) {
         graphics.setColor(this.getMarginColor());
         graphics.fillRect(x, y, width, height);
      }

      width -= 2 * this.getMarginDeviceWidth(transform);
      height -= 2 * this.getMarginDeviceHeight(transform);
      if (width > 0 && height > 0) {
         x += this.getMarginDeviceWidth(transform);
         y += this.getMarginDeviceHeight(transform);
         if (this.jComponent == null) {
            this.drawProxy(graphics, x, y, width, height);
         } else {
            this.drawComponent(graphics, x, y, width, height);
         }
      }

      if (this.isBorderDrawn()) {
         this.drawBorder(graphics, this.getOwnerNode().getLocalBounds(), this.getBorderColor());
      }

      this.drawHighlight(graphics);
   }

   /**
    * Reports only values that differ from their defaults. The margin color is compared against the
    * default fill color, and a null margin color is never reported.
    */
   public List getChangedProperties() {
      List changedProperties = super.getChangedProperties();
      if (this.getMarginSize() != this.getDefaultMarginSize()) {
         changedProperties.add(new TSProperty("marginSize", new Integer(this.getMarginSize())));
      }

      if (this.getMarginColor() != null && !this.getMarginColor().equals(this.getDefaultFillColor())) {
         changedProperties.add(new TSProperty("marginColor", this.getMarginColor()));
      }

      if (this.getMinimumJComponentSize() != this.getDefaultMinimumJComponentSize()) {
         changedProperties.add(new TSProperty("minJCSize", new Integer(this.getMinimumJComponentSize())));
      }

      if (this.getMaximumJComponentSize() != this.getDefaultMaximumJComponentSize()) {
         changedProperties.add(new TSProperty("maxJCSize", new Integer(this.getMaximumJComponentSize())));
      }

      return changedProperties;
   }

   /**
    * Always appends all four values, whether default or not.
    */
   public List getProperties() {
      List properties = super.getProperties();
      properties.add(new TSProperty("marginSize", new Integer(this.getMarginSize())));
      properties.add(new TSProperty("marginColor", this.getMarginColor()));
      properties.add(new TSProperty("minJCSize", new Integer(this.getMinimumJComponentSize())));
      properties.add(new TSProperty("maxJCSize", new Integer(this.getMaximumJComponentSize())));
      return properties;
   }

   /**
    * Accepts typed values directly or parses their string form; names that do not match go to the
    * superclass.
    */
   public void setProperty(TSProperty property) {
      String valueString = null;
      if (property.getValue() != null) {
         valueString = property.getValue().toString();
      }

      if ("minJCSize".equals(property.getName())) {
         if (property.getValue() instanceof Integer) {
            this.setMinimumJComponentSize((Integer)property.getValue());
         } else {
            this.setMinimumJComponentSize(parseInteger(valueString));
         }
      } else if ("maxJCSize".equals(property.getName())) {
         if (property.getValue() instanceof Integer) {
            this.setMaximumJComponentSize((Integer)property.getValue());
         } else {
            this.setMaximumJComponentSize(parseInteger(valueString));
         }
      } else if ("marginSize".equals(property.getName())) {
         if (property.getValue() instanceof Integer) {
            this.setMarginSize((Integer)property.getValue());
         } else {
            this.setMarginSize(parseInteger(valueString));
         }
      } else if ("marginColor".equals(property.getName())) {
         if (property.getValue() instanceof TSEColor) {
            this.setMarginColor((TSEColor)property.getValue());
         } else {
            this.setMarginColor(parseColor(valueString));
         }
      } else {
         super.setProperty(property);
      }

   }

   public int getMinimumJComponentSize() {
      return this.minJComponentSize;
   }

   /**
    * Negative sizes are ignored and fire no event; any other value fires an event, even when it is
    * unchanged.
    */
   public void setMinimumJComponentSize(int size) {
      if (size >= 0) {
         Integer oldValue = new Integer(this.minJComponentSize);
         this.minJComponentSize = size;
         this.firePropertyChangedEvent("minJCSize", oldValue, new Integer(size));
      }

   }

   public int getMaximumJComponentSize() {
      return this.maxJComponentSize;
   }

   /**
    * Same rule as the minimum: negative values are ignored.
    */
   public void setMaximumJComponentSize(int size) {
      if (size >= 0) {
         Integer oldValue = new Integer(this.maxJComponentSize);
         this.maxJComponentSize = size;
         this.firePropertyChangedEvent("maxJCSize", oldValue, new Integer(size));
      }

   }

   public int getMarginSize() {
      return this.marginSize;
   }

   /**
    * The node grows or shrinks by twice the change in each dimension. Example: a margin going from
    * 0 to 5 turns a 100x40 node into 110x50. Negative sizes are ignored.
    */
   public void setMarginSize(int size) {
      if (size >= 0) {
         double delta = (double)(size - this.marginSize);
         Integer oldValue = new Integer(this.marginSize);
         this.marginSize = size;
         this.firePropertyChangedEvent("marginSize", oldValue, new Integer(size));
         if (this.getOwnerNode() != null) {
            TSConstSize ownerSize = this.getOwnerNode().getSize();
            this.getOwnerNode().setSize(ownerSize.getWidth() + 2.0 * delta, ownerSize.getHeight() + 2.0 * delta);
         }
      }

   }

   public TSEColor getMarginColor() {
      return this.marginColor;
   }

   /**
    * Accepts null and always fires the event with the old and new colors.
    */
   public void setMarginColor(TSEColor color) {
      TSEColor oldColor = this.marginColor;
      this.marginColor = color;
      this.firePropertyChangedEvent("marginColor", oldColor, color);
   }

   /**
    * The component's background follows the fill color, and null clears it, before the inherited
    * setter runs.
    */
   public void setFillColor(TSEColor color) {
      if (this.getJComponent() != null) {
         if (color != null) {
            this.getJComponent().setBackground(color.getColor());
         } else {
            this.getJComponent().setBackground(null);
         }
      }

      super.setFillColor(color);
   }

   /**
    * Needs parentCanvas to be set; the margin is converted through the canvas transform.
    */
   protected double getMarginWorldWidth() {
      return this.parentCanvas.getTransform().widthToWorld(this.getMarginSize());
   }

   protected double getMarginWorldHeight() {
      return this.parentCanvas.getTransform().heightToWorld(this.getMarginSize());
   }

   /**
    * Converts the margin to world units through the canvas transform and back through the given
    * one. Example: canvas scale 1 and a 2x transform turn a 5 px margin into 10 px. Without a
    * canvas the raw margin is used.
    */
   protected int getMarginDeviceWidth(TSTransform transform) {
      return this.parentCanvas != null ? transform.widthToDevice(this.parentCanvas.getTransform().widthToWorld(this.getMarginSize())) : this.getMarginSize();
   }

   protected int getMarginDeviceHeight(TSTransform transform) {
      return this.parentCanvas != null ? transform.heightToDevice(this.parentCanvas.getTransform().heightToWorld(this.getMarginSize())) : this.getMarginSize();
   }

   /**
    * Set by callers during animation so drawComponent paints only the proxy.
    */
   public void setIsAnimating(boolean animating) {
      this.animating = animating;
   }

   /**
    * The four IDs are added after the inherited ones.
    */
   public void getInspectorPropertyIDs(List list) {
      super.getInspectorPropertyIDs(list);
      list.add(MARGIN_SIZE_ID);
      list.add(MARGIN_COLOR_ID);
      list.add(MINIMUM_JCOMPONENT_SIZE_ID);
      list.add(MAXIMUM_JCOMPONENT_SIZE_ID);
   }

   /**
    * Editing ranges are 0 to 99 for the margin, 0 to 9999 for the minimum and 0 to 99999 for the
    * maximum.
    */
   public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
      TSEInspectorProperty property;
      if (id.equals(MARGIN_SIZE_ID)) {
         property = new TSENumericInspectorProperty(new Integer(this.getMarginSize()), new Integer(0), new Integer(99));
      } else if (id.equals(MARGIN_COLOR_ID)) {
         property = new TSEInspectorProperty(this.getMarginColor());
      } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
         property = new TSENumericInspectorProperty(new Integer(this.getMinimumJComponentSize()), new Integer(0), new Integer(9999));
      } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
         property = new TSENumericInspectorProperty(new Integer(this.getMaximumJComponentSize()), new Integer(0), new Integer(99999));
      } else {
         property = super.getInspectorProperty(id);
      }

      return property;
   }

   /**
    * Returns 1 for the four IDs handled here, after casting the value to the ID's type; other IDs
    * return the superclass result.
    */
   public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
      int result;
      if (id.equals(MARGIN_SIZE_ID)) {
         this.setMarginSize((Integer)property.getValue());
         result = 1;
      } else if (id.equals(MARGIN_COLOR_ID)) {
         this.setMarginColor((TSEColor)property.getValue());
         result = 1;
      } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
         this.setMaximumJComponentSize((Integer)property.getValue());
         result = 1;
      } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
         this.setMinimumJComponentSize((Integer)property.getValue());
         result = 1;
      } else {
         result = super.setInspectorProperty(id, property);
      }

      return result;
   }

   /**
    * Overridable defaults; reset applies them, and getChangedProperties compares against them.
    */
   public int getDefaultMarginSize() {
      return 0;
   }

   public int getDefaultMinimumJComponentSize() {
      return 50;
   }

   public int getDefaultMaximumJComponentSize() {
      return 2000;
   }

   /**
    * Node borders are off by default for this UI.
    */
   public boolean isBorderDrawnByDefault() {
      return false;
   }

   /**
    * One shared listener receives graph, drawing and complexity changes from the graph manager,
    * viewport and mode changes from the canvas, and property changes from the owner node. Needs
    * parentCanvas to be set.
    */
   public void registerListeners() {
      TSGraphManager graphManager = this.parentCanvas.getGraphManager();
      TSEEventManager eventManager = (TSEEventManager)graphManager.getEventManager();
      TSEObject owner = this.getOwner();
      eventManager.addGraphChangeListener(graphManager, this.changeListener);
      eventManager.addDrawingChangeListener(graphManager, this.changeListener);
      eventManager.addComplexityChangeListener(graphManager, this.changeListener);
      eventManager.addViewportChangeListener(this.parentCanvas, this.changeListener);
      eventManager.addPropertyChangeListener((TSGraphObject)owner, this.changeListener);
      eventManager.addModeChangeListener(this.parentCanvas, this.changeListener);
   }

   /**
    * A single removeListener call drops the shared listener from the event manager.
    */
   public void unregisterListeners() {
      this.parentCanvas.getGraphManager().getEventManager().removeListener(this.changeListener);
   }

   /**
    * Every event goes through update with the owner's composed transform; events that arrive while
    * detached are ignored.
    */
   public class AnyChangeListener extends TSEAnyChangeAdapter {
      AnyChangeListener() {
      }

      public void anyChange(TSEvent event) {
         if (TSEJComponentNodeUI.this.parentCanvas != null) {
            TSEJComponentNodeUI.this.update(TSEJComponentNodeUI.this.getOwnerTransform());
         }

      }
   }
}
