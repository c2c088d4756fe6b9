/*
 * Checks that a line grid and a point grid show up in a PNG export of a small drawing, and that a
 * point grid snaps a point to its spacing. pixel builds a new two-node drawing on every call,
 * renders it with the given grid and returns the colour at one world position, so each assertion
 * samples one point. The snapping half renders nothing; the grid is only given empty preference
 * data first, as pixel does before rendering.
 */
package com.ralrotro.graphicaldrawing.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralrotro.canvas.image.png.TSPNGImageCanvasPreferenceTailor;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Grids drawn behind a drawing in an image export, and the snapping the editing tools ask them
 * for. The export is driven as TSImageCanvas drives it behind its licence check.
 */
public class TSGridTest {

    /**
     * Returns the RGB value at world point (x, y) in a fresh export. The image is filled white
     * first, so a sample reads white unless the export painted over it. The transform is fitted to
     * the same source bounds the export rendered, which maps world coordinates onto the image's
     * pixels. A point outside the exported area makes getRGB throw.
     */
    static int pixel(TSGrid grid, double x, double y) {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        graph.addNode();
        ((TSENode) graph.addNode()).setLocalCenter(200, 100);
        graph.updateBounds();
        TSPreferenceData preferences = new TSPreferenceData();
        // Grid drawing is switched on in the one preference object that both the grid and the PNG
        // tailor are given.
        new TSRenderingPreferenceTailor(preferences).setDrawGrid(true);
        grid.setPreferenceData(preferences);
        TSEExportData export =
            new TSEExportData(manager, new TSPNGImageCanvasPreferenceTailor(preferences));
        export.setGrid(grid);

        Dimension size = export.getOutputImageableDimension();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, size.width, size.height);
        export.renderGraphics(image.getGraphics(), 0);
        TSTransform transform = new TSTransform(size);
        transform.fitToDevice(export.getSourceImageableBounds());
        Point p = transform.pointToDevice(new TSConstPoint(x, y));
        return image.getRGB(p.x, p.y);
    }

    @Test
    public void lineAndPointGridsAreDrawnInExportsAndSnapToTheirSpacing() {
        int white = Color.white.getRGB();
        // Away from the nodes: lines every 10 world units, points where they cross.
        assertNotEquals(white, pixel(new TSLineGrid(), 10, 115));
        assertEquals(white, pixel(new TSLineGrid(), 15, 115));
        // A point grid marks only crossings. (10, 110) is one, while (10, 115) lies on a grid line
        // yet stays white.
        assertNotEquals(white, pixel(new TSPointGrid(), 10, 110));
        assertEquals(white, pixel(new TSPointGrid(), 10, 115));

        TSGrid grid = new TSPointGrid();
        grid.setPreferenceData(new TSPreferenceData());
        // Each coordinate goes to the nearest multiple of the spacing: 23 becomes 20 (3 away,
        // against 7 for 30) and -26 becomes -30.
        TSConstPoint snapped = grid.getNearestGridPoint(new TSConstPoint(23, -26));
        assertEquals(20, snapped.getX(), 0);
        assertEquals(-30, snapped.getY(), 0);
        // Spacing is set per axis. With x spacing 25, 23 snaps to 25 (2 away, against 23 for 0),
        // while y keeps its spacing and still gives -30.
        grid.setXSpacing(25);
        assertEquals(25, grid.getNearestGridPoint(new TSConstPoint(23, -26)).getX(), 0);
        assertEquals(-30, grid.getNearestGridPoint(new TSConstPoint(23, -26)).getY(), 0);
    }
}
