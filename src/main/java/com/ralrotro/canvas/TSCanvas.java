package com.ralrotro.canvas;

import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The base interface for canvases. Canvases refer to renderables representing the input data and paged
 * canvases, each of which corresponds to a single, printable page for showing portions of the input
 * data in a viewport equal to page size. Paged canvases can also share a subset of their input data.
 *
 */
public interface TSCanvas 
{

    /**
     * Attaches this canvas to the graph manager.
     * 
     * @param graphManager  graph manager.
     */
    public void setGraphManager(TSEGraphManager graphManager);
    
    
    /**
     * Fetches the graph manager.
     * 
     * @return Graph manager.
     */
    public TSEGraphManager getGraphManager();

    /**
     * Fetches the grid of this canvas.
     *
     * @return The grid of this canvas.
     */
    public TSGrid getGrid();
    
    /**
     * Sets the preference data.
     * 
     * @param preferenceData Preference data.
     */
    public void setPreferenceData( TSPreferenceData preferenceData );
    
    
    /**
     * Fetches the preference data.
     * 
     * @return  Preference data.
     */
    public TSPreferenceData getPreferenceData();
    
    
    /**
     * Check to determine whether or not this canvas is visible. Minimized windows, or windows on 
     * another work space are two examples for not visible.
     * 
     * @return <code>true</code> if this canvas is visible; otherwise <code>false</code>.
     */
    public boolean isVisible();
    

}
 
/* END OF FILE */
