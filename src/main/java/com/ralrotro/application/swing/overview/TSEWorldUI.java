package com.ralrotro.application.swing.overview;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import java.awt.Graphics;
import java.awt.Rectangle;

/*

    Package-private ui to represent the extents of the world

*/
class TSEWorldUI extends TSEShapeNodeUI
{
    /**
     * Draws the four corner grapples of the world bounds, each shifted by two pixels.
     */
    public void drawGrapples( Graphics g, TSTransform xform, TSEColor color )
    {
        // Grapple positions are recomputed only when stale and before they are read below.
        if( grapplesOutOfDate )
        {
            updateGrapples( xform );
        }

        g.setColor( color.getColor() );

        // Each grapple is moved two pixels in x and in y, with the sign of each shift set per
        // grapple index.
        Rectangle rect = getGrappleBounds( TSUIConstants.GRAPPLE_NE );
        g.fillRect( rect.x + 2, rect.y - 2, rect.width, rect.height );

        rect = getGrappleBounds( TSUIConstants.GRAPPLE_NW );
        g.fillRect( rect.x - 2, rect.y - 2, rect.width, rect.height );

        rect = getGrappleBounds( TSUIConstants.GRAPPLE_SE );
        g.fillRect( rect.x + 2, rect.y + 2, rect.width, rect.height );

        rect = getGrappleBounds( TSUIConstants.GRAPPLE_SW );
        g.fillRect( rect.x - 2, rect.y + 2, rect.width, rect.height );
    }


    /**
     * Does nothing to suppress label text from being drawn.
     *
     */
    public void drawText( TSEGraphics g )
    {
    }

    /**
     * The zoom argument is replaced by 1.0, so grapples keep one pixel size at every overview
     * zoom.
     */
    protected int getGrappleSize( double z )
    { return( super.getGrappleSize( 1.0 ) ); }
}
