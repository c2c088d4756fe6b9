package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * A command that performs a labeling operation on the graph.
 */
public class TSELabelingCommand extends TSELayoutOperationCommand
{

    /**
     * Constructor.
     *
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     */
    public TSELabelingCommand(TSViewportCanvas canvas,
                              TSServiceInputData inputData)
    {
        super(canvas, inputData);
        // Labeling turns off the fit-to-canvas that the base constructor turns on.
        this.fitInCanvasAfterOperation = false;
    }

    /**
     * Constructor.
     *
     * @param graph The graph to be labeled.
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     */
    public TSELabelingCommand(TSEGraph graph,
                              TSViewportCanvas canvas,
                              TSServiceInputData inputData)
    {
        super(graph, canvas, inputData);
        this.fitInCanvasAfterOperation = false;
    }

    public int getOperation()
    {
        // This operation code is written to "all:all:none:operation" on undo and redo. Layout uses
        // 1000 instead.
        return 1002;
    }

}
