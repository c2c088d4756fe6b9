package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;

/**
 * Defines operations for edge-related user interface objects. These interface
 * methods are used for drawing edges objects on a graphics output device, as
 * well as for representing geometrical and other display-related information.
 */
public interface TSEdgeUI extends TSObjectUI 
{

    /**
     * Gets the owner object of this object user interface.
     * 
     * @return The owner edge.
     */
    public TSEEdge getOwnerEdge();

    /**
     * Returns the edge's path node whose geometry contains the spatial point
     * specified by the test point parameter.
     * 
     * @param testPoint Defines the geometric location for which a test is
     *        performed to determine if it is contained in this node.
     * @param htol The allowed tolerance to increase the hit detection area in
     *        each axis direction.
     * @return The <code>TSPNode</code> in this edge path whose geometry
     *         contains the point specified by the test point parameter.
     */
    public TSPNode getPathNodeAt(TSConstPoint testPoint, double htol);

}
