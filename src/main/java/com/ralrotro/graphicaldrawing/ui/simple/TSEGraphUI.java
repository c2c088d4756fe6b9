/*
 * Supplies the drawing and geometry shared by graph UIs: subclasses implement drawBackground, and
 * this class decides which region and which layers it gets. draw passes the clip bounds, where
 * null means the visible world, and the two background flags; drawSelected reuses draw, and
 * drawOver, called after the nodes and edges, outlines a selected graph. The owner graph set
 * through setOwner is the shared state that every geometry query reads its local bounds from, so
 * it must be set before them. getInvalidRegion maps those bounds through an expansion transform
 * when one is given.
 */
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;

/**
 * The base of the simple graph UIs. A graph UI draws the background of its graph, limited to
 * the clip bounds when they are set, and, once the nodes and edges are drawn, the frame of a
 * selected graph over them. Renderers switch the background color and image on and off for one
 * draw through the flags here.
 */
public abstract class TSEGraphUI extends TSEObjectUI implements TSGraphUI
{
    /**
     * Set through setOwner and cleared by nullifyOwner; the bound and intersection queries below
     * need it set, while drawOver accepts null.
     */
    TSEGraph ownerGraph;

    /**
     * The world region the background is limited to, or null for the visible world.
     */
    TSConstRect clipBounds;

    /**
     * Both flags start on; a renderer that turns one off for a single draw must turn it back on,
     * since draw reads them on every call.
     */
    boolean drawBackgroundColor = true;

    boolean drawBackgroundImage = true;

    /**
     * Draws the background of the graph in the given world region.
     */
    public abstract void drawBackground(TSEGraphics g, TSConstRect worldRegion, boolean paintColor,
        boolean paintImage);

    /**
     * Draws the background of the graph, within the clip bounds when they are set.
     */
    public void draw(TSEGraphics g)
    {
        // The flags are read through their getters, so a subclass that overrides them changes what
        // draw paints.
        drawBackground(g, getClipBounds(), isDrawBackgroundColor(), isDrawBackgroundImage());
    }

    /**
     * Draws the background of a selected graph, as for one not selected; drawOver frames it.
     */
    public void drawSelected(TSEGraphics g)
    {
        // A selected graph gets the same background; its frame comes from drawOver after the nodes
        // and edges, so it stays on top of them.
        draw(g);
    }

    /**
     * Draws over the nodes and edges of the graph: the frame of a selected graph, in the
     * selected color.
     */
    public void drawOver(TSEGraphics g)
    {
        // A UI without an owner, or a graph that is not selected, gets nothing drawn over it.
        if (ownerGraph != null && ownerGraph.isSelected())
        {
            g.setColor(getSelectedColor().getColor());
            // The frame follows the local bounds, the same rectangle that getLeft, getRight,
            // getTop and getBottom report.
            g.drawRect(ownerGraph.getLocalBounds());
        }
    }

    /**
     * Returns the graph this UI draws.
     */
    public TSEObject getOwner()
    {
        return ownerGraph;
    }

    /**
     * Returns the graph this UI draws.
     */
    public TSEGraph getOwnerGraph()
    {
        return ownerGraph;
    }

    /**
     * Sets the graph this UI draws; the owner must be a TSEGraph.
     */
    public void setOwner(TSEObject owner)
    {
        // An owner that is not a TSEGraph throws ClassCastException before the field changes; null
        // passes the cast and detaches the UI.
        ownerGraph = (TSEGraph) owner;
    }

    /**
     * Detaches this UI from its graph.
     */
    protected void nullifyOwner()
    {
        ownerGraph = null;
    }

    /**
     * Returns the world region the background is limited to, or null for the visible world.
     */
    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }

    /**
     * Limits the background to the given world region, or to the visible world for null.
     */
    public void setClipBounds(TSConstRect clipBounds)
    {
        this.clipBounds = clipBounds;
    }

    /**
     * Returns whether draw paints the background color.
     */
    public boolean isDrawBackgroundColor()
    {
        return drawBackgroundColor;
    }

    /**
     * Sets whether draw paints the background color.
     */
    public void setDrawBackgroundColor(boolean flag)
    {
        drawBackgroundColor = flag;
    }

    /**
     * Returns whether draw paints the background image.
     */
    public boolean isDrawBackgroundImage()
    {
        return drawBackgroundImage;
    }

    /**
     * Sets whether draw paints the background image.
     */
    public void setDrawBackgroundImage(boolean flag)
    {
        drawBackgroundImage = flag;
    }

    /**
     * Returns the left of the graph's local bounds.
     */
    public double getLeft()
    {
        return ownerGraph.getLocalBounds().getLeft();
    }

    /**
     * Returns the right of the graph's local bounds.
     */
    public double getRight()
    {
        return ownerGraph.getLocalBounds().getRight();
    }

    /**
     * Returns the top of the graph's local bounds.
     */
    public double getTop()
    {
        return ownerGraph.getLocalBounds().getTop();
    }

    /**
     * Returns the bottom of the graph's local bounds.
     */
    public double getBottom()
    {
        return ownerGraph.getLocalBounds().getBottom();
    }

    /**
     * Returns whether the graph's local bounds meet the given world rectangle.
     */
    public boolean intersects(double left, double bottom, double right, double top)
    {
        return ownerGraph.getLocalBounds().intersects(left, bottom, right, top);
    }

    /**
     * Returns the bounds of the graph, in the coordinates of its anchor graph when an expansion
     * transform is given.
     */
    public TSConstRect getInvalidRegion(TSTransform transform, TSExpTransform expTransform)
    {
        // Without an expansion transform the invalid region is getBounds, in the graph's own
        // coordinates.
        if (expTransform == null)
        {
            return getBounds();
        }
        // Each side is mapped on its own axis: left and right through transformX, bottom and top
        // through transformY; if transformX added 50, a graph from left 0 to right 100 would
        // report 50 to 150.
        return new TSConstRect(expTransform.transformX(getLeft()), expTransform.transformY(getBottom()),
            expTransform.transformX(getRight()), expTransform.transformY(getTop()));
    }
}
