package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * This class allows you to view and set the preferences and attributes for an  
 * instance of TSPNGImageCanvas. 
 */
public class TSPNGImageCanvasPreferenceTailor
    extends TSImageCanvasPreferenceTailor {

    /**
     * Constructor. Calls parent.
     *  
     * @param data Preference data for use by the application.
     */
	public TSPNGImageCanvasPreferenceTailor(TSPreferenceData data) {
		super(data);
	}

	/**
	* Returns the path to the XML file that contains the description of 
	* preferences for PNG exports.
	*
	* @return The path to the XML file with the description of preferences for 
	*         this canvas.
	*/
	protected String getDescriptionFilePath() {
		// Resource path of the preference description; it mirrors this package, so moving either
		// one means updating this string.
		return "/com/ralrotro/canvas/image/png/preferences.xml";
	}

	/**
	 * Determines whether the image exported will be determined by the
	 * specified background of the canvas or if it will be transparent. 
	 *
	 * @param bEnabled True if the transparency specification is to be used; false otherwise.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public void setUseAlpha( boolean bEnabled ) {
		// Every option in this tailor is written and read with null as the first argument, so each
		// setter and its getter address the same entry.
		getPreferenceData().setOption(null,
									  PNGImageCanvasKeys.useAlpha,
									  bEnabled);
	}

	/**
	 * Checks for a transparent image.
	 * 
	 * @return True if a transparent image is to be exported, false otherwise.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public boolean isUseAlpha( ) {
		return getPreferenceHelper().getBooleanOption(getPreferenceData(),
												  null,
												  PNGImageCanvasKeys.useAlpha );
	}

	/**
	 * Sets the encoding predictor used in horizontal differencing.
	 * 
	 * @param t_i The depth of the encoding predictor.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public void setFilterDepth( int t_i ) {
		// The value is stored as given, with no range check here.
		getPreferenceData().setOption(null,
									  PNGImageCanvasKeys.filterDepth,
									  t_i);
	}

	/**
	 * Retrieves the encoding predictor filter depth.
	 * 
	 * @return Returns the depth of the encoding predictor.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public int getFilterDepth( ) {
		return getPreferenceHelper().getIntOption(getPreferenceData(),
												  null,
												  PNGImageCanvasKeys.filterDepth );
	}

	/**
	 * Sets the compression quality setting. 
	 * 
	 * @param t_i The depth of the compression for the image.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public void setCompressionLevel( int t_i ) {
		// Stored as given; nothing here limits the level to a range.
		getPreferenceData().setOption(null,
									  PNGImageCanvasKeys.compressionLevel,
									  t_i);
	}

	/**
	 * Retrieves the compression quality setting.
	 * 
	 * @return Returns the depth of the compression for the image.
	 * @see javax.imageio.metadata.IIOMetadataNode
	 */
	public int getCompressionLevel( ) {
		return getPreferenceHelper().getIntOption(getPreferenceData(),
												  null,
												  PNGImageCanvasKeys.compressionLevel );
	}

	// [ Multi-page preferences ]
	
	/** 
	 * Returns the value of the PNG canvas export and printing range preference. 
	 * 
	 * @see #setExportAll()
	 * @see #setExportSelectedOnly()
	 * @see #setExportOnlyInBounds() 
	 */
	public int getExportRange()
	{
	    // Export range codes: 0 exports all, 1 exports only the selected objects, 2 exports only
	    // what lies in the export bounds. Any other stored value makes all three is-methods return
	    // false.
	    return getPreferenceHelper().getIntOption( getPreferenceData(), null, 
	                                             PNGImageCanvasKeys.exportRange );
	}
	
	/**
	 * Returns true if entire canvas is to be exported or printed. 
	 * 
	 * @return True if the export range preference is set to 
	 *         EXPORT_ALL; false otherwise.
	 * @see #setExportAll()
	 */
	public boolean isExportAll()
	{
	    // The codes tested here and in the next two methods must stay equal to the ones written by
	    // setExportAll, setExportSelectedOnly and setExportOnlyInBounds.
	    return ( getExportRange() == 0 );
	}
	
	/**
	 * Returns true if only the selected objects in the canvas are to be 
	 * exported or printed.
	 * 
	 * @return True if the export range preference is set to 
	 *         EXPORT_SELECTED_ONLY; false otherwise.
	 * @see #setExportSelectedOnly()
	 */
	public boolean isExportOnlySelected()
	{
		return ( getExportRange() == 1 );
	}
	
	/**
	 * Returns true if only the objects that are completely contained within 
	 * the canvas export bounds are to be exported or printed.
	 * 
	 * @return True if the export range preference is set to 
	 *         EXPORT_ONLY_IN_BOUNDS; false otherwise.
	 * @see #setExportOnlyInBounds() 
	 */
	public boolean isExportOnlyInBounds()
	{
	    return ( getExportRange() == 2 );	    
	}

	/**
	 * Sets the export range preference to export all of the canvas.
	 */
	public void setExportAll()
	{
		// Writes code 0, which isExportAll tests for.
		getPreferenceData().setOption(null, 
		                                          PNGImageCanvasKeys.exportRange,
		                                          0);
	}
	
	/**
	 * Sets the export range preference to export only selected objects.
	 */
	public void setExportSelectedOnly()
	{
		// Writes code 1, which isExportOnlySelected tests for.
		getPreferenceData().setOption(null,
		                              PNGImageCanvasKeys.exportRange,
		                              1 );
	}
	
	/**
	 * Sets the export range preference to export only those objects contained 
	 * within the canvas export bounds.
	 */
	public void setExportOnlyInBounds()
	{
		// Writes code 2, which isExportOnlyInBounds tests for.
		getPreferenceData().setOption(
		    null, 
			PNGImageCanvasKeys.exportRange,
			2 );		    
	}
	
	/**
	 * Sets the export area when the export range preference is set to 
	 * EXPORT_ONLY_IN_BOUNDS. The bounds are specified in world
	 * coordinates. 
	 * 
	 * @param bounds A rectangle that defines the export region, specified in
	 *        world coordinates.
	 * @see #setExportOnlyInBounds()
	 */
	public void setExportBounds( TSConstRect bounds )
	{
		// The bounds are only consulted when the export range is 2; storing them does not change
		// the range.
		getPreferenceData().setOption(null, 
		                                          PNGImageCanvasKeys
													.exportRangeBounds,
													bounds);				
	}
	
	/**
	 * If the export range preference is set to EXPORT_ONLY_IN_BOUNDS, 
	 * returns the bounds within which the entire user graph must be 
	 * completely contained in order for it to be exported.
	 * 
	 * @return The export region, specified in world coordinates.
	 * @see #setExportOnlyInBounds()
	 */
	public TSConstRect getExportBounds()
	{
		// If anything other than a TSConstRect is stored under this key, the cast throws
		// ClassCastException.
		return (TSConstRect)getPreferenceHelper().getOption(getPreferenceData(),
												  null,
												  PNGImageCanvasKeys
													.exportRangeBounds );			    
	}

	/**
	 * Returns the image scaling value.
	 */
	public int getScaling()
	{
	    // Scaling codes: 0 scales by zoom level, 1 scales by pages. Any other value makes both
	    // isScaleByZoomLevel and isScaleByPages return false.
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
                                                PNGImageCanvasKeys.scaling);
	}

	/**
	 * Returns true if the images should be scaled so that all graph 
	 * content satisfies the specified number of rows and columns
	 */
	public boolean isScaleByPages()
	{
		return (getScaling() == 1);
	}

	/**
	 * Returns true if the images should be scaled so that the graph content 
	 * satisfies the specified  zoom level 
	 * When this option is selected, the canvas is exported in only one image, 
	 * which may be larger than the final dimensions set by the preference tailor. 
	 * In this case, use the method getWidth to get the correct width, because the
	 * method getWidth will return the width of the output image.
	 * 
	 * @return True if the isScaleByZoomLevel option is selected; false otherwise.
	 */
	public boolean isScaleByZoomLevel()
	{
	    return (getScaling() == 0);
	}

	/**
	 * Sets the preference to indicate that the number of images exported to a 
	 * file will be controlled by the scale of the image. 
	 */
	public void setScaleByPages()
	{
		// Writes code 1, matching the test in isScaleByPages.
		getPreferenceData().setOption(null, PNGImageCanvasKeys.scaling,
											   1);
	}	

	/**
	 * Sets the preference to indicate that the number of images exported to a 
	 * file will be controlled by the zoom level. 
	 */
	public void setScaleByZoomLevel()
	{
		// Writes code 0, matching the test in isScaleByZoomLevel.
		getPreferenceData().setOption(null, PNGImageCanvasKeys.scaling,
											   0);
	}	
	
	/**
	 * This method sets the scaling zoom level. It sets zoom level used to 
	 * export the graph and split it into multiple pages if needed. 
	 * 
	 * @param d_zoomLevel The zoom level to export the graph.
	 */
	public void setScalingZoomLevel(double d_zoomLevel)
	{
		// This zoom level applies when scaling is 0; it is stored even if scaling is currently 1.
		getPreferenceData().setOption(null, 
												  PNGImageCanvasKeys
													.scalingZoomLevel,
													d_zoomLevel );		
	}
	
	/**
	 * This method returns the scaling zoom level. It returns the zoom level used to
	 * export the graph and split it into multiple pages if needed. 
	 * 
	 * @see #setScalingZoomLevel(double) 
	 * @return The scaling zoom level.
	 */
	public double getScalingZoomLevel()
	{
		return getPreferenceHelper().getDoubleOption(getPreferenceData(), 
												  null,
												  PNGImageCanvasKeys
													.scalingZoomLevel);	    
	}
	
	/**
	 * This method returns the number of rows to use when scaling by pages.
	 * 
	 *  @return The number of rows to use when scaling by pages.
	 */
	public int getImageRows()
	{
	    // Rows and columns apply when scaling is 1, for example 2 rows by 3 columns for six pages.
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
                                                PNGImageCanvasKeys.imageRows);
	}

	/**
	 * Sets the number of rows to use when scaling by pages.
	 *
	 * @param i_val The number of rows to use.
	 */	
	public void setImageRows(int i_val)
	{
		// Stored as given; zero or negative counts are not rejected here.
		getPreferenceData().setOption(null, PNGImageCanvasKeys.imageRows,
											   i_val);
	}
	
	/**
	 * Returns the number of columns to use when scaling by pages.
	 * 
	 * @return The number of columns to use when scaling by pages.
	 */
	public int getImageColumns()
	{
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
                                                PNGImageCanvasKeys.imageColumns);
	}

	/**
	 * Sets the number of columns to use when scaling by pages.
	 *
	 * @param i_val The number of columns to use.
	 */		
	public void setImageColumns(int i_val)
	{
		getPreferenceData().setOption(null, 
												  PNGImageCanvasKeys.imageColumns,
												  i_val);
	}

	/**
	 * Sets the width of the PNG file. If the width and height 
	 * is set and the scaling preference is set to SCALE_BY_ZOOM_LEVEL the
	 * zoom level will be ignored and the width and height will prevail.
	 * 
	 * @param i_val The width of the PNG file.
	 */
	public void setWidth(int i_val) {
		// Width and height are stored independently, so setting only one leaves the other at its
		// prior value.
		getPreferenceData().setOption(null, PNGImageCanvasKeys.width, i_val);
	}

	/**
	 * Returns the width of the PNG file.
	 * 
	 * @return The width of the PNG file.
	 */
	public int getWidth() {
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
	                                     PNGImageCanvasKeys.width);
	}

	/**
	 * Sets the height of the PNG file. If the width and height 
	 * is set and the scaling preference is set to SCALE_BY_ZOOM_LEVEL the
	 * zoom level will be ignored and the width and height will prevail. If the 
	 * width is also set the aspect ratio may not be kept..
	 * 
	 * @param i_val The height of the PNG file.
	 */
	public void setHeight(int i_val) {
		getPreferenceData().setOption(null, PNGImageCanvasKeys.height, i_val);
	}

	/**
	 * Returns the height of the PNG file.
	 * 
	 * @return The height of the PNG file.
	 */
	public int getHeight() {
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
	                                          PNGImageCanvasKeys.height);
	}
}
