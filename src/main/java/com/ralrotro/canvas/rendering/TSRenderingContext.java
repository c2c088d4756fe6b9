package com.ralrotro.canvas.rendering;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * This interface represents the context whereby the rendering manager makes all
 * of its drawing actions.
 */
public interface TSRenderingContext {
	/**
	 * Initializes this rendering context by using the specified clip bounds.
	 * 
	 * @param clipBounds
	 *            the clip bounds for this context, or <code>null</code>.
	 */
	void init(TSConstRect clipBounds);

	/**
	 * Ends all rendering commands.
	 */
	void end();

	/**
	 * Draws the specified graph's user interface.
	 * 
	 * @param graph
	 *            the graph whose user interface is to be drawn.
	 */
	void drawGraphUI(TSEGraph graph);

	/**
	 * Draws the specified node's user interface.
	 * 
	 * @param node
	 *            the node whose user interface is to be drawn.
	 */
	void drawNodeUI(TSENode node);

	/**
	 * Draws the visual cues for the specified node's user interface.
	 * 
	 * @param node
	 *            the node whose user interface visual cues are to be drawn.
	 */
	void drawNodeUIVisualCues(TSENode node);

	/**
	 * Draws the specified edge's user interface.
	 * 
	 * @param edge
	 *            the edge whose user interface is to be drawn.
	 */
	void drawEdgeUI(TSEEdge edge);

	/**
	 * Draws the specified node label's user interface.
	 * 
	 * @param label
	 *            the node label whose user interface is to be drawn.
	 */
	void drawNodeLabelUI(TSENodeLabel label);

	/**
	 * Draws the specified edge label's user interface.
	 * 
	 * @param label
	 *            the edge label whose user interface is to be drawn.
	 */
	void drawEdgeLabelUI(TSEEdgeLabel label);

	/**
	 * Draws the specified connector label's user interface.
	 * 
	 * @param label
	 *            the connector label whose user interface is to be drawn.
	 */
	void drawConnectorLabelUI(TSEConnectorLabel label);

	/**
	 * Draws the specified connector's user interface.
	 * 
	 * @param connector
	 *            the connector whose user interface is to be drawn.
	 */
	void drawConnectorUI(TSEConnector connector);

	/**
	 * Draws the specified renderable object.
	 * 
	 * @param ro
	 *            the renderable object to be drawn.
	 */
	void drawRenderableObject(TSERenderableObject ro);

	/**
	 * Draws the specified grid.
	 * 
	 * @param grid
	 *            the grid to be drawn.
	 */
	void drawGrid(TSGrid grid);

	/**
	 * Returns the clip bounds of this rendering context.
	 * 
	 * @return the clip bounds of this rendering context.
	 */
	TSConstRect getClipBounds();

	/**
	 * Sets the clip bounds of this rendering context.
	 * 
	 * @param clipBounds
	 *            the clip bounds to be set.
	 */
	void setClipBounds(TSConstRect clipBounds);

	/**
	 * Returns the transform of this rendering context.
	 * 
	 * @return the transform of this rendering context.
	 */
	TSTransform getTransform();

	/**
	 * Sets the transform of this rendering context.
	 * 
	 * @param transform
	 *            the transform to be set.
	 */
	void setTransform(TSTransform transform);

	/**
	 * Returns the preference data of this rendering context.
	 * 
	 * @return the preference data of this rendering context.
	 */
	TSPreferenceData getPreferenceData();

	/**
	 * Sets the preference data of this rendering context
	 * 
	 * @param prefData
	 *            the preference data to be set.
	 */
	void setPreferenceData(TSPreferenceData prefData);

	/**
	 * Returns the graphics of this rendering context.
	 * 
	 * @return the graphics of this rendering context.
	 */
	TSEGraphics getGraphics();

	/**
	 * Starts a group for drawing, if one is supported by the context. An
	 * optional marker can be set on this group of graphics commands.
	 * 
	 * @param marker
	 *            optional marker to be set for this group; can be
	 *            <code>null</code>.
	 */
	void startGroup(TSGraphObject marker);

	/**
	 * Ends the current group for drawing, if one is supported by the context.
	 */
	void endGroup();
}
