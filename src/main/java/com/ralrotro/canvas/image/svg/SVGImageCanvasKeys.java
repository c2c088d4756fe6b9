package com.ralrotro.canvas.image.svg;

import com.ralrotro.canvas.multipage.MultiPageCanvasKeys;

/**
 * Contains the preference keys for {@link TSSVGImageCanvasPreferenceTailor}.
 */
public class SVGImageCanvasKeys extends MultiPageCanvasKeys {

    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setExportAll()}, 
     * {@link TSSVGImageCanvasPreferenceTailor#setExportSelectedOnly()}, 
     * and {@link TSSVGImageCanvasPreferenceTailor#setExportOnlyInBounds()}.
     */
    public final static String exportRange = "SVGImageCanvas:exportRange";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setExportBounds}.
     */
    public final static String exportRangeBounds = "SVGImageCanvas:exportRangeBounds";

    /**
     * The preference key used by {@link TSSVGImageCanvasPreferenceTailor#setScaleByPages()}
     * and {@link TSSVGImageCanvasPreferenceTailor#setScaleByZoomLevel()}. If 
     * <code>scaling</code> is set to SCALE_BY_PAGES, the image is scaled so that all graph
     * content satisfies the specified number of rows and columns. If 
     * <code>scaling</code> is set to SCALE_BY_ZOOM_LEVEL, the image is scaled so that 
     * the graph content satisfies the specified zoom level. When this option is specified,
     * the canvas is exported in only one image, which may be larger than the image specified
     * by the image rows and columns, or the canvas export range.
     */
    public final static String scaling = "SVGImageCanvas:scaling";
    
    /**
     * The preference key used by {@link TSSVGImageCanvasPreferenceTailor#setScalingZoomLevel}.
     * This is the zoom level used to export the graph and split it into multiple pages if needed.
     */
    public final static String scalingZoomLevel = "SVGImageCanvas:scalingZoomLevel"; 
        
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setImageColumns}.
     */
    public final static String imageColumns = "SVGImageCanvas:imageColumns";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setImageRows}.
     */
    public final static String imageRows = "SVGImageCanvas:imageRows"; 
	
	/**
     * The preference key used by {@link TSSVGImageCanvasPreferenceTailor#setWidth}.
     */
    public final static String width = "SVGImageCanvas:width";
    
    /**
     * The preference key used by {@link TSSVGImageCanvasPreferenceTailor#setHeight}.
     */
    public final static String height = "SVGImageCanvas:height";

    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setCompressed}.
     */
    public final static String compressed = "SVGImageCanvas:compressed";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setContainsJavaScript}.
     */
    public final static String containsJavaScript = "SVGImageCanvas:containsJavaScript";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setViewBox}.
     */
    public final static String viewbox = "SVGImageCanvas:viewBox";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setWorldViewBox}.
     */
    public final static String worldViewBox = "SVGImageCanvas:worldViewBox";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setNodePropertiesFilter}.
     */
    public final static String nodePropertiesFilter = "SVGImageCanvas:nodePropertiesFilter";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setEdgePropertiesFilter}.
     */
    public final static String edgePropertiesFilter = "SVGImageCanvas:edgePropertiesFilter";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setMinimumZoomLevel}.
     */
    public static String minimumZoomLevel = "SVGImageCanvas:minimumZoomLevel";
    
    /**
     * The preference key set by {@link TSSVGImageCanvasPreferenceTailor#setMaximumZoomLevel}.
     */
    public static String maximumZoomLevel = "SVGImageCanvas:maximumZoomLevel";
    
}
