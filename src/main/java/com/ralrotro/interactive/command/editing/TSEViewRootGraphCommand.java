package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * <p>
 * View the topmost graph.
 * </p>
 */
public class TSEViewRootGraphCommand extends TSCommand
{
    TSEGraph childGraph;
    TSEGraph rootGraph;
    TSViewportCanvas canvas;
    TSRect savedBounds;
    boolean anchorOnView;
    TSDGraph savedAnchorGraph;

    /**
     * Sets up the current child view for view.
     * 
     * @param c canvas for this operation.
     * @param child the child graph whose root graph needs to be viewed.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code> or the owner of <code>child</code> is not
     *                                  <code>c.getGraphManager()</code>.
     */
    public TSEViewRootGraphCommand(TSViewportCanvas c, TSEGraph child) {
        this(c, child, false);
    }

    /**
     * Sets up the current child view for view.
     * 
     * @param c canvas for this operation.
     * @param child the child graph whose root graph needs to be viewed.
     * @param anchorOnView <code>true</code> if the root graph should become the anchor graph on view,
     *                     otherwise <code>false</code>.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code> or the owner of <code>child</code> is not
     *                                  <code>c.getGraphManager()</code>.
     */
    public TSEViewRootGraphCommand(TSViewportCanvas c, TSEGraph child, boolean anchorOnView) {
        // Unlike the parent command, child does not have to be a child graph.
        if ((c == null) || (child == null) || (child.getOwner() != c.getGraphManager())) {
            throw new IllegalArgumentException();
        }
        childGraph = child;
        // The root is resolved once at construction; later changes to the hierarchy do not move
        // it.
        rootGraph = (TSEGraph) child.getGreatestAncestor();
        canvas = c;
        this.anchorOnView = anchorOnView;
        savedBounds = null;
    }

    /**
     * Change graph to the root graph.
     */
    protected void doAction() throws Throwable {
        TSEGraph currentGraph = (TSEGraph) canvas.getGraphManager()
                .getMainDisplayGraph();
        if (currentGraph.getOriginalVisibleBounds() != null) {
            // This copies the displayed graph's bounds; it stays null when that graph had none,
            // and undo then writes null back.
            savedBounds = new TSRect(currentGraph.getOriginalVisibleBounds());
        }
        // save the current graph's visible bounds
        currentGraph.setOriginalVisibleBounds(canvas.getTransform()
                .getWorldBounds());
        // The previous anchor is saved only when anchorOnView is set, and undo restores it under
        // the same condition.
        if (anchorOnView) {
            savedAnchorGraph = canvas.getGraphManager().getAnchorGraph();
            canvas.getGraphManager().setAnchorGraph(rootGraph);
        }
        canvas.getGraphManager().setMainDisplayGraph(rootGraph);
        rootGraph.setSelected(true);
        // if the graph was anchored, restore the anchorage.
        if (rootGraph.isAnchorGraph() && rootGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(rootGraph.getOriginalVisibleBounds(), false);
        }
        else {
            canvas.fitInCanvas(false);
        }
    }

    /**
     * Go back to the original graph.
     */
    protected void undoAction() throws Throwable {
        // The child is displayed before the anchor is restored, and the root graph's stored view
        // is left as doAction wrote it.
        canvas.getGraphManager().setMainDisplayGraph(childGraph);
        if (anchorOnView) {
            canvas.getGraphManager().setAnchorGraph(savedAnchorGraph);
        }
        // This fit check runs after the anchor restore, so it sees the anchor from before
        // doAction.
        if (childGraph.isAnchorGraph() && childGraph.getOriginalVisibleBounds() != null) {
            // perform the anchoring, if necessary
            canvas.fitRectInCanvas(childGraph.getOriginalVisibleBounds(), false);
        }
        else {
            canvas.fitInCanvas(false);
        }
        ((TSEGraph) canvas.getGraphManager().getMainDisplayGraph())
                .setOriginalVisibleBounds(savedBounds);
    }

    /**
     * Returns the child graph whose root graph is to be viewed.
     * 
     * @return The child graph whose root graph is to be viewed.
     */
    public TSEGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Returns the root graph.
     * 
     * @return The root graph.
     */
    public TSEGraph getRootGraph() {
        return rootGraph;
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
