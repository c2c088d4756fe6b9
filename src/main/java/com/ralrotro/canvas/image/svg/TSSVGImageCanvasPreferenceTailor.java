package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * This class allows you to view and set the preferences and attributes for an  
 * instance of TSSVGImageCanvas. 
 */
public class TSSVGImageCanvasPreferenceTailor
    extends TSImageCanvasPreferenceTailor {

    /**
     * Constructor. Calls parent.
     *  
     * @param data Preference data for use by the application.
     */
	public TSSVGImageCanvasPreferenceTailor(TSPreferenceData data) {
		super(data);
	}

	/**
	* Returns the path to the XML file that contains the description of 
	* preferences for SVG exports.
	*
	* @return The path to the XML file with the description of preferences for 
	*         this canvas.
	*/
	protected String getDescriptionFilePath() {
		// Resource path of the SVG preference description; it mirrors this package, so moving
		// either one means updating this string.
		return "/com/ralrotro/canvas/image/svg/preferences.xml";
	}

	// [ Multi-page preferences ]
	
	/** 
	 * Returns the value of the SVG canvas export and printing range preference. 
	 * 
	 * @see TSSVGImageCanvasPreferenceTailor#setExportAll()
	 * @see TSSVGImageCanvasPreferenceTailor#setExportSelectedOnly()
	 * @see TSSVGImageCanvasPreferenceTailor#setExportOnlyInBounds() 
	 */
	public int getExportRange()
	{
	    // Export range codes: 0 exports all, 1 exports only the selected objects, 2 exports only
	    // what lies in the export bounds. Any other stored value makes all three is-methods return
	    // false.
	    return getPreferenceHelper().getIntOption( getPreferenceData(), null, 
	                                             SVGImageCanvasKeys.exportRange );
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
	    // the three export setters.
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
		// Writes code 0, matching isExportAll.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys.exportRange,
		                                          0);
	}
	
	/**
	 * Sets the export range preference to export only selected objects.
	 */
	public void setExportSelectedOnly()
	{
		// Writes code 1, matching isExportOnlySelected.
		getPreferenceData().setOption(null,
		                              SVGImageCanvasKeys.exportRange,
		                                          1 );
	}
	
	/**
	 * Sets the export range preference to export only those objects contained 
	 * within the canvas export bounds.
	 */
	public void setExportOnlyInBounds()
	{
		// Writes code 2, matching isExportOnlyInBounds.
		getPreferenceData().setOption( null, 
										SVGImageCanvasKeys.exportRange,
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
		// Consulted only when the export range is 2; storing bounds leaves the range unchanged.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys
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
		// A stored value that is not a TSConstRect makes this cast throw ClassCastException.
		return (TSConstRect)getPreferenceHelper().getOption(getPreferenceData(),
												  null,
												  SVGImageCanvasKeys
													.exportRangeBounds );			    
	}

	/**
	 * Returns the image scaling value.
	 */
	public int getScaling()
	{
	    // Scaling codes: 0 scales by zoom level, 1 scales by pages. Any other value makes both
	    // is-methods return false.
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
                                                SVGImageCanvasKeys.scaling);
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
	 * satisfies the specified zoom level 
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
		// Writes code 1, matching isScaleByPages.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys.scaling,
											   1);
	}	

	/**
	 * Sets the preference to indicate that the number of images exported to a 
	 * file will be controlled by the zoom level. 
	 */
	public void setScaleByZoomLevel()
	{
		// Writes code 0, matching isScaleByZoomLevel.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys.scaling,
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
		// Applies when scaling is 0; it is stored even while scaling is 1.
		getPreferenceData().setOption(null, 
												  SVGImageCanvasKeys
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
												  SVGImageCanvasKeys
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
                                                SVGImageCanvasKeys.imageRows);
	}

	/**
	 * Sets the number of rows to use when scaling by pages.
	 *
	 * @param i_val The number of rows to use.
	 */	
	public void setImageRows(int i_val)
	{
		// Stored as given; zero or negative counts are not rejected here.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys.imageRows,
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
                                                SVGImageCanvasKeys.imageColumns);
	}

	/**
	 * Sets the number of columns to use when scaling by pages.
	 *
	 * @param i_val The number of columns to use.
	 */		
	public void setImageColumns(int i_val)
	{
		getPreferenceData().setOption(null, 
												  SVGImageCanvasKeys.imageColumns,
												  i_val);
	}

	/**
	 * Sets the width of the SVG file. If the width and height 
	 * is set and the scaling preference is set to SCALE_BY_ZOOM_LEVEL the
	 * zoom level will be ignored and the width and height will prevail.
	 * 
	 * @param i_val The width of the SVG file.
	 */
	public void setWidth(int i_val) {
		// The structured export passes width and height to the SVG header as the output size. The
		// two values are stored independently.
		getPreferenceData().setOption(null, SVGImageCanvasKeys.width, i_val);
	}

	/**
	 * Returns the width of the SVG file.
	 * 
	 * @return The width of the SVG file.
	 */
	public int getWidth() {
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
	                                     SVGImageCanvasKeys.width);
	}

	/**
	 * Sets the height of the SVG file. If the width and height 
	 * is set and the scaling preference is set to SCALE_BY_ZOOM_LEVEL the
	 * zoom level will be ignored and the width and height will prevail. If the 
	 * width is also set the aspect ratio may not be kept..
	 * 
	 * @param i_val The height of the SVG file.
	 */
	public void setHeight(int i_val) {
		getPreferenceData().setOption(null, SVGImageCanvasKeys.height, i_val);
	}	

	/**
	 * Returns the height of the SVG file.
	 * 
	 * @return The height of the SVG file.
	 */
	public int getHeight() {
	    return getPreferenceHelper().getIntOption(getPreferenceData(), null,
	                                          SVGImageCanvasKeys.height);
	}

	/**
	 * If set to true the SVG file will be compressed.
	 *  
	 * @param b If set to true the SVG file will be compressed.
	 */
	public void setCompressed(boolean b) {
		// Both the direct and the structured export read this flag and wrap the output stream in
		// gzip when it is set.
		getPreferenceData().setOption(null,
		                                          SVGImageCanvasKeys.compressed,
		                                          b);
	}

	/**
	 * If the SVG file must be compressed will return true. 
	 * 
	 * @return True if the SVG file must be compressed, false otherwise.
	 */
	public boolean isCompressed() {
		return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
		                                           SVGImageCanvasKeys
                                                    .compressed );
	}

	/**
	 * If the SVG file must contain the JavaScript for 
	 * interactive node and edge property display. 
	 * 
	 * @param b If set to true the SVG file can contain JavaScript.
	 */
	public void setContainsJavaScript(boolean b) {
		// The structured export reads this flag to make the rendering context interactive; the
		// direct Batik path does not read it.
		getPreferenceData().setOption(null,
		                                          SVGImageCanvasKeys
	                                              .containsJavaScript,
	                                              b);
	}

	/**
	 * Returns true If the SVG file must contain the JavaScript  
	 * for interactive node and edge property display. 
	 * 
	 * @return  True If the SVG file must contain the JavaScript for 
	 * interactive node and edge property display.
	 */
	public boolean containsJavaScript() {
		return getPreferenceHelper().getBooleanOption(getPreferenceData(), null,
		                                          SVGImageCanvasKeys
		                                              .containsJavaScript);
	}

	/**
	 * Sets the view box expressed into SVG coordinates.
	 * This box determines the part of the SVG file to be printed.
	 * 
	 * @param v The view box expressed into SVG coordinates.
	 */
	public void setViewBox(TSConstRect v) {
		// Read only by the structured export, which clears it after an export unless fit-to-page
		// or printable view is on.
		getPreferenceData().setOption(null, SVGImageCanvasKeys.viewbox, v);
	}

	/**
	 * Returns the view box expressed into SVG coordinates.
	 * This box determines the part of the SVG file to be printed.
	 * 
	 * @return The view box expressed into SVG coordinates.
	 */
	public TSConstRect getViewBox() {
		// A stored value that is not a TSConstRect makes this cast throw ClassCastException.
		return (TSConstRect) getPreferenceHelper().getOption(getPreferenceData(), null,
		                                 SVGImageCanvasKeys.viewbox);
	}

	/**
	 * Sets the printable view box expressed into world coordinates.
	 * This box determines the part of the SVG file to be printed.
	 * 
	 * @param v The printable view box expressed into world coordinates.
	 */
	public void setWorldViewBox(TSConstRect v) {
		// Takes effect only when a view box is also set; it is then mapped to device coordinates
		// and replaces that view box.
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys.worldViewBox, 
		                                          v);
	}

	/**
	 * Returns the printable view box expressed into world coordinates.
	 * This box determines the part of the SVG file to be printed.
	 * 
	 * @return The printable view box expressed into world coordinates.
	 */
	public TSConstRect getWorldViewBox() {
		// A stored value that is not a TSConstRect makes this cast throw ClassCastException.
		return (TSConstRect) getPreferenceHelper().getOption(getPreferenceData(), null,
		                                        SVGImageCanvasKeys.worldViewBox);
	}

    /**
     * This method sets the node properties filter.
     *
     * @param filter A string identifying the filter for node properties.
     */
	public void setNodePropertiesFilter(String filter) {
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys
		                                              .nodePropertiesFilter,
		                                              filter);
	}

    /**
     * This method returns the node properties filter.
     * 
     * @return The node properties filter.
     */
	public String getNodePropertiesFilter() {
		String ret = null;
		// Any stored object is returned through toString. An absent option, when getOption yields
		// null, gives null rather than an empty string.
		Object o = getPreferenceHelper().getOption(getPreferenceData(), null,
		                                               SVGImageCanvasKeys
		                                                 .nodePropertiesFilter);
		if (o != null) {
			ret = o.toString();
		}
		return ret;
	}

    /**
     * This method sets the edge properties filter.
     *
     * @param filter A string identifying the filter for edge properties.
     */
	public void setEdgePropertiesFilter(String filter) {
		getPreferenceData().setOption(null, 
		                                          SVGImageCanvasKeys
		                                              .edgePropertiesFilter,
		                                              filter);
	}

    /**
     * This method returns the edge properties filter.
     * 
     * @return The edge properties filter.
     */
	public String getEdgePropertiesFilter() {
		String ret = null;
		// Same conversion as the node filter: toString of the stored object, or null.
		Object o = getPreferenceHelper().getOption(getPreferenceData(), null,
		                                            SVGImageCanvasKeys
                                                        .edgePropertiesFilter);
		if (o != null) {
			ret = o.toString();
		}
		return ret;
	}
	
	/**
	 * This method sets the maximum zoom level for a SVG diagram.
	 * 
	 * @param d_maximum The maximum zoom level.
	 */
	public void setMaximumZoomLevel(double d_maximum ) {
		// The minimum and maximum zoom levels are stored independently; nothing here checks that
		// the minimum is not above the maximum.
		getPreferenceData().setOption(null, SVGImageCanvasKeys
		        .maximumZoomLevel, d_maximum );
	}
	
	/**
	 * This method returns the maximum zoom level for a SVG diagram.
	 * 
	 * @return The maximum zoom level.
	 */
	public double getMaximumZoomLevel() {
	    return getPreferenceHelper().getDoubleOption(getPreferenceData(), null,
	                                  SVGImageCanvasKeys.maximumZoomLevel);
	}
	
	/**
	 * This method sets the minimum zoom level for a SVG diagram.
	 * 
	 * @param d_minimum The minimum zoom level.
	 */
	public void setMinimumZoomLevel( double d_minimum) {
		getPreferenceData().setOption(null, SVGImageCanvasKeys
		        .minimumZoomLevel, d_minimum);
	}
	
	/**
	 * This method returns the minimum zoom level for a SVG diagram.
	 * 
	 * @return  The minimum zoom level.
	 */
	public double getMinimumZoomLevel() {
	    return getPreferenceHelper().getDoubleOption(getPreferenceData(), null,
	                                  SVGImageCanvasKeys.minimumZoomLevel);
	}

}
