package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.swing.tool.ToolNames;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

/**
 * Provides methods for registering, unregistering and accessing TS editing tools.
 */
public class TSEditingToolHelper extends ToolNames
{

    /**
     * Registers every editing tool whose feature is licensed.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     */
    public static void registerAll( TSToolManager toolManager )
    {

        // One feature key gates all three creation tools, so licensing it registers edge, node and
        // PNode creation together. Each is checked in its own block, so giving one tool a
        // different feature key changes only that block.
        if ( LicenseGate.isLicensed( ToolFeatureKeys.CREATE_TOOL_FEATURE ) )
        {
            // Each tool is stored under a string key that unregisterAll and the matching get
            // method look up again. A key changed here but not there leaves those methods pointing
            // at a different slot.
            toolManager.register( "CREATE_EDGE_TOOL", new TSECreateEdgeTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.CREATE_TOOL_FEATURE ) )
        {
            toolManager.register( "CREATE_NODE_TOOL", new TSECreateNodeTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.CREATE_TOOL_FEATURE ) )
        {
            toolManager.register( "CREATE_PNODE_TOOL", new TSECreatePNodeTool() );
        }
        // A tool whose feature is not licensed is skipped, so its get method returns null
        // afterwards rather than a default instance.
        if ( LicenseGate.isLicensed( ToolFeatureKeys.EDIT_TEXT_TOOL_FEATURE ) )
        {
            toolManager.register( "EDIT_TEXT_TOOL", new TSEEditTextTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.MOVE_SELECTED_TOOL_FEATURE ) )
        {
            toolManager.register( "MOVE_SELECTED_TOOL", new TSEMoveSelectedTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.TRANSFER_SELECTED_TOOL_FEATURE ) )
        {
            toolManager.register( "TRANSFER_SELECTED_TOOL", new TSETransferSelectedTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.PASTE_TOOL_FEATURE ) )
        {
            toolManager.register( "PASTE_TOOL", new TSEPasteTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.RECONNECT_EDGE_TOOL_FEATURE ) )
        {
            toolManager.register( "RECONNECT_EDGE_TOOL", new TSEReconnectEdgeTool() );
        }
        if ( LicenseGate.isLicensed( ToolFeatureKeys.RESIZE_GRAPH_OBJECT_TOOL_FEATURE ) )
        {
            toolManager.register( "RESIZE_GRAPH_OBJECT_TOOL", new TSEResizeGraphObjectTool() );
        }

    }


    /**
     * Unregisters all editing tools.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     */
    public static void unregisterAll( TSToolManager toolManager )
    {

        // Keys are removed without any license check, covering every key registerAll can add.
        // Tools placed under these keys by the individual register methods are removed too.
        toolManager.unregister( "CREATE_EDGE_TOOL" );
        toolManager.unregister( "CREATE_NODE_TOOL" );
        toolManager.unregister( "CREATE_PNODE_TOOL" );
        toolManager.unregister( "EDIT_TEXT_TOOL" );
        toolManager.unregister( "MOVE_SELECTED_TOOL" );
        toolManager.unregister( "TRANSFER_SELECTED_TOOL" );
        toolManager.unregister( "PASTE_TOOL" );
        toolManager.unregister( "RECONNECT_EDGE_TOOL" );
        toolManager.unregister( "RESIZE_GRAPH_OBJECT_TOOL" );

    }


    /**
     * Registers the specified TSECreateEdgeTool. Default tools can be replaced
     * with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param createEdgeTool
     *            the tool to register.
     */
    public static void registerCreateEdgeTool( TSToolManager toolManager, TSECreateEdgeTool createEdgeTool )
    {

        // The key must stay identical to the one in registerAll and getCreateEdgeTool, so a custom
        // tool registered here takes the default's place.
        toolManager.register( "CREATE_EDGE_TOOL", createEdgeTool );

    }


    /**
     * Retrieves a TSECreateEdgeTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSECreateEdgeTool getCreateEdgeTool( TSToolManager toolManager )
    {

        TSTool tool = toolManager.getTool( "CREATE_EDGE_TOOL" );

        // No tool under the key is a normal state, for example when the feature is unlicensed or
        // after unregisterAll, and is reported as null.
        if ( tool == null )
        {
            return null;
        }
        // A tool of another type under this key is treated as a configuration error. It throws
        // IllegalStateException with the key name instead of failing later with a
        // ClassCastException at the cast. Subclasses pass this check, so a replacement tool must
        // extend TSECreateEdgeTool.
        if ( tool instanceof TSECreateEdgeTool == false )
        {
            throw new IllegalStateException( "Tool registered as CREATE_EDGE_TOOL is not the expected type." );
        }
        return (TSECreateEdgeTool)tool;

    }


    /**
     * Registers the specified TSECreateNodeTool. Default tools can be replaced
     * with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param createNodeTool
     *            the tool to register.
     */
    public static void registerCreateNodeTool( TSToolManager toolManager, TSECreateNodeTool createNodeTool )
    {

        toolManager.register( "CREATE_NODE_TOOL", createNodeTool );

    }


    /**
     * Retrieves a TSECreateNodeTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSECreateNodeTool getCreateNodeTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSECreateNodeTool.
        TSTool tool = toolManager.getTool( "CREATE_NODE_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSECreateNodeTool == false )
        {
            throw new IllegalStateException( "Tool registered as CREATE_NODE_TOOL is not the expected type." );
        }
        return (TSECreateNodeTool)tool;

    }


    /**
     * Registers the specified TSECreatePNodeTool. Default tools can be replaced
     * with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param createPNodeTool
     *            the tool to register.
     */
    public static void registerCreatePNodeTool( TSToolManager toolManager, TSECreatePNodeTool createPNodeTool )
    {

        toolManager.register( "CREATE_PNODE_TOOL", createPNodeTool );

    }


    /**
     * Retrieves a TSECreatePNodeTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSECreatePNodeTool getCreatePNodeTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSECreatePNodeTool.
        TSTool tool = toolManager.getTool( "CREATE_PNODE_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSECreatePNodeTool == false )
        {
            throw new IllegalStateException( "Tool registered as CREATE_PNODE_TOOL is not the expected type." );
        }
        return (TSECreatePNodeTool)tool;

    }


    /**
     * Registers the specified TSEEditTextTool. Default tools can be replaced
     * with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param editTextTool
     *            the tool to register.
     */
    public static void registerEditTextTool( TSToolManager toolManager, TSEEditTextTool editTextTool )
    {

        toolManager.register( "EDIT_TEXT_TOOL", editTextTool );

    }


    /**
     * Retrieves a TSEEditTextTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSEEditTextTool getEditTextTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSEEditTextTool.
        TSTool tool = toolManager.getTool( "EDIT_TEXT_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSEEditTextTool == false )
        {
            throw new IllegalStateException( "Tool registered as EDIT_TEXT_TOOL is not the expected type." );
        }
        return (TSEEditTextTool)tool;

    }


    /**
     * Registers the specified TSEMoveSelectedTool. Default tools can be replaced
     * with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param moveSelectedTool
     *            the tool to register.
     */
    public static void registerMoveSelectedTool( TSToolManager toolManager, TSEMoveSelectedTool moveSelectedTool )
    {

        toolManager.register( "MOVE_SELECTED_TOOL", moveSelectedTool );

    }


    /**
     * Retrieves a TSEMoveSelectedTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSEMoveSelectedTool getMoveSelectedTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSEMoveSelectedTool.
        TSTool tool = toolManager.getTool( "MOVE_SELECTED_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSEMoveSelectedTool == false )
        {
            throw new IllegalStateException( "Tool registered as MOVE_SELECTED_TOOL is not the expected type." );
        }
        return (TSEMoveSelectedTool)tool;

    }


    /**
     * Registers the specified TSEPasteTool. Default tools can be replaced with
     * new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param pasteTool
     *            the tool to register.
     */
    public static void registerPasteTool( TSToolManager toolManager, TSEPasteTool pasteTool )
    {

        toolManager.register( "PASTE_TOOL", pasteTool );

    }


    /**
     * Retrieves a TSEPasteTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSEPasteTool getPasteTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSEPasteTool.
        TSTool tool = toolManager.getTool( "PASTE_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSEPasteTool == false )
        {
            throw new IllegalStateException( "Tool registered as PASTE_TOOL is not the expected type." );
        }
        return (TSEPasteTool)tool;

    }


    /**
     * Registers the specified TSEReconnectEdgeTool. Default tools can be
     * replaced with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param reconnectEdgeTool
     *            the tool to register.
     */
    public static void registerReconnectEdgeTool( TSToolManager toolManager, TSEReconnectEdgeTool reconnectEdgeTool )
    {

        toolManager.register( "RECONNECT_EDGE_TOOL", reconnectEdgeTool );

    }


    /**
     * Retrieves a TSEReconnectEdgeTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSEReconnectEdgeTool getReconnectEdgeTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSEReconnectEdgeTool.
        TSTool tool = toolManager.getTool( "RECONNECT_EDGE_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSEReconnectEdgeTool == false )
        {
            throw new IllegalStateException( "Tool registered as RECONNECT_EDGE_TOOL is not the expected type." );
        }
        return (TSEReconnectEdgeTool)tool;

    }


    /**
     * Registers the specified TSEResizeGraphObjectTool. Default tools can be
     * replaced with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param resizeGraphObjectTool
     *            the tool to register.
     */
    public static void registerResizeGraphObjectTool( TSToolManager toolManager, TSEResizeGraphObjectTool resizeGraphObjectTool )
    {

        toolManager.register( "RESIZE_GRAPH_OBJECT_TOOL", resizeGraphObjectTool );

    }


    /**
     * Retrieves a TSEResizeGraphObjectTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSEResizeGraphObjectTool getResizeGraphObjectTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSEResizeGraphObjectTool.
        TSTool tool = toolManager.getTool( "RESIZE_GRAPH_OBJECT_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSEResizeGraphObjectTool == false )
        {
            throw new IllegalStateException(
                    "Tool registered as RESIZE_GRAPH_OBJECT_TOOL is not the expected type." );
        }
        return (TSEResizeGraphObjectTool)tool;
    }


    /**
     * Registers the specified tool as the transfer selected tool. Default tools
     * can be replaced with new implementations.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @param moveSelectedTool
     *            the tool to register.
     */
    public static void registerTransferSelectedTool( TSToolManager toolManager, TSETransferSelectedTool moveSelectedTool )
    {

        toolManager.register( "TRANSFER_SELECTED_TOOL", moveSelectedTool );

    }


    /**
     * Retrieves a TSETransferSelectedTool from the TSToolManager.
     * 
     * @param toolManager
     *            manager that maintains and stores all tools under a unique key
     * @return the registered tool, or null if none is registered.
     */
    public static TSETransferSelectedTool getTransferSelectedTool( TSToolManager toolManager )
    {

        // Same contract as getCreateEdgeTool: null when absent, IllegalStateException when the
        // stored tool does not extend TSETransferSelectedTool.
        TSTool tool = toolManager.getTool( "TRANSFER_SELECTED_TOOL" );

        if ( tool == null )
        {
            return null;
        }
        if ( tool instanceof TSETransferSelectedTool == false )
        {
            throw new IllegalStateException(
                    "Tool registered as TRANSFER_SELECTED_TOOL is not the expected type." );
        }
        return (TSETransferSelectedTool)tool;

    }

}
