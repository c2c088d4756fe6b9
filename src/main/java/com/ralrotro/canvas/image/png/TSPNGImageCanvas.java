package com.ralrotro.canvas.image.png;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.util.TSRuntimeException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * This class enables exporting in the PNG image format. The class uses the 
 * ImageIO capabilities.
 */
public class TSPNGImageCanvas extends TSImageCanvas {
    
    /**
     * Instance of the preference tailor.
     */
    TSPNGImageCanvasPreferenceTailor preferenceTailor = null;

    /**
     * Constructor. Calls parent constructor.
     * 
     * @param gm The associated graph manager.
     * @param out The output stream where the PNG image is to be written.
     */
    public TSPNGImageCanvas(TSEGraphManager gm, OutputStream out) {
        // The stream handed in here is the one that encodeImage receives; writeImage closes it
        // after a single image.
        super(gm, out);
    }
    
    /** 
     * Returns the preference tailor associated with this image canvas.
     * 
     * @return The preference tailor associated with this canvas.
     * @see TSImageCanvasPreferenceTailor
     */
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
        // The tailor is created on first request and then reused, so settings made through it
        // persist across exports on this canvas.
        if ( preferenceTailor == null ) {
            preferenceTailor = 
                new TSPNGImageCanvasPreferenceTailor(getPreferenceData());
        }
        return preferenceTailor;
    }
    
    /**
     * Sends the image, in the PNG format, to the <code>OutputStream</code>.
     * 
     * @param out The output stream where the image is to be written.
     * @param img The image to be encoded.
     */
    protected void encodeImage(OutputStream out, BufferedImage img) {
        try {
            // Any failure, checked or unchecked, is rethrown as an unchecked TSRuntimeException
            // that keeps the cause, because encodeImage declares no exceptions.
            writeImage( out, img );
        } catch (Exception e_e) {
            TSRuntimeException rte = new TSRuntimeException(e_e.getMessage());
            rte.setOriginalException(e_e);
            throw rte;
        }
    }
    
    /**
     * Writes the specified image as a PNG to the given output stream.
     *
     * @param out The output stream where the image is to be written.
     * @param image The image to be written.
     *
     * @exception IOException If problems occur when writing to the output stream.
     */
    private void writeImage( OutputStream out, BufferedImage image )
        throws IOException{
        /*
         * Make sure that the stream is closed here and not just flushed.
         */
        ImageIO.write(image, "png", out);
        out.flush();
        // Closing, rather than only flushing, ends the stream, so it cannot take a second image
        // after this call.
        out.close();
    }

}
