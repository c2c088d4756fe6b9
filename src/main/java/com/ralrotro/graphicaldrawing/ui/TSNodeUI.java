package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSENode;

/**
 * Defines operations for solid object-related user interface objects. These
 * interface methods are used for drawing solid objects on a graphics object,
 * as well as for representing geometrical and other display-related
 * information.
 */
public interface TSNodeUI extends TSObjectUI
{

    /**
     * Returns the node that owns this node UI instance.
     * 
     * @return The owner node.
     */
    public TSENode getOwnerNode();

    /**
     * Returns the invalid region of the node UI.
     *
     *   @return The invalid region of the node UI.
     */
    public TSConstRect getInvalidRegion();

}
