package com.ralrotro.canvas.multipage;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.canvas.rendering.printer.PrinterGraphRenderer;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.licensing.LicenseGate;
import com.ralrotro.util.ToolFeatureKeys;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.StringTokenizer;

/**
 * Class that holds the data used to export a graph onto one or more pages.
 * <p>
 * In particular, it computes the number of pages for this export and
 * renders the graph onto each page.
 */
public class TSEExportData {
    /**
     * The graph manager reference.
     */
    TSEGraphManager graphManager;
    /**
     * The references to the preference data.
     */
    TSPreferenceData preferenceData;
    /**
     * The number of columns of pages needed to export the image in multi-pages
     */
    int pageColumns;
    /**
     * The number of rows of pages needed to export the image in multi-pages
     */
    int pageRows;
    /**
     * This is the multi-pages canvas preference tailor reference.
     */
    TSMultipageCanvasPreferenceTailor tailor = null;
    /**
     * This cached grid parameter is used by the rendering manager.
     */
    TSGrid grid = null;
    /**
     * This is the exported image's width.
     */
    double pageWidth;
    /**
     * This is the exported image's height.
     */
    double pageHeight;
    /**
     * This is the exported image's width excluding margins.
     */
    double outputWidth;
    /**
     * This is the exported image's height excluding margins.
     */
    double outputHeight;
    /**
     * The scaling factor.
     */
    double scale;
    /**
     * The transform for rendering.
     */
    TSTransform transform;

    /**
     * Constructor.
     *
     * @param graphManager The graph manager containing the main
     *                     display graph and the selection graph.
     * @param tailor       The multi-pages canvas preference tailor.
     */
    public TSEExportData(TSEGraphManager graphManager, TSMultipageCanvasPreferenceTailor tailor) {
        this.graphManager = graphManager;
        this.preferenceData = tailor.getPreferenceData();
        this.tailor = tailor;
        // This has to run after tailor and preferenceData are assigned, because the page size is
        // read through both of them.
        Dimension dim = getOutputImageableDimension();
        this.outputWidth = dim.getWidth();
        // The height is floored at 10 because getActualPageRows divides by outputHeight; a
        // computed height of 0 becomes 10.
        if (dim.getHeight() > 10) {
            this.outputHeight = dim.getHeight();
        } else {
            this.outputHeight = 10;
        }
        // width and height is scaled by scale
        pageColumns = getActualPageColumns();
        pageRows = getActualPageRows();

        // This derives pageWidth and pageHeight, so it must come after outputWidth and
        // outputHeight are set; an output of 500 x 700 at scale 2 gives pages of 1000 x 1400.
        setScale(1.0);
    }

    /**
     * This method renders the graph onto the given page.
     *
     * @param g          the Graphics object used to render
     * @param pageNumber the index of the page that's being rendered.
     * @return false if the page index is beyond the last page.
     */
    public boolean renderGraphics(Graphics g, int pageNumber) {
        // Valid page numbers run from 0 to columns*rows - 1; with 3 columns and 2 rows that is 0
        // to 5.
        if (pageNumber > (pageColumns * pageRows - 1)) {
            return false;
        }

        // The transform is built once, on the first rendered page; each render method resets its
        // device bounds for the current page.
        if (transform == null) {
            transform = new TSTransform(0, 0, (int) (pageColumns * pageWidth), (int) (pageRows * pageHeight));
        }

        // update the page num to the correct format
        int pageNum = pageNumber;
        // Pages are numbered row by row, so with 3 columns page 4 is column 1, row 1.
        int col = pageNum % pageColumns;
        int row = pageNum / pageColumns;

        // The origin moves to the scaled imageable corner and is moved back by the same amounts
        // below, so the imageable X and Y must not change in between.
        g.translate((int) (getImageableX() * scale), (int) (getImageableY() * scale));

        drawPreGraph(g, col, row);

        // The graph manager's canvas transform is swapped for the export transform only while the
        // graph is drawn, then put back.
        TSTransform tmfrm = graphManager.getCanvasTransform();
        graphManager.setCanvasTransform(transform);
        // render the graph
        if (tailor.isExportAll()) {
            renderEntireGraph(g, col, row);
        } else if (tailor.isExportOnlyInBounds()) {
            renderByBounds(g, col, row);
        } else if (tailor.isExportOnlySelected()) {
            renderCurrentSelection(g, col, row);
        }
        graphManager.setCanvasTransform(tmfrm);

        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPrinterCanvasPreferenceTailor pcpTailor = (TSPrinterCanvasPreferenceTailor) tailor;

            if (pcpTailor.isBorderPrinted()) {
                drawBorders(g, col, row);
            }
            if (pcpTailor.isCropMarkPrinted()) {
                drawCropMark(g, col, row);
            }
            if (pcpTailor.isCaptionPrinted()) {
                TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
                //draw caption at top left corner
                if (psTailor.getCaptionPosition() == 7) {
                    if (col == 0 && row == 0) {
                        drawCaption(g);
                    }
                }
                //draw caption at top right corner
                else if (psTailor.getCaptionPosition() == 8) {
                    if (col == (pageColumns - 1) && row == 0) {
                        drawCaption(g);
                    }
                }
                //draw caption at bottom left corner
                else if (psTailor.getCaptionPosition() == 9) {
                    if (col == 0 && row == pageRows - 1) {
                        drawCaption(g);
                    }
                }
                // draw caption at bottom right corner
                else if (psTailor.getCaptionPosition() == 10) {
                    if (col == (pageColumns - 1) && row == (pageRows - 1)) {
                        drawCaption(g);
                    }
                }
            }
        }

        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            if (((TSPrinterCanvasPreferenceTailor) tailor).isPageNumberPrinted()) {
                drawPageNumber(g, col, row);
            }
        }

        // This runs before the translation is undone, so subclass drawing uses imageable-area
        // coordinates.
        drawPostGraph(g, col, row);

        g.translate(-(int) (getImageableX() * scale), -(int) (getImageableY() * scale));

        // The clip is cleared after every page so the next page starts without one.
        g.setClip(null);

        return true;
    }

    /**
     * Method responsible for override drawing before graph is rendered
     *
     * @param g   The graphics object.
     * @param col The column number of current page.
     * @param row The row number of current page.
     */
    public void drawPreGraph(Graphics g, int col, int row) {
    }

    /**
     * Method responsible for override drawing after graph is rendered
     *
     * @param g   The graphics object.
     * @param col The column number of current page.
     * @param row The row number of current page.
     */
    public void drawPostGraph(Graphics g, int col, int row) {
    }

    /**
     * It renders the graph along with panning the graph to match the
     * current page.
     *
     * @param g   The graphics object.
     * @param col The column number of current page.
     * @param row The row number of current page.
     */
    public void renderEntireGraph(Graphics g, int col, int row) {
        Font pre = g.getFont();

        // Each page views the full multi-page device area shifted by its own offset; with
        // pageWidth 500, column 2 puts the device origin at x = -1000.
        int x_offset = (int) (col * pageWidth);
        int y_offset = (int) (row * pageHeight);

        int pageTotalWidth = (int) (pageColumns * pageWidth);
        int pageTotalHeight = (int) (pageRows * pageHeight);

        // An empty total area would make a degenerate transform, so nothing is drawn in that case.
        if (pageTotalWidth <= 0 || pageTotalHeight <= 0) {
            return;
        }

        transform.setDeviceBounds(-x_offset, -y_offset,
                pageTotalWidth, pageTotalHeight);

        if (tailor.isScaleByPages()) {
            transform.fitToDevice(graphManager.getMainDisplayGraph().getFrameBounds());
        } else if (tailor.isScaleByZoomLevel()) {
            double zoom = tailor.getScalingZoomLevel();
            transform.setScaleX(scale * zoom);
            // The Y scale is negated to flip the world's vertical axis into device coordinates; X
            // and Y use the same magnitude.
            transform.setScaleY(scale * -zoom);
            transform.centerWorldInDevice(graphManager.getMainDisplayGraph().getFrameBounds());
        }

        TSEDefaultGraphics grPadapter = new TSEDefaultGraphics(g, transform);
        Shape clip = g.getClip();


        // Only this one page's device rectangle, converted to world coordinates, becomes the clip,
        // so the rendering manager draws just what falls on this page.
        Rectangle deviceBounds = new Rectangle(0, 0, (int) pageWidth, (int) pageHeight);
        TSConstRect worldBounds = transform.boundsToWorld(deviceBounds);

        TSRenderingManager rm = newRenderingManager(grPadapter);
        rm.setClipBounds(worldBounds);

        rm.draw();


        g.setClip(clip);
        g.setFont(pre);
    }

    /**
     * It renders the graph along with panning the graph to match the
     * current page.
     *
     * @param g   The graphics object.
     * @param col The column number of current page.
     * @param row The row number of current page.
     */
    public void renderByBounds(Graphics g, int col, int row) {
        Font pre = g.getFont();

        int x_offset = (int) (col * pageWidth);
        int y_offset = (int) (row * pageHeight);

        int pageTotalWidth = (int) (pageColumns * pageWidth);
        int pageTotalHeight = (int) (pageRows * pageHeight);

        if (pageTotalWidth <= 0 || pageTotalHeight <= 0) {
            return;
        }

        transform.setDeviceBounds(-x_offset, -y_offset, pageTotalWidth, pageTotalHeight);
        if (tailor.isScaleByPages()) {
            transform.fitToDevice(tailor.getExportBounds());
        } else if (tailor.isScaleByZoomLevel()) {
            double zoomLevel = tailor.getScalingZoomLevel();
            transform.setScaleX(zoomLevel * scale);
            transform.setScaleY(-zoomLevel * scale);
            transform.centerWorldInDevice(tailor.getExportBounds());
        }

        TSEDefaultGraphics grPadapter = new TSEDefaultGraphics(g, transform);
        Shape clip = g.getClip();

        Rectangle deviceBounds = new Rectangle(0, 0, (int) pageWidth, (int) pageHeight);
        TSConstRect worldBounds = transform.boundsToWorld(deviceBounds);
        // Objects on this page but outside the export region are left out; when the page does not
        // overlap the region the result is null and nothing is drawn.
        worldBounds = worldBounds.intersection(tailor.getExportBounds());

        if (worldBounds != null) {
            TSRenderingManager rm = newRenderingManager(grPadapter);
            rm.setClipBounds(worldBounds);

            rm.draw();
        }


        g.setClip(clip);
        g.setFont(pre);
    }

    /**
     * It renders the graph along with panning the graph to match the
     * current page.
     *
     * @param g   The graphics object.
     * @param col The column number of current page.
     * @param row The row number of current page.
     */
    public void renderCurrentSelection(Graphics g, int col, int row) {
        Font pre = g.getFont();

        // With nothing selected the page stays blank, but borders, captions and page numbers are
        // still drawn by renderGraphics.
        if (!graphManager.hasSelected(true)) {
            return;
        }

        int x_offset = (int) (col * pageWidth);
        int y_offset = (int) (row * pageHeight);

        int pageTotalWidth = (int) (pageColumns * pageWidth);
        int pageTotalHeight = (int) (pageRows * pageHeight);

        if (pageTotalWidth <= 0 || pageTotalHeight <= 0) {
            return;
        }

        transform.setDeviceBounds(-x_offset, -y_offset, pageTotalWidth, pageTotalHeight);
        TSRect bounds = graphManager.getSelectedObjectsBounds();

        // put additional space if selected objects fit the graph's border
        TSGraphTailor tailor = graphManager.getMainDisplayGraph().getTailor();
        double left = tailor.getLeftMargin();
        double right = tailor.getRightMargin();
        double bottom = tailor.getBottomMargin();
        double top = tailor.getTopMargin();
        // The selection bounds are widened by the graph's margins, the same way as in
        // getSourceImageableBounds, so the page count and the rendered area agree.
        bounds.setBounds(bounds.getLeft() - left, bounds.getBottom() - bottom,
                bounds.getRight() + right, bounds.getTop() + top);

        if (this.tailor.isScaleByPages()) {
            transform.fitToDevice(bounds);
        } else if (this.tailor.isScaleByZoomLevel()) {
            double zoomLevel = this.tailor.getScalingZoomLevel();
            transform.setScaleX(zoomLevel * scale);
            transform.setScaleY(-zoomLevel * scale);
            transform.centerWorldInDevice(bounds);
        }

        TSEDefaultGraphics grPadapter = new TSEDefaultGraphics(g, transform);
        Shape clip = g.getClip();


        Rectangle deviceBounds = new Rectangle(0, 0, (int) pageWidth, (int) pageHeight);
        TSConstRect worldBounds = transform.boundsToWorld(deviceBounds);
        worldBounds.intersection(transform.getWorldBounds());

        TSRenderingManager rm = newRenderingManager(grPadapter);
        rm.setClipBounds(worldBounds);

        rm.draw();

        g.setClip(clip);
        g.setFont(pre);
    }

    /**
     * Draw borders on the current page.
     * The borders' position depends on the page's (row, column) number
     *
     * @param g   the Graphics object
     * @param col the column number of the current page
     * @param row the row number of the current page
     */
    public void drawBorders(Graphics g, int col, int row) {
        Color pre = g.getColor();

        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            // cast the tailor to the correct instance
            TSPrinterCanvasPreferenceTailor tailor2 = (TSPrinterCanvasPreferenceTailor) tailor;

            g.setColor(tailor2.getBorderColor().getColor());
        }

        // draw
        if (col == 0) {
            drawWestBorder(g);
        }
        if (col == pageColumns - 1) {
            drawEastBorder(g);
        }
        if (row == 0) {
            drawNorthBorder(g);
        }
        if (row == pageRows - 1) {
            drawSouthBorder(g);
        }

        g.setColor(pre);
    }

    /**
     * Draws the border on the north side.
     *
     * @param g the <code>Graphics</code> object.
     */
    public void drawNorthBorder(Graphics g) {
        g.drawLine(0, 0, (int) pageWidth, 0);
    }

    /**
     * Draws the border on the south side.
     *
     * @param g the <code>Graphics</code> object.
     */
    public void drawSouthBorder(Graphics g) {
        g.drawLine(0, (int) pageHeight, (int) pageWidth, (int) pageHeight);
    }

    /**
     * Draws the border on the east side.
     *
     * @param g the <code>Graphics</code> object.
     */
    public void drawEastBorder(Graphics g) {
        g.drawLine((int) pageWidth, 0, (int) pageWidth, (int) pageHeight);
    }

    /**
     * Draws the border on the west side.
     *
     * @param g the <code>Graphics</code> object.
     */
    public void drawWestBorder(Graphics g) {
        g.drawLine(0, 0, 0, (int) pageHeight);
    }

    /**
     * Draw caption on the current page.
     *
     * @param g the Graphics object
     */
    public void drawCaption(Graphics g) {
        TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
        Color pre = g.getColor();
        g.setColor(Color.black);
        Font oldFont = g.getFont();

        g.setFont(psTailor.getCaptionFont().getScaledFont(scale));
        int numLines = psTailor.numberOfCaptionLines();
        int y;
        if (psTailor.getCaptionPosition() == 7 ||
                psTailor.getCaptionPosition() == 8) {
            // Top captions start above the imageable area and each line first adds one line
            // height, so the last baseline ends 5*scale above the top; with 2 lines of height 12
            // at scale 1, y starts at -29 and the baselines fall at -17 and -5.
            y = -numLines * g.getFontMetrics().getHeight() - (int) (5 * scale);
        } else {
            // Bottom captions put their first baseline one line height below pageHeight + 5*scale.
            y = (int) (pageHeight + 5 * scale);
        }

        // draw caption (multiple lines)
        StringTokenizer str = new StringTokenizer(psTailor.getCaption(), "\n");
        while (str.hasMoreElements()) {
            String srg = (String) str.nextElement();
            int x;
            if (psTailor.getCaptionPosition() == 7 ||
                    psTailor.getCaptionPosition() == 9) {
                x = 0;
            } else {
                // Right-corner captions are right-aligned line by line so each line ends at the
                // page's right edge.
                x = (int) pageWidth - g.getFontMetrics().stringWidth(srg);
            }
            y += g.getFontMetrics().getHeight();
            g.drawString(srg, x, y);
        }

        g.setFont(oldFont);

        g.setColor(pre);
    }

    /**
     * Draws the page number on the current page.
     *
     * @param g   The Graphics object.
     * @param col The column of the page.
     * @param row The row of the page.
     */
    public void drawPageNumber(Graphics g, int col, int row) {
        Color pre = g.getColor();
        Font oldFont = g.getFont();

        g.setFont(new TSEFont(oldFont).getScaledFont(scale));
        g.setColor(Color.black);

        // print the page number in "[row, col]" format
        String pageNum = "[" + (row + 1) + ", " + (col + 1) + "]";
        // Page numbers are 1-based "[row, col]" labels placed on every edge that adjoins another
        // page: T for top, B for bottom, L for left and R for right.
        if (row != 0) { // not the first row
            g.drawString(pageNum.concat(" - T"),
                    (int) (pageWidth / 2.0), (int) (-5 * scale));
        }
        if (row != pageRows - 1) { // not the last row
            g.drawString(pageNum.concat(" - B"),
                    (int) (pageWidth / 2.0), (int) pageHeight + (int) (15 * scale));
        }

        // rotate clockwise 90 degree to print the page number on the
        // left hand side and the right hand side of the paper
        Graphics2D g2 = (Graphics2D) g;
        // After this 90-degree clockwise rotation a user point (x, y) lands at device (-y, x), so
        // (pageHeight/2, 15*scale) sits just left of the left edge and (pageHeight/2,
        // -pageWidth-5*scale) just right of the right edge, both halfway down the page.
        g2.rotate(Math.toRadians(90));
        if (col != 0) {// not the first column
            g2.drawString(pageNum.concat(" - L"),
                    (int) (pageHeight / 2.0), (int) (15 * scale));
        }
        if (col != pageColumns - 1) {// not the last column
            g2.drawString(pageNum.concat(" - R"),
                    (int) (pageHeight / 2.0),
                    -(int) pageWidth - (int) (5 * scale));
        }
        // The rotation is undone before the colour and font are restored, so callers get the
        // graphics back unrotated.
        g2.rotate(Math.toRadians(-90));

        g.setColor(pre);
        g.setFont(oldFont);
    }

    /**
     * Draws the crop mark on the current page.
     *
     * @param g   the <code>Graphics</code> object
     * @param col the column number of the current page
     * @param row the row number of the current page
     */
    public void drawCropMark(Graphics g, int col, int row) {
        Color pre = g.getColor();

        g.setColor(Color.black);

        // The crop mark length is cut to a whole number before it is scaled.
        double cropMarkLength = (int) (((TSPrinterCanvasPreferenceTailor) tailor).getCropMarkLength()) * scale;

        // Crop marks go only on edges shared with a neighbouring page, one short mark at each end
        // of that edge.
        if (col != 0) { //this is not in the first column set crop marks at left end
            g.drawLine(0, 0, 0, (int) cropMarkLength);
            g.drawLine(0, (int) pageHeight, 0, (int) (pageHeight - cropMarkLength));
        }

        if (col != pageColumns - 1) { //this is not in last column crop marks at right end
            g.drawLine((int) pageWidth, 0, (int) pageWidth, (int) cropMarkLength);
            g.drawLine((int) pageWidth, (int) pageHeight, (int) pageWidth, (int) (pageHeight - cropMarkLength));
        }

        if (row != 0) {  //this is not in top most row set mark at top end
            g.drawLine(0, 0, (int) cropMarkLength, 0);
            g.drawLine((int) pageWidth, 0, (int) (pageWidth - cropMarkLength), 0);
        }
        if (row != pageRows - 1) { //this is not in bottom most row set mark at bottom end
            g.drawLine(0, (int) pageHeight, (int) cropMarkLength, (int) pageHeight);
            g.drawLine((int) pageWidth, (int) pageHeight, (int) (pageWidth - cropMarkLength), (int) pageHeight);
        }

        g.setColor(pre);
    }

    /**
     * Set the scaling value.
     *
     * @param scale The scaling value.
     */
    public void setScale(double scale) {
        this.scale = scale;
        this.pageHeight = this.scale * this.outputHeight;
        this.pageWidth = this.scale * this.outputWidth;
    }

    /**
     * Get the scaling value.
     */
    public double getScale() {
        return scale;
    }

    /**
     * Creates a new rendering manager.
     */
    public TSRenderingManager newRenderingManager(TSEGraphics g) {
        // get a copy of the preference data
        TSPreferenceData prefData = (TSPreferenceData) preferenceData.clone();

        TSRenderingManager rm;

        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            rm = new TSRenderingManager(graphManager, new PrinterGraphRenderer(g));
        } else {
            rm = new TSRenderingManager(graphManager, new AwtRenderingContext(g));
        }

        rm.setGrid(getGrid());
        rm.setTransform(transform);

        rm.setPreferenceData(prefData);

        // modify preference data for different exporters if necessary
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPrinterCanvasPreferenceTailor tailor2 =
                    new TSPrinterCanvasPreferenceTailor(prefData);
            TSRenderingPreferenceTailor tailor3 =
                    new TSRenderingPreferenceTailor(prefData);
            // When printing, only selected objects are drawn if export-only-selected is set, and
            // selection highlighting is always turned off.
            tailor3.setDrawSelectedOnly(tailor2.isExportOnlySelected());
            tailor3.setDrawSelectionState(false);
        }

        return rm;
    }

    /**
     * Returns the X of the imageable area of the paper
     *
     * @return The X coordinate of the imageable area of the paper.
     */
    public double getImageableX() {
        // Outputs that are not printers always start at 0, 0.
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
            return psTailor.getImageableX();
        }
        return 0.0;
    }

    /**
     * Returns the Y of the imageable area of the paper
     *
     * @return The Y coordinate of the imageable area of the paper.
     */
    public double getImageableY() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
            return psTailor.getImageableY();
        }
        return 0.0;
    }

    /**
     * Gets the number of columns required by the current export
     * settings (need the calculated width of the page).
     *
     * @return The number of columns.
     */
    public int getActualPageColumns() {
        int colnum = 1;
        // In scale-by-pages mode the column count comes straight from the settings; otherwise it
        // is derived, so a total width of 1200 over an output width of 500 gives ceil(2.4) = 3
        // columns.
        if (tailor.isScaleByPages()) {
            if (tailor instanceof TSImageCanvasPreferenceTailor) {
                TSImageCanvasPreferenceTailor tailor2 = (TSImageCanvasPreferenceTailor) tailor;
                colnum = tailor2.getImageColumns();
            } else {
                TSPrinterCanvasPreferenceTailor tailor2 = (TSPrinterCanvasPreferenceTailor) tailor;
                colnum = tailor2.getPageColumns();
            }
        } else {
            if (tailor instanceof TSImageCanvasPreferenceTailor) {
                // An image with a non-positive width or height always gets a single column.
                if (getImageableWidth() <= 0 || getImageableHeight() <= 0) {
                    colnum = 1;
                } else {
                    double zoom = tailor.getScalingZoomLevel();
                    TSConstSize outputDim = getTotalOutputImageableDimension();
                    colnum = (int) Math.ceil(outputDim.getWidth() / outputWidth);
                }
            } else {
                double zoomLevel = tailor.getScalingZoomLevel();
                colnum = (int) Math.ceil(
                        getTotalOutputImageableDimension().getWidth() / outputWidth);
            }
        }
        // more than one page requires the multi-page export license feature
        if (colnum > 1) {
            LicenseGate.checkFeature(ToolFeatureKeys.MULTIPAGE_EXPORT);
        }
        return colnum;
    }

    /**
     * Gets the number of rows required by the current export
     * settings (need the calculated height of the page).
     *
     * @return The number of rows.
     */
    public int getActualPageRows() {
        int rownum = 1;
        if (tailor.isScaleByPages()) {
            if (tailor instanceof TSImageCanvasPreferenceTailor) {
                TSImageCanvasPreferenceTailor tailor2 = (TSImageCanvasPreferenceTailor) tailor;
                rownum = tailor2.getImageRows();
            } else {
                TSPrinterCanvasPreferenceTailor tailor2 = (TSPrinterCanvasPreferenceTailor) tailor;
                rownum = tailor2.getPageRows();
            }
        } else {
            if (tailor instanceof TSImageCanvasPreferenceTailor) {
                if (getImageableWidth() <= 0 || getImageableHeight() <= 0) {
                    rownum = 1;
                } else {
                    TSConstSize outputDim = getTotalOutputImageableDimension();
                    rownum = (int) Math.ceil(outputDim.getHeight() / outputHeight);
                }
            } else {
                rownum = (int) Math.ceil(
                        getTotalOutputImageableDimension().getHeight() / outputHeight);
            }
        }
        // more than one page requires the multi-page export license feature
        if (rownum > 1) {
            LicenseGate.checkFeature(ToolFeatureKeys.MULTIPAGE_EXPORT);
        }
        return rownum;
    }

    /**
     * Gets the imageable width of the paper.
     *
     * @return The imageable width (in x-axis).
     */
    private double getImageableWidth() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
            return psTailor.getImageableWidth();
        }
        // Any tailor that is not a printer tailor must be an image tailor, or this cast throws
        // ClassCastException.
        return ((TSImageCanvasPreferenceTailor) tailor).getWidth();
    }

    /**
     * Gets the imageable height of the paper.
     *
     * @return The imageable height (in y-axis).
     */
    private double getImageableHeight() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPageSetupPreferenceTailor psTailor = new TSPageSetupPreferenceTailor(preferenceData);
            return psTailor.getImageableHeight();
        }
        return ((TSImageCanvasPreferenceTailor) tailor).getHeight();
    }

    /**
     * Gets the source area (the one in the preferenceData) that is used to
     * generate final image.
     *
     * @return The source imageable bounds in world coordinate.
     */
    public TSConstRect getSourceImageableBounds() {
        TSConstRect bounds = null;
        // Exactly one range flag must be set, otherwise this throws; page counting calls this, so
        // the constructor fails the same way.
        if (tailor.isExportAll()) {
            bounds = graphManager.getMainDisplayGraph().getFrameBounds();
        } else if (tailor.isExportOnlyInBounds()) {
            bounds = tailor.getExportBounds();
        } else if (tailor.isExportOnlySelected()) {
            bounds = graphManager.getSelectedObjectsBounds();
            // put additional space if selected objects fit the graph's border
            TSGraphTailor gTailor = graphManager.getMainDisplayGraph().getTailor();
            double left = gTailor.getLeftMargin();
            double right = gTailor.getRightMargin();
            double bottom = gTailor.getBottomMargin();
            double top = gTailor.getTopMargin();

            ((TSRect) bounds).setBounds(bounds.getLeft() - left, bounds.getBottom() - bottom,
                    bounds.getRight() + right, bounds.getTop() + top);
        } else {
            throw new RuntimeException("Illegal value of export range.");
        }

        return bounds;
    }

    /**
     * Gets the size of the imageable area of a single output page.
     *
     * @return The page output dimension.
     */
    public Dimension getOutputImageableDimension() {
        int width = 0;
        int height = 0;
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            // For printers a page is the imageable area rounded up to whole units.
            width = (int) Math.ceil(getImageableWidth());
            height = (int) Math.ceil(getImageableHeight());
        } else {
            if (tailor.isScaleByPages()) {
                TSImageCanvasPreferenceTailor tailor2 = (TSImageCanvasPreferenceTailor) tailor;
                TSConstSize dim = getTotalOutputImageableDimension();
                // The total is split evenly and rounded up, so a total of 1000 over 3 columns
                // gives 334.
                width = (int) Math.ceil(dim.getWidth() / (tailor2.getImageColumns()));
                height = (int) Math.ceil(dim.getHeight() / (tailor2.getImageRows()));
            } else if (tailor.isScaleByZoomLevel()) {
                TSImageCanvasPreferenceTailor tailor2 = (TSImageCanvasPreferenceTailor) tailor;
                TSConstSize dim = getTotalOutputImageableDimension();
                width = (int) Math.ceil(dim.getWidth());
                height = (int) Math.ceil(dim.getHeight());

                // If the image size is not positive, the page is the whole scaled source, which
                // yields one page; otherwise the page is the image size.
                if (getImageableHeight() <= 0 || getImageableWidth() <= 0) {
                    width = (int) Math.ceil(dim.getWidth());
                    height = (int) Math.ceil(dim.getHeight());
                } else {
                    width = (int) Math.ceil(getImageableWidth());
                    height = (int) Math.ceil(getImageableHeight());
                }
            }
        }

        return new Dimension(width, height);
    }

    /**
     * Gets a bounds that could be covered by all the output paper(s).
     *
     * @return The image output bounds.
     */
    public TSConstSize getTotalOutputImageableDimension() {
        double width = 0;
        double height = 0;
        if (tailor.isScaleByPages()) {
            // This does not loop: in scale-by-pages mode getActualPageColumns and
            // getActualPageRows read the counts from the tailor without calling back here.
            width = getActualPageColumns() * getImageableWidth();
            height = getActualPageRows() * getImageableHeight();

        } else {
            double zoom = tailor.getScalingZoomLevel();
            TSConstRect srcbounds = getSourceImageableBounds();
            height = srcbounds.getHeight() * zoom;
            // The source bounds are scaled by the zoom level, so a 400 x 300 world area at zoom 2
            // gives 800 x 600; the result is truncated to whole units.
            width = srcbounds.getWidth() * zoom;
        }

        return new TSConstSize((int) width, (int) height);
    }

    /**
     * Sets the grid.
     *
     * @param grid The grid used in the rendering process.
     */
    public void setGrid(TSGrid grid) {
        // The grid is only read when a rendering manager is created, so it must be set before
        // pages are rendered.
        this.grid = grid;
    }

    /**
     * Gets the grid.
     *
     * @return The grid used in the rendering process.
     */
    public TSGrid getGrid() {
        return grid;
    }

    /**
     * Gets the graph manager.
     *
     * @return The graph manager containing the main display graph and the selection graph.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }
}
