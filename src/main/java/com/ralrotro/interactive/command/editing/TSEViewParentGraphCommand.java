package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * <p>
 * Goes up to view the parent graph.
 * </p>
 */
public class TSEViewParentGraphCommand extends TSCommand
{
    TSEGraph childGraph;
    TSEGraph parentGraph;
    TSViewportCanvas canvas;
    TSRect savedBounds;
    boolean anchorOnView;
    TSDGraph savedAnchorGraph;

    /**
     * Sets up the child view for view.
     * 
     * @param c canvas for this operation.
     * @param child the child graph whose parent needs to be viewed.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code>, the given <code>child</code> is not a child graph, or
     *                                  the owner of <code>child</code> is not
     *                                  <code>c.getGraphManager()</code>.
     */
    public TSEViewParentGraphCommand(TSViewportCanvas c, TSEGraph child) {
        this(c, child, false);
    }

    /**
     * Sets up the child view for view.
     * 
     * @param c canvas for this operation.
     * @param child the child graph whose parent needs to be viewed.
     * @param anchorOnView <code>true</code> if the parent graph should become the anchor graph on view,
     *                     otherwise <code>false</code>.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code>, the given <code>child</code> is not a child graph, or
     *                                  the owner of <code>child</code> is not
     *                                  <code>c.getGraphManager()</code>.
     */
    public TSEViewParentGraphCommand(TSViewportCanvas c, TSEGraph child, boolean anchorOnView) {
        // Only a child graph owned by the canvas graph manager is accepted; anything else, or a
        // null argument, gets an IllegalArgumentException.
        if ((c == null) || (child == null) || !child.isChildGraph() || (child.getOwner() != c.getGraphManager())) {
            throw new IllegalArgumentException();
        }
        childGraph = child;
        // When the owner of the parent is an intergraph, the parent is treated as a TSEEdge and
        // its transform graph is shown; otherwise the owner of the parent itself is shown.
        if (((TSEGraph) child.getParent().getOwner()).isIntergraph()) {
            parentGraph = (TSEGraph) ((TSEEdge) childGraph.getParent()).getTransformGraph();
        }
        else {
            parentGraph = (TSEGraph) child.getParent().getOwner();
        }
        canvas = c;
        this.anchorOnView = anchorOnView;
        savedBounds = null;
    }

    /**
     * Change graph to the parent.
     */
    protected void doAction() throws Throwable {
        TSEditingCommandPreferenceTailor tailor = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());
        // The compress-meta-edges option is read here and written back at the end, so it leaves
        // doAction with the value it had on entry.
        boolean originalValue = tailor.isCompressMetaEdges();
        TSEGraph currentGraph = (TSEGraph) canvas.getGraphManager()
                .getMainDisplayGraph();
        if (currentGraph.getOriginalVisibleBounds() != null) {
            // This copies the bounds of the graph displayed before the switch; it stays null when
            // that graph had none.
            savedBounds = new TSRect(currentGraph.getOriginalVisibleBounds());
        }
        // save the current graph's visible bounds
        currentGraph.setOriginalVisibleBounds(canvas.getTransform()
                .getWorldBounds());
        // The anchor is set before the display graph changes, so the isAnchorGraph check below
        // already sees the new anchor.
        if (anchorOnView) {
            savedAnchorGraph = canvas.getGraphManager().getAnchorGraph();
            canvas.getGraphManager().setAnchorGraph(parentGraph);
        }
        canvas.getGraphManager().setMainDisplayGraph(parentGraph);
        parentGraph.setSelected(true);
        // if the graph was anchored, restore the anchorage.
        if (parentGraph.isAnchorGraph() && parentGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(parentGraph.getOriginalVisibleBounds(), false);
        }
        else {
            // Without anchoring or remembered bounds, the whole parent graph is fitted.
            canvas.fitInCanvas(false);
        }
        tailor.setCompressMetaEdges(originalValue);
    }

    /**
     * Go back to the original graph.
     */
    protected void undoAction() throws Throwable {
        TSEditingCommandPreferenceTailor tailor = new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());
        boolean originalValue = tailor.isCompressMetaEdges();
        TSEGraph currentGraph = (TSEGraph) canvas.getGraphManager()
                .getMainDisplayGraph();
        // The parent's current view is stored before leaving it, so viewing it again can restore
        // it.
        currentGraph.setOriginalVisibleBounds(canvas.getTransform()
                .getWorldBounds());
        if (anchorOnView) {
            canvas.getGraphManager().setAnchorGraph(savedAnchorGraph);
        }
        // childGraph is fixed at construction, so undo always returns to it.
        canvas.getGraphManager().setMainDisplayGraph(childGraph);
        if (childGraph.isAnchorGraph() && childGraph.getOriginalVisibleBounds() != null) {
            // perform the anchoring, if necessary
            canvas.fitRectInCanvas(childGraph.getOriginalVisibleBounds(), false);
        }
        else {
            canvas.fitInCanvas(false);
        }
        // This puts back the bounds saved in doAction, possibly null, and replaces the rectangle
        // doAction stored for the view it left.
        childGraph.setOriginalVisibleBounds(savedBounds);
        // The option is restored here just as in doAction.
        tailor.setCompressMetaEdges(originalValue);
    }

    /**
     * Returns the child graph whose parent is to be viewed.
     * 
     * @return The child graph whose parent is to be viewed.
     */
    public TSEGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Returns the parent graph.
     * 
     * @return The parent graph.
     */
    public TSEGraph getParentGraph() {
        return parentGraph;
    }

    /**
     * Returns the <code>GraphWindow</code> object for which this operation was performed.
     * 
     * @return The <code>GraphWindow</code> object for which this operation was performed.
     */
    public TSViewportCanvas getGraphWindow() {
        return getCanvas();
    }

    /**
     * Returns the <code>TSViewportCanvas</code> object for which this operation was performed.
     * 
     * @return The <code>TSViewportCanvas</code> object for which this operation was performed.
     */
    public TSViewportCanvas getCanvas() {
        return canvas;
    }
}
