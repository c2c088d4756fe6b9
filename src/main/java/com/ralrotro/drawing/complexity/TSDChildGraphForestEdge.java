/*
 * Links a node to its child graph and carries two flags, expanded and folder, which are
 * package-private so classes in this package can write them. The expanded node extension is
 * created lazily by the nesting manager of the node's graph manager.
 */
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;

/**
 * The link between a node and its child graph. It keeps the expanded node extension: what the
 * node looked like before its child graph was shown in it.
 */
public class TSDChildGraphForestEdge {

    private final TSDNode node;
    private final TSDGraph childGraph;
    private TSExpandedNodeExtension expandedNodeExtension;
    /**
     * Neither flag is set here. expanded has no setter in this class.
     */
    boolean expanded;
    boolean folder;

    public TSDChildGraphForestEdge(TSDNode node, TSDGraph childGraph) {
        this.node = node;
        this.childGraph = childGraph;
    }

    /**
     * Returns the child graph this link leads to.
     */
    public TSDGraph getChildGraph() {
        return childGraph;
    }

    /**
     * Tells whether the child graph is shown inside the node.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Tells whether the child graph holds the nodes folded into the node.
     */
    public boolean isFolder() {
        return folder;
    }

    /**
     * Sets whether the child graph holds the nodes folded into the node, as when a folded
     * drawing is read back.
     */
    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    /**
     * Returns the extension of the node, made by the nesting manager of its graph manager on
     * first use.
     */
    public TSExpandedNodeExtension getExpandedNodeExtension() {
        // When the node's graph manager is not a TSDGraphManager, the extension stays null and the
        // next call tries again. Once made, it is kept.
        if (expandedNodeExtension == null && node.getOwnerGraphManager() instanceof TSDGraphManager) {
            expandedNodeExtension = TSNestingManager.getManager(
                (TSDGraphManager) node.getOwnerGraphManager()).newExpandedNodeExtension(node);
        }
        return expandedNodeExtension;
    }
}
