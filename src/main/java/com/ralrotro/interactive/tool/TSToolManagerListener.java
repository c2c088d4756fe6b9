package com.ralrotro.interactive.tool;

/**
 * Is told by a {@link TSToolManager} when its active or default tool changes.
 */
public interface TSToolManagerListener {

    /**
     * Called after the active tool changed, before the new tool is activated; the manager's
     * active tool is already the new one.
     *
     * @param oldTool the tool that was active before, or <code>null</code>.
     */
    void activeToolChanged(TSTool oldTool);

    /**
     * Called after the default tool changed, before it is made the active tool.
     *
     * @param oldTool the previous default tool, or <code>null</code>.
     */
    void defaultToolChanged(TSTool oldTool);
}
