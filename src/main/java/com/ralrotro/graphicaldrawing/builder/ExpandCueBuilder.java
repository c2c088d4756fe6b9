package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Builds the node cue overlay: expand, collapse and hidden-neighbor images. Each has a hand cursor
 * and a double-press action, and the whole group is gated on zoom above 0.5.
 */
public class ExpandCueBuilder
{

    public ExpandCueBuilder()
    {
    }

    public TSUIElement build(TSUIStyle tsuistyle)
    {
        // i is the cue size, j the gap between stacked cues and k the slot index. Slot k shifts a
        // cue by k*(i+j), so slot 1 would move it 9 units.
        int i = 8;
        int j = 1;
        int k = 0;
        // Integer division runs before the cast. With i = 8, d = -4.5 and d1 = d2 = 3.5, so each
        // cue spans offsets -4.5 to 3.5, eight units. An odd i would lose half a unit.
        double d = (double)(-i / 2) - 0.5D;
        double d1 = (double)(i / 2) - 0.5D;
        double d2 = (double)(i / 2) - 0.5D;
        // Expand and collapse cues share identical bounds; only their conditions keep them apart.
        TSImageUIElement tsimageuielement = new TSImageUIElement("expandCue", new TSUIElementPoint(0.5D, (double)(-(k * (i + j)) - i) + d2, 0.5D, d1), new TSUIElementPoint(0.5D, (double)(-(k * (i + j))) + d2, 0.5D, d));
        tsuistyle.setProperty(tsimageuielement, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/expandCue.png"));
        tsuistyle.setProperty(tsimageuielement, TSUIStyleConstants.TOOL_TIP, "Double_click_to_expand_this_node");
        TSImageUIElement tsimageuielement1 = new TSImageUIElement("collapseCue", new TSUIElementPoint(0.5D, (double)(-(k * (i + j)) - i) + d2, 0.5D, d1), new TSUIElementPoint(0.5D, (double)(-(k * (i + j))) + d2, 0.5D, d));
        tsuistyle.setProperty(tsimageuielement1, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/collapseCue.png"));
        tsuistyle.setProperty(tsimageuielement1, TSUIStyleConstants.TOOL_TIP, "Double_click_to_collapse_this_node");
        int l = 0;
        // Same size, but the y proportion is -0.5 and the offsets are negated, which mirrors the
        // cue to the opposite vertical edge.
        TSImageUIElement tsimageuielement2 = new TSImageUIElement("hiddenNeighborCue", new TSUIElementPoint(0.5D, (double)(-(l * (i + j)) - i) + d2, -0.5D, -d), new TSUIElementPoint(0.5D, (double)(-(l * (i + j))) + d2, -0.5D, -d1));
        tsuistyle.setProperty(tsimageuielement2, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/hiddenCue.png"));
        tsuistyle.setProperty(tsimageuielement2, TSUIStyleConstants.TOOL_TIP, "Double_click_to_unhide_neighboring_hidden_nodes");
        TSActionUIElement tsactionuielement = new TSMouseDoublePressedActionUIElement("expandAction", "expand");
        tsactionuielement.setChild(tsimageuielement);
        TSActionUIElement tsactionuielement1 = new TSMouseDoublePressedActionUIElement("collapseAction", "collapse");
        tsactionuielement1.setChild(tsimageuielement1);
        TSActionUIElement tsactionuielement2 = new TSMouseDoublePressedActionUIElement("unhideAction", "unhideNeighbors");
        tsactionuielement2.setChild(tsimageuielement2);
        // Nesting runs condition, cursor action, double-press action, image; each wrapper takes
        // exactly one child.
        TSActionUIElement tsactionuielement3 = new TSMouseMovedActionUIElement("expandCursorActionElement", "setHandPointerCursor");
        tsactionuielement3.setChild(tsactionuielement);
        TSActionUIElement tsactionuielement4 = new TSMouseMovedActionUIElement("collapseCursorActionElement", "setHandPointerCursor");
        tsactionuielement4.setChild(tsactionuielement1);
        TSActionUIElement tsactionuielement5 = new TSMouseMovedActionUIElement("unhideCursorActionElement", "setHandPointerCursor");
        tsactionuielement5.setChild(tsactionuielement2);
        TSConditionalUIElement tsconditionaluielement = new TSConditionalUIElement("hasChildAndCollapsed", "$isCollapsed()");
        tsconditionaluielement.setIfElement(tsactionuielement3);
        // The collapse cue also needs a single selection, while the expand cue only needs the node
        // to be collapsed.
        TSConditionalUIElement tsconditionaluielement1 = new TSConditionalUIElement("hasChildAndExpanded", "$and($drawSingleSelected(),$isExpanded())");
        tsconditionaluielement1.setIfElement(tsactionuielement4);
        TSConditionalUIElement tsconditionaluielement2 = new TSConditionalUIElement("hiddenNeighbor", "$hasHiddenNeighbors()");
        tsconditionaluielement2.setIfElement(tsactionuielement5);
        TSGroupUIElement tsgroupuielement = new TSGroupUIElement("visualCues");
        tsgroupuielement.addElement(tsconditionaluielement);
        tsgroupuielement.addElement(tsconditionaluielement1);
        tsgroupuielement.addElement(tsconditionaluielement2);
        // Outermost gate: at zoom 0.5 or below the whole cue group is skipped.
        TSConditionalUIElement tsconditionaluielement3 = new TSConditionalUIElement("showVisualCues", "$zoomLevelGreaterThan(0.5)");
        tsconditionaluielement3.setIfElement(tsgroupuielement);
        return tsconditionaluielement3;
    }
}
