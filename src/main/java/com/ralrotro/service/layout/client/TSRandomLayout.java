package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;

import java.util.Iterator;
import java.util.Random;

/**
 * This class implements a simple random layout, which will place nodes
 * and all related objects at random positions in
 * a graph layout region.
 */
public class TSRandomLayout {

    /**
     * The object which provides random values.
     */
    Random random;

    /**
     * Desired aspect ratio of layout result.
     */
    double aspectRatio;

    /**
     * Creates an instance with no preferred aspect ratio.
     */
    public TSRandomLayout() {
        random = new Random();
        aspectRatio = 0.0;
    }

    /**
     * Creates an instance with the preferred aspect ratio.
     *
     * @param aspectRatio the desired aspect ratio. A value of 0.0 means
     *                     no preference.
     */
    public TSRandomLayout(double aspectRatio) {
        random = new Random();
        this.aspectRatio = aspectRatio;
    }

    /**
     * Lay out the specified graph with the random layout algorithm.
     *
     * @param manager the graph manager to lay out.
     */
    public void layout(TSDGraphManager manager) {
        // Event firing, bounds updating and geometry notification are saved and switched off while
        // many objects move. They are restored before the single change event at the end.
        boolean firing = manager.getEventManager().isFiringEvents();
        boolean updating = manager.isBoundsUpdatingEnabled();

        manager.getEventManager().setFireEvents(false);
        manager.setBoundsUpdatingEnabled(false);

        TSDGraph intergraph = (TSDGraph)manager.intergraph();
        boolean notify = intergraph.isGeometryChangeNotified();
        intergraph.setGeometryChangeNotified(false);

        int width = (int)manager.getMainDisplayGraph().getWidth();
        int height = (int)manager.getMainDisplayGraph().getHeight();

        // Only a positive ratio applies, and zero or negative means no preference. Example: width
        // 300, height 100 and ratio 2.0 give height 200 and width 400.
        if (aspectRatio > 0.0) {
            // Interpolate :-).
            height = (width + height) / 2;
            width = (int)(height * aspectRatio);
        }

        // Each nested graph is laid out inside its own size. Only the intergraph edges use the
        // main display graph's size computed above.
        Iterator iterator = TSNestingManager.getNestedGraphsWithin(
            manager.getAnchorGraph()).iterator();

        while (iterator.hasNext()) {
            layout((TSDGraph)iterator.next());
        }

        iterator = manager.intergraphEdges().iterator();

        while (iterator.hasNext()) {
            randomizeEdge((TSDEdge)iterator.next(), width, height);
        }

        manager.updateBounds();

        intergraph.setGeometryChangeNotified(notify);
        manager.getEventManager().setFireEvents(firing);
        manager.setBoundsUpdatingEnabled(updating);

        // Fired after the saved firing state is restored, so whether listeners receive this one
        // event follows that state.
        manager.getEventManager().fireEvent(
            new TSDrawingChangeEvent(
                16777216L,
                new TSDrawingChangeEventData(
                    manager, null, null)));
    }

    /**
     * Lay out the specified graph with the random layout algorithm.
     *
     * @param graph the graph to lay out.
     */
    public void layout(TSDGraph graph) {
        // A null or empty graph is left as it is, and its notification and bounds flags are not
        // touched.
        if (graph == null || graph.numberOfNodes() <= 0) {
            return;
        }

        TSDGraphManager manager = (TSDGraphManager)graph.getOwnerGraphManager();

        boolean notifying = graph.isGeometryChangeNotified();
        boolean updating = manager.isBoundsUpdatingEnabled();
        graph.setGeometryChangeNotified(false);
        manager.setBoundsUpdatingEnabled(false);

        // The sizes are truncated to int. Random.nextInt needs a positive bound, so a width or
        // height below 1 makes placing a node or label throw IllegalArgumentException.
        int width = (int)graph.getWidth();
        int height = (int)graph.getHeight();

        if (aspectRatio > 0.0) {
            // Interpolate :-).
            height = (width + height) / 2;
            width = (int)(height * aspectRatio);
        }

        Iterator iterator = graph.nodes().iterator();

        while (iterator.hasNext()) {
            randomizeNode((TSDNode)iterator.next(), width, height);
        }

        iterator = graph.edges().iterator();

        while (iterator.hasNext()) {
            randomizeEdge((TSDEdge)iterator.next(), width, height);
        }

        // Runs after every node and edge in this graph has moved, so no clipping computed for an
        // old position is kept.
        discardEdgeClippings(graph);

        graph.updateBounds();
        graph.setGeometryChangeNotified(notifying);
        manager.setBoundsUpdatingEnabled(updating);
    }

    /**
     * Return the preferred aspect ratio of this instance.
     *
     * @return a double being the aspect ratio.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Set the preferred aspect ratio of the layout result.
     *
     * @param aspectRatio a double being the aspect ratio. A value of
     *                     0.0 means no preference.
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    //
    // --- Private ------------------------------------------------------------
    //

    /**
     * Discard all of the calculated edge clippings.
     *
     * @param graph the graph to process.
     */
    private void discardEdgeClippings(TSDGraph graph) {
        TSDEdge edge;
        Iterator iterator = graph.edges().iterator();

        while (iterator.hasNext()) {
            edge = (TSDEdge)iterator.next();

            edge.discardCalculatedClippings();
        }
    }

    /**
     * Place the specified node and all related objects (node labels,
     * connector labels) randomly within the layout region.
     *
     * @param node the node to lay out.
     * @param width the width of the layout region.
     * @param height the height of the layout region.
     */
    private void randomizeNode(TSDNode node, int width, int height) {
        // Reset the node size back to its original size.

        node.setLocalSizeInternal(node.getOriginalSize());

        // The center is drawn from [0, width) x [0, height) in local coordinates. Labels below are
        // drawn separately, so they need not lie near their node.
        node.setLocalCenter(random.nextInt(width), random.nextInt(height));

        Iterator labels = node.labels().iterator();
        TSNodeLabel label;

        while (labels.hasNext()) {
            label = (TSNodeLabel)labels.next();

            label.setLocalCenter(random.nextInt(width),
                random.nextInt(height));
        }

        Iterator iterator = node.connectors().iterator();
        TSConnector connector;
        TSConnectorLabel connectorLabel;

        while (iterator.hasNext()) {
            connector = (TSConnector)iterator.next();
            labels = connector.labels().iterator();

            while (labels.hasNext()) {
                connectorLabel = (TSConnectorLabel)labels.next();

                connectorLabel.setLocalCenter(random.nextInt(width),
                    random.nextInt(height));
            }
        }
    }

    /**
     * Place the specified edge and all related objects (labels)
     * randomly within the layout region.
     *
     * @param edge the edge to lay out.
     * @param width the width of the layout region.
     * @param height the height of the layout region.
     */
    private void randomizeEdge(TSDEdge edge, int width, int height) {
        // Path nodes are removed so the edge runs straight between its ends. Only its labels get
        // new random positions.
        edge.discardAllPathNodes();
        edge.discardCalculatedClippings();

        Iterator labels = edge.labels().iterator();
        TSEdgeLabel label;

        while (labels.hasNext()) {
            label = (TSEdgeLabel)labels.next();

            label.setLocalCenter(random.nextInt(width),
                random.nextInt(height));
        }
    }

}
