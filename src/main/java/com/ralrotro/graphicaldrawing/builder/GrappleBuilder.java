package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Builds eight resize grapples, shown only for a single selection above zoom 0.3, each also gated
 * by $isGrappleEnabled for its id.
 */
public class GrappleBuilder
{
    public GrappleBuilder()
    {
        grappleThickness = 4;
        grappleOffset = 11;
        grappleColor = "50 114 207";
    }

    public TSUIElement build(TSUIStyle tsuistyle)
    {
        TSConditionalUIElement tsconditionaluielement = new TSConditionalUIElement("ifSelected", "$drawSingleSelected()");
        TSConditionalUIElement tsconditionaluielement1 = new TSConditionalUIElement("showGrapples", "$zoomLevelGreaterThan(0.3)");
        tsconditionaluielement1.setIfElement(buildGrapples(tsuistyle));
        tsconditionaluielement.setIfElement(tsconditionaluielement1);
        return tsconditionaluielement;
    }

    private TSUIElement buildGrapples(TSUIStyle tsuistyle)
    {
        TSGroupUIElement tsgroupuielement = new TSGroupUIElement("grapples");
        tsgroupuielement.addElement(buildGrapple(9, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(1, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(5, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(4, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(6, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(2, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(10, tsuistyle));
        tsgroupuielement.addElement(buildGrapple(8, tsuistyle));
        // The rectangles carry no style of their own; line width and fill are set once here on the
        // group. grappleColor is read now, so later changes need a rebuild.
        tsuistyle.setProperty(tsgroupuielement, TSUIStyleConstants.LINE_WIDTH, new Double(0.0D));
        tsuistyle.setProperty(tsgroupuielement, TSUIStyleConstants.FILL_COLOR, new TSEColor(grappleColor));
        return tsgroupuielement;
    }

    private TSUIElement buildGrapple(int i, TSUIStyle tsuistyle)
    {
        TSGrappleUIElement tsgrappleuielement = new TSGrappleUIElement((new StringBuffer()).append(i).append(".grapple").toString(), i);
        TSRectangularUIElement tsrectangularuielement = new TSRectangularUIElement();
        // With thickness 4 and offset 11, j = 13 and k = 9: each square is 4 units wide and
        // centered 11 units beyond the edge. Integer division drops half a unit for an odd
        // thickness.
        int j = grappleOffset + (grappleThickness / 2);
        int k = grappleOffset - (grappleThickness / 2);
        double d = 0.0D;
        // d1 = 2 centers the middle-edge squares: offsets -2 to 2 around proportion 0.
        double d1 = grappleThickness / 2;
        switch(i)
        {
        // Corner cases sit on two edges. Middle cases sit on one edge with proportion 0 on the
        // other axis. Negative offsets reach left and down, positive ones right and up.
        case 9:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(-0.5D, -j, 0.5D, j));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(-0.5D, -k, 0.5D, k));
            break;

        case 1:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(-d, -d1, 0.5D, j));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(d, d1, 0.5D, k));
            break;

        case 5:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(0.5D, k, 0.5D, j));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(0.5D, j, 0.5D, k));
            break;

        case 4:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(0.5D, k, d, d1));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(0.5D, j, -d, -d1));
            break;

        case 6:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(0.5D, k, -0.5D, -k));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(0.5D, j, -0.5D, -j));
            break;

        case 2:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(-d, -d1, -0.5D, -k));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(d, d1, -0.5D, -j));
            break;

        case 10:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(-0.5D, -j, -0.5D, -k));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(-0.5D, -k, -0.5D, -j));
            break;

        case 8:
            tsrectangularuielement.setLeftTopPoint(new TSUIElementPoint(-0.5D, -j, d, d1));
            tsrectangularuielement.setRightBottomPoint(new TSUIElementPoint(-0.5D, -k, -d, -d1));
            break;
        }
        // An id matching no case leaves the rectangle with no points set.
        tsgrappleuielement.setChild(tsrectangularuielement);
        // The id becomes part of both names, e.g. 9 gives "9.grapple" and "9.ifGrapple", so a
        // repeated id would repeat names.
        TSConditionalUIElement tsconditionaluielement = new TSConditionalUIElement((new StringBuffer()).append(i).append(".ifGrapple").toString(), (new StringBuffer()).append("$isGrappleEnabled(").append(i).append(")").toString());
        tsconditionaluielement.setIfElement(tsgrappleuielement);
        return tsconditionaluielement;
    }

    private int grappleThickness;
    private int grappleOffset;
    public String grappleColor;
}
