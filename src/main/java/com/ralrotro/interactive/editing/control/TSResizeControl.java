package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;

import java.util.List;
import java.util.Vector;

/**
 * Tool for resizing a parameterized graph object.
 * The caller initializes a resize control via the
 * {@link #init(TSSolidGeometricObject,int) init()} method on a user command, indicating which object to resize and
 * how it is to be resized.
 * <p>
 * The caller then invokes the resizing operation and can track progress using the following methods:
 * <ul>
 * <li>{@link #onStart() onStart()} initiates the resizing process from the object's initial bounds.</li>
 * <li>{@link #onDragTo(double,double) onDragTo()} changes the geometry of the object in accordance with the "drag" of the mouse or other pointer.</li>
 * <li>{@link #onDropAt(double,double) onDropAt()} completes the resizing operation.</li>
 * <li>{@link #reset() reset()} resets the resize control.</li>
 * <li>{@link #onCancel() onCancel()} cancels the resizing operation.</li>
 * </ul>
 * <p>
 * The control can be in any one of the following states:
 * <ul>
 * <li><b>Idle</b>.</li>
 * <li><b>Resizing</b>.</li>
 * <li><b>Done</b>.</li>
 * <li><b>Aborted</b>.</li>
 * </ul>
 */
public class TSResizeControl {

    /**
     * The resize control is initialized and waiting for the resize operation
     * to start.
     */
    public static final int IDLE = 100;
    /**
     * The resize control is currently resizing the object according to the
     * resize mode.
     */
    public static final int RESIZING = 200;
    /**
     * The resize control is finished resizing the object.
     */
    public static final int DONE = 300;
    /**
     * The resize operation was cancelled.
     */
    public static final int ABORTED = 400;

    /**
     * Mode value indicating that no resize operation is defined. This is the
     * value of {@link #getResizeMode()} when the control is not initialized.
     */
    public static final int MODE_INVALID = 0;
    /**
     * Mode value indicating that the top edge of the bounding rectangle is
     * being shifted to resize the object from the top.
     */
    public static final int MODE_TOP = 1;
    /**
     * Mode value indicating that the bottom edge of the bounding rectangle is
     * being shifted to resize the object from the bottom.
     */
    public static final int MODE_BOTTOM = 2;
    /**
     * Mode value indicating that the right edge of the bounding rectangle is
     * being shifted to resize the object from the right.
     */
    public static final int MODE_RIGHT = 4;
    /**
     * Mode value indicating that the left edge of the bounding rectangle is
     * being shifted to resize the object from the left.
     */
    public static final int MODE_LEFT = 8;
    /**
     * Mode value indicating that the top-right edge of the bounding rectangle
     * is being shifted to resize the object from the top-right.
     */
    public static final int MODE_TOP_RIGHT = MODE_RIGHT | MODE_TOP;
    /**
     * Mode value indicating that the top-left edge of the bounding rectangle
     * is being shifted to resize the object from the top-left.
     */
    public static final int MODE_TOP_LEFT = MODE_LEFT | MODE_TOP;
    /**
     * Mode value indicating that the bottom-right edge of the bounding
     * rectangle is being shifted to resize the object from the bottom-right.
     */
    public static final int MODE_BOTTOM_RIGHT = MODE_RIGHT | MODE_BOTTOM;
    /**
     * Mode value indicating that the bottom-left edge of the bounding
     * rectangle is being shifted to resize the object from the bottom-left.
     */
    public static final int MODE_BOTTOM_LEFT = MODE_LEFT | MODE_BOTTOM;

    /**
     * Grapple value indicating that no grapple is selected.
     */
    public static final int INVALID_GRAPPLE = 0;
    /**
     * Grapple value indicating that the north grapple is selected.
     */
    public static final int GRAPPLE_N = MODE_TOP;
    /**
     * Grapple value indicating that the south grapple is selected.
     */
    public static final int GRAPPLE_S = MODE_BOTTOM;
    /**
     * Grapple value indicating that the east grapple is selected.
     */
    public static final int GRAPPLE_E = MODE_RIGHT;
    /**
     * Grapple value indicating that the west grapple is selected.
     */
    public static final int GRAPPLE_W = MODE_LEFT;
    /**
     * Grapple value indicating that the center grapple is selected.
     */
    public static final int GRAPPLE_C = 16;
    /**
     * Grapple value indicating that the north-east grapple is selected.
     */
    public static final int GRAPPLE_NE = MODE_TOP_RIGHT;
    /**
     * Grapple value indicating that the north-west grapple is selected.
     */
    public static final int GRAPPLE_NW = MODE_TOP_LEFT;
    /**
     * Grapple value indicating that the south-east grapple is selected.
     */
    public static final int GRAPPLE_SE = MODE_BOTTOM_RIGHT;
    /**
     * Grapple value indicating that the south-west grapple is selected.
     */
    public static final int GRAPPLE_SW = MODE_BOTTOM_LEFT;

    /**
     * The object being resized. It is set by a valid init, cleared by onDropAt, and kept after
     * onCancel.
     */
    TSSolidGeometricObject target;
    /**
     * This is filled only by init for a TSDNode target and emptied by onDropAt. It stays null
     * until a node target has been initialized.
     */
    Vector affectedEdges;
    Vector affectedNodeLabels;
    /**
     * This is a bit set of MODE_TOP (1), MODE_BOTTOM (2), MODE_RIGHT (4) and MODE_LEFT (8).
     * onDragTo may swap a bit for its opposite when the pointer crosses the fixed side.
     */
    int resizeMode;
    /**
     * These are the bounds built up during a drag. Height is computed as top minus bottom
     * throughout.
     */
    double newLeft, newRight, newTop, newBottom;
    /**
     * Bounds captured by onStart; onCancel and onDropAt put them back before finishing.
     */
    double oldLeft, oldBottom, oldRight, oldTop;
    /**
     * Captured by onStart for a node target only, and restored by onCancel.
     */
    double originalWidth, originalHeight;
    int state;
    boolean preventInversion;

    /**
     * Creates a new resize control.
     */
    public TSResizeControl() {
        // Calling init with a null target leaves a new control in DONE with MODE_INVALID, so
        // onStart does nothing until init gets an owned target.
        resetResizeMode(MODE_INVALID);
        init(null, MODE_INVALID);
    }

    /**
     * Initializes this resize control to the idle state.
     * 
     * @param target the owned graph object to resize
     * @param newResizeMode the mode in which the object is to be resized; the
     *            mode can be any one of the supported resize modes
     */
    public void init(TSSolidGeometricObject target, int newResizeMode) {
        // An invalid call only moves the state to DONE. The target, mode and lists from an earlier
        // init are not touched.
        if (target == null || !target.isOwned() ||
                newResizeMode == MODE_INVALID) {
            setState(TSResizeControl.DONE);
        } else {
            setResizeMode(newResizeMode);
            this.target = target;
            // Only a node collects attached edges and labels to refresh while it is resized.
            if (target instanceof TSDNode) {
                TSDNode node = (TSDNode) target;
                affectedEdges = new Vector();
                affectedEdges.addAll(node.inEdges());
                affectedEdges.addAll(node.outEdges());
                // Intergraph edges are scanned in the graph manager. Only viewable ones whose
                // source or target is this node are kept.
                for (final Object o : node.getOwnerGraph()
                        .getOwnerGraphManager().intergraphEdges()) {
                    TSEdge interEdge = (TSEdge) o;
                    if (((TSDNode) interEdge.getSourceNode() != node &&
                            (TSDNode) interEdge.getTargetNode() != node) ||
                            !interEdge.isViewable()) {
                        continue;
                    }
                    getAffectedEdges().add(interEdge);
                }
                affectedNodeLabels = new Vector();
                getAffectedNodeLabels().addAll(node.labels());
            }
            // Every valid init turns inversion back on, so setPreventResizeInversion must be
            // called after init to keep it off.
            preventInversion = false;
            setState(TSResizeControl.IDLE);
        }
    }

    /**
     * Obtains the grapple at which the cursor was clicked.
     * 
     * @return one of the following values: {@link #GRAPPLE_N}, {@link #GRAPPLE_S}, {@link #GRAPPLE_E}, {@link #GRAPPLE_W}, {@link #GRAPPLE_C}, {@link #GRAPPLE_NE}, {@link #GRAPPLE_NW}, {@link #GRAPPLE_SE}, or {@link #GRAPPLE_SW}
     */
    public int getGrapple() {
        // Grapple values equal the mode values (GRAPPLE_NE == MODE_TOP_RIGHT == 5), so the mode
        // doubles as the grapple.
        return this.getResizeMode();
    }

    /**
     * Obtains the type of resize mode selected.
     * 
     * @return one of the following values: {@link #MODE_INVALID}, {@link #MODE_TOP}, {@link #MODE_BOTTOM}, {@link #MODE_RIGHT},
     *         {@link #MODE_LEFT}, {@link #MODE_TOP_RIGHT}, {@link #MODE_TOP_LEFT}, {@link #MODE_BOTTOM_RIGHT}, or
     *         {@link #MODE_BOTTOM_LEFT}; by default, this is the {@link #MODE_INVALID} mode
     */
    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * Starts the resize process.
     * 
     * @see #IDLE
     * @see #RESIZING
     */
    public void onStart() {
        // onStart needs a prior valid init. A second call during RESIZING is ignored, so the start
        // bounds are not overwritten.
        if (this.getState() != TSResizeControl.IDLE || this.target == null) {
            return;
        }
        // Old and new bounds start equal; only the new ones move with each drag.
        newLeft = oldLeft = target.getLocalLeft();
        newBottom = oldBottom = target.getLocalBottom();
        newRight = oldRight = target.getLocalRight();
        newTop = oldTop = target.getLocalTop();
        if (target instanceof TSDNode) {
            TSDNode node = (TSDNode) target;
            originalWidth = node.getLocalOriginalWidth();
            originalHeight = node.getLocalOriginalHeight();
        }
        this.setState(TSResizeControl.RESIZING);
    }

    /**
     * Repeatedly offsets the position of one or more edges of the resize
     * rectangle associated with the target object so as to resize the
     * object. The edges that are offset depends on the resizing mode in effect
     * at the time it is called.
     * 
     * @see #RESIZING
     */
    public void onDragTo(double newOvalBoundWorldX, double newOvalBoundWorldY) {
        if (this.getState() != TSResizeControl.RESIZING || this.target == null) {
            return;
        }
        // Only the dragged side moves and the opposite side stays fixed. Example: bottom 0, top
        // 50, MODE_TOP; dragging to y 80 gives height 80, while dragging to y -20 gives height
        // -20, which triggers inversion below.
        double width = newRight - newLeft;
        double height = newTop - newBottom;
        // store current resize mode
        int oldResizeMode = getResizeMode();
        // Each test checks a single side bit. Corner modes therefore change both width and height,
        // and GRAPPLE_C (16) changes neither.
        if ((oldResizeMode & MODE_TOP) != 0) {
            height = newOvalBoundWorldY - newBottom;
        } else if ((oldResizeMode & MODE_BOTTOM) != 0) {
            height = newTop - newOvalBoundWorldY;
        }
        if ((oldResizeMode & MODE_LEFT) != 0) {
            width = newRight - newOvalBoundWorldX;
        } else if ((oldResizeMode & MODE_RIGHT) != 0) {
            width = newOvalBoundWorldX - newLeft;
        }
        // The node or label may adjust the requested size. The size read back from the target is
        // used below, not the raw width and height.
        TSSize size = computeSize(width, height, null);
        this.applySize(size);
        TSConstSize objectSize = target.getLocalSize();
        // A negative extent means the pointer crossed the fixed side. All decisions use the mode
        // captured before any flip.
        if (!preventInversion && (width < 0.0 || height < 0.0)) {
            if (width < 0.0) {
                if ((oldResizeMode & MODE_LEFT) != 0) {
                    // XOR clears the dragged side bit and OR sets the opposite one, e.g. MODE_LEFT
                    // (8) becomes MODE_RIGHT (4). The fixed side then moves to where the old fixed
                    // edge was.
                    int newResizeMode = oldResizeMode ^ MODE_LEFT;
                    newResizeMode |= MODE_RIGHT;
                    setResizeMode(newResizeMode);
                    newLeft = newRight;
                    newRight = newLeft + objectSize.getWidth();
                } else if ((oldResizeMode & MODE_RIGHT) != 0) {
                    // Example: left 0, right 100, MODE_RIGHT, drag to x -30. The mode becomes
                    // MODE_LEFT, newRight becomes 0, and newLeft becomes 0 minus the adjusted
                    // width.
                    int newResizeMode = oldResizeMode ^ MODE_RIGHT;
                    newResizeMode |= MODE_LEFT;
                    setResizeMode(newResizeMode);
                    newRight = newLeft;
                    newLeft = newRight - objectSize.getWidth();
                }
            }
            if (height < 0.0) {
                if ((oldResizeMode & MODE_TOP) != 0) {
                    int newResizeMode = getResizeMode() ^ MODE_TOP;
                    newResizeMode |= MODE_BOTTOM;
                    setResizeMode(newResizeMode);
                    newTop = newBottom;
                    newBottom = newTop - objectSize.getHeight();
                } else if ((oldResizeMode & MODE_BOTTOM) != 0) {
                    int newResizeMode = getResizeMode() ^ MODE_BOTTOM;
                    newResizeMode |= MODE_TOP;
                    setResizeMode(newResizeMode);
                    newBottom = newTop;
                    newTop = newBottom + objectSize.getHeight();
                }
            }
        } else {
            // No crossing occurred, so the dragged side is placed at the adjusted size's distance
            // from the fixed side.
            if ((oldResizeMode & MODE_TOP) != 0) {
                newTop = newBottom + objectSize.getHeight();
            } else if ((oldResizeMode & MODE_BOTTOM) != 0) {
                newBottom = newTop - objectSize.getHeight();
            }
            if ((oldResizeMode & MODE_LEFT) != 0) {
                newLeft = newRight - objectSize.getWidth();
            } else if ((oldResizeMode & MODE_RIGHT) != 0) {
                newRight = newLeft + objectSize.getWidth();
            }
        }
        // During a drag the rectangle is only assigned. The public setLocalBounds is called once,
        // in onDropAt.
        TSRect adjustedBounds = computeBounds(newLeft, newBottom, newRight, newTop, null);
        this.storeBounds(adjustedBounds);
        // update the label bounds of the affected edges and of the node
        if (target instanceof TSDNode) {
            TSDNode node = (TSDNode) target;
            for (final Object o : getAffectedEdges()) {
                TSDEdge affectedEdge = (TSDEdge) o;
                affectedEdge.ltUpdateBoundsOfLabels();
            }
            node.ltUpdateBoundsOfLabels();
        }
        return;
    }

    /**
     * Ends the resize process.
     * 
     * @see #DONE
     */
    public void onDropAt(double newOvalBoundWorldX, double newOvalBoundWorldY) {
        if (this.getState() == TSResizeControl.RESIZING && this.target != null) {
            // The drop position is applied as one last drag step.
            this.onDragTo(newOvalBoundWorldX, newOvalBoundWorldY);
            // The start bounds are put back first, so the single setLocalBounds call goes from the
            // bounds at onStart to the final bounds rather than from the last drag position.
            TSRect oldRect = computeBounds(oldLeft, oldBottom, oldRight, oldTop, null);
            this.storeBounds(oldRect);
            TSRect newRect = computeBounds(newLeft, newBottom, newRight, newTop, null);
            this.applyBounds(newRect);
            // These are the same lists returned by getAffectedEdges and getAffectedNodeLabels, so
            // callers holding them see them emptied.
            if (affectedEdges != null) {
                affectedEdges.clear();
            }
            if (affectedNodeLabels != null) {
                affectedNodeLabels.clear();
            }
            // After this, getOldOriginalSize returns null and every drag, drop or cancel call does
            // nothing until init.
            target = null;
            this.setState(TSResizeControl.DONE);
        }
    }

    /**
     * Cancels the resize process and restores the original geometry of the
     * target object.
     * 
     * @see #ABORTED
     */
    public void onCancel() {
        if (this.getState() != TSResizeControl.RESIZING || this.target == null) {
            return;
        }
        // Only the assign path is used, so a cancelled resize never calls setLocalBounds.
        TSRect bounds = computeBounds(oldLeft, oldBottom, oldRight, oldTop, null);
        storeBounds(bounds);
        if (target instanceof TSDNode) {
            TSDNode node = (TSDNode) target;
            // storeBounds has just set the original size from the start bounds; this puts back the
            // value read at onStart.
            node.setLocalOriginalSize(originalWidth, originalHeight);
            for (final Object input : node.inEdges()) {
                TSDEdge edge = (TSDEdge) input;
                edge.ltUpdateBoundsOfLabels();
            }
            for (final Object output : node.outEdges()) {
                TSDEdge edge = (TSDEdge) output;
                edge.ltUpdateBoundsOfLabels();
            }
            node.ltUpdateBoundsOfLabels();
        }
        // The target is kept. reset() then moves ABORTED to DONE.
        this.setState(TSResizeControl.ABORTED);
    }

    /**
     * Sets the local size of the target object while resizing and updates
     * the new bounds accordingly.
     * 
     * @param width the new width
     * @param height the new height
     */
    public void setLocalSize(double width, double height) {
        // This lets the caller override the size mid-drag. The new bounds are re-read from the
        // target so the next onDragTo starts from them.
        if (this.getState() == TSResizeControl.RESIZING && this.target != null) {
            target.setLocalSize(width, height);
            newLeft = target.getLocalLeft();
            newTop = target.getLocalTop();
            newRight = target.getLocalRight();
            newBottom = target.getLocalBottom();
        }
    }

    /**
     * Resets the resize control from the aborted state to the done state.
     * 
     * @see #DONE
     * @see #ABORTED
     */
    public void reset() {
        // Only ABORTED moves; IDLE, RESIZING and DONE are left as they are.
        if (this.getState() == TSResizeControl.ABORTED) {
            this.setState(TSResizeControl.DONE);
        }
    }

    private void setState(int newState) {
        this.state = newState;
    }

    private void resetResizeMode(int mode) {
        this.setResizeMode(mode);
    }

    private void setResizeMode(int mode) {
        this.resizeMode = mode;
    }

    /**
     * Sets boolean value controlling if resizing this node can invert it.
     * 
     * @param newPreventResizeInversion if <code>true</code> then the resize
     *            direction is not flipped when the object is dragged past its
     *            opposite edge; if <code>false</code> it is flipped
     */
    public void setPreventResizeInversion(boolean newPreventResizeInversion) {
        this.preventInversion = newPreventResizeInversion;
    }

    /**
     * Obtains boolean value of node inversion behaviour.
     * 
     * @return boolean value describing if resizing a node can invert it
     */
    public boolean getPreventResizeInversion() {
        return this.preventInversion;
    }

    /**
     * Obtains the list of edges connected to the target node whose labels
     * are updated during the resizing operation.
     * 
     * @return the list of edges
     */
    public List getAffectedEdges() {
        return affectedEdges;
    }

    /**
     * Obtains a list of labels to adjust during the resizing operation of the
     * target object.
     * 
     * @return the node labels affected
     */
    public List getAffectedNodeLabels() {
        return affectedNodeLabels;
    }

    /**
     * Obtains the current state of the resize control.
     * 
     * @return one of the following values: {@link #IDLE}, {@link #RESIZING}, {@link #DONE}, or {@link #ABORTED}; by default, this is the {@link #DONE} state
     */
    public int getState() {
        return state;
    }

    /**
     * Obtains the rectangle that represents the initial size of the resize
     * target object at the beginning of the resize operation.
     * 
     * @return the bounds at the beginning of the resize operation
     */
    public TSConstRect getOldBounds() {
        return new TSConstRect(oldLeft, oldTop, oldRight, oldBottom);
    }

    /**
     * Obtains rectangle that represents the new size of the resize target
     * object during the resize operation.
     * 
     * @return the new bounds that represent the current size of the
     *         target being resized
     */
    public TSConstRect getNewBounds() {
        return new TSConstRect(newLeft, newTop, newRight, newBottom);
    }

    /**
     * Obtains the original size of the resize operation.
     * 
     * @return the original size of the resize operation if the target is a
     *         <code>TSDNode</code>; <code>null</code> otherwise
     */
    public TSConstSize getOldOriginalSize() {
        // This also returns null once onDropAt has cleared the target.
        TSConstSize size = null;
        if (target instanceof TSDNode) {
            size = new TSConstSize(originalWidth, originalHeight);
        }
        return size;
    }

    /**
     * For targets other than TSDNode and TSLabel the given rectangle is returned unchanged, and
     * the callers pass null.
     */
    private TSRect computeBounds(double left, double bottom, double right,
            double top, TSRect bounds) {
        if (target instanceof TSDNode) {
            bounds = ((TSDNode) target).adjustBounds(left, bottom,
                    right, top, bounds);
        } else if (target instanceof TSLabel) {
            bounds = ((TSLabel) target).adjustBounds(left, bottom,
                    right, top, bounds);
        }
        return bounds;
    }

    /**
     * For targets other than TSDNode and TSLabel the given size is returned unchanged, and the
     * caller passes null.
     */
    private TSSize computeSize(double width, double height, TSSize size) {
        if (target instanceof TSDNode) {
            size = ((TSDNode) target).adjustSize(width, height, size);
        } else if (target instanceof TSLabel) {
            size = ((TSLabel) target).adjustSize(width, height, size);
        }
        return size;
    }

    /**
     * Applies the given bounds to the target object.
     * 
     * @param lrBounds the bounds; the value of this parameter cannot be
     *            <code>null</code>
     */
    private void applyBounds(TSRect lrBounds) {
        // This goes through the target's public setter, unlike storeBounds and applySize, which
        // use the assign methods.
        target.setLocalBounds(lrBounds.getLeft(), lrBounds.getBottom(),
                lrBounds.getRight(), lrBounds.getTop());
    }

    /**
     * Assigns the given bounds to the target object.
     * 
     * @param lrBounds the bounds; the value of this parameter cannot be <code>null</code>
     */
    private void storeBounds(TSRect lrBounds) {
        double left = lrBounds.getLeft();
        double bottom = lrBounds.getBottom();
        double right = lrBounds.getRight();
        double top = lrBounds.getTop();
        // For a node the original size is set to the new extent too, e.g. left 10, right 60,
        // bottom 0, top 30 gives 50 by 30.
        if (target instanceof TSDNode) {
            ((TSDNode) target).assignBounds(left, bottom, right, top);
            ((TSDNode) target).assignOriginalSize(right - left, top - bottom);
        } else if (target instanceof TSLabel) {
            ((TSLabel) target).assignBounds(left, bottom, right, top);
        }
    }

    /**
     * Assigns the given size (width and height) to the target object.
     * 
     * @param lrSize the size; the value of this parameter cannot be
     *            <code>null</code>
     */
    private void applySize(TSSize lrSize) {
        double width = lrSize.getWidth();
        double height = lrSize.getHeight();
        if (target instanceof TSDNode) {
            ((TSDNode) target).assignSize(width, height);
        } else if (target instanceof TSLabel) {
            ((TSLabel) target).assignSize(width, height);
        }
    }
}
