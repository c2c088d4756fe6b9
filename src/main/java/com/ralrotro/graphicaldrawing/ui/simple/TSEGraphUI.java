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
    TSEGraph ownerGraph;

    /**
     * The world region the background is limited to, or null for the visible world.
     */
    TSConstRect clipBounds;

    boolean drawBackgroundColor = true;

    boolean drawBackgroundImage = true;

    /**
     * Draws the background of the graph in the given world region.
     */
    public abstract void drawBackground(TSEGraphics g, TSConstRect worldRegion, boolean paintColor,
        boolean paintImage);

    public void draw(TSEGraphics g)
    {
        drawBackground(g, getClipBounds(), isDrawBackgroundColor(), isDrawBackgroundImage());
    }

    public void drawSelected(TSEGraphics g)
    {
        draw(g);
    }

    /**
     * Draws over the nodes and edges of the graph: the frame of a selected graph, in the
     * selected color.
     */
    public void drawOver(TSEGraphics g)
    {
        if (ownerGraph != null && ownerGraph.isSelected())
        {
            g.setColor(getSelectedColor().getColor());
            g.drawRect(ownerGraph.getLocalBounds());
        }
    }

    public TSEObject getOwner()
    {
        return ownerGraph;
    }

    public TSEGraph getOwnerGraph()
    {
        return ownerGraph;
    }

    public void setOwner(TSEObject owner)
    {
        ownerGraph = (TSEGraph) owner;
    }

    protected void nullifyOwner()
    {
        ownerGraph = null;
    }

    public TSConstRect getClipBounds()
    {
        return clipBounds;
    }

    public void setClipBounds(TSConstRect clipBounds)
    {
        this.clipBounds = clipBounds;
    }

    public boolean isDrawBackgroundColor()
    {
        return drawBackgroundColor;
    }

    public void setDrawBackgroundColor(boolean flag)
    {
        drawBackgroundColor = flag;
    }

    public boolean isDrawBackgroundImage()
    {
        return drawBackgroundImage;
    }

    public void setDrawBackgroundImage(boolean flag)
    {
        drawBackgroundImage = flag;
    }

    public double getLeft()
    {
        return ownerGraph.getLocalBounds().getLeft();
    }

    public double getRight()
    {
        return ownerGraph.getLocalBounds().getRight();
    }

    public double getTop()
    {
        return ownerGraph.getLocalBounds().getTop();
    }

    public double getBottom()
    {
        return ownerGraph.getLocalBounds().getBottom();
    }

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
        if (expTransform == null)
        {
            return getBounds();
        }
        return new TSConstRect(expTransform.transformX(getLeft()), expTransform.transformY(getBottom()),
            expTransform.transformX(getRight()), expTransform.transformY(getTop()));
    }
}
