/*
 * Draws graph objects by handing each one to its user interface's draw method on one wrapped
 * graphics. Call init first: it saves the graphics' device clip. Every later clip change starts
 * again from that saved clip, and end puts it back. The preference data decides whether selection
 * states, the grid and the graph background are drawn. A new preference tailor is built from it on
 * each call, so new preferences take effect at the next draw. The transform is not kept here but
 * lives on the graphics, so a transform set on the graphics elsewhere applies to this context as
 * well.
 */
package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The rendering context that draws the graph objects through their user interfaces on a
 * {@link TSEGraphics}, that is on an AWT surface: the Swing canvas's buffer, an image, a PDF
 * template, an SVG generator or a printer page.
 * <p>
 * The clip bounds, in world coordinates, are mapped through the current transform and clip the
 * graphics, within the clip the graphics had when drawing began; {@link #end()} gives the
 * graphics that clip back. AWT knows no groups, so groups are ignored.
 */
public class AwtRenderingContext implements TSRenderingContext {

    /**
     * Set once by the constructor and never replaced; the clip and the transform are both read
     * from and written to it.
     */
    private TSEGraphics graphics;

    /**
     * World coordinates of the current clip, or null when only the saved device clip applies.
     */
    private TSConstRect clipBounds;

    /**
     * Stays null until setPreferenceData is called; each drawing method builds a tailor from
     * whatever it holds at that moment.
     */
    private TSPreferenceData preferenceData;

    /**
     * The device clip of the graphics when drawing began.
     */
    private Shape deviceClip;

    /**
     * Creates a rendering context that draws on the given graphics.
     *
     * @param graphics the graphics to draw on; its transform is the context's transform.
     */
    public AwtRenderingContext(TSEGraphics graphics) {
        // The device clip is not read here but in init, so init must run before any clipping;
        // until then the saved clip is null, and AWT's setClip(null) removes all clipping.
        this.graphics = graphics;
    }

    /**
     * Remembers the graphics' clip and clips it to the given bounds, if any.
     */
    public void init(TSConstRect clipBounds) {
        // The clip is saved before setClipBounds runs, because setClipBounds first resets the
        // graphics to this saved clip.
        deviceClip = graphics.getClip();
        // A null argument leaves the graphics clipped only by the saved device clip.
        setClipBounds(clipBounds);
    }

    /**
     * Gives the graphics back the clip it had when drawing began.
     */
    public void end() {
        // Only the graphics' clip is restored; the clipBounds field keeps its last value.
        graphics.setClip(deviceClip);
    }

    /**
     * Draws the graph's background with this context's clip bounds and the background settings
     * of the rendering preferences, then restores the graph UI's own settings.
     */
    public void drawGraphUI(TSEGraph graph) {
        // Built anew on each call, so the background flags follow the preference data as it is
        // now.
        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(getPreferenceData());

        // These defaults are restored only when the UI is a TSEGraphUI; other UIs are drawn
        // without any overrides.
        TSConstRect originalClip = null;
        boolean drawBackgroundColor = false;
        boolean drawBackgroundImage = false;
        // Only a TSEGraphUI has clip bounds and background switches to override; any other graph
        // UI draws itself as it is.
        if (graph.getGraphUI() instanceof TSEGraphUI) {
            TSEGraphUI gui = (TSEGraphUI) graph.getGraphUI();
            originalClip = gui.getClipBounds();
            drawBackgroundColor = gui.isDrawBackgroundColor();
            drawBackgroundImage = gui.isDrawBackgroundImage();
            // This may hand the UI a null clip when the context has no clip bounds.
            gui.setClipBounds(getClipBounds());
            gui.setDrawBackgroundColor(tailor.isDrawGraphBackgroundColor());
            gui.setDrawBackgroundImage(tailor.isDrawGraphBackgroundImage());
        }

        // The draw happens while the overrides are in place, so the background follows the
        // preferences and not the UI's own flags.
        graph.getGraphUI().draw(getGraphics());

        // Restoring the flags means a preference that turns the background off for this drawing
        // does not change how the UI draws anywhere else.
        if (graph.getGraphUI() instanceof TSEGraphUI) {
            TSEGraphUI gui = (TSEGraphUI) graph.getGraphUI();
            gui.setClipBounds(originalClip);
            gui.setDrawBackgroundColor(drawBackgroundColor);
            gui.setDrawBackgroundImage(drawBackgroundImage);
        }
    }

    /**
     * Draws the node's user interface, in its selected state where the preferences ask for it.
     */
    public void drawNodeUI(TSENode node) {
        // Nodes, edges, labels and connectors all share one path that chooses between the selected
        // and the plain drawing.
        drawObjectUI(node);
    }

    /**
     * Draws the visual cues of the node's user interface, if it has any.
     */
    public void drawNodeUIVisualCues(TSENode node) {
        // Only a TSENodeUI has visual cues; a node with any other UI draws nothing here.
        if (node.getNodeUI() instanceof TSENodeUI) {
            ((TSENodeUI) node.getNodeUI()).drawVisualCues(getGraphics());
        }
    }

    /**
     * Draws the edge's user interface, in its selected state where the preferences ask for it.
     */
    public void drawEdgeUI(TSEEdge edge) {
        drawObjectUI(edge);
    }

    /**
     * Draws the node label's user interface, in its selected state where the preferences ask for it.
     */
    public void drawNodeLabelUI(TSENodeLabel label) {
        drawObjectUI(label);
    }

    /**
     * Draws the edge label's user interface, in its selected state where the preferences ask for it.
     */
    public void drawEdgeLabelUI(TSEEdgeLabel label) {
        drawObjectUI(label);
    }

    /**
     * Draws the connector label's user interface, in its selected state where the preferences ask for it.
     */
    public void drawConnectorLabelUI(TSEConnectorLabel label) {
        drawObjectUI(label);
    }

    /**
     * Draws the connector's user interface, in its selected state where the preferences ask for it.
     */
    public void drawConnectorUI(TSEConnector connector) {
        drawObjectUI(connector);
    }

    /**
     * Draws the object, which must be a {@link TSEGraphicsRenderableObject}, on the graphics.
     */
    public void drawRenderableObject(TSERenderableObject ro) {
        ((TSEGraphicsRenderableObject) ro).draw(getGraphics());
    }

    /**
     * Draws the grid over the clip bounds, or over the transform's whole world bounds when there
     * are none, if the rendering preferences ask for a grid.
     */
    public void drawGrid(TSGrid grid) {
        // With the grid preference off, nothing is drawn, whatever the clip.
        if (new TSRenderingPreferenceTailor(getPreferenceData()).isDrawGrid()) {
            TSConstRect drawingBounds = getClipBounds();
            // Without clip bounds the grid covers the transform's whole world bounds rather than
            // one region.
            if (drawingBounds == null) {
                drawingBounds = getTransform().getWorldBounds();
            }
            // The grid is drawn in world coordinates; the graphics' clip still limits what reaches
            // the device.
            grid.draw(getGraphics(), drawingBounds);
        }
    }

    /**
     * A selected object is drawn in its selected state when the rendering preferences ask for
     * selection states and its user interface has one.
     */
    private void drawObjectUI(TSEObject object) {
        // The UI is read once and is used for both the check and the drawing.
        TSObjectUI ui = object.getUI();
        // Selection is checked first, so a tailor is built only for selected objects with a
        // TSEObjectUI.
        if (object.isSelected() && (ui instanceof TSEObjectUI)
                && new TSRenderingPreferenceTailor(getPreferenceData()).isDrawSelectionState()) {
            ((TSEObjectUI) ui).drawSelected(getGraphics());
        } else {
            // Unselected objects, UIs that are not TSEObjectUI, and selection drawing turned off
            // in the preferences all end up here.
            ui.draw(getGraphics());
        }
    }

    /**
     * Returns the clip bounds in world coordinates, or <code>null</code> for none.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Sets the clip bounds, in the world coordinates of the current transform, and clips the
     * graphics to them; <code>null</code> gives the graphics back the clip it had when drawing
     * began.
     */
    public void setClipBounds(TSConstRect clipBounds) {
        // The field is stored before clipping, so getClipBounds reports these bounds even when
        // they are null.
        this.clipBounds = clipBounds;
        // Graphics.clip intersects with the current clip, so without this reset each call would
        // narrow the last one: bounds A, then B, would leave only A∩B.
        graphics.setClip(deviceClip);
        if (clipBounds != null) {
            // The world rectangle is mapped through the transform as it is now; setting a new
            // transform later does not map the clip again.
            Rectangle deviceBounds = getTransform().boundsToDevice(clipBounds);
            // One pixel more on each side keeps the strokes along the bounds.
            deviceBounds.grow(1, 1);
            // The grown rectangle is intersected with the saved device clip, so drawing never goes
            // outside the clip the graphics began with.
            graphics.clip(deviceBounds);
        }
    }

    /**
     * Returns the transform of the graphics.
     */
    public TSTransform getTransform() {
        // The graphics owns the transform, so drawing code that sets it directly is seen here too.
        return graphics.getTSTransform();
    }

    /**
     * Sets the transform of the graphics.
     */
    public void setTransform(TSTransform transform) {
        // The clip is not mapped again, so call setClipBounds after this if the clip must follow
        // the new transform.
        graphics.setTSTransform(transform);
    }

    /**
     * Returns the preferences that say what is drawn.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Sets the preferences that say what is drawn.
     */
    public void setPreferenceData(TSPreferenceData prefData) {
        // Takes effect at the next draw call, because each one builds its own tailor.
        this.preferenceData = prefData;
    }

    /**
     * Returns the graphics this context draws on.
     */
    public TSEGraphics getGraphics() {
        return graphics;
    }

    /**
     * Does nothing: AWT knows no groups.
     */
    public void startGroup(TSGraphObject marker) {
    }

    /**
     * Does nothing: AWT knows no groups.
     */
    public void endGroup() {
    }
}
