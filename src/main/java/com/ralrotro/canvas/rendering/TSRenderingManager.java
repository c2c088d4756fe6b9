package com.ralrotro.canvas.rendering;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Traverses the graph drawing and renders its contents.
 */
public class TSRenderingManager {
	private TSEGraphManager graphManager;
	private TSRenderingContext context;
	/**
	 * Null means there are no renderable objects; they are drawn in list order.
	 */
	private List renderableObjects;

	// DEF: The region in local logical coordinates outside of which other
	// objects should not be drawn. Null means no clip bounds, i.e. the whole
	// drawing area will be traversed.
	private TSConstRect clipBounds = null;

	// DEF: The transform the rendering manager uses to map from the local
	// logical coordinates of objects to the screen coordinates of the rendering
	// context's device.
	private TSTransform transform = null;

	// DEF: Whether or not drawing the graph's background color and image is
	// enabled, grid drawing is enabled, the drawing order of nodes and edges is
	// reversed, and only selected objects are drawn.
	private TSPreferenceData preferenceData = null;

	/**
	 * Null means no grid is drawn.
	 */
	private TSGrid grid = null;

	/**
	 * Keys are held weakly, so graph objects dropped from the drawing are not kept reachable by
	 * the cache. Only draw() clears it, at the end of each full pass; the single-object draw
	 * methods leave entries in place.
	 */
	private Map selectionCache = new WeakHashMap();

	public TSRenderingManager(TSEGraphManager manager, TSRenderingContext context) {
		this.graphManager = manager;
		this.context = context;
	}

	/**
	 * Renders the entire graph drawing of the graph manager in the rendering
	 * context, followed by the renderable objects.
	 * <p>
	 * The main display graph is drawn first: its background and grid, then its
	 * nodes and edges in the order given by the preference data. The
	 * connectors and labels of each node or edge are drawn after it. The child
	 * graph of an expanded node is drawn while traversing the node.
	 */
	public void draw() {		
		// Get the clip bounds if they are set.
		TSConstRect clipBounds = null;
		if (getClipBounds() != null) {
			clipBounds = getClipBounds();
		}

		// Get the rendering context and initialize it.
		TSRenderingContext context = getContext();
		// init receives the manager's clip bounds; null means the whole drawing is traversed.
		context.init(clipBounds);

		// Draw the main display graph.
		drawManager(getManager(), context);
		
		//draw renderable objects
		drawRenderableObjects();

		// Clear the cache.
		clearSelectionCache();

		//end the drawing
		context.end();
	}
	
	/**
	 * Drawn after the whole graph, so these objects paint over it. A null list draws nothing. Each
	 * element must be a TSERenderableObject or the cast throws ClassCastException.
	 */
	private void drawRenderableObjects() {
		if (renderableObjects != null) {
			Iterator it = renderableObjects.iterator();
			while (it.hasNext()) {
				TSERenderableObject ro = (TSERenderableObject) it.next();
				getContext().drawRenderableObject(ro);
			}
		}
	}
	
	private void drawGrid() {
		TSGrid grid = getGrid();
		if (grid != null) {
			getContext().drawGrid(grid);
		}
	}

	/**
	 * A fresh tailor over the manager's current preference data is built on every pass, so a
	 * setPreferenceData call takes effect on the next draw.
	 */
	void drawManager(TSEGraphManager manager, TSRenderingContext context) {
		// Start the group.
		context.startGroup(manager);

		// Draw the graph object.
		drawGraph((TSEGraph) manager.getMainDisplayGraph(), context,
				new TSRenderingPreferenceTailor(getPreferenceData()));

		// End the group.
		context.endGroup();
	}

	void drawGraph(TSEGraph graph, TSRenderingContext context,
			TSRenderingPreferenceTailor pref) {
		// Start the group.
		context.startGroup(graph);

		// Enter the graph's context.
		List stateRecord = enterGraphContext(graph, context, true);

		// Under drawSelectedOnly the background of a child graph is skipped when its parent node
		// is not selected. The main display graph and graphs not owned by a node always get
		// theirs.
		boolean drawGraphUI = true;
		boolean onlySelected = pref.isDrawSelectedOnly();
		if (!graph.isMainDisplayGraph()
				&& (graph.getParent() instanceof TSENode)) {
			TSENode parentNode = (TSENode) graph.getParent();
			if (onlySelected && !parentNode.isSelected()) {
				drawGraphUI = false;
			}
		}

		// Draw the graph's background.
		if (drawGraphUI) {
			context.drawGraphUI(graph);

			// If this is the main graph draw a grid if one is set
			if (graph == getManager().getMainDisplayGraph()) {
				// The grid is drawn only for the main display graph, only when its background is
				// drawn, and whenever a grid is set.
				drawGrid();
			}
		}

		// Get the cumulative transform across all nested graphs.
		TSExpTransform transform = graph.getLocalToAnchorGraphTransform();

		// If we need to render nodes before edges then go that way.
		if (pref.isDrawNodesBeforeEdges()) {
			// The order decides stacking, since whichever list is drawn second paints over the
			// first. Intergraph edges owned by this graph come at the end of drawEdges, so they
			// follow this graph's own edges.
			drawNodes(graph, context, onlySelected, transform, pref);
			drawEdges(graph, context, onlySelected, transform, pref);
		}
		// Otherwise do edges before nodes.
		else {
			drawEdges(graph, context, onlySelected, transform, pref);
			drawNodes(graph, context, onlySelected, transform, pref);
		}

		// drawOver runs after all nodes and edges, so it paints over them. It runs before
		// restoreState, so it still uses this graph's transform and clip.
		if (graph.getGraphUI() instanceof TSEGraphUI) {
			((TSEGraphUI) graph.getGraphUI()).drawOver(context.getGraphics());
		}

		// Restore the previous state and end the group.
		restoreState(stateRecord);
		context.endGroup();
	}

	void drawNodes(TSEGraph graph, TSRenderingContext context,
			boolean onlySelected, TSExpTransform transform,
			TSRenderingPreferenceTailor pref) {
		// Iterate through the nodes.
		if (graph.numberOfNodes() > 0) {
			// A group is opened only for a non-empty node list, so no empty groups are emitted.
			context.startGroup(null);
			Iterator i = graph.nodes().iterator();
			while (i.hasNext()) {
				// DEF: A node is drawn only if it is visible and owns a UI,
				// and in addition it is expanded, or not only selected
				// objects are to be drawn, or its selection is relevant.
				TSENode node = (TSENode) i.next();
				// Under drawSelectedOnly an expanded node is still traversed even when it is not
				// selection relevant, so selected objects in its child graph are reached; drawNode
				// then skips the node's own UI unless the node is selected.
				if (node.isVisible() && (node.getUI() != null)) {
					if ((node.isExpanded())
							|| (!onlySelected || isSelectionRelevant(node))) {
						drawNode(node, context, onlySelected, transform, pref);
					}
				}
			}
			context.endGroup();
		}
	}

	private void drawEdges(TSEGraph graph, TSRenderingContext context,
			boolean onlySelected, TSExpTransform transform,
			TSRenderingPreferenceTailor pref) {
		// Iterate through the edges.
		if (graph.numberOfEdges() > 0) {
			context.startGroup(null);
			Iterator i = graph.edges().iterator();
			while (i.hasNext()) {
				// DEF: An edge is drawn only if it is visible and owns a UI,
				// and in addition not only selected objects are to be drawn
				// or its selection is relevant.
				TSEEdge edge = (TSEEdge) i.next();
				if (edge.isVisible() && (edge.getUI() != null)) {
					if ((!onlySelected || isSelectionRelevant(edge))) {
						drawEdge(edge, context, onlySelected, transform);
					}
				}
			}
			context.endGroup();
		}

		// Called even when the graph has no edges of its own, since the intergraph edges are
		// listed by the graph manager, not by the graph.
		drawIntergraphEdgesOf(graph, context, onlySelected);
	}

	/**
	 * Renders the specified node in the context of this manager's rendering
	 * context and restores the rendering context's transform and clip bounds
	 * afterwards.
	 * 
	 * @param node
	 *            the node to be drawn.
	 * @param pref
	 *            preference tailor that can be used to change values in the
	 *            rendering context's preference data, e.g. to turn on/off
	 *            selection states.
	 */
	public void draw(TSENode node, TSRenderingPreferenceTailor pref) {
		// Visibility is forced on for the call and restored afterwards. If drawing throws, the
		// node stays visible and the context state is not restored. Passing false makes a nested
		// non-anchor graph that is not the main display graph draw unclipped.
		if ((node != null) && (node.getUI() != null)) {
			// Make the node visible, if it isn't already.
			boolean wasVisible = node.isVisible();
			node.setVisible(true);

			// Enter the node's graph context.
			List stateRecord = enterGraphContext((TSEGraph) node
					.getOwnerGraph(), getContext(), false);

			// Draw the node's graph.
			boolean onlySelected = pref.isDrawSelectedOnly();
			TSExpTransform transform = ((TSEGraph) node.getOwnerGraph())
					.getLocalToAnchorGraphTransform();
			// This is the owner graph's local-to-anchor transform, the same one drawNodes passes
			// during a full traversal.
			drawNode(node, getContext(), onlySelected, transform, pref);

			// Restore the node's visibility and the context's state.
			restoreState(stateRecord);
			node.setVisible(wasVisible);
		}
	}

	/**
	 * Clip tests use the manager's clip bounds and transform, not the context's current ones.
	 * Connectors and labels are tested separately, so they can still be drawn when the node's own
	 * region misses the clip.
	 */
	void drawNode(TSENode node, TSRenderingContext context,
			boolean onlySelected, TSExpTransform transform,
			TSRenderingPreferenceTailor pref) {
		// Start the group.
		context.startGroup(node);

		// Get the transform and clip bounds.
		TSTransform frameToWindowTransform = getTransform();
		TSConstRect clipBounds = getClipBounds();

		// If there are no bounds or those of the node's intersect,
		// draw the node and its children.
		if ((clipBounds == null)
				|| node.getNodeUI().invalidRegionIntersects(clipBounds,
						frameToWindowTransform, transform)) {
			// Determine whether or not to draw the node's user interface.
			// DEF: The node's user interface is drawn unless only selected
			// objects are to be drawn and the node is not selected.
			boolean drawNodeUI = !onlySelected || node.isSelected();

			// If the node's UI is a TSENodeUI then draw the node before its
			// child graph and its visual cues after its child graph.
			// Otherwise, the whole node is drawn after its child graph.
			if (node.getUI() instanceof TSENodeUI) {
				// If we are drawing the node UI, do so now.
				if (drawNodeUI) {
					// With a TSENodeUI the body is drawn first, the child graph over it, and the
					// visual cues over the child graph. Otherwise the child graph is drawn first
					// and the whole node UI covers it.
					this.context.drawNodeUI(node);
				}

				// If the node is expanded, draw its child graph.
				if (node.isExpanded()) {
					drawChildGraphContents(node, context, pref);
				}

				// If we are drawing the node UI, now draw the node's visual
				// cues after drawing the child contents.
				if (drawNodeUI) {
					this.context.drawNodeUIVisualCues(node);
				}
			} else {
				// If the node is expanded draw its child graph.
				if (node.isExpanded()) {
					drawChildGraphContents(node, context, pref);
				}

				// If we are drawing the node UI, do so now.
				if (drawNodeUI) {
					this.context.drawNodeUI(node);
				}
			}
		}

		// Draw the node's connectors.
		// DEF: A node's connector is drawn only if it is visible and owns a
		// UI, and in addition not only selected objects are to be drawn or
		// its selection is relevant.
		if (node.numberOfConnectors() > 0) {
			// Connectors are not clip-tested here; drawConnector tests each connector's own
			// region.
			context.startGroup(null);
			Iterator i = node.connectors().iterator();
			while (i.hasNext()) {
				TSEConnector connector = (TSEConnector) i.next();
				if (connector.isVisible() && (connector.getUI() != null)) {
					if ((!onlySelected || isSelectionRelevant(connector))) {
						drawConnector(connector, context, onlySelected,
								transform);
					}
				}
			}
			context.endGroup();
		}

		// Next, draw the labels.
		// DEF: A node label is drawn only if it is visible and owns a UI,
		// and in addition not only selected objects are to be drawn or its
		// selection is relevant.
		if (node.numberOfLabels() > 0) {
			context.startGroup(null);
			Iterator i = node.labels().iterator();
			while (i.hasNext()) {
				// Draw the item.
				TSENodeLabel label = (TSENodeLabel) i.next();
				if (label.isVisible() && (label.getUI() != null)
						&& (!onlySelected || isSelectionRelevant(label))) {
					// With no clip every qualifying label is drawn; otherwise each label's own
					// region must meet the clip.
					if (clipBounds != null) {
						if (label.getLabelUI().invalidRegionIntersects(
								clipBounds, frameToWindowTransform, transform)) {
							drawLabel(label, context);
						}
					} else {
						drawLabel(label, context);
					}
				}
			}
			context.endGroup();
		}

		// End the group.
		context.endGroup();
	}

	/**
	 * Renders the specified edge in the context of this manager's rendering
	 * context and restores the rendering context's transform and clip bounds
	 * afterwards.
	 * 
	 * @param edge
	 *            the edge to be drawn.
	 * @param pref
	 *            preference tailor that can be used to change values in the
	 *            rendering context's preference data, e.g. to turn on/off
	 *            selection states.
	 */
	public void draw(TSEEdge edge, TSRenderingPreferenceTailor pref) {
		if ((edge != null) && (edge.getUI() != null)) {
			// Make the edge visible, if it isn't already.
			boolean wasVisible = edge.isVisible();
			edge.setVisible(true);

			// Enter the edge's graph context.
			List stateRecord = enterGraphContext((TSEGraph) edge
					.getTransformGraph(), getContext(), false);

			// Draw the edge's graph.
			boolean onlySelected = pref.isDrawSelectedOnly();
			TSExpTransform transform = ((TSEGraph) edge.getTransformGraph())
					.getLocalToAnchorGraphTransform();
			drawEdge(edge, getContext(), onlySelected, transform);

			// Restore the edge's visibility and the context's state.
			restoreState(stateRecord);
			edge.setVisible(wasVisible);
		}
	}

	void drawEdge(TSEEdge edge, TSRenderingContext context,
			boolean onlySelected, TSExpTransform transform) {
		// Start the group.
		context.startGroup(edge);

		// Get the transform and clip bounds.
		TSTransform frameToWindowTransform = getTransform();
		TSConstRect clipBounds = getClipBounds();

		// If there are no bounds or those of the edge intersect,
		// draw the edge.
		if (((clipBounds == null) || edge.getEdgeUI()
				.invalidRegionIntersects(clipBounds, frameToWindowTransform,
						transform))) {
			// Determine whether or not to draw the edge's user interface.
			// DEF: The edge's user interface is drawn unless only selected
			// objects are to be drawn and the edge is not selected.
			if (!onlySelected || edge.isSelected()) {
				context.drawEdgeUI(edge);
			}
		}

		// Draw the edge labels.
		// DEF: An edge label is drawn only if it is visible and owns a UI,
		// and in addition not only selected objects are to be drawn or its
		// selection is relevant.
		if (edge.numberOfLabels() > 0) {
			context.startGroup(null);
			Iterator i = edge.labels().iterator();
			while (i.hasNext()) {
				// Draw the item.
				TSEEdgeLabel label = (TSEEdgeLabel) i.next();
				if (label.isVisible() && (label.getUI() != null)
						&& (!onlySelected || isSelectionRelevant(label))) {
					if (clipBounds != null) {
						if (label.getLabelUI().invalidRegionIntersects(
								clipBounds, frameToWindowTransform, transform)) {
							drawLabel(label, context);
						}
					} else {
						drawLabel(label, context);
					}
				}
			}
			context.endGroup();
		}

		// End the group.
		context.endGroup();
	}

	/**
	 * Renders the specified connector in the context of this manager's
	 * rendering context and restores the rendering context's transform and
	 * clip bounds afterwards.
	 * 
	 * @param connector
	 *            the connector to be drawn.
	 * @param pref
	 *            preference tailor that can be used to change values in the
	 *            rendering context's preference data, e.g. to turn on/off
	 *            selection states.
	 */
	public void draw(TSEConnector connector, TSRenderingPreferenceTailor pref) {
		if ((connector != null) && (connector.getUI() != null)) {
			// Make the connector visible, if it isn't already.
			boolean wasVisible = connector.isVisible();
			connector.setVisible(true);

			// Enter the connector's graph context.
			List stateRecord = enterGraphContext((TSEGraph) connector
					.getOwnerGraph(), getContext(), false);

			// Draw the connector's graph.
			boolean onlySelected = pref.isDrawSelectedOnly();
			TSExpTransform transform = ((TSEGraph) connector.getOwnerGraph())
					.getLocalToAnchorGraphTransform();
			drawConnector(connector, getContext(), onlySelected, transform);

			// Restore the connector's visibility and the context's state.
			restoreState(stateRecord);
			connector.setVisible(wasVisible);
		}
	}

	void drawConnector(TSEConnector connector, TSRenderingContext context,
			boolean onlySelected, TSExpTransform transform) {
		// Start the group.
		context.startGroup(connector);

		// Get the transform and clip bounds.
		TSTransform frameToWindowTransform = getTransform();
		TSConstRect clipBounds = getClipBounds();

		// If there are no bounds or those of the connector intersect,
		// draw the connector.
		if (((clipBounds == null) || connector.getConnectorUI()
				.invalidRegionIntersects(clipBounds, frameToWindowTransform,
						transform))) {
			// Determine whether or not to draw the connector's user interface.
			// DEF: The connector's user interface is drawn unless only
			// selected objects are to be drawn and the connector is not
			// selected.
			if (!onlySelected || connector.isSelected()) {
				this.context.drawConnectorUI(connector);
			}
		}

		// Draw the connector labels.
		// DEF: A connector label is drawn only if it is visible and owns a
		// UI, and in addition not only selected objects are to be drawn or
		// its selection is relevant.
		if (connector.numberOfLabels() > 0) {
			context.startGroup(null);
			Iterator i = connector.labels().iterator();
			while (i.hasNext()) {
				// Draw the item.
				TSEConnectorLabel label = (TSEConnectorLabel) i.next();
				if (label.isVisible() && (label.getUI() != null)
						&& (!onlySelected || isSelectionRelevant(label))) {
					if (clipBounds != null) {
						if (label.getLabelUI().invalidRegionIntersects(
								clipBounds, frameToWindowTransform, transform)) {
							drawLabel(label, context);
						}
					} else {
						drawLabel(label, context);
					}
				}
			}
			context.endGroup();
		}

		// End the group.
		context.endGroup();
	}

	/**
	 * Renders the specified label in the context of this manager's rendering
	 * context and restores the rendering context's transform and clip bounds
	 * afterwards.
	 * 
	 * @param label
	 *            the label to be drawn.
	 */
	public void draw(TSLabel label) {
		if ((label != null) && (((TSEObject) label).getUI() != null)) {
			// Make the label visible, if it isn't already.
			boolean wasVisible = label.isVisible();
			label.setVisible(true);

			// Enter the label's graph context.
			List stateRecord = null;
			TSEGraph transformGraph;

			// Edge labels take their coordinates from the owning edge's transform graph, as in
			// draw(TSEEdge). Other labels use their owner graph.
			if (label instanceof TSEEdgeLabel) {
				transformGraph = (TSEGraph) ((TSEEdge) label.getOwner())
						.getTransformGraph();
			} else {
				transformGraph = (TSEGraph) label.getOwnerGraph();
			}

			stateRecord = enterGraphContext(transformGraph, getContext(), false);

			// Draw the label.
			drawLabel(label, getContext());

			// Restore the label's visibility and the context's state.
			restoreState(stateRecord);
			label.setVisible(wasVisible);
		}
	}

	/**
	 * Labels of any other type are passed over without drawing.
	 */
	void drawLabel(TSLabel label, TSRenderingContext context) {
		if (label instanceof TSENodeLabel) {
			context.drawNodeLabelUI((TSENodeLabel) label);
		} else if (label instanceof TSEEdgeLabel) {
			context.drawEdgeLabelUI((TSEEdgeLabel) label);
		} else if (label instanceof TSEConnectorLabel) {
			context.drawConnectorLabelUI((TSEConnectorLabel) label);
		}
	}

	/**
	 * Renders all the intergraph edges whose transform graph is the specified
	 * graph. Intergraph edges with another transform graph are not rendered.
	 * 
	 * @param graph
	 *            the graph whose intergraph edges are to be drawn.
	 * @param pref
	 *            preference tailor that can be used to change values in the
	 *            rendering context's preference data, e.g. to turn on/off
	 *            selection states.
	 */
	public void drawIntergraphEdges(TSEGraph graph,
			TSRenderingPreferenceTailor pref) {

		boolean onlySelected = pref.isDrawSelectedOnly();
		drawIntergraphEdgesOf(graph, getContext(), onlySelected);
	}

	void drawIntergraphEdgesOf(TSEGraph graph, TSRenderingContext context,
			boolean onlySelected) {

		TSGraphManager manager = (TSEGraphManager) graph.getOwnerGraphManager();

		// The intergraph edge list is read only when queryIntergraph returns non-null.
		if (manager.queryIntergraph() != null) {
			List igEdges = manager.intergraphEdges();

			if (!igEdges.isEmpty()) {
				// gather edges
				Iterator i = igEdges.iterator();
				TSEEdge edge;
				TSDGraph owner;

				while (i.hasNext()) {
					edge = (TSEEdge) i.next();
					owner = edge.getTransformGraph();

					// Only edges whose transform graph is this graph are drawn, so each intergraph
					// edge is drawn once, during the traversal of its transform graph.
					if (owner == graph) {
						drawIntergraphEdge(edge, context, onlySelected);
					}
				}
			}
		}
	}

	void drawIntergraphEdge(TSEEdge edge, TSRenderingContext context,
			boolean onlySelected) {

		// if the edge has no transform graph assigned to it then it is invalid
		// and should not be drawn
		if ((edge.getTransformGraph() == null) || (edge.getUI() == null)) {
			return;
		}

		// if the edge is not viewable then it should not be drawn
		if (!edge.isViewable()) {
			return;
		}

		// if the edge is not visible then it should not be drawn
		if (!edge.isVisible()) {
			return;
		}

		// if only selected objects are to be drawn, and the edge is
		// not selected, don't draw it
		if (onlySelected && !isSelectionRelevant(edge)) {
			return;
		}

		TSEGraph transformGraph = (TSEGraph) edge.getTransformGraph();
		// The context's transform and clip are saved and then restored after drawEdge, whether or
		// not they were changed in between.
		TSTransform origTransform = context.getTransform();
		TSConstRect origClipBounds = context.getClipBounds();
		TSExpTransform graphTransform = transformGraph
				.getLocalToAnchorGraphTransform();

		if (transformGraph.isChildGraph() && !transformGraph.isAnchorGraph()) {
			// set the new transform
			// the transformation matrix for this graph needs to be composed
			// with the transform of this rendering manager.
			TSTransform newTransform = TSTransform.compose(getTransform(),
					graphTransform);
			context.setTransform(newTransform);

			// set the new clip bounds
			// the new clip bounds is the clip bounds of this rendering
			// manager intersected with the local frame bounds of this graph
			TSConstRect localFrameBounds = transformGraph.getLocalFrameBounds();
			TSConstRect clipBounds = null;

			if (getClipBounds() != null) {
				// The manager clip is copied and mapped into the graph's local coordinates before
				// the intersection. If the intersection is null, the context clip is left as it
				// was.
				TSRect rect = new TSRect(getClipBounds());
				transformGraph.inverseExpandedTransformRect(rect);

				localFrameBounds = localFrameBounds.intersection(rect);

			}

			if (localFrameBounds != null) {
				clipBounds = localFrameBounds;
				context.setClipBounds(clipBounds);
			}

		}

		this.drawEdge(edge, context, onlySelected, graphTransform);

		context.setTransform(origTransform);
		context.setClipBounds(origClipBounds);

	}

	/**
	 * Renders the child graph that belongs to the specified node in the context
	 * of this manager's rendering context.
	 * 
	 * @param node
	 *            the node whose child graph is to be drawn.
	 * @param pref
	 *            preference tailor that can be used to change values in the
	 *            rendering context's preference data, e.g. to turn on/off
	 *            selection states.
	 */
	public void drawChildGraph(TSENode node, TSRenderingPreferenceTailor pref) {
		if (node.isExpanded() && node.hasChildGraph()) {
			// Make the node visible, if it isn't already.
			boolean wasVisible = node.isVisible();
			node.setVisible(true);

			// Draw the node's child graph.
			drawChildGraphContents(node, getContext(), pref);

			// Restore the node's visibility.
			node.setVisible(wasVisible);
		}
	}

	/**
	 * The child clip is built from the manager's clip, not from the context's current clip. If
	 * nothing is left after the intersection, the child graph is skipped entirely and the context
	 * clip is left untouched.
	 */
	void drawChildGraphContents(TSENode node, TSRenderingContext context,
			TSRenderingPreferenceTailor pref) {
		// Intersect the current clip bounds with
		// the local frame bounds of the child graph.
		TSDGraph childGraph = (TSEGraph) node.getChildGraph();
		TSConstRect currClipBounds = context.getClipBounds();
		TSConstRect childClipBounds = childGraph.getLocalFrameBounds();
		// If clipping is set then intersect the clipping region.
		if (getClipBounds() != null) {
			// Copy the clip bounds, since the copy is transformed in place.
			TSRect currClipCopy = new TSRect(getClipBounds());
			// The manager clip is copied first, because inverseExpandedTransformRect changes the
			// rectangle in place and would otherwise alter the manager's own bounds.
			childGraph.inverseExpandedTransformRect(currClipCopy);
			// Worked example: if the child's local frame spans x 0..100 and the mapped clip spans
			// x 50..200, the clip set for the child graph spans x 50..100, and likewise for y.
			childClipBounds = childClipBounds.intersection(currClipCopy);
		}

		// If we have bounds left to draw then set clipping and draw the graph.
		if (childClipBounds != null) {
			context.setClipBounds(childClipBounds);
			drawGraph((TSEGraph) node.getChildGraph(), context, pref);

			// Restore the context's clip bounds.
			context.setClipBounds(currClipBounds);
		}
	}

	/*
	 * This method readies the specified rendering context for drawing the given
	 * graph object. The previous transform and clip bounds of the rendering
	 * context are returned so that they can be restored after drawing.
	 */
	List enterGraphContext(TSEGraph graph, TSRenderingContext context,
			boolean onlySelected) {
		// Only child graphs that are not anchor graphs are adjusted. For all others this returns
		// null and the matching restoreState call does nothing. The list holds the old transform
		// at index 0 and the old clip at index 1.
		List states = null;
		// Adjust the rendering context's transform and clip bounds.
		// DEF: Graphs that are not child graphs, or that are anchor graphs,
		// are not adjusted.
		if (graph.isChildGraph() && !graph.isAnchorGraph()) {
			// Save the rendering context's transform.
			TSTransform oldTransform = context.getTransform();

			// Change the rendering context state to that of the new graph.
			// DEF: The new transform is the rendering manager's transform
			// composed with the graph's local to anchor graph transform.
			TSTransform newTransform = TSTransform.compose(getTransform(), graph
					.getLocalToAnchorGraphTransform());
			context.setTransform(newTransform);

			// Save the rendering context's clip bounds.
			TSConstRect oldClipBounds = context.getClipBounds();

			// Intersect the old clip bounds with the local
			// frame bounds of this graph in this graph's
			// local coordinate system.
			if (onlySelected && !graph.isMainDisplayGraph()) {
				// Intersect the current clip bounds with
				// the local frame bounds of the child graph.
				TSConstRect newClipBounds = graph.getLocalFrameBounds();
				// If clipping is set then intersect the clipping region.
				if (getClipBounds() != null) {
					// Copy the clip bounds, since the copy is transformed
					// in place.
					TSRect currClipCopy = new TSRect(getClipBounds());
					graph.inverseExpandedTransformRect(currClipCopy);
					newClipBounds = newClipBounds.intersection(currClipCopy);
					// When the manager's world bounds neither intersect nor contain the graph's
					// frame bounds, the intersected clip is dropped and the graph's whole local
					// frame bounds are used instead.
					if (!getTransform().getWorldBounds().intersects(
							graph.getFrameBounds())
							&& !getTransform().getWorldBounds().contains(
									graph.getFrameBounds())) {
						newClipBounds = graph.getLocalFrameBounds();
					}
				}
				// If we have bounds left then set the new clip bounds.
				if (newClipBounds != null) {
					context.setClipBounds(newClipBounds);
				}
			} else if (graph.isMainDisplayGraph()) {
				// We should draw whatever is inside the clip bounds whether
				// selected or not.
				TSRect newClipBounds = null;
				if (getClipBounds() != null) {
					newClipBounds = new TSRect(getClipBounds());
					graph.inverseExpandedTransformRect(newClipBounds);

				}
				// For the main display graph the clip is the manager clip mapped into the graph's
				// local coordinates, or null, meaning no clipping, when the manager has no clip.
				context.setClipBounds(newClipBounds);
			} else {
				// Any other graph reached here is drawn with no clip at all.
				context.setClipBounds(null);
			}

			states = new LinkedList();
			states.add(oldTransform);
			states.add(oldClipBounds);
		}

		return states;
	}

	/**
	 * Expects the list built by enterGraphContext; a null or empty list leaves the state
	 * unchanged. The state is put back on this manager's own context.
	 */
	void restoreState(List states) {
		if ((states != null) && !states.isEmpty()) {
			TSTransform transform = (TSTransform) states.get(0);
			TSConstRect clipBounds = (TSConstRect) states.get(1);
			context.setTransform(transform);
			context.setClipBounds(clipBounds);
		}
	}

	/**
	 * Relevance is computed once per object and then read from the cache until clearSelectionCache
	 * runs, so it reflects the selection at the first lookup in a pass. Only nodes, edges,
	 * connectors and the three label types are handled here.
	 */
	boolean isSelectionRelevant(TSEObject object) {
		// If the object has not been previously evaluated
		// go ahead and determine if it or its hierarchy is selected.
		if (!selectionCache.containsKey(object)) {
			if (object instanceof TSENode) {
				cacheNodeSelection((TSENode) object);
			} else if (object instanceof TSEEdge) {
				cacheEdgeSelection((TSEEdge) object);
			} else if (object instanceof TSEConnector) {
				cacheConnectorSelection((TSEConnector) object);
			} else if (object instanceof TSENodeLabel) {
				cacheNodeLabelSelection((TSENodeLabel) object);
			} else if (object instanceof TSEEdgeLabel) {
				cacheEdgeLabelSelection((TSEEdgeLabel) object);
			} else if (object instanceof TSEConnectorLabel) {
				cacheConnectorLabelSelection((TSEConnectorLabel) object);
			}
		}

		// Lookup the object in the cache.
		return ((Boolean) selectionCache.get(object)).booleanValue();
	}

	void clearSelectionCache() {
		selectionCache.clear();
	}

	/**
	 * A node is relevant when it, any of its connectors or any of its labels is selected, and each
	 * connector also counts its own labels. The loops do not stop at the first hit, so every
	 * connector and label gets its own cache entry along the way.
	 */
	boolean cacheNodeSelection(TSENode node) {
		// Cache whether or not a node is selected.
		boolean selected = false;
		Iterator i;

		// Iterate through all the connectors of the node.
		i = node.connectors().iterator();
		while (i.hasNext()) {
			// Is this connector selection relevant?
			if (isSelectionRelevant((TSEObject) i.next())) {
				selected = true;
			}
		}

		// Iterate through all the node labels.
		i = node.labels().iterator();
		while (i.hasNext()) {
			// Is this label selection relevant?
			if (isSelectionRelevant((TSEObject) i.next())) {
				selected = true;
			}
		}

		// The node's selection relevance is that of the selection relevance of
		// its connectors and labels or of itself.
		selected = selected || node.isSelected();
		selectionCache.put(node, TSSystem.valueOf(selected));

		return selected;
	}

	boolean cacheEdgeSelection(TSEEdge edge) {
		// Cache whether or not an edge is selected.
		boolean selected = false;
		Iterator i;

		// Iterate through all the edge labels.
		i = edge.labels().iterator();
		while (i.hasNext()) {
			// Is this label selection relevant?
			if (isSelectionRelevant((TSEObject) i.next())) {
				selected = true;
			}
		}

		// The edge's selection relevance is that of the selection
		// relevance of itself or of its labels.
		selected = selected || edge.isSelected();
		selectionCache.put(edge, TSSystem.valueOf(selected));

		return selected;
	}

	boolean cacheConnectorSelection(TSEConnector connector) {
		// Cache whether or not a connector is selected.
		boolean selected = false;
		Iterator i;

		// Iterate through all the connector labels.
		i = connector.labels().iterator();
		while (i.hasNext()) {
			// Is this label's selection relevant?
			if (isSelectionRelevant((TSEObject) i.next())) {
				selected = true;
			}
		}

		// The connectors's selection relevance is that of the selection
		// relevance of itself or of its labels.
		selected = selected || connector.isSelected();
		selectionCache.put(connector, TSSystem.valueOf(selected));

		return selected;
	}

	/**
	 * Labels have no children, so their relevance is just their own selection flag.
	 */
	boolean cacheNodeLabelSelection(TSENodeLabel label) {
		// Cache whether or not a label is selected.
		boolean selected = label.isSelected();
		selectionCache.put(label, TSSystem.valueOf(selected));
		return selected;
	}

	boolean cacheEdgeLabelSelection(TSEEdgeLabel label) {
		// Cache whether or not a label is selected.
		boolean selected = label.isSelected();
		selectionCache.put(label, TSSystem.valueOf(selected));
		return selected;
	}

	boolean cacheConnectorLabelSelection(TSEConnectorLabel label) {
		// Cache whether or not a label is selected.
		boolean selected = label.isSelected();
		selectionCache.put(label, TSSystem.valueOf(selected));
		return selected;
	}

	/**
	 * Returns this rendering manager's graph manager.
	 * 
	 * @return this rendering manager's graph manager.
	 */
	public TSEGraphManager getManager() {
		return graphManager;
	}

	/**
	 * Returns this rendering manager's rendering context.
	 * 
	 * @return this rendering manager's rendering context.
	 */
	public TSRenderingContext getContext() {
		return context;
	}

	/**
	 * Sets the clip bounds of this rendering manager.
	 * 
	 * @param clipBounds
	 *            the clip bounds to be set.
	 */
	public void setClipBounds(TSConstRect clipBounds) {
		this.clipBounds = clipBounds;
	}

	/**
	 * Returns the clip bounds of this rendering manager.
	 * 
	 * @return the clip bounds of this rendering manager.
	 */
	public TSConstRect getClipBounds() {
		return clipBounds;
	}

	/**
	 * Sets the transform with which this rendering manager will transform the
	 * graph manager's drawing.
	 * 
	 * @param transform
	 *            the transform to be set.
	 */
	public void setTransform(TSTransform transform) {
		this.transform = transform;
	}

	/**
	 * Returns the transform with which this rendering manager will transform the
	 * graph manager's drawing.
	 * 
	 * @return the transform with which this rendering manager will transform the
	 *         graph manager's drawing.
	 */
	public TSTransform getTransform() {
		return transform;
	}

	/**
	 * Returns the preference data used by this rendering manager.
	 * 
	 * @return the preference data used by this rendering manager.
	 */
	public TSPreferenceData getPreferenceData() {
		return preferenceData;
	}

	/**
	 * Sets the preference data used by this rendering manager and its
	 * rendering context.
	 * 
	 * @param prefData
	 *            the preference data to be set.
	 */
	public void setPreferenceData(TSPreferenceData prefData) {
		this.preferenceData = prefData;
		// The same object is handed to the context, so later changes made through a tailor are
		// seen by both.
		getContext().setPreferenceData(prefData);
	}

	/**
	 * Set the grid
	 * 
	 * @param grid
	 *            the grid to set
	 */
	public void setGrid(TSGrid grid) {
		this.grid = grid;
	}

	/**
	 * Get the grid
	 * 
	 * @return the grid
	 */
	public TSGrid getGrid() {
		return grid;
	}

	/**
	 * Returns the list of renderable objects.
	 * 
	 * @return the list of renderable objects.
	 */
	public List getRenderableObjects() {
		return renderableObjects;
	}

	/**
	 * Sets the list of renderable objects.
	 * 
	 * @param renderableObjects
	 *            the list of objects.
	 */
	public void setRenderableObjects(List renderableObjects) {
		this.renderableObjects = renderableObjects;
	}
}
