/*
 * Stores a label's position as an offset from the local center of its owner. getLocalCenter adds
 * the offset back on every call, so the label follows its owner when the owner moves. assignCenter
 * writes the offsets silently, while both setOffset methods go through setLocalCenter instead.
 * copy carries the offsets over from another label of the same kind.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSGraphObject;

/**
 * A label placed at an offset from the center of its owner, a node or a connector.
 */
public abstract class TSRectangularObjectLabel extends TSLabel {

    /**
     * These offsets are package-private, so other classes in this package can read and write them
     * directly.
     */
    double offsetX;
    double offsetY;

    protected TSRectangularObjectLabel() {
    }


    /**
     * An owner that is not a solid geometric object, or a null owner, attaches the label at the
     * origin.
     */
    TSConstPoint getLocalAttachmentPoint() {
        TSGraphObject owner = getOwner();
        if (owner instanceof TSSolidGeometricObject) {
            return ((TSSolidGeometricObject) owner).getLocalCenter();
        }
        return new TSPoint(0, 0);
    }

    /**
     * Returns the center of this label in local coordinates: its offset from the center of its
     * owner.
     */
    public TSConstPoint getLocalCenter() {
        TSConstPoint attachment = getLocalAttachmentPoint();
        return new TSPoint(attachment.getX() + offsetX, attachment.getY() + offsetY);
    }

    /**
     * Places the center of this label, in local coordinates, without notifying anyone; the offset
     * from its owner follows.
     */
    public void assignCenter(double x, double y) {
        TSConstPoint attachment = getLocalAttachmentPoint();
        offsetX = x - attachment.getX();
        offsetY = y - attachment.getY();
    }

    /**
     * Places this label at the given offset from the center of its owner.
     */
    public void setOffset(double x, double y) {
        TSConstPoint attachment = getLocalAttachmentPoint();
        setLocalCenter(attachment.getX() + x, attachment.getY() + y);
    }

    /**
     * Places this label beside its owner, as the orientation says: "Left" or "Right" of it, or
     * else centered on it, and at the given vertical offset from its center.
     */
    public void setOffset(String orientation, double y) {
        double x = 0;
        if (getOwner() instanceof TSSolidGeometricObject) {
            // This is half the owner's width plus half the label's width, which puts the label
            // edge to edge with its owner. For an owner 40 wide and a label 20 wide, the offset is
            // 30.
            double beside = (((TSSolidGeometricObject) getOwner()).getLocalWidth() + width) / 2;
            // Any other orientation, including null, leaves x at 0, which centers the label on its
            // owner.
            if ("Left".equalsIgnoreCase(orientation)) {
                x = -beside;
            } else if ("Right".equalsIgnoreCase(orientation)) {
                x = beside;
            }
        }
        setOffset(x, y);
    }

    /**
     * Returns the x offset of the center of this label from the center of its owner.
     */
    public double getOffsetX() {
        return offsetX;
    }

    /**
     * Returns the y offset of the center of this label from the center of its owner.
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Makes this label like the source label: its offset as well.
     */
    public void copy(Object source, boolean deep) {
        // The offsets are copied only from another label of this kind. Any other source gets only
        // what the superclass copies.
        super.copy(source, deep);
        if (source instanceof TSRectangularObjectLabel) {
            offsetX = ((TSRectangularObjectLabel) source).offsetX;
            offsetY = ((TSRectangularObjectLabel) source).offsetY;
        }
    }
}
