/*
 * Builds three image cues, for expand, collapse and unhiding neighbors, and places them at fixed
 * offsets from the anchor proportions. Each cue is wrapped so that a double press runs its named
 * action and mouse movement runs setHandPointerCursor, and each is shown only under its own
 * condition. Elements nest outward: image, double-press action, mouse-moved action, conditional.
 * The three conditionals then join one group, which sits under a single zoom check. All offsets
 * are local values computed before any element exists, and each element is created before it is
 * attached to its parent.
 */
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

public class ExpandCueBuilder
{

    public ExpandCueBuilder()
    {
    }

    public TSUIElement build(TSUIStyle style)
    {
        // cueGap is the gap between stacked cues. Slot cueSlot shifts a cue by
        // cueSlot*(cueSize+cueGap), so slot 1 would move it 9 units.
        int cueSize = 8;
        int cueGap = 1;
        int cueSlot = 0;
        // Integer division runs before the cast. With cueSize = 8, bottomOffset = -4.5 and
        // topOffset = rightOffset = 3.5, so each cue spans offsets -4.5 to 3.5, eight units. An odd
        // cueSize would lose half a unit.
        double bottomOffset = (double)(-cueSize / 2) - 0.5D;
        double topOffset = (double)(cueSize / 2) - 0.5D;
        double rightOffset = (double)(cueSize / 2) - 0.5D;
        // For slot 0 the first point is (0.5, -4.5, 0.5, 3.5) and the second is (0.5, 3.5, 0.5,
        // -4.5). Both sit at proportion 0.5 on each axis, and their offsets cover the eight-unit
        // span.
        TSImageUIElement expandCue = new TSImageUIElement("expandCue", new TSUIElementPoint(0.5D, (double)(-(cueSlot * (cueSize + cueGap)) - cueSize) + rightOffset, 0.5D, topOffset), new TSUIElementPoint(0.5D, (double)(-(cueSlot * (cueSize + cueGap))) + rightOffset, 0.5D, bottomOffset));
        style.setProperty(expandCue, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/expandCue.png"));
        style.setProperty(expandCue, TSUIStyleConstants.TOOL_TIP, "Double_click_to_expand_this_node");
        // The collapse cue gets exactly the same bounds as the expand cue, so both images share
        // one spot and only their conditions decide which is drawn.
        TSImageUIElement collapseCue = new TSImageUIElement("collapseCue", new TSUIElementPoint(0.5D, (double)(-(cueSlot * (cueSize + cueGap)) - cueSize) + rightOffset, 0.5D, topOffset), new TSUIElementPoint(0.5D, (double)(-(cueSlot * (cueSize + cueGap))) + rightOffset, 0.5D, bottomOffset));
        style.setProperty(collapseCue, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/collapseCue.png"));
        style.setProperty(collapseCue, TSUIStyleConstants.TOOL_TIP, "Double_click_to_collapse_this_node");
        // Changing cueSlot does not move the hidden-neighbor cue, because that cue reads only
        // hiddenCueSlot.
        int hiddenCueSlot = 0;
        // This cue uses proportion -0.5 on the second axis with negated offsets, so for slot 0
        // they run from 4.5 to -3.5, mirroring the 3.5 to -4.5 of the other two cues.
        TSImageUIElement hiddenNeighborCue = new TSImageUIElement("hiddenNeighborCue", new TSUIElementPoint(0.5D, (double)(-(hiddenCueSlot * (cueSize + cueGap)) - cueSize) + rightOffset, -0.5D, -bottomOffset), new TSUIElementPoint(0.5D, (double)(-(hiddenCueSlot * (cueSize + cueGap))) + rightOffset, -0.5D, -topOffset));
        style.setProperty(hiddenNeighborCue, TSUIStyleConstants.IMAGE, new TSEImage(TSGraphicalDefinition.class, "resources/images/shared/hiddenCue.png"));
        style.setProperty(hiddenNeighborCue, TSUIStyleConstants.TOOL_TIP, "Double_click_to_unhide_neighboring_hidden_nodes");
        TSActionUIElement expandAction = new TSMouseDoublePressedActionUIElement("expandAction", "expand");
        expandAction.setChild(expandCue);
        TSActionUIElement collapseAction = new TSMouseDoublePressedActionUIElement("collapseAction", "collapse");
        collapseAction.setChild(collapseCue);
        TSActionUIElement unhideAction = new TSMouseDoublePressedActionUIElement("unhideAction", "unhideNeighbors");
        unhideAction.setChild(hiddenNeighborCue);
        // The mouse-moved element wraps the double-press element, so each cue image sits beneath
        // both actions: one sets the hand cursor, the other performs the double-click action.
        TSActionUIElement expandCursorAction = new TSMouseMovedActionUIElement("expandCursorActionElement", "setHandPointerCursor");
        expandCursorAction.setChild(expandAction);
        TSActionUIElement collapseCursorAction = new TSMouseMovedActionUIElement("collapseCursorActionElement", "setHandPointerCursor");
        collapseCursorAction.setChild(collapseAction);
        TSActionUIElement unhideCursorAction = new TSMouseMovedActionUIElement("unhideCursorActionElement", "setHandPointerCursor");
        unhideCursorAction.setChild(unhideAction);
        TSConditionalUIElement ifCollapsed = new TSConditionalUIElement("hasChildAndCollapsed", "$isCollapsed()");
        ifCollapsed.setIfElement(expandCursorAction);
        // Unlike the collapsed test, the expanded cue also needs $drawSingleSelected(), so it
        // shows only while a single selection is drawn.
        TSConditionalUIElement ifExpanded = new TSConditionalUIElement("hasChildAndExpanded", "$and($drawSingleSelected(),$isExpanded())");
        ifExpanded.setIfElement(collapseCursorAction);
        TSConditionalUIElement ifHiddenNeighbor = new TSConditionalUIElement("hiddenNeighbor", "$hasHiddenNeighbors()");
        ifHiddenNeighbor.setIfElement(unhideCursorAction);
        TSGroupUIElement visualCues = new TSGroupUIElement("visualCues");
        visualCues.addElement(ifCollapsed);
        visualCues.addElement(ifExpanded);
        visualCues.addElement(ifHiddenNeighbor);
        // Every per-cue condition is nested below this one, so no cue is reached unless
        // $zoomLevelGreaterThan(0.5) holds.
        TSConditionalUIElement ifShowVisualCues = new TSConditionalUIElement("showVisualCues", "$zoomLevelGreaterThan(0.5)");
        ifShowVisualCues.setIfElement(visualCues);
        return ifShowVisualCues;
    }
}
