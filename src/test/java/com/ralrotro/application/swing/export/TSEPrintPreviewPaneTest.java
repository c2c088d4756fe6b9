/*
 * Tests the print preview: building the pane without a licence is refused with its feature name. A
 * single page preview, built the way the pane builds each page, paints a black border, a white
 * page and a coloured graph. The graph has two nodes joined by an edge so the first page has
 * content, and the colour count only tests that some pixels are not grey, since black, white and
 * greys have equal channels.
 */
package com.ralrotro.application.swing.export;

import static com.ralrotro.interactive.swing.TSSwingCanvasTest.assertRefuses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The print preview stands behind its licence check; each page it shows is a page preview of
 * the print's export data.
 */
public class TSEPrintPreviewPaneTest {

    @Test
    public void printPreviewRefusesNamingItsFeature() {
        // Only the refusal and its feature name, "PRINT_PREVIEW", are checked.
        assertRefuses("PRINT_PREVIEW", () -> new TSEPrintPreviewPane(null, 10, 100));
    }

    @Test
    public void pagePreviewPaintsItsPageOnWhiteInABorder() {
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        TSENode a = (TSENode) graph.addNode();
        TSENode b = (TSENode) graph.addNode();
        // b is moved away from a, which keeps its default centre, so the two nodes and the edge
        // between them cover an area.
        b.setLocalCenter(200, 100);
        manager.addEdge(a, b);
        // Bounds are updated after the nodes and edge are added so the graph's extent includes
        // both nodes.
        graph.updateBounds();
        TSPreferenceData preferences = new TSPreferenceData();
        // Fresh preference data gives the default page width and height, cast to whole units for
        // the preview.
        TSPageSetupPreferenceTailor page = new TSPageSetupPreferenceTailor(preferences);
        // as the pane builds each page of a portrait print
        TSPagePreview preview = new TSPagePreview(
            new TSEExportData(manager, new TSPrinterCanvasPreferenceTailor(preferences)), 0,
            (int) page.getWidth(), (int) page.getHeight(), 1.0);
        // The preview has no parent to lay it out, so it is sized to its preferred size, taken
        // from the page size at scale 1.0.
        preview.setSize(preview.getPreferredSize());
        BufferedImage image = new BufferedImage(preview.getWidth(), preview.getHeight(),
            BufferedImage.TYPE_INT_RGB);

        preview.paint(image.createGraphics());

        // The corner pixel and a pixel 3 in from the far corner lie on the black border; a pixel
        // 10 in lies on the white page.
        assertEquals(Color.black.getRGB(), image.getRGB(0, 0));
        assertEquals(Color.black.getRGB(), image.getRGB(image.getWidth() - 3, image.getHeight() - 3));
        assertEquals(Color.white.getRGB(), image.getRGB(image.getWidth() - 10, image.getHeight() - 10));
        int colored = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                // A pixel counts only when its channels differ, which leaves out black, white and
                // any grey.
                colored += c.getRed() != c.getBlue() || c.getGreen() != c.getBlue() ? 1 : 0;
            }
        }
        assertTrue("node fills", colored > 100);
    }
}
