package com.ralrotro.canvas.image.gif;

import com.ralrotro.canvas.multipage.MultipageCanvasPreferenceKeys;

/**
 * Preference keys related to GIF export.
 * 
 *
 */
public class GIFImageCanvasPreferenceKeys extends MultipageCanvasPreferenceKeys {


    /**
     * Preference key for the visible range of the image.
     */
    public static final String exportRange = "GIFImageCanvas:exportRange";

    
    /**
     * Preference key for the bounds of the visible range.
     */
    public static final String exportRangeBounds = "GIFImageCanvas:exportRangeBounds";


    /**
     * Preference key for the scaling method used.
     */
    public static final String scaling = "GIFImageCanvas:scaling";
    
    
    /**
     * Preference key for the zoom level used for scaling, applicable only
     * when using zoom level scaling.
     */
    public static final String scalingZoomLevel = "GIFImageCanvas:scalingZoomLevel";
    

    /**
     * Preference key for the number of columns of GIFs.
     */
    public static final String imageColumns = "GIFImageCanvas:imageColumns";
        
    
    /**
     * Preference key for the number of rows of GIFs.
     */
    public static final String imageRows = "GIFImageCanvas:imageRows";
    
    
    /**
     * Preference key for the width of the GIF.
     */
    public static final String width =  "GIFImageCanvas:width";

    
    /**
     * Preference key for the height of the GIF.
     */
     public static final String height = "GIFImageCanvas:height";

     
    /**
     * Preference key for the minimum allowable zoom level.
     */
     public static String minimumZoomLevel = "GIFImageCanvas:minimumZoomLevel";
     
     
    /**
     * Preference key for the maximum allowable zoom level.
     */
     public static String maximumZoomLevel = "GIFImageCanvas:maximumZoomLevel";
}


/* END OF FILE */
