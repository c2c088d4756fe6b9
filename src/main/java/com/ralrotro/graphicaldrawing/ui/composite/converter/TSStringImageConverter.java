package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.Base64;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.converter.TSConverter;
import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSUnsupportedConversionException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 
 * Implementation of {@link TSConverter} that supports conversions between a TSEImage and its string representation.
 */
public class TSStringImageConverter implements TSConverter {

    /**
     * Converts a TSEImage or its String representation to its String or TSEImage representation.
     * The String representation produced here contains 3 parts, each separated by a ";": the encoding
     * ("jpg"), an empty image URL and the base64 encoded image content. This method handles the
     * following cases:
     * 
     * 1. Input object is null.
     * Output is null.
     * 
     * 2. Input object is a String.
     * Output is the TSEImage returned by TSEImage.getFromString().
     * 
     * 3. Input object is a TSEImage.
     * Output is a String as follows:
     *     - If the TSEImage holds an Image, the image is converted to a jpg image, its content is
     *       base64 encoded and appended to the string "jpg; ;".
     *     - Otherwise null is returned.
     * 
     * 4. Input object is not one of the previous cases.
     * The method throws an {@link TSUnsupportedConversionException}.
     *
     * @param obj the source object which might be a {@link String} or a {@link TSEImage}.
     * @return a {@link TSEImage}, if input is a {@link String}; a {@link String}, if input is a 
     *         {@link TSEImage}.
     * @exception TSConversionException if conversion failed.
     */
    public Object convert( Object obj ) throws TSConversionException {

        Object output = null;

        if ( obj != null ) {
            Class objClass = obj.getClass();

            // Classes are matched exactly, so subclasses of TSEImage fall through to
            // TSUnsupportedConversionException.
            if ( objClass == String.class ) {
                // convert String into an TSEImage.
                String sourceTxt = (String) obj;
                output = TSEImage.getFromString( sourceTxt );
            }
            else if ( objClass == TSEImage.class ) {
                // convert TSEImage into a string.
                TSEImage sourceImg = (TSEImage) obj;

                // a TSEImage created using an Image.
                if ( sourceImg.getImage() != null ) {
                    // Only a TSEImage that holds an in-memory Image is encoded; any other TSEImage
                    // yields null.
                    ByteArrayOutputStream output1 = new ByteArrayOutputStream();
                    try {
                        Image iImage = sourceImg.getImage();
                        if ( iImage == null ) {
                            iImage = TSEImage.loadImage( sourceImg.getResource() );
                        }

                        // JPEG has no alpha channel, so the image is redrawn onto an opaque RGB
                        // buffer, and transparent pixels come out black. Width and height must
                        // already be known, because getWidth(null) returns -1 while an image is
                        // still loading, and the BufferedImage constructor rejects that.
                        BufferedImage bufferedImage = new BufferedImage( iImage.getWidth( null ),
                                iImage.getHeight( null ), BufferedImage.TYPE_INT_RGB );
                        bufferedImage.createGraphics().drawImage( iImage, 0, 0, null );
                        ImageIO.write( bufferedImage, "jpg", output1 );
                    }
                    catch ( IOException e ) {
                        // Write failures are printed, not rethrown, so the method still goes on to
                        // build a string.
                        TSSystem.printException( e );
                    }

                    // The result is "jpg; ;" followed by the Base64 text. A JPEG stream starts
                    // with bytes FF D8 FF, so the result reads "jpg; ;/9j/...".
                    String fmtString = "jpg" + "; " + ";" + Base64.encodeBytes( output1.toByteArray() );
                    output = fmtString;
                }
            }
            else {
                throw new TSUnsupportedConversionException( "Conversion is not defined for input class: ", objClass );
            }
        }

        return output;
    }

    /**
     * @throws UnsupportedOperationException, since this converter is not customizable
     */
    public Object convert( Object obj, Object params ) throws TSConversionException {
        throw new UnsupportedOperationException( "This converter is not customizable." );
    }
}
