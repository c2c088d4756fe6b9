/*
 * Wraps a TSPreferenceData with typed getters and setters for the JPEG canvas options. Each setter
 * writes one key from JPEGImageCanvasPreferenceKeys through setOption, and each getter reads the
 * same key back through the inherited preference helper. The export range and scaling mode are
 * stored as small int codes, and in this class those codes appear only in the is- and set-methods.
 * TSJPEGImageCanvas builds one of these in init to read the quality, and builds another on demand
 * as its image preference tailor.
 */
package com.ralrotro.canvas.image.jpeg;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

public class TSJPEGImageCanvasPreferenceTailor extends
        TSImageCanvasPreferenceTailor {

    public TSJPEGImageCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }

    /**
     * Names the preferences.xml resource under the JPEG package as this tailor's description.
     */
    @Override
    protected String getDescriptionFilePath() {
        return "/com/ralrotro/canvas/image/jpeg/preferences.xml"; //$NON-NLS-1$
    }
    
    
    /**
     * Stored as a double. TSJPEGImageCanvas reads it only in init and casts it to float for
     * ImageCodec.write, so a change made after init does not reach an already initialised canvas.
     */
    public void setQuality(double quality) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.qualityKey, quality);
    }
    
    public double getQuality() {
        return this.getPreferenceHelper().getDoubleValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.qualityKey);
    }
    
    /**
     * Returns the raw code, and any value other than 0, 1 or 2 makes all three is-methods below
     * return false.
     */
    public int getExportRange() {        
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.exportRangeKey);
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
     * The codes written by these three setters must match the comparisons in the is-methods above:
     * 0 for all, 1 for selected, 2 for in bounds.
     */
    public void setExportAll() {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.exportRangeKey, 0);
    }

    public void setExportSelectedOnly() {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.exportRangeKey, 1);
    }

    public void setExportOnlyInBounds() {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.exportRangeKey, 2);
    }

    public void setExportBounds(TSConstRect rect) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.exportRangeBoundsKey, rect);
    }
    
    public TSConstRect getExportBounds() {        
        // The stored object is cast to TSConstRect, so a value of any other type under this key
        // throws ClassCastException here, while null passes through the cast.
        return (TSConstRect) this.getPreferenceHelper().getObjectValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.exportRangeBoundsKey);             
    }

    /**
     * The code 0 means scale by zoom level and 1 means scale by pages, and any other code
     * satisfies neither is-method.
     */
    public int getScaling() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.scalingKey);
    }

    public boolean isScaleByPages() {
        return getScaling() == 1;
    }

    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }

    public void setScaleByPages() {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.scalingKey, 1);
    }

    public void setScaleByZoomLevel() {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.scalingKey, 0);
    }

    public void setScalingZoomLevel(double zoomLevel) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.scalingZoomLevelKey, zoomLevel);
    }

    public double getScalingZoomLevel() {
        return this.getPreferenceHelper().getDoubleValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.scalingZoomLevelKey);
    }

    public int getImageRows() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.imageRowsKey);
    }

    /**
     * Rows, columns, width and height are stored exactly as passed, with no range check, so zero
     * or negative values are kept.
     */
    public void setImageRows(int rows) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.imageRowsKey, rows);
    }

    public int getImageColumns() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.imageColumnsKey);
    }

    public void setImageColumns(int columns) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.imageColumnsKey, columns);
    }
    
    public void setWidth(int width) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.widthKey, width);
    }
    
    public int getWidth() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.widthKey);
    }
    
    public void setHeight(int height) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.heightKey, height);
    }
    
    public int getHeight() {
        return this.getPreferenceHelper().getIntValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.heightKey);
    }
    
    /**
     * Sets the maximum zoom level limit.
     * 
     * @param maxZoomLevel the new maximum zoom level limit.
     */
    public void setMaximumZoomLevel(double maxZoomLevel) {
        // The two zoom limits are stored independently, so nothing here stops the minimum from
        // exceeding the maximum.
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.maximumZoomLevelKey, maxZoomLevel);
    }

    /**
     * Gets the maximum zoom level limit.
     * 
     * @return the maximum zoom level limit.
     */
    public double getMaximumZoomLevel() {
        return this.getPreferenceHelper().getDoubleValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.maximumZoomLevelKey);
    }

    /**
     * Sets the miminum zoom level limit.
     * 
     * @param minZoomLevel the new minimum zoom level limit.
     */
    public void setMinimumZoomLevel(double minZoomLevel) {
        this.getPreferenceData().setOption(null, JPEGImageCanvasPreferenceKeys.minimumZoomLevelKey, minZoomLevel);
    }

    /**
     * Gets the minimum zoom level limit.
     * 
     * @return the minimum zoom level limit.
     */
    public double getMinimumZoomLevel() {
        return this.getPreferenceHelper().getDoubleValue(this.getPreferenceData(), null, JPEGImageCanvasPreferenceKeys.minimumZoomLevelKey);
    }
}
