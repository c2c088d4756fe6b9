/*
 * Shows the child graph of a non-folder node inside that node and takes it away again, keeping the
 * expanded state on the node's child graph forest edge. Expanding first saves the node's look
 * through its expanded node extension and marks the node expanded. It then makes the nested graph
 * viewable and shifts its transform so that its frame sits centered on the node. Finally it
 * resizes the node to that frame plus margins and fires an event. Collapsing clears the mark,
 * hides the nested graph and restores the saved look. Static helpers find nested graphs, find the
 * node a graph is nested in, and gather nested graphs at every depth.
 */
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expands and collapses the nodes of a graph manager. The child graph of a node, other than a
 * folder node, is nested in it; while the node is expanded the nested graph is shown inside it:
 * the node takes a rectangular frame around the frame bounds of the nested graph, grown by the
 * nested view spacing, and the transform of the nested graph places it there.
 */
public class TSNestingManager {

    /**
     * Used by subclasses and handed to each expanded node extension this manager creates.
     */
    protected TSDGraphManager graphManager;

    public TSNestingManager(TSDGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Returns the nesting manager of the graph manager.
     */
    public static TSNestingManager getManager(TSDGraphManager graphManager) {
        return graphManager.getNestingManager();
    }

    private static TSNestingManager managerOf(TSDNode node) {
        // Routes through the node's own graph manager, so the static calls reach the manager that
        // owns the node rather than some other instance.
        return getManager((TSDGraphManager) node.getOwnerGraphManager());
    }

    /**
     * Expands the node through the nesting manager of its graph manager; returns false if there was
     * nothing to expand.
     */
    public static boolean expand(TSDNode node) {
        return managerOf(node).expandNode(node);
    }

    /**
     * Collapses the node through the nesting manager of its graph manager; returns false if it was
     * not expanded.
     */
    public static boolean collapse(TSDNode node) {
        return managerOf(node).collapseNode(node);
    }

    /**
     * Makes what keeps the look of the node while it is expanded; subclasses keep more.
     */
    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode node) {
        return new TSExpandedNodeExtension(node, graphManager);
    }

    /**
     * Shows the nested graph of the node inside it, keeping the center of the node. Returns
     * false if the node has no nested graph or is expanded already.
     */
    public boolean expandNode(TSDNode node) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null || node.isExpanded()) {
            return false;
        }
        // The center is read before exchangeContents, which may change the node's look, so the
        // nested graph is centered where the node was.
        TSConstPoint center = node.getLocalCenter();
        // Saves the collapsed look before the node is marked expanded; collapseNode restores it
        // only after clearing the mark, the reverse order.
        node.expandedNodeExtension().exchangeContents(true);
        setExpanded(node, true);
        nested.setViewability(true);
        TSGraphTailor tailor = nested.getTailor();
        TSConstRect frame = nested.getLocalFrameBounds();
        TSExpTransform transform = nested.getClonedTransform();
        // The offset maps the frame center onto the node center, then shifts by half the
        // difference of the opposite spacings so the grown frame stays centered. Example: center x
        // 100, scale 1, frame center 0, left spacing 10 and right spacing 30 give offset 100 - 10
        // - 0 = 90; the frame centered at 90, grown by 10 on the left and 30 on the right, is
        // centered at 100 again.
        transform.setOffsetX(center.getX()
            - (tailor.getRightNestedViewSpacing() - tailor.getLeftNestedViewSpacing()) / 2
            - transform.getScaleX() * frame.getCenterX());
        // The same for y; since y grows upwards, the top spacing takes the part that the right
        // spacing plays for x.
        transform.setOffsetY(center.getY()
            - (tailor.getTopNestedViewSpacing() - tailor.getBottomNestedViewSpacing()) / 2
            - transform.getScaleY() * frame.getCenterY());
        // The transform must be applied before fitToNestedGraph, which reads the placed view
        // bounds of the nested graph.
        nested.updateTransform(transform);
        // Sets the node's bounds from the placed nested graph, so its size follows the contents,
        // not its size before expanding.
        fitToNestedGraph(node);
        fire(node, TSComplexityChangeEvent.NODE_EXPANDED);
        return true;
    }

    /**
     * Hides the nested graph of the node and gives the node back its look from before it was
     * expanded. Returns false if the node was not expanded.
     */
    public boolean collapseNode(TSDNode node) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null || !node.isExpanded()) {
            return false;
        }
        setExpanded(node, false);
        // The nested graph is made unviewable before the saved look is put back.
        nested.setViewability(false);
        node.expandedNodeExtension().exchangeContents(false);
        fire(node, TSComplexityChangeEvent.NODE_COLLAPSED);
        return true;
    }

    private static void fire(TSDNode node, long type) {
        // Fired through the node's owner graph, not through the graph manager.
        node.getOwnerGraph().fireEvent(new TSComplexityChangeEvent(type,
            new TSComplexityChangeEventData(node, null, null)));
    }

    /**
     * Fits the expanded node to its nested graph again, after the bounds of that graph
     * changed.
     */
    public void updateOnNestedGraphBoundsChange(TSDNode node) {
        // Collapsed nodes keep their own bounds; only expanded nodes are refitted.
        if (node.isExpanded()) {
            fitToNestedGraph(node);
        }
    }

    /**
     * Gives the expanded node the bounds of the frame of its nested graph, as placed by the
     * transform of that graph and grown by the nested view spacing.
     *
     * @return the transform of the nested graph.
     */
    public static TSExpTransform fitToNestedGraph(TSDNode node) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null) {
            return null;
        }
        // Does not check that the node is expanded; updateOnNestedGraphBoundsChange checks that
        // before calling. With no nested graph it returns null and leaves the bounds unchanged.
        node.setLocalBoundsInternal(expandRectWithMargins(node, nested.getViewBounds(true)));
        return nested.getClonedTransform();
    }

    /**
     * Grows the rectangle by the nested view spacing of the nested graph of the node.
     */
    public static TSConstRect expandRectWithMargins(TSDNode node, TSConstRect rect) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null) {
            // Without a nested graph the same rectangle object comes back, not grown.
            return rect;
        }
        TSGraphTailor tailor = nested.getTailor();
        // Each side moves outward by its own spacing. Example: (0, 0) to (100, 50) with every
        // spacing 10 becomes (-10, -10) to (110, 60).
        return new TSRect(rect.getLeft() - tailor.getLeftNestedViewSpacing(),
            rect.getBottom() - tailor.getBottomNestedViewSpacing(),
            rect.getRight() + tailor.getRightNestedViewSpacing(),
            rect.getTop() + tailor.getTopNestedViewSpacing());
    }

    /**
     * Returns the nested graph of the node: its child graph, unless it is a folder node.
     */
    public static TSDGraph getNestedGraph(TSDNode node) {
        // A null node, a folder node, or a child graph that is not a TSDGraph all give null.
        if (node == null || node.isFolderNode() || !(node.getChildGraph() instanceof TSDGraph)) {
            return null;
        }
        return (TSDGraph) node.getChildGraph();
    }

    /**
     * Tells whether the graph is the nested graph of a node: the child graph of a node that is not
     * a folder node.
     */
    public static boolean isNested(TSDGraph graph) {
        return nestedWithinNode(graph) != null;
    }

    /**
     * Returns the node the graph is nested in, or null.
     */
    public static TSDNode nestedWithinNode(TSDGraph graph) {
        TSGraphMember parent = graph == null ? null : graph.getParent();
        // Needs both a TSDNode parent and that parent's nested graph being this very graph, so the
        // child graph of a folder node is not nested.
        if (parent instanceof TSDNode && getNestedGraph((TSDNode) parent) == graph) {
            return (TSDNode) parent;
        }
        return null;
    }

    /**
     * Returns the graph of the node the graph is nested in, or null.
     */
    public static TSDGraph nestedWithinGraph(TSDGraph graph) {
        TSDNode node = nestedWithinNode(graph);
        return node == null ? null : node.getTransformGraph();
    }

    /**
     * Adds the graphs nested in the nodes of the graph to the list; with
     * <code>hidden</code> also those nested in its hidden nodes.
     */
    public static void buildNestedGraphList(TSDGraph graph, List list, boolean hidden) {
        // Copied into a new list so that hidden nodes can be appended without altering the list
        // the graph returned.
        List nodes = new ArrayList(graph.nodes());
        // With hidden set, hidden nodes count only if the graph has a hide graph.
        if (hidden && graph.hideGraph() != null) {
            nodes.addAll(graph.hideGraph().nodes());
        }
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSDGraph nested = getNestedGraph((TSDNode) it.next());
            if (nested != null) {
                list.add(nested);
            }
        }
    }

    /**
     * Adds all graphs nested under the graph, at every depth, to the list.
     */
    public static void buildAllNestedGraphList(TSDGraph graph, List list, boolean hidden) {
        // Only the entries this call appends, at indexes start to end, are recursed into; each
        // recursion appends after them. Example: G nesting A and B, where A nests A1, adds [A, B,
        // A1] after whatever the list already held.
        int start = list.size();
        buildNestedGraphList(graph, list, hidden);
        int end = list.size();
        for (int i = start; i < end; i++) {
            buildAllNestedGraphList((TSDGraph) list.get(i), list, hidden);
        }
    }

    /**
     * Returns the graph and the graphs shown inside it through expanded nodes, at every depth:
     * what a layout of the graph lays out.
     */
    public static List getNestedGraphsWithin(TSDGraph graph) {
        List result = new ArrayList();
        result.add(graph);
        List nested = new ArrayList();
        buildNestedGraphList(graph, nested, false);
        for (Iterator it = nested.iterator(); it.hasNext();) {
            TSDGraph child = (TSDGraph) it.next();
            // A collapsed node cuts off its whole subtree, even where nodes deeper down are
            // expanded.
            if (nestedWithinNode(child).isExpanded()) {
                result.addAll(getNestedGraphsWithin(child));
            }
        }
        return result;
    }

    private static void setExpanded(TSDNode node, boolean expanded) {
        // The expanded flag is stored on the node's child graph forest edge.
        node.getChildGraphForestEdge().expanded = expanded;
    }
}
