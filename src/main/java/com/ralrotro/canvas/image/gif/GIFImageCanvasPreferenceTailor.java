package com.ralrotro.canvas.image.gif;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Preference tailor for <i>GIFImageCanvas</i>.
 * 
 *
 */
public class GIFImageCanvasPreferenceTailor extends TSImageCanvasPreferenceTailor 
{


    /**
     * Constructor.
     * 
     * @param preferenceData Preference data on which XML settings are overriden
     *     by this tailor.
     */
    public GIFImageCanvasPreferenceTailor( TSPreferenceData preferenceData )
    {
        super(preferenceData);
    }


    /**
     * @see com.ralrotro.util.preference.TSPreferenceTailor#getDescriptionFilePath()
     */
    protected String getDescriptionFilePath()
    {
        // Resource path of the preference description file for these keys.
        return "/com/ralrotro/canvas/image/gif/preferences.xml";
    }
    
	
	/**
	 * Fetches the export range: 0 for all, 1 for the selection only,
	 * 2 for the export bounds only.
	 */
	public int getExportRange() 
	{
        // Any stored value other than 0, 1 or 2 makes all three isExport checks return false.
        return getPreferenceHelper().getIntegerOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.exportRange);
	}
	

    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#isExportAll()
     */
    public boolean isExportAll() 
    {
        return getExportRange() == 0;
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#isExportOnlySelected()
     */
    public boolean isExportOnlySelected() 
    {
        return getExportRange() == 1;
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#isExportOnlyInBounds()
     */
    public boolean isExportOnlyInBounds() 
    {
        return getExportRange() == 2;
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportAll()
     */
    public void setExportAll() 
    {
        // Changing the range leaves the stored export bounds untouched. Those are set only by
        // setExportBounds.
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.exportRange, 
            0);
    }

    
    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportSelectedOnly()
     */
    public void setExportSelectedOnly() 
    {
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.exportRange, 
            1);
    }

    
    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportOnlyInBounds()
     */
    public void setExportOnlyInBounds() 
    {
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.exportRange, 
            2);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportBounds(TSConstRect)
     */
    public void setExportBounds(TSConstRect rectangle) 
    {
        // The rectangle is stored as given, null included. It only takes effect when the range is
        // 2.
        getPreferenceData().setOption(
            null,
            GIFImageCanvasPreferenceKeys.exportRangeBounds,
            rectangle);
    }
    
    
    /**
     * Fetches the bounds used when exporting only in bounds.
     */
    public TSConstRect getExportBounds() 
    {
        // The stored object is cast to TSConstRect, so a value of any other type throws
        // ClassCastException here.
        return (TSConstRect)getPreferenceHelper().getObjectOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.exportRangeBounds);
    }
    

    /**
     * Fetches the scaling method: 0 for zoom level, 1 for pages.
     */
    public int getScaling() 
    {
        // Any stored value other than 0 or 1 makes both isScaleBy checks return false.
        return getPreferenceHelper().getIntegerOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.scaling);
    }


    /**
     * Checks whether the image is scaled by pages.
     */
    public boolean isScaleByPages() 
    {
        return getScaling() == 1;
    }


    /**
     * Checks whether the image is scaled by zoom level.
     */
    public boolean isScaleByZoomLevel() 
    {
        return getScaling() == 0;
    }
    
    
    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScaleByPages()
     */
    public void setScaleByPages() 
    {
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.scaling, 
            1);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScaleByZoomLevel()
     */
    public void setScaleByZoomLevel() 
    {
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.scaling, 
            0);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScalingZoomLevel(double)
     */
    public void setScalingZoomLevel(double zoomLevel) 
    {
        // The zoom level is stored whatever the scaling method is. It applies only when scaling is
        // 0, that is, by zoom level.
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.scalingZoomLevel, 
            zoomLevel);
    }

    
    /**
     * Fetches the zoom level used for scaling.
     */
    public double getScalingZoomLevel() 
    {
        return getPreferenceHelper().getDoubleOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.scalingZoomLevel);
    }
    

    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getImageRows()
     */
    public int getImageRows() 
    {
        // The row count is read as stored. Nothing here rejects zero or negative values.
        return getPreferenceHelper().getIntegerOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.imageRows);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setImageRows(int)
     */
    public void setImageRows(int numberOfRows) 
    {
        // The value is stored as given, with no range check.
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.imageRows, 
            numberOfRows);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getImageColumns()
     */
    public int getImageColumns() 
    {
        return getPreferenceHelper().getIntegerOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.imageColumns);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setImageColumns(int)
     */
    public void setImageColumns(int numberOfRows) 
    {
        // This stores the column count under the imageColumns key.
        getPreferenceData().setOption(
            null, 
            GIFImageCanvasPreferenceKeys.imageColumns, 
            numberOfRows);
    }
    
    
    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setWidth(int)
     */
    public void setWidth(int width) 
    {
        // The width is stored as given. Nothing here ties it to the height or to the zoom levels.
        getPreferenceData().setOption(
            null,
            GIFImageCanvasPreferenceKeys.width,
            width);
    }
    
    
	/**
	 * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getWidth()
	 */
	public int getWidth() 
	{
		return getPreferenceHelper().getIntegerOption(
			getPreferenceData(),
			null,
			GIFImageCanvasPreferenceKeys.width);
	}


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setHeight(int)
     */
    public void setHeight(int height) 
    {
        getPreferenceData().setOption(
            null,
            GIFImageCanvasPreferenceKeys.height,
            height);
    }
    
    
	/**
	 * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getHeight()
	 */
	public int getHeight() 
	{
		return getPreferenceHelper().getIntegerOption(
			getPreferenceData(),
			null,
			GIFImageCanvasPreferenceKeys.height);
	}


    
    /**
     * Sets the maximum zoom level allowed.
     *
     * @param zoomLevel     maximum zoom level allowed.
     */
    public void setMaximumZoomLevel(double zoomLevel)
    {
        // The minimum and maximum are stored independently. Nothing here keeps the minimum at or
        // below the maximum.
        getPreferenceData().setOption(
            null,
            GIFImageCanvasPreferenceKeys.maximumZoomLevel,
            zoomLevel);
    }

    /**
     * Fetches the maximum zoom level allowed.
     *
     * @return Maximum zoom level allowed.
     */
    public double getMaximumZoomLevel()
    {
        return getPreferenceHelper().getDoubleOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.maximumZoomLevel);
    }

    /**
     * Sets the minimum zoom level allowed.
     *
     * @param zoomLevel     minimum zoom level allowed.
     */
    public void setMinimumZoomLevel(double zoomLevel)
    {
        // The value is stored as given. Compare it with getMaximumZoomLevel if the order matters.
        getPreferenceData().setOption(
            null,
            GIFImageCanvasPreferenceKeys.minimumZoomLevel,
            zoomLevel);
    }

    /**
     * Fetches the minimum zoom level allowed.
     *
     * @return Minimum zoom level allowed.
     */
    public double getMinimumZoomLevel()
    {
        return getPreferenceHelper().getDoubleOption(
            getPreferenceData(),
            null,
            GIFImageCanvasPreferenceKeys.minimumZoomLevel);
    }
    
    
}


/* END OF FILE */
