/*
 * Keeps a snapshot of a node's size, original size and shape, so that an expanded node can get its
 * look back. The constructor takes a first snapshot through init. Expanding via exchangeContents
 * takes a fresh snapshot and gives the node the shared rectangle shape. Collapsing restores the
 * snapshot. copy takes over another extension's snapshot.
 */
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.drawing.geometry.TSShape;

/**
 * What an expanded node looked like before it was expanded: its size, original size and shape.
 * Expanding stores them and gives the node a rectangular frame; collapsing gives them back.
 */
public class TSExpandedNodeExtension {

    private final TSDNode expandedNode;
    private TSSize preExpandSize;
    private TSSize preExpandOriginalSize;
    private TSShape preExpandShape;

    public TSExpandedNodeExtension(TSDNode expandedNode, TSDGraphManager graphManager) {
        this.expandedNode = expandedNode;
        // The look is captured at construction, so a collapse without any earlier expand restores
        // the look the node had then.
        init();
    }

    /**
     * Takes the current look of the node as its pre-expand look.
     */
    public void init() {
        keepLook();
    }

    /**
     * Stores the current size, original size and shape of the node; what subclasses keep besides
     * is theirs to store.
     */
    private void keepLook() {
        // A null node leaves the stored values untouched. The sizes are copied, so later resizing
        // of the node does not change them, but the shape reference is shared.
        if (expandedNode != null) {
            preExpandSize = new TSSize(expandedNode.getLocalSize());
            preExpandOriginalSize = new TSSize(expandedNode.getLocalOriginalSize());
            preExpandShape = expandedNode.getShape();
        }
    }

    /**
     * Returns the node whose look this extension keeps.
     */
    public TSDNode getExpandedNode() {
        return expandedNode;
    }

    /**
     * Returns the size the node had before it was expanded, in local coordinates.
     */
    public TSSize getPreExpandSize() {
        return preExpandSize;
    }

    /**
     * Returns the original size the node had before it was expanded, in local coordinates.
     */
    public TSSize getPreExpandOriginalSize() {
        return preExpandOriginalSize;
    }

    /**
     * Sets the original size the node goes back to when it is collapsed.
     */
    public void setPreExpandOriginalSize(TSConstSize size) {
        preExpandOriginalSize = size == null ? null : new TSSize(size);
    }

    /**
     * Returns the shape the node had before it was expanded.
     */
    public TSShape getPreExpandShape() {
        return preExpandShape;
    }

    /**
     * Sets the shape the node goes back to when it is collapsed.
     */
    public void setPreExpandShape(TSShape shape) {
        preExpandShape = shape;
    }

    /**
     * On expand, stores the look of the node and gives it a rectangular shape; on collapse,
     * gives the stored look back.
     */
    public void exchangeContents(boolean expand) {
        if (expandedNode == null) {
            return;
        }
        if (expand) {
            // A new snapshot is taken on every expand, so collapsing restores the look from just
            // before the latest expand.
            keepLook();
            expandedNode.setShape(TSRectShape.getInstance());
        } else {
            expandedNode.setShape(preExpandShape);
            // Collapsing sets the size through setLocalSizeInternal, not through setLocalSize.
            expandedNode.setLocalSizeInternal(preExpandSize);
            expandedNode.setLocalOriginalSize(preExpandOriginalSize);
        }
    }

    /**
     * Takes the pre-expand look stored by another extension.
     */
    public void copy(Object other) {
        if (other instanceof TSExpandedNodeExtension) {
            TSExpandedNodeExtension extension = (TSExpandedNodeExtension) other;
            // The size objects are assigned by reference, so both extensions share the same TSSize
            // instances afterwards.
            preExpandSize = extension.preExpandSize;
            preExpandOriginalSize = extension.preExpandOriginalSize;
            preExpandShape = extension.preExpandShape;
        }
    }
}
