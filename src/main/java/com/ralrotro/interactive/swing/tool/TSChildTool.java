package com.ralrotro.interactive.swing.tool;

/**
 * A tool that a parent tool, such as the select tool, hands the input to for one gesture. When
 * the child tool finishes, the parent tool becomes the active tool again.
 */
public interface TSChildTool {

    /**
     * Returns the tool that started this tool and becomes active again when it finishes.
     */
    TSEWindowTool getParentTool();

    /**
     * Sets the tool that started this tool.
     */
    void setParentTool(TSEWindowTool parentTool);
}
