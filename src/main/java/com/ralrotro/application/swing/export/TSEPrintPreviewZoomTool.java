/*
 * Turns mouse actions on page previews into zoom steps. registerListeners attaches this one
 * listener to every component in the pane's preview container and gives each a zoom cursor.
 * Entering a page outlines it in yellow and leaving restores its border; pressing on it zooms the
 * window in one step and scrolls so that page is centred. The enter, exit and press handlers share
 * hoveredPage and savedBorder. Previews created by a container rebuild carry no listener until
 * registerListeners runs again, which the window's setPreferenceData does.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.interactive.swing.TSECursorManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Tool for managing mouse zoom interactions for the print preview window.
 */
public class TSEPrintPreviewZoomTool 
    extends MouseAdapter {

    TSEPrintPreviewWindow window;
    TSPagePreview hoveredPage;
    Border savedBorder;
    Cursor savedCursor;
    
    public TSEPrintPreviewZoomTool(TSEPrintPreviewWindow printPreviewWindow) {
        super();
        
        this.window = printPreviewWindow;
        registerListeners();
    }
    
    public void registerListeners() {
        for(int i = 0; i < window.getPreviewPane().previewContainer.getComponentCount(); i++) {
            Component component = window.getPreviewPane().previewContainer.getComponent(i);
            component.addMouseListener(this);
            // Each pass overwrites this field, so only the last component's cursor is kept, and
            // unRegisterListeners puts that one cursor back on every component.
            savedCursor = component.getCursor();
            component.setCursor(TSECursorManager.
                getCursor("PrintPreviewZoom.32x32", 12));
        }
        
    }
    
    public void unRegisterListeners() {
        for(int i = 0; i < window.getPreviewPane().previewContainer.getComponentCount(); i++) {
            Component component = window.getPreviewPane().previewContainer.getComponent(i);
            component.removeMouseListener(this);
            component.setCursor(savedCursor);
        }

    }
    
    public void mouseEntered(MouseEvent e) {
        Component component = e.getComponent();
        if(component instanceof TSPagePreview) {
            hoveredPage = (TSPagePreview)component;
            // Kept so that mouseExited can put the page's own border back after the highlight.
            savedBorder = hoveredPage.getBorder();
            hoveredPage.setBorder(new MatteBorder(2, 2, 2, 2, Color.yellow));
            hoveredPage.repaint();
        }
    }
    
    public void mouseExited(MouseEvent e) {
        // Clearing hoveredPage here makes mousePressed do nothing until another page is entered.
        hoveredPage.setBorder(savedBorder);
        hoveredPage.repaint();
        hoveredPage = null;
    }
    
    public void mousePressed(MouseEvent e) {
        if(hoveredPage != null) {
            // Zooming first matters: setScale lays the container out again, so the page location
            // and size read below already reflect the new scale.
            window.onZoomIn();
            positionPageInViewport();
            window.validate();
        }
    }
    
    public void positionPageInViewport() {
        JViewport viewport = window.getPreviewPane().getViewport();
        int previewWidth, previewHeight, theX, theY;
        previewWidth = window.getPreviewPane().previewContainer.getPreferredSize().width;
        previewHeight = window.getPreviewPane().previewContainer.getPreferredSize().height;
        // Offsets the page's centre by half the viewport. For example, a page at x=200 and 300
        // wide in a 400-wide viewport gives 200+150-200=150.
        theX = hoveredPage.getLocation().x + 
            (hoveredPage.getPreferredSize().width/2) - 
            (viewport.getSize().width / 2);
        theY = hoveredPage.getLocation().y + 
            (hoveredPage.getPreferredSize().height/2) - 
            (viewport.getSize().height / 2);
        // Clamps the position to the range 0 to (preferred size minus viewport size), so the view
        // never scrolls past either edge of the container.
        if(theX < 0) {
            theX = 0;
        }
        if(theY < 0) {
            theY = 0;
        }
        if(theX + viewport.getSize().width > previewWidth) {
            theX = Math.max(0, previewWidth - viewport.getSize().width);
        }
        if (theY + viewport.getSize().height > previewHeight) {
            theY = Math.max(0, previewHeight - viewport.getSize().height);
        }
        viewport.setViewPosition(new Point(theX, theY));
        viewport.setViewSize(new Dimension(viewport.getViewSize().width * 2,
            viewport.getViewSize().height * 2));

    }
}
