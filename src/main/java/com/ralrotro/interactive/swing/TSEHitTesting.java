package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.hittesting.BaseHitTester;

/**
 * Provides hit testing for the Swing canvas.
 *
 */
public class TSEHitTesting extends TSHitTesting
{
    /**
     * Constructor.
     * 
     * @param canvas_ The current canvas; it cannot be <i>null</i>.
     */
    public TSEHitTesting(TSBaseSwingCanvas canvas_)
    {
        super(canvas_);

        // Preference data and transform are taken from the canvas once, at construction.
        setPreferenceData(getCanvas().getPreferenceData());
        setTransform(getCanvas().getTransform());
    }

    /**
     * Get the hit testing engine.
     * 
     * @return Returns a hit testing engine that handles curved edges.
     */
    protected BaseHitTester getHitTestingEngine()
    {
        // A new engine is made for each call, so its scratch transforms are never shared.
        return new TSCurvedEdgeHitTestingEngine(this);
    }
}
