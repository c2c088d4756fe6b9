package com.ralrotro.interactive;

/**
 * A shared type for animators, so callers can stop any of them.
 */
public interface TSBaseAnimator {

    /**
     * Stops this animator.
     */
    public void stop();
    
}
