package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphManagerCopy;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentNodeUI;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * This class is responsible for animating between two layouts. This allows
 * the user to see the movement of each node over time.
 */
public class LayoutTransitionAnimator extends AbstractCanvasAnimator {
    
    /**
     * The inner canvas.
     */
    private TSEInnerCanvas innerCanvas;

    /**
     * The result graph manager copy.
     */
    private TSGraphManagerCopy endCopy;

    /**
     * The start graph manager copy.
     */
    private TSGraphManagerCopy startCopy;

    /**
     * Maps each path node to the path node whose location it moves to.
     */
    private HashMap targetNodes;

    /**
     * Maps each path node to the path node whose location it moves from.
     */
    private HashMap sourceNodes;

    /**
     * The edges to be animated.
     */
    private List edges;

    /**
     * The nodes to be animated.
     */
    private List nodes;

    /**
     * The connectors to be animated.
     */
    private List connectors;

    /**
     * The labels to be animated.
     */
    private List labels;
    
    /**
     * A list of objects we are tracking and fitting in the canvas.
     */
    List trackedObjects;
    
    /**
     * Desired fit rectangle.
     */
    TSRect fitRect;
    
    /**
     * Are we fading the background?
     */
    boolean fading = false;
    
    /**
     * The animation applies to this graph manager.
     */
    private TSEGraphManager graphManager;
    
    /**
     * Stores whether events were firing before this was applied.
     */
    private boolean firingEventsBefore;
    
    /**
     * Flag set when the animation has run to completion.
     */
    private boolean animationFinished = false;
    
    /**
     * The input data for the layout.
     */
    private TSServiceInputData inputData;
    
    /**
     * The final positions of objects as a result of running this animation.
     */
    private TSServiceOutputData finalOutputData;
    
    /**
     * The layout data for the layout being animated.
     */
    private TSServiceOutputData layoutOutputData;
    
    /**
     * Stores the graph margins so they can be restored.
     */
    private HashMap savedMargins;
    
    /**
     * When this layout animation is done the operation will be notified.
     */
    private TSELayoutOperationCommand operation;
    
    /**
     * Another canvas will be displaying the same graph as the main canvas,
     * this canvas needs to be animated as well.
     */
    private TSEInnerCanvas secondaryInnerCanvas;
    
    
    /**
     * The canvas that is being animated in addition to the main canvas.
     */
    private TSSwingCanvas secondaryCanvas;
    
    /**
     * Creates an animator for a canvas that animates between the input layout
     * and the output layout. Animation won't occur until "start()" is called.
     */
    public LayoutTransitionAnimator(TSSwingCanvas canvas, TSServiceOutputData finalOutputData, TSServiceInputData inputData, TSServiceOutputData layoutOutputData, TSELayoutOperationCommand operation) {
        super.canvas = canvas;
        graphManager = super.canvas.getGraphManager();
        // Event firing is switched off from construction on, even before start(). The saved state
        // is put back in restoreGraphState.
        firingEventsBefore = 
            graphManager.getEventManager().isFiringEvents();
        graphManager.getEventManager().setFireEvents(false);
        // The timer calls actionPerformed about every 10 ms. Each tick derives positions from
        // elapsed wall-clock time, so a late tick jumps ahead rather than slowing the animation.
        super.timer = new Timer(10, this);
        this.inputData = inputData;
        this.finalOutputData = finalOutputData;
        this.layoutOutputData = layoutOutputData;
        this.operation = operation;
        // Set here so that the first restoreGraphState call does its work and any later call does
        // nothing.
        this.running = true;  
        // find if there is a secondary canvas on the same graph, and this canvas
        // also needs to be animated.
        findSecondaryCanvas();
    }

    
    /**
     * Saves a snapshot of the graph in its result state.  
     */
    private void captureResultState() {
        // The copy goes into a fresh manager with events off, so building the snapshot fires no
        // events from that manager.
        TSGraphManager gm = new TSEGraphManager();
        gm.getEventManager().setFireEvents(false);
        endCopy = new TSGraphManagerCopy(canvas.getGraphManager(), gm);
        endCopy.run();
    }
    
    
    /**
     * Saves a snapshot of the graph in its start (before applying result) state.  
     */
    private void captureStartState() {
        // The copy goes into a fresh manager with events off, so building the snapshot fires no
        // events from that manager.
        TSGraphManager gm = new TSEGraphManager();
        gm.getEventManager().setFireEvents(false);
        startCopy = new TSGraphManagerCopy(canvas.getGraphManager(), gm);
        startCopy.run();
    }

    
    /**
     * Starts the animation going from the current state of the graph to the
     * state described by "finalOutputData".
     */
    public void start() {
        // if there is currently a layout thread, don't start this animation.
        if (canvas.getLayoutThread() != null) {
            // Nothing is captured, mapped or timed while a layout thread exists.
            graphManager.getEventManager().setFireEvents(firingEventsBefore);
            return;
        }
        
        // cache the states
        captureStartState();
        // The start snapshot must be taken before the layout is applied and the result snapshot
        // after it. From here on the live graph is in the result state, and the two copies only
        // supply the end points that each tick interpolates between.
        new TSApplyLayoutResults().apply(inputData, layoutOutputData);
        captureResultState();
        
        // re-enable geometry change notification and bounds updating
        graphManager.setGeometryChangeNotified(true);
        graphManager.setBoundsUpdatingEnabled(true);
        
        // find the lists of objects to be animated
        collectObjects();
        
        // map the path nodes of each edge between the two states so that
        // they can be smoothly animated together.
        buildPathMappings();
        
        // set all nodes and labels to animating mode
        setNodesAnimating();
        
        // start the timer-based animation
        initialize();
    }

    
    /**
     * Collects lists of the different objects on the graph that need animated.
     */
    private void collectObjects() {
        // Whether a connector may move is read from the layout input data.
        TSGeneralLayoutInputTailor layoutTailor = 
            new TSGeneralLayoutInputTailor(inputData);
        
        // The lists are rebuilt on every call, so the contents of any earlier collection are
        // dropped.
        nodes = new Vector();
        edges = new Vector();
        connectors = new Vector();
        labels = new Vector();
        
        // handle objects in each graph
        for (Object graphObject : graphManager.graphs()) {
            TSGraph graph = (TSEGraph)graphObject;
            edges.addAll(graph.edges());
            for (Object nodeObject : graph.nodes()) {
                TSDNode node = (TSENode)nodeObject;
                nodes.add(node);
                for(TSNodeLabel label: (List<TSNodeLabel>)node.labels()) {
                    labels.add(label);
                }
                for(Object connectorObject: node.connectors()) {
                    TSConnector connector = (TSEConnector)connectorObject;
                    // only add movable connectors
                    if (layoutTailor.getMovable(connector)) {
                        connectors.add(connector);
                    }
                    // labels of all connectors are animated, but only
                    // movable connectors move
                    labels.addAll(connector.labels());
                }
            }
        }
        
        // independently gather edges under the anchor graph
        edges.addAll(graphManager.buildIntergraphEdgesUnderAnchorGraph());
        
        // handle edge labels now
        for (Object edgeObject : edges) {
            // Edge labels are gathered only after the intergraph edges were appended, so labels on
            // those edges are animated too.
            TSDEdge edge = (TSEEdge)edgeObject;
            labels.addAll(edge.labels());
        }
    }
    
    
    /**
     * Finds the secondary canvas and its inner canvas, if one exists, so
     * that it can be animated as well.
     */
    private void findSecondaryCanvas() {

        // this is a challenge since we need to follow the animation that is
        // now on the main inner canvas and figure out if there is another 
        // animator on an inner canvas that is for the same graph.
        Iterator cls = canvas.getCommandManager().getCommandListeners().iterator();
        // Only the first listener that is a TSSwingCanvas other than this canvas is taken, so at
        // most one secondary canvas is animated.
        while(cls.hasNext()) {
            Object cl = cls.next();
            if ((cl instanceof TSSwingCanvas) && (cl != canvas)) {
                secondaryCanvas = (TSSwingCanvas)cl;
                secondaryInnerCanvas = (TSEInnerCanvas)secondaryCanvas.getInnerCanvas();
                break;
            }
        }
    }
    
    
    /**
     * Initializes the animator on the main inner canvas, any secondary canvas,
     * and starts a timer.
     */
    public void initialize() {
        // only set this animator if we are allowed for the operation
        if (!operation.setAnimator(this)) {
            // When the operation refuses this animator, nothing is installed and the timer never
            // starts. The graph is finished at once, as restoreGraphState would finish it.
            graphManager.getEventManager().setFireEvents(firingEventsBefore);
            new TSApplyLayoutResults().apply(inputData, finalOutputData);
            clearNodesAnimating();
            operation.postLayoutThreadFinshed();
            return;
        }
        
        canvas.setAnimator(this);

        // save all margin data for all graphs on the manager
        savedMargins = new HashMap();
        for (Object o : graphManager.graphs()) {
            TSDGraph graph = (TSEGraph)o;
            TSGraphTailor tailor = graph.getTailor();
            // Index order is left, right, top, bottom. It must match the reads in
            // restoreGraphState.
            double[] values = new double[4];
            values[0] = tailor.getOriginalLeftMargin();
            values[1] = tailor.getOriginalRightMargin();
            values[2] = tailor.getOriginalTopMargin(); 
            values[3] = tailor.getOriginalBottomMargin();
            
            savedMargins.put(graph, values);
        }
        
        // initialize the inner canvas for fading
        innerCanvas = (TSEInnerCanvas)canvas.getInnerCanvas();
        // Fading takes effect only if setFading(true) was called before this point.
        if (fading) {
            innerCanvas.setIsFading(true);
            if (secondaryInnerCanvas != null) {
                secondaryInnerCanvas.setIsFading(true);
            }
        }
        // This is the zero point for percent in every tick.
        startTime = System.currentTimeMillis();
        timer.start();
    }
    
    
    /**
     * Resets all the graph states and notifies the operation that this
     * animation is finished. 
     */
    private void restoreGraphState() {
        // The running check makes the restore happen once. The flag is cleared before the
        // remaining steps run.
        if (running) {
            // release the animator and turn off fading
            operation.setAnimator(null);
            running = false;
            innerCanvas.setIsFading(false);
            if (secondaryInnerCanvas != null) {
                secondaryInnerCanvas.setIsFading(false);
            }
            
            // restore margins
            for (Object o : graphManager.graphs()) {
                TSDGraph graph = (TSEGraph)o;
                TSGraphTailor tailor = graph.getTailor();
                // Margins come back in the index order used in initialize.
                double[] values = (double[])savedMargins.get(graph);
                tailor.setOriginalLeftMargin(values[0]);
                tailor.setOriginalRightMargin(values[1]);
                tailor.setOriginalTopMargin(values[2]);
                tailor.setOriginalBottomMargin(values[3]);
            }
            
            // now reset event firing to the state it was before this was created
            graphManager.getEventManager().setFireEvents(
                firingEventsBefore);
            
            // apply the layout and finish
            new TSApplyLayoutResults().apply(inputData, finalOutputData);
            
            // no longer drawing nodes as animating
            clearNodesAnimating();
            
            // make sure the graph is in view before continuing, if requested
            if (animationFinished && operation.isFitInCanvasAfterOperation()) {
                // animationFinished is set only by a tick that reaches percent 1, so a stop before
                // then skips this fit. A fitRect, when given, takes priority over fitting the
                // whole graph.
                if (fitRect != null) {
                    canvas.fitRectInCanvas(fitRect, true);
                } else {
                    canvas.fitInCanvas(true);
                }
            }
            
            // The operation is told last, after the final layout, the animating flags and the view
            // are settled.
            operation.postLayoutThreadFinshed();
        }
    }
    
    
    /**
     * Forces all nodes on the graph into "animating" mode.
     */
    private void setNodesAnimating() {
        // Only nodes and labels are toggled, and only when their UI is one of the two JComponent
        // UI types. clearNodesAnimating walks the same lists, so every flag set here is cleared
        // there.
        List allObjects = new Vector();
        allObjects.addAll(nodes);
        allObjects.addAll(labels);
        Iterator objects = allObjects.iterator();
        while (objects.hasNext()) {
            TSEObject object = (TSEObject)objects.next();
            TSObjectUI ui = object.getUI();
            if (ui instanceof TSEJComponentLabelUI) {
                ((TSEJComponentLabelUI)ui).setIsAnimating(true);
            } else if (ui instanceof TSEJComponentNodeUI) {
                ((TSEJComponentNodeUI)ui).setIsAnimating(true);
            }
        }       
    }
    
    
    /**
     * Forces all nodes on the graph out of "animating" mode.
     */
    private void clearNodesAnimating() {
        List allObjects = new Vector();
        allObjects.addAll(nodes);
        allObjects.addAll(labels);
        Iterator objects = allObjects.iterator();
        while (objects.hasNext()) {
            TSEObject object = (TSEObject)objects.next();
            TSObjectUI ui = object.getUI();
            if (ui instanceof TSEJComponentLabelUI) {
                ((TSEJComponentLabelUI)ui).setIsAnimating(false);
            } else if (ui instanceof TSEJComponentNodeUI) {
                ((TSEJComponentNodeUI)ui).setIsAnimating(false);
            }
        }       
    }
    
    
    /**
     * Builds the mappings from each edge path node to the path nodes whose
     * locations it moves between. Also adds dummy nodes to edges so that the
     * end and start layouts have the same number of path nodes.
     */
    private void buildPathMappings() {
        // Both maps are keyed by the live path node. sourceNodes holds the end-copy path node it
        // starts from, and targetNodes holds the start-copy path node it moves toward. The local
        // lists below with the same names hold the end and start copies' path nodes, so field and
        // local names do not line up.
        targetNodes = new HashMap();
        sourceNodes = new HashMap();
        
        // edges are stored in lists, and path nodes in lists within the edges
        for (Object edgeObject : edges) {
            TSEEdge edge = (TSEEdge)edgeObject;
            
            // find the corresponding source and target edges
            TSDEdge targetEdge = (TSEEdge)getEndObject(edge);
            TSEEdge sourceEdge = (TSEEdge)getStartObject(edge);
            
            // get the lists of path nodes    
            List currentNodes = edge.pathNodes();
            // Path nodes are paired by index. currentNodes is read up to the end copy's count,
            // because the live edge was captured into the end copy.
            List targetNodes = targetEdge.pathNodes();
            List sourceNodes = sourceEdge.pathNodes();
            
            // make sure that each edge has the same number of path nodes, using
            // dummy nodes if necessary
            int targetSize = targetNodes.size();
            int sourceSize = sourceNodes.size();
            // Example: an end edge with 3 path nodes and a start edge with 1 gives min 1. Index 0
            // is paired directly, and dummy nodes are added for indexes 1 and 2.
            int min = Math.min(targetSize, sourceSize);
            // hard-link all existing nodes up to the minimum count
            for (int i = 0; i < min; i++) {
                Object currentNode = currentNodes.get(i);
                Object sourceNode = sourceNodes.get(i);
                this.targetNodes.put(currentNode, sourceNode);
                this.sourceNodes.put(currentNode, targetNodes.get(i));
            }
            
            // decide which edge has fewer path nodes and needs dummy nodes
            boolean addingSourceNodes = true;
            int max = targetSize;
            List fullNodes = currentNodes;
            List sparseNodes = sourceNodes;
            TSEEdge sparseEdge = sourceEdge;
            // True when the end copy has no more path nodes than the start copy. Equal counts land
            // here with max equal to min, so no dummies are added. Otherwise the end copy has
            // more, and dummies go into the start-copy edge. Here they go into the live edge, plus
            // a matching one into the end copy.
            if (min >= targetSize) {
                addingSourceNodes = false;
                max = sourceSize;
                fullNodes = sourceNodes;
                sparseNodes = currentNodes;
                sparseEdge = edge;
            }
            TSConstPoint nextPoint = null;
            // find a point to place the dummy nodes at
            if (min > 0) {
                // Dummies stack on the last shared path node of the sparse edge, so extra bends
                // grow out of or shrink into that single point.
                int lastExistingPathNode = min - 1;
                TSPNode firstNode = (TSPNode)sparseNodes.get(lastExistingPathNode);
                nextPoint = firstNode.getCenter();
            } else {
                // if there are no common path nodes, use the source point
                // of the sparse edge.
                nextPoint = sparseEdge.getSourcePoint();
            }
            
            // add nodes up to the maximum count for sparse edge
            for (int i = min; i < max; i++) {
                // get the path node that must be added
                TSPNode matchFullNode = (TSPNode)fullNodes.get(i);
                
                // get a pathnode we can use behind the scenes
                TSPEdge pathEdgeFullNode = 
                    (TSPEdge)sparseEdge.pathEdges().get(i);
                // The sparse edge holds i path nodes at this step, so path edge i is its last
                // segment. Inserting there keeps the new node at index i, beside fullNodes.get(i).
                TSPNode matchSparseNode = sparseEdge.addPathNode(
                    pathEdgeFullNode, nextPoint);

                // store in the correct direction
                if (addingSourceNodes) {
                    // The extra live path node slides from its end-copy position into the
                    // start-copy dummy, collapsing onto nextPoint.
                    this.targetNodes.put(matchFullNode, matchSparseNode);
                    this.sourceNodes.put(
                        matchFullNode, targetNodes.get(i));
                } else {
                    // the dummy node was added to the current edge, so the
                    // end edge needs a matching dummy node as well
                    this.targetNodes.put(matchSparseNode, matchFullNode);
                    // The new live node starts at nextPoint, where the matching end-copy dummy
                    // sits, and spreads out to its start-copy position.
                    TSEEdge edgeToAddSourceNode = 
                        (TSEEdge)targetEdge;
                    TSPEdge pathEdge = (TSPEdge)edgeToAddSourceNode
                        .pathEdges().get(i);
                    TSPNode sourceNode = edgeToAddSourceNode.addPathNode(
                        pathEdge, nextPoint);
                    this.sourceNodes.put(matchSparseNode, sourceNode);
                }
            }
        }
    }
    
    
    /**
     * Moves all objects closer or further along the line between the start and
     * end location of that object.
     * 
     * @param e   The ActionEvent.
     */
    public void actionPerformed(ActionEvent e) {
        
        // Graph margins interpolate from the layoutOutputData values (startTailor) toward the
        // finalOutputData values (outputTailor).
        TSLayoutOutputTailor outputTailor = new TSLayoutOutputTailor(finalOutputData);
        TSLayoutOutputTailor startTailor = new TSLayoutOutputTailor(layoutOutputData);
        
        // Sentinels for the bounds of tracked nodes. Top starts low and bottom high because top is
        // the larger y value here. If no tracked node is seen, all four stay unchanged and the
        // view is handled by the other branches below.
        double left = Double.POSITIVE_INFINITY;
        double right = Double.NEGATIVE_INFINITY; 
        double top = Double.NEGATIVE_INFINITY; 
        double bottom = Double.POSITIVE_INFINITY; 

        // get the percent complete as a value between 0 and 1
        long current = System.currentTimeMillis();
        // Elapsed milliseconds divided by duration. The animation ends on the first tick where
        // this reaches 1.
        double percent = (current - startTime)/duration;

        // if the percent is over 1.0 the animation is over
        if (percent >= 1.0) {
            // Marks a complete run so restoreGraphState applies the final fit. This last tick
            // moves no objects.
            animationFinished = true;
            stop();
            return;
        }

        // calculate the current alpha value that the canvas will be faded to
        int alpha = (int)(255.0 - 255.0*percent);
        if (alpha < 0) {
            alpha = 0;
        }    

        // animate each node
        Iterator nodes = null;
        
        // need to animate path nodes first so they can all be adjusted to make
        // the connecting edges clip at the right places
        nodes = targetNodes.keySet().iterator();
        while(nodes.hasNext()) {
            // Each path node goes from its sourceNodes entry at percent 0 toward its targetNodes
            // entry. For example, x 100 to 200 at percent 0.25 gives 125.
            TSPNode pathNode = (TSPNode)nodes.next();
            TSPNode sourceNode = (TSPNode)sourceNodes.get(pathNode);
            TSPNode targetNode = (TSPNode)this.targetNodes.get(pathNode);

            // figure out the difference between the source and target locations
            double centerX = sourceNode.getCenterX() +
                (targetNode.getCenterX() - sourceNode.getCenterX())*percent;
            double centerY = sourceNode.getCenterY() +
                (targetNode.getCenterY() - sourceNode.getCenterY())*percent;

            // set the new center for the path node
            pathNode.setCenter(centerX, centerY);
        }        	

        // animate each node between its start and result location
        nodes = this.nodes.iterator();
        while(nodes.hasNext()) {
            // Here the end copy is the starting point and the start copy the goal: x = end +
            // (start - end) * percent. End 100, start 200 and percent 0.25 give 125. Connectors,
            // labels and clipping points below follow the same direction.
            TSENode node = (TSENode)nodes.next();
            TSENode targetNode = (TSENode)getEndObject(node);
            TSENode sourceNode = (TSENode)getStartObject(node);

            // figure out the difference between the source and target locations
            double centerX = targetNode.getCenterX() +
                (sourceNode.getCenterX() - targetNode.getCenterX())*percent;
            double centerY = targetNode.getCenterY() +
                (sourceNode.getCenterY() - targetNode.getCenterY())*percent;

            // set the new center for the node
            node.setCenter(centerX, centerY);
             
            // animate the size of each graph node
            if (node.getChildGraph() == null) {
                // Only nodes without a child graph are resized. Expanded nested nodes follow their
                // animated margins, and collapsed ones keep their current size.
                double width = targetNode.getWidth() +
                    ((sourceNode.getWidth() - targetNode.getWidth())*percent);
                double height = targetNode.getHeight() +
                    ((sourceNode.getHeight() - targetNode.getHeight())*percent);
                node.setSizeInternal(width, height);
            } else {
                // for expanded nested graphs, animate the graph margins
                if (node.isExpanded()) {    
                    // set the current margin positions
                    TSDGraph graph = TSNestingManager.getNestedGraph(node);
                    TSGraphTailor tailor = graph.getTailor();
                    
                    // Example: a top margin of 10 in layoutOutputData and 30 in finalOutputData
                    // gives 15 at percent 0.25.
                    double top3 = startTailor.getTopGraphMargin(graph);
                    top3 = top3 + 
                        (outputTailor.getTopGraphMargin(graph) - top3)*percent;
                    tailor.setTopMargin(top3);
                    
                    double left3 = startTailor.getLeftGraphMargin(graph);
                    left3 = left3 + 
                        (outputTailor.getLeftGraphMargin(graph) - left3)*percent;
                    tailor.setLeftMargin(left3);
                    
                    double right3 = startTailor.getRightGraphMargin(graph);
                    right3 = right3 + 
                        (outputTailor.getRightGraphMargin(graph) - right3)*percent;
                    tailor.setRightMargin(right3);
                    
                    double bottom3 = startTailor.getBottomGraphMargin(graph);
                    bottom3 = bottom3 + 
                        (outputTailor.getBottomGraphMargin(graph) - bottom3)*percent;
                    tailor.setBottomMargin(bottom3);
                }
            }
            
            // handle tracked objects
            if (trackedObjects != null && trackedObjects.contains(node)) {
                // Only nodes count toward the tracked bounds, and the values read are this tick's
                // interpolated ones. Other tracked objects are not measured.
                if (node.getLeft() < left) {
                    left = node.getLeft();
                }
                if (node.getRight() > right) {
                    right = node.getRight();
                }
                if (node.getTop() > top) {
                    top = node.getTop();
                }
                if (node.getBottom() < bottom) {
                    bottom = node.getBottom();
                }
            }
        }

        // animate each connector between its start and result location
        nodes = this.connectors.iterator();
        while(nodes.hasNext()) {
            TSEConnector connector = (TSEConnector)nodes.next();
            TSEConnector targetConnector = (TSEConnector)getEndObject(connector);
            TSEConnector sourceConnector = (TSEConnector)getStartObject(connector);

            // figure out the difference between the source and target locations
            double centerX = targetConnector.getCenterX() +
                (sourceConnector.getCenterX() - targetConnector.getCenterX())*percent;
            double centerY = targetConnector.getCenterY() +
                (sourceConnector.getCenterY() - targetConnector.getCenterY())*percent;

            // set the new center for the connector
            connector.setCenter(centerX, centerY);
        }

        // animate each label between its start and result location
        nodes = this.labels.iterator();
        while(nodes.hasNext()) {
            TSLabel label = (TSLabel)nodes.next();
            TSLabel targetLabel = (TSLabel)getEndObject(label);
            TSLabel sourceLabel = (TSLabel)getStartObject(label);

            // figure out the difference between the source and target locations
            double centerX = targetLabel.getCenterX() +
                (sourceLabel.getCenterX() - targetLabel.getCenterX())*percent;
            double centerY = targetLabel.getCenterY() +
                (sourceLabel.getCenterY() - targetLabel.getCenterY())*percent;

            // set the new center for the label
            label.setCenter(centerX, centerY);
        }
        
        // handle adjusting the edges to stay attached to nodes, when node size
        // has been changed or the node has been moved
        Iterator edges = this.edges.iterator();
        while (edges.hasNext()) {
            TSEEdge edge = (TSEEdge)edges.next();
            TSDEdge targetEdge = (TSEEdge)getEndObject(edge);
            TSDEdge sourceEdge = (TSEEdge)getStartObject(edge);
            
            TSConstPoint targetPoint1 = targetEdge.getSourceClippingPoint();
            TSConstPoint targetPoint2 = targetEdge.getTargetClippingPoint();
            TSConstPoint sourcePoint1 = sourceEdge.getSourceClippingPoint();
            TSConstPoint sourcePoint2 = sourceEdge.getTargetClippingPoint();

            
            // figure out the difference between the target and source points
            double x = targetPoint1.getX() + (sourcePoint1.getX() - targetPoint1.getX())*percent;
            double y = targetPoint1.getY() + (sourcePoint1.getY() - targetPoint1.getY())*percent;
            TSConstPoint point1 = new TSConstPoint(x, y);
            
            // edges of nested graph nodes without connectors clip at the node boundaries
            TSENode sourceNode = (TSENode)edge.getSourceNode();
            if (sourceNode.getChildGraph() != null &&
                edge.getSourceConnector() == null) {
                // The interpolated point can land inside or outside a nested node whose margins
                // are changing. Casting a ray from the center puts it back on the current
                // boundary.
                TSConstRect bounds = sourceNode.getBounds();
                TSConstPoint center = sourceNode.getCenter();
                point1 = bounds.intersectionWithRay(center, point1);
            }
            
            // find the new point for this clipping position
            edge.setSourceClipping(point1, true); 
            
            x = targetPoint2.getX() + (sourcePoint2.getX() - targetPoint2.getX())*percent;
            y = targetPoint2.getY() + (sourcePoint2.getY() - targetPoint2.getY())*percent;
            TSConstPoint point2 = new TSConstPoint(x, y);
            
            // edges of nested graph nodes without connectors clip at the node boundaries
            TSENode targetNode = (TSENode)edge.getTargetNode();
            if (targetNode.getChildGraph() != null &&
                edge.getTargetConnector() == null) {
                TSConstRect bounds = targetNode.getBounds();
                TSConstPoint center = targetNode.getCenter();
                point2 = bounds.intersectionWithRay(center, point2);
            }
            
            // find the new point for this clipping position
            edge.setTargetClipping(point2, true); 

        }

        if (fading) {
            // set the new alpha for the inner canvas
            innerCanvas.setAlphaLevel(alpha);
            if (secondaryInnerCanvas != null) {
                secondaryInnerCanvas.setAlphaLevel(alpha);
            }
        }
        
        // focus on the tracked objects, if any were found
        if (left != Double.POSITIVE_INFINITY &&
            right != Double.NEGATIVE_INFINITY &&
            top != Double.NEGATIVE_INFINITY &&
            bottom != Double.POSITIVE_INFINITY) {
            // Tracked bounds are padded by 5 on every side. Left 0, right 100, bottom 0 and top 50
            // give a rectangle from (-5, -5) to (105, 55).
            TSConstRect rect = new TSConstRect(left-5, bottom-5, right+5, top+5);
            canvas.fitRectInCanvas(rect, true);
        } else if (operation.isFitInCanvasAfterOperation()) {
            canvas.fitInCanvas(true);
        } else {
            // finally repaint the graph
            canvas.drawGraph();
            canvas.fastRepaint();
        }
        
        // keep secondary canvas in focus, if present
        if (secondaryCanvas != null) {
            // The secondary canvas is refitted on every tick, whichever branch ran for the main
            // canvas.
            secondaryCanvas.fitInCanvas(true);
        }
    }

    
    /**
     * Returns the original object for the given object of the start copy.
     * 
     * @param object The object to find the original version of. 
     */
    public TSGraphObject getOriginalObject(TSGraphObject object) {
        // Resolves through the start copy only.
        return (TSGraphObject)startCopy.getOriginalObject(object);
    }

    
    /**
     * Returns the resulting copy of the object for the given 
     * graph manager object.
     * 
     * @param object The object to find the resulting version of. 
     */
    public TSGraphObject getEndObject(TSGraphObject object) {
        return (TSGraphObject)endCopy.getCopyObject(object);
    }
    

    /**
     * Returns the starting copy in the animation for the given graph manager 
     * object.
     * 
     * @param object The object to find the starting version of. 
     */
    public TSGraphObject getStartObject(TSGraphObject object) {
        return (TSGraphObject)startCopy.getCopyObject(object);
    }
    

    /**
     * Specifies the objects we want to be visible on canvas during animation.
     * 
     * @param trackedObjects Objects to track such that they will be visible
     *                       on canvas during entire animation.
     */
    public void setTrackedObjects(List trackedObjects) {
        this.trackedObjects = trackedObjects;
    }
    
    
    /**
     * Specifies the rectangle we want to be visible on canvas after the
     * animation.
     * 
     * @param fitRect The rectangle to fit in the canvas.
     */
    public void setFitRect(TSRect fitRect) {
        this.fitRect = fitRect;
    }

    
    /**
     * Stops the timer.
     */
    public void stop() {
        super.stop();
        // The timer stops first so no tick runs while the graph is being restored.
        restoreGraphState();
    }
    
    
    /**
     * Specifies whether to fade the canvas during the animation.
     * 
     * @param fading Whether to fade the canvas during the animation.
     */
    public void setFading(boolean fading) {
        this.fading = fading;
    }
}
