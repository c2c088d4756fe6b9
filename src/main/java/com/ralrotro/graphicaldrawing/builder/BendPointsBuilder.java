/*
 * Builds a small element tree that, only while $drawSingleSelected() holds, draws every bend point
 * as a filled oval. build creates the conditional, the bend-points element and the oval. It makes
 * the oval the bend-points element's child and sets the oval's style on the passed style. It then
 * hangs the bend-points element under the conditional and returns the conditional as the root.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSOvalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class BendPointsBuilder
{
    public BendPointsBuilder()
    {
    }

    public TSUIElement build(TSUIStyle style)
    {
        TSConditionalUIElement ifSingleSelected = new TSConditionalUIElement("ifSingleSelected", "$drawSingleSelected()");
        TSBendPointsUIElement bends = new TSBendPointsUIElement("bends");
        TSOvalUIElement bend = new TSOvalUIElement("bend", new TSUIElementPoint(-0.5D, 0.0D, 0.5D, 0.0D), new TSUIElementPoint(0.5D, 0.0D, -0.5D, 0.0D));
        bends.setChild(bend);
        style.setProperty(bend, TSUIStyleConstants.FILL_COLOR, "84 141 212");
        style.setProperty(bend, TSUIStyleConstants.LINE_WIDTH, new Integer(0));
        // Width and height are expression strings rather than numbers, 4 plus the <Thickness>
        // value, so the ovals scale with that value instead of having a fixed size.
        style.setProperty(bend, TSUIStyleConstants.WIDTH, "$add(4, <Thickness>)");
        style.setProperty(bend, TSUIStyleConstants.HEIGHT, "$add(4, <Thickness>)");
        ifSingleSelected.setIfElement(bends);
        return ifSingleSelected;
    }
}
