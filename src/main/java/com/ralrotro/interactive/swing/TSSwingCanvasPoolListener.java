package com.ralrotro.interactive.swing;

/**
 * Is told by a {@link TSSwingCanvasPool} when its active canvas changes.
 */
public interface TSSwingCanvasPoolListener {

    /**
     * Called after the pool's active canvas changed.
     *
     * @param pool the pool whose active canvas changed.
     * @param oldCanvas the canvas that was active before, or <code>null</code>.
     * @param newCanvas the canvas that is active now, or <code>null</code>.
     */
    void activeCanvasChanged(TSSwingCanvasPool pool, TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas);
}
