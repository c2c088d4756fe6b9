package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSOvalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Builds round markers for bend points, shown only for a single selection.
 */
public class BendPointsBuilder
{
    public BendPointsBuilder()
    {
    }

    public TSUIElement build(TSUIStyle tsuistyle)
    {
        TSConditionalUIElement tsconditionaluielement = new TSConditionalUIElement("ifSingleSelected", "$drawSingleSelected()");
        TSBendPointsUIElement tsbendpointsuielement = new TSBendPointsUIElement("bends");
        // The bounds have zero offsets; the size also comes from WIDTH and HEIGHT below.
        TSOvalUIElement tsovaluielement = new TSOvalUIElement("bend", new TSUIElementPoint(-0.5D, 0.0D, 0.5D, 0.0D), new TSUIElementPoint(0.5D, 0.0D, -0.5D, 0.0D));
        tsbendpointsuielement.setChild(tsovaluielement);
        // Same first three components as SelectionElementBuilder.selectionColor, without the
        // fourth.
        tsuistyle.setProperty(tsovaluielement, TSUIStyleConstants.FILL_COLOR, "84 141 212");
        tsuistyle.setProperty(tsovaluielement, TSUIStyleConstants.LINE_WIDTH, new Integer(0));
        // Each marker is 4 units larger than the line's Thickness, so Thickness 2 gives a 6 by 6
        // oval.
        tsuistyle.setProperty(tsovaluielement, TSUIStyleConstants.WIDTH, "$add(4, <Thickness>)");
        tsuistyle.setProperty(tsovaluielement, TSUIStyleConstants.HEIGHT, "$add(4, <Thickness>)");
        tsconditionaluielement.setIfElement(tsbendpointsuielement);
        return tsconditionaluielement;
    }
}
