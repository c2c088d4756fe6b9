package com.ralrotro.interactive.swing.tool;

/**
 * Stores the names of the tools used when viewing and editing a graph.
 *
 */
public class ToolNames {

    //Editing Tool Type.
    /**
     * This is the tool name for interactive edge creation.
     */
    public static final String CREATE_EDGE_TOOL = "CREATE_EDGE_TOOL";
    
    /**
     * This is the tool name for interactive node creation.
     */
    public static final String CREATE_NODE_TOOL = "CREATE_NODE_TOOL";
    
    /**
     * This is the tool name for interactive port node creation.
     */
    public static final String CREATE_PNODE_TOOL = "CREATE_PNODE_TOOL";
    
    /**
     * This is the tool name for interactive text editing.
     */
    public static final String EDIT_TEXT_TOOL = "EDIT_TEXT_TOOL";
    
    /**
     * This is the tool name for interactive moving of an object in a graph.
     */
    public static final String MOVE_SELECTED_TOOL = "MOVE_SELECTED_TOOL";
    
    /**
     * This is the tool name for interactive transferring of an object across graphs.
     */
    public static final String TRANSFER_SELECTED_TOOL = "TRANSFER_SELECTED_TOOL";
    
    /**
     * This is the tool name for interactive paste action.
     */
    public static final String PASTE_TOOL = "PASTE_TOOL";
    
    /**
     * This is the tool name for interactive edge reconnecting.
     */
    public static final String RECONNECT_EDGE_TOOL = "RECONNECT_EDGE_TOOL";
    
    /**
     * This is the tool name for interactive resizing an object in a graph.
     */
    public static final String RESIZE_GRAPH_OBJECT_TOOL = "RESIZE_GRAPH_OBJECT_TOOL";
    
    
    //ViewTool Type.
    /**
     * This is the tool name for interactive zooming on a graph.
     */
    public static final String INTERACTIVE_ZOOM_TOOL = "INTERACTIVE_ZOOM_TOOL";
    
    /**
     * This is the tool name for link navigation.
     */
    public static final String LINK_NAVIGATION_TOOL = "LINK_NAVIGATION_TOOL";
    
    /**
     * This is the tool name for panning on a graph.
     */
    public static final String PAN_TOOL = "PAN_TOOL";
    
    /**
     * This is the tool name for region selection.
     */
    public static final String SELECT_REGION_TOOL = "SELECT_REGION_TOOL";
    
    /**
     * This is the tool name for select action.
     */
    public static final String SELECT_TOOL = "SELECT_TOOL";
    
    /**
     * This is the tool name for zooming on a graph.
     */
    public static final String ZOOM_TOOL = "ZOOM_TOOL";
    
    // Response Tool Type.
    /**
     * This is the tool name for the null tool.
     */
    public static final String NULL_TOOL = "NULL_TOOL";
    
    /**
     * This is the tool name for a tool whose operation is in progress.
     */
    public static final String IN_PROGRESS_TOOL = "IN_PROGRESS_TOOL";
}
