package com.ralrotro.interactive.swing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages a pool of canvases. 
 *
 */
public class TSSwingCanvasPool
{
    /**
     * The list of TSSwingCanvas objects.
     */
    private List canvases;
    
    /**
     * The active canvas in the list.
     */
    private TSSwingCanvas activeCanvas = null;
    
    /**
     * The list of listeners fired when the active canvas changes.
     */
    private List listeners;
    
    /**
     * Constructor.
     */
    public TSSwingCanvasPool()
    {
        canvases = new LinkedList();
        listeners = new LinkedList();
    }
    
    /**
     * Adds a canvas to the end of the list.
     * 
     * @param  canvas_  the canvas to add
     */
    public void add(TSSwingCanvas canvas_)
    {
        // Duplicates are allowed, so the same canvas can be in the pool twice.
        getCanvases().add(canvas_);
    }
    
    /**
     * Adds a canvas to the list.
     * 
     * @param  index  the index that the canvas gets added under
     * 
     * @param  canvas_  the canvas to add
     */
    public void add(int index, TSSwingCanvas canvas_)
    {
        getCanvases().add(index, canvas_);
    }
    
    /**
     * Removes a canvas from the list.
     * 
     * @param  canvas_  the canvas to remove
     */
    public void remove(TSSwingCanvas canvas_)
    {
        // Removes only the first occurrence. The active canvas is left unchanged, even if it is
        // the one removed.
        getCanvases().remove(canvas_);
    }
    
    /**
     * Clears out the list.
     */
    public void removeAll()
    {
        // The active canvas and the listeners are kept.
        getCanvases().clear();
    }
    
    /**
     * Checks to see whether the supplied canvas is in the list.
     * 
     * @return  <i>true</i> if the canvas is in the list, otherwise <i>false</i>
     */
    public boolean contains(TSSwingCanvas canvas_)
    {
        return getCanvases().contains(canvas_);
    }
    
    /**
     * Accesses the list.
     * 
     * @return  the list
     */
    public List getCanvases()
    {
        // The live list is returned, so changes made by callers change the pool directly.
        return canvases;
    }
    
    /**
     * Returns the number of canvases in the list.
     * 
     * @return  the number of canvases in the list
     */
    public int getNumberOfCanvases()
    {
        return getCanvases().size();
    }
    
    /**
     * Sets the canvas as the active canvas in the list.
     * 
     * @param  canvas_  the canvas to set as the active one
     */
    public void setActiveCanvas(TSSwingCanvas canvas_)
    {
        TSSwingCanvas oldCanvas = getActiveCanvas();
        // The new active canvas need not be in the pool. Listeners are told even when it is the
        // same as the old one.
        activeCanvas = canvas_;
        fireActiveCanvasChanged(oldCanvas, activeCanvas);
    }
    
    /**
     * Accesses the active canvas.
     * 
     * @return  the active canvas
     */
    public TSSwingCanvas getActiveCanvas()
    {
        return activeCanvas;
    }
    
    /**
     * Adds a listener.
     * 
     * @param  listener_  the listener to add
     */
    public void addListener(TSSwingCanvasPoolListener listener_)
    {
        listeners.add(listener_);
    }
    
    /**
     * Removes a listener.
     * 
     * @param  listener_  the listener to remove
     */
    public void removeListener(TSSwingCanvasPoolListener listener_)
    {
        listeners.remove(listener_);
    }
    
    /**
     * Removes all the listeners.
     */
    public void removeAllListeners()
    {
        listeners.clear();
    }
    
    /**
     * Fires an event when the active canvas changes.
     */
    private void fireActiveCanvasChanged(TSSwingCanvas oldCanvas_, TSSwingCanvas newCanvas_)
    {
        // Listeners are called in the order they were added. A listener that adds or removes
        // listeners during the call makes the iterator throw ConcurrentModificationException.
        Iterator iter = listeners.iterator();
        while(iter.hasNext())
        {
            ((TSSwingCanvasPoolListener)iter.next()).activeCanvasChanged(this, oldCanvas_, newCanvas_);
        }
    }
}
