package com.ralrotro.interactive.animation;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentNodeUI;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

// Gradually changes the rectangle shown in the canvas from one rectangle to another.
public class RectTransitionAnimator extends AbstractCanvasAnimator
{

    // The from rectangle.
    private TSRect fromRect;
    
    // The to rectangle.
    private TSRect toRect;
    
    // The list of animated UIs that need to be notified of the animation. 
    private Vector animatedUis;

    // Constructs the object.
    public RectTransitionAnimator(TSSwingCanvas canvas)
    {
        super.canvas = canvas;

        // The timer fires about every 10 ms on the Swing event thread. Ticks can arrive late,
        // which is why actionPerformed uses wall-clock time instead of counting ticks.
        super.timer = new Timer(10, this);
    }
    
    
    // Starts the animation.
    public void start()
    {
        // Collect the UIs of all the components that will be animated.
        collectComponentUIs();
        
        // UIs are collected before the timer starts, so every component is already marked as
        // animating when the first tick arrives.
        initialize();
    }
    
    // Stops the animation.
    public void stop()
    {
        super.stop();
        // Release runs after the timer stops, so no tick follows the unmarking. It needs
        // collectComponentUIs to have run, or animatedUis is still null.
        releaseComponentUIs();
    }


    private TSConstPoint fromTopLeft;
    private TSConstPoint fromBottomRight;
    private TSConstPoint toTopLeft;
    private TSConstPoint toBottomRight;
    
    // Initializes the animation and starts the timer.
    public void initialize()
    {
        // fromRect and toRect must be set before this call, or the corner reads below throw.
        super.canvas.setAnimator(this);
        // The corners are copied as values at this point. Later changes to fromRect do not alter
        // the path of this run, but toRect is read again on the final tick.
        fromTopLeft = new TSConstPoint(
            fromRect.getLeft(),
            fromRect.getTop());
        
        fromBottomRight = new TSConstPoint(
            fromRect.getRight(),
            fromRect.getBottom());
        
        toTopLeft = new TSConstPoint(
            toRect.getLeft(),
            toRect.getTop());
        
        toBottomRight = new TSConstPoint(
            toRect.getRight(),
            toRect.getBottom());
        
        super.startTime = System.currentTimeMillis();
        super.timer.start();
    }
    
    // The job that is executed for each animation tick.
    public void actionPerformed(ActionEvent event)
    {
        long currentTime = System.currentTimeMillis();
        double duration = (currentTime - super.startTime);
        // This is the elapsed fraction of the animation. For example, 250 ms into a 500 ms run
        // gives 0.5.
        double factor = duration / super.duration;

        // The test is strict, so a factor of exactly 1.0 still draws an interpolated rect, which
        // then equals toRect.
        if (factor > 1.0)
        {
            stop();
            // The timer is stopped first so no later tick can overwrite this final fit. Fitting
            // toRect itself, not an interpolated rect, removes any rounding drift.
            super.canvas.fitRectInCanvas(toRect, true);
        }
        else
        {
            // Each corner moves linearly. For example, a left edge going from 0 to 100 is at 25
            // when the factor is 0.25.
            double topLeftX    = fromTopLeft.getX() + 
                (toTopLeft.getX()     - fromTopLeft.getX()    ) * factor;
            double topLeftY    = fromTopLeft.getY() +
                (toTopLeft.getY()     - fromTopLeft.getY()    ) * factor;
            double bottomRightX= fromBottomRight.getX() + 
                (toBottomRight.getX() - fromBottomRight.getX()) * factor;
            double bottomRightY= fromBottomRight.getY() + 
                (toBottomRight.getY() - fromBottomRight.getY()) * factor;
            
            TSConstRect intermediateRect = new TSConstRect(
                new TSConstPoint(topLeftX, topLeftY),
                new TSConstPoint(bottomRightX, bottomRightY));
            super.canvas.fitRectInCanvas(intermediateRect, true);
        }
    }
    
    
    /**
     * Gets all component UIs of the nodes of the main display graph and their labels and
     * marks them as animating.
     */
    private void collectComponentUIs()
    {
        // A new list is created on each start. UIs from an earlier run are unmarked only if stop
        // ran first.
        animatedUis = new Vector();
        
        // Get the nodes of the main display graph.
        List nodes = super.canvas.getGraphManager().getMainDisplayGraph().nodes();
        
        for (Iterator nodeIt = nodes.iterator(); nodeIt.hasNext(); )
        {
            TSENode node = (TSENode) nodeIt.next();        
            TSObjectUI nodeUi = node.getUI();
        
            // If the node is a Swing component node, it is to be animated.
            if (nodeUi instanceof TSEJComponentNodeUI)
            {
                // Only Swing component node and label UIs are collected, which is why release
                // checks just those two types.
                animatedUis.add(nodeUi);
                ((TSEJComponentNodeUI) nodeUi).setIsAnimating(true);
            }
                
            // Check the labels of the node.
            for (Iterator it = node.labels().iterator(); it.hasNext(); )
            {
                TSEObject labelObj = (TSEObject) it.next();
                TSObjectUI labelUi = labelObj.getUI();
                    
                // If the UI is a Swing component UI, it will be animated.
                if (labelUi instanceof TSEJComponentLabelUI)
                {
                    animatedUis.add(labelUi);
                    ((TSEJComponentLabelUI) labelUi).setIsAnimating(true);
                }
            }
        }
    }
    
    
    /**
     * This function releases the animated component UIs.
     */
    private void releaseComponentUIs()
    {
        final Iterator it = animatedUis.iterator();
        
        while (it.hasNext())
        {
            TSObjectUI objectUi = (TSObjectUI) it.next();
            
            // Each collected UI is exactly one of the two types, so else-if covers them all.
            if (objectUi instanceof TSEJComponentNodeUI)
            {
                ((TSEJComponentNodeUI) objectUi).setIsAnimating(false);
            }
            else if (objectUi instanceof TSEJComponentLabelUI)
            {
                ((TSEJComponentLabelUI) objectUi).setIsAnimating(false);
            }
        }
    }
    
    
    // The from rectangle.
    public void setFromRect(TSRect fromRect)
    {
        this.fromRect = fromRect;
    }

    // The to rectangle.
    public void setToRect(TSRect toRect)
    {
        this.toRect = toRect;
    }
}
