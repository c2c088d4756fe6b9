package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.interactive.command.editing.TSELayoutOperationCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Timer;

/**
 * A simple animation that fades the canvas during layout.
 */
public class FadeLayoutAnimator extends AbstractCanvasAnimator {

    /**
     * The inner canvas.
     */
    private TSEInnerCanvas innerCanvas;

    /**
     * When this fade animation is done the operation will be notified.
     */
    private TSELayoutOperationCommand operation;
    
    /**
     * Another canvas will be displaying the same graph as the main canvas,
     * this canvas needs to be animated as well.
     */
    private TSEInnerCanvas secondaryInnerCanvas;
    
    /**
     * The canvas that is being animated in addition to the main canvas.
     */
    private TSSwingCanvas secondaryCanvas;
    
    
    /**
     * The animation constructor.
     * 
     * @param canvas The <code>TSSwingCanvas</code> widget.
     * @param operation The operation notified when the animation is done.
     */
    public FadeLayoutAnimator(TSSwingCanvas canvas, 
        TSELayoutOperationCommand operation) {

        super.canvas = canvas;
        this.operation = operation;
        // Ticks come about every 10 ms. Alpha derives from elapsed time, so missed ticks only skip
        // frames.
        super.timer = new Timer(10, this);
        
        // find if there is a secondary canvas on the same graph, and this canvas
        // also needs to be animated.
        findSecondaryCanvas();
    }
    
    
    /**
     * Starts the animation unless a layout thread is running.
     */
    public void start() {
        // if there is currently a layout thread, don't start this animation
        if (canvas.getLayoutThread() != null) {
            // Nothing starts while a layout thread exists.
            return;
        }
        initialize();
    }
    
    
    /**
     * Finds the secondary canvas and its inner canvas, if one exists.
     */
    private void findSecondaryCanvas() {
        // this is a challenge since we need to follow the animation that is
        // now on the main inner canvas and figure out if there is another 
        // animator on an inner canvas that is for the same graph.
        Iterator cls = canvas.getCommandManager().getCommandListeners().iterator();
        while(cls.hasNext()) {
            Object cl = cls.next();
            // Only the first other TSSwingCanvas listener is taken.
            if ((cl instanceof TSSwingCanvas) && (cl != canvas)) {
                secondaryCanvas = (TSSwingCanvas)cl;
                secondaryInnerCanvas = (TSEInnerCanvas)secondaryCanvas.getInnerCanvas();
                break;
            }
        }
    }

    
    /**
     * Initializes the animator on the main inner canvas, any secondary canvas,
     * and starts a timer.
     */
    public void initialize() {
        // only set this animator if we are allowed for the operation
        if (!operation.setAnimator(this)) {
            // When the operation refuses this animator, nothing is installed and the timer never
            // starts. The operation is still told that it is finished, as stop() would tell it.
            operation.postLayoutThreadFinshed();
            return;
        }

        canvas.setAnimator(this);
        // Events stay off for the whole fade, until stop() turns them back on.
        canvas.getGraphManager().getEventManager().setFireEvents(false);
        
        // initialize the inner canvas for fading
        innerCanvas = (TSEInnerCanvas)canvas.getInnerCanvas();
        innerCanvas.setIsFading(true);
        if (secondaryInnerCanvas != null) {
            secondaryInnerCanvas.setIsFading(true);
        }
        startTime = System.currentTimeMillis();
        timer.start();
    }
    
    
    /**
     * Stops the timer.
     */
    public void stop() {
        super.stop();
        // Firing is switched on whatever its state was before initialize.
        canvas.getGraphManager().getEventManager().setFireEvents(true);
        operation.postLayoutThreadFinshed();
        innerCanvas.setIsFading(false);
        if (secondaryInnerCanvas != null) {
            secondaryInnerCanvas.setIsFading(false);
        }
    }
    
    
    /**
     * This will get called whenever the Timer goes off, and should result
     * in the duration moving forward a certain amount.
     * 
     * @param e   The <code>ActionEvent</code>.
     */
    public void actionPerformed(ActionEvent e) {
          
        // get the percent complete as a value between 0 and 1
        long current = System.currentTimeMillis();
        double percent = (current - startTime)/duration;
        
        // if the percent is over 1.0 the animation is over
        if (percent > 1.0) {
            stop();
            // This repaint happens after stop(), so the canvas is drawn with fading switched off.
            innerCanvas.repaint();
            return;
        }
        
        // calculate the current alpha value that the canvas will be faded to
        int alpha = (int)(255.0 - 255.0*percent);
        if (alpha < 0) {
            alpha = 0;
        }    
        
        // set the new alpha for the inner canvas
        innerCanvas.setAlphaLevel(alpha);
        // repaint the inner canvas to be a faded level
        innerCanvas.repaint();
        
        // The secondary canvas gets the same alpha but is refitted instead of repainted on each
        // tick.
        if (secondaryInnerCanvas != null) {
            secondaryInnerCanvas.setAlphaLevel(alpha);
            secondaryCanvas.fitInCanvas(true);
        }
    }
}
