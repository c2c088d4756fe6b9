/*
 * Runs the library from start to finish on the command line. It builds a drawing with three nodes,
 * writes it to XML and reads it back into a second graph manager, paints it to PNG and SVG files,
 * and shows it in a Swing window. Each step prints one line. The image and canvas steps catch the
 * licence runtime exception, so a refusal is reported and the later steps still run. Any other
 * exception ends main.
 */
package com.ralrotro.example;

import com.ralrotro.canvas.image.png.TSPNGImageCanvas;
import com.ralrotro.canvas.image.svg.TSSVGImageCanvas;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLReader;
import com.ralrotro.graphicaldrawing.xml.TSEVisualizationXMLWriter;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFrame;

/**
 * The start example: builds a small drawing in code, saves it as XML and reads it back, writes it
 * as PNG and SVG, and opens it in a Swing canvas. Files go into the folder given as the argument.
 */
public class StartExample {

    /**
     * Formats a rectangle as (left, bottom)-(right, top), with the corners in that order.
     */
    static String text(TSConstRect r) {
        return "(" + r.getLeft() + ", " + r.getBottom() + ")-(" + r.getRight() + ", " + r.getTop() + ")";
    }

    /**
     * Runs the example and prints what each step did, or the licence refusal that stopped it.
     *
     * @param args the folder that receives the files; "example-output" when none is given.
     */
    public static void main(String[] args) throws Exception {
        // The result of mkdirs is ignored, so an existing folder is simply reused. A folder that
        // cannot be made only shows up later, when a file inside it is opened.
        File folder = new File(args.length > 0 ? args[0] : "example-output");
        folder.mkdirs();

        // 1. A small drawing built through the graph manager.
        TSEGraphManager manager = new TSEGraphManager();
        TSEGraph graph = (TSEGraph) manager.addGraph();
        manager.setMainDisplayGraph(graph);
        TSENode[] nodes = new TSENode[3];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = (TSENode) graph.addNode();
            // The centers come out as (0, 0), (150, 100) and (300, 0). Only the middle node is
            // raised, by 100, so the two edges meet at a peak.
            nodes[i].setLocalCenter(i * 150, i == 1 ? 100 : 0);
            nodes[i].addLabel().setTag("Node " + (i + 1));
        }
        manager.addEdge(nodes[0], nodes[1]);
        TSEEdge bent = (TSEEdge) manager.addEdge(nodes[1], nodes[2]);
        // The bend at (300, 100) goes on the first path edge of the second edge. That edge then
        // runs level from the middle node at (150, 100) before turning down to the third node at
        // (300, 0).
        bent.addPathNode((TSPEdge) bent.pathEdges().get(0), new TSConstPoint(300, 100));
        TSConnector connector = nodes[2].addConnector();
        bent.setTargetConnector(connector);
        System.out.println("Built: " + graph.numberOfNodes() + " nodes, "
                + graph.numberOfEdges() + " edges, bounds " + text(graph.getFrameBounds()));

        // 2. Saved as XML and read back.
        File xml = new File(folder, "drawing.xml");
        TSEVisualizationXMLWriter writer = new TSEVisualizationXMLWriter(xml);
        writer.setGraphManager(manager);
        writer.write();
        // The file is read into a fresh graph manager, so the counts printed next come only from
        // the file and not from the drawing still in memory.
        TSEGraphManager read = new TSEGraphManager();
        TSEVisualizationXMLReader reader = new TSEVisualizationXMLReader(xml);
        reader.setGraphManager(read);
        reader.read();
        TSEGraph readGraph = (TSEGraph) read.getMainDisplayGraph();
        System.out.println("XML: wrote " + xml + ", read back " + readGraph.numberOfNodes()
                + " nodes and " + readGraph.numberOfEdges() + " edges");

        // 3. Written as images.
        File png = new File(folder, "drawing.png");
        try {
            // The stream is closed in finally even when painting throws. On a licence refusal the
            // partly written file is then deleted, so no broken PNG is left in the folder.
            OutputStream out = new FileOutputStream(png);
            try {
                new TSPNGImageCanvas(manager, out).paint();
            } finally {
                out.close();
            }
            System.out.println("PNG: wrote " + png);
        } catch (TSLicenseRuntimeException e) {
            png.delete();
            System.out.println("PNG: refused by the licence check: " + e.getMessage());
        }
        File svg = new File(folder, "drawing.svg");
        try {
            OutputStream out = new FileOutputStream(svg);
            try {
                new TSSVGImageCanvas(manager, out).paint(out);
            } finally {
                out.close();
            }
            System.out.println("SVG: wrote " + svg);
        } catch (TSLicenseRuntimeException e) {
            // Deleting the file mirrors the PNG step: the stream is already closed by the inner
            // finally when the refusal is caught here.
            svg.delete();
            System.out.println("SVG: refused by the licence check: " + e.getMessage());
        }

        // 4. Shown in a Swing canvas with the select tool.
        try {
            TSSwingCanvas canvas = new TSSwingCanvas(manager);
            canvas.setDefaultTool(new TSESelectTool());
            JFrame frame = new JFrame("Drawing");
            frame.getContentPane().add(canvas);
            frame.setSize(600, 400);
            // DISPOSE_ON_CLOSE frees only this window. Main has already returned by then, and the
            // JVM exits once no window or other non-daemon thread is left.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setVisible(true);
            System.out.println("Canvas: shown");
        } catch (TSLicenseRuntimeException e) {
            System.out.println("Canvas: refused by the licence check: " + e.getMessage());
        }
    }
}
