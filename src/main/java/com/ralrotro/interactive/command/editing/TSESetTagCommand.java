/*
 * Changes the tag of a graph object, or of a graph itself, as an undoable command. The constructor
 * runs the SET_TAG_COMMAND license feature check and records the current tag. doAction builds a
 * change event that carries the old and the new tag and fires it on the owner graph. Nodes, edges
 * and graphs get a graph change event, and any other object gets a drawing change event. The tag
 * changes only when fireEvent returns true; otherwise the command stays out of the undo history.
 * For solid objects, the size is saved before the first confirmed change so that undo can restore
 * it together with the old tag.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;

/**
 * This command changes the tag of a graph object (or the graph
 * itself).
 *
 *
 */
public class TSESetTagCommand extends TSCommand {
    TSGraphObject graphObject;
    Object originalTag;
    Object newTag;
    TSConstSize oldSize;

    public TSESetTagCommand(TSGraphObject graphObject,
            Object newTag) {
        super();
        LicenseGate.checkFeature(ToolFeatureKeys.SET_TAG_COMMAND);
        this.graphObject = graphObject;
        // The original tag is read once, at construction, so undo returns to the tag that was set
        // when the command was created.
        this.originalTag = graphObject.getTag();
        this.newTag = newTag;
    }

    protected void doAction() throws Throwable {
        // The if branch handles objects that are not nodes, edges or graphs, such as labels, using
        // a drawing change event. The else branch handles the other three types with a graph
        // change event.
        if(!(graphObject instanceof TSENode) &&
                !(graphObject instanceof TSEEdge) &&
                !(graphObject instanceof TSEGraph)) {
            long eventType;
            if (this.graphObject instanceof TSLabel) {
                eventType = 1024L;
            } else {
                eventType = 2048L;
            }
            TSDrawingChangeEvent changeEvent = new TSDrawingChangeEvent(
                    eventType, new TSDrawingChangeEventData(
                            this.graphObject, this.originalTag, this.newTag));

            // The returned flag decides the outcome: true applies the new tag, and false leaves
            // the tag as it is and keeps this command out of the undo history.
            boolean confirmed = this.graphObject.getOwnerGraph().fireEvent(changeEvent, true);

            if (confirmed) {
                // oldSize is filled only while it is still null, so repeated runs keep the size
                // from before the first change, or a size the caller set earlier through
                // setOldSize.
                if (this.oldSize == null && this.graphObject instanceof TSESolidObject) {
                    setOldSize(((TSESolidObject)this.graphObject).getSize());
                }
                this.graphObject.setTag(this.newTag);
            } else {
                this.setAddToUndoHistory(false);
            }
        } else {
            long eventType;
            if (this.graphObject instanceof TSENode) {
                eventType = 1024L;
            } else if (this.graphObject instanceof TSEEdge) {
                eventType = 2048L;
            } else { // TSEGraph
                eventType = TSGraphChangeEvent.GRAPH_TAG_CHANGED;
            }
            TSGraphChangeEvent changeEvent = new TSGraphChangeEvent(
                    eventType, new TSGraphChangeEventData(
                            this.graphObject, this.originalTag, this.newTag));

            boolean confirmed = this.graphObject.getOwnerGraph().fireEvent(changeEvent, true);

            if (confirmed) {
                if (this.oldSize == null && this.graphObject instanceof TSESolidObject) {
                    setOldSize(((TSESolidObject)this.graphObject).getSize());
                }
                this.graphObject.setTag(this.newTag);
            } else {
                this.setAddToUndoHistory(false);
            }
        }
    }

    protected void undoAction() throws Throwable {
        this.graphObject.setTag(this.originalTag);
        // Nodes get their size back through setSizeInternal and other solid objects through
        // setSize; any other object only gets its original tag back.
        if (this.graphObject instanceof TSENode) {
            ((TSENode)this.graphObject).setSizeInternal(this.oldSize);
        } else if (this.graphObject instanceof TSESolidObject) {
            ((TSESolidObject)this.graphObject).setSize(this.oldSize);
        }
    }

    /**
     * Redo sets the new tag directly: it fires no event and does not save the size again.
     */
    protected void redoAction() throws Throwable {
        this.graphObject.setTag(this.newTag);
    }

    public TSGraphObject getGraphObject() {
        return graphObject;
    }
    public Object getNewTag() {
        return newTag;
    }
    public Object getOriginalTag() {
        return originalTag;
    }

    /**
     * A caller can set the size that undo restores; doAction fills it only while it is still null.
     */
    public void setOldSize(TSConstSize size) {
        oldSize = size;
    }
}
