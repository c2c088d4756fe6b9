/*
 * Contract for drawing objects that the editor can select, drag, resize, highlight and render
 * through a TSObjectUI. It adds a tooltip, URL and context type to the geometric object, and
 * declares the tooltip accessors in both capitalizations.
 */
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;

import java.net.URL;

public interface TSEObject extends TSGeometricObject {
   boolean isSelected();

   void setSelected(boolean flag);

   boolean isDragged();

   void setDragged(boolean flag);

   boolean isResized();

   void setResized(boolean flag);

   TSObjectUI getUI();

   void setUI(TSObjectUI ui);

   String getToolTipText();

   String getTooltipText();

   void setToolTipText(String tip);

   void setTooltipText(String tip);

   URL getURL();

   void setURL(URL url);

   boolean isHighlighted();

   void setHighlighted(boolean flag);

   String getContextType();

   void setContextType(String type);
}
