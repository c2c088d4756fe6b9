/*
 * Renders the canvas's graph content as vector drawing into a single-page PDF. encodeImage hands
 * the stream to writePdf, which sizes a page and a template to imageWidth by imageHeight. A
 * TSRenderingManager then draws the renderable objects through a Graphics2D bound to that
 * template, and the template is placed on the page. Any failure inside writePdf surfaces from
 * encodeImage as a TSRuntimeException carrying the original exception, and the optional title
 * becomes PDF metadata.
 */
package com.ralrotro.canvas.image.pdf;

import com.lowagie.text.pdf.PdfTemplate;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.AwtRenderingContext;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.TSRuntimeException;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This canvas lays out the content of the page into the selected Pdf.
 * <P>
 */
public class TSPDFImageCanvas extends TSImageCanvas {

    /**
     * Null by default, in which case no title is written into the PDF metadata.
     */
    String title = null;
    /**
     * Created lazily by getImageCanvasPreferenceTailor and reused on later calls.
     */
    TSPDFImageCanvasPreferenceTailor preferenceTailor = null;
    
    /**
     * Creates a TSPDFImageCanvas object using given graph manager and output stream.
     *
     * @param graphManager the graph manager of the graph.
     * @param outputStream the stream where the snapshot is stored.
     */
    public TSPDFImageCanvas(TSEGraphManager graphManager,
            OutputStream outputStream) {
        super(graphManager, outputStream);
    }

    /**
     * {@inheritDoc}
     */
    protected void encodeImage(OutputStream os, BufferedImage bImage) {
        try {
            writePdf(os, bImage);
        } catch (Exception ex) {
            TSRuntimeException exc = new TSRuntimeException(ex.getMessage());
            exc.setOriginalException(ex);
            throw exc;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        if (preferenceTailor == null) {
            preferenceTailor = new TSPDFImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }

    private void writePdf(OutputStream out, BufferedImage bImage) throws IOException {

        // imageWidth and imageHeight come from the base canvas, so the PDF page matches the image
        // size; for example, 800 by 600 gives an 800 by 600 point page.
        com.lowagie.text.Document document = createDocument(imageWidth,
                imageHeight);
        if (document == null) {
            return;
        }
        Object result = document;
        com.lowagie.text.Document doc = null;

        if (result instanceof com.lowagie.text.Document) {
            doc = (com.lowagie.text.Document) result;
        }

        try {
            com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(
                    doc, out);
            // Metadata reaches the PDF only once the writer listens to the document.
            doc.addCreator("Acme Diagramming"); //$NON-NLS-1$
            if (getTitle() != null) {
                doc.addTitle(getTitle());
            }
            // The document must be open before the writer's direct content is used to create the
            // template below.
            doc.open();

            com.lowagie.text.pdf.PdfContentByte cb = writer.getDirectContent();
            PdfTemplate tp = cb.createTemplate(imageWidth, imageHeight);

            Graphics2D g2d = tp.createGraphics(imageWidth, imageHeight);
            TSTransform transformToUse = getTransform();
            // The same transform is given to this graphics wrapper and to the rendering manager
            // below.
            TSEDefaultGraphics tseDefaultGraphics = new TSEDefaultGraphics(g2d, transformToUse);
            AwtRenderingContext renderingContext = new AwtRenderingContext(tseDefaultGraphics);

            TSRenderingManager renderingManager= new TSRenderingManager(graphManager, renderingContext);
            renderingManager.setTransform(transformToUse);
            renderingManager.setGrid(getGrid());
            renderingManager.setPreferenceData(getPreferenceData());
            renderingManager.setRenderableObjects(renderableObjects);
            // Draws the renderable objects using the transform, grid and preference data set just
            // before this call.
            renderingManager.draw();
            tseDefaultGraphics.dispose();

            // Places the finished template at the page origin, and because the template and page
            // share the same size it fills the page.
            cb.addTemplate(tp, 0, 0);
        } catch (Exception ex) {
            // Only the message survives this wrap, and encodeImage then wraps the IOException
            // again, keeping it as the original exception.
            throw new IOException(ex.getMessage());
        }

        // Closing the document finishes the PDF on the stream, and this line is reached only when
        // the block above completes without an exception.
        doc.close();
    }


    /**
     * Builds an unopened document whose single page size is width by height.
     */
    private com.lowagie.text.Document createDocument(int width, int height) {
        com.lowagie.text.Document doc = null;
        doc = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(width,
                height));
        return doc;
    }


    /**
     * Sets title of PDF document.
     *
     * @param title document title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns title of PDF document.
     *
     * @return document title
     */
    public String getTitle() {
        return title;
    }

}
