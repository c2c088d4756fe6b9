package com.ralrotro.interactive.animation;

import com.ralrotro.interactive.TSBaseAnimator;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.event.ActionListener;

import javax.swing.Timer;

// The abstract base class of tasks to animate the canvas.
public abstract class AbstractCanvasAnimator implements TSBaseAnimator, ActionListener
{
    // The canvas to animate.
    protected TSSwingCanvas canvas;
    
    // The timer used to drive the animation.
    protected Timer timer;
    
    // The time at which the animation started.
    protected long startTime;
    
    // The duration of the animation.
    protected double duration;
    
    // Flag that is true by default.
    protected boolean running = true;
    
    
    /**
     * Stops the animation.
     */
    public void stop()
    {
        // The timer stops before the canvas drops its animator, so no further tick runs once the
        // canvas has no animator. A subclass must create timer first, or this call throws.
        timer.stop();
        canvas.setAnimator(null);
    }
    
    // Starts the animation.
    public abstract void start();
    
    // Initializes the animation.
    public abstract void initialize();
    
    // Sets the duration of the animation.
    public void setDuration(double duration)
    {
        // RectTransitionAnimator divides elapsed milliseconds by this value, so it is taken as
        // milliseconds and must be positive.
        this.duration = duration;
    }
    
}
