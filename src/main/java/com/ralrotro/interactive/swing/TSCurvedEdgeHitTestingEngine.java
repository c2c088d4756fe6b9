package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSBaseTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.interactive.hittesting.BaseHitTester;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * For edges with a curved UI the curve is fetched from the
 * UI using the canvas transform composed with the edge's
 * local to anchor graph transform, and tested against the hit area.
 *
 */
class TSCurvedEdgeHitTestingEngine extends BaseHitTester
{
    /**
     * Scratch transforms are reused on every test, so one engine must not run two tests at the
     * same time.
     */
    TSTransform transform = new TSTransform(0,0,1,1);
    TSExpTransform expTransform = new TSExpTransform();

    /**
     * Constructor.
     */
    public TSCurvedEdgeHitTestingEngine(TSEHitTesting hitTesting)
    {
        super(hitTesting);
    }

    /**
     * Determines if an edge with a curved style intersects with the hit rectangle.
     *
     * @param e The edge.
     * @return <code>true</code> if hit.
     */
    protected boolean intersectsCurvedEdge(TSEEdge e)
    {
        Graphics2D graphics2D = (Graphics2D)((TSBaseSwingCanvas)super.testing.getCanvas()).getGraphics();

        TSBaseTransform transform = super.testing.getTransform();
        // The canvas transform is copied first, so composing the edge's local to anchor graph
        // transform leaves the canvas's own transform unchanged.
        this.transform.copy(transform);
        this.transform.compose(e.getLocalToAnchorGraphTransform(expTransform));

        // The edge's UI must be a TSECurvedEdgeUI, or this cast throws.
        Shape hitShape=((TSECurvedEdgeUI)e.getUI()).getCurve(this.transform);

        Rectangle hitTestingRectangle;

        if(super.isPointHit())
        {
            // Device coordinates come from the canvas transform alone. A point hit becomes a
            // square 2*tolerance wide. For tolerance 3 at device point (100, 50), it spans x 97 to
            // 103 and y 47 to 53.
            int tolerance=super.testing.getDeviceHitTolerance();

            hitTestingRectangle=new Rectangle(transform.xToDevice(super.getHitBounds().getLeft())-tolerance,
                                              transform.yToDevice(super.getHitBounds().getTop ())-tolerance,
                                              2*tolerance,
                                              2*tolerance);
        }
        else
        {
            hitTestingRectangle=new Rectangle(transform.xToDevice     (super.getHitBounds().getLeft  ()),
                                              transform.yToDevice     (super.getHitBounds().getTop   ()),
                                              transform.widthToDevice (super.getHitBounds().getWidth ()),
                                              transform.heightToDevice(super.getHitBounds().getHeight()));
        }

        // The final true tests the rectangle against the curve's stroked outline, not its
        // interior.
        return graphics2D.hit(hitTestingRectangle,hitShape,true);
    }
}
