package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Simplified access to a application data for the <code>TSPrinterCanvas</code>.
 */
public class TSPrinterCanvasPreferenceTailor extends TSPreferenceTailor implements TSMultipageCanvasPreferenceTailor {

    /**
     * Creates and instance for the given application data.
     *
     * @param preferenceData The application data to tailor.
     */
    public TSPrinterCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        // All options live in the given preference data under keys prefixed "printerCanvas:". This
        // class adds no fields, so several tailors on the same data see the same values.
        super(preferenceData);
    }

    /**
     * Returns the resource path to the description file.
     * 
     * @return The resource path.
     */
    @Override
    protected String getDescriptionFilePath() {
        // Resource path of the description file; it matches this class's package directory.
        return "/com/ralrotro/canvas/printer/preferences.xml";
    }
    
    /**
     * Sets a flag indicating whether cropmarks are printed.
     * @param enabled If <code>true</code>, cropmarks are printed around the page border of every page.
     * 
     */
    public void setCropMarkPrinted(boolean enabled) {
        // Crop marks, border and page number carry no @Override, so they are reachable only
        // through this class and not through the multipage interface.
        getPreferenceData().setOption(null, "printerCanvas:cropMarkPrinted", enabled);
    }
    
    /**
     * Gets a flag indicating whether cropmarks are printed.
     * @return If <code>true</code>, cropmarks are printed around the border of every page.
     */
    public boolean isCropMarkPrinted() {
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:cropMarkPrinted");
    }
    
    /**
     * Sets the length of the cropmark.
     * 
     * @param length The length of the cropmarks.
     */
    public void setCropMarkLength(double length) {
        getPreferenceData().setOption(null, "printerCanvas:cropMarkLength", length);
    }
    
    /**
     * Gets the length of the cropmark.
     * @return The length of the cropmark.
     */
    public double getCropMarkLength() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "printerCanvas:cropMarkLength");
    }
    
    /**
     * Sets a flag indicating whether border is printed.
     * 
     * @param enabled If <code>true</code>, border is printed around the page border of every page.
     */
    public void setBorderPrinted(boolean enabled) {
        getPreferenceData().setOption(null, "printerCanvas:borderPrinted", enabled);
    }
        
    /**
     * Gets a flag indicating whether border is printed.
     * 
     * @return If <code>true</code>, border is printed around the page border of every page.
     */
    public boolean isBorderPrinted() {
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:borderPrinted");
    }

    /**
     * Sets the color of the border.
     * 
     * @param color the border color.
     */
    public void setBorderColor(TSEColor color) {
        getPreferenceData().setOption(null, "printerCanvas:borderColor", color);
    }

    /**
     * Gets the color of the border.
     *
     * @return The color of the border, returning black if not previously set.
     */
    public TSEColor getBorderColor() {
        // Falls back to black when no border color is stored. A stored value of another type makes
        // the cast throw ClassCastException.
        TSEColor color = (TSEColor) getPreferenceHelper().getValue(getPreferenceData(), null, "printerCanvas:borderColor");

        if (color == null) {
            color = TSEColor.black;
        }

        return color;
    }

    /**
     * Sets a flag indicating whether page number is printed on each page.
     * 
     * @param enabled If <code>true</code>, page number of every page is printed.
     */
    public void setPageNumberPrinted(boolean enabled) {
        getPreferenceData().setOption(null, "printerCanvas:pageNumberPrinted", enabled);
    }

    /**
     * Gets a flag indicating whether page number is printed on each page.
     * 
     * @return If <code>true</code>, page number of every page is printed.
     */
    public boolean isPageNumberPrinted() {
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:pageNumberPrinted");
    }

    /**
     * Sets the number of columns of pages.
     * 
     * @param columns The number of columns of pages.
     */
    public void setPageColumns(int columns) {
        getPreferenceData().setOption(null, "printerCanvas:pageColumns", columns);
    }

    /**
     * Gets the number of columns of pages.
     * 
     * @return The number of columns of pages.
     */
    public int getPageColumns() {
        // Together with the page rows, this gives the page count TSPrinterCanvas reports: columns
        // times rows.
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "printerCanvas:pageColumns");
    }

    /**
     * Sets the number of rows of pages.
     * 
     * @param rows The number of rows of pages.
     */
    public void setPageRows(int rows) {
        getPreferenceData().setOption(null, "printerCanvas:pageRows", rows);
    }

    /**
     * Gets the number of rows of pages.
     * 
     * @return The number of rows of pages.
     */
    public int getPageRows() {
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "printerCanvas:pageRows");
    }

    /**
     * Gets the control state of the print range.
     * 
     * @return One of Printer selection states: ALL (0), SELECTED ONLY (1) or IN_BOUNDS ONLY (2).
     */
    @Override
    public int getExportRange() {
        // The print range is one integer option: 0 all, 1 selected only, 2 in bounds only. Any
        // other stored value makes isExportAll, isExportOnlySelected and isExportOnlyInBounds all
        // return false.
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "printerCanvas:printRange");
    }
    
    /**
     * Checks if the print range option is ALL (i.e. print the whole graph spanning across pages).
     * @return <code>true</code> if all graph items will be printed or <code>false</code>,
     * if it isn't.
     */
    @Override
    public boolean isExportAll() {
        return getExportRange() == 0;
    }
    
    /**
     * Checks if the print range option is SELECTED ONLY (i.e. print only the selected graph items).
     * @return <code>true</code> if the print range option is selected only.
     */
    @Override
    public boolean isExportOnlySelected() {
        return getExportRange() == 1;
    }
    
    /**
     * Checks if the print range option is IN BOUNDS (i.e. print only the graph items within the export bounds).
     * @return <code>true</code> if the print range option is in bounds only.
     */
    @Override
    public boolean isExportOnlyInBounds() {
        return getExportRange() == 2;
    }
    
    /**
     * Sets the control state of the print range to ALL.
     */
    @Override
    public void setExportAll(){
        // All three range setters write the same key, so the last one called wins.
        getPreferenceData().setOption(null, "printerCanvas:printRange", 0);
    }
    
    /**
     * Sets the control state of the print range to SELECTED ONLY.
     *
     * <p>Only the selected graph items will be printed.</p>
     */
    @Override
    public void setExportSelectedOnly(){
        getPreferenceData().setOption(null, "printerCanvas:printRange", 1);
    }
    
    /**
     * Sets the control state of the print range to IN BOUNDS. 
     *
     * <p>Only the graph items within the export bounds will be printed.</p>
     */
    @Override
    public void setExportOnlyInBounds(){
        getPreferenceData().setOption(null, "printerCanvas:printRange", 2);
    }    
    
    /**
     * Sets the export bounds used when the print range is IN BOUNDS.
     * @param bounds The bounding rectangle of the export.
     */
    @Override
    public void setExportBounds(TSConstRect bounds) {
        // The javadoc ties these bounds to the in-bounds range; choosing another range leaves them
        // stored.
        getPreferenceData().setOption(null, "printerCanvas:printRangeBounds", bounds);
    }
    
    /**
     * Gets the export bounds specified by the user.
     * 
     * @return The user-specified export bounds.
     */
    @Override
    public TSConstRect getExportBounds() {
        // The cast throws ClassCastException if a value of another type was stored under this key.
        return (TSConstRect) getPreferenceHelper().getValue(getPreferenceData(), null, "printerCanvas:printRangeBounds");
    }
    
    /**
     * Returns the scaling selection: scale by zoom level (0) or scale by pages (1).
     * 
     * @return The scaling selection.
     */
    @Override
    public int getScaling() {
        // Scaling is one integer option: 0 by zoom level, 1 by pages. Any other value makes both
        // isScaleByPages and isScaleByZoomLevel return false.
        return getPreferenceHelper().getIntValue(getPreferenceData(), null, "printerCanvas:scaling");
    }
    
    /**
     * Checks if the scaling option is scale by pages.
     * 
     * @return <code>true</code> if it is scaling by page, <code>false</code> if not.
     */
    @Override
    public boolean isScaleByPages() {
        return getScaling() == 1;
    }
    
    /**
     * Checks if the scaling option is scale by zoom level (i.e. print using custom zoom level).
     * @return <code>true</code> if it is scaling by zoom level, <code>false</code> if not.
     */
    @Override
    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }
    
    /**
     * Sets the scaling option to scale by pages.
     * 
     * @see #setScaleByZoomLevel
     */
    @Override
    public void setScaleByPages() {
        getPreferenceData().setOption(null, "printerCanvas:scaling", 1);
    }
    
    /**
     * Sets the scaling option to scale by zoom level.
     * 
     * @see #setScaleByPages
     */
    @Override
    public void setScaleByZoomLevel() {
        getPreferenceData().setOption(null, "printerCanvas:scaling", 0);
    }
    
    /**
     * Set the zoom level that applies when graph items are scaled by zoom level.
     * 
     * @param zoomLevel The zoom level for exporting.
     */
    @Override
    public void setScalingZoomLevel(double zoomLevel) {
        // The zoom level is stored even while scaling by pages; the javadoc applies it only when
        // scaling by zoom level.
        getPreferenceData().setOption(null, "printerCanvas:scalingZoomLevel", zoomLevel);
    }
    
    /**
     * Returns the printer setting for the scaling zoom level.
     * 
     * @return The zoom level of scaling the graph.
     */
    @Override
    public double getScalingZoomLevel() {
        return getPreferenceHelper().getDoubleValue(getPreferenceData(), null, "printerCanvas:scalingZoomLevel");
    }
    
    /**
     * Sets the background printed flag; when set to true the background is
     * printed with the graph.
     * 
     * @param enabled If <code>true</code>, prints the background with the graph.
     */    
    public void setBackgroundPrinted(boolean enabled) {
        getPreferenceData().setOption(null, "printerCanvas:backgroundPrinted", enabled);
    }
    
    /**
     * Checks the background printed flag; when set to true the background is
     * printed with the graph.
     * 
     * @return If <code>true</code>, prints the background with the graph.
     */    
    public boolean isBackgroundPrinted() {
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:backgroundPrinted");
    }
    
    /**
     * Sets the caption printed flag; when set to true the caption string is printed.
     * 
     * @param enabled If <code>true</code>, prints the caption string.
     */
    public void setCaptionPrinted(boolean enabled) {
        getPreferenceData().setOption(null, "printerCanvas:captionPrinted", enabled);
    }
    
    /**
     * Checks the caption printed flag to determine if the caption string should 
     * be printed or not.
     * 
     * @return <code>true</code> if the caption should be printed, <code>false</code> if not.
     */
    public boolean isCaptionPrinted() {
        // TSPageSetupPreferenceTailor.numberOfCaptionLines also reads this flag, so turning it off
        // makes the page setup reserve no caption space.
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:captionPrinted");
    }
        
    /**
     * Sets the grid printed flag when set to <code>true</code> prints the graph with 
     * grid.
     * @param enabled If <code>true</code>, enables grid.
     */    
    public void setGridPrinted(boolean enabled) {
        getPreferenceData().setOption(null, "printerCanvas:gridPrinted", enabled);
    }
    /**
     * Checks the grid printed flag when set to <code>true</code> prints the graph with 
     * grid.
     * Note that this property is saved to the TSPreferenceData instance.
     */    
    public boolean isGridPrinted() {
        return getPreferenceHelper().getBooleanValue(getPreferenceData(), null, "printerCanvas:gridPrinted");
    }    
}
