package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.util.converter.TSConverter;
import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSUnsupportedConversionException;

/**
 * Implementation of {@link TSConverter} that supports conversions between a TSEFont and its string representation.
 */
public class TSStringTSEFontConverter implements TSConverter {

    /**
     * Converts a TSEFont or its String representation to its String or TSEFont representation.
     * The method will handle the following cases:
     * 
     * 1. Input object is null.
     * Output is null.
     * 
     * 2. Input object is a String.
     * Output is a TSEFont, as follows:
     *     - If the font cannot be parsed from the string, an exception is thrown.
     *     - Otherwise the TSEFont is created based on parsing the information present in the string.
     * 
     * 3. Input object is a TSEFont.
     * Output is a String, the string is created using the TSEFont's toString value.
     * 
     * 4. Input object is not one of the previous cases.
     * The method throws an {@link TSUnsupportedConversionException}.
     *
     * @param obj the source {@link Object} which might be a {@link String} or a TSEFont.
     * @return a TSEFont, if input is a {@link String}; a {@link String}, if input is a TSEFont.
     * @exception TSConversionException if conversion failed.
     */
    public Object convert( Object obj ) throws TSConversionException {

        // Null input returns null.
        Object output = null;
        if ( obj == null ) {
        }
        else {
            // Classes are matched exactly, so subclasses of TSEFont fall through to
            // TSUnsupportedConversionException.
            Class objClass = obj.getClass();
            if ( objClass == String.class ) {
                // convert String into an TSEFont
                String sourceTxt = (String) obj;
                try {
                    // Only NumberFormatException is translated. Any other exception from the
                    // TSEFont constructor propagates unchanged, and the TSConversionException does
                    // not keep the cause.
                    output = new TSEFont( sourceTxt );
                }
                catch ( java.lang.NumberFormatException ex ) {
                    throw new TSConversionException( "Input string does not contain parsable TSEFont." );
                }
            }
            else if ( objClass == TSEFont.class ) {
                // convert TSEFont into a string.
                TSEFont sourceFont = (TSEFont) obj;
                String fmtString = sourceFont.toString();
                output = fmtString;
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
        // The params overload always throws, so callers have to use convert(Object).
        throw new UnsupportedOperationException( "This converter is not customizable." );
    }
}
