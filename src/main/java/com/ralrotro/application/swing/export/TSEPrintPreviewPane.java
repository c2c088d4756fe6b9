package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * This class is a pane for creating multiple print previews and displaying
 * within a scroll pane.  I.e., it is a common window for displaying the print
 * previews.
 */
public class TSEPrintPreviewPane extends JScrollPane {
    
    
    /**
     * The page gap.
     */
    public static int GAP = 16;
    
    
    /**
     * Preference data.
     */
    private TSPreferenceData preferenceData;
    
    /**
     * Container for the print previews.
     */
    TSPagePreviewContainer previewContainer;
    
    /**
     * The scaling of the preview pages.
     */
    double scale;
    
    /**
     * The print data.
     */
    TSEExportData printData;
    
    /**
     * The graph canvas.  This is NOT the canvas that we use for
     * printing.
     */
    private TSBaseSwingCanvas canvas;
    
    
    /**
     * Constructor.
     * 
     * @param canvas The graph canvas that we want to print.  This base 
     * canvas holds important state information that we need to setup 
     * the <code>TSEExportData</code> object.
     * @param gap The gap between the page previews.
     * @param scale The initial scale in percent.
     */
    public TSEPrintPreviewPane(TSBaseSwingCanvas canvas, int gap, double scale) {
        super();
        
        // The feature check runs before any preview data or component is built.
        LicenseGate.check(ToolFeatureKeys.PRINT_PREVIEW);
        
        this.canvas = canvas;
        // Preferences come from the graph canvas here. newPrintData reads this field, so it must
        // be set before the print data is created below.
        this.preferenceData = canvas.getPreferenceData();
        TSPrinterCanvasPreferenceTailor graphPrinterTailor = 
            new TSPrinterCanvasPreferenceTailor(preferenceData);
        if (graphPrinterTailor.isScaleByZoomLevel()) {
            if (graphPrinterTailor.getScalingZoomLevel() != 1.0) {
                graphPrinterTailor.setScalingZoomLevel(canvas.getZoomLevel());                
            }
        }
        // The argument is in percent and the field holds a factor: 100 gives 1.0, and 25 gives
        // 0.25.
        this.scale = scale / 100;
        // The container needs the page grid, so the print data must exist first.
        printData = newPrintData();
        previewContainer = 
            new TSPagePreviewContainer(
                printData.getActualPageColumns(),
                printData.getActualPageRows(), 
                gap,
                true);
        // init fills the container with previews, so it runs only after the container exists.
        init();
    }
    
    /**
     * Constructor that uses the default gap.
     * 
     * @param canvas The graph canvas that we want to print.
     */
    public TSEPrintPreviewPane(
        TSBaseSwingCanvas canvas) {
        this(canvas, GAP, 100.0);
    }
    
    
    /**
     * Initializes this component.  It adds the print previews to the 
     * preview container and adds that container to the 
     * display.
     */
    protected void init() {
        // Previews are added before the container becomes the viewport view.
        addPagePreviews();
        setViewportView(previewContainer);
        // Both scroll bars are always shown, so the viewport size does not change as the page area
        // grows or shrinks with the scale.
        setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Backing-store mode keeps an off-screen copy of the view, so scrolling copies pixels
        // instead of repainting every page.
        this.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);  
    }
    
    /**
     * Creates new <code>TSEExportData</code> based on preference 
     * data.
     */
    protected TSEExportData newPrintData() {
        // Each call builds a fresh export data object from the current preferences and the canvas
        // grid. Nothing is shared with earlier calls.
        TSEExportData printData = 
            new TSEExportData(canvas.getGraphManager(), new
                TSPrinterCanvasPreferenceTailor
                (this.preferenceData));
        printData.setGrid(canvas.getGrid());        
        return printData;
    }
    
    /**
     * Adds a <code>TSPagePreview</code> to the preview container.
     */
    void addPagePreviews() {
        // create new data set for preview according to preferences
        TSEExportData printData = newPrintData();
        // The do-while always adds at least one preview, even when the grid has zero columns or
        // rows. Pages are numbered from 0, so 3 columns by 2 rows gives indices 0 to 5.
        int pageIndex = 0;
        TSPagePreview pagePreview = null;
        do {
            TSPageSetupPreferenceTailor pageSetupPrefereneTailor =
                new TSPageSetupPreferenceTailor(getPreferenceData());
            // In landscape, the page width and height from the page setup are swapped.
            if (pageSetupPrefereneTailor.isOrientationPortrait()) {
                pagePreview = 
                new TSPagePreview(
                    printData,
                    pageIndex, 
                    (int)pageSetupPrefereneTailor.getWidth(), 
                    (int)pageSetupPrefereneTailor.getHeight(), scale);
            } else {
                pagePreview = 
                    new TSPagePreview(
                        printData,
                        pageIndex, 
                        (int)pageSetupPrefereneTailor.getHeight(), 
                        (int)pageSetupPrefereneTailor.getWidth(), scale);
            }
            previewContainer.add(pagePreview);
            pageIndex++;
        } while (pageIndex <= (this.printData.getActualPageColumns()
            * this.printData.getActualPageRows()) - 1);
    }
    
    /**
     * Creates a new <code>TSPagePreviewContainer</code> with the
     * given gap.
     * 
     * @param fitIn If true then will call <code>fitInViewport</code> 
     * to adjust scale 
     * such that the page preview fits in the current viewport.
     */
    public void rebuildPreviewContainer(boolean fitIn) {
        // The old gap carries over to the new container.
        int gap = previewContainer.getGap();
        previewContainer = new TSPagePreviewContainer
            (printData.getActualPageColumns(),
                printData.getActualPageRows(), gap, false);
        addPagePreviews();
        setViewportView(previewContainer);
        getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);  
        // Layout must happen before fitting, because the fit-in scale is computed from the
        // viewport's current size.
        validate();
        if (fitIn) {
            fitInViewport();
        }
    }
    
    
    /**
     * Calls <code>getFitInScale</code> and sets scaling to that value.
     */
    public void fitInViewport() {
        double scale = getFitInScale();
        // A zero or negative fit-in scale leaves the current scale unchanged.
        if (scale > 0.0) {
            setScale(scale);
        }
    }
    
    /**
     * Gets the base canvas of the graph that we are printing.  This is
     * NOT the canvas that is used for drawing.
     */
    public TSBaseSwingCanvas getCanvas() {
        return canvas;
    }
    
    /**
     * Gets a scale that fits the pages completely in the viewport.
     */    
    public double getFitInScale() {
        JViewport viewport = getViewport();
        // Before the pane has been laid out, the viewport size is 0 by 0.
        int viewportWidth = viewport.getSize().width;
        int viewportHeight = viewport.getSize().height;
        return previewContainer.getFitInScale(viewportWidth,
            viewportHeight);
    }
    
    /**
     * Sets the scale factor and calls <code>setScale</code> on
     * all page previews.  
     */
    public void setScale(double scale) {
        // Zero or negative scales are ignored, and the stored scale stays as it was.
        if (scale <= 0.0) {
            // Ignore.
            return;
        }
        this.scale = scale;
        Component[] components = previewContainer.getComponents();
        // With no previews, the scale is stored but no layout is done.
        if (components.length < 1) {
            return;
        }
        for (int i = 0; i < components.length; i++) {
            // Only page previews are rescaled; other children are left alone.
            if (components[i] != null && 
                (components[i] instanceof TSPagePreview)) {
                ((TSPagePreview)components[i]).setScale(this.scale);
            }
        }
        previewContainer.doLayout();
        // The container's parent is the viewport, and the viewport's parent is this scroll pane.
        // Validating the scroll pane updates the scroll bars to the new preferred size. The
        // container must already be the viewport view here.
        previewContainer.getParent().getParent().validate();
    }
    
    
    /**
     * Get the scale being used by the pagePreviews.
     */
    public double getScale() {
        return scale;
    }

    /** 
     * Associates the specified preference data with this component.
     * 
     * @param data TSPreferenceData.
     * @param doFitIn If true then the preview container is rebuilt.
     * @param fitInViewport If true then will call <code>fitInViewport</code> 
     * after rebuilding to adjust scale 
     * such that the page preview fits in the current viewport.
     */
    public void setPreferenceData(TSPreferenceData data, boolean doFitIn, boolean fitInViewport) {
        // The print data is rebuilt even when no rebuild is asked for. Existing previews keep the
        // export data they were made with until the container is rebuilt.
        this.preferenceData = data;
        printData = newPrintData();
        if (doFitIn) {
            rebuildPreviewContainer(fitInViewport);
        }
    }
    
    /**
     * Get the preference data.
     */
    public TSPreferenceData getPreferenceData() {
        return this.preferenceData;
    }
    
    /**
     * Sets the GAP used between pages.
     * 
     * @param gap int.
     */
    public void setGap(int gap) {
        previewContainer.setGap(gap);
    }
    
    /**
     * Get the GAP used between pages.
     */
    public int getGap() {
        return previewContainer.getGap();
    }
    
    /**
     * Get the container for the page previews.
     */
    public JPanel getPreviewContainer() {
        return previewContainer;
    }
    
    /**
     * Get the width of the current page.
     */
    int getPageWidth() {
        // The page setup values are doubles and are truncated. In landscape, the setup height is
        // returned as the width.
        TSPageSetupPreferenceTailor pageSetupPreferenceTailor = 
            new TSPageSetupPreferenceTailor(getPreferenceData());
        if (pageSetupPreferenceTailor.isOrientationPortrait()) {
            return (int)pageSetupPreferenceTailor.getWidth();
        } else {
            return (int)pageSetupPreferenceTailor.getHeight();
        }
    }
    
    /**
     * Get the height of the current page.
     */
    int getPageHeight() {
        // This mirrors getPageWidth: in landscape, the setup width is returned as the height.
        TSPageSetupPreferenceTailor pageSetupPreferenceTailor = 
            new TSPageSetupPreferenceTailor(getPreferenceData());
        if (pageSetupPreferenceTailor.isOrientationPortrait()) {
            return (int)pageSetupPreferenceTailor.getHeight();
        } else {
            return (int)pageSetupPreferenceTailor.getWidth();
        }
    }
    
}
