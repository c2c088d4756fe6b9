package com.ralrotro.canvas.multipage;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Interface of APIs for export multi-pages graph.
 */
public interface TSMultipageCanvasPreferenceTailor {
    /**
     * Returns the preference data being used throughout the view.
     *
     * @return The preference data being used throughout the view.
     */
    public TSPreferenceData getPreferenceData();

    //------------------------------ Export Range ----------

    /**
     * Returns the currently used export range.
     */
    public int getExportRange();

    /**
     * Check if all objects should be exported.
     */
    public boolean isExportAll();

    /**
     * Check if only selected objects should be exported.
     */
    public boolean isExportOnlySelected();

    /**
     * Check if only objects in bounds should be exported.
     */
    public boolean isExportOnlyInBounds();

    /**
     * Sets the range so that all objects are exported.
     */
    public void setExportAll();

    /**
     * Sets the range so that only selected objects are exported.
     */
    public void setExportSelectedOnly();

    /**
     * Sets the range so that only objects in the specified region are exported.
     */
    public void setExportOnlyInBounds();

    /**
     * Sets the bounds of the export region to the specified region.
     */
    public void setExportBounds(TSConstRect bounds);

    /**
     * Returns the currently active bounds of the region to be exported,
     * if exporting only objects in bounds is active.
     */
    public TSConstRect getExportBounds();

    //------------------------------ Scaling -----------

    /**
     * Returns the currently used page scaling method.
     */
    public int getScaling();

    /**
     * Checks if the page scaling is currently set to scale by pages.
     */
    public boolean isScaleByPages();

    /**
     * Checks if the page scaling is currently set to scale by zoom level.
     */
    public boolean isScaleByZoomLevel();

    /**
     * Sets the page scaling for images to scale by pages.
     */
    public void setScaleByPages();

    /**
     * Sets the page scaling for images to scale by zoom level.
     */
    public void setScaleByZoomLevel();

    /**
     * Sets the ratio used for scaling the image when scaling by zoom level.
     */
    public void setScalingZoomLevel(double zoomLevel);

    /**
     * Returns the ratio used for scaling the image when scaling by zoom level.
     */
    public double getScalingZoomLevel();
}
