/*
 * Arranges page previews in a fixed grid of columns and rows, and converts between available space
 * and preview scale for that grid. With the layout manager set to null, doLayout places the
 * children itself, row by row in child order. The sizing and scale methods read the first
 * TSPagePreview only and multiply its size by the column or row count. Every method adds one gap
 * more than there are pages in that direction, because the grid has a gap before the first page
 * and after the last.
 */
package com.ralrotro.application.swing.export;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Holds the page previews of a multi-page print and lays them out as the pages are printed: a
 * grid of the given number of columns and rows, filled row by row, with a gap around and between
 * the pages. All pages have the same size, so the first one stands for all of them when sizes and
 * scales are computed.
 */
class TSPagePreviewContainer extends JPanel {

    /**
     * The number of page columns; the constructor keeps it at least 1.
     */
    int columns;

    /**
     * The number of page rows; the constructor keeps it at least 1.
     */
    int rows;

    /**
     * The gap in pixels before the first page, between neighbouring pages and after the last page,
     * in both directions.
     */
    int gap;

    /**
     * Creates a container for a grid of pages.
     *
     * @param columns the number of page columns.
     * @param rows the number of page rows.
     * @param gap the gap in pixels around and between the pages.
     * @param isDoubleBuffered whether the container paints through a buffer.
     */
    TSPagePreviewContainer(int columns, int rows, int gap, boolean isDoubleBuffered) {
        // With no layout manager, the placement of the children comes only from doLayout below.
        super(null, isDoubleBuffered);
        // Clamping to 1 keeps the modulo and division in doLayout and the divisions in the scale
        // methods from using zero; a count of 0 or less gives one column or row.
        this.columns = Math.max(columns, 1);
        this.rows = Math.max(rows, 1);
        this.gap = gap;
    }

    /**
     * Returns the gap in pixels around and between the pages.
     */
    public int getGap() {
        return gap;
    }

    /**
     * Sets the gap and lays the pages out again.
     */
    public void setGap(int gap) {
        this.gap = gap;
        revalidate();
        repaint();
    }

    /**
     * Returns the first page preview, which stands for all pages, or null without pages.
     */
    TSPagePreview getFirstPage() {
        for (Component component : getComponents()) {
            if (component instanceof TSPagePreview) {
                return (TSPagePreview) component;
            }
        }
        return null;
    }

    /**
     * Places the pages on their grid cells, at their preferred sizes.
     */
    public void doLayout() {
        Insets insets = getInsets();
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Dimension size = components[i].getPreferredSize();
            // Children fill the grid row by row; with 3 columns, child 4 lands in column 1 of row
            // 1.
            int column = i % columns;
            int row = i / columns;
            // Each cell takes the child's own preferred size. For example, with a gap of 10 and a
            // page width of 100, column 1 starts at insets.left + 10 + 110 = insets.left + 120.
            components[i].setBounds(insets.left + gap + column * (size.width + gap),
                insets.top + gap + row * (size.height + gap), size.width, size.height);
        }
    }

    /**
     * The size of the grid of pages at their current scale, gaps included.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        TSPagePreview page = getFirstPage();
        // Without pages the page size is 0 by 0, so the preferred size holds only the insets and
        // the gaps.
        Dimension size = page != null ? page.getPreferredSize() : new Dimension();
        // For example, 2 columns of 100-pixel pages with a gap of 10 give 2 * (100 + 10) + 10 =
        // 230 pixels plus the left and right insets.
        return new Dimension(insets.left + insets.right + columns * (size.width + gap) + gap,
            insets.top + insets.bottom + rows * (size.height + gap) + gap);
    }

    /**
     * Returns the scale at which the whole grid fits in the given width and height.
     *
     * @param width the available width.
     * @param height the available height.
     * @return the scale, or 0 without pages.
     */
    public double getFitInScale(int width, int height) {
        // The smaller of the two scales is the one at which both the width and the height fit.
        return Math.min(getScaleForWidth(width), getScaleForHeight(height));
    }

    /**
     * Returns the scale at which the columns of pages and their gaps fill the given width.
     */
    double getScaleForWidth(int width) {
        TSPagePreview page = getFirstPage();
        // Integer division sets the width left for each page, for example (500 - 3 * 10) / 2 = 235
        // for a width of 500, 2 columns and a gap of 10. Insets are not subtracted here, unlike in
        // getPreferredSize.
        return page == null ? 0.0 : page.getScaleForWidth((width - (columns + 1) * gap) / columns);
    }

    /**
     * Returns the scale at which the rows of pages and their gaps fill the given height.
     */
    double getScaleForHeight(int height) {
        TSPagePreview page = getFirstPage();
        // Same as the width case with rows: a height of 700, 3 rows and a gap of 10 leave (700 -
        // 40) / 3 = 220 pixels per page.
        return page == null ? 0.0 : page.getScaleForHeight((height - (rows + 1) * gap) / rows);
    }

    /**
     * Returns the width of the grid, gaps included, at the given scale.
     */
    int getWidthForScale(double scale) {
        TSPagePreview page = getFirstPage();
        // Without a page, the width is just the gaps: columns + 1 of them.
        int pageWidth = page == null ? 0 : page.getWidthAtScale(scale);
        return columns * (pageWidth + gap) + gap;
    }

    /**
     * Returns the height of the grid, gaps included, at the given scale.
     */
    int getHeightForScale(double scale) {
        TSPagePreview page = getFirstPage();
        // Without a page, the height is just the gaps: rows + 1 of them.
        int pageHeight = page == null ? 0 : page.getHeightAtScale(scale);
        return rows * (pageHeight + gap) + gap;
    }
}
