package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;

/**
 * A command that un-does/re-does incremental layouts of the graph.
 */
public class TSEIncrementalLayoutCommand extends TSELayoutCommand
{
    /**
     * A saved value of the related attribute of input data.
     */
    private boolean savedIncrementalLayout;

    /**
     * Constructor.
     *
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     */
    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
                                       TSServiceInputData inputData)
    {
        super(canvas, inputData);
    }

    /**
     * Constructor.
     *
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     * @param layoutStyle The layout style to override with.
     */
    public TSEIncrementalLayoutCommand(TSViewportCanvas canvas,
                                       TSServiceInputData inputData,
                                       int layoutStyle)
    {
        super(canvas, inputData, layoutStyle);
    }

    protected void doAction() throws Throwable
    {
        // Reset first, so a stored value that is missing or not a Boolean is restored as false
        // rather than a value left over from an earlier run.
        savedIncrementalLayout = false;
        Object value =
            inputData.getValue(graphManager,
                               "layout:all:graphManager:incrementalLayout");

        if (value instanceof Boolean)
        {
            savedIncrementalLayout = ((Boolean)value).booleanValue();
        }
        // Incremental mode is forced on for this run only. postLayout writes the saved value back
        // once the layout is done.
        inputData.setOption(graphManager,
                            "layout:all:graphManager:incrementalLayout", true);
        super.doAction();
    }

    protected void postLayout()
    {
        super.postLayout();
        // This runs after the base post-layout work, so a fit-to-canvas in the base class still
        // sees the incremental setting.
        inputData.setOption(graphManager,
                            "layout:all:graphManager:incrementalLayout",
                            savedIncrementalLayout);
    }

}
