package com.ralrotro.application.swing.product;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.util.TSFeatures;
import com.ralrotro.util.ToolFeatureKeys;

/**
 * List of feature keys used by the visualization product.
 */
public class TSVisualizationFeatures extends TSFeatures {

    //*************************************************
    // BASE LICENSE TIER FEATURE KEYS
    //*************************************************

    /** Root/All feature. */
    public static final TSFeatureID VISUALIZATION_BASE = ToolFeatureKeys.VISUALIZATION_BASE;
    // Tiers
    /** First tier feature. */
    public static final TSFeatureID FIRST_TIER = ToolFeatureKeys.FIRST_TIER;
    /** Second tier feature. */
    public static final TSFeatureID SECOND_TIER = ToolFeatureKeys.SECOND_TIER;
    /** Third tier feature. */
    public static final TSFeatureID THIRD_TIER = ToolFeatureKeys.THIRD_TIER;
    // Track type.
    /** Batch track feature. */
    public static final TSFeatureID BATCH_TRACK = ToolFeatureKeys.BATCH_TRACK;
    /** Interactive track feature. */
    public static final TSFeatureID INTERACTIVE_TRACK = ToolFeatureKeys.INTERACTIVE_TRACK;

    /** 
     * The feature key for label layout.
     */
    public static final TSFeatureID LABEL_LAYOUT = ToolFeatureKeys.LABEL_LAYOUT;

    //**************************************************
    // UI FEATURES
    //**************************************************

    /** 
     * The feature key for using the selector tool in the UI.
     */
    public static final TSFeatureID SELECT_TOOL = ToolFeatureKeys.SELECT_TOOL;

    /** 
     * The feature key for the pan tool in the UI.
     */
    public static final TSFeatureID PAN_TOOL = ToolFeatureKeys.PAN_TOOL;
    
    /** 
     * The feature key for the marquee zoom tool in the UI.
     */
    public static final TSFeatureID MARQUEE_ZOOM_TOOL = ToolFeatureKeys.MARQUEE_ZOOM_TOOL;

    /**
     * The feature key for printing a single page.
     */
    public static final TSFeatureID SINGLE_PAGE_PRINT = ToolFeatureKeys.SINGLE_PAGE_PRINT;
    
    /**
     * Feature key for the print preview tool.
     */
    public static final TSFeatureID PRINT_PREVIEW = ToolFeatureKeys.PRINT_PREVIEW;

    /** 
     * The feature key for incremental layout.
     */
    public static final TSFeatureID INCREMENTAL_LAYOUT = ToolFeatureKeys.INCREMENTAL_LAYOUT;

    /** 
     * The feature key for drill down.
     */
    public static final TSFeatureID DRILL_DOWN = ToolFeatureKeys.DRILL_DOWN;

    /**
     * The feature key for using the image exporter.
     */
    public static final TSFeatureID IMAGE_EXPORT_CLIENT = ToolFeatureKeys.IMAGE_EXPORT_CLIENT;
    
    //**************************************************
    // UI FEATURES
    //**************************************************

    /** 
     * The feature key for the interactive zoom tool in the UI.
     */
    public static final TSFeatureID INTERACTIVE_ZOOM_TOOL = ToolFeatureKeys.INTERACTIVE_ZOOM_TOOL;

    /** 
     * The feature key for using the link navigator tool in the UI.
     */
    public static final TSFeatureID LINK_NAVIGATOR_TOOL = ToolFeatureKeys.LINK_NAVIGATOR_TOOL;
        
    /** 
     * The feature key for using the overview window in the UI.
     */
    public static final TSFeatureID OVERVIEW_WINDOW = ToolFeatureKeys.OVERVIEW_WINDOW;

    /**
     * The feature key for printing multiple pages.
     */
    public static final TSFeatureID MULTI_PAGE_PRINT = ToolFeatureKeys.MULTI_PAGE_PRINT;
    
    // UI features
    /** property inspector feature */
    public static final TSFeatureID PROPERTY_INSPECTOR = ToolFeatureKeys.PROPERTY_INSPECTOR;
    
    /** 
     * Layout constraints feature.
     */
    public static final TSFeatureID CONSTRAINED_LAYOUT = ToolFeatureKeys.CONSTRAINED_LAYOUT;

    /**
     * Ability to add nodes or edges inside any node.
     */
    public static final TSFeatureID NESTING = ToolFeatureKeys.NESTING;

    /**
     * Like every key in this class, this is the same TSFeatureID reference as the ToolFeatureKeys
     * field of the same name. It is read when this class initializes, so checks made with either
     * class agree.
     */
    public static final TSFeatureID HIDING = ToolFeatureKeys.HIDING;

    /**
     * Has the same aliasing as the other keys, so renaming or removing the ToolFeatureKeys field
     * breaks this class.
     */
    public static final TSFeatureID FOLDING = ToolFeatureKeys.FOLDING;

    /**
     * The feature key for using the image exporter on the server.
     */
    public static final TSFeatureID IMAGE_EXPORT_SERVER = ToolFeatureKeys.IMAGE_EXPORT_SERVER;
    
    // Layout feature keys
    /** 
     * Global layout feature.
     */
    public static final TSFeatureID GLOBAL_LAYOUT = ToolFeatureKeys.GLOBAL_LAYOUT;
    /** Circular layout algorithms feature. */
    public static final TSFeatureID CIRCULAR_LAYOUT = ToolFeatureKeys.CIRCULAR_LAYOUT;
    /** Hierarchical layout algorithms feature. */
    public static final TSFeatureID HIERARCHICAL_LAYOUT = ToolFeatureKeys.HIERARCHICAL_LAYOUT;
    /** Orthogonal layout algorithms feature. */
    public static final TSFeatureID ORTHOGONAL_LAYOUT = ToolFeatureKeys.ORTHOGONAL_LAYOUT;
    /** Symmetric layout algorithms feature. */
    public static final TSFeatureID SYMMETRIC_LAYOUT = ToolFeatureKeys.SYMMETRIC_LAYOUT;
    /** Edge routing layouts feature. */
    public static final TSFeatureID EDGE_ROUTING_LAYOUT = ToolFeatureKeys.EDGE_ROUTING_LAYOUT;
    
    //**************************************************
    // UI FEATURES
    //**************************************************
        
    /** 
     * The feature key for using the add tool in the UI.
     */
    public static final TSFeatureID EDIT_ADD = ToolFeatureKeys.EDIT_ADD;
    
    /** 
     * The feature key for using the delete tool in the UI.
     */
    public static final TSFeatureID EDIT_DELETE = ToolFeatureKeys.EDIT_DELETE;
    
    /** 
     * The feature key for using the move tool in the UI.
     */
    public static final TSFeatureID EDIT_MOVE = ToolFeatureKeys.EDIT_MOVE;
    
    /** 
     * The feature key for using the resize tool in the UI.
     */
    public static final TSFeatureID EDIT_RESIZE = ToolFeatureKeys.EDIT_RESIZE;
    
    /** 
     * The feature key for using the rename tool in the UI.
     */
    public static final TSFeatureID EDIT_RENAME = ToolFeatureKeys.EDIT_RENAME;
    
    /** 
     * The feature key for using the cut tool in the UI.
     */
    public static final TSFeatureID EDIT_CUT = ToolFeatureKeys.EDIT_CUT;
    
    /** 
     * The feature key for using the copy tool in the UI.
     */
    public static final TSFeatureID EDIT_COPY = ToolFeatureKeys.EDIT_COPY;
    /** 
     * The feature key for using the paste tool in the UI.
     */
    public static final TSFeatureID EDIT_PASTE = ToolFeatureKeys.EDIT_PASTE;
    
    /** 
     * The feature key for using the duplicate tool in the UI.
     */
    public static final TSFeatureID EDIT_DUPLICATE = ToolFeatureKeys.EDIT_DUPLICATE;
    
    /** 
     * The feature key for using the transfer tool in the UI.
     */
    public static final TSFeatureID EDIT_TRANSFER = ToolFeatureKeys.EDIT_TRANSFER;

    /** 
     * The feature key for using the reconnect tool in the UI.
     */
    public static final TSFeatureID EDIT_RECONNECT = ToolFeatureKeys.EDIT_RECONNECT;
    
}
