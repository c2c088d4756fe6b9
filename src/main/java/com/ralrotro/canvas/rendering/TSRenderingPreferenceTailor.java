package com.ralrotro.canvas.rendering;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * The implementation of the tailor for the canvas preference data.
 *
 */
public class TSRenderingPreferenceTailor extends TSPreferenceTailor {

    /**
     * Constructor that takes a {@link TSPreferenceData} for where and how the values are saved.
     * @param prefData the data in which the preference values are saved
     */
    public TSRenderingPreferenceTailor(TSPreferenceData prefData) {
        super(prefData);
    }

    /**
     * Returns path to the description file of these canvas preferences.
     * 
     * @return the path of the "preferences.xml" file.
     */
    @Override
    protected String getDescriptionFilePath() {
        // The leading slash and package-style path name preferences.xml in this class's package
        // directory.
        return "/com/ralrotro/canvas/rendering/" + "preferences.xml";
    }

    /**
     * 
     * @param drawBackgroundColor
     *          a boolean indicating if the background color should be drawn.
     */
    public void setDrawGraphBackgroundColor(boolean drawBackgroundColor) {
        // The key string is shared with the matching getter, so both must stay identical or a
        // stored value is never read back. The value is written into the wrapped preference data,
        // so every holder of that same object sees the change.
        getPreferenceData().setOption(null, "rendering:drawGraphBackgroundColor", drawBackgroundColor);
    }

    /**
     * 
     * @return 
     *           true, if the background color is set to be drawn; false otherwise.
     */
    public boolean isDrawGraphBackgroundColor() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawGraphBackgroundColor");
    }

    /**
     * 
     * @param drawBackgroundImage
     *          a boolean indicating if the background image should be drawn.
     */
    public void setDrawGraphBackgroundImage(boolean drawBackgroundImage) {
        getPreferenceData().setOption(null, "rendering:drawGraphBackgroundImage", drawBackgroundImage);
    }

    /**
     * 
     * @return 
     *           true, if the background image is set to be drawn; false otherwise.
     */
    public boolean isDrawGraphBackgroundImage() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawGraphBackgroundImage");
    }
    
    /**
     * 
     * @param drawGrid
     *          a boolean indicating if the grid should be drawn.
     */
    public void setDrawGrid(boolean drawGrid) {
        getPreferenceData().setOption(null, "rendering:drawGrid", drawGrid);
    }

    /**
     * 
     * @return 
     *           true, if the grid is set to be drawn; false otherwise.
     */
    public boolean isDrawGrid() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawGrid");
    }

    /**
     * 
     * @param drawNodesBeforeEdges
     *          a boolean indicating whether or not nodes are to be drawn
     * before edges.
     * <p>
     * If it is set to true then nodes will be drawn before edges,
     * otherwise edges will be drawn before nodes.
     */
    public void setDrawNodesBeforeEdges(boolean drawNodesBeforeEdges) {
        getPreferenceData().setOption(null, "rendering:drawNodesBeforeEdges", drawNodesBeforeEdges);
    }

    /**
     * 
     * @return 
     *           true, if nodes are to be drawn before edges; 
     *           false otherwise.
     */
    public boolean isDrawNodesBeforeEdges() {
        // drawGraph reads this on every graph traversal to choose whether nodes or edges are drawn
        // first.
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawNodesBeforeEdges");
    }

    /**
     * 
     * @param drawSelectedOnly
     *          a boolean indicating whether or not only selected objects are to be drawn.
     */
    public void setDrawSelectedOnly(boolean drawSelectedOnly) {
        getPreferenceData().setOption(null, "rendering:drawSelectedOnly", drawSelectedOnly);
    }

    /**
     * 
     * @return 
     *           true, if only selected objects are to be drawn; 
     *           false otherwise.
     */
    public boolean isDrawSelectedOnly() {
        // Read once per graph traversal and passed down as the onlySelected flag to nodes, edges,
        // connectors and labels.
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawSelectedOnly");
    }

    /**
     * 
     * @param drawSelected
     *          a boolean indicating whether or not selected objects will be drawn in a selected state.
     */
    public void setDrawSelectionState(boolean drawSelected) {
        getPreferenceData().setOption(null, "rendering:drawSelectionState", drawSelected);
    }

    /**
     * 
     * @return 
     *           true, if selected objects are to be drawn with a selected state; 
     *           false otherwise.
     */
    public boolean isDrawSelectionState() {
        return getPreferenceHelper().getBooleanOption(getPreferenceData(), null, "rendering:drawSelectionState");
    }
	
}
