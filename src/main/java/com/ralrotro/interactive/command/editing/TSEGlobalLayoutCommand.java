package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.service.TSServiceInputData;

/**
 * This class is used to perform global layout
 */
public class TSEGlobalLayoutCommand
        extends TSELayoutCommand {

    /**
     * The incremental-layout option as it was before this command. postLayout writes it back.
     */
    private boolean savedIncrementalLayout;

    /**
     * Class constructor initializes with a canvas and input data.
     *
     * @param canvas The canvas to which this object belongs.
     * @param inputData The input data to use in the layout operation.
     */
    public TSEGlobalLayoutCommand(TSViewportCanvas canvas, TSServiceInputData inputData) {
        super(canvas, inputData);

    }

    /**
     * Class constructor initializes with a canvas and input data.
     *
     * @param canvas The canvas to which this object belongs.
     * @param inputData The input data to use in the layout operation.
     * @param parameterPreset Passed on to the layout command.
     */
    public TSEGlobalLayoutCommand(TSViewportCanvas canvas, TSServiceInputData inputData, int parameterPreset) {
        super(canvas, inputData, parameterPreset);
    }

    /**
     * Performs the layout with incremental layout turned off.
     */
    protected void doAction()
            throws Throwable {
        Object obj;

        // If the option is absent or not a Boolean, false is restored afterwards.
        savedIncrementalLayout = false;

        // This key must match the one written below and in postLayout.
        obj = inputData.getValue(graphManager, "layout:all:graphManager:incrementalLayout");
        if (obj instanceof Boolean) {
            savedIncrementalLayout = (Boolean) obj;
        }

        // go back to default
        inputData.setOption(graphManager, "layout:all:graphManager:incrementalLayout", false);

        // The base layout runs with incremental layout off, which makes it a global layout.
        super.doAction();
    }


    protected void postLayout() {
        // The saved value is restored after the base post-processing.
        super.postLayout();

        // put back the setting
        inputData.setOption(graphManager, "layout:all:graphManager:incrementalLayout",
                savedIncrementalLayout);
    }
}
