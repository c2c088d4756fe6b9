package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.TSBaseAnimator;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;

/**
 * Command that performs a layout operation, such as layout.
 *
 */
public abstract class TSELayoutOperationCommand extends TSCommand
{

    /**
     * The public graph that was specified by the user.
     */
    TSEGraph graph;

    /**
     * The public graph manager that the layout service will lay out.
     */
    TSEGraphManager graphManager;

    /**
     * The viewport canvas.
     */
    TSViewportCanvas canvas;

    /**
     * The layout service proxy.
     */
    transient TSServiceProxy serviceProxy;

    /**
     * The service input data.
     */
    TSServiceInputData inputData;

    /**
     * The service output data to re-apply during redoAction.
     */
    TSServiceOutputData redoOutputData;

    /**
     * The output data to be re-applied during undoAction.
     */
    TSServiceOutputData undoOutputData;

    /**
     * Whether a graph was specified; otherwise the entire diagram is laid out.
     */
    boolean graphSpecified;

    /**
     * If true, the layout has finished.
     */
    private boolean layoutFinished = false;

    /**
     * If true, the layout has been cancelled.
     */
    private boolean layoutCancelled = false;

    /**
     * The layout thread.
     */
    Thread layoutThread;

    /**
     * The worker that runs the layout.
     */
    BaseLayoutOperation layoutWorker;

    /**
     * The layout animator.
     */
    TSBaseAnimator animator;

    /**
     * Whether the command cancelled itself.
     */
    private boolean cancelledItself = false;

    /**
     * Whether the default worker is used.
     */
    boolean useDefaultWorker;

    /**
     * Determines if the layout command should be by default fit in the canvas after a layout has been performed.
     */
    boolean fitInCanvasAfterOperation;

    /**
     * Determines if the layout command should be by default allowed to add an animator after a layout has been performed.
     */
    boolean animatorAllowed;

    /**
     * Constructor. Saves the data required to run the layout.
     * The layout will be applied to all graphs in the diagram.
     *
     * @param canvas The viewport canvas on which this layout operation will be performed.
     * @param inputData The service input data use for this layout operation.
     */
    public TSELayoutOperationCommand(TSViewportCanvas canvas, TSServiceInputData inputData)
    {

        useDefaultWorker = true;
        fitInCanvasAfterOperation = true;
        animatorAllowed = true;

        // The whole diagram is laid out: the target is the anchor graph and graphSpecified is
        // false.
        graphManager = canvas.getGraphManager();
        serviceProxy = canvas.getLayoutProxy();
        this.inputData = inputData;
        this.canvas = canvas;
        graph = (TSEGraph)graphManager.getAnchorGraph();
        graphSpecified = false;
    }

    /**
     * Constructor. Lays out just the specified graph.
     *
     * @param graph public graph to be laid out
     * @param canvas the viewport canvas on which this layout operation will be performed.
     * @param inputData service input data use for this layout operation
     */
    public TSELayoutOperationCommand(TSEGraph graph, TSViewportCanvas canvas,
                                     TSServiceInputData inputData)
    {
        useDefaultWorker = true;
        fitInCanvasAfterOperation = true;
        animatorAllowed = true;

        this.graph = graph;
        // Here the graph manager comes from the graph, not from the canvas.
        graphManager = (TSEGraphManager)graph.getOwnerGraphManager();
        serviceProxy = canvas.getLayoutProxy();
        this.inputData = inputData;
        this.canvas = canvas;
        graphSpecified = true;
    }

    /**
     * Gets the public graph manager of this command.
     *
     * @return The public graph manager of this command.
     */
    protected TSEGraphManager getGraphManager()
    {
        return graphManager;
    }

    /**
     * Gets if the layout command should fit in the canvas after a layout has been preformed.
     *
     * @return true if the layout command should fit in the canvas.
     */
    public boolean isFitInCanvasAfterOperation()
    {
        return fitInCanvasAfterOperation;
    }

    /**
     * Sets if the layout command should fit in the canvas after a layout has been preformed.
     *
     * @param fitInCanvasAfterOperation true if the layout command should fit in the canvas.
     */
    public void setFitInCanvasAfterOperation(boolean fitInCanvasAfterOperation)
    {
        this.fitInCanvasAfterOperation = fitInCanvasAfterOperation;
    }

    /**
     * Gets the layout worker from the canvas and executes it.
     *
     * @throws Throwable if anything happens that prevents the operation from completing successfully.
     */
    protected void doAction() throws Throwable
    {
        // The canvas supplies the worker for this command. The reference is cleared again when the
        // layout thread finishes or is cancelled.
        layoutWorker = canvas.getLayoutWorker(this);
        layoutWorker.execute();
    }

    /**
     * Performs any post layout operations.
     */
    protected void postLayout()
    {

    }

    /**
     * A public method to perform any post layout thread cancellation work.
     */
    public void postLayoutThreadCancelled()
    {
        // Once layoutCancelled is set, a later setLayoutFinished is ignored, so the command never
        // reports itself finished.
        layoutCancelled = true;
        layoutWorker = null;
        canvas.getCommandManager().notifyCommandListeners(this);
    }

    /**
     * A public method to perform any post layout thread work.
     */
    public void postLayoutThreadFinshed()
    {
        // Listeners are notified before the worker is cleared, so they can still reach it through
        // getLayoutWorker.
        canvas.getCommandManager().notifyCommandListeners(this);
        layoutWorker = null;
    }

    /**
     * Uses the specified set of edits to un-do the layout.
     *
     * @throws Throwable if anything happens that prevents the edits from being applied.
     */
    protected void undoAction() throws Throwable
    {
        if (animator != null)
        {
            // A running animation is stopped before the stored results move the graph.
            animator.stop();
        }
        // The operation and graph manager are written into the shared input data just before the
        // stored results are applied.
        inputData.setOption(null,
                            "all:all:none:operation",
                            getOperation());
        inputData.setOption(null,
                            "all:all:none:graphManager",
                            graphManager);
        (new TSApplyLayoutResults()).apply(inputData, undoOutputData);
    }

    /**
     * Re-applies the un-done layout.
     *
     * @throws Throwable if anything happens that prevents the edits from being applied.
     */
    protected void redoAction() throws Throwable
    {
        // This sets the same two options as undoAction, but applies the output data of the
        // finished layout.
        inputData.setOption(null,
                            "all:all:none:operation",
                            getOperation());
        inputData.setOption(null,
                            "all:all:none:graphManager",
                            graphManager);
        (new TSApplyLayoutResults()).apply(inputData, redoOutputData);
    }

    /**
     * Return an integer which represents the operation.
     *
     * @return an integer which represents the operation
     */
    public abstract int getOperation();

    /**
     * Marks the layout as finished and clears the layout thread, unless the
     * layout was cancelled.
     */
    public synchronized void setLayoutFinished()
    {
        // After a cancellation the command stays unfinished, and the thread reference is kept.
        if (!layoutCancelled)
        {
            layoutFinished = true;
            layoutThread = null;
        }
    }

    /**
     * Cancels the layout if it has not finished by interrupting the layout thread.
     *
     * @return true if the layout had already finished.
     */
    public synchronized boolean cancelIfNotFinished()
    {
        if (!layoutFinished)
        {
            // With no thread set yet, nothing is interrupted and layoutCancelled stays false. The
            // method still returns false.
            if (layoutThread != null)
            {
                // Interrupting only sends a request to the layout thread. The cancellation flag is
                // set at once, whether or not the thread stops.
                layoutThread.interrupt();
                layoutCancelled = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns <CODE>true</CODE> if the layout has finished.
     *
     * @return <CODE>true</CODE> if the layout has finished.
     */
    public synchronized boolean isLayoutFinished()
    {
        return layoutFinished;
    }

    /**
     * Returns <CODE>true</CODE> if the layout was cancelled.
     *
     * @return <CODE>true</CODE> if the layout was cancelled.
     */
    public synchronized boolean isLayoutCancelled()
    {
        return layoutCancelled;
    }

    /**
     * Sets the layout thread.
     *
     * @param layoutThread the layout thread.
     */
    public synchronized void setLayoutThread(Thread layoutThread)
    {
        this.layoutThread = layoutThread;
    }

    /**
     * Gets the layout thread.
     *
     * @return the layout thread.
     */
    public synchronized Thread getLayoutThread()
    {
        return layoutThread;
    }

    /**
     * Gets the layout worker.
     *
     * @return the layout worker.
     */
    public BaseLayoutOperation getLayoutWorker()
    {
        return layoutWorker;
    }

    /**
     * Returns <CODE>true</CODE> if the command cancelled itself.
     *
     * @return <CODE>true</CODE> if the command cancelled itself.
     */
    public boolean hasCancelledItself()
    {
        return cancelledItself;
    }

    /**
     * Sets the flag that the command cancelled itself.
     */
    public void setCancelledItself()
    {
        cancelledItself = true;
    }

    /**
     * Stops the animation for this command and prevents further animators
     * from being set.
     */
    public synchronized void stopAnimation()
    {
        if (animator != null)
        {
            animator.stop();
        }
        // After this call, setAnimator rejects every new animator. Nothing in this class turns it
        // back on.
        animatorAllowed = false;
    }

    /**
     * Gets the animator associated with this command.
     *
     * @return the animator associated with this command.
     */
    public TSBaseAnimator getAnimator()
    {
        return animator;
    }

    /**
     * Sets the animator for this command.
     *
     * @param animator the animator.
     * @return true if the animator was set (false will be returned if the animation was stopped).
     */
    public boolean setAnimator(TSBaseAnimator animator)
    {
        boolean animatorSet = false;

        if (animatorAllowed)
        {
            this.animator = animator;
            animatorSet = true;
        }
        return animatorSet;
    }

    /**
     * Used to set the flag to use the default worker.
     */
    public void setUseDefaultWorker(boolean useDefaultWorker)
    {
        this.useDefaultWorker = useDefaultWorker;
    }

    /**
     * Gets the error code from the layout operation performed by this command.
     *
     * @return the error code from the layout operation performed by this command.
     */
    public int getErrorCode()
    {
        // Until output data has been stored, 0 is returned.
        if (redoOutputData == null)
        {
            return 0;
        }

        // The error code is read with a null graph, so it is a command-wide value.
        return redoOutputData.getValueAsInteger(null, "errorCode");

    }

}
