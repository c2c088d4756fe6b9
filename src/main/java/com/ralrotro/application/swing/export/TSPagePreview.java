package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.multipage.TSEExportData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * This class renders the contents of a page of a multi-page print.
 */
class TSPagePreview extends JPanel {
    
    public static final Color BACKGROUND_COLOR = Color.white;
    
    /**
     * Every preview built in one addPagePreviews call shares the same export data and differs only
     * by pageIndex.
     */
    TSEExportData exportData;
    int pageIndex;
    
    int pageWidth;
    int pageHeight;
    int scaledWidth;
    int scaledHeight;
    double scale; 
    
    public TSPagePreview(
        TSEExportData exportData,
        int pageIndex, 
        int pageWidth, 
        int pageHeight,
        double scale) {
        super();
        this.exportData = exportData;
        this.pageIndex = pageIndex;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.scale = scale;
        // The scaled size is truncated: a 612-wide page at 0.37 gives 226.44, stored as 226.
        scaledWidth = (int)(this.pageWidth * scale);
        scaledHeight = (int)(this.pageHeight * scale);
        setBackground(BACKGROUND_COLOR);
        // Through its insets, the 1,1,3,3 border adds 4 pixels each way to the preferred size.
        setBorder(new MatteBorder(1, 1, 3, 3, Color.black));                
    }
    
    /**
     * Sets a scaling factor for the preview page.
     */
    public void setScale(double scale) {
        this.scale = scale;
        scaledWidth = (int)(this.pageWidth * scale);
        scaledHeight = (int)(this.pageHeight * scale);
        // The export data is shared, so the last call sets its scale for all pages. No layout is
        // done here; callers lay out afterwards.
        exportData.setScale(this.scale);
    }
    
    /**
     * Gets the scaling necessary to fit the page into the width and height
     * provided (the scale for fit in is the minimum of the widths and
     * heights).
     * 
     * @param width Width available for the page.
     * @param height Height available for the page.
     * @return Double. The minimum scaling for fitting the page in the provided
     * width and height.
     */
    public double getFitInScale(int width, int height) {
        Insets inset = getInsets();
        // Insets are subtracted before dividing. A 500 by 500 area with the 1,1,3,3 border leaves
        // 496, giving 496/612 ≈ 0.81 and 496/792 ≈ 0.63, so 0.63 is returned. A zero page size
        // divides by zero in double arithmetic and gives infinity or NaN.
        double widthScale = 
            (width - inset.left - inset.right) / (double)pageWidth;
        double heightScale =
            (height - inset.top - inset.bottom) / (double)pageHeight;
        return Math.min(widthScale, heightScale);
    }
    
    /**
     * Gets the scaling necessary to fit the page into a width.
     * 
     * @param width Width available for the page.
     * @return Double. The scaling for fitting the page in the provided
     * width.
     */
    double getScaleForWidth(int width) {
        Insets inset = getInsets();
        return (width - inset.left - inset.right) / 
            (double)pageWidth;
    }
    
    /**
     * Gets the scaling necessary to fit the page into a height.
     * 
     * @param height Height available for the page.
     * @return Double. The scaling for fitting the page in the provided
     * height.
     */
    double getScaleForHeight(int height) {
        Insets inset = getInsets();
        return (height - inset.top - inset.bottom) / (double)pageHeight;
    }
    
    int getWidthAtScale(double scale) {
        Insets inset = getInsets();
        // The page size is truncated before the insets are added.
        return (int)(pageWidth * scale) 
            + inset.left + inset.right;
    }
    
    int getHeightAtScale(double scale) {
        Insets inset = getInsets();
        return (int)(pageHeight * scale) 
            + inset.top + inset.bottom;
    }
    
    /**
     * Preferred, minimum and maximum sizes are all equal, so layouts keep each page at its scaled
     * size.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(scaledWidth + insets.left + insets.right,
            scaledHeight + insets.top + insets.bottom);
    }
    
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Paints the entire page.  
     */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(getBackground());
        // The whole component is cleared, border area included. The border is painted last, so it
        // sits on top of the page content.
        g2d.fillRect(0, 0, getWidth(), getHeight());
        TSCanvas prevCanvas = exportData.getGraphManager().getCurrentCanvas();
        // The graph manager's current canvas is cleared only while this page renders, and is then
        // put back.
        exportData.getGraphManager().setCurrentCanvas(null);
        exportData.renderGraphics(g2d, pageIndex);
        exportData.getGraphManager().setCurrentCanvas(prevCanvas);
        paintBorder(g2d);
    }
    
}
