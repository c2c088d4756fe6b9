/*
 * Builds a rectangle that is drawn only while $isHighlighted() holds. Offsets of ±2 at proportions
 * ±0.5 push it 2 units past each edge, and both its fill and its line take the static
 * highlightColor.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class HighlightBuilder
{
    public HighlightBuilder()
    {
    }

    public TSUIElement build(TSUIStyle style)
    {
        TSConditionalUIElement ifHighlighted = new TSConditionalUIElement("ifHighlighted", "$isHighlighted()");
        TSRectangularUIElement highlight = new TSRectangularUIElement("highlight", new TSUIElementPoint(-0.5D, -2D, 0.5D, 2D), new TSUIElementPoint(0.5D, 2D, -0.5D, -2D));
        style.setProperty(highlight, TSUIStyleConstants.FILL_COLOR, highlightColor);
        style.setProperty(highlight, TSUIStyleConstants.LINE_COLOR, highlightColor);
        style.setProperty(highlight, TSUIStyleConstants.LINE_WIDTH, new Integer("0"));
        ifHighlighted.setIfElement(highlight);
        return ifHighlighted;
    }

    /**
     * Read on each build, so reassigning it affects only elements built afterwards; style
     * properties already set keep the old string.
     */
    public static String highlightColor = "255 255 0 120";

}
