/*
 * Builds a rectangle that is drawn while $drawSelected() holds. It extends halfSize units past
 * each edge and is outlined in selectionColor. Its fill is an expression that chooses between two
 * colors by zoom level.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class SelectionElementBuilder
{
    public SelectionElementBuilder()
    {
        zoomThreshold = 0.5D;
        halfSize = 9D;
        lineWidth = 4D;
    }

    public TSUIElement build(TSUIStyle style)
    {
        TSRectangularUIElement selectionElement = new TSRectangularUIElement("selectionElement", new TSUIElementPoint(-0.5D, -halfSize, 0.5D, halfSize), new TSUIElementPoint(0.5D, halfSize, -0.5D, -halfSize));
        // With the defaults the string becomes $if($zoomLevelGreaterThan(0.5), 0 0 0 0,84 141 212
        // 127). The double prints as 0.5, and selectionColor is read at this moment.
        style.setProperty(selectionElement, TSUIStyleConstants.FILL_COLOR, "$if($zoomLevelGreaterThan(" + zoomThreshold + "), 0 0 0 0," + selectionColor + ")");
        style.setProperty(selectionElement, TSUIStyleConstants.LINE_COLOR, "" + selectionColor);
        // The cast truncates the double, so 4.0 gives 4 and any fractional part of lineWidth is
        // dropped.
        style.setProperty(selectionElement, TSUIStyleConstants.LINE_WIDTH, new Integer((int)lineWidth));
        TSConditionalUIElement ifSelected = new TSConditionalUIElement("ifSelected", "$drawSelected()");
        ifSelected.setIfElement(selectionElement);
        return ifSelected;
    }

    private double zoomThreshold;
    private double halfSize;
    private double lineWidth;
    public static String selectionColor = "84 141 212 127";

}
