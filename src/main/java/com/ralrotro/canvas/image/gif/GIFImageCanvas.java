package com.ralrotro.canvas.image.gif;

import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.image.ImageCodec;
import com.ralrotro.util.TSRuntimeException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A GIF image canvas visually represents graphs in a GIF file.
 * 
 *
 */
public class GIFImageCanvas extends TSImageCanvas
{
        GIFImageCanvasPreferenceTailor tailor = null;
    /**
     * Constructor.
     * 
     * @param graphManager graph manager to render.
     * @param outputStream The stream in which the graph manager is rendered.
     */
    public GIFImageCanvas( 
            TSEGraphManager graphManager,
            OutputStream outputStream)
    {
        super( graphManager, outputStream);
    }


    /**
     * @see com.ralrotro.canvas.image.TSImageCanvas#init()
     */
    protected void init()
    {
        super.init();
        new GIFImageCanvasPreferenceTailor(getPreferenceData());
    }

    /**
     * @see com.ralrotro.canvas.image.TSImageCanvas#getImageCanvasPreferenceTailor()
     */
    protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor()
    {
		// The tailor is created on first call and then reused, so it stays bound to the preference
		// data in place at that moment.
		if ( tailor == null )
			tailor = new GIFImageCanvasPreferenceTailor(getPreferenceData());
		return tailor;
	}


	/**
     * @see com.ralrotro.canvas.image.TSImageCanvas#encodeImage(java.io.OutputStream, java.awt.image.BufferedImage)
     */
    protected void encodeImage( OutputStream os, BufferedImage image )
    {
        try 
        {
            writeImage( os, image );
        }
        catch (Exception e) 
        {
            // encodeImage declares no checked exceptions, so any failure, including an IOException
            // from the codec, is rethrown unchecked with the original attached.
            TSRuntimeException excep = new TSRuntimeException(e.getMessage());
            excep.setOriginalException( e );
            throw excep;
        }
    }
    
    private void writeImage( OutputStream os, Image image )
        throws IOException
    {
        ImageCodec.encode(os, image);
    }

    
     /**
      * Returns the <code>bufferedImageType</code> for <code>GIF</code> images.
      */
    protected int getBufferedImageType()		
    {
    	// Drawing into an indexed image maps every color, including the white background, onto
    	// that image's palette.
    	return BufferedImage.TYPE_BYTE_INDEXED;
    }

}


/* END OF FILE */
