/*
 * Builds a straight path in colorValue with width 3 plus <Thickness>, shown only while the given
 * condition expression holds. The prefix names both elements, so the prefix highlight gives
 * highlightPath and ifhighlight.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

public class StraightPathBuilder
{
    public StraightPathBuilder(String prefix, String condition, String colorValue)
    {
        // The arguments overwrite these two values on the next lines, so a null argument is stored
        // as null rather than keeping them.
        this.condition = "$isHighlighted()";
        this.colorValue = "255 255 0 120";
        this.prefix = prefix;
        this.condition = condition;
        this.colorValue = colorValue;
    }

    public TSUIElement build(TSUIStyle style)
    {
        TSStraightPathUIElement path = new TSStraightPathUIElement(prefix + "Path");
        style.setProperty(path, TSUIStyleConstants.LINE_COLOR, colorValue);
        style.setProperty(path, TSUIStyleConstants.LINE_WIDTH, "$add(3, <Thickness>)");
        style.setProperty(path, TSUIStyleConstants.LINE_STYLE, new Integer(0));
        TSConditionalUIElement ifCondition = new TSConditionalUIElement("if" + prefix, condition);
        ifCondition.setIfElement(path);
        return ifCondition;
    }

    /**
     * Package-private, and read only when build runs.
     */
    String prefix;
    String condition;
    String colorValue;
}
