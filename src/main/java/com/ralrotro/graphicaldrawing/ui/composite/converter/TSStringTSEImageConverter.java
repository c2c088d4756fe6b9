package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.converter.TSConverter;
import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSUnsupportedConversionException;

/**
 * Implementation of {@link TSConverter} that supports conversions between a TSEImage and its string representation.
 */
public class TSStringTSEImageConverter implements TSConverter {

    /**
     * Converts a TSEImage or its String representation to its String or TSEImage representation.
     * This method handles the following cases:
     * 
     * 1. Input object is null.
     * Output is null.
     * 
     * 2. Input object is a String.
     * Output is the TSEImage returned by TSEImage.getFromString().
     * 
     * 3. Input object is a TSEImage.
     * Output is a String, the string is created using the TSEImage's convertToString() method.
     * 
     * 4. Input object is not one of the previous cases.
     * The method throws an {@link TSUnsupportedConversionException}.
     *
     * @param obj the source object which might be a {@link String} or a TSEImage.
     * @return a TSEImage, if input is a {@link String}; a {@link String}, if input is a TSEImage.
     * @exception TSConversionException if conversion failed.
     */
    public Object convert( Object obj ) throws TSConversionException {

        // Null input returns null without any call into TSEImage.
        Object output = null;
        if ( obj == null ) {
        }
        else {
            // Classes are matched exactly, so subclasses of TSEImage end in
            // TSUnsupportedConversionException. Encoding is left entirely to convertToString, with
            // no JPEG re-encoding here.
            Class objClass = obj.getClass();
            if ( objClass == String.class ) {
                // convert String into an TSEImage
                output = TSEImage.getFromString( obj.toString() );
            }
            else if ( objClass == TSEImage.class ) {
                // convert TSEImage into a string.
                output = ( (TSEImage) obj ).convertToString();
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
