/*
 * Registers one new instance of each of the four overview tools with a tool manager under fixed
 * string keys. The base tool later fetches the move, region and resize tools by these same keys
 * and casts them, so each key must map to the matching tool class.
 */
package com.ralrotro.application.swing.overview;

import com.ralrotro.interactive.swing.tool.ToolNames;
import com.ralrotro.interactive.tool.TSToolManager;

/**
 * Utility class for registering Overview tools.
 */

public class OverviewToolRegistrar extends ToolNames {

    public static final String BASE_TOOL_KEY = "OVERVIEW_BASE_TOOL";
    public static final String MOVE_VIEW_TOOL_KEY = "OVERVIEW_MOVE_VIEW_TOOL";
    public static final String REGION_VIEW_TOOL_KEY = "OVERVIEW_REGION_VIEW_TOOL";
    public static final String RESIZE_VIEW_TOOL_KEY = "OVERVIEW_RESIZE_VIEW_TOOL";

    /**
     * Must run before the base tool handles a press, because it looks up the child tools by these
     * keys.
     */
    public static void registerTools(TSToolManager toolManager) {
        toolManager.register(BASE_TOOL_KEY, new TSOverviewBaseTool());
        toolManager.register(MOVE_VIEW_TOOL_KEY, new TSOverviewMoveViewTool());
        toolManager.register(REGION_VIEW_TOOL_KEY, new TSOverviewRegionViewTool());
        toolManager.register(RESIZE_VIEW_TOOL_KEY, new TSOverviewResizeViewTool());
    }
}
