/*
 * Runs a layout through the base layout operation command, optionally overriding the layout style
 * first and adjusting the aspect ratio to the canvas or printed pages. The override goes either to
 * the target graph (the main display graph when the target is the anchor graph) or, in deep mode,
 * to every nested graph within it, and the replaced styles are remembered. The style is applied
 * before the layout runs and restored on a service failure, on thread cancellation and on undo,
 * then applied again on redo. The canvas world bounds are recorded so that undo and redo can
 * return the view to where it was.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.TSInteractiveLayoutPreferenceConstants;
import com.ralrotro.interactive.TSInteractiveLayoutPreferenceTailor;
import com.ralrotro.service.ServiceOptionAccessor;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.option.OptionAccessor;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A command that un-does/re-does layouts of the graph.
 */
public class TSELayoutCommand extends TSELayoutOperationCommand
{
    /**
     * The saved bounds of the canvas, used to undo.
     */
    TSConstRect savedBounds;

    /**
     * Whether the layout style is overridden for this layout.
     */
    boolean layoutStyleOverride = false;

    /**
     * Flag that indicates whether to apply the layout style deeply.
     */
    boolean applyLayoutStyleDeeply = false;

    /**
     * The layout style.
     */
    int layoutStyle = 0;

    /**
     * The original layout style.
     */
    int originalLayoutStyle = 0;

    /**
     * The original nested styles.
     */
    Vector originalNestedStyles;

    /**
     * The nested graphs.
     */
    Vector nestedGraphs;

    /**
     * Constructor.
     *
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     */
    public TSELayoutCommand(TSViewportCanvas canvas,
                            TSServiceInputData inputData)
    {
        // With this constructor and the next, both style flags stay false, so applyLayoutStyle and
        // restoreLayoutStyle do nothing.
        super(canvas, inputData);

    }

    /**
     * Constructor.
     *
     * @param graph The graph to be laid out.
     * @param canvas The viewport canvas.
     * @param inputData The service input data.
     */
    public TSELayoutCommand(TSEGraph graph,
                            TSViewportCanvas canvas,
                            TSServiceInputData inputData)
    {
        super(graph, canvas, inputData);
    }


    /**
     * Constructor.
     *
     * @param canvas      The viewport canvas.
     * @param inputData   The service input data.
     * @param layoutStyle The layout style to override with.
     */
    public TSELayoutCommand(TSViewportCanvas canvas,
                            TSServiceInputData inputData,
                            int layoutStyle)
    {
        super(canvas, inputData);

        this.layoutStyleOverride = true;
        this.layoutStyle = layoutStyle;

        // The deep-application preference is read only in the constructors that take a style, so
        // deep mode never applies to the two constructors above.
        this.applyLayoutStyleDeeply =
            new TSInteractiveLayoutPreferenceTailor(canvas.getPreferenceData()).
                isApplyLayoutStyleDeeply();
    }

    /**
     * Constructor.
     *
     * @param graph       The graph to be laid out.
     * @param canvas      The viewport canvas.
     * @param inputData   The service input data.
     * @param layoutStyle The layout style to override with.
     */
    public TSELayoutCommand(TSEGraph graph,
                            TSViewportCanvas canvas,
                            TSServiceInputData inputData,
                            int layoutStyle)
    {
        super(graph, canvas, inputData);

        this.layoutStyleOverride = true;
        this.layoutStyle = layoutStyle;

        this.applyLayoutStyleDeeply =
            new TSInteractiveLayoutPreferenceTailor(canvas.getPreferenceData()).
                isApplyLayoutStyleDeeply();
    }


    protected void doAction() throws Throwable
    {
        // The style is set before anything else so that the layout run below uses the overridden
        // style.
        applyLayoutStyle();

        if (super.canvas != null)
        {
            // These are the world bounds from before the layout; undoAction fits them back into
            // the canvas.
            this.savedBounds =
                new TSConstRect(super.canvas.getTransform().getWorldBounds());
        }

        // Only the service whose default name is "layout" gets an aspect ratio; other services,
        // such as labeling, skip this block.
        if (super.serviceProxy.getServiceName().getDefaultName().equals("layout") &&
            super.canvas != null)
        {
            // The cast to double avoids integer division; for example, an 800 by 600 canvas gives
            // 1.333.
            double ratio = (double)super.canvas.getWidth() / super.canvas.getHeight();

            TSInteractiveLayoutPreferenceTailor t =
                new TSInteractiveLayoutPreferenceTailor(
                    super.canvas.getPreferenceData());

            if (t.getDrawingFitting() == TSInteractiveLayoutPreferenceConstants.FIT_CANVAS)
            {
                super.inputData.setOption(super.graphManager,
                                    "layout:all:graphManager:aspectRatio",
                                    ratio);
            }
            else if (t.getDrawingFitting() == TSInteractiveLayoutPreferenceConstants.FIT_PRINT)
            {
                TSPrinterCanvasPreferenceTailor ct =
                    new TSPrinterCanvasPreferenceTailor(
                        super.canvas.getPreferenceData());
                TSPageSetupPreferenceTailor pt =
                    new TSPageSetupPreferenceTailor(
                        super.canvas.getPreferenceData());

                // The ratio is (columns × imageable width − left − right margins) / (rows ×
                // imageable height − top − bottom margins); for example, 2 × 500 − 40 = 960 over 1
                // × 700 − 60 = 640 gives 1.5.
                ratio = ct.getPageColumns() * pt.getImageableWidth();
                ratio -= (pt.getLeftMargin() + pt.getRightMargin());
                ratio /= ct.getPageRows() * pt.getImageableHeight() -
                    (pt.getTopMargin() + pt.getBottomMargin());

                super.inputData.setOption(super.graphManager,
                                    "layout:all:graphManager:aspectRatio",
                                    ratio);
            }
            else if (t.getDrawingFitting() == TSInteractiveLayoutPreferenceConstants.DISABLED)
            {
                // A ratio of 0.0 is written when fitting is disabled; any other fitting value
                // leaves the option unchanged.
                super.inputData.setOption(super.graphManager,
                                    "layout:all:graphManager:aspectRatio", 0.0);
            }
        }

        // Only a TSServiceException restores the style here, and it is rethrown so that the caller
        // still sees the failure.
        try
        {
            super.doAction();
        }
        catch (TSServiceException exception)
        {
            restoreLayoutStyle();
            throw exception;
        }
    }

    protected void postLayout()
    {
        // The base postLayout is empty, so this is the only post-layout step; labeling commands
        // turn the flag off.
        if (super.canvas != null && fitInCanvasAfterOperation)
        {
            super.canvas.fitInCanvas(true);
        }
    }

    public void postLayoutThreadCancelled()
    {
        super.postLayoutThreadCancelled();
        // The base call marks the layout cancelled and notifies listeners, and then the overridden
        // style is put back.
        restoreLayoutStyle();
    }

    protected void undoAction() throws Throwable
    {
        // Undo and redo each swap savedBounds with the current view, so after an undo the stored
        // bounds are the post-layout view that redo needs.
        TSConstRect bounds = this.savedBounds;

        if (super.canvas != null)
        {
            this.savedBounds =
                new TSConstRect(super.canvas.getTransform().getWorldBounds());
        }

        // The style is restored before the base command applies the undo output data.
        restoreLayoutStyle();
        super.undoAction();

        if (super.canvas != null)
        {
            super.canvas.fitRectInCanvas(bounds, false);
        }
    }

    protected void redoAction() throws Throwable
    {
        TSConstRect bounds = this.savedBounds;

        if (super.canvas != null)
        {
            this.savedBounds =
                new TSConstRect(super.canvas.getTransform().getWorldBounds());
        }

        // The overridden style is applied again before the redo output data is reapplied.
        applyLayoutStyle();
        super.redoAction();

        if (super.canvas != null)
        {
            super.canvas.fitRectInCanvas(bounds, false);
        }
    }

    /**
     * Applies the layout style to the graph.
     */
    private void applyLayoutStyle()
    {
        // When neither flag is set, the input data is left untouched.
        if (layoutStyleOverride || applyLayoutStyleDeeply)
        {
            OptionAccessor layoutOption =
                new ServiceOptionAccessor(super.serviceProxy.getServiceName());

            if (!applyLayoutStyleDeeply)
            {
                // When the target is the anchor graph (the whole diagram), the style is read from
                // and written to the main display graph instead.
                originalLayoutStyle =
                    layoutOption.getIntValue(super.inputData,
                        (super.graph == super.graphManager.getAnchorGraph() ?
                            super.graphManager.getMainDisplayGraph() : super.graph),
                        "layout:all:graph:layoutStyle");

                if (super.graph == super.graphManager.getAnchorGraph())
                {
                    super.inputData.
                        setOption(super.graphManager.getMainDisplayGraph(),
                            "layout:all:graph:layoutStyle",
                            this.layoutStyle);
                }
                else
                {
                    super.inputData.setOption(super.graph,
                        "layout:all:graph:layoutStyle",
                        this.layoutStyle);
                }
            }
            else
            {
                // The lists are created once and cleared on each call, so a redo records the
                // current styles again rather than appending duplicates.
                if (nestedGraphs == null)
                {
                    originalNestedStyles = new Vector();
                    nestedGraphs = new Vector();
                }

                originalNestedStyles.clear();
                nestedGraphs.clear();

                TSEGraph layoutGraph = super.graph;

                if (super.graph == super.graphManager.getAnchorGraph())
                {
                    layoutGraph =
                        (TSEGraph)super.
                            graphManager.getMainDisplayGraph();
                }

                // This local shadows the field; in deep mode without an override, the target
                // graph's own style is copied to every nested graph.
                int layoutStyle;

                if (layoutStyleOverride)
                {
                    layoutStyle = this.layoutStyle;
                }
                else
                {
                    layoutStyle =
                        layoutOption.getIntValue(super.inputData,
                            layoutGraph,
                            "layout:all:graph:layoutStyle");
                }

                Iterator it =
                    TSNestingManager.getNestedGraphsWithin(layoutGraph).iterator();
                TSEGraph current;

                while (it.hasNext())
                {
                    current = (TSEGraph)it.next();
                    // The style is stored as an Integer object; restoreLayoutStyle casts it back
                    // and unboxes it.
                    originalNestedStyles.add(layoutOption.getIntegerValue(
                        super.inputData,
                        current,
                        "layout:all:graph:layoutStyle"));
                    nestedGraphs.add(current);

                    super.inputData.setOption(current,
                        "layout:all:graph:layoutStyle",
                        layoutStyle);
                }
            }
        }
    }

    /**
     * Restores the original layout style.
     */
    private void restoreLayoutStyle()
    {
        if (layoutStyleOverride || applyLayoutStyleDeeply)
        {
            if (!applyLayoutStyleDeeply)
            {
                if (super.graph == super.graphManager.getAnchorGraph())
                {
                    super.inputData.
                        setOption(super.graphManager.getMainDisplayGraph(),
                            "layout:all:graph:layoutStyle",
                            originalLayoutStyle);
                }
                else
                {
                    super.inputData.setOption(super.graph,
                        "layout:all:graph:layoutStyle",
                        originalLayoutStyle);
                }
            }
            else
            {
                // Graphs and styles are paired by position; both lists are filled in the same
                // loop, so they have the same length.
                Iterator it = nestedGraphs.iterator();
                Iterator styleIt = originalNestedStyles.iterator();
                TSEGraph current;
                int style;

                while (it.hasNext())
                {
                    current = (TSEGraph)it.next();
                    style = ((Integer)styleIt.next()).intValue();

                    super.inputData.setOption(current,
                        "layout:all:graph:layoutStyle",
                        style);
                }
            }
        }
    }

    public int getOperation()
    {
        // Labeling returns 1002; the base undo and redo write this code into the input data as the
        // operation option.
        return 1000;
    }
}
