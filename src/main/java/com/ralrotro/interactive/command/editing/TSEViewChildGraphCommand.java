package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommand;

/**
 * <p>
 * Goes down to view a child graph.
 * </p>
 */
public class TSEViewChildGraphCommand extends TSCommand
{
    /**
     * These fields hold the view state captured at construction and in doAction, so that
     * undoAction can put the previous view back.
     */
    TSGraphMember graphMember;
    TSViewportCanvas canvas;
    TSEGraph originalGraph;
    TSRect savedBounds;
    boolean anchorOnView;
    TSDGraph savedAnchorGraph;
    boolean wasSelected;

    /**
     * Sets up the member for which a child graph is to be viewed.
     * 
     * @param c canvas object.
     * @param gm the graph member whose child is to be viewed.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code> or <code>c.getGraphManager()</code> is not same as
     *                                  graph member's owner's owner.
     */
    public TSEViewChildGraphCommand(TSViewportCanvas c, TSGraphMember gm) {
        this(c, gm, false);
    }

    /**
     * Sets up the member for which a child graph is to be viewed.
     * 
     * @param c canvas object.
     * @param gm the graph member whose child is to be viewed.
     * @param anchorOnView <code>true</code> if the child graph should become the anchor graph on view,
     *                     otherwise <code>false</code>.
     * @throws IllegalArgumentException Thrown if any of the parameters are
     *                                  <code>null</code> or <code>c.getGraphManager()</code> is not same as
     *                                  graph member's owner's owner.
     */
    public TSEViewChildGraphCommand(TSViewportCanvas c, TSGraphMember gm, boolean anchorOnView) {
        // The member's owner's owner must be the canvas graph manager; any other member, or a null
        // argument, gets an IllegalArgumentException.
        if ((c == null) || (gm == null) || (gm.getOwner().getOwner() != c.getGraphManager())) {
            throw new IllegalArgumentException();
        }
        graphMember = gm;
        wasSelected = false;
        // Selection is recorded only for TSEObject members, and undoAction reselects the member
        // only when this flag is true.
        if (gm instanceof TSEObject) {
            wasSelected = ((TSEObject) gm).isSelected();
        }
        canvas = c;
        this.anchorOnView = anchorOnView;
        // This is captured at construction, not in doAction, so undo returns to the graph shown
        // when the command was created.
        originalGraph = (TSEGraph) c.getGraphManager().getMainDisplayGraph();
        savedBounds = null;
    }

    /**
     * Change graph to the child.
     */
    protected void doAction() throws Throwable {
        TSEGraph currentGraph = (TSEGraph) canvas.getGraphManager()
                .getMainDisplayGraph();
        TSEGraph childGraph = (TSEGraph) graphMember.getChildGraph();
        // Without a child graph nothing changes, and undoAction makes the same check before
        // restoring anything.
        if (childGraph == null) {
            // nothing to view; keep this command out of the undo history.
            setAddToUndoHistory(false);
            return;
        }
        if (currentGraph.getOriginalVisibleBounds() != null) {
            // The saved rectangle is a separate copy; it stays null when the graph had no bounds,
            // and undo then writes null back.
            savedBounds = new TSRect(currentGraph.getOriginalVisibleBounds());
        }
        // The current view is stored before switching away, so that coming back to this graph as
        // an anchor graph can refit the same world rectangle.
        currentGraph.setOriginalVisibleBounds(canvas.getTransform()
                .getWorldBounds());
        canvas.getGraphManager().setMainDisplayGraph(childGraph);
        childGraph.setSelected(true);
        if (anchorOnView) {
            // The previous anchor is saved only here, so undo restores it only when anchorOnView
            // is set.
            savedAnchorGraph = canvas.getGraphManager().getAnchorGraph();
            canvas.getGraphManager().setAnchorGraph(
                    canvas.getGraphManager().getMainDisplayGraph());
        }
        // now, fit the next graph in the canvas
        if (childGraph.isAnchorGraph() && childGraph.getOriginalVisibleBounds() != null) {
            canvas.fitRectInCanvas(childGraph.getOriginalVisibleBounds(), false);
        }
        else {
            canvas.fitInCanvas(false);
        }
    }

    /**
     * Go back to the original graph.
     */
    protected void undoAction() throws Throwable {
        if (graphMember.getChildGraph() == null) {
            return;
        }
        // save the current graph's visible bounds
        TSEGraph currentGraph = (TSEGraph) canvas.getGraphManager()
                .getMainDisplayGraph();
        // The child's current view is stored before leaving it, so viewing it again as an anchor
        // graph restores it.
        currentGraph.setOriginalVisibleBounds(canvas.getTransform()
                .getWorldBounds());
        if (anchorOnView) {
            canvas.getGraphManager().setAnchorGraph(savedAnchorGraph);
        }
        // The anchor is restored first, so the isAnchorGraph check below sees the anchor from
        // before doAction.
        canvas.getGraphManager().setMainDisplayGraph(originalGraph);
        // perform anchoring
        if (originalGraph.isAnchorGraph() && originalGraph.getOriginalVisibleBounds() != null) {
            // this is anchoring maintained for each graph.
            canvas.fitRectInCanvas(originalGraph.getOriginalVisibleBounds(), false);
        }
        else {
            canvas.fitInCanvas(false);
        }
        // set back the visible bounds.
        originalGraph.setOriginalVisibleBounds(savedBounds);
        // The cast is reached only when the constructor found a TSEObject.
        if (wasSelected) {
            ((TSEObject) graphMember).setSelected(true);
        }
    }

    /**
     * Returns the graph member.
     * 
     * @return The graph member.
     */
    public TSGraphMember getGraphMember() {
        return graphMember;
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
