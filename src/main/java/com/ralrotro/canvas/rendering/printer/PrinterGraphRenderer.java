package com.ralrotro.canvas.rendering.printer;

import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;

/**
 * Responsible for rendering a graph into a printer.
 */
public class PrinterGraphRenderer extends AwtRenderingContext
{
    /**
     * The printer graph rendering context takes an instance of the rendering device object. 
     */
    public PrinterGraphRenderer(TSEGraphics g)
    {
        super(g);
    }
    
    
    /*
     *  Draws the specified graph to the printer.
     *
     * @param g graph to draw.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawGraphUI(com.ralrotro.graphicaldrawing.TSEGraph)
     */
    public void drawGraphUI(TSEGraph g)
    {
        TSRenderingPreferenceTailor rpTailor = new TSRenderingPreferenceTailor(getPreferenceData());
        TSPrinterCanvasPreferenceTailor cpTailor = new TSPrinterCanvasPreferenceTailor(getPreferenceData());
        
        TSConstRect clipBounds   = null;
        boolean     drawBckClr   = false;
        boolean     drawBckImage = false;

        // Only a TSEGraphUI has its settings swapped for printing. Any other UI is drawn with its
        // own settings.
        if(g.getGraphUI() instanceof TSEGraphUI)
        {
            TSEGraphUI gui = (TSEGraphUI)g.getGraphUI();

            //record rendering properties for graph
            clipBounds   = gui.getClipBounds();
            drawBckClr   = gui.isDrawBackgroundColor();
            drawBckImage = gui.isDrawBackgroundImage();

            //set rendering properties for a specially printer graph renderer
            gui.setClipBounds(this.getClipBounds());
            gui.setDrawBackgroundColor(cpTailor.isBackgroundPrinted() && 
                                       rpTailor.isDrawGraphBackgroundColor());
            gui.setDrawBackgroundImage(cpTailor.isBackgroundPrinted() && 
                                       rpTailor.isDrawGraphBackgroundImage());
        }

        // Drawing happens between the override and the restore, so the printer settings apply only
        // to this one draw.
        g.getGraphUI().draw(getGraphics());

        //restore rendering properties for graph
        if(g.getGraphUI() instanceof TSEGraphUI)
        {
            TSEGraphUI gui = (TSEGraphUI)g.getGraphUI();

            // Puts back the values recorded above, so later rendering of the same graph is
            // unaffected by the print.
            gui.setClipBounds(clipBounds);
            gui.setDrawBackgroundColor(drawBckClr);
            gui.setDrawBackgroundImage(drawBckImage);
        }
    }
    
    
    /*
     * Draws the specified grid to the printer.
     * 
     * @param grid grid to draw.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingContext#drawGrid(com.ralrotro.graphicaldrawing.grid.TSGrid)
     */
    public void drawGrid(TSGrid grid)
    {
        TSRenderingPreferenceTailor rpTailor = new TSRenderingPreferenceTailor(getPreferenceData());
        TSPrinterCanvasPreferenceTailor cpTailor = new TSPrinterCanvasPreferenceTailor(getPreferenceData());
        
        //check grid visibility properties
        if(rpTailor.isDrawGrid() && 
           cpTailor.isGridPrinted())
        {
            TSConstRect drawingBounds = getClipBounds();
            // With no clip bounds set, the grid covers the transform's whole world bounds.
            if(getClipBounds() == null) drawingBounds = getTransform().getWorldBounds();

            //draw grid
            grid.draw(getGraphics(), drawingBounds);
        }
    }
}
