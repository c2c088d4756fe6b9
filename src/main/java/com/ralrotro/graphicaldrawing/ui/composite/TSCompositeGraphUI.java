package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.ui.TSGraphUI;

/**
 * A graph UI container whose constituent UI bits can be placed using a
 * fixed layout device.
 */
public class TSCompositeGraphUI extends TSCompositeObjectUI
    implements TSGraphUI
{

    /**
     * Generates the UI data for this objectUI.
     *
     * @return The UI Data. 
     */
    protected TSUIData getUIData()
    {
        // Built fresh on each call from the graph's current local bounds. Unlike the edge data, it
        // carries no points.
        TSUIData returnValue = new TSUIData();
        returnValue.setBounds(getOwnerGraph().getLocalBounds());
        returnValue.setOwner(getOwnerGraph());
        return returnValue;
    }


    /**
     * Returns the graph that owns this graph UI representation.
     * 
     * @return The owner graph.
     */
    public TSEGraph getOwnerGraph()
    {
        // Throws ClassCastException if the owner is not a TSEGraph.
        return (TSEGraph) getOwner();
    }

}
