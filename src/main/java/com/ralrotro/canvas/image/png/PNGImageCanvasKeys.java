package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.multipage.MultiPageCanvasKeys;

/**
 * Contains the preference keys for {@link TSPNGImageCanvasPreferenceTailor}.
 */
public class PNGImageCanvasKeys extends MultiPageCanvasKeys {

    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setUseAlpha}.
     */
    public static String useAlpha = "PNGImageCanvas:useAlpha";
    
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setFilterDepth}.
     */
    public static String filterDepth = "PNGImageCanvas:filterDepth";
    
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setCompressionLevel}.
     */
    public static String compressionLevel = "PNGImageCanvas:compressionLevel";
    
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setExportAll()}, 
     * {@link TSPNGImageCanvasPreferenceTailor#setExportSelectedOnly()}, 
     * and {@link TSPNGImageCanvasPreferenceTailor#setExportOnlyInBounds()}.
     */
    public final static String exportRange = "PNGImageCanvas:exportRange";
    
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setExportBounds}.
     */
    public final static String exportRangeBounds = "PNGImageCanvas:exportRangeBounds";

    /**
     * The preference key used by {@link TSPNGImageCanvasPreferenceTailor#setScaleByPages()}
     * and {@link TSPNGImageCanvasPreferenceTailor#setScaleByZoomLevel()}. If 
     * <code>scaling</code> is set to SCALE_BY_PAGES, the image is scaled so that all graph
     * content satisfies the specified number of rows and columns. If 
     * <code>scaling</code> is set to SCALE_BY_ZOOM_LEVEL, the image is scaled so that 
     * the graph content satisfies the specified zoom level. When this option is specified,
     * the canvas is exported in only one image, which may be larger than the image specified
     * by the image rows and columns, or the canvas export range.
     */
    public final static String scaling = "PNGImageCanvas:scaling";
    
    /**
     * The preference key used by {@link TSPNGImageCanvasPreferenceTailor#setScalingZoomLevel}.
     * This is the zoom level used to export the graph and split it into multiple pages if needed.
     */
    public final static String scalingZoomLevel = "PNGImageCanvas:scalingZoomLevel"; 
        
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setImageColumns}.
     */
    public final static String imageColumns = "PNGImageCanvas:imageColumns";
    
    /**
     * The preference key set by {@link TSPNGImageCanvasPreferenceTailor#setImageRows}.
     */
    public final static String imageRows = "PNGImageCanvas:imageRows"; 
	
	/**
     * The preference key used by {@link TSPNGImageCanvasPreferenceTailor#setWidth}.
     */
    public final static String width = "PNGImageCanvas:width";
    
    /**
     * The preference key used by {@link TSPNGImageCanvasPreferenceTailor#setHeight}.
     */
    public final static String height = "PNGImageCanvas:height";

    
}
