package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSRandomLayout;

/**
 * This is an class that when used, sets a random layout configuration
 * of a graph to a specified design space.
 *
 * @see TSViewportCanvas
 */
public class TSERandomLayoutCommand extends TSCommand {
  /**
   * The graph manager that holds the graph to be laid out.
   */
  TSEGraphManager graphManager;

  /**
   * The canvas that is associated with the source graph.
   */
  TSViewportCanvas canvas;

  /**
   * Is used to record the canvas world bounds before and after the layout is executed.
   */
  TSConstRect savedBounds;

  /**
   * The input data.  Contains the options necessary for this unit.
   */
  TSServiceInputData inputData;

  /**
   * Contains the results of the layout.  These results represent the after-state of the layout.
   */
  TSServiceOutputData finalOutputData;

  /**
   * Contains the results of the layout.  These results represent the before-state of the layout.
   */
  TSServiceOutputData initialOutputData;

  /**
   * Constructs a command used to do a random layout.
   *
   * @param canvas the canvas that is associated with the graph to do a random layout on.
   */
  public TSERandomLayoutCommand(TSViewportCanvas canvas) {
    this.canvas = canvas;
    this.graphManager = canvas.getGraphManager();
  }

  protected void doAction() {
    inputData = new TSServiceInputData();
    // The input data is kept because undoAction and redoAction apply the saved results against it.
    inputData.setOption(null, "all:all:none:operation", 1000);
    inputData.setOption(null, "all:all:none:graphManager", graphManager);

    TSApplyLayoutResults outputHelper = new TSApplyLayoutResults();
    // The before-state is recorded before the layout changes any positions.
    initialOutputData = outputHelper.generateOutputData(graphManager, inputData);

    // save the world bounds of the canvas.
    if (canvas != null) {
      // The world bounds are copied, so they do not follow later changes to the canvas transform.
      savedBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
    }

    // set up the layout environment.
    TSRandomLayout layout = new TSRandomLayout();

    // adjust the aspect ratio.
    if (savedBounds.getHeight() > 0 && savedBounds.getWidth() > 0) {
      // The width is divided by the height, for example 800 by 400 gives 2.0. This is skipped when
      // either side is zero, so the division never uses a zero height.
      layout.setAspectRatio(savedBounds.getWidth() / savedBounds.getHeight());
    }

    // now layout the graph.
    layout.layout(graphManager);

    // obtain data from the graph now.
    finalOutputData = outputHelper.generateOutputData(graphManager, inputData);

    // perform post layout actions: put the graph into view.
    postLayout();
  }

  /**
   * After the layout, fit the graph in the canvas window.
   */
  protected void postLayout() {
    // Fits the graph in the canvas after the layout.
    canvas.fitInCanvas(true);
  }

  /**
   * Undo the last random layout.
   */
  protected void undoAction() {
    // apply the previous set of points.
    TSApplyLayoutResults outputHelper = new TSApplyLayoutResults();
    outputHelper.apply(inputData, initialOutputData);

    // rektfy the world bounds.  Swap the saved world bounds with the canvas world
    // bounds.
    TSConstRect cachedBounds = savedBounds;
    // savedBounds is swapped with the current view, so redo can return to the view after the
    // layout and a later undo can return again.
    if (canvas != null) {
      savedBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
    }

    // restore the canvas bounds to what they were originally.
    if (canvas != null) {
      // Shows the view saved before the swap.
      canvas.fitRectInCanvas(cachedBounds, false);
    }
  }

  /**
   * Redo the last layout.
   */
  protected void redoAction() throws Throwable {
    // Same swap as in undoAction, so undo and redo can alternate any number of times.
    TSConstRect cachedBounds = savedBounds;
    if (canvas != null) {
      savedBounds = new TSConstRect(canvas.getTransform().getWorldBounds());
    }

    // apply the changes to the graph
    TSApplyLayoutResults outputHelper = new TSApplyLayoutResults();
    // Applies the recorded after-state instead of running the random layout again, so redo gives
    // the same positions as the first run.
    outputHelper.apply(inputData, finalOutputData);

    // Restore the canvas to what it was after the layout.
    if (canvas != null) {
      canvas.fitRectInCanvas(cachedBounds, false);
    }
  }
}
