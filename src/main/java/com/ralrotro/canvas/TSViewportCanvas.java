package com.ralrotro.canvas;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.command.editing.BaseLayoutOperation;
import com.ralrotro.service.layout.client.TSLayoutProxy;

/**
 * The base class for refreshable canvases which present a viewport into the input graph. These
 * canvases are not intended for printing, however.
 *
 */
public interface TSViewportCanvas extends TSCanvas
{

    /**
     * Fetches the width of this canvas.
     *
     * @return Actual canvas width.
     */
    public int getWidth();

    /**
     * Fetches the height of the canvas.
     *
     * @return Actual canvas height.
     */
    public int getHeight();


    /**
     * Fetches the transform used by the canvas to transform between the world and device coordinate systems.
     *
     * @return The world to device transform used by the canvas.
     */
    public TSTransform getTransform();


    /**
     * Sets the zoom level of this canvas.
     *
     * @param zoomLevel The desired zoom level.
     * @param isExactZoom <code>true</code> if zooming to the exact value; <code>false</code> if
     *     zooming through the set of zoom levels controlled by the zoom increment.
     */
    public void setZoomLevel(double zoomLevel, boolean isExactZoom);


    /**
     * Fetches the current zoom level of this canvas.
     *
     * @return The zoom level.
     */
    public double getZoomLevel();


    /**
     * Fetches the world bounds containing all graphs displayed in this canvas.
     *
     * @return World bounds containing all graphs displayed in this canvas.
     */
    public TSConstRect getWorldBounds();


    /**
     * Scrolls the canvas by the specified distance.
     *
     * @param dx The x distance to scroll the canvas.
     * @param dy The y distance to scroll the canvas.
     * @param isExactTranslation <code>true</code> if scrolling to the exact distance;
     *     <code>false</code> if scrolling through the set of scroll levels controlled by
     *     the scroll increments.
     */
    public void scrollBy(int dx, int dy, boolean isExactTranslation);


    /**
     * Zooms the canvas by the specified zoom factor.
     *
     * @param zoomFactor The desired zoom factor.
     * @param isExactZoom <code>true</code> if zooming to the exact value; <code>false</code> if
     *     zooming through the set of zoom levels controlled by the zoom increment.
     */
    public void zoom(double zoomFactor, boolean isExactZoom);


    /**
     * Fits the specified world rectangle in the canvas with the best zoom and position.
     *
     * @param rect The world rectangle to fit to the canvas.
     * @param zoomToFit <code>true</code> if zooming to the exact value; <code>false</code> if
     *     zooming through the set of zoom levels controlled by the zoom increment.
     */
    public void fitRectInCanvas(TSConstRect rect, boolean zoomToFit);


    /**
     * Fits all graphs in the canvas with the best zoom and position.
     *
     * @param zoomToFit <code>true</code> if zooming to the exact value; <code>false</code> if
     *     zooming through the set of zoom levels controlled by the zoom increment.
     */
    public void fitInCanvas(boolean zoomToFit);


    /**
     * Centers the specified world rectangle in the canvas.
     *
     * @param rect The world rectangle to center in the canvas.
     * @param isExactTranslation <code>true</code> if translating to the exact distance;
     *     <code>false</code> if scrolling through the set of scroll levels controlled
     *     by the scroll increments.
     */
    public void centerRectInCanvas( TSConstRect rect, boolean isExactTranslation );


    /**
     * Centers the specified world point in the canvas.
     *
     * @param point The world point to center in the canvas.
     * @param isExactTranslation <code>true</code> if translating to the exact distance;
     *     <code>false</code> if scrolling through the set of scroll levels controlled
     *     by the scroll increments.
     */
    public void centerPointInCanvas( TSConstPoint point, boolean isExactTranslation );


    /**
     * Centers all graphs in the canvas.
     *
     * @param isExactTranslation <code>true</code> if translating to the exact distance;
     *     <code>false</code> if scrolling through the set of scroll levels controlled
     *     by the scroll increments.
     */
    public void centerGraph( boolean isExactTranslation );


    /**
     * Fetches the layout worker for the given layout operation command.
     *
     * @param command the layout operation command needing the worker
     * @return the layout operation
     */
    public BaseLayoutOperation getLayoutWorker(TSELayoutOperationCommand command);


    /**
     * Fetches the layout proxy.
     *
     * @return The layout proxy.
     */
    public TSLayoutProxy getLayoutProxy();

    
    /**
     * Fetches the command manager.
     *
     * @return The command manager.
     */
    public TSCommandManager getCommandManager();


	/**
	 * Checks whether this is an overview canvas.
	 * 
	 * @return <code>true</code> if this is an overview canvas; <code>false</code> otherwise.
	 */
	public boolean isOverview();
}
