/*
 * Declares the abstract contract that image canvases use to read and write their export settings:
 * columns and rows of images, width and height, export range (all, selected only, or within
 * bounds), and scaling (by zoom level or by pages). It extends the generic preference tailor for
 * access to a preference data object and restates the multipage tailor setters and getters as
 * abstract, so each image format supplies its own storage keys. A canvas hands its tailor to
 * TSImageCanvas.newExportData, which passes it to TSEExportData; that export data then yields the
 * image size, page grid and source bounds used when painting. GIFImageCanvasPreferenceTailor is
 * one such implementation, writing each setting under a GIFImageCanvas preference key.
 */
package com.ralrotro.canvas.image;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * A preference tailor for classes extending <i>TSImageCanvas</i>.
 * 
 *
 */
public abstract class TSImageCanvasPreferenceTailor extends TSPreferenceTailor 
                                    implements TSMultipageCanvasPreferenceTailor
{


    /**
     * Constructor.
     * 
     */
    public TSImageCanvasPreferenceTailor( TSPreferenceData preferenceData )
    {
        // The base tailor keeps this preference data, and subclass accessors reach it through
        // getPreferenceData(). GIFImageCanvas passes its own canvas preference data here, so
        // values set through its tailor are stored on that canvas.
        super(preferenceData);
    }


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setImageColumns(int)
     */
    public abstract void setImageColumns(int i);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getImageColumns()
     */
    public abstract int getImageColumns();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setImageRows(int)
     */
    public abstract void setImageRows(int i);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getImageRows()
     */
    public abstract int getImageRows();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setWidth(int)
     */
    public abstract void setWidth(int i);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getWidth()
     */
    public abstract int getWidth();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setHeight(int)
     */
    public abstract void setHeight(int i);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#getHeight()
     */
    public abstract int getHeight();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportOnlyInBounds()
     */
    public abstract void setExportOnlyInBounds();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportBounds(TSConstRect)
     */
    public abstract void setExportBounds(TSConstRect r);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportAll()
     */
    public abstract void setExportAll();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScaleByZoomLevel()
     */
    public abstract void setScaleByZoomLevel();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScalingZoomLevel(double)
     */
    public abstract void setScalingZoomLevel(double d);


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setScaleByPages()
     */
    public abstract void setScaleByPages();


    /**
     * @see com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor#setExportSelectedOnly()
     */
    public abstract void setExportSelectedOnly();
}


/* END OF FILE */
