/*
 * Stores a current and an original margin and nested view spacing for each side of one graph, and
 * tells that graph when a value changes. Margin changes end in graph.boundsChanged and spacing
 * changes in graph.nestedViewSpacingChanged, each only when a graph was given. Margins start at 0
 * and spacings at NaN, which the getters read as the shared default, so unset spacings follow
 * later changes to that default. The graph's isUpdateOriginalMargins flag decides whether a plain
 * margin setter also moves the original.
 */
package com.ralrotro.drawing;

import java.io.Serializable;

/**
 * Holds the margins of a graph and the spacing between a nested graph and the frame of the
 * expanded node that shows it.
 * <p>
 * The frame bounds of a graph are its local bounds grown by the current margins. Each margin
 * and spacing also has an original value: the plain setters set both, while the
 * <code>...Internal</code> setters change the current value only, as when a layout or a resized
 * expanded node widens the frame. A spacing that was never set follows
 * {@link #NESTED_VIEW_SPACING}.
 */
public class TSGraphTailor implements Serializable {

    /**
     * The nested view spacing of every tailor whose spacing has not been set.
     */
    public static double NESTED_VIEW_SPACING = 5.0;

    /**
     * Indices into the four per-side arrays. The loop in setNestedViewSpacing relies on LEFT to
     * BOTTOM running 0 to 3 without gaps.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;

    /**
     * May be null; then the setters store values without notifying anyone, and the plain margin
     * setters always update the originals.
     */
    private final TSDGraph graph;
    /**
     * Every margin starts at 0.0, the default value of a new double array.
     */
    private final double[] margins = new double[4];
    private final double[] originalMargins = new double[4];
    /**
     * NaN marks a spacing as unset, and spacing() then answers NESTED_VIEW_SPACING instead.
     * Storing NaN later puts that side back on the default.
     */
    private final double[] spacings = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
    private final double[] originalSpacings = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};

    public TSGraphTailor(TSDGraph graph) {
        this.graph = graph;
    }

    // margins

    /**
     * Returns the current left margin.
     */
    public double getLeftMargin() {
        return margins[LEFT];
    }

    /**
     * Returns the current right margin.
     */
    public double getRightMargin() {
        return margins[RIGHT];
    }

    /**
     * Returns the current top margin.
     */
    public double getTopMargin() {
        return margins[TOP];
    }

    /**
     * Returns the current bottom margin.
     */
    public double getBottomMargin() {
        return margins[BOTTOM];
    }

    /**
     * Sets the left margin, and the original one too while the graph updates its original margins.
     */
    public void setLeftMargin(double margin) {
        setMargin(LEFT, margin);
    }

    /**
     * Sets the right margin, and the original one too while the graph updates its original margins.
     */
    public void setRightMargin(double margin) {
        setMargin(RIGHT, margin);
    }

    /**
     * Sets the top margin, and the original one too while the graph updates its original margins.
     */
    public void setTopMargin(double margin) {
        setMargin(TOP, margin);
    }

    /**
     * Sets the bottom margin, and the original one too while the graph updates its original
     * margins.
     */
    public void setBottomMargin(double margin) {
        setMargin(BOTTOM, margin);
    }

    /**
     * Sets the current left margin only.
     */
    public void setLeftMarginInternal(double margin) {
        setMarginInternal(LEFT, margin);
    }

    /**
     * Sets the current right margin only.
     */
    public void setRightMarginInternal(double margin) {
        setMarginInternal(RIGHT, margin);
    }

    /**
     * Sets the current top margin only.
     */
    public void setTopMarginInternal(double margin) {
        setMarginInternal(TOP, margin);
    }

    /**
     * Sets the current bottom margin only.
     */
    public void setBottomMarginInternal(double margin) {
        setMarginInternal(BOTTOM, margin);
    }

    /**
     * Returns the original left margin.
     */
    public double getOriginalLeftMargin() {
        return originalMargins[LEFT];
    }

    /**
     * Returns the original right margin.
     */
    public double getOriginalRightMargin() {
        return originalMargins[RIGHT];
    }

    /**
     * Returns the original top margin.
     */
    public double getOriginalTopMargin() {
        return originalMargins[TOP];
    }

    /**
     * Returns the original bottom margin.
     */
    public double getOriginalBottomMargin() {
        return originalMargins[BOTTOM];
    }

    /**
     * Sets the original left margin only.
     */
    public void setOriginalLeftMargin(double margin) {
        originalMargins[LEFT] = margin;
    }

    /**
     * Sets the original right margin only.
     */
    public void setOriginalRightMargin(double margin) {
        originalMargins[RIGHT] = margin;
    }

    /**
     * Sets the original top margin only.
     */
    public void setOriginalTopMargin(double margin) {
        originalMargins[TOP] = margin;
    }

    /**
     * Sets the original bottom margin only.
     */
    public void setOriginalBottomMargin(double margin) {
        originalMargins[BOTTOM] = margin;
    }

    /**
     * Sets the current margin, and the original one too while the graph updates its original
     * margins.
     */
    private void setMargin(int side, double margin) {
        // The original is written before the current value, so whatever boundsChanged triggers in
        // the graph already sees the new original. With no graph there is no flag to consult, so
        // the original is always taken.
        if (graph == null || graph.isUpdateOriginalMargins()) {
            originalMargins[side] = margin;
        }
        setMarginInternal(side, margin);
    }

    private void setMarginInternal(int side, double margin) {
        // An equal value skips the notification. NaN never equals itself, so storing NaN notifies
        // on every call.
        if (margins[side] != margin) {
            margins[side] = margin;
            if (graph != null) {
                // Any real change alters the frame, so the graph is told to recompute its bounds.
                graph.boundsChanged();
            }
        }
    }

    // nested view spacings

    /**
     * Returns the current spacing left of the nested graph in its expanded node.
     */
    public double getLeftNestedViewSpacing() {
        return spacing(spacings, LEFT);
    }

    /**
     * Returns the current spacing right of the nested graph in its expanded node.
     */
    public double getRightNestedViewSpacing() {
        return spacing(spacings, RIGHT);
    }

    /**
     * Returns the current spacing above the nested graph in its expanded node.
     */
    public double getTopNestedViewSpacing() {
        return spacing(spacings, TOP);
    }

    /**
     * Returns the current spacing below the nested graph in its expanded node.
     */
    public double getBottomNestedViewSpacing() {
        return spacing(spacings, BOTTOM);
    }

    /**
     * Returns the original spacing left of the nested graph.
     */
    public double getOriginalLeftNestedViewSpacing() {
        return spacing(originalSpacings, LEFT);
    }

    /**
     * Returns the original spacing right of the nested graph.
     */
    public double getOriginalRightNestedViewSpacing() {
        return spacing(originalSpacings, RIGHT);
    }

    /**
     * Returns the original spacing above the nested graph.
     */
    public double getOriginalTopNestedViewSpacing() {
        return spacing(originalSpacings, TOP);
    }

    /**
     * Returns the original spacing below the nested graph.
     */
    public double getOriginalBottomNestedViewSpacing() {
        return spacing(originalSpacings, BOTTOM);
    }

    /**
     * Sets the spacing on all four sides.
     */
    public void setNestedViewSpacing(double spacing) {
        // The original and current values are set on all four sides before a single notification,
        // so the expanded node is refitted once rather than four times.
        for (int side = LEFT; side <= BOTTOM; side++) {
            originalSpacings[side] = spacing;
            spacings[side] = spacing;
        }
        spacingChanged();
    }

    /**
     * Sets the spacing below the nested graph, the original one as well, and fits its expanded node
     * again.
     */
    public void setBottomNestedViewSpacing(double spacing) {
        // The original is stored first, and the internal setter then stores the current value and
        // notifies, so the two are equal after this call.
        originalSpacings[BOTTOM] = spacing;
        setBottomNestedViewSpacingInternal(spacing);
    }

    /**
     * Sets the current spacing left of the nested graph only, and fits its expanded node again.
     */
    public void setLeftNestedViewSpacingInternal(double spacing) {
        // Unlike the margin setters, the spacing setters notify even when the value has not
        // changed.
        spacings[LEFT] = spacing;
        spacingChanged();
    }

    /**
     * Sets the current spacing right of the nested graph only, and fits its expanded node again.
     */
    public void setRightNestedViewSpacingInternal(double spacing) {
        spacings[RIGHT] = spacing;
        spacingChanged();
    }

    /**
     * Sets the current spacing above the nested graph only, and fits its expanded node again.
     */
    public void setTopNestedViewSpacingInternal(double spacing) {
        spacings[TOP] = spacing;
        spacingChanged();
    }

    /**
     * Sets the current spacing below the nested graph only, and fits its expanded node again.
     */
    public void setBottomNestedViewSpacingInternal(double spacing) {
        spacings[BOTTOM] = spacing;
        spacingChanged();
    }

    /**
     * Takes the margins and spacings of another tailor.
     */
    void copy(TSGraphTailor other) {
        // All four arrays are copied in full, NaN markers included, so unset spacings stay unset.
        // Neither boundsChanged nor nestedViewSpacingChanged is sent, and this tailor keeps its
        // own graph reference.
        System.arraycopy(other.margins, 0, margins, 0, 4);
        System.arraycopy(other.originalMargins, 0, originalMargins, 0, 4);
        System.arraycopy(other.spacings, 0, spacings, 0, 4);
        System.arraycopy(other.originalSpacings, 0, originalSpacings, 0, 4);
    }

    private static double spacing(double[] values, int side) {
        // Example: with values[TOP] at NaN and NESTED_VIEW_SPACING at 5.0 this returns 5.0. After
        // setTopNestedViewSpacingInternal(8) it returns 8, whatever the default is.
        return Double.isNaN(values[side]) ? NESTED_VIEW_SPACING : values[side];
    }

    /**
     * The spacing decides the size of the expanded node around the nested graph, so the node is
     * refitted.
     */
    private void spacingChanged() {
        // Without a graph there is no expanded node to refit, so the change is only stored.
        if (graph != null) {
            graph.nestedViewSpacingChanged();
        }
    }
}
