/*
 * Gives typed access to the PDF canvas options held in a TSPreferenceData, using keys prefixed
 * "PDFImageCanvas:" that are spelled inline in each method. Setters store values through
 * setOption, and getters read them back through the inherited preference helper. Unlike the JPEG
 * tailor, it has no quality or zoom-limit options. TSPDFImageCanvas creates it lazily as its image
 * preference tailor.
 */
package com.ralrotro.canvas.image.pdf;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

public class TSPDFImageCanvasPreferenceTailor extends
        TSImageCanvasPreferenceTailor {

    public TSPDFImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }

    /**
     * Names the preferences.xml resource under the PDF package as this tailor's description.
     */
    @Override
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/image/pdf/preferences.xml"; //$NON-NLS-1$
    }
    
    /**
     * Returns the raw code: 0 for export all, 1 for selected only, 2 for only in bounds. Any other
     * value makes all three is-methods false.
     */
    public int getExportRange() {  
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:exportRange");                
    }

    public boolean isExportAll() {
        return getExportRange() == 0;
    }
    
    public boolean isExportOnlySelected() {        
        return getExportRange() == 1;
    }
    
    public boolean isExportOnlyInBounds() {
        return getExportRange() == 2;
    }
    
    /**
     * The key string here must stay identical to the one read in getExportRange, since it is
     * repeated literally in each method rather than shared.
     */
    public void setExportAll() {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:exportRange", 0);
    }

    public void setExportSelectedOnly() {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:exportRange", 1);
    }

    public void setExportOnlyInBounds() {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:exportRange", 2);
    }

    public void setExportBounds(TSConstRect rect) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:exportRangeBounds", rect);
    }

    /**
     * Casts whatever the helper returns to TSConstRect, so a different stored type throws
     * ClassCastException.
     */
    public TSConstRect getExportBounds() {        
        return (TSConstRect) this.getPreferenceHelper().getObjectValue(this.getPreferenceData(), null, "PDFImageCanvas:exportRangeBounds");                
    }

    /**
     * The code 0 selects scaling by zoom level and 1 selects scaling by pages, and any other code
     * satisfies neither is-method.
     */
    public int getScaling() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:scaling");
    }

    public boolean isScaleByPages() {
        return getScaling() == 1;
    }

    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }

    public void setScaleByPages() {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:scaling", 1);
    }

    public void setScaleByZoomLevel() {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:scaling", 0);
    }

    public void setScalingZoomLevel(double zoomLevel) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:scalingZoomLevel", zoomLevel);
    }
    
    public double getScalingZoomLevel() {
        return this.getPreferenceHelper().getDoubleValue(this.getPreferenceData(), null, "PDFImageCanvas:scalingZoomLevel");
    }

    public int getImageRows() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:imageRows");
    }

    /**
     * Rows, columns, width and height are stored exactly as passed, including zero or negative
     * values.
     */
    public void setImageRows(int rows) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:imageRows", rows);
    }

    public int getImageColumns() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:imageColumns");
    }

    public void setImageColumns(int columns) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:imageColumns", columns);
    }    
      
    
    public void setWidth(int width) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:width", width);
    }
    
    public int getWidth() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:width");
    }

    public void setHeight(int height) {
        this.getPreferenceData().setOption(null, "PDFImageCanvas:height", height);
    }
    
    public int getHeight() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, "PDFImageCanvas:height");
    }  
}
