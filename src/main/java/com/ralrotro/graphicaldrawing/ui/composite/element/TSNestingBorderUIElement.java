/*
 * Builds a frame-shaped clipping shape. The owner's rectangle and, when there is one, the nested
 * graph's rectangle both go into one even-odd path. The inner rectangle thus becomes a hole, and
 * the child can draw only in the border between the two.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A clipping element whose shape is the border of an expanded node: the owner's bounds less
 * the bounds of its nested graph. Its child is drawn in that frame only, so the nested graph
 * stays uncovered.
 */
public class TSNestingBorderUIElement extends TSClippingUIElement
{
    /**
     * Default constructor for the nesting border element.
     */
    public TSNestingBorderUIElement()
    {
    }

    /**
     * Creates a nesting border element with the given name.
     */
    public TSNestingBorderUIElement(String name)
    {
        super(name);
    }

    /**
     * Returns the owner bounds with a hole where the nested graph is; without nested graph
     * bounds, the whole owner bounds.
     */
    protected Shape getShape(TSUIData uiData, TSTransform transform, AffineTransform affineTransform, boolean includeBorder)
    {
        // Under even-odd winding, an area covered twice counts as outside, which is what cuts the
        // hole.
        GeneralPath ring = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        appendRect(ring, uiData.getBounds(), transform, affineTransform);
        if (uiData.getNestedGraphBounds() != null)
        {
            appendRect(ring, uiData.getNestedGraphBounds(), transform, affineTransform);
        }
        return ring;
    }

    private void appendRect(GeneralPath path, TSConstRect rect, TSTransform transform, AffineTransform affineTransform)
    {
        // The corners run left-top, right-top, right-bottom, left-bottom, stored as x, y pairs.
        double[] corners = {rect.getLeft(), rect.getTop(), rect.getRight(), rect.getTop(),
            rect.getRight(), rect.getBottom(), rect.getLeft(), rect.getBottom()};
        // The four points pass through transformPoints, which works on this array in place before
        // the path reads them.
        transformPoints(corners, transform, affineTransform, 4);
        path.moveTo((float) corners[0], (float) corners[1]);
        for (int i = 2; i < corners.length; i += 2)
        {
            path.lineTo((float) corners[i], (float) corners[i + 1]);
        }
        path.closePath();
    }
}
