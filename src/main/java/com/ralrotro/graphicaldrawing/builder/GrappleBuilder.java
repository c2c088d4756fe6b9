/*
 * Builds eight small filled squares, one per compass direction, and wraps each in a grapple
 * element and its own $isGrappleEnabled check. build nests the group under a
 * $zoomLevelGreaterThan(0.3) test, and that test under $drawSingleSelected(). buildGrapples calls
 * buildGrapple once per direction and then styles the whole group. buildGrapple positions one
 * square from the thickness and offset fields set in the constructor. grappleColor is read only
 * inside buildGrapples, so a new value must be assigned before build to take effect.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class GrappleBuilder
{
    public GrappleBuilder()
    {
        grappleThickness = 4;
        grappleOffset = 11;
        grappleColor = "50 114 207";
    }

    public TSUIElement build(TSUIStyle style)
    {
        TSConditionalUIElement ifSelected = new TSConditionalUIElement("ifSelected", "$drawSingleSelected()");
        TSConditionalUIElement ifShowGrapples = new TSConditionalUIElement("showGrapples", "$zoomLevelGreaterThan(0.3)");
        ifShowGrapples.setIfElement(buildGrapples(style));
        ifSelected.setIfElement(ifShowGrapples);
        return ifSelected;
    }

    private TSUIElement buildGrapples(TSUIStyle style)
    {
        TSGroupUIElement grapples = new TSGroupUIElement("grapples");
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_NW, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_N, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_NE, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_E, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_SE, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_S, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_SW, style));
        grapples.addElement(buildGrapple(TSUIConstants.GRAPPLE_W, style));
        // Line width and fill color are set once on the group, not on each of the eight squares.
        style.setProperty(grapples, TSUIStyleConstants.LINE_WIDTH, new Double(0.0D));
        // A new color object is made from the grappleColor string on every build, for example from
        // 50 114 207 with the constructor's value.
        style.setProperty(grapples, TSUIStyleConstants.FILL_COLOR, new TSEColor(grappleColor));
        return grapples;
    }

    private TSUIElement buildGrapple(int grappleId, TSUIStyle style)
    {
        // Names are built from the numeric id; an id of 3 gives 3.grapple here and 3.ifGrapple
        // below, so the names differ as long as the ids do.
        TSGrappleUIElement grapple = new TSGrappleUIElement(grappleId + ".grapple", grappleId);
        TSRectangularUIElement square = new TSRectangularUIElement();
        // With thickness 4 and offset 11, outerOffset = 13 and innerOffset = 9: each square is 4
        // units wide and centered 11 units beyond the edge. Integer division drops half a unit for
        // an odd thickness.
        int outerOffset = grappleOffset + (grappleThickness / 2);
        int innerOffset = grappleOffset - (grappleThickness / 2);
        // Proportion 0 anchors the middle-edge squares at the center of their edge; negating it
        // still gives 0.
        double centerProportion = 0.0D;
        // halfThickness = 2 centers the middle-edge squares: offsets -2 to 2 around proportion 0.
        double halfThickness = grappleThickness / 2;
        switch(grappleId)
        {
        // Corner cases use proportion ±0.5 on both axes. NW spans offsets -13 to -9 on the first
        // axis and 13 to 9 on the second.
        case TSUIConstants.GRAPPLE_NW:
            square.setLeftTopPoint(new TSUIElementPoint(-0.5D, -outerOffset, 0.5D, outerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(-0.5D, -innerOffset, 0.5D, innerOffset));
            break;

        // N keeps the 13 to 9 span of the top corners on the second axis and centers a -2 to 2
        // span on the first.
        case TSUIConstants.GRAPPLE_N:
            square.setLeftTopPoint(new TSUIElementPoint(-centerProportion, -halfThickness, 0.5D, outerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(centerProportion, halfThickness, 0.5D, innerOffset));
            break;

        // NE mirrors NW by flipping the sign of the first-axis offsets, which then run 9 to 13.
        case TSUIConstants.GRAPPLE_NE:
            square.setLeftTopPoint(new TSUIElementPoint(0.5D, innerOffset, 0.5D, outerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(0.5D, outerOffset, 0.5D, innerOffset));
            break;

        case TSUIConstants.GRAPPLE_E:
            square.setLeftTopPoint(new TSUIElementPoint(0.5D, innerOffset, centerProportion, halfThickness));
            square.setRightBottomPoint(new TSUIElementPoint(0.5D, outerOffset, -centerProportion, -halfThickness));
            break;

        // The southern cases negate the second-axis offsets, giving -9 to -13 at proportion -0.5.
        case TSUIConstants.GRAPPLE_SE:
            square.setLeftTopPoint(new TSUIElementPoint(0.5D, innerOffset, -0.5D, -innerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(0.5D, outerOffset, -0.5D, -outerOffset));
            break;

        case TSUIConstants.GRAPPLE_S:
            square.setLeftTopPoint(new TSUIElementPoint(-centerProportion, -halfThickness, -0.5D, -innerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(centerProportion, halfThickness, -0.5D, -outerOffset));
            break;

        case TSUIConstants.GRAPPLE_SW:
            square.setLeftTopPoint(new TSUIElementPoint(-0.5D, -outerOffset, -0.5D, -innerOffset));
            square.setRightBottomPoint(new TSUIElementPoint(-0.5D, -innerOffset, -0.5D, -outerOffset));
            break;

        case TSUIConstants.GRAPPLE_W:
            square.setLeftTopPoint(new TSUIElementPoint(-0.5D, -outerOffset, centerProportion, halfThickness));
            square.setRightBottomPoint(new TSUIElementPoint(-0.5D, -innerOffset, -centerProportion, -halfThickness));
            break;
        }
        // An id outside the eight cases matches no branch, so no points are set on the square
        // before it is attached.
        grapple.setChild(square);
        // The condition embeds the id, as in $isGrappleEnabled(3), so each grapple is tested on
        // its own.
        TSConditionalUIElement ifGrapple = new TSConditionalUIElement(grappleId + ".ifGrapple", "$isGrappleEnabled(" + grappleId + ")");
        ifGrapple.setIfElement(grapple);
        return ifGrapple;
    }

    /**
     * Thickness and offset are fixed by the constructor and are private; only grappleColor is
     * public and can be replaced before build.
     */
    private int grappleThickness;
    private int grappleOffset;
    public String grappleColor;
}
