package com.ralrotro.canvas.image.jpeg;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.image.ImageCodec;
import com.ralrotro.util.TSRuntimeException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This canvas lays out the content of the graph page into the selected jpeg image format with
 * the given dimensions and optionally scaling factors.
 * <P>
 */
public class TSJPEGImageCanvas extends TSImageCanvas {

    /**
     * Set only in init(), from the preference data; a quality stored after init() does not reach
     * the encoder.
     */
    double quality;
    TSJPEGImageCanvasPreferenceTailor preferenceTailor = null;


    /**
     * Creates a TSJPEGImageCanvas object using given graph manager and output stream.
     *
     * @param graphManager the graph manager of the graph.
     * @param outputStream the stream where the snapshot is stored.
     */
    public TSJPEGImageCanvas(final TSEGraphManager graphManager, final OutputStream outputStream) {
        super(graphManager, outputStream);
    }

    @Override
    protected void init() {
        super.init();
        
        // This tailor is separate from the lazily created one, but both read the same preference
        // data.
        TSJPEGImageCanvasPreferenceTailor tailor = new TSJPEGImageCanvasPreferenceTailor(
                getPreferenceData());
        this.quality = tailor.getQuality();
    }


    /**
     * {@inheritDoc}
     */
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        // Created on first request and reused for every later call on this canvas.
        if (preferenceTailor == null) {
            preferenceTailor = new TSJPEGImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }

    /**
     * {@inheritDoc}
     */
    protected void encodeImage(OutputStream os, BufferedImage bImage) {
        // encodeImage declares no checked exceptions, so any failure is rethrown as
        // TSRuntimeException with the original exception attached.
        try {
            writeJpeg(os, bImage);
        } catch (Exception ex) {
            TSRuntimeException exc = new TSRuntimeException(ex.getMessage());
            exc.setOriginalException(ex);
            throw exc;
        }
    }

    private void writeJpeg(OutputStream out, BufferedImage bImage)
            throws IOException {
		// The double quality is narrowed to float for the codec.
		ImageCodec.write(out, bImage, (float)quality);
    }
}
