package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.converter.TSConverter;
import com.ralrotro.util.converter.TSConversionException;
import com.ralrotro.util.converter.TSUnsupportedConversionException;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Implementation of {@link TSConverter} that supports conversions between a TSEColor and its string representation.
 */
public class TSStringTSEColorConverter implements TSConverter {

    /**
     * Converts a TSEColor or its String representation to its String or TSEColor representation.
     * The method will handle the following cases:
     * 
     * 1. Input object is null.
     * Output is a TSEColor with default values.
     * 
     * 2. Input object is a String.
     * Output is a TSEColor, as follows:
     *     - If the String starts with "#", it is passed to the TSEColor string constructor.
     *     - Otherwise create tokens based on the "," and " " separator.
     *     - If only one token, it is assigned to the rgb value and the TSEColor is created
     *       based on this value.
     *     - If 3 tokens, they are assigned to the rgb value and the TSEColor is created based on it.
     *     - If 4 tokens, the same assignment as above is done, with one extra value for alpha.
     *     - If the tokens cannot be parsed, the String is passed to the TSEColor string constructor;
     *       if that fails, an exception is thrown.
     * 
     * 3. Input object is a TSEColor.
     * Output is a String, corresponds to the TSEColor's toString value.
     * 
     * 4. Input object is not one of the previous cases.
     * The method throws an {@link TSUnsupportedConversionException}.
     *
     * @param obj the source {@link Object} which might be a {@link String} or a TSEColor.
     * @return a TSEColor, if input is a String; a {@link String}, if input is a TSEColor.
     * @exception TSConversionException if conversion failed.
     */
    public Object convert( Object obj ) throws TSConversionException {

        // Null input yields a default TSEColor, not null, unlike the font and image converters.
        Object output = new TSEColor();
        if ( obj == null ) {
        }
        else {
            // Classes are matched exactly, so subclasses of TSEColor fall through to
            // TSUnsupportedConversionException.
            Class objClass = obj.getClass();
            if ( objClass == String.class ) {
                // convert String into an TSEColor
                StringTokenizer st = null;
                try {
                    String sourceTxt = (String) obj;

                    // Strings starting with "#" skip tokenizing, so a parse failure there goes
                    // straight to the outer catch blocks.
                    if ( sourceTxt.startsWith( "#" ) ) {
                        // HTML style.
                        output = new TSEColor( sourceTxt );
                    }
                    else {
                        // "x y z"(RGB) or "x y z w"(RGBA) or only "x" (Rgb32)
                        st = new StringTokenizer( sourceTxt, " ," );
                        try { // check if string is a single packed RGB integer e.g. -1118482
                              // and convert it if necessary
                            if ( st.countTokens() == 1 ) {
                                // case when used with the packed RGB format
                                String rgb32Value = st.nextToken();
                                // Color(int) keeps only the low 24 bits and forces alpha to 255.
                                // For example, -1118482 is 0xFFEEEEEE, which gives RGB 238, 238,
                                // 238.
                                Color rgb32Color = new Color( Integer.parseInt( rgb32Value ) );
                                output = new TSEColor( rgb32Color );
                            }
                            else if ( st.countTokens() == 3 ) { // x y z
                                String valR = st.nextToken();
                                String valG = st.nextToken();
                                String valB = st.nextToken();

                                // A decimal point in any token selects the float constructor,
                                // whose components must lie in 0.0 to 1.0, so "0.5 0.5 0.5" is mid
                                // grey.
                                if ( valR.indexOf( '.' ) == -1 && valG.indexOf( '.' ) == -1
                                        && valB.indexOf( '.' ) == -1 ) {
                                    int r = Integer.parseInt( valR );
                                    int g = Integer.parseInt( valG );
                                    int b = Integer.parseInt( valB );
                                    // Integer components outside 0..255 make Color throw
                                    // IllegalArgumentException; the inner catch turns that into a
                                    // retry with the string constructor.
                                    output = new TSEColor( new Color( r, g, b ) );
                                }
                                else {
                                    float x = (float) Double.parseDouble( valR );
                                    float y = (float) Double.parseDouble( valG );
                                    float z = (float) Double.parseDouble( valB );
                                    // Float values above 1.0 make Color throw; they are then
                                    // truncated and retried as 0..255 integers, so "255.0 128.0
                                    // 0.0" gives RGB 255, 128, 0.
                                    try {
                                        output = new TSEColor( new Color( x, y, z ) );
                                    }
                                    catch ( IllegalArgumentException iae ) {
                                        // accept the rare case when integer values
                                        // are sent as float tokens
                                        Color color = new Color( (int) x, (int) y, (int) z );
                                        output = new TSEColor( color );
                                    }
                                }
                            }
                            else if ( st.countTokens() == 4 ) { // x y z w
                                String valR = st.nextToken();
                                String valG = st.nextToken();
                                String valB = st.nextToken();
                                String valA = st.nextToken();

                                // The integer path needs all four tokens free of a decimal point;
                                // a single float token sends every component, alpha included,
                                // through the float path.
                                if ( valR.indexOf( '.' ) == -1 && valG.indexOf( '.' ) == -1
                                        && valB.indexOf( '.' ) == -1 && valA.indexOf( '.' ) == -1 ) {
                                    int r = Integer.parseInt( valR );
                                    int g = Integer.parseInt( valG );
                                    int b = Integer.parseInt( valB );
                                    int a = Integer.parseInt( valA );

                                    output = new TSEColor( new Color( r, g, b, a ) );
                                }
                                else {
                                    float x = (float) Double.parseDouble( valR );
                                    float y = (float) Double.parseDouble( valG );
                                    float z = (float) Double.parseDouble( valB );
                                    float w = (float) Double.parseDouble( valA );

                                    try {
                                        output = new TSEColor( new Color( x, y, z, w ) );
                                    }
                                    catch ( IllegalArgumentException iae ) {
                                        // accept the rare case when integer values
                                        // are sent as float tokens
                                        Color color = new Color( (int) x, (int) y, (int) z, (int) w );
                                        output = new TSEColor( color );
                                    }
                                }
                            }
                            else {
                                // Two tokens, or more than four, are sent to the catch below,
                                // which retries with the TSEColor string constructor.
                                throw new IllegalArgumentException();
                            }
                        }
                        catch ( Exception ex ) {
                            // fall back to the TSEColor string constructor
                            output = new TSEColor( sourceTxt );
                        }
                    }
                }
                catch ( java.lang.NumberFormatException ex ) {
                    // NumberFormatException has to be caught before IllegalArgumentException, its
                    // superclass, or the compiler rejects the later catch as unreachable. Both
                    // report the original input text.
                    throw new TSConversionException( "Input string does not contain parsable TSEColor: " + obj );
                }
                catch ( IllegalArgumentException iae ) {
                    throw new TSConversionException( "Input string does not contain parsable TSEColor: " + obj );
                }
            }
            else if ( objClass == TSEColor.class ) {
                // convert TSEColor into a string.
                TSEColor sourceColor = (TSEColor) obj;
                String fmtString = sourceColor.toString();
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
        throw new UnsupportedOperationException( "This converter is not customizable." );
    }
}
