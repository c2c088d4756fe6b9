/*
 * A plain mutable holder for a UI's bounds, nested graph bounds, point list and owning attributed
 * object. Every field starts as null and stays null until its setter is called. Each setter stores
 * the reference it is given and each getter returns that same reference, so callers share the
 * objects rather than copies.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSAttributedObject;

import java.util.Vector;

public class TSUIData {
    private TSConstRect bounds = null;
    private TSConstRect nestedGraphBounds = null;
    /**
     * The raw Vector puts no limit on its element type, so readers of this list must cast what
     * they take out.
     */
    private Vector points = null;
    private TSAttributedObject owner = null;
     
    public TSConstRect getBounds(  ) { 
        return bounds;
    }
    
    public void setBounds( TSConstRect bounds ) { 
        this.bounds = bounds;
    }

    public TSConstRect getNestedGraphBounds(  ) { 
        return nestedGraphBounds;
    }
    
    public void setNestedGraphBounds( TSConstRect nestedGraphBounds ) { 
        this.nestedGraphBounds = nestedGraphBounds;
    }    

    /**
     * @return Returns the owner.
     */
    public TSAttributedObject getOwner() {
        return owner;
    }
    /**
     * @param owner The owner to set.
     */
    public void setOwner(TSAttributedObject owner) {
        this.owner = owner;
    }
    /**
     * @return Returns the points.
     */
    public Vector getPoints() {
        return points;
    }
    /**
     * @param points The points to set.
     */
    public void setPoints(Vector points) {
        this.points = points;
    }
}
